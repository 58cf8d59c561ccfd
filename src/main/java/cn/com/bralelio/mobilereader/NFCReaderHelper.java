/*
 * Wraps an NFC card reader and decodes what it returns. The constructor stores the context,
 * handler and key pair in static fields shared by every instance, then starts a CardAuthTask.
 * After that, readCardWithIntent returns the card data as a hex string. That string feeds the
 * parse methods, which build a UserInfo, and the image methods. The image methods extract the
 * photo bytes and run them through one of three native decoders: an in-memory buffer, a file pair
 * under external storage, or a byte layout written into a caller's buffer. The Bitmap-returning
 * decoders catch their exceptions, return null, and show a toast when the decoder reports an
 * error.
 */
package cn.com.bralelio.mobilereader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import cn.com.selnorio.idcr.DecodeWlt;
import cn.com.bralelio.mobilereader.mediator.NfcCardReader;
import cn.com.bralelio.mobilereader.utils.ParsePersonData;

import com.est.usbdevice.wltUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import sdses.id2piclib.wltToBmpInterface;

public class NFCReaderHelper {
    /**
     * Static, so each new instance replaces these values for every other instance.
     */
    static String appKey = "";
    static String appSecret = "";
    static Context context;

    /**
     * Read by TextMessageTask to post its messages; it stays null until the first constructor
     * call.
     */
    static Handler handler;
    private static NfcCardReader nfcCardReader;
    private static boolean useNew = true;
    /**
     * Root for the image files; the three paths below are built from it in declaration order,
     * giving <root>/mobilereader/photo.wlt and photo.bmp.
     */
    public String bass = Environment.getExternalStorageDirectory().getPath();

    public String filePath = this.bass + "/mobilereader";

    public String bmpPath = this.filePath + "/photo.bmp";

    public String wltPath = this.filePath + "/photo.wlt";

    /**
     * Every call overwrites the static context, keys and handler and replaces the shared
     * NfcCardReader, so the most recently built helper's settings apply to all instances.
     */
    public NFCReaderHelper(Context context, Handler handler, String appKey, String appSecret) {
        NFCReaderHelper.context = context;
        NFCReaderHelper.appKey = appKey;
        NFCReaderHelper.appSecret = appSecret;
        nfcCardReader = new NfcCardReader(handler, context, true);
        NFCReaderHelper.handler = handler;

        new CardAuthTask(this, (byte) 0).execute(new Void[0]);
    }

    /**
     * Delegates to the shared reader with the stored key pair; the hex string it returns is the
     * input the parse and decode methods below take.
     */
    public String readCardWithIntent(Intent intent) {
        return nfcCardReader.readCard(intent, appKey, appSecret);
    }

    public String readCardUUId() {
        return NfcCardReader.getCardUid();
    }

    public UserInfo parsePersonInfo(String hex) {
        // A hex string shorter than 2002 characters (1001 bytes) is rejected as null before any
        // parsing.
        if ((hex == null) || (hex.length() < 2002)) {
            return null;
        }

        return ParsePersonData.parseUser(ParsePersonData.hexStr2ByteArr(hex));
    }

    /**
     * Same length gate as parsePersonInfo, but the bytes go to parseUserNew instead.
     */
    public UserInfo parsePersonInfoNew(String hex) {
        if ((hex == null) || (hex.length() < 2002)) {
            return null;
        }

        return ParsePersonData.parseUserNew(ParsePersonData.hexStr2ByteArr(hex));
    }

    /**
     * No length check here; returns what parseImageByte extracts, the same bytes the decoders
     * below hand to their native converters.
     */
    public byte[] decodeImageByte(String hex) {
        return ParsePersonData.parseImageByte(ParsePersonData.hexStr2ByteArr(hex));
    }

