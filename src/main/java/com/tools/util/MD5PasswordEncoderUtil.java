package com.tools.util;

import org.springframework.security.authentication.encoding.Md5PasswordEncoder;

/**
 * 有关MD5加密算法的辅助类
 */
public class MD5PasswordEncoderUtil {

	/**
	 * 获得加密后的密码
	 * @param password 原密码
	 * @param salt 用户名或者其它扩充因子
	 * @return 加密后的密码
	 */
	public final static String encode(String password, String salt) {
		Md5PasswordEncoder md5 = new Md5PasswordEncoder();
		md5.setEncodeHashAsBase64(false);
		return md5.encodePassword(password, salt);
	}

	/**
	 * 验证密码
	 * @param encPass 加密后的密码
	 * @param password 原密码
	 * @param salt 用户名或者其它扩充因子
	 * @return 加密密码与(原密码+扩充因子)加密后的密码是否相等
	 */
	public final static boolean valid(String encPass, String password,
			String salt) {
		Md5PasswordEncoder md5 = new Md5PasswordEncoder();
		md5.setEncodeHashAsBase64(false);
		return md5.isPasswordValid(encPass, password, salt);
	}
	
	public static void main(String[] args) {
		String encPwd = MD5PasswordEncoderUtil.encode("123456", "");
		System.out.println(encPwd);
	}

}
