/*
 * Converts a number written as a digit string from base from to base to by repeated long division,
 * using 0-9 and then lowercase a-z for digit values up to 35.
 */
package com.pelvolin.util;

public class JPConvertUtil {

	public int from;

	public int to;

	public String data;

	public String Shang;

	public final static long CONVERTNUM = 60512868;

	public JPConvertUtil(int from, int to, String data) {
		this.from = from;
		this.to = to;
		this.data = data;
	}

	public String convert() {
		String ans = "";
		Shang = data;
		while (Shang.length()>0) {
			ans = qiuyu(Shang) + ans;
		}
		return ans;
	}

	/**
	 * Divides dividend by to one digit at a time. It leaves the quotient in Shang without leading
	 * zeros and returns the remainder as the next lowest output digit. For example, "255" from
	 * base 10 to base 16 gives quotient "15" and digit "f"; then "15" gives "" and "f", so convert
	 * returns "ff".
	 */
	private String qiuyu(String dividend) {
		int remainder = 0;
		int digit;
		Shang = "";
		while (dividend.length()>0) {
			digit=getIntFromStr(dividend.substring(0, 1));
			dividend = dividend.substring(1);
			remainder = remainder * from + digit;
			Shang = Shang + getStrFromInt(remainder/to);
			remainder = remainder % to;
		}
		while((Shang.length()>0) && (Shang.charAt(0)=='0')){
			 Shang = Shang.substring(1);
		}
		return getStrFromInt(remainder);
	}

	private int getIntFromStr(String str) {
		if( '9'>= str.charAt(0)  &&  str.charAt(0) >='0')
		return (str.charAt(0) - '0');
		else
		return (str.charAt(0) - 97 + 10 );
	}
	private String getStrFromInt(int value){
		if( value>=0 && value<=9){
			return String.valueOf((char) ('0' + value));
		}else if( value>9 && value<36 ){
			return String.valueOf((char)(97 + value -10));
		}
		return "-1"; 
	}
}
