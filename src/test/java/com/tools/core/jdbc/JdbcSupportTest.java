package com.tools.core.jdbc;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.ec.cms.CmsTestSupport;
import com.tools.page.PageBean;
import com.tools.page.Pagination;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;

/**
 * Tests the JdbcSupport DAO methods: inserts with generated or given keys, updates, finds and
 * deletes, and paging through PageBean and Pagination. It also covers calling a bean method or
 * stored procedure by name and the SQL that JdbcHelp and combineFilter build from parameter maps.
 * It runs on the context's database, which accepts H2's CREATE ALIAS.
 */
public class JdbcSupportTest extends CmsTestSupport {

	/** a row bean for findById and findAll */
	public static class Article {
		/**
		 * Set through setTitle when findById or findAll maps rows to this class by name.
		 */
		String title;

		public void setTitle(String title) {
			this.title = title;
		}
	}

	/**
	 * Counts runs of touch; static because the alias points H2 at the static method.
	 */
	static int procedureCalls;

	/** the procedure that getCall runs, as an H2 alias */
	public static void touch() {
		procedureCalls++;
	}

	@Test
	public void insertUpdateDeleteFind() throws Exception {
		// Three ways to get a generated key: a key-name argument, a primary_key entry in the map,
		// and a key name plus a sequence name. All three rows go into catalog j1, so the count
		// below is 3.
		String id = dao.saveNewId("article", "articleid", map("title", "a", "catalogid", "j1"));
		String id2 = dao.saveNewId("article", map("primary_key", "articleid", "title", "b", "catalogid", "j1"));
		dao.saveNewId("article", map("title", "c", "catalogid", "j1"), "articleid", "seq_article");
		dao.save("article", map("articleid", "s1", "title", "s1", "catalogid", "j2"));
		// s1 to s3 use given keys in catalog j2, which updateBySql then marks topflag 1.
		dao.saveAll("article", asList(map("articleid", "s2", "catalogid", "j2"), map("articleid", "s3", "catalogid", "j2")));
		assertEquals(3, dao.count("select count(*) from article where catalogid=?", new Object[] { "j1" }));
		assertEquals(3, dao.update("update article set counter=? where catalogid=?", new Object[] { 5, "j1" }));
		assertEquals(3, dao.updateBySql("update article set topflag=1 where catalogid='j2'"));
		// One statement per parameter array; the result 2 is the total number of rows changed.
		assertEquals(2, dao.updateAll("update article set title=? where articleid=?", asList(new Object[] { "t2", "s2" }, new Object[] { "t3", "s3" })));
		dao.updateByMap("article", "articleid", map("articleid", id, "title", "x"));
		assertEquals("x", ((Article) dao.findById("article", "articleid", id, Article.class.getName())).title);
		// id2's counter is 5 from the update on catalog j1.
		assertEquals(5, ((Number) dao.findById("article", "articleid", id2).get("counter")).intValue());
		assertEquals(3, dao.findBySql("select * from article where catalogid=?", new Object[] { "j1" }).size());
		// The map adds a topflag filter and an order: only the j2 rows qualify, sorted by title
		// t3, t2, s1.
		assertEquals(asList("t3", "t2", "s1"), column(dao.findBySql("select * from article t where 1=1", map("topflag", 1, "orderBy", "title desc")), "title"));
		// Six rows: three in j1 plus s1, s2 and s3.
		assertEquals(6, dao.findAll("article").size());
		assertEquals(6, dao.findAll("article", Article.class.getName()).size());
		assertEquals("b", dao.queryForMap("select title from article where articleid=?", new Object[] { id2 }).get("title"));
		assertEquals(1, dao.deleteById("article", "articleid", id));
		assertEquals(1, dao.deleteBySql("delete from article where articleid=?", new Object[] { id2 }));
		// The map filter is joined to the where 1=1 clause and removes the row titled c.
		assertEquals(1, dao.deleteBySql("delete from article where 1=1", map("title", "c")));
		// The in-list is used as given, quotes included.
		assertEquals(2, dao.deleteWithIn("article", "articleid", "'s1','s2'"));
		assertEquals(1, dao.deleteAll("article", "articleid", new String[] { "s3" }));
		dao.executeBySql("insert into article (articleid) values ('e1')");
		// Every earlier row is deleted, so only e1 remains.
		assertEquals(asList("e1"), column(dao.findAll("article"), "articleid"));
	}

	@Test
	public void uuidKeysAndQuotedValues() throws Exception {
		String id = dao.saveNewId("article_r", "articleid", map("title", "it's"));
		// article_r keys are generated UUID strings, checked by parsing and printing one back; the
		// title with a quote is stored as given.
		assertEquals(id, UUID.fromString(id).toString());
		// primary_key with no key value also makes save generate a UUID.
		dao.save("article_r", map("primary_key", "articleid", "title", "uuid"));
		UUID.fromString((String) dao.queryForMap("select articleid from article_r where title=?", new Object[] { "uuid" }).get("articleid"));
		dao.save("article_r", map("articleid", "o'k", "title", "q"));
		dao.save("article_r", map("articleid", "p", "title", "q"));
		// The quote in both the key and the value must be escaped in the built update for the row
		// to be found.
		dao.updateByMap("article_r", "articleid", map("articleid", "o'k", "title", "it's"));
		assertEquals("it's", dao.findById("article_r", "articleid", "o'k").get("title"));
		// A missing id gives null, not an exception.
		assertNull(dao.findById("article_r", "articleid", "none"));
		assertEquals(2, dao.deleteWithIn("article_r", "articleid", "'o''k', 'p'"));
		assertEquals(1, dao.deleteById("article_r", "articleid", id));
	}

