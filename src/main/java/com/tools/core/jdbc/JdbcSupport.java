/*
 * Wraps a Spring JdbcTemplate with helpers that insert rows from maps, update and delete by SQL or
 * by a key column, query into maps, beans or pages, call stored procedures and invoke named Spring
 * beans. setDataSource also builds the template, and getDataSource reads back through the
 * template, so one of the two setters must run before any other call. Map-driven inserts remove
 * the control keys "primary_key" and "seq_name", may fill a key column with a UUID, pass column
 * names through JdbcHelp.checkColumn and let SimpleJdbcInsert execute. Map-driven queries turn a
 * filter map into a SQL fragment and bound values with JdbcHelp.parseMap2Sql and append the
 * fragment with combineFilter.
 */
package com.tools.core.jdbc;

import com.tools.core.spring.SpringContext;
import com.tools.page.PageBean;
import com.tools.page.Pagination;
import com.tools.util.ClassUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.sql.DataSource;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.simple.SimpleJdbcCall;
import org.springframework.jdbc.core.simple.SimpleJdbcInsert;

/**
 * 命令执行提供类
 */
public class JdbcSupport {
	private static final Logger logger = Logger.getLogger(JdbcSupport.class);
	/**
	 * All database access goes through this template, either directly or through the data source
	 * it holds.
	 */
	protected JdbcTemplate jdbcTemplate;
	/**
	 * Written only by setDataSource; reads go through the template instead, so setJdbcTemplate
	 * leaves this field as it was.
	 */
	protected DataSource dataSource;
	/**
	 * 默认的spring的jdbctemplate
	 * @return jdbc template
	 */
	public JdbcTemplate getJdbcTemplate() {
		return jdbcTemplate;
	}
	public void setJdbcTemplate(JdbcTemplate jdbcTemplate) {
		this.jdbcTemplate = jdbcTemplate;
	} 

	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource; 
		// Building a new template here means that injecting a data source replaces any template
		// set earlier through setJdbcTemplate.
		this.jdbcTemplate = new JdbcTemplate(dataSource);
	}

	public DataSource getDataSource() {
		// Reads the current template's data source rather than the field, so the inserts and
		// procedure calls use whichever template was set last.
		return getJdbcTemplate().getDataSource();
	}
	/**
	 * 新增操作
	 * <p>成功则返回新的key值<br />
	 * 失败则抛出异常</p>
	 * @param tableName 待插入的表名
	 * @param param 需要新增的key值
	 * @param primary_key 主键key,新流水
	 * @param seq_name 序列名
	 * @return
	 * @throws Exception
	 * @serviceImpl true
	 */
	public String saveNewId( String  tableName,HashMap param, String primary_key, String seq_name) throws Exception{
		// The sequence name is put into the map only for the three-argument saveNewId to remove it
		// again, so it never reaches a column; the key column still receives a UUID string.
		param.put ("seq_name", seq_name);
		return saveNewId( tableName, primary_key, param);
	}
	/**
	 * 新增操作
	 * @param tableName 待插入的表名
	 * @param param  需要新增的key值
	 * @throws Exception 新增失败抛出异常
	 * @interface  true
	 */
	public void save( String  tableName, HashMap<String, Object> param) throws Exception {
		// A new SimpleJdbcInsert is built for each call, so the table's metadata is looked up
		// again every time.
		SimpleJdbcInsert jdbcInsert=new SimpleJdbcInsert(getDataSource()).withTableName(tableName);
		
		try{ 
			// The map may name its own key column under "primary_key"; when that name is
			// non-blank, the column receives a random UUID object, and the method returns no id.
			String primary_key=(String) param.get("primary_key");
			if(!StringUtils.isBlank(primary_key)){
				param.put(primary_key, UUID.randomUUID());
			}
			// The control keys are removed before the column names are collected, so they are
			// never sent as columns.
			param.remove("primary_key");
			param.remove("seq_name");
			List list = new ArrayList();
			Iterator entries = param.entrySet().iterator();   
			while (entries.hasNext()) {   
			    Map.Entry entry = (Map.Entry) entries.next();   
			    String columnName = (String) entry.getKey();   
			    Object columnValue =  entry.getValue();   
			    // Null values are left out of the column list, so the table's defaults apply to
			    // them; e.g. {name:"a", note:null} inserts only name.
			    if(columnValue!=null){
			    	list.add(JdbcHelp.checkColumn(columnName).toLowerCase());
			    }
			}  
			String [] columnNames=(String[]) list.toArray(new String[0]);
			jdbcInsert.usingColumns(columnNames).execute(param); 
		}catch(Exception e){ 
		     // The SQL text built from the map is used only for the log; the thrown message puts
		     // the table name before the root cause's message, or before this exception's own
		     // message when there is no cause.
		     String badSql=JdbcHelp.getSqlFormMap(tableName,param); 
			 logger.error("JdbcSupport save table:("+tableName+")param("+param+") error:"+e.getMessage()+"\n bad sql:"+badSql); 
			 throw  new Exception( tableName + "的"+(e.getCause()!=null?e.getCause():e).getMessage());
		}
	} 
	/**
	 * 新增操作
	 * @param tableName 待插入的表名
	 * @param param  需要新增的key值
	 * @return 返回新的key值
	 * @throws Exception 新增失败抛出异常
	 * @interface  true
	 */
	public String saveNewId( String  tableName, HashMap<String, Object> param) throws Exception { 
		// Follows the same steps as save, but the generated key is a UUID string and is returned;
		// with no "primary_key" entry it returns "". Because isEmpty is used, a whitespace-only
		// key name still counts as set.
		SimpleJdbcInsert jdbcInsert=new SimpleJdbcInsert(getDataSource()).withTableName(tableName);
		 
		 
		try{ 
			String primary_key=(String) param.get("primary_key");
			String newId="";
			String primary_value="";
			if(!StringUtils.isEmpty(primary_key)){
				primary_value=UUID.randomUUID().toString();
				param.put(primary_key, primary_value);
				newId=primary_value;
			}
			param.remove("primary_key");
			param.remove("seq_name");
			List list = new ArrayList();
			Iterator entries = param.entrySet().iterator();   
			while (entries.hasNext()) {   
			    Map.Entry entry = (Map.Entry) entries.next();   
			    String columnName = (String) entry.getKey();   
			    Object columnValue =  entry.getValue();   
			    if(columnValue!=null){
			    	list.add(JdbcHelp.checkColumn(columnName).toLowerCase());
			    }
			}  
			String [] columnNames=(String[]) list.toArray(new String[0]);
			jdbcInsert.usingColumns(columnNames).execute(param); 
			return newId;
		}catch(Exception e){ 
		     String badSql=JdbcHelp.getSqlFormMap(tableName,param); 
			 logger.error("JdbcSupport save table:("+tableName+")param("+param+") error:"+e.getMessage()+"\n bad sql:"+badSql); 
			 throw  new Exception( tableName + "的"+(e.getCause()!=null?e.getCause():e).getMessage());
		}
	} 
	
	/**
	 * 新增操作
	 * <p>成功则返回新的key值<br />
	 * 失败则抛出异常</p>
	 * @param tableName 待插入的表名
	 * @param keyName 主键key,新流水
	 * @param param  需要新增的key值
	 * @return 返回新的key值
	 * @throws Exception 新增失败抛出异常
	 * @serviceImpl true
	 */
	public String saveNewId( String  tableName, String keyName, HashMap<String, Object> param) throws Exception { 
		// The key column comes from keyName rather than from the map, and any "primary_key" entry
		// is still dropped; a blank keyName returns "".
		SimpleJdbcInsert jdbcInsert=new SimpleJdbcInsert(getDataSource()).withTableName(tableName);
		 
		try{ 
			String primary_value="";
			if(!StringUtils.isBlank(keyName)){
				primary_value=UUID.randomUUID().toString();
				param.put(keyName, primary_value);
			}
			param.remove("primary_key");
			param.remove("seq_name");
			List list = new ArrayList();
			Iterator entries = param.entrySet().iterator();   
			while (entries.hasNext()) {   
			    Map.Entry entry = (Map.Entry) entries.next();   
			    String columnName = (String) entry.getKey();   
			    // Null values are not filtered here, so every remaining key becomes a column and
			    // nulls are inserted explicitly.
			    list.add(JdbcHelp.checkColumn(columnName).toLowerCase());
			}  
			String [] columnNames=(String[]) list.toArray(new String[0]);
			jdbcInsert.usingColumns(columnNames).execute(param); 
			return primary_value;
		}catch(Exception e){ 
		     String badSql=JdbcHelp.getSqlFormMap(tableName,param); 
			 logger.error("JdbcSupport save table:("+tableName+")param("+param+") error:"+e.getMessage()+"\n bad sql:"+badSql); 
			 // Only the message is rethrown here, without the table-name prefix that the other
			 // inserts add.
			 throw  new Exception( e.getMessage());
		}
	} 
	
	/**
	 * 批量插入
	 * @param tableName 待插入的表名
	 * @param list
	 * @throws Exception
	 * @interface  true
	 */
	public void saveAll(String tableName,List<HashMap<String,Object>> list) throws Exception{ 
		// Each row is a separate insert. The first failure ends the loop, and rows inserted before
		// it are not undone by this method.
		for (HashMap<String, Object> param : list) {
			save(tableName,param);
		}
	}
	/**
	 * 更新操作
	 * <p>更新成功则返回成功的条数<br />
	 * 更新失败则抛出异常</p>
	 * @param sql sql语句 update table_name set name=? where uuid=?
	 * @param param 参数
	 * @return 成功的条数
	 * @throws Exception 更新异常，则抛出
	 */
	public int update(String sql,Object[] param)throws Exception{ 
		int num=0;
		try{
			// JdbcTemplate binds the array in order to the ? markers and returns the number of
			// rows affected.
			num=getJdbcTemplate().update(sql,param);
		}catch(Exception e){
			 logger.info("JdbcSupport update table:("+sql+")param("+param+") error:"+e.getMessage()); 
			 throw  new Exception(e.getMessage());
		}
		return num;
	}
	
	/**
	 * 更新操作
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public int updateBySql(String sql) throws Exception{
		int num=0;
		try{
			// Runs the statement text as given, with no parameter binding.
			num=getJdbcTemplate().update(sql);
		}catch(Exception e){
			 logger.info("JdbcSupport update sql:("+sql+") error:"+e.getMessage()); 
			 throw  new Exception(e.getMessage());
		}
		return num;
	}
	
	/**
	 * 批量更新操作
	 * <p>批量更新操作，如果全部更新则返回更新的条数<br />
	 * 如果中途有一方出现失败，则抛出异常</p>
	 * @param sql sql语句 update table_name set name=? where uuid=?
	 * @param list 参数集
	 * @return 成功的条数
	 * @throws Exception 更新异常，则抛出
	 */
	public int updateAll(String sql, List<Object[]> list) throws Exception {
		int num=0;
		for (Object[] param : list) {
			// The counts add up across parameter sets; e.g. sets that update 1, 0 and 2 rows give
			// 3. A failure throws and the running total is lost.
			num+=update(sql,param);
		}
		return num;
	}
	/**
	 * 更新操作
	 * @param tableName
	 * @param primaryKey
	 * @param param
	 * @throws Exception
	 * @serviceImpl true
	 */
	public void updateByMap(String tableName,String primaryKey,HashMap<String,Object> param)throws Exception{ 
		Iterator entries = param.entrySet().iterator();   
		// The array has one slot per map key. It is filled in iteration order, so each value lines
		// up with the ? written for the same entry.
		int num=param.keySet().size();
		int index=1;
		StringBuffer sb=new StringBuffer();
		Object [] obj=new Object[num]; 
		sb.append("update ");
		sb.append(tableName);
		sb.append(" set "); 
		// Every entry becomes a set clause, the key column included. For table t, key id and map
		// {id:"7", name:"x"}, this gives update t set id=?,name=? where id='7', with the clause
		// order following the HashMap's iteration.
		while (entries.hasNext()) {   
		    Map.Entry entry = (Map.Entry) entries.next();  
		    String key=(String)entry.getKey();
		    Object value=entry.getValue();
		    sb.append(JdbcHelp.checkColumn(key));
		    sb.append("=?"); 
		    obj[index-1]=value;
		    // The comma goes only between entries; e.g. keys a and b give "a=?,b=?".
		    if(index<num){
		    	sb.append(",");
		    }
		    index++;
		} 
		// A missing key value becomes an empty string, so the where clause compares the key column
		// with ''.
		String primaryValue=param.get(primaryKey)!=null?param.get(primaryKey).toString():""; 
		sb.append(" where ");
		sb.append(primaryKey);
		sb.append("='");
		// 转义单引号，避免拼接注入
		sb.append(StringUtils.replace(primaryValue, "'", "''"));
		sb.append("'");
		String sql=sb.toString();
		logger.info("execute: "+sql);
		try{
			// The set values are bound while the where value is inlined, so obj holds only the
			// set-clause values.
			getJdbcTemplate().update(sql,obj); 
			logger.info("更新操作成功");
		}catch(Exception e){
			logger.error("JdbcSupport update table:("+tableName+")param("+param+") error:"+e.getMessage()+"\n bad sql:"+sql); 
			 throw  new Exception(e.getMessage()); 
		}
	}
	 
	/**
	 * 删除操作
	 * <p>删除成功则返回成功的条目数<br />
	 * 失败则抛出异常</p>
	 * @param tableName 待删除表名
	 * @param id 待删除id
	 * @return 成功的条目数
	 * @throws Exception 删除失败则抛出
	 * @interface  true
	 */
	public int deleteById(String tableName,String columnName,String id) throws Exception{
		int num=0;
		StringBuffer sql=new StringBuffer();
		sql.append("delete from ");
		sql.append(tableName);
		sql.append(" where ");
		sql.append(columnName);
		// The id is inlined between quotes with each ' doubled; e.g. O'Brien becomes 'O''Brien'.
		sql.append("='");
		// 转义单引号，避免拼接注入
		sql.append(StringUtils.replace(id, "'", "''"));
		sql.append("'");
		try{
			// Returns 0 when no row matches; it does not throw.
			num=getJdbcTemplate().update(sql.toString());
		}catch(Exception e){
			 logger.info("JdbcSupport delete table:("+sql+")id("+id+") error:"+e.getLocalizedMessage()); 
			 throw  new Exception(e.getMessage());
		} 
		return num;
	}
	
	/**
	 * 根据操作，删除成功则返回大于0，否则抛出异常
	 * @param sql
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public int deleteBySql(String sql, Object[] param) throws Exception {
		int num=0;
		try{
			num=getJdbcTemplate().update(sql,param);
		}catch(Exception e){
			 logger.info("JdbcSupport deletebysql table:("+sql+") error:"+e.getLocalizedMessage()); 
			 throw  new Exception(e.getMessage());
		} 
		return num;
	}
	
	/**
	 * 根据操作，删除成功则返回大于0，否则抛出异常
	 * @param sql
	 * @return
	 * @throws Exception
	 */
	public int deleteBySql(String sql, Map param) throws Exception {
		int num=0;
		try{ 
			// parseMap2Sql returns a map whose "sql" entry holds the filter fragment and whose
			// "value" entry holds its bound values.
			Map filterMap=JdbcHelp.parseMap2Sql(param);
			String filterSql=filterMap.get("sql").toString();
			Object[] filterValue=(Object[])filterMap.get("value");
			// combineFilter appends the fragment to the caller's statement before the values are
			// bound.
			String excuteSql=combineFilter(sql,filterSql);
			num=getJdbcTemplate().update(excuteSql,filterValue);
		}catch(Exception e){
			 logger.info("JdbcSupport deletebysql table:("+sql+") error:"+e.getLocalizedMessage()); 
			 throw  new Exception(e.getMessage());
		} 
		return num;
	}
	
	/**
	 * 删除操作
	 * <p>删除成功则返回成功的条目数<br />
	 * 失败则抛出异常</p>
	 * @param tableName 待删除表名
	 * @param id 待删除id(no ')
	 * @return 成功的条目数
	 * @throws Exception 删除失败则抛出
	 * @interface  true
	 */
	public int deleteWithIn(String tableName,String columnName,String para) throws Exception{
		int num=0;
		StringBuffer sql=new StringBuffer();
		sql.append("delete from ");
		sql.append(tableName);
		sql.append(" where ");
		sql.append(columnName);
		sql.append(" in (");
		// The values are bound, not inlined, with one ? per value; e.g. "'a','b'" gives in (?,?)
		// bound to a and b.
		List<String> values=splitInValues(para);
		for(int i=0;i<values.size();i++){
			if(i>0){
				sql.append(",");
			}
			sql.append("?");
		}
		sql.append(")");
		try{
			num=getJdbcTemplate().update(sql.toString(),values.toArray());
		}catch(Exception e){
			 logger.info("JdbcSupport delete table:("+sql+")para("+para+") error:"+e.getLocalizedMessage()); 
			 throw  new Exception(e.getMessage());
		} 
		return num;
	}
	/**
	 * 将逗号分隔的值拆分为参数列表，去掉两端的单引号
	 */
	private static List<String> splitInValues(String para){
		List<String> values=new ArrayList<String>();
		// A null input gives a one-element list holding null, so the statement becomes in (?)
		// bound to null.
		if(para==null){
			values.add(null);
			return values;
		}
		// Each comma-separated piece is trimmed. Only pieces wrapped in single quotes lose those
		// quotes and have doubled quotes collapsed, so 'it''s' becomes it's while an unquoted 5
		// stays 5.
		for(String part:para.split(",")){
			String value=part.trim();
			if(value.length()>=2&&value.startsWith("'")&&value.endsWith("'")){
				value=StringUtils.replace(value.substring(1,value.length()-1),"''","'");
			}
			values.add(value);
		}
		return values;
	}
	/**
	 * 一次批量删除
	 * @param tableName 待删除表名
	 * @param ids 待删除Id List
	 * @return 成功的条目数
	 * @throws Exception 任何删除失败则抛出
	 * @serviceImpl true
	 */
	public int  deleteAll( String tableName,String columnName, String[] ids) throws Exception{  
		int num=0;
		for(String id:ids){
			// Runs one delete per id and adds up the affected rows; the first failure throws, and
			// deletes already done are not undone here.
			num+=deleteById( tableName,columnName,id);
		}
		return num;
	} 
	/**
	 * 根据sql执行执行
	 * @param sql 待执行sql语句
	 * @@serviceImpl true
	 */
	public void executeBySql(String sql) throws Exception{
		try{
			// execute returns no count, so the caller learns only whether the statement succeeded
			// or threw.
			getJdbcTemplate().execute(sql);
		}catch(Exception e){
			 logger.info("JdbcSupport executeBySql sql:("+sql+") error:"+e.getMessage()); 
			 throw  new Exception(e.getMessage());
		} 
	}
	
	/**
	 * 依据ID查找
	 * <p>查询成功则返回Map<br />
	 * 查询失败则返回null</p>
	 * @param tableName 查找表
	 * @param uuid 查找id
	 * @return 查找结果
	 */
	public Map findById(String tableName,String columnName, String uuid)throws Exception {
		// Any error, including no matching row or more than one, is logged and returns null
		// instead of throwing.
		Map map=null;
		String sql=null;
		try {
			// The id value is inlined with its quotes doubled, in the same way as in deleteById.
			sql=new StringBuilder("select * from ").append(tableName).append(" where ").append(columnName).append("='").append(StringUtils.replace(uuid, "'", "''")).append("'").toString();
			map = getJdbcTemplate().queryForMap(sql);
		} catch (Exception e) {
			 logger.info("JdbcSupport findById sql:("+sql+") error:"+e.getMessage());
		} 
		
		return map;
	}
	/**
	 * 依据ID查找
	 * <p>查询成功则返回对应类的对象<br />
	 * 查询失败则抛出异常</p>
	 * @param tableName 查找表
	 * @param uuid 查找id
	 * @return 查找结果
	 * @serviceImpl true
	 */
	public Object findById(String tableName,String columnName, String uuid,String className) throws Exception{
		Object obj=null;
		String sql=null;
		try { 
			// The class is loaded by its name, and BeanPropertyRowMapper maps each column to a
			// bean property. Unlike the Map overload, zero rows or several rows throw here.
			Class beanName=Class.forName(className);
			sql=new StringBuilder("select * from ").append(tableName).append(" where ").append(columnName).append("='").append(StringUtils.replace(uuid, "'", "''")).append("'").toString();
			obj = getJdbcTemplate().queryForObject(sql, new BeanPropertyRowMapper(beanName)) ;
		} catch (Exception e) {
			 logger.info("JdbcService findByUUID sql:("+sql+") error:"+e.getMessage());
			 throw  new Exception(e.getMessage());
		} 
		return obj;
	}
	
	/**
	 * 查找
	 * @param sql sql语句
	 * @param param 参数
	 * @return list 全部可选项
	 * @throws Exception 查找异常
	 */ 
	public List findBySql(String sql, Object[] param) throws Exception {
		List list=null;
		try {
			// A null or empty array selects the call with no arguments, so a statement without ?
			// markers runs unbound; each row comes back as a map from column name to value.
			if(param!=null&&param.length>0){
				list = getJdbcTemplate().queryForList(sql,param) ;	
			}else{
				list = getJdbcTemplate().queryForList(sql) ;
			}			
		} catch (Exception e) {
			 logger.info("JdbcService findBySql sql:("+sql+") error:"+e.getMessage());
			 throw  new Exception(e.getMessage());
		} 
		
		return list;
	}
	
	/**
	 * 查询语句，将param转换为过滤条件后拼接到sql中查询
	 * @param sql
	 * @param param
	 * @return
	 * @throws Exception
	 */
	public List findBySql(String sql, Map param) throws Exception {
		List list=null;
		try {
			Map filterMap=JdbcHelp.parseMap2Sql(param);
			String filterSql=filterMap.get("sql").toString();
			Object[] filterValue=(Object[])filterMap.get("value");
			String excuteSql=combineFilter(sql,filterSql);
			// When the filter produced no values, the combined statement runs without binding.
			if(filterValue!=null&&filterValue.length>0){
				list = getJdbcTemplate().queryForList(excuteSql,filterValue) ;	
			}else{
				list = getJdbcTemplate().queryForList(excuteSql) ;
			}			
		} catch (Exception e) {
			 logger.info("JdbcService findBySql sql:("+sql+") error:"+e.getMessage());
			 throw  new Exception(e.getMessage());
		} 
		
		return list;
	}
	
	/**
	 * 查询全部
	 * @param tableName 查找表
	 * @return 全部结果
	 * @@service  true
	 */
	public List findAll(String tableName)  throws Exception{
		List list = null;
		// The table name is concatenated directly, and every row is returned as a map from column
		// name to value.
		String sql=new StringBuilder("select * from ").append(tableName).toString();
		try {
			list = getJdbcTemplate().queryForList(sql);
		} catch (Exception e) {
			logger.info("JdbcService findAll tableName:(" + tableName
					+ ") error:" + e.getMessage());
			throw new Exception(e.getMessage());
		}
		return list;
	}
	
	/**
	 * 查询全部
	 * <p>查询成功则返回对应类的对象列表<br />
	 * 查询失败则抛出异常</p>
	 * @param tableName 查找表
	 * @return 全部结果
	 */
	public List<Object> findAll(String tableName,String className)  throws Exception{
		List<Object> list = null;
		String sql=new StringBuilder("select * from ").append(tableName).toString();
		try {
			Class beanName=Class.forName(className);
			// Each row becomes a new instance of the named class, with its properties filled by
			// column name.
			list = (List<Object>) getJdbcTemplate().query(sql,new BeanPropertyRowMapper(beanName) );
		} catch (Exception e) {
			logger.info("JdbcService find tableName:(" + tableName
					+ ") error:" + e.getMessage());
			throw new Exception(e.getMessage());
		}
		return list;
	} 
	
	/**
	 * 调用spring bean的方法，并返回对应的结果
	 * @param serviceName
	 * @param methodName
	 * @param param
	 * @return
	 */
	public Object callfunc(String serviceName,String methodName,HashMap param) throws Exception{
		// The bean is looked up by name through SpringContext and the named method is run with the
		// map through ClassUtil.invokeMethod. The rethrown message is taken from the cause of the
		// failure.
		Object obj= SpringContext.getBean(serviceName);
		Object robj=null;
		if(obj!=null){
			try{
				robj=ClassUtil.invokeMethod(obj,methodName,param);
			}catch(Exception e){ 
				throw new Exception( e.getCause().getMessage() );
			}
		}else{
			// A null bean is reported by its service name.
			throw new Exception(serviceName + "尚未实例化" );
		}
		
		return robj;
	}
	/**
	 * 调用存储过程的方法
	 * @param pckName 包名
	 * @param procedureName 存储过程名
	 * @param param 参数
	 * @return
	 */
	public Map getCall(String pckName,String procedureName,Map param) throws Exception{
		Map map=null;
		try{
			// The package name is used as the catalog name. SimpleJdbcCall matches the map keys to
			// the procedure's parameters, and the map it returns holds the output values.
			SimpleJdbcCall call=new SimpleJdbcCall(getDataSource())
								.withCatalogName(pckName)
								.withProcedureName(procedureName) ;
			map=call.execute(param);
		}catch(Exception e){
			// The original cause is dropped, and the message names only the procedure.
			throw  new Exception("调用"+procedureName+"失败" );
		}
		return map;
	}
	
	/**
	 * 分页搜索工具
	 * @param currentpage 当前页
	 * @param maxlines 每页最大的行数
	 * @param sql 查询语句
	 * @param obj 参数数组
	 * @return
	 */
	public PageBean pagination(int currentpage, int maxlines, String sql, Object[] obj) throws Exception{
		PageBean pageBean=null; 
		try{
			Pagination pagination=new Pagination();
			// query must run before getPageBean, because the page result is read back from the
			// same Pagination instance afterwards.
			pagination.query(sql,currentpage, maxlines, getJdbcTemplate(), obj);
			pageBean=pagination.getPageBean(); 
		}catch(Exception e){  
			logger.info("分页查询失败:"+e.getMessage());
			throw new Exception("分页查询失败!"+e.getMessage());
		}
		return pageBean;
	}
	/**
	 * 分页搜索工具
	 * @param currentpage 当前页
	 * @param maxlines 每页最大的行数
	 * @param sql 查询语句 
	 * @param param 过滤参数
	 * @return
	 */
	public PageBean pagination(int currentpage, int maxlines, String sql, Map param) throws Exception{
		PageBean pageBean=null; 
		try{
			// The filter map is turned into a fragment and values first, so the paging runs on the
			// combined statement.
			Map filterMap=JdbcHelp.parseMap2Sql(param);
			String filterSql=filterMap.get("sql").toString();
			Object[] filterValue=(Object[])filterMap.get("value");
			String excuteSql=combineFilter(sql,filterSql);
			Pagination pagination=new Pagination();
			pagination.query(excuteSql,currentpage, maxlines, getJdbcTemplate(), filterValue);
			pageBean=pagination.getPageBean();
			logger.debug("sql: "+excuteSql);
		}catch(Exception e){  
			logger.info("分页查询失败:"+e.getMessage());
			throw new Exception("分页查询失败!"+e.getMessage());
		}
		return pageBean;
	}
	
	/**
	 * 统计数据
	 * @param sql
	 * @param param
	 * @return
	 */
	public int count(String sql,Object[] param) throws Exception{
		int i=0;
		try{
			// queryForInt expects one row with one numeric column, as in select count(*) from t
			// where a=?.
			if(param!=null&&param.length>0){
				i=getJdbcTemplate().queryForInt(sql,param);	
			}else{
				i=getJdbcTemplate().queryForInt(sql);
			}
			
		}catch(Exception e){
			 logger.error("JdbcSupport count sql:("+sql+") error:"+e.getMessage()); 
			 throw  new Exception(e.getMessage());
		}
		return i;
	}
	
	/**
	 * 查看单条记录
	 * <p>查询失败则返回null</p>
	 * @param sql
	 * @param object
	 * @return
	 * @throws Exception 
	 */
	public Map queryForMap(String sql,Object[] object) throws Exception{
		Map map=null;
		try{
			// Any failure, including no matching row, is swallowed and returns null, so callers
			// must check for null.
			map=getJdbcTemplate().queryForMap(sql, object);
		}catch(Exception e){
		}
		return map;
	}
	
	//拼接变量
	public String combineFilter(String sql,String filter ){
		String excuteSql=sql;
		// The filter must not be null. A "where" anywhere in the statement, in any case, is enough
		// to treat it as already filtered.
		if(StringUtils.isNotEmpty(filter.trim())&&sql.toLowerCase().indexOf("where")>-1) {
			String whereSql=excuteSql.substring(sql.toLowerCase().indexOf("where")).trim();
			// Filters with "=" after their first character are joined with and, others with a
			// space; e.g. "select * from t where b=1" plus "a=?" gives "... where b=1 and  a=?".
			if(whereSql.length()>0&&filter.indexOf("=")>0)
				excuteSql+=" and  "+filter;
			else
				excuteSql+=" "+filter; 
		}else if( StringUtils.isNotEmpty(filter.trim()) ){
			// a filter of an order by alone takes no where
			excuteSql+=(filter.indexOf("=")>0?" where ":" ")+filter;
		}
		// Without a where, "select * from t" plus "a=?" gives "select * from t where a=?", and
		// plus "order by x" gives "select * from t order by x". A blank filter leaves the
		// statement unchanged.
		return excuteSql;
	}
	public static void main(String[] args) {
		
	}
}
