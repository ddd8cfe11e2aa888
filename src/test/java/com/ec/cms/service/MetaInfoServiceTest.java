package com.ec.cms.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import com.ec.cms.CmsTestSupport;
import com.ec.cms.service.nocache.NCMetaDataService;
import com.ec.cms.service.nocache.NCMetaInfoService;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Exercises MetaInfoService's master/slave queries, ranking groups, queries on any table and file
 * export, plus the uncached NC services. data() inserts the shared rows once: two meta_sypx_R
 * masters under column c9 and three meta_cc_R slaves (two under m1, one under m2). It also sets a
 * c9 cap of 2, adds three city salaries and adds one uploaded file for fund F1.
 */
public class MetaInfoServiceTest extends CmsTestSupport {
	static MetaInfoService service;
	static String m1, m2;

	/**
	 * Each test gets a fresh folder, so files exported by one test are absent in the next.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@BeforeClass
	public static void data() throws Exception {
		service = bean("metaInfoService");
		form("meta_sypx", "code", 1, "name", 1);
		form("meta_cc", "name", 1, "content", 5);
		m1 = insert("meta_sypx_R", "meta_id", "column_id", "c9", "code", "01", "name", "m1", "sys_createtime", time(1));
		m2 = insert("meta_sypx_R", "meta_id", "column_id", "c9", "code", "02", "name", "m2", "sys_createtime", time(2));
		// Slave rows point to their master through parent_id, which holds the master's meta_id.
		insert("meta_cc_R", "meta_id", "column_id", "c9", "parent_id", m1, "name", "h1", "content", "x", "sys_createtime", time(1));
		insert("meta_cc_R", "meta_id", "column_id", "c9", "parent_id", m1, "name", "h2", "content", "x", "sys_createtime", time(2));
		insert("meta_cc_R", "meta_id", "column_id", "c9", "parent_id", m2, "name", "h3", "content", "x", "sys_createtime", time(3));
		insert("cms_column_form", null, "column_id", "c9", "table_name", "META_CC", "record_num", 2);
		for (String city : new String[] { "上海", "北京", "广州" }) {
			insert("tcitysalary", null, "city", city, "year", 2016, "salary", 1);
		}
		// capitalFile expects the export name to be the upload time's digits, an underscore,
		// fileid 17 and the filetype pdf.
		insert("tuploadfiles", null, "fileid", 17, "fundcode", "F1", "filetype", "pdf", "filecontent", new byte[] { 1, 2, 3 },
				"filedispname", "招募书", "uploadtime", time(0));
	}

	@Test
	public void masterWithSlaveRows() throws Exception {
		// three joined rows, capped by the slave table's record_num of 2
		List list = service.getMetaInfoList("meta_sypx", "meta_cc", "c9", null, "0");
		// Three joined rows are capped by META_CC's record_num of 2 for c9.
		assertEquals(2, list.size());
		assertEquals("m2", ((Map) list.get(0)).get("name"));
		// Slave columns come back upper-cased with a _SLAVE suffix; the newest row is m2's h3.
		assertEquals("h3", ((Map) list.get(0)).get("NAME_SLAVE"));
	}

	@Test
	public void benifRanking() throws Exception {
		List list = service.getBenifRankingList("c9", "0");
		// Masters come back by code, each with its slaves in holderList: m1 has h1 and h2, m2 has
		// only h3.
		assertEquals(asList("01", "02"), column(list, "code"));
		assertEquals(2, ((List) ((Map) list.get(0)).get("holderList")).size());
		assertEquals(asList("h3"), column((List) ((Map) list.get(1)).get("holderList"), "name"));
	}

	@Test
	public void anyTable() throws Exception {
		// A comma in a value matches any of the listed values (city=? or city=?), and orderBy city
		// desc sorts the result.
		assertEquals(asList("北京", "上海"), column(service.getDataList("tcitysalary", map("city", "上海,北京", "orderBy", "city desc"), "0"), "city"));
		// Page 2 of size 2 still reports all 3 matching rows in totalRows.
		assertEquals(3, service.getDataPage("tcitysalary", map("year", "2016"), 2, 2, "0").getTotalRows());
		// a null value sets no filter
		assertEquals(3, service.getDataList("tcitysalary", map("city", null, "year", "2016"), "0").size());
		// the page size is part of the cached page's key
		assertEquals(2, service.getDataPage("tcitysalary", map("year", "2016"), 1, 2, "0").getResultList().size());
		assertEquals(3, service.getDataPage("tcitysalary", map("year", "2016"), 1, 3, "0").getResultList().size());
	}

	@Test
	public void capitalFile() throws Exception {
		String path = folder.getRoot().getPath() + "/";
		// Writes each F1 file's bytes to path plus the generated filename and returns the name and
		// display name.
		List<Map<String, Object>> list = service.findCapitalFile(path, "F1");
		assertEquals("20160501100000_17.pdf", list.get(0).get("filename"));
		assertEquals("招募书", list.get(0).get("filedispname"));
		File file = new File(path + "20160501100000_17.pdf");
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(file.toPath()));
	}

	@Test
	public void capitalFileKeptAndNoneForFundWithout() throws Exception {
		File file = folder.newFile("20160501100000_17.pdf");
		service.findCapitalFile(folder.getRoot().getPath() + "/", "F1");
		// An existing file with that name is left as it is (length stays 0); a fund with no files
		// gives null.
		assertEquals(0, file.length());
		assertNull(service.findCapitalFile(folder.getRoot().getPath() + "/", "F2"));
	}

	@Test
	public void withoutCache() throws Exception {
		// Uncached services: after a second insert, counts go from 1 to 2 at once.
		NCMetaDataService data = bean("nCMetaDataService");
		NCMetaInfoService info = bean("nCMetaInfoService");
		String id = insert("meta_cc_R", "meta_id", "column_id", "c8", "name", "n1", "content", "x", "sys_createtime", time(0));
		assertEquals(1, data.getMetaDataPage("meta_cc", "c8", "", 1, 10, "0").getTotalRows());
		assertEquals(1, info.getDataPage("meta_cc_R", map("column_id", "c8"), 1, 10, "0").getTotalRows());
		insert("meta_cc_R", "meta_id", "column_id", "c8", "name", "n2", "content", "x", "sys_createtime", time(0));
		assertEquals(2, data.getMetaDataPage("meta_cc", "c8", "", 1, 10, "0").getTotalRows());
		assertEquals(2, info.getDataPage("meta_cc_R", map("column_id", "c8"), 1, 10, "0").getTotalRows());
		assertEquals(2, data.getMetaDataList("meta_cc", "c8", "", "0").size());
		assertEquals(2, info.getDataList("meta_cc_R", map("column_id", "c8"), "0").size());
		assertFalse(((Map) data.getFilterClobDataList("meta_cc", map("column_id", "c8"), "0").get(0)).containsKey("content"));
		assertFalse(((Map) data.getFilterClobDataPage("meta_cc", map("column_id", "c8"), 1, 10, "0").getResultList().get(0)).containsKey("content"));
		assertEquals(2, data.getMetaDataList("meta_cc", map("column_id", "c8"), "0").size());
		assertEquals("n1", data.getMetaById("meta_cc", id, "0").get("name"));
		// The c9 cap of 2 also applies without the cache.
		assertEquals(2, info.getMetaInfoList("meta_sypx", "meta_cc", "c9", map(), "0").size());
		assertEquals(asList("01", "02"), column(info.getBenifRankingList("c9", "0"), "code"));
	}
}
