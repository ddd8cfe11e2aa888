/*
 * Looks up string values in Java resource bundles, either from one bundle loaded when an instance
 * is built or from a named bundle on each static call; lookups return null instead of throwing.
 */
package com.tools.util;

import java.util.ResourceBundle;

/**
 * 配置文件读取ResourceBundle
 */
public class ConfigBundle {

	private ResourceBundle bundle;

	/**
	 * constructor
	 * 
	 * @param conf
	 */
	public ConfigBundle(String conf) {
		// getBundle throws when conf is not found, so construction fails.
		bundle = ResourceBundle.getBundle(conf);
	}

	/**
	 * 根据键从配置文件中取该建属性的中文字符串
	 * 
	 * @param key
	 *            键
	 * @return 中文字符串
	 */
	public static String getString(String conf, String key) {
		String value = null;
		try {
			// A missing bundle or a missing key both land in the catch and yield null.
			value = getResourceBundle(conf).getString(key);
		} catch (Exception e) {
			return null;
		}
		return value;
	}

	/**
	 * 根据键从配置文件中取该建属性的中文字符串
	 * 
	 * @param key
	 *            键
	 * @return 中文字符串
	 */
	public String getString(String key) {
		String value = null;
		try {
			if (bundle != null) {
				value = bundle.getString(key);
			}
		} catch (Exception e) {
			return null;
		}
		return value;
	}

	/**
	 * 取名为conf的资源文件，ResourceBundle按名称缓存已读过的文件
	 * 
	 * @return ResourceBundle
	 */
	private static ResourceBundle getResourceBundle(String conf) {
		return ResourceBundle.getBundle(conf);
	}

	public static void main(String[] args) {
		System.out.println(ConfigBundle.getString(
				"com.tools.core.mail.mail", "smtp.host"));
	}
}