    /**
     * Builds 0, 6, the payload, 1, 15, 9, the count, then count pairs of 128 and the pair index,
     * and finally overwrites byte 0 with the total length. With a 10-byte payload and count 2 the
     * array is 2+10+4+4 = 20 bytes and starts with 20. Only the low 8 bits survive the cast, so a
     * 300-byte array would store 44.
     */
    private byte[] decodeImagexxxTemp(byte[] paramArrayOfByte, Integer paramInteger) {
        byte[] arrayOfByte = null;
        try {
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream(100);

            localByteArrayOutputStream.write(0);
            localByteArrayOutputStream.write(6);

            localByteArrayOutputStream.write(paramArrayOfByte);

            localByteArrayOutputStream.write(1);
            localByteArrayOutputStream.write(15);
            localByteArrayOutputStream.write(9);
            localByteArrayOutputStream.write(paramInteger.intValue());
            for (int i = 0; i < paramInteger.intValue(); i++) {
                localByteArrayOutputStream.write(128);
                localByteArrayOutputStream.write(i);
            }
            arrayOfByte = localByteArrayOutputStream.toByteArray();
            arrayOfByte[0] = ((byte) arrayOfByte.length);
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return arrayOfByte;
    }

    /**
     * Uses the static context; a failure, such as calling from a thread without a Looper, is only
     * logged.
     */
    private static void toast(String text) {
        try {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes through wltUtil into a 40960-byte scratch buffer, then copies the first 102*126*3 =
     * 38556 bytes as RGB and builds a row-flipped bitmap. A negative result shows a failure toast
     * and returns null, and so does any exception.
     */
    public static Bitmap decodeImagexxxNewBit(String hex) {
        byte[] wlt = ParsePersonData.parseImageByte(ParsePersonData.hexStr2ByteArr(hex));

        if (wlt == null)

            return null;
        byte[] buffer = new byte[40960];
        if (hex == null) {
            return null;
        }
        try {
            int result = new wltUtil().Wlt2Bmp(wlt, buffer, "123456");
            int width = 102;

            int height = 126;
            int size = width * height * 3;
            byte[] rgb = new byte[size];

            System.arraycopy(buffer, 0, rgb, 0, size);

            if (result >= 0) {
                return createRgbBitmap(rgb, width, height);
            } else {
                toast("解码图片失败");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Expects 3 bytes per pixel, width wide and height tall. Rows are written in reverse
     * order, so the bottom-up source becomes a top-down bitmap. An empty array gives null.
     */
    private static int[] convertByteToColor(byte[] rgb, int width, int height) {
        int length = rgb.length;
        if (length == 0) {
            return null;
        }

        // Sized from the input length rather than width*height; the 38556-byte buffer gives 12852
        // pixels, which equals 102*126.
        int[] pixels = new int[length / 3];
        for (int row = 0; row < height; row++) {
            int rowStart = row * width;
            for (int column = 0; column < width; column++) {
                int offset = (rowStart + column) * 3;
                int red = convertByteToInt(rgb[offset]);
                int green = convertByteToInt(rgb[(offset + 1)]);
                int blue = convertByteToInt(rgb[(offset + 2)]);

                // Opaque alpha plus red, green and blue packed in ARGB order; source row 0 lands
                // at index (height-1)*width, which is 12750 for 102 by 126.
                pixels[((height - row - 1) * width + column)] = (0xFF000000 | red << 16 | green << 8 | blue << 0);
            }
        }
        return pixels;
    }

    private static Bitmap createRgbBitmap(byte[] rgb, int width, int height) {
        int[] pixels = convertByteToColor(rgb, width, height);
        if (pixels == null) {
            return null;
        }

        // A stride equal to width means pixels is read as height consecutive rows of width
        // entries.
        return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Recombines the two nibbles into the unsigned value, the same as value & 0xFF: byte -1 gives
     * 0xF0 + 0xF = 255.
     */
    private static int convertByteToInt(byte value) {
        int low = 0xF & value;
        return ((value >> 4 & 0xF) << 4) + low;
    }

    /**
     * Round-trips through files. It writes the extracted bytes to wltPath, creating the directory
     * first and deleting any old file, then lets the native DecodeWlt write bmpPath, which
     * BitmapFactory loads. Any exception is swallowed and gives null.
     */
    public Bitmap decodeImagexxxXT(String hex) {
        byte[] imagebytes = ParsePersonData.parseImageByte(ParsePersonData.hexStr2ByteArr(hex));
        if (imagebytes == null) {
            return null;
        }

        try {
            File wltFile = new File(this.wltPath);
            File parentFile = wltFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (wltFile.exists()) {
                wltFile.delete();
            }
            FileOutputStream out = new FileOutputStream(wltFile);
            out.write(imagebytes);
            out.close();
            int result = new DecodeWlt().Wlt2Bmp(this.wltPath, this.bmpPath);
            if (result >= 0) {
                return BitmapFactory.decodeFile(this.bmpPath);
            }

            toast("解码图片失败");
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Supplies a fixed package name to the native decoder.
     */
    public int GetPicByBuff(byte[] wlt, byte[] outBuff) {
        return GetPicByBuff("com.testjar", wlt, outBuff);
    }

    /**
     * Copies the header hex's bytes to the front of outBuff, then 126 rows of 102 pixels, each
     * with its first and third bytes swapped. Two zero bytes follow each 306-byte row, giving a
     * stride of 308, a multiple of four. outBuff must hold headerLength + 126*308 = headerLength +
     * 38808 bytes.
     */
    public int GetPicByBuff(String packageName, byte[] wlt, byte[] outBuff) {
        String header = "424DCE970000000000003600000028000000660000007E00000001001800000000000000000000000000000000000000000000000000";
        byte[] decoded = new byte[38862];
        byte[] swapped = new byte[38862];
        byte[] headerBytes = hexStringToBytes(header);

        int result = wltToBmpInterface.wltToBmp(packageName, wlt, decoded);
        // Any result other than 1 triggers exactly one retry; the second result is returned as is,
        // and the pixels are copied either way.
        if (result != 1) {
            result = wltToBmpInterface.wltToBmp(packageName, wlt, decoded);
        }

        int headerLength = header.length() / 2;
        System.arraycopy(headerBytes, 0, outBuff, 0, headerLength);

        for (int pixel = 0; pixel < 102 * 126; pixel++) {
            swapped[(pixel * 3)] = decoded[(pixel * 3 + 2)];
            swapped[(pixel * 3 + 1)] = decoded[(pixel * 3 + 1)];
            swapped[(pixel * 3 + 2)] = decoded[(pixel * 3)];
        }

        for (int row = 0; row < 126; row++) {
            // Row r starts at headerLength + r*308: 306 pixel bytes, then the two padding bytes,
            // so row 1 begins at headerLength + 308.
            System.arraycopy(swapped, row * 102 * 3, outBuff, headerLength + row * 102 * 3 + row * 2, 102 * 3);
            outBuff[(headerLength + row * 102 * 3 + row * 2 + 102 * 3)] = 0;
            outBuff[(headerLength + row * 102 * 3 + row * 2 + 102 * 3 + 1)] = 0;
        }

        return result;
    }

    /**
     * Upper-cases first so a-f match the lookup, then joins each pair as high nibble and low
     * nibble, e.g. "4d" gives 4<<4 | 13 = 77. A trailing odd character is ignored; null or empty
     * input returns null.
     */
    public static byte[] hexStringToBytes(String hex) {
        if ((hex == null) || (hex.equals(""))) {
            return null;
        }

        hex = hex.toUpperCase();
        int length = hex.length() / 2;

        char[] chars = hex.toCharArray();

        byte[] bytes = new byte[length];
        for (int index = 0; index < length; index++) {
            int position = index * 2;
            bytes[index] = ((byte) (charToByte(chars[position]) << 4 | charToByte(chars[(position + 1)])));
        }

        return bytes;
    }

    private static byte charToByte(char c) {
        // A character's position in the digit string is its nibble value.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
}
