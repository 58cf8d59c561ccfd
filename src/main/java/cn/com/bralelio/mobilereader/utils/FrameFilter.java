package cn.com.bralelio.mobilereader.utils;

import java.nio.ByteBuffer;

/**
 * Checks the shape and length of received data frames.
 */
public final class FrameFilter {
	
	/**
     * header length
     */
    private static int HEADER_LENGTH = 6;


    /**
     * Check the length
     */
    private static int CHECK_LENGTH = 2;


    /**
     * minimum data length
     */
    private static int MIN_LONG_LENGTH = 1000;

    private static int MIN_EXTRA_LENGTH = 2000;


    /**
     * minimum data length
     */
    private static int MIN_SHORT_LENGTH = 19;


    private static byte signature[];

    static {
        // built but never stored
        byte bytes[] = {-1, 0x09, 0x02, 0x0D, 0, 0x0B, (byte) 0xC8, 0x52, 0x75, 0x5D,
                0x0B, (byte) 0xF8, (byte) 0xDB, (byte) 0xCB, 0x62, (byte) 0xB9, (byte) 0x9A, 0x62, (byte) 0xAA};
    }

    /**
     * Whether the frame is complete
     *
     * @param src frame bytes
     * @return true if the length matches header, payload and check bytes
     */
    public static boolean isComplete(byte[] src) {
        // Must be checked first, because readLength reads indexes 4 and 5 and would throw on
        // shorter input.
        if (src.length < HEADER_LENGTH) {
            return false;
        } else if (src.length == HEADER_LENGTH + readLength(src) + CHECK_LENGTH) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Whether the frame is a long frame
     *
     * @param src frame bytes
     * @return true for a long frame
     */
    public static boolean isLongFrame(byte[] src) {
        if (src.length >= HEADER_LENGTH) {
            // Needs at least MIN_EXTRA_LENGTH bytes plus the 0x09, 0x02 marker at bytes 1 and 2.
            // Bytes 1 and 2 are in range, since HEADER_LENGTH was checked above.
            if (src.length >= MIN_EXTRA_LENGTH && src[1] == 0x09 && src[2] == 0x02) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }



    /**
     * READ LENGTH
     *
     * @param src frame bytes
     * @return the payload length from bytes 4 and 5
     */
    private static int readLength(byte[] src) {
        int length = 0;
        // The mask stops sign extension, so 0xFF counts as 255 instead of -1.
        length += src[4] & 0xff;
        // Byte 4 is the high byte, which makes this big-endian: 0x01, 0x2C gives 300.
        length = length << 8;
        length += src[5] & 0xff;
        return length;
    }


    /**
     * @param root frame bytes
     * @return Length of the total
     */
    private static int totalLength(byte[] root) {
        return HEADER_LENGTH + readLength(root) + CHECK_LENGTH;
    }


    /**
     * READ LENGTH
     *
     * @param src frame buffer
     * @return the payload length from bytes 4 and 5
     */
    private static int readLength(ByteBuffer src) {
        int length = 0;
        // Uses absolute get, so the buffer position is not changed.
        length += src.get(4) & 0xff;
        length = length << 8;
        length += src.get(5) & 0xff;
        return length;
    }


    /**
     * @param root frame buffer
     * @return Length of the total
     */
    private static int totalLength(ByteBuffer root) {
        // Must give the same value as totalLength(byte[]); the length is inlined here instead of
        // calling readLength.
        return HEADER_LENGTH + ((root.get(4) & 0xff) << 8) + (root.get(5) & 0xff)
                + CHECK_LENGTH;
    }




    /**
     * Whether the frame is a medium frame
     * 
     * @param src frame bytes
     * @return true for a medium frame
     */
    private static boolean isMediumFrame(byte[] src) {
        if (src.length >= HEADER_LENGTH) {
            // Any long frame also passes this test, since MIN_EXTRA_LENGTH is above
            // MIN_LONG_LENGTH.
            if (src.length >= MIN_LONG_LENGTH && src[1] == 0x09 && src[2] == 0x02) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    
    /**
     * Whether the frame is a short frame
     * 
     * @param src frame bytes
     * @return true for a short frame
     */
    private static boolean isShortFrame(byte[] src) {
        if (src.length >= HEADER_LENGTH) {
            	// The half-open range [19, 1000) means a frame is never both short and medium.
            	if (src.length >= MIN_SHORT_LENGTH && src.length < MIN_LONG_LENGTH  &&src[1] == 0x09 && src[2] == 0x02) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    
    /**
     * Whether byte 2 of the frame is 7
     * 
     * @param src frame bytes
     * @return true if the type byte is 7
     */
    public static boolean hasTypeSeven(byte[] src) {
        if (src.length >= HEADER_LENGTH) {
            	if (src[2] == 0x07) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
    

    /**
     * Copies the payload after the header
     * 
     * @param root frame bytes
     * @return the payload
     */
    public static byte[] copyPayload(byte[] root) {
        // Trusts the header length. A frame shorter than 6 + length throws IndexOutOfBounds, and
        // the check bytes are not copied.
        byte[] need = new byte[readLength(root)];
        System.arraycopy(root, HEADER_LENGTH, need, 0, need.length);
        return need;
    }

}
