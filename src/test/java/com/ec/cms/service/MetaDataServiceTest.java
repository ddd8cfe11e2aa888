package com.ec.cms.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.ec.cms.CmsTestSupport;
import com.tools.page.PageBean;
import com.tools.util.CacheCenter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Exercises MetaDataService and FormPropertyService against rows that data() inserts once for the
 * whole class. These are form definitions for meta_cc and meta_sypx, three published meta_cc_R
 * records and two meta_cc preview records under column c1, a c1 cap of 2 rows, and three articles.
 * All tests share these rows and the services' caches. The test that adds rows uses its own table
 * and column (meta_sypx, c5).
 */
public class MetaDataServiceTest extends CmsTestSupport {
	static MetaDataService service;
	static FormPropertyService properties;
	/**
	 * Generated meta_ids that the assertions compare result columns against.
	 */
	static String r1, r2, r3, v1;

	@BeforeClass
	public static void data() throws Exception {
		service = bean("metaDataService");
		properties = bean("formPropertyService");
		// meta_cc gets name (type 1) then content (type 5). form() inserts the properties last
		// first, so only the sort order can return them as name, content.
		form("meta_cc", "name", 1, "content", 5);
		form("meta_sypx", "code", 1, "name", 1);
		// A second META_CC form whose extra properties are inactive (sys_status 0) or recycled
		// (sys_recycleflag 1); formProperty expects only name and content, so both must be left
		// out.
		String formId = insert("cms_form", "form_id", "table_name", "META_CC", "sys_status", 1, "sys_recycleflag", 0);
		insert("cms_form_property", "property_id", "form_id", formId, "property_code", "off", "sys_status", 0, "sys_recycleflag", 0);
		insert("cms_form_property", "property_id", "form_id", formId, "property_code", "gone", "sys_status", 1, "sys_recycleflag", 1);
		// r1 to r3 are one second apart, so newest first gives r3, r2, r1; r3's different parent
		// lets the p1 filter leave r2 and r1.
		r1 = insert("meta_cc_R", "meta_id", "column_id", "c1", "parent_id", "p1", "name", "r1", "content", "text r1", "sys_createtime", time(1));
		r2 = insert("meta_cc_R", "meta_id", "column_id", "c1", "parent_id", "p1", "name", "r2", "content", "text r2", "sys_createtime", time(2));
		r3 = insert("meta_cc_R", "meta_id", "column_id", "c1", "parent_id", "p2", "name", "r3", "content", "text r3", "sys_createtime", time(3));
		// Preview rows go in meta_cc, not meta_cc_R; only v1 has is_preview 1, and metaDataPage
		// expects flag "1" to return v1 alone.
		v1 = insert("meta_cc", "meta_id", "column_id", "c1", "name", "v1", "is_preview", 1, "sys_createtime", time(4));
		insert("meta_cc", "meta_id", "column_id", "c1", "name", "v0", "is_preview", 0, "sys_createtime", time(5));
		// record_num 2 caps list queries for column c1 at two rows; a null key name inserts the
		// row as given.
		insert("cms_column_form", null, "column_id", "c1", "table_name", "META_CC", "record_num", 2);
		insert("article_r", null, "articleid", "a1", "catalogid", "k1", "title", "t1", "operatordate", time(1));
		insert("article_r", null, "articleid", "a2", "catalogid", "k1", "title", "t2", "operatordate", time(2));
		insert("article_r", null, "articleid", "a3", "catalogid", "k2", "title", "t3", "operatordate", time(3));
		// Only a1 has a row in article, which counter() increments.
		insert("article", null, "articleid", "a1", "counter", 0);
	}

	@Test
	public void formProperty() throws Exception {
		List list = properties.getFormProperty("", "meta_cc");
		assertEquals(asList("name", "content"), column(list, "property_code"));
		// The property list is cached under CACHE_FORM_PROPERTY_ plus the table name in cache
		// index 4, and that same instance is returned.
		assertSame(list, CacheCenter.getInstance().get("CACHE_FORM_PROPERTY_meta_cc", 4));
		assertEquals(asList("name"), column(properties.filterClobProperty(list), "property_code"));
	}

	@Test
	public void consecutiveClobRowsFilteredAndGivenListKept() throws Exception {
		// Two adjacent type-5 rows check that dropping one doesn't skip the next; the size check
		// below shows the given list is left unchanged.
		List list = new ArrayList(asList(map("PROPERTY_TYPE", 1), map("PROPERTY_TYPE", 5), map("PROPERTY_TYPE", 5), map("PROPERTY_TYPE", 2)));
		assertEquals(asList(1, 2), column(properties.filterClobProperty(list), "PROPERTY_TYPE"));
		assertEquals(4, list.size());
	}

