package cn.com.bralelio.mobilereader;

import java.util.ArrayList;
import java.util.List;

public final class CommandTable {
    private static List<byte[]> commandList;
    private static boolean hasMoreCommands;
    private static int commandIndex;
    public static final byte[] initCommand = new byte[]{'J', 'Y', '!', '@', '#', '$', '%', '^', '\u0015', '\u0012', ' ', '\u0000', '\u0013', 'f'};

    public static byte[] selectFile6002Command = null;
    public static byte[] readBinaryCommand = null;
    private static byte[] reservedCommand = null;
    private static byte[] reservedSelectCommand = null;
    private static byte[] reservedReadCommand = null;
    private static byte[] reservedFileCommand = null;

    private static byte[] select6011 = null;
    private static byte[] read6011Part1 = null;
    private static byte[] read6011Part2 = null;
    private static byte[] select6012 = null;
    private static byte[] read6012Part1 = null;
    private static byte[] read6012Part2 = null;
    private static byte[] select6013 = null;
    private static byte[] read6013Part1 = null;
    private static byte[] read6013Part2 = null;
    private static byte[] read6013Part3 = new byte[]{-128, -80, 1, -96, -48};
    private static byte[] read6013Part4 = new byte[]{-128, -80, 2, 112, -48};
    private static byte[] read6013Part5 = new byte[]{-128, -80, 3, 64, -64};
    private static byte[] select6021 = null;
    private static byte[] read6021Part1 = null;
    private static byte[] read6021Part2 = null;
    private static byte[] read6021Part3 = new byte[]{-128, -80, 1, -96, -48};
    private static byte[] read6021Part4 = new byte[]{-128, -80, 2, 112, -48};
    private static byte[] read6021Part5 = new byte[]{-128, -80, 3, 64, -64};

    static {
        CommandTable.selectFile6002Command = new byte[]{0, -92, 0, 0, 2, 96, 2};
        CommandTable.readBinaryCommand = new byte[]{-128, -80, 0, 0, 32};
        CommandTable.select6011 = new byte[]{0, -92, 0, 0, 2, 96, 17};
        CommandTable.read6011Part1 = new byte[]{-128, -80, 0, 0, 86};
        CommandTable.read6011Part2 = new byte[]{-128, -80, 0, 86, -128};
        CommandTable.select6012 = new byte[]{0, -92, 0, 0, 2, 96, 18};
        CommandTable.read6012Part1 = new byte[]{-128, -80, 0, 0, -128};
        CommandTable.read6012Part2 = new byte[]{-128, -80, 0, -128, -128};
        CommandTable.select6013 = new byte[]{0, -92, 0, 0, 2, 96, 19};
        CommandTable.read6013Part1 = new byte[]{-128, -80, 0, 0, -48};
        CommandTable.read6013Part2 = new byte[]{-128, -80, 0, -48, -48};
        CommandTable.select6021 = new byte[]{0, -92, 0, 0, 2, 96, 33};
        CommandTable.read6021Part1 = new byte[]{-128, -80, 0, 0, -48};
        CommandTable.read6021Part2 = new byte[]{-128, -80, 0, -48, -48};
        // APDU sequence: each file is selected and then read in chunks
        CommandTable.commandList = new ArrayList<byte[]>(15);
        CommandTable.commandList.add(CommandTable.select6011);
        CommandTable.commandList.add(CommandTable.read6011Part1);
        CommandTable.commandList.add(CommandTable.read6011Part2);
        CommandTable.commandList.add(CommandTable.select6012);
        CommandTable.commandList.add(CommandTable.read6012Part1);
        CommandTable.commandList.add(CommandTable.read6012Part2);
        CommandTable.commandList.add(CommandTable.select6013);
        CommandTable.commandList.add(CommandTable.read6013Part1);
        CommandTable.commandList.add(CommandTable.read6013Part2);
        CommandTable.commandList.add(CommandTable.read6013Part3);
        CommandTable.commandList.add(CommandTable.read6013Part4);
        CommandTable.commandList.add(CommandTable.read6013Part5);
        CommandTable.commandList.add(CommandTable.select6021);
        CommandTable.commandList.add(CommandTable.read6021Part1);
        CommandTable.commandList.add(CommandTable.read6021Part2);
        CommandTable.commandList.add(CommandTable.read6021Part3);
        CommandTable.commandList.add(CommandTable.read6021Part4);
        CommandTable.commandList.add(CommandTable.read6021Part5);
        CommandTable.commandIndex = 0;
        CommandTable.hasMoreCommands = true;
    }

    private static List getCommandList() {
        return CommandTable.commandList;
    }

    public static byte[] nextCommand() {
        byte[] command = null;
        if (CommandTable.commandIndex < CommandTable.commandList.size()) {
            command = CommandTable.commandList.get(CommandTable.commandIndex);
            ++CommandTable.commandIndex;
            if (CommandTable.commandIndex >= CommandTable.commandList.size()) {
                CommandTable.hasMoreCommands = false;
            }
        }

        return command;
    }

    public static boolean hasNextCommand() {
        return CommandTable.hasMoreCommands;
    }

    public static void resetCommands() {
        CommandTable.commandIndex = 0;
        CommandTable.hasMoreCommands = true;
    }
}
