/*
 * Turns a string into its MD5 digest written as lowercase hex, two characters per byte, so the
 * 16-byte digest becomes 32 characters.
 */
package com.welrazo.comicpi.util;

import java.security.MessageDigest;

public class Md5Util
{
	private final static String[] strDigits =
	{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

	// 返回形式为数字跟字符串
	private static String byteToArrayString(byte bByte)
	{
		// Java bytes are signed, so 256 is added to negative ones. E.g. -86 becomes 170, which
		// splits into 10 and 10, giving "aa".
		int iRet = bByte;
		if (iRet < 0)
		{
			iRet += 256;
		}
		int iD1 = iRet / 16;
		int iD2 = iRet % 16;
		return strDigits[iD1] + strDigits[iD2];
	}

	// 转换字节数组为16进制字串
	public static String toHex(byte[] b)
	{
		StringBuffer resultSb = new StringBuffer();
		for (int i = 0; i < b.length; i++)
		{
			resultSb.append(byteToArrayString(b[i]));
		}
		return resultSb.toString();
	}

	public static String md5(String strObj)
	{
		String resultString = null;
		try
		{

			resultString = new String(strObj);
			MessageDigest md = MessageDigest.getInstance("MD5");
			// md.digest() 该函数返回值为存放哈希值结果的byte数组
			resultString = toHex(md.digest(resultString.getBytes()));
		}
		catch (Exception ex)
		{

		}

		// A null input makes the copy throw, so null is returned. A failure after the copy returns
		// the unhashed input.
		return resultString;
	}

}
