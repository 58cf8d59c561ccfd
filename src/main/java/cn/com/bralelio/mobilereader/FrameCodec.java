package cn.com.bralelio.mobilereader;

/**
 * Keys of the last read: idBytes holds the card's file 6002.
 */
public final class FrameCodec {
    /**
     * Static, so each read overwrites the one before. It is filled from file 6002's answer without
     * its two status bytes.
     */
    public static byte[] idBytes;
    public static byte[] keyB;
    public static byte[] sessionKey;
}