	@Test
	public void metaDataPage() throws Exception {
		PageBean page = service.getMetaDataPage("meta_cc", "c1", "", 1, 2, "0");
		// totalRows counts all three published c1 rows even though the page holds only 2.
		assertEquals(3, page.getTotalRows());
		assertEquals(asList(r3, r2), column(page.getResultList(), "meta_id"));
		assertEquals(asList(r3, r2, r1), column(service.getMetaDataPage("meta_cc", "c1", "", 1, 3, "0").getResultList(), "meta_id"));
		assertEquals(asList(r2, r1), column(service.getMetaDataPage("meta_cc", "c1", "p1", 1, 10, "0").getResultList(), "meta_id"));
		// Flag "1" reads preview rows instead: v1, while v0 with is_preview 0 is left out.
		assertEquals(asList(v1), column(service.getMetaDataPage("meta_cc", "c1", "", 1, 10, "1").getResultList(), "meta_id"));
	}

	@Test
	public void publishedPagesCachedPreviewPagesNot() throws Exception {
		insert("meta_sypx_R", "meta_id", "column_id", "c5", "code", "1", "sys_createtime", time(1));
		insert("meta_sypx", "meta_id", "column_id", "c5", "code", "1", "is_preview", 1, "sys_createtime", time(1));
		// Both flags see the first row before the second pair is inserted.
		assertEquals(1, service.getMetaDataPage("meta_sypx", "c5", "", 1, 10, "0").getTotalRows());
		assertEquals(1, service.getMetaDataPage("meta_sypx", "c5", "", 1, 10, "1").getTotalRows());
		insert("meta_sypx_R", "meta_id", "column_id", "c5", "code", "2", "sys_createtime", time(2));
		insert("meta_sypx", "meta_id", "column_id", "c5", "code", "2", "is_preview", 1, "sys_createtime", time(2));
		// The flag "0" page still reports 1 row because it comes from the cache, while flag "1"
		// sees 2, so preview pages are not cached.
		assertEquals(1, service.getMetaDataPage("meta_sypx", "c5", "", 1, 10, "0").getTotalRows());
		assertEquals(2, service.getMetaDataPage("meta_sypx", "c5", "", 1, 10, "1").getTotalRows());
	}

	@Test
	public void metaDataListCappedByRecordNumOrNot() throws Exception {
		// The c1 cap of 2 leaves the two newest rows.
		assertEquals(asList(r3, r2), column(service.getMetaDataList("meta_cc", "c1", "", "0"), "meta_id"));
		// no column: no record_num, so every p1 row, though the c1 cap of 2 would leave only r2
		assertEquals(asList(r2, r1), column(service.getMetaDataList("meta_cc", map("parent_id", "p1"), "0"), "meta_id"));
	}

	@Test
	public void filterClobData() throws Exception {
		// A filter map instead of a column id; the list holds only the two newest rows, while the
		// page below counts all three.
		List list = service.getFilterClobDataList("meta_cc", map("column_id", "c1"), "0");
		assertEquals(asList("r3", "r2"), column(list, "name"));
		// content is type 5, so it is removed from each row.
		assertFalse(((Map) list.get(0)).containsKey("content"));
		PageBean page = service.getFilterClobDataPage("meta_cc", map("column_id", "c1"), 1, 10, "0");
		assertEquals(3, page.getTotalRows());
		assertFalse(((Map) page.getResultList().get(0)).containsKey("content"));
		assertEquals(1, service.getFilterClobDataPage("meta_cc", map("column_id", "c1"), 1, 1, "0").getResultList().size());
		// getMetaDataList keeps the type-5 column that the filtered variants drop.
		assertEquals(asList("text r3"), column(service.getMetaDataList("meta_cc", map("parent_id", "p2"), "0"), "content"));
	}

	@Test
	public void metaById() throws Exception {
		assertEquals("r1", service.getMetaById("meta_cc", r1, "0").get("name"));
		// v1 exists only in the preview table, so flag "1" finds it and flag "0" returns null.
		assertEquals("v1", service.getMetaById("meta_cc", v1, "1").get("name"));
		assertNull(service.getMetaById("meta_cc", v1, "0"));
	}

	@Test
	public void articles() throws Exception {
		// Articles in catalog k1 come newest operatordate first; a page size of 1 leaves only a2.
		assertEquals(asList("a2", "a1"), column(service.getArticleDataPage("k1", map(), 1, 10, "0").getResultList(), "articleid"));
		assertEquals(asList("a2"), column(service.getArticleDataPage("k1", map(), 1, 1, "0").getResultList(), "articleid"));
		assertEquals(asList("a2", "a1"), column(service.getArticleData("k1", map(), "0"), "articleid"));
		assertEquals("t3", service.getArticleById("a3", "0").get("title"));
	}

	@Test
	public void counter() throws Exception {
		// Returns the number of rows updated, and a1's counter goes from 0 to 1.
		assertEquals(1, service.updateCounterById("a1"));
		assertEquals(1, ((Number) dao.findById("article", "articleid", "a1").get("counter")).intValue());
	}
}
