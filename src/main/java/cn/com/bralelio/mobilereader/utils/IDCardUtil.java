/*
 * Decodes identity-card frames from a reader into PersonInfo objects. getPersonInfo picks a parser
 * by asking FrameFilter whether the frame is a long one. Every parser slices fields at fixed byte
 * offsets and decodes them as UTF-16 little-endian text. Sex and nation arrive as numeric text and
 * are mapped through lookup tables. Any parsing exception makes the parser log the stack trace and
 * return null instead of a partial object. getGuid separately pulls an 8-byte identifier from
 * frames that pass FrameFilter's checks.
 */
package cn.com.bralelio.mobilereader.utils;

import android.util.Log;

public class IDCardUtil {

    /**
     * Tag passed to Log.e whenever a parser catches an exception.
     */
    public final static String TAG = IDCardUtil.class.getSimpleName();

    public static final byte[] LAST_PACKAGE = new byte[]{-1, 9, 2, 1, 0, 11, -86, -86, -86, -106, 105, 0, 4, 0, 0,
            65, 69, -99, -86};

    /**
     * 民族名称列表
     */
    private static final String[] NATION = new String[]{"解码错", "汉", "蒙古", "回", "藏", "维吾尔", "苗", "彝", "壮",
            "布依", "朝鲜", "满", "侗", "瑶", "白", "土家", "哈尼", "哈萨克", "傣", "黎", "傈僳", "佤", "畲", "高山", "拉祜",
            "水", "东乡", "纳西", "景颇", "柯尔克孜", "土", "达斡尔", "仫佬", "羌", "布朗", "撒拉", "毛南", "仡佬", "锡伯", "阿昌",
            "普米", "塔吉克", "怒", "乌孜别克", "俄罗斯", "鄂温克", "德昴", "保安", "裕固", "京", "塔塔尔", "独龙", "鄂伦春",
            "赫哲", "门巴", "珞巴", "基诺", "编码错", "其他", "其他"};

    /**
     * 性别列表 0：未知；1：男；2：女；3：未说明
     */
    private static final String[] SEX = new String[]{"未知", "男", "女", "未说明"};

    /**
     * 通过民族编号获取名称
     *
     * @param code 民族编号
     * @return 民族名称，编号越界时返回空串
     */
    private static String getNation(int code) {
        // Index 0 and the final entries hold error or "other" labels, so a code of 0 still yields
        // text; only codes below 0 or at or above the table length give "".
        if (code >= 0 && code < NATION.length) {
            return NATION[code];
        } else {
            return "";
        }
    }

    /**
     * 通过性别代码获取名称
     *
     * @param sex 性别代码
     * @return 性别名称，代码越界时返回空串
     */
    private static String getSex(int sex) {
        // For example, code 1 yields "男", while code 4 or -1 falls outside the four entries and
        // yields "".
        if (sex >= 0 && sex < SEX.length) {
            return SEX[sex];
        } else {
            return "";
        }
    }

    /**
     * 编码方式
     */
    private static final String CHARSET_NAME = "UnicodeLittleUnmarked";

    /**
     * 从UID数据包中读取GUID（第10字节起共8字节）
     *
     * @param data 字节数据
     * @return GUID字符串，数据包不合法时返回空串
     */
    public static String getGuid(byte[] data) {
        // Both FrameFilter checks must pass before any bytes are read. Otherwise the empty string
        // is returned rather than a partial identifier.
        if (!FrameFilter.isComplete(data)) {
            return "";
        }
        if (!FrameFilter.hasTypeSeven(data)) {
            return "";
        }
        // Passes offset 10, length 8 and an empty separator argument to HexUtil.slice.
        return HexUtil.slice(data, 10, 8, "");
    }

