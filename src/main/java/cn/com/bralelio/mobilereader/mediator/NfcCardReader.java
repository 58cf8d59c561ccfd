/*
 * Drives one card read. It starts a licence task with the app's key and secret and refuses when no
 * decode server address is set. It then reads file 6002 and every CommandTable command over NFC-B,
 * keeping each answer without its two status bytes. The id and file data go as hex to the decode
 * server through SocketClient. The result is the reply's payload as hex, or "" on any refusal or
 * failure, and each step posts a message to the handler. Handler, context, key, secret and card
 * uid are static, so each new reader replaces those of the one before.
 */
package cn.com.bralelio.mobilereader.mediator;

import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcB;
import android.os.Handler;

import cn.com.bralelio.mobilereader.CommandTable;
import cn.com.bralelio.mobilereader.FrameCodec;
import cn.com.bralelio.mobilereader.SocketClient;
import cn.com.bralelio.mobilereader.utils.BirthdayParser;
import cn.com.bralelio.mobilereader.utils.FrameFilter;
import cn.com.bralelio.mobilereader.utils.IDCardUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Reads the card's files over NFC-B and has the decode server turn them into the card holder's
 * data. Progress and refusals go to the handler as messages.
 */
public class NfcCardReader {
    /**
     * Decode server address; only an accepted licence answer fills them.
     */
    public static String serverIp = "";
    /**
     * Kept as text and handed to SocketClient.connect2 as given; tests set both directly.
     */
    public static String serverPort = "";

    /**
     * Static: each constructor call overwrites them, so all readers post to the handler given
     * last.
     */
    static Context context;
    static Handler handler;
    /**
     * Replaced by the app key and secret at each readCard call, before the licence task starts.
     */
    static String authCode = "";
    static String deviceKey = "";

    /**
     * Upper-case hex of the last tag id. A read refused before the tag is seen leaves the previous
     * card's value.
     */
    private static String cardUid = "";

    /**
     * Text for ReaderStatusPoster, which gets this reader; set here only when the decode server
     * cannot be reached.
     */
    String statusMessage = "";

    public NfcCardReader(Handler paramHandler, Context paramContext, boolean paramBoolean) {
        handler = paramHandler;
        context = paramContext;
    }

    public static String getCardUid() {
        return cardUid;
    }

    /**
     * The address is checked right after the task is started, without waiting for it to finish.
     */
    public String readCard(Intent intent, String appKey, String appSecret) {
        authCode = appKey;
        deviceKey = appSecret;
        new AuthCheckTask(this, (byte) 0).execute(new Void[0]);

        if (serverIp == null || serverIp.length() == 0 || serverPort == null || serverPort.length() == 0) {
            handler.post(new ConfigMissingPoster(this));
            return "";
        }

        // A missing tag and a tag without NFC-B end in the same refusal.
        Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        NfcB nfcB = tag == null ? null : NfcB.get(tag);
        if (nfcB == null) {
            handler.post(new NfcbUnsupportedPoster(this));
            return "";
        }

        // For example, the id {0x1A, 0x2B, 0x3C, 0x4D} gives "1A2B3C4D". An empty id only posts a
        // message; the read carries on.
        cardUid = BirthdayParser.bytesToString(tag.getId());
        if (cardUid.length() == 0) {
            handler.post(new UidFailPoster(this));
        }

        handler.post(new ReadingCardPoster(this));
        try {
            nfcB.connect();
            // The select answer is not checked; only the read answer that follows is kept.
            nfcB.transceive(CommandTable.selectFile6002Command);
            byte[] idAnswer = nfcB.transceive(CommandTable.readBinaryCommand);
            // Drops the two trailing status bytes, so an answer of 34 bytes keeps 32.
            FrameCodec.idBytes = Arrays.copyOf(idAnswer, idAnswer.length - 2);

            // the select of each file is announced, then every answer's data is kept in order
            ByteArrayOutputStream files = new ByteArrayOutputStream();
            // The reset must come first so that every read walks the table from its start.
            CommandTable.resetCommands();
            while (CommandTable.hasNextCommand()) {
                byte[] command = CommandTable.nextCommand();
                // Byte 1 is the instruction and 0xA4 a select. Byte 6 picks the progress message,
                // and bytes other than the four in postFileMessage post none.
                if (command[1] == (byte) 0xA4) {
                    postFileMessage(command[6]);
                }
                byte[] answer = nfcB.transceive(command);
                // Appends only the data part, so the files lie back to back in command order.
                files.write(answer, 0, answer.length - 2);
            }

            // A closed socket means the connection failed; the read ends before anything is sent.
            if (SocketClient.isSocketClosed(SocketClient.connect2(serverIp, serverPort))) {
                statusMessage = "连接服务器失败";
                handler.post(new ReaderStatusPoster(this));
                return "";
            }

            byte[] reply = SocketClient.sendFrame(BirthdayParser.bytesToString(FrameCodec.idBytes),
                    BirthdayParser.bytesToString(files.toByteArray()));
            // A null reply, an incomplete frame or a reply equal to IDCardUtil.LAST_PACKAGE all
            // count as a failed read.
            if (reply == null || !FrameFilter.isComplete(reply) || Arrays.equals(reply, IDCardUtil.LAST_PACKAGE)) {
                handler.post(new TextMessagePoster(this, "读卡失败"));
                return "";
            }

            handler.post(new CardSuccessPoster(this));
            // For example, a frame of 6 head bytes, 3 payload bytes and 2 tail bytes returns the 3
            // payload bytes as 6 hex digits.
            return BirthdayParser.bytesToString(FrameFilter.copyPayload(reply));
        } catch (IOException e) {
            handler.post(new TextMessagePoster(this, "读卡失败"));
            return "";
        } finally {
            try {
                nfcB.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            SocketClient.closeSocket();
        }
    }

    /**
     * Posts for file bytes 0x11, 0x12, 0x13 and 0x21 only; any other byte is ignored.
     */
    private void postFileMessage(byte fileId) {
        switch (fileId) {
            case 0x11:
                handler.post(new Read6011Poster(this));
                break;
            case 0x12:
                handler.post(new Read6012Poster(this));
                break;
            case 0x13:
                handler.post(new Read6013Poster(this));
                break;
            case 0x21:
                handler.post(new Read6021Poster(this));
                break;
        }
    }
}
