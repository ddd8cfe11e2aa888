/*
 * Reads CMS form data through injected DAOs, first fetching each table's form properties from
 * FormPropertyService and a row cap from CmsFormDao. getMetaInfoList hands a master and a slave
 * table to CmsMetaInfoDao in a single call. getBenifRankingList queries the master rows itself,
 * then runs one slave-table query per row to attach that row's holders. The four collaborators are
 * set only through setters, so they must all be injected before any query method runs.
 */
package com.ec.cms.service.nocache;

import com.ec.cms.dao.CmsFormDao;
import com.ec.cms.dao.CmsMetaDataDao;
import com.ec.cms.dao.CmsMetaInfoDao;
import com.ec.cms.service.FormPropertyService;
import com.tools.page.PageBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class NCMetaInfoService {

    CmsMetaInfoDao cmsMetaInfoDao;

    CmsMetaDataDao cmsMetaDataDao;

    CmsFormDao cmsFormDao;

    FormPropertyService formPropertyService;

    /**
     * 获取主从表关联的信息
     * @param masterTable 主表名
     * @param slaveTable 从表名
     * @param columnId 栏目ID
     * @param params   参数
     * @param isPreview 是否预览
     * @return 符合条件的数据表集合
     * @throws Exception
     */
    public List getMetaInfoList(String masterTable, String slaveTable, String columnId, Map params, String isPreview) throws Exception {
        // The column filter is added only when a map was given; a null params map is passed on to
        // the DAO as it is.
        if (params != null && StringUtils.isNotEmpty(columnId)) {
            params.put("column_id", columnId);
        }
        //query main table property
        List propertyList = formPropertyService.getFormProperty("", masterTable);
        //query sub table property
        List sPropertyList = formPropertyService.getFormProperty("", slaveTable);
        //query record numbers
        int recordNum = cmsFormDao.findColumnFormRecordNum(columnId, slaveTable);
        // The cap comes from the slave table's count for this column; a zero or negative count
        // caps the query at 999999 rows instead, e.g. 0 becomes 999999.
        if (recordNum <= 0) {
            recordNum = 999999;
        }
        return cmsMetaInfoDao.getMetaInfoList(masterTable, slaveTable, propertyList, sPropertyList, params, recordNum, isPreview);

    }

    /**
     * 获取百姓关注排行
     * @param columnId 栏目ID
     * @param isPreview 是否预览
     * @return 符合条件的数据表集合
     * @throws Exception
     */
    public List getBenifRankingList(String columnId, String isPreview) throws Exception {
        List benifRanking = new ArrayList();
        String masterTable = "meta_sypx"; //百姓关注排行
        String slaveTable = "meta_cc";//人员
        Map params = new HashMap();
        // Both the column filter and the code ordering are set only when columnId is given;
        // without it, neither entry is put into params.
        if (StringUtils.isNotEmpty(columnId)) {
            params.put("column_id", columnId);
            params.put("orderBy", " code asc ");
        }
        List propertyList = formPropertyService.getFormProperty("", masterTable);
        List sPropertyList = formPropertyService.getFormProperty("", slaveTable);
        int recordNum = cmsFormDao.findColumnFormRecordNum(columnId, masterTable);
        if (recordNum <= 0) {
            recordNum = 999999;
        }
        // Master rows come from CmsMetaDataDao rather than CmsMetaInfoDao, so the slave rows are
        // joined here in a loop.
        List list = cmsMetaDataDao.getMetaDataList(masterTable, propertyList, params, recordNum, isPreview);

        Map temp = null;
        if (list != null && list.size() > 0) {
            int len = list.size();
            for (int i = 0; i < len; i++) {
                temp = (Map) list.get(i);
                // Every master row must carry META_ID, since calling toString on a missing value
                // throws.
                String metaId = temp.get("META_ID").toString();
                // The same params map is reused for each slave query, so parent_id is overwritten
                // on each pass while column_id and orderBy carry over to the slave table.
                params.put("parent_id", metaId);
                // Each master row map is changed in place to hold its slave rows under holderList,
                // with at most 9999 slave rows per master.
                temp.put("holderList", cmsMetaDataDao.getMetaDataList(slaveTable, sPropertyList, params, 9999, isPreview));
                benifRanking.add(temp);
            }
            return benifRanking;
        }
        // A null or empty master result gives an empty list, never null.
        return benifRanking;


    }

    /**
     * 根据tableName和params查询
     * @param tableName 表名
     * @param params   参数
     * @param isPreview 是否预览
     * @return 符合条件的数据表集合
     * @throws Exception
     */
    public List getDataList(String tableName, Map params, String isPreview) throws Exception {
        return cmsMetaInfoDao.findDataList(tableName, params, isPreview);
    }

    /**
     * 根据tableName和params分页查询
     * @param tableName 表名
     * @param params   参数
     * @param currentPage 当前页
     * @param numPerPage  页大小
     * @param isPreview 是否预览
     * @return 分页的 符合条件的数据表集合
     * @throws Exception
     */
    public PageBean getDataPage(String tableName, Map params, int currentPage, int numPerPage, String isPreview) throws Exception {
        return cmsMetaInfoDao.findDataList(tableName, params, currentPage, numPerPage, isPreview);
    }


    public void setCmsFormDao(CmsFormDao cmsFormDao) {
        this.cmsFormDao = cmsFormDao;
    }

    public void setCmsMetaInfoDao(CmsMetaInfoDao cmsMetaInfoDao) {
        this.cmsMetaInfoDao = cmsMetaInfoDao;
    }

    public void setCmsMetaDataDao(CmsMetaDataDao cmsMetaDataDao) {
        this.cmsMetaDataDao = cmsMetaDataDao;
    }

    public void setFormPropertyService(FormPropertyService formPropertyService) {
        this.formPropertyService = formPropertyService;
    }
}
