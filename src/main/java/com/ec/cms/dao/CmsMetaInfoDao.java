/*
 * Reads master and slave form tables, arbitrary tables and uploaded-file rows through an injected
 * ETradeCmsJdbcDao. getMetaInfoList joins each master row to its slave rows and caps the result by
 * row number. The findDataList variants select every column of the table exactly as named, with no
 * "_R" suffix or preview filter, and pass params through unchanged.
 */
package com.ec.cms.dao;

import com.ec.cms.dao.base.ETradeCmsJdbcDao;
import com.tools.page.PageBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 

 * @Title: CmsMetaInfoDao.java 

 * 
 */
public class CmsMetaInfoDao {
	
	ETradeCmsJdbcDao eTradeCmsJdbcDao;

	/**
	 * @return the eTradeCmsJdbcDao
	 */
	public ETradeCmsJdbcDao geteTradeCmsJdbcDao() {
		return eTradeCmsJdbcDao;
	}
	/**
	 * @param eTradeCmsJdbcDao the eTradeCmsJdbcDao to set
	 */
	public void seteTradeCmsJdbcDao(ETradeCmsJdbcDao eTradeCmsJdbcDao) {
		this.eTradeCmsJdbcDao = eTradeCmsJdbcDao;
	}
	
	
	/**
	 * 获取主子表关联 条数数组
	 * @return
	 * @throws Exception
	 */
	public List getMetaInfoList(String masterTable,String slaveTable,List propertyList,List sPropertyList , Map params
			 , int recordNum,String isPreview) throws Exception {
		
		String previewFilter = "";
		//预览
		if("1".equals(isPreview)){
			previewFilter = " and t.is_preview=1 ";
		}else{
			masterTable = masterTable + "_R";
			// Both tables get the suffix together; in preview mode is_preview=1 applies only to
			// master rows.
			slaveTable = slaveTable + "_R";
		}
		
		StringBuffer sql = new StringBuffer(" select * from (SELECT temp.* ,ROWNUM num from ( select t.meta_id ");
		
		int len = propertyList.size();
		HashMap map = null;
		for(int i=0;i<len;i++){
			map = (HashMap)propertyList.get(i);
			String value = map.get("property_code").toString();
			sql.append(",t." + value + " ");
		}		
		int ccLen = sPropertyList.size();
		// Snapshot taken before slave columns are added, so clashes are checked only against
		// master columns.
		String sqlT	= sql.toString();
		for(int i=0;i<ccLen;i++){
			map = (HashMap)sPropertyList.get(i);
			String value = map.get("property_code").toString();
			sql.append(",c." + value + " ");	
			//属性与主表属性名相同的则设别名
			if (sqlT.indexOf("t."+value)>-1){ 
				sql.append(value+"_SLAVE" + " ");
			}
		}		
		
	 	sql.append(" ,t.parent_id,t.column_id,t.sys_createtime ");
		// A left join keeps master rows that have no slave row; a master row with two slave rows
		// appears twice, and both count toward recordNum.
		sql.append("  from  "+masterTable +" t left join "+ slaveTable +" c on t.meta_id=c.parent_id " ).append(" where 1=1 " ).append(previewFilter);
		sql.append(" order by t.sys_createtime desc");
		
		sql.append(") temp) ");
	 	if(recordNum>0){
			// recordNum 10 keeps joined rows 1 to 10 after sorting; zero or less keeps all.
			sql.append(" where  num <"+(recordNum+1));
	 	}
		if(params==null){ params = new HashMap();}
		
		return this.eTradeCmsJdbcDao.findBySql(sql.toString(), params);
	}
	
	

	/**
	 * 获取条数表单
	 * @return
	 * @throws Exception
	 */
	public PageBean findDataList(String tableName, Map params
			,int currentPage , int numPerPage,String isPreview) throws Exception {
		StringBuffer sql = new StringBuffer(" select * from ");
		sql.append(tableName+" t  where 1=1 " );
		return this.eTradeCmsJdbcDao.pagination(currentPage, numPerPage,sql.toString(), params);
	}

	/**
	 * 获取条数<表单
	 * @return
	 * @throws Exception
	 */
	public List findDataList(String tableName, Map params,String isPreview) throws Exception {
		StringBuffer sql = new StringBuffer(" select * from ");
		sql.append(tableName+" t  where 1=1 " );
		return this.eTradeCmsJdbcDao.findBySql(sql.toString(), params);
	}
	public  List<Map <String,Object>> findFileInfoById(   String fundcode)throws Exception
	{
		String sql="select *from TUPLOADFILES t where t.fundcode= ? order by t.dispindex asc ";
		// fundcode is bound as a parameter; files come back in ascending dispindex order.
		return this.eTradeCmsJdbcDao.findBySql(sql,new Object[]{fundcode});
	}
}
