/*
 * Stateless helpers that turn numbers into short display strings, check login form input, convert
 * dp to pixels and hash text to MD5 hex; no method shares state with another.
 */
package com.tallevel.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class StringUtil {

	// 去掉小数点后面无意义的0
	public static String sub0String(String value) {
		// Trims at most one trailing zero after the ".00" and ".0" checks: "12.00" gives "12",
		// "12.50" gives "12.5", "1.500" gives "1.50". Null input throws.
		String temp = value;
		if(temp.endsWith(".00")){
			temp = temp.replace(".00", "");
		}
		
		if(temp.endsWith(".0")){
			temp = temp.replace(".0", "");
		}
		
		if(temp.contains(".") && temp.endsWith("0")){
			temp = temp.substring(0, temp.length() - 1);
		}
		
		return temp;
	}

	public static String zhekou(int discount) {
		String string = "";
		
		DecimalFormat df=new DecimalFormat("0.0");
		// The int is read in tenths: 85 gives "8.5", 80 gives "8.0", which the ".0" step below
		// cuts to "8", and 100 gives "10".
		string = df.format(discount/10.0);
		
		if(string.contains(".00")){
			string = string.replace(".00", "");
		}
		
		if(string.contains(".0")){
			string = string.replace(".0", "");
		}
		
		if(string.contains(".") && string.endsWith("0")){
			string = string.substring(0, string.length() - 1);
		}
		
		return string;
	}

	public static String div2IntSave2(int dividend, double divisor) {
		// A zero divisor returns "" before any division happens.
		if(divisor==0) return "";
		
		
		String string = "";
		
		DecimalFormat df=new DecimalFormat("0.00");
		// Rounded to two places, then trailing zeros dropped: 10/4 gives "2.50" then "2.5", 10/5
		// gives "2.00" then "2", 10/3 stays "3.33".
		string = df.format(dividend/divisor);
		
		if(string.contains(".00")){
			string = string.replace(".00", "");
		}
		
		if(string.endsWith(".0")){
			string = string.replace(".0", "");
		}
		
		if(string.contains(".") && string.endsWith("0")){
			string = string.substring(0, string.length() - 1);
		}
		return string;
	}
	
	public static String setPhoneXing(String phone) {
		String temp = "";
		if (phone.length() != 11)
			return temp;
		// Keeps the first three and last four of exactly 11 characters: "12345678901" becomes
		// "123****8901"; any other length gives "".
		String last4String = phone.substring(7, phone.length());
		String first3String = phone.substring(0, 3);

		temp = first3String + "****" + last4String;

		return temp;
	}

    /**
     * 密码格式是否正确：不能为空并且长度大于等于6
     */
    public static boolean isPassword(String psw) {
        return !TextUtils.isEmpty(psw) && psw.length() >= 6;
    }

    public static boolean isLoginCount(String count) {
        return !TextUtils.isEmpty(count) && count.length() >= 3;
    }

    /**
     * 用户名格式是否正确：不能为空并且长度大于等于3并且必须含有字母
     */
    public static boolean isLegalUserName(String account) {
        // Matches text with at least one ASCII letter or underscore anywhere, so "123_" passes as
        // well as "ab1".
        return !TextUtils.isEmpty(account) && account.length() >= 3 && account.matches(".*[a-zA-Z_]+.*");

    }

    /**
     * 用户名格式是否正确：不能为空并且长度大于等于3
     */
    public static boolean isLegalAccount(String account) {
        return !TextUtils.isEmpty(account) && account.length() >= 3;
    }

    public static boolean is11Num(String phone) {
        return (phone.length() == 11 && phone.matches("[0-9]{11}"));
    }

    /**
     * 根据Density来转换实际像素
     */
    public final static int dip2px(Context mContext, float dpValue) {
        // The float result is truncated: 10dp at density 2.75 is 27.5 and returns 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, mContext.getResources().getDisplayMetrics());
    }

    /**
     * 32位MD5 小写
     */
    public static String md5(String string) {
        if (string == null) {
            return null;
        }
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(string.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // On hashing failure the input comes back unchanged, so the result is not always a
            // hash.
            return string;
        }
        byte[] byteArray = messageDigest.digest();
        StringBuilder md5StrBuff = new StringBuilder();
        for (int i = 0; i < byteArray.length; i++) {
            // Bytes below 0x10 give one hex digit and get a leading "0", keeping the output at 32
            // lowercase characters, e.g. 0x0A becomes "0a".
            if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
                md5StrBuff.append("0").append(Integer.toHexString(0xFF & byteArray[i]));
            else
                md5StrBuff.append(Integer.toHexString(0xFF & byteArray[i]));
        }
        return md5StrBuff.toString();
    }

    /**
     * 保留小数点位数。
     */
    public final static double digit(double value, int digits) {
        if (digits >= 0) {
            int factor = 1;
            for (int i = 0; i < digits; i++) {
                factor *= 10;
            }
            // Shifts one extra decimal, adds 5 and divides by 10 to round half up: 2.5 with 0
            // digits gives 25+5=30, /10=3, so 3.0; 3.1416 with 2 digits gives 3141+5=3146,
            // /10=314, so 3.14. Negative digits return the value as is.
            return (double) (((long) (factor * value * 10.0) + 5) / 10) / factor;
        } else
            return value;
    }
}
