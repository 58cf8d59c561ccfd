/*
 * Turns raw reader frames into a UserInfo record and an image block. parseUser takes the text
 * length from bytes 15–16 and copies the text that starts at byte 19. parseUserNew copies
 * everything after the first 14 bytes. Both then call anayleData, which cuts fixed-width fields,
 * swaps each byte pair with hexBytesH2L and decodes the result as UTF-16BE. anayleDataNew reads
 * the same layout as little-endian UTF-16 with no swap. Most parsers catch any exception and
 * return null, so bad or short input gives null rather than an error.
 */
package cn.com.bralelio.mobilereader.utils;

import cn.com.bralelio.mobilereader.UserInfo;

public class ParsePersonData {
	public static String data = "";
	private static String CHARSET_NAME = "UnicodeLittleUnmarked";

	/**
	 * Each pair of hex characters becomes one byte; "0A1F" gives {0x0A, 0x1F}. A null or empty
	 * string returns null, not an empty array.
	 */
	public static byte[] hexStr2ByteArr(String s) {
		byte[] buf = null;

		if ((s != null) && (!"".equals(s))) {
			byte[] bytes = s.getBytes();
			buf = new byte[bytes.length / 2];
			for (int i = 0; i < bytes.length; i += 2) {
				String item = new String(bytes, i, 2);
				buf[(i / 2)] = (byte) Integer.parseInt(item, 16);
			}
		}
		return buf;
	}

	public static void main(String[] args) {
		String hex = "";

		UserInfo info = parseUser(hexStr2ByteArr(hex));
		System.out.println(info.toString());
	}

	public static byte[] parseImageByte(byte[] data) {
		try {
			byte lengthfront = data[10];
			byte lengthbehind = data[11];
			// big-endian: front is the high byte
			int lengthdata = ((lengthfront & 0xFF) << 8) | (lengthbehind & 0xFF);
			byte[] hexLen = new byte[2];
			hexLen[0] = data[12];
			hexLen[1] = data[13];

			// The image length comes from bytes 12–13 and the image starts right after the text,
			// at 14 + lengthdata. With lengthdata 256 and imglen 1024, bytes 270–1293 are copied,
			// so data must be at least 1294 long.
			int imglen = ((hexLen[0] & 0xFF) << 8) | (hexLen[1] & 0xFF);
			// An imglen of 0 skips the check and returns an empty array. The other out-of-range
			// cases are caught here and give null.
			if (imglen > 0 && (long) imglen + 14 + lengthdata > data.length) {
				return null;
			}
			byte[] image = new byte[imglen];

			for (int i = 0; i < image.length; ++i) {
				image[i] = data[(i + 14 + lengthdata)];
			}
			return image;
		} catch (Exception ex) {
			return null;
		}
	}

