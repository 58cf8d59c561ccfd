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
     * These statics are set by the constructor, so the most recently built helper supplies the
     * key, secret, context and handler for every instance.
     */
    static String appKey = "";
    static String appSecret = "";
    static Context context;

    static Handler handler;
    private static NfcCardReader ncardReader;
    private static boolean useNew = true;
    public String bass = Environment.getExternalStorageDirectory().getPath();

    public String filePath = this.bass + "/mobilereader";

    public String bmpPath = this.filePath + "/photo.bmp";

    public String wltPath = this.filePath + "/photo.wlt";

    public NFCReaderHelper(Context context, Handler paramHandler, String appKey, String appSecret) {
        NFCReaderHelper.context = context;
        NFCReaderHelper.appKey = appKey;
        NFCReaderHelper.appSecret = appSecret;
        ncardReader = new NfcCardReader(paramHandler, context, true);
        handler = paramHandler;

        // Authentication runs in the background; reads issued before it completes use whatever
        // state it has left.
        new CardAuthTask(this, (byte) 0).execute(new Void[0]);
    }

    public String readCardWithIntent(Intent paramIntent) {
        return ncardReader.readCard(paramIntent, appKey, appSecret);
    }

    public String readCardUUId() {
        return NfcCardReader.getCardUid();
    }

    public UserInfo parsePersonInfo(String paramString) {
        // Hex text shorter than 2002 characters (1001 bytes) is treated as no card data and yields
        // null.
        if ((paramString == null) || (paramString.length() < 2002)) {
            return null;
        }

        return ParsePersonData.parseUser(ParsePersonData.hexStr2ByteArr(paramString));
    }

    public UserInfo parsePersonInfoNew(String paramString) {
        if ((paramString == null) || (paramString.length() < 2002)) {
            return null;
        }

        return ParsePersonData.parseUserNew(ParsePersonData.hexStr2ByteArr(paramString));
    }

    public byte[] decodeImageByte(String paramString) {
        return ParsePersonData.parseImageByte(ParsePersonData.hexStr2ByteArr(paramString));
    }

    /**
     * Frame layout: two leading bytes, the payload, bytes 1, 15, 9, the count, then one (128, i)
     * pair per index. The first byte is then overwritten with the total length cast to byte, so
     * totals over 127 wrap.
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

    private static void toast(String paramString) {
        try {
            Toast.makeText(context, paramString, Toast.LENGTH_SHORT).show();
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

    /**
     * Decodes to a 102 x 126 RGB image. The native call fills a 40960-byte buffer, of which the
     * first 102*126*3 = 38556 bytes are used.
     */
    public static Bitmap decodeImagexxxNewBit(String paramString) {
        byte[] arrayOfByte1 = ParsePersonData.parseImageByte(ParsePersonData.hexStr2ByteArr(paramString));

        if (arrayOfByte1 == null)

            return null;
        byte[] arrayOfByte2 = new byte[40960];
        if (paramString == null) {
            return null;
        }
        try {
            int ii = new wltUtil().Wlt2Bmp(arrayOfByte1, arrayOfByte2, "123456");
            int width = 102;

            int jj = 126;
            int i = width * jj * 3;
            byte[] arrayOfByte3 = new byte[i];

            System.arraycopy(arrayOfByte2, 0, arrayOfByte3, 0, i);

            if (ii >= 0) {
                return createRgbBitmap(arrayOfByte3, width, jj);
            } else {
                // The message means "failed to decode picture".
                toast("解码图片失败");
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return null;
    }

    /**
     * Expects 3 bytes per pixel, paramInt1 wide and paramInt2 tall. Rows are written in reverse
     * order, so the bottom-up source becomes a top-down bitmap. An empty array gives null.
     */
    private static int[] convertByteToColor(byte[] paramArrayOfByte, int paramInt1, int paramInt2) {
        int i = paramArrayOfByte.length;
        if (i == 0) {
            return null;
        }

        int[] arrayOfInt = new int[i / 3];
        for (int j = 0; j < paramInt2; j++) {
            int i1 = j * paramInt1;
            for (int k = 0; k < paramInt1; k++) {
                int m = (i1 + k) * 3;
                int n = convertByteToInt(paramArrayOfByte[m]);
                int i2 = convertByteToInt(paramArrayOfByte[(m + 1)]);
                int i3 = convertByteToInt(paramArrayOfByte[(m + 2)]);

                arrayOfInt[((paramInt2 - j - 1) * paramInt1 + k)] = (0xFF000000 | n << 16 | i2 << 8 | i3 << 0);
            }
        }
        return arrayOfInt;
    }

    private static Bitmap createRgbBitmap(byte[] paramArrayOfByte, int paramInt1, int paramInt2) {
        int[] arrayOfInt = convertByteToColor(paramArrayOfByte, paramInt1, paramInt2);
        if (arrayOfInt == null) {
            return null;
        }

        return Bitmap.createBitmap(arrayOfInt, 0, paramInt1, paramInt1, paramInt2, Bitmap.Config.ARGB_8888);
    }

    /**
     * Combines the high and low nibbles, so the result is the unsigned value 0..255 (byte -1 gives
     * 255).
     */
    private static int convertByteToInt(byte paramByte) {
        int i = 0xF & paramByte;
        return ((paramByte >> 4 & 0xF) << 4) + i;
    }

    public Bitmap decodeImagexxxXT(String paramString) {
        byte[] imagebytes = ParsePersonData.parseImageByte(ParsePersonData.hexStr2ByteArr(paramString));
        if (imagebytes == null) {
            return null;
        }

        try {
            // The WLT data goes through a file because the native decoder takes paths. An existing
            // file is deleted first so no stale bytes remain.
            File localFile = new File(this.wltPath);
            File parentFile = localFile.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            if (localFile.exists()) {
                localFile.delete();
            }
            FileOutputStream local_fos = new FileOutputStream(localFile);
            local_fos.write(imagebytes);
            local_fos.close();
            int i = new DecodeWlt().Wlt2Bmp(this.wltPath, this.bmpPath);
            if (i >= 0) {
                return BitmapFactory.decodeFile(this.bmpPath);
            }

            toast("解码图片失败");
        } catch (Exception localException) {
        }

        return null;
    }

    public int GetPicByBuff(byte[] paramArrayOfByte1, byte[] outBuff) {
        return GetPicByBuff("com.testjar", paramArrayOfByte1, outBuff);
    }

    /**
     * outBuff must hold at least 38862 bytes: a 54-byte header (108 hex chars / 2), then 126 rows
     * of 102*3 = 306 pixel bytes plus 2 padding bytes. That is 54 + 126*308 = 38862.
     */
    public int GetPicByBuff(String packnamex, byte[] paramArrayOfByte1, byte[] outBuff) {
        String str = "424DCE970000000000003600000028000000660000007E00000001001800000000000000000000000000000000000000000000000000";
        byte[] arrayOfByte1 = new byte[38862];
        byte[] arrayOfByte2 = new byte[38862];
        byte[] arrayOfByte3 = hexStringToBytes(str);

        int i = wltToBmpInterface.wltToBmp(packnamex, paramArrayOfByte1, arrayOfByte1);
        // A result other than 1 gets one retry. The second result is returned as is.
        if (i != 1) {
            i = wltToBmpInterface.wltToBmp(packnamex, paramArrayOfByte1, arrayOfByte1);
        }

        int j = str.length() / 2;
        System.arraycopy(arrayOfByte3, 0, outBuff, 0, j);

        // Reverses the three bytes of each pixel, turning one channel order into the other.
        for (int k = 0; k < 102 * 126; k++) {
            arrayOfByte2[(k * 3)] = arrayOfByte1[(k * 3 + 2)];
            arrayOfByte2[(k * 3 + 1)] = arrayOfByte1[(k * 3 + 1)];
            arrayOfByte2[(k * 3 + 2)] = arrayOfByte1[(k * 3)];
        }

        for (int kk = 0; kk < 126; kk++) {
            // Each row's destination stride is 308 bytes, a multiple of 4. The two padding bytes
            // are zeroed explicitly.
            System.arraycopy(arrayOfByte2, kk * 102 * 3, outBuff, j + kk * 102 * 3 + kk * 2, 102 * 3);
            outBuff[(j + kk * 102 * 3 + kk * 2 + 102 * 3)] = 0;
            outBuff[(j + kk * 102 * 3 + kk * 2 + 102 * 3 + 1)] = 0;
        }

        return i;
    }

    /**
     * Reads characters in pairs; a trailing odd character is ignored. Non-hex characters map to -1
     * and corrupt the byte.
     */
    public static byte[] hexStringToBytes(String paramString) {
        if ((paramString == null) || (paramString.equals(""))) {
            return null;
        }

        paramString = paramString.toUpperCase();
        int i = paramString.length() / 2;

        char[] arrayOfChar = paramString.toCharArray();

        byte[] arrayOfByte = new byte[i];
        for (int j = 0; j < i; j++) {
            int k = j * 2;
            arrayOfByte[j] = ((byte) (charToByte(arrayOfChar[k]) << 4 | charToByte(arrayOfChar[(k + 1)])));
        }

        return arrayOfByte;
    }

    private static byte charToByte(char paramChar) {
        return (byte) "0123456789ABCDEF".indexOf(paramChar);
    }
}
