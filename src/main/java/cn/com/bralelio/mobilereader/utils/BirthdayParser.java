package cn.com.bralelio.mobilereader.utils;

/**
 * Also holds the hex conversion used for card ids, files and frames.
 */
public final class BirthdayParser {

    /**
     * @param birthday date as the card holds it, yyyyMMdd
     * @return "yyyy年MM月dd日"; anything but eight digits comes back as given
     */
    public static String parseBirthday(String birthday) {
        if (birthday == null || !birthday.matches("\\d{8}")) {
            return birthday;
        }
        return birthday.substring(0, 4) + "年" + birthday.substring(4, 6) + "月" + birthday.substring(6, 8) + "日";
    }

    /**
     * @return the bytes as upper-case hex, "" for null
     */
    public static String bytesToString(byte[] data) {
        if (data == null) {
            return "";
        }
        return HexUtil.slice(data, 0, data.length, "");
    }
}
