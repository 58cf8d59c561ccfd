/*
 * Checks the frame helpers on frames built in place: FrameFilter's length checks and payload copy,
 * IDCardUtil's GUID and person parsing, and NFCReaderHelper's hex parsing. frame() gives a
 * six-byte head with the type at byte 2 and the payload length in bytes 4 and 5, high byte first.
 * Payload and two tail bytes follow, with every byte from 6 on holding its own index.
 */
package cn.com.bralelio.mobilereader.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.com.bralelio.mobilereader.NFCReaderHelper;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FrameTest {

    /**
     * For example, frame(2, 3) is 11 bytes: FF 09 02 00 00 03, then 06 07 08, then 09 0A.
     */
    private static byte[] frame(int type, int payloadLength) {
        byte[] frame = new byte[6 + payloadLength + 2];
        frame[0] = -1;
        frame[1] = 0x09;
        frame[2] = (byte) type;
        frame[4] = (byte) (payloadLength >> 8);
        frame[5] = (byte) payloadLength;
        for (int i = 6; i < frame.length; i++) {
            frame[i] = (byte) i;
        }
        return frame;
    }

    /** Card data with the text fields from offset, as IDCardUtil reads them. */
    private static byte[] cardData(int length, int offset) {
        byte[] data = new byte[length];
        data[1] = 0x09;
        data[2] = 0x02;
        // %-15s pads the name to 15 characters, 30 bytes; sex code "2" and nation code "03"
        // follow.
        byte[] text = String.format("%-15s%s%s", "李四", "2", "03").getBytes(StandardCharsets.UTF_16LE);
        System.arraycopy(text, 0, data, offset, text.length);
        return data;
    }

    @Test
    public void readsPersonWithAndWithoutFingerPrint() {
        // Text at offset 14 in a 1295-byte frame, which is too short to hold a fingerprint.
        PersonInfo person = IDCardUtil.getPersonInfo(cardData(1295, 14));
        assertEquals("李四", person.getName().trim());
        assertEquals("女", person.getSex());
        assertEquals("回", person.getNation());
        assertNull(person.getFingerPrint());

        // Text at offset 16, and a fingerprint block whose first byte is at 1296.
        byte[] longFrame = cardData(2320, 16);
        longFrame[1296] = 0x44;
        person = IDCardUtil.getPersonInfo(longFrame);
        assertEquals("李四", person.getName().trim());
        assertEquals(1024, person.getFingerPrint().length);
        assertEquals(0x44, person.getFingerPrint()[0]);
    }

    @Test
    public void guidOnlyFromCompleteTypeSevenFrame() {
        byte[] frame = frame(7, 12);
        // The GUID comes from bytes 10 to 17, the last eight of the twelve payload bytes.
        assertEquals("0A0B0C0D0E0F1011", IDCardUtil.getGuid(frame));
        // A frame of another type, or one byte short, gives "".
        assertEquals("", IDCardUtil.getGuid(frame(2, 12)));
        assertEquals("", IDCardUtil.getGuid(Arrays.copyOf(frame, frame.length - 1)));
    }

    @Test
    public void completeOnlyAtExactLength() {
        // Five bytes are too few for head and tail. Eight bytes are a complete frame with zero
        // payload: 6 + 0 + 2.
        assertFalse(FrameFilter.isComplete(new byte[5]));
        assertTrue(FrameFilter.isComplete(new byte[8]));
        assertTrue(FrameFilter.isComplete(frame(2, 300)));
        // frame(2, 300) is 308 bytes; padding it to 309 makes it incomplete, so the length must
        // match exactly.
        assertFalse(FrameFilter.isComplete(Arrays.copyOf(frame(2, 300), 309)));
        assertArrayEquals(new byte[]{6, 7, 8}, FrameFilter.copyPayload(frame(2, 3)));
    }

    @Test
    public void longFrameNeedsLengthAndMarker() {
        // A payload of 1992 bytes is the first long one, and type 7 is never long.
        assertFalse(FrameFilter.isLongFrame(frame(2, 1991)));
        assertTrue(FrameFilter.isLongFrame(frame(2, 1992)));
        assertFalse(FrameFilter.isLongFrame(frame(7, 1992)));
        // False for a three-byte array even with 7 at byte 2.
        assertFalse(FrameFilter.hasTypeSeven(new byte[]{0, 9, 7}));
    }

    @Test
    public void hexTextToBytes() {
        // Hex digits are read in either case; "" gives null rather than an empty array.
        assertArrayEquals(new byte[]{10, -1, 0x7E}, NFCReaderHelper.hexStringToBytes("0aFf7E"));
        assertNull(NFCReaderHelper.hexStringToBytes(""));
    }
}
