/*
 * Writes a form definition for META_CC with two properties, three records for column c1 and three
 * city salary rows to the configured database, then reads page 1 of the records through
 * MetaDataService and a salary ranking through StatisticsAnalysisService, printing both. Each run
 * inserts new rows.
 */
package com.ec.cms;

import com.ec.cms.dao.base.ETradeCmsJdbcDao;
import com.ec.cms.service.MetaDataService;
import com.ec.cms.service.StatisticsAnalysisService;
import com.tools.page.PageBean;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * 示例：写入一个表单、其属性和几条记录，再读出一页数据和城市工资排行
 */
public class Example {

	public static void main(String[] args) throws Exception {
		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("applicationContext.xml");
		ETradeCmsJdbcDao dao = (ETradeCmsJdbcDao) context.getBean("eTradeCmsJdbcDao");

		HashMap<String, Object> form = new HashMap<String, Object>();
		form.put("form_name", "人员");
		form.put("table_name", "META_CC");
		form.put("sys_status", 1);
		form.put("sys_recycleflag", 0);
		// saveNewId stores the map and returns the generated form_id, which links the properties
		// below to this form.
		String formId = dao.saveNewId("cms_form", "form_id", form);
		String[][] properties = { { "姓名", "name", "1" }, { "简介", "content", "5" } };
		for (int i = 0; i < properties.length; i++) {
			HashMap<String, Object> property = new HashMap<String, Object>();
			property.put("form_id", formId);
			property.put("property_name", properties[i][0]);
			property.put("property_code", properties[i][1]);
			// name is type "1" and content type "5"; the tests show filterClobProperty drops
			// type-5 properties.
			property.put("property_type", properties[i][2]);
			// sort_order follows the array index, which fixes the order in which the properties
			// are read back.
			property.put("sort_order", i);
			property.put("sys_status", 1);
			property.put("sys_recycleflag", 0);
			dao.saveNewId("cms_form_property", "property_id", property);
		}
		String[] names = { "张三", "李四", "王五" };
		for (int i = 0; i < names.length; i++) {
			HashMap<String, Object> record = new HashMap<String, Object>();
			record.put("column_id", "c1");
			record.put("name", names[i]);
			record.put("content", names[i] + "的简介");
			// Each record is one second later than the one before, so ordering by creation time is
			// fixed; the tests show newest first.
			record.put("sys_createtime", new Timestamp(System.currentTimeMillis() + i * 1000L));
			// Records go to the _R table, the one the tests show getMetaDataPage reads when the
			// last argument is "0".
			dao.saveNewId("meta_cc_R", "meta_id", record);
		}
		String[][] salaries = { { "上海", "9800" }, { "北京", "10500" }, { "广州", "8600" } };
		for (String[] salary : salaries) {
			// rowid and citycode both take the city name, so a second run inserts the same rowid
			// values again.
			dao.update("insert into tcitysalary (rowid, city, year, citycode, salary) values (?, ?, 2016, ?, ?)",
					new Object[] { salary[0], salary[0], salary[0], salary[1] });
		}

		MetaDataService metaDataService = (MetaDataService) context.getBean("metaDataService");
		// Column c1, no parent filter, page 1 at 2 rows per page, flag "0": the three records give
		// 2 pages and the two newest rows.
		PageBean page = metaDataService.getMetaDataPage("meta_cc", "c1", "", 1, 2, "0");
		System.out.println("page " + page.getCurrentPage() + " of " + page.getTotalPages() + ", " + page.getTotalRows() + " rows:");
		for (Object row : page.getResultList()) {
			Map map = (Map) row;
			System.out.println("  " + map.get("name") + " | " + map.get("content") + " | " + map.get("sys_createtime"));
		}

		StatisticsAnalysisService statistics = (StatisticsAnalysisService) context.getBean("statisticsAnalysisService");
		Map params = new HashMap();
		// orderBy becomes an order by clause rather than a column filter, as parseMap2Sql in
		// JdbcSupportTest shows.
		params.put("orderBy", "t.salary desc");
		System.out.println("city salary ranking:");
		for (Object row : statistics.getCitySaLaryList(params)) {
			Map map = (Map) row;
			System.out.println("  " + map.get("city") + " " + map.get("salary"));
		}
		context.close();
	}
}
