/*
 * Checks ParsePersonData's two nation lookups, how it finds the photo, and its issuing authority
 * field, plus BirthdayParser's date format.
 */
package cn.com.bralelio.mobilereader.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParsePersonDataTest {

    @Test
    public void nationNames() {
        assertEquals("汉族", ParsePersonData.GetNationName("01"));
        assertEquals("外国血统中国籍人士", ParsePersonData.GetNationName("98"));
        // Codes missing from the table and non-digit text both give "".
        assertEquals("", ParsePersonData.GetNationName("57"));
        assertEquals("", ParsePersonData.GetNationName("汉"));

        // The old lookup maps codes differently, "09" to 汉族, and also accepts the character 汉.
        assertEquals("壮族", ParsePersonData.GetNationNameOld("08"));
        assertEquals("汉族", ParsePersonData.GetNationNameOld("09"));
        assertEquals("汉族", ParsePersonData.GetNationNameOld("汉"));
    }

    @Test
    public void photoFollowsTextWhoseLengthHasLowByte() {
        // A 14-byte head, 258 bytes of text, then the 1024-byte photo. Bytes 10 and 11 hold the
        // text length 0x0102, which is 258, high byte first. Bytes 12 and 13 hold 0x0400, which is
        // 1024, for the photo.
        byte[] data = new byte[14 + 258 + 1024];
        data[10] = 0x01;
        data[11] = 0x02;
        data[12] = 0x04;
        byte[] photo = new byte[1024];
        for (int i = 0; i < photo.length; i++) {
            // Values start at 1 and wrap past 255, so a photo taken from the wrong offset would
            // not match.
            photo[i] = (byte) (i + 1);
        }
        System.arraycopy(photo, 0, data, 14 + 258, photo.length);

        assertArrayEquals(photo, ParsePersonData.parseImageByte(data));
    }

    @Test
    public void newDecoderKeepsIssuingAuthority() {
        byte[] text = new byte[220];
        byte[] authority = "上海市公安局".getBytes(StandardCharsets.UTF_16LE);
        // Offset 158 is the sum of the field lengths before the authority in ReaderTestBase.text:
        // 30+2+4+16+70+36.
        System.arraycopy(authority, 0, text, 158, authority.length);

        assertEquals("上海市公安局", ParsePersonData.anayleDataNew(text).issue.replace("\0", ""));
    }

    @Test
    public void birthdayOnlyFromEightDigits() {
        assertEquals("2001年12月31日", BirthdayParser.parseBirthday("20011231"));
        // Seven digits come back unchanged.
        assertEquals("2001123", BirthdayParser.parseBirthday("2001123"));
    }
}
