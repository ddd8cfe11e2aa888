package com.ec.cms;

import com.ec.cms.dao.base.ETradeCmsJdbcDao;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Loads applicationContext.xml once a JVM (surefire forks one a test class) and puts rows in
 * through the context's JdbcSupport.
 */
public abstract class CmsTestSupport {
	protected static ClassPathXmlApplicationContext context;
	protected static ETradeCmsJdbcDao dao;

	@BeforeClass
	public static void startContext() {
		context = new ClassPathXmlApplicationContext("applicationContext.xml");
		dao = bean("eTradeCmsJdbcDao");
	}

	@SuppressWarnings("unchecked")
	protected static <T> T bean(String name) {
		return (T) context.getBean(name);
	}

	protected static HashMap<String, Object> map(Object... keyValues) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		for (int i = 0; i < keyValues.length; i += 2) {
			map.put((String) keyValues[i], keyValues[i + 1]);
		}
		return map;
	}

	/** a row put in with saveNewId; keyName null keeps the row's own key */
	protected static String insert(String table, String keyName, Object... keyValues) throws Exception {
		return dao.saveNewId(table, keyName, map(keyValues));
	}

	protected static Timestamp time(int seconds) {
		return new Timestamp(Timestamp.valueOf("2016-05-01 10:00:00").getTime() + seconds * 1000L);
	}

	/** a form of the table with properties (code, type) in sort order, put in last first */
	protected static void form(String table, Object... codeTypes) throws Exception {
		String formId = insert("cms_form", "form_id", "table_name", table.toUpperCase(), "sys_status", 1, "sys_recycleflag", 0);
		for (int i = codeTypes.length - 2; i >= 0; i -= 2) {
			insert("cms_form_property", "property_id", "form_id", formId, "property_code", codeTypes[i],
					"property_type", codeTypes[i + 1], "sort_order", i, "sys_status", 1, "sys_recycleflag", 0);
		}
	}

	/** one column's values of each row */
	protected static List<Object> column(List rows, String name) {
		List<Object> values = new ArrayList<Object>();
		for (Object row : rows) {
			values.add(((Map) row).get(name));
		}
		return values;
	}
}