	@Test
	public void pagination() throws Exception {
		dao.executeBySql("insert into tcitysalary (rowid, city, year, salary) values ('1', 'a', 2016, 1), ('2', 'b', 2016, 2), ('3', 'c', 2016, 3), ('4', 'd', 2016, 4), ('5', 'e', 2017, 5)");
		// Year 2016 leaves four rows ordered by salary; page 2 at 2 per page gives c and d.
		PageBean page = dao.pagination(2, 2, "select city from tcitysalary t where 1=1", map("year", 2016, "orderBy", "salary"));
		assertEquals(4, page.getTotalRows());
		assertEquals(2, page.getTotalPages());
		assertEquals(asList("c", "d"), column(page.getResultList(), "city"));
	}

	@Test
	public void lastPartialPageWholeTableAndNoRows() throws Exception {
		dao.executeBySql("insert into tchildrenfee (rowid, city, age) values ('1', 'a', 1), ('2', 'b', 2), ('3', 'c', 3), ('4', 'd', 4), ('5', 'e', 5)");
		String sql = "select city from tchildrenfee where age < ? order by age";
		// Page 3 at 2 per page over 5 rows: 3 pages, startIndex 4, lastIndex min(6, 5) = 5, and
		// only e.
		PageBean page = dao.pagination(3, 2, sql, new Object[] { 9 });
		assertEquals(3, page.getTotalPages());
		assertEquals(4, page.getStartIndex());
		assertEquals(5, page.getLastIndex());
		assertEquals(asList("e"), column(page.getResultList(), "city"));
		Pagination pagination = new Pagination();
		// A page size of 0 with no parameters returns all 5 rows on one page.
		pagination.query("select city from tchildrenfee order by age", 1, 0, dao.getJdbcTemplate(), null);
		assertEquals(5, pagination.getPageBean().getResultList().size());
		assertEquals(asList("a", "b", "c", "d", "e"), column(pagination.getPageBeanList(sql, new Object[] { 9 }), "city"));
		// No matching rows gives null instead of an empty page.
		assertNull(dao.pagination(1, 2, sql, new Object[] { 0 }));
	}

	@Test
	public void callBeanMethodByName() throws Exception {
		dao.executeBySql("insert into tcitysalary (rowid, city, year, salary) values ('9', 'z', 2020, 1)");
		HashMap param = map("year", 2020);
		// The map is passed to the named bean's method, so year 2020 leaves only z.
		assertEquals(asList("z"), column((List) dao.callfunc("statisticsAnalysisService", "getCitySaLaryList", param), "city"));
		try {
			dao.callfunc("nobody", "getCitySaLaryList", param);
			fail();
		} catch (Exception e) {
			// An undefined bean name fails with this message.
			assertEquals("nobody尚未实例化", e.getMessage());
		}
		try {
			dao.callfunc("statisticsAnalysisService", "getCitySaLaryList", map("nosuchcolumn", 1));
			fail();
		} catch (Exception e) {
			// A database error from the called method reaches the caller; H2 names the unknown
			// column in upper case.
			assertTrue(e.getMessage(), e.getMessage().contains("NOSUCHCOLUMN"));
		}
	}

	@Test
	public void storedProcedure() throws Exception {
		// Makes touch callable as an H2 procedure.
		dao.executeBySql("CREATE ALIAS touch FOR \"" + JdbcSupportTest.class.getName() + ".touch\"");
		dao.getCall(null, "touch", new HashMap());
		assertEquals(1, procedureCalls);
		try {
			dao.getCall(null, "nosuchprocedure", new HashMap());
			fail();
		} catch (Exception e) {
			// A procedure that can't be called fails with this message.
			assertEquals("调用nosuchprocedure失败", e.getMessage());
		}
	}

	@Test
	public void sqlFromMap() {
		// Null values are skipped and single quotes are doubled.
		assertEquals("insert into t(a) values ('it''s')", JdbcHelp.getSqlFormMap("t", map("a", "it's", "b", null)));
		Map param = map("city", "a,b", "orderBy", "salary desc");
		Map sql = JdbcHelp.parseMap2Sql(param);
		// Each comma-separated value gets its own placeholder in an or group; orderBy becomes the
		// order by clause and is removed from the caller's map.
		assertEquals("  (city=? or city=? )  order by salary desc", sql.get("sql"));
		assertArrayEquals(new Object[] { "a", "b" }, (Object[]) sql.get("value"));
		assertFalse(param.containsKey("orderBy"));
		try {
			// Names containing a space are rejected with IllegalArgumentException, whether in
			// orderBy, a filter key or an insert column.
			JdbcHelp.parseMap2Sql(map("orderBy", "city name"));
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			JdbcHelp.parseMap2Sql(map("city name", "a"));
			fail();
		} catch (IllegalArgumentException e) {
		}
		try {
			JdbcHelp.getSqlFormMap("t", map("city name", "a"));
			fail();
		} catch (IllegalArgumentException e) {
		}
		// With no where in the query, the filter is added after a new where.
		assertEquals("select * from t where a=?", dao.combineFilter("select * from t", "a=?"));
	}

	@Test
	public void filterJoinedToWhereOrNot() {
		// With a where, a filter is joined with and, an order-by-only filter is appended without
		// and, and a blank filter is ignored.
		assertEquals("select * from t where 1=1 and  a=? ", dao.combineFilter("select * from t where 1=1", "a=? "));
		assertEquals("select * from t where 1=1  order by a", dao.combineFilter("select * from t where 1=1", " order by a"));
		assertEquals("select * from t", dao.combineFilter("select * from t", " "));
		assertEquals("select * from t  order by a", dao.combineFilter("select * from t", " order by a"));
	}
}