    //读取不带指纹信息的数据报中的身份信息
    public static PersonInfo getPersonInfoWithoutFingerPrint(byte[] data) {
        // 创建对象
        PersonInfo info = new PersonInfo();
        info.setPacketData(data);

        // A 1297-byte frame carries its fields starting at byte 16. Any other length uses the same
        // field widths starting at byte 14, so every offset is 2 lower.
        if(data.length == 1297) {//1297字节的报文，身份信息从第16字节开始
            try {
                byte[] b;

                // The name is 30 bytes, which is 15 UTF-16 characters. No trimming is done, so any
                // padding bytes are decoded into the string too.
                b = new byte[30];
                for (int i = 16; i <= 45; i++) {
                    b[i - 16] = data[i];
                }
                info.setName(new String(b, CHARSET_NAME));

                b = new byte[2];
                for (int i = 46; i <= 47; i++) {
                    b[i - 46] = data[i];
                }
                // Sex is one 2-byte character parsed as an integer. For example, bytes 0x31,0x00
                // decode to "1", which gives 1 and then "男". A non-digit character throws
                // NumberFormatException, which ends in a null return.
                info.setSex(getSex(Integer.parseInt(new String(b, CHARSET_NAME))));

                b = new byte[4];
                for (int i = 48; i <= 51; i++) {
                    b[i - 48] = data[i];
                }
                // Nation is two characters of numeric text. For example, "01" parses to 1 and maps
                // to NATION[1].
                info.setNation(getNation(Integer.parseInt(new String(b, CHARSET_NAME))));

                b = new byte[16];
                for (int i = 52; i <= 67; i++) {
                    b[i - 52] = data[i];
                }
                // Birthday, address, ID number, issuing authority and both term dates are kept as
                // raw decoded text, without validation or reformatting.
                info.setBirthday(new String(b, CHARSET_NAME));

                b = new byte[70];
                for (int i = 68; i <= 137; i++) {
                    b[i - 68] = data[i];
                }
                info.setAddress(new String(b, CHARSET_NAME));

                b = new byte[36];
                for (int i = 138; i <= 173; i++) {
                    b[i - 138] = data[i];
                }
                info.setIdNumber(new String(b, CHARSET_NAME));

                b = new byte[30];
                for (int i = 174; i <= 203; i++) {
                    b[i - 174] = data[i];
                }
                info.setIssueAuthority(new String(b, CHARSET_NAME));

                b = new byte[16];
                for (int i = 204; i <= 219; i++) {
                    b[i - 204] = data[i];
                }
                info.setTermBegin(new String(b, CHARSET_NAME));

                b = new byte[16];
                for (int i = 220; i <= 235; i++) {
                    b[i - 220] = data[i];
                }
                info.setTermEnd(new String(b, CHARSET_NAME));
            } catch (Exception e) {
                // Any failure returns null and drops every field set so far, including an index
                // error from a frame that is too short.
                Log.e(TAG, Log.getStackTraceString(e));
                return null;
            }

            try {
                // Bytes 0 to 13 are copied as they are. Bytes 16 to 1295 are shifted down by 2
                // into 14 to 1293, closing the gap left by skipping bytes 14 and 15, and the last
                // slot, 1294, is set to zero.
                byte[] zcServiceData = new byte[1295];

                for(int i = 0; i < 14; i++)
                    zcServiceData[i] = data[i];

                for(int j = 16; j  < 1296; j ++)
                    zcServiceData[j - 2] = data[j];

                zcServiceData[1294] = 0;
            } catch (Exception ex) {
                Log.e(TAG, Log.getStackTraceString(ex));
                return null;
            }
        } else {
            // Name takes bytes 14 to 43, sex 44 to 45, and so on up to term end at 218 to 233.
            // There is no length check, so data shorter than 234 bytes throws and the method
            // returns null.
            try {
                byte[] b;

                b = new byte[30];
                for (int i = 14; i <= 43; i++) {
                    b[i - 14] = data[i];
                }
                info.setName(new String(b, CHARSET_NAME));

                b = new byte[2];
                for (int i = 44; i <= 45; i++) {
                    b[i - 44] = data[i];
                }
                info.setSex(getSex(Integer.parseInt(new String(b, CHARSET_NAME))));

                b = new byte[4];
                for (int i = 46; i <= 49; i++) {
                    b[i - 46] = data[i];
                }
                info.setNation(getNation(Integer.parseInt(new String(b, CHARSET_NAME))));

                b = new byte[16];
                for (int i = 50; i <= 65; i++) {
                    b[i - 50] = data[i];
                }
                info.setBirthday(new String(b, CHARSET_NAME));

                b = new byte[70];
                for (int i = 66; i <= 135; i++) {
                    b[i - 66] = data[i];
                }
                info.setAddress(new String(b, CHARSET_NAME));

                b = new byte[36];
                for (int i = 136; i <= 171; i++) {
                    b[i - 136] = data[i];
                }
                info.setIdNumber(new String(b, CHARSET_NAME));

                b = new byte[30];
                for (int i = 172; i <= 201; i++) {
                    b[i - 172] = data[i];
                }
                info.setIssueAuthority(new String(b, CHARSET_NAME));

                b = new byte[16];
                for (int i = 202; i <= 217; i++) {
                    b[i - 202] = data[i];
                }
                info.setTermBegin(new String(b, CHARSET_NAME));

                b = new byte[16];
                for (int i = 218; i <= 233; i++) {
                    b[i - 218] = data[i];
                }
                info.setTermEnd(new String(b, CHARSET_NAME));

            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
                return null;
            }
        }
        return info;
    }

