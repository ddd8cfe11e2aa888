package com.ec.cms.service.nocache;

import com.ec.cms.dao.CmsFormDao;
import com.ec.cms.dao.CmsMetaDataDao;
import com.ec.cms.service.FormPropertyService;
import com.tools.page.PageBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class NCMetaDataService {

    CmsMetaDataDao cmsMetaDataDao;

    CmsFormDao cmsFormDao;

    FormPropertyService formPropertyService;

    public void setCmsMetaDataDao(CmsMetaDataDao cmsMetaDataDao) {
        this.cmsMetaDataDao = cmsMetaDataDao;
    }

    public void setCmsFormDao(CmsFormDao cmsFormDao) {
        this.cmsFormDao = cmsFormDao;
    }

    public void setFormPropertyService(FormPropertyService formPropertyService) {
        this.formPropertyService = formPropertyService;
    }

    /**
     * 根据tableName分页
     * @param tableName 表名
     * @param columnId 栏目ID
     * @param parentId 父节点
     * @param currentPage 当前页码
     * @param numPerPage 页大小
     * @return pageBean
     * @throws Exception
     */
    public PageBean getMetaDataPage(String tableName, String columnId, String parentId, int currentPage, int numPerPage, String isPreview) throws Exception {
        Map params = new HashMap();
        if (StringUtils.isNotEmpty(columnId)) {
            params.put("column_id", columnId);
        }
        if (StringUtils.isNotEmpty(parentId)) {
            params.put("parent_id", parentId);
        }
        List propertyList = formPropertyService.getFormProperty("", tableName);
        return cmsMetaDataDao.getMetaDataList(tableName, propertyList, params, currentPage, numPerPage, isPreview);
    }

    /**
     * 根据tableName和params不分页
     *
     * @param tableName 表名
     * @param columnId 栏目ID
     * @param parentId 父节点ID
     * @param isPreview 是否预览
     * @return 数据表集合
     * @throws Exception
     */
    public List getMetaDataList(String tableName, String columnId, String parentId, String isPreview) throws Exception {
        Map params = new HashMap();
        if (StringUtils.isNotEmpty(columnId)) {
            params.put("column_id", columnId);
        }
        if (StringUtils.isNotEmpty(parentId)) {
            params.put("parent_id", parentId);
        }
        //query property
        List propertyList = formPropertyService.getFormProperty("", tableName);
        //query record numbers
        int recordNum = cmsFormDao.findColumnFormRecordNum(columnId, tableName);
        if (recordNum <= 0) {
            recordNum = 999999;
        }
        return cmsMetaDataDao.getMetaDataList(tableName, propertyList, params,recordNum, isPreview);
    }

    /**
     * 根据tableName和params不分页
     * @param tableName 表名
     * @param params  参数
     * @param isPreview 是否预览
     * @return  数据表集合
     * @throws Exception
     */
    public List getMetaDataList(String tableName, Map params, String isPreview) throws Exception {
        String columnId = "";
        if (params.containsKey("column_id")) {
            columnId = params.get("column_id").toString();
        }
        //query property
        List propertyList = formPropertyService.getFormProperty("", tableName);
        //query record numbers
        int recordNum = cmsFormDao.findColumnFormRecordNum(columnId, tableName);
        if (recordNum <= 0) {
            recordNum = 999999;
        }
        return cmsMetaDataDao.getMetaDataList(tableName, propertyList, params, recordNum,isPreview);
    }

    /**
     * 根据tableName和params不分页
     * @param tableName 表名
     * @param params  参数
     * @param isPreview 是否预览
     * @return  数据表集合
     * @throws Exception
     */
    public List getFilterClobDataList(String tableName, Map params, String isPreview) throws Exception {
        String columnId = "";
        if (params.containsKey("column_id")) {
            columnId = params.get("column_id").toString();
        }
        //query property
        List propertyList = formPropertyService.getFormProperty("", tableName);
        //filter clob property
        propertyList = formPropertyService.filterClobProperty(propertyList);
        //query record numbers
        int recordNum = cmsFormDao.findColumnFormRecordNum(columnId, tableName);
        if (recordNum <= 0) {
            recordNum = 999999;
        }
        return cmsMetaDataDao.getMetaDataList(tableName, propertyList, params, recordNum,isPreview);
    }

    /**
     * 根据tableName和params分页
     * @param tableName 表名
     * @param params  参数
     * @param currentPage 当前页码
     * @param numPerPage 页大小
     * @param isPreview 是否预览
     * @return 数据表集合(PageBean)
     * @throws Exception
     */
    public PageBean getFilterClobDataPage(String tableName, Map params, int currentPage, int numPerPage, String isPreview) throws Exception {
        String columnId = "";
        if (params.containsKey("column_id")) {
            columnId = params.get("column_id").toString();
        }
        //query property
        List propertyList = formPropertyService.getFormProperty("", tableName);
        //filter clob property
        propertyList = formPropertyService.filterClobProperty(propertyList);

        return cmsMetaDataDao.getMetaDataList(tableName, propertyList, params, currentPage, numPerPage, isPreview);
    }


    /**
     * 根据id获取单条数据
     * @param tableName    表单名称
     * @param metaId  id
     * @param isPreview 是否预览标志
     * @return  符合条件的 Map
     * @throws Exception
     */
    public Map getMetaById(String tableName, String metaId, String isPreview) throws Exception {
        return cmsMetaDataDao.getMetaById(tableName, metaId, isPreview);
    }


}