	public static UserInfo parseUser(byte[] data) {
		try {
			byte lengthfront = data[15];
			byte lengthbehind = data[16];
			// Big-endian: byte 15 is the high byte, so 0x01, 0x00 gives 256, and data must then be
			// at least 275 bytes long.
			int lengthdata = ((lengthfront & 0xFF) << 8) | (lengthbehind & 0xFF);
			// The payload starts at byte 19, so it must fit in what follows.
			if (lengthdata > data.length - 19) {
				return null;
			}

			byte[] text = new byte[lengthdata];

			for (int i = 0; i < text.length; ++i) {
				text[i] = data[(i + 19)];
			}

			return anayleData(text);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Each offset written as "n - 14" is a position in a frame that still has its 14-byte prefix,
	 * which parseUserNew strips. The fields are name 0–29, sex 30–31, nation 32–35, birthday
	 * 36–51, address 52–121, id 122–157, issue 158–187, exper 188–203 and exper2 204–219. Input
	 * shorter than 220 bytes throws an index error, which is caught and gives null.
	 */
	public static UserInfo anayleData(byte[] data) {
		try {
			UserInfo usrinfo = new UserInfo();
			byte[] usrname = new byte[30];
			for (int i = 0; i < usrname.length; ++i) {
				usrname[i] = data[i];
			}
			// hexBytesH2L changes each byte array in place, but every field here is a fresh copy,
			// so data itself is not changed.
			usrinfo.name = hexByes2String(hexBytesH2L(usrname), "UTF-16BE");
			byte[] usrsex = new byte[2];
			for (int i = 0; i < usrsex.length; ++i) {
				usrsex[i] = data[(i + 30)];
			}
			usrinfo.sex = hexByes2String(hexBytesH2L(usrsex), "UTF-16BE");
			// Only the decoded code "1" maps to the male label. Any other value, empty included,
			// becomes the female label.
			if (usrinfo.sex.equals("1"))
				usrinfo.sex = "男";
			else {
				usrinfo.sex = "女";
			}

			byte[] usrnation = new byte[4];
			for (int i = 0; i < usrnation.length; ++i) {
				usrnation[i] = data[(i + 32)];
			}
			// The 4 bytes are two UTF-16 characters, for example "01", which GetNationName turns
			// into a number.
			usrinfo.nation = GetNationName(hexByes2String(hexBytesH2L(usrnation), "UTF-16BE"));

			byte[] usrbirthday = new byte[16];
			for (int i = 0; i < usrbirthday.length; ++i) {
				usrbirthday[i] = data[(i + 50 - 14)];
			}
			usrinfo.brithday = BirthdayParser.parseBirthday(hexByes2String(hexBytesH2L(usrbirthday), "UTF-16BE"));

			byte[] usraddress = new byte[70];
			for (int i = 0; i < usraddress.length; ++i) {
				usraddress[i] = data[(i + 66 - 14)];
			}
			usrinfo.address = hexByes2String(hexBytesH2L(usraddress), "UTF-16BE");

			byte[] usrid = new byte[36];
			for (int i = 0; i < usrid.length; ++i) {
				usrid[i] = data[(i + 136 - 14)];
			}
			usrinfo.id = hexByes2String(hexBytesH2L(usrid), "UTF-16BE");

			byte[] usrissue = new byte[30];
			for (int i = 0; i < usrissue.length; ++i) {
				usrissue[i] = data[(i + 172 - 14)];
			}
			usrinfo.issue = hexByes2String(hexBytesH2L(usrissue), "UTF-16BE");

			byte[] usrexper = new byte[16];
			for (int i = 0; i < usrexper.length; ++i) {
				usrexper[i] = data[(i + 202 - 14)];
			}
			usrinfo.exper = hexByes2String(hexBytesH2L(usrexper), "UTF-16BE");

			byte[] usrexper2 = new byte[16];
			for (int i = 0; i < usrexper2.length; ++i) {
				usrexper2[i] = data[(i + 218 - 14)];
			}
			usrinfo.exper2 = hexByes2String(hexBytesH2L(usrexper2), "UTF-16BE");
			return usrinfo;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Only "02" to "08" are matched, as strings with a leading zero. Anything else, unknown codes
	 * included, falls back to the first label.
	 */
	public static String GetNationNameOld(String nation) {
		String nationName = "汉族";
		if (nation.equals("02"))
			nationName = "蒙古族";
		else if (nation.equals("03"))
			nationName = "回族";
		else if (nation.equals("04"))
			nationName = "藏族";
		else if (nation.equals("05"))
			nationName = "维吾尔族";
		else if (nation.equals("06"))
			nationName = "苗族";
		else if (nation.equals("07"))
			nationName = "彝族";
		else if (nation.equals("08")) {
			nationName = "壮族";
		}

		return nationName;
	}

	/**
	 * Integer.parseInt accepts leading zeros, so "01" gives 1. A string that is not a number
	 * prints a stack trace and leaves value at 0.
	 */
	public static String GetNationName(String nation) {
		String nationName = "";
		int value = 0;
		try {
			value = Integer.parseInt(nation);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only codes 1–56, 97 and 98 have a case. Every other code, including 0 from a failed
		// parse, returns an empty string.
		switch (value) {
		case 1:
			nationName = "汉族";
			break;
		case 2:
			nationName = "蒙古族";
			break;
		case 3:
			nationName = "回族";
			break;
		case 4:
			nationName = "藏族";
			break;
		case 5:
			nationName = "维吾尔族";
			break;
		case 6:
			nationName = "苗族";
			break;
		case 7:
			nationName = "彝族";
			break;
		case 8:
			nationName = "壮族";
			break;			
		case 9:
			nationName = "布依族";
			break;
		case 10:
			nationName = "朝鲜族";
			break;
		case 11:
			nationName = "满族";
			break;
		case 12:
			nationName = "侗族";
			break;			
		case 13:
			nationName = "瑶族";
			break;
		case 14:
			nationName = "白族";
			break;
		case 15:
			nationName = "土家族";
			break;
		case 16:
			nationName = "哈尼族";
			break;	
		case 17:
			nationName = "哈萨克族";
			break;
		case 18:
			nationName = "傣族";
			break;
		case 19:
			nationName = "黎族";
			break;
		case 20:
			nationName = "傈僳族";
			break;
		case 21:
			nationName = "佤族";
			break;
		case 22:
			nationName = "畲族";
			break;
		case 23:
			nationName = "高山族";
			break;
		case 24:
			nationName = "拉祜族";
			break;
		case 25:
			nationName = "水族";
			break;	
		case 26:
			nationName = "东乡族";
			break;
		case 27:
			nationName = "纳西族";
			break;
		case 28:
			nationName = "景颇族";
			break;
		case 29:
			nationName = "柯尔克孜族";
			break;
		case 30:
			nationName = "土族";
			break;
		case 31:
			nationName = "达斡尔族";
			break;
		case 32:
			nationName = "仫佬族";
			break;
		case 33:
			nationName = "羌族";
			break;
		case 34:
			nationName = "布朗族";
			break;			
		case 35:
			nationName = "撒拉族";
			break;
		case 36:
			nationName = "毛南族";
			break;
		case 37:
			nationName = "仡佬族";
			break;
		case 38:
			nationName = "锡伯族";
			break;
		case 39:
			nationName = "阿昌族";
			break;
		case 40:
			nationName = "普米族";
			break;
		case 41:
			nationName = "塔吉克族";
			break;
		case 42:
			nationName = "怒族";
			break;
		case 43:
			nationName = "乌孜别克族";
			break;	
		case 44:
			nationName = "俄罗斯族";
			break;
		case 45:
			nationName = "鄂温克族";
			break;
		case 46:
			nationName = "德昂族";
			break;
		case 47:
			nationName = "保安族";
			break;
		case 48:
			nationName = "裕固族";
			break;
		case 49:
			nationName = "京族";
			break;
		case 50:
			nationName = "塔塔尔族";
			break;
		case 51:
			nationName = "独龙族";
			break;
		case 52:
			nationName = "鄂伦春族";
			break;
		case 53:
			nationName = "赫哲族";
			break;			
		case 54:
			nationName = "门巴族";
			break;
		case 55:
			nationName = "珞巴族";
			break;
		case 56:
			nationName = "基诺族";
			break;			
		case 97:
			nationName = "其他";
			break;
		case 98:
			nationName = "外国血统中国籍人士";
			break;
		}
		return nationName;
	}

	public static String hexByes2String(byte[] data, String code) {
		if ("".equals(code))
			code = "UTF-16BE";
		try {
			// trim() removes the leading and trailing characters at or below U+0020, so
			// fixed-width fields lose their NUL or space padding.
			return new String(data, code).trim();
		} catch (Exception ex) {
			// If the first attempt fails, the second call with the same arguments fails too. The
			// first exception is printed and "" is returned.
			try {
				return new String(data, code);
			} catch (Exception ex1) {
				 ex.printStackTrace();
			}
		}
		return "";
	}

	/**
	 * Swaps each pair of neighbouring bytes in place and returns the same array. {0x31, 0x00}
	 * becomes {0x00, 0x31}, which UTF-16BE decodes as "1". An odd length would read past the end
	 * on the last even index, so callers pass even lengths.
	 */
	public static byte[] hexBytesH2L(byte[] data) {
		byte temp = 0;
		for (int i = 0; i < data.length; ++i) {
			if (i % 2 == 0) {
				temp = data[i];
				data[i] = data[(i + 1)];
			} else {
				data[i] = temp;
			}
		}
		return data;
	}

	public static byte[] parseUserNewdata(byte[] data) {
		try {
			// Input shorter than 14 bytes gives a negative size, which throws and is caught, so
			// the result is null. Exactly 14 bytes gives an empty array.
			byte[] body = new byte[data.length - 14];

			for (int i = 0; i < body.length; ++i) {
				body[i] = data[(i + 14)];
			}
			return body;
		} catch (Exception ex) {
			return null;
		}
	}

	public static UserInfo parseUserNew(byte[] data) {
		try {
			byte[] text = new byte[data.length - 14];

			for (int i = 0; i < text.length; ++i) {
				text[i] = data[(i + 14)];
			}
			return anayleData(text);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Same field layout as anayleData. Because CHARSET_NAME decodes little-endian directly, no
	 * byte swap is needed.
	 */
	public static UserInfo anayleDataNew(byte[] data) {
		try {
			UserInfo usrinfo = new UserInfo();
			byte[] usrname = new byte[30];
			for (int i = 0; i < usrname.length; ++i) {
				usrname[i] = data[i];
			}
			// Unlike hexByes2String, these strings are not trimmed, so any padding stays in each
			// field.
			usrinfo.name = new String(usrname, CHARSET_NAME);
			byte[] usrsex = new byte[2];
			for (int i = 0; i < usrsex.length; ++i) {
				usrsex[i] = data[(i + 30)];
			}

			usrinfo.sex = new String(usrsex, CHARSET_NAME);
			if (usrinfo.sex.equals("1"))
				usrinfo.sex = "男";
			else {
				usrinfo.sex = "女";
			}

			byte[] usrnation = new byte[4];
			for (int i = 0; i < usrnation.length; ++i) {
				usrnation[i] = data[(i + 32)];
			}
			usrinfo.nation = GetNationName(new String(usrnation, CHARSET_NAME));

			byte[] usrbirthday = new byte[16];
			for (int i = 0; i < usrbirthday.length; ++i) {
				usrbirthday[i] = data[(i + 50 - 14)];
			}
			usrinfo.brithday = BirthdayParser.parseBirthday(new String(usrbirthday, CHARSET_NAME));

			byte[] usraddress = new byte[70];
			for (int i = 0; i < usraddress.length; ++i) {
				usraddress[i] = data[(i + 66 - 14)];
			}

			usrinfo.address = new String(usraddress, CHARSET_NAME);

			byte[] usrid = new byte[36];
			for (int i = 0; i < usrid.length; ++i) {
				usrid[i] = data[(i + 136 - 14)];
			}
			usrinfo.id = new String(usrid, CHARSET_NAME);

			byte[] usrissue = new byte[30];
			for (int i = 0; i < usrissue.length; ++i) {
				usrissue[i] = data[(i + 172 - 14)];
			}
			usrinfo.issue = new String(usrissue, CHARSET_NAME);

			byte[] usrexper = new byte[16];
			for (int i = 0; i < usrexper.length; ++i) {
				usrexper[i] = data[(i + 202 - 14)];
			}

			usrinfo.exper = new String(usrexper, CHARSET_NAME);

			byte[] usrexper2 = new byte[16];
			for (int i = 0; i < usrexper2.length; ++i) {
				usrexper2[i] = data[(i + 218 - 14)];
			}

			usrinfo.exper2 = new String(usrexper2, CHARSET_NAME);
			return usrinfo;
		} catch (Exception ex) {
			return null;
		}
	}

}
