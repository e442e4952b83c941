/*
 * Turns a user id and a time into one code of base-62 digits (0-9, A-Z, a-z), which decryptV2
 * reads back to a number. The user part is preceded by its length, so it can be cut from the time
 * part that fills the rest of the string.
 */
package com.pelvolin.util;

public class JPOutcodeUtil {
	
	private static String asciiToString(String value) {
		
		StringBuffer sbu = new StringBuffer();
		
		String[] chars = value.split(",");
		
		for (int i = 0; i < chars.length; i++) {
			
			sbu.append((char) Integer.parseInt(chars[i]));
			
		}
		
		return sbu.toString();
	}
	
	/* 首位为用户编码长度（数字，或非返利时为 'A'+长度 的字母），后接用户编码与时间编码 */
	public static String createOutCode(long user_id, long time, boolean isTrueInputCode ) {
		
		String s = encryptV2(user_id);
		int s_len = s.length();
		String char_I = "";
		
		if (isTrueInputCode) {
			
			char_I = String.valueOf(s_len);
			
		}else {
			
			// Marks the length as a letter instead. For example, a length of 3 gives 65+3=68,
			// which asciiToString turns into 'D'.
			char_I = asciiToString(String.valueOf((int) (char) (s_len + 65)));
			
		}
		
		String temp_time = encryptV2(time);
		
		String out_Code = char_I + s + temp_time;
		
		return out_Code;
		
	}
	
	/* 62进制字符串转十进制 */
	private long decryptV2(String num) {
	    long before10 = 0;
	    double s = 0;
	    int len62 = num.length();
	    for (int i = 0; i < len62; i++) {
	      char tempAscii = num.charAt(i);
	      if (tempAscii <= 57) {
	        int tempInt = 0;
	        try {
	          tempInt = Integer.parseInt(num.substring(i, i + 1));
	        } catch (Exception e) {
	          tempInt = 0;
	        }
	        s = s + tempInt * Math.pow(62, (len62 - i - 1));
	      } else if (tempAscii >= 65 && tempAscii <= 90) {
	        s = s + (tempAscii - 55) * Math.pow(62, len62 - i - 1);
	      } else {
	        s = s + (tempAscii - 61) * Math.pow(62, len62 - i - 1);
	      }

	    }
	    before10 = (long) s;
	    return before10;
	  }

	  /* 十进制转62进制字符串（0-9, A-Z, a-z） */
	  private static String encryptV2(long before10) {
	    int rest = 0;
	    String afterSix2 = "";
	    while (before10 != 0) {
	      // Example: 100 leaves remainder 38, written as 61+38='c', and 100/62=1 gives '1', so the
	      // result is "1c". An input of zero skips the loop and returns an empty string.
	      rest = (int) (before10 % 62);
	      if (rest >= 10 && rest < 36) {
	        afterSix2 = (char) (55 + rest) + afterSix2;
	      } else if (rest >= 36 && rest < 62) {
	        afterSix2 = (char) (61 + rest) + afterSix2;
	      } else {
	        afterSix2 = rest + afterSix2;
	      }
	      before10 = before10 / 62;
	    }
	    return afterSix2;
	  }
	

	
}
