package com.ec.cms.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.ec.cms.CmsTestSupport;

import org.junit.Test;

/**
 * Inserts city salary, house price and children's fee rows and checks each
 * StatisticsAnalysisService list. It covers ordering by orderBy alone, a citycode filter and a
 * null parameter map that returns all rows.
 */
public class StatisticsAnalysisServiceTest extends CmsTestSupport {

	@Test
	public void cityStatistics() throws Exception {
		StatisticsAnalysisService service = bean("statisticsAnalysisService");
		dao.executeBySql("insert into tcitysalary (rowid, city, year, salary) values ('s1', '广州', 2016, 8600), ('s2', '北京', 2016, 10500), ('s3', '上海', 2016, 9800)");
		dao.executeBySql("insert into tcityhouseprice (rowid, city, year, citycode, houseprice) values ('h1', '上海', 2016, '021', 52000), ('h2', '北京', 2016, '010', 60000)");
		dao.executeBySql("insert into tchildrenfee (rowid, city, year, age, fee) values ('f1', '上海', 2016, 6, 30000)");
		// orderBy alone still orders the list
		assertEquals(asList("北京", "上海", "广州"), column(service.getCitySaLaryList(map("orderBy", "salary desc")), "city"));
		assertEquals(asList("h1"), column(service.getCityHousePriceList(map("citycode", "021")), "rowid"));
		assertEquals(asList("上海"), column(service.getChildrenFeeList(null), "city"));
		dao.executeBySql("insert into tcitysalary (rowid, city, year, salary) values ('s4', '深圳', 2016, 11000)");
		// Same parameters as the first query: the fourth city is not counted because the earlier
		// result is served from the cache.
		assertEquals(3, service.getCitySaLaryList(map("orderBy", "salary desc")).size());
	}
}
