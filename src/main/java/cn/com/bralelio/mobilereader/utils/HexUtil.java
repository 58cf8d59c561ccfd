package cn.com.bralelio.mobilereader.utils;

public final class HexUtil {

    /**
     * @param data      bytes
     * @param offset    first byte
     * @param length    number of bytes
     * @param separator put between two bytes
     * @return two upper-case hex digits a byte, e.g. {10, -1} with " " gives "0A FF"
     */
    public static String slice(byte[] data, int offset, int length, String separator) {
        // Sized for two digits and one separator per byte.
        StringBuilder hex = new StringBuilder(length * (2 + separator.length()));
        for (int i = offset; i < offset + length; i++) {
            if (i > offset) {
                hex.append(separator);
            }
            // & 0xFF stops negative bytes from being sign-extended, so -1 gives FF rather than
            // FFFFFFFF.
            hex.append(String.format("%02X", data[i] & 0xFF));
        }
        return hex.toString();
    }
}
