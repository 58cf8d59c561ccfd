/*
 * Checks photo decoding from the hex that a card read returns. After a full read through the local
 * DecodeServer, GetPicByBuff and both bitmap decoders must give a 102×126 picture. A photo block
 * of any other length than 1024 bytes must be refused by all three. The native library must load
 * only from the folder that a system property names.
 */
package cn.com.bralelio.mobilereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import cn.com.bralelio.mobilereader.utils.BirthdayParser;
import cn.com.selnorio.idcr.DecodeWlt;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class PhotoTest extends ReaderTestBase {

    @Test
    public void decodesPhotoToPicture() throws Exception {
        String hex = read(cardFiles());

        byte[] bmp = new byte[38862];
        // A return of 1 means the BMP was written into the buffer.
        assertEquals(1, helper.GetPicByBuff(helper.decodeImageByte(hex), bmp));
        Bitmap picture = BitmapFactory.decodeByteArray(bmp, 0, bmp.length);
        assertEquals(102, picture.getWidth());
        assertEquals(126, picture.getHeight());
        // a bottom-up BMP: its first pixel is the bottom left one
        int grey = photo(2)[1] & 0xFF;
        assertEquals(Color.rgb(grey, grey, grey), picture.getPixel(1, 125));

        // decodeImagexxxNewBit is static and decodeImagexxxXT an instance method; both take the
        // same hex.
        Bitmap newBit = NFCReaderHelper.decodeImagexxxNewBit(hex);
        assertEquals(102, newBit.getWidth());
        assertEquals(126, newBit.getHeight());
        Bitmap xt = helper.decodeImagexxxXT(hex);
        assertEquals(102, xt.getWidth());
        assertEquals(126, xt.getHeight());
    }

    @Test
    public void refusesPhotoThatIsNot1024Bytes() {
        // the decode server's payload head with a photo length of 02 00, then text and photo
        String hex = "AAAAAA9669030800009001000200" + BirthdayParser.bytesToString(text())
                + BirthdayParser.bytesToString(photo(512)) + "00";

        // GetPicByBuff must give -1 and both bitmap decoders null for this 512-byte photo.
        assertEquals(-1, helper.GetPicByBuff(helper.decodeImageByte(hex), new byte[38862]));
        assertNull(NFCReaderHelper.decodeImagexxxNewBit(hex));
        assertNull(helper.decodeImagexxxXT(hex));
    }

    @Test
    public void loadsLibraryOnlyWhereThePropertyPoints() throws Exception {
        // Without the property isLoad must report false.
        System.clearProperty("idcard.sdk.current.fullpath");
        assertFalse(DecodeWlt.isLoad("native", "WltRS"));

        System.setProperty("idcard.sdk.current.fullpath",
                new File(System.getProperty("java.library.path")).getParent());
        try {
            assertTrue(DecodeWlt.isLoad("native", "WltRS"));

            // a file that is there but is no library: not loaded, then or later
            File broken = new File(System.getProperty("idcard.sdk.current.fullpath"), "broken/libWltRS.so");
            broken.getParentFile().mkdir();
            Files.write(broken.toPath(), new byte[] {1, 2, 3});
            assertFalse(DecodeWlt.isLoad("broken", "WltRS"));
            // Asked twice: a failed load must fail again, not be reported as loaded.
            assertFalse(DecodeWlt.isLoad("broken", "WltRS"));
        } finally {
            // Cleared in finally so a failed assertion does not leave the path set for other
            // tests.
            System.clearProperty("idcard.sdk.current.fullpath");
        }
    }
}
