package com.tools.util;

import java.lang.reflect.Method;

/**
 * 反射调用工具
 */
public class ClassUtil {

	/**
	 * 调用对象中参数可接收param的同名公共方法
	 * <p>方法本身抛出的异常作为InvocationTargetException的cause抛出</p>
	 * @param obj 对象
	 * @param methodName 方法名
	 * @param param 参数
	 * @return 方法的返回值
	 */
	public static Object invokeMethod(Object obj, String methodName, Object param) throws Exception {
		for (Method method : obj.getClass().getMethods()) {
			Class[] types = method.getParameterTypes();
			if (method.getName().equals(methodName) && types.length == 1
					&& (param == null || types[0].isInstance(param))) {
				return method.invoke(obj, param);
			}
		}
		throw new Exception(methodName, new NoSuchMethodException(obj.getClass().getName() + "." + methodName));
	}
}
