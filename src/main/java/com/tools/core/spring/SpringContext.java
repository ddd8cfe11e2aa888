/*
 * Keeps the Spring context in a static field once Spring calls setApplicationContext, so static
 * code can look beans up by name.
 */
package com.tools.core.spring;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 持有spring上下文，按名称取bean
 */
public class SpringContext implements ApplicationContextAware {

	private static ApplicationContext applicationContext;

	public void setApplicationContext(ApplicationContext context) {
		applicationContext = context;
	}

	/**
	 * 按名称取bean
	 * @param name bean名称
	 * @return 未定义则返回null
	 */
	public static Object getBean(String name) {
		// Returns null before the context is set and for an undefined name, so callers get null
		// rather than an exception from getBean.
		if (applicationContext == null || !applicationContext.containsBean(name)) {
			return null;
		}
		return applicationContext.getBean(name);
	}
}