    //读取带指纹信息的数据报中的身份信息和指纹
    public static PersonInfo getPersonInfoWithFingerPrint(byte[] data) {
        // 创建对象
        PersonInfo info = new PersonInfo();
        info.setPacketData(data);

        // Uses the same field offsets as the 1297-byte path, with the first field starting at byte
        // 16.
        try {
            byte[] b;

            b = new byte[30];
            for (int i = 16; i <= 45; i++) {
                b[i - 16] = data[i];
            }
            info.setName(new String(b, CHARSET_NAME));

            b = new byte[2];
            for (int i = 46; i <= 47; i++) {
                b[i - 46] = data[i];
            }
            info.setSex(getSex(Integer.parseInt(new String(b, CHARSET_NAME))));

            b = new byte[4];
            for (int i = 48; i <= 51; i++) {
                b[i - 48] = data[i];
            }
            info.setNation(getNation(Integer.parseInt(new String(b, CHARSET_NAME))));

            b = new byte[16];
            for (int i = 52; i <= 67; i++) {
                b[i - 52] = data[i];
            }
            info.setBirthday(new String(b, CHARSET_NAME));

            b = new byte[70];
            for (int i = 68; i <= 137; i++) {
                b[i - 68] = data[i];
            }
            info.setAddress(new String(b, CHARSET_NAME));

            b = new byte[36];
            for (int i = 138; i <= 173; i++) {
                b[i - 138] = data[i];
            }
            info.setIdNumber(new String(b, CHARSET_NAME));

            b = new byte[30];
            for (int i = 174; i <= 203; i++) {
                b[i - 174] = data[i];
            }
            info.setIssueAuthority(new String(b, CHARSET_NAME));

            b = new byte[16];
            for (int i = 204; i <= 219; i++) {
                b[i - 204] = data[i];
            }
            info.setTermBegin(new String(b, CHARSET_NAME));

            b = new byte[16];
            for (int i = 220; i <= 235; i++) {
                b[i - 220] = data[i];
            }
            info.setTermEnd(new String(b, CHARSET_NAME));

            //设置指纹信息
            b = new byte[1024];
            // The fingerprint is 1024 bytes, taken from indexes 1296 to 2319. The frame therefore
            // needs at least 2320 bytes, or the method returns null.
            for(int i = 1296; i < 2320; i++){
                b[i - 1296] = data[i];
            }
            info.setFingerPrint(b);

        } catch (Exception e) {
            Log.e(TAG, Log.getStackTraceString(e));
            return null;
        }

        try {
            // Builds the same 1295-byte copy as the 1297-byte path: header bytes 0 to 13, then
            // bytes 16 to 1295 shifted down by 2, with the final slot zeroed.
            byte[] zcServiceData = new byte[1295];

            for(int i = 0; i < 14; i++)
                zcServiceData[i] = data[i];

            for(int j = 16; j  < 1296; j ++)
                zcServiceData[j - 2] = data[j];

            zcServiceData[1294] = 0;
        } catch (Exception ex) {
            Log.e(TAG, Log.getStackTraceString(ex));
            return null;
        }

        return info;
    }

    //解析身份证数据报，按是否带指纹选择解析方式
    public static PersonInfo getPersonInfo(byte[] buffer) {
        // Long frames go to the fingerprint parser. Every other frame goes to the parser that
        // chooses its offsets by whether the length is exactly 1297.
        if(FrameFilter.isLongFrame(buffer)){//带指纹信息的长帧
            return getPersonInfoWithFingerPrint(buffer);
        }
        return getPersonInfoWithoutFingerPrint(buffer);
    }
}
