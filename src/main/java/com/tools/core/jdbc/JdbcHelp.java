/*
 * Builds SQL text from maps: an insert statement with quoted literal values, and a where fragment
 * with ? placeholders plus its bound values. Every map key written into the SQL is first matched
 * against COLUMN by checkColumn, and an order-by text is matched against ORDER_BY. Either mismatch
 * throws IllegalArgumentException.
 */
package com.tools.core.jdbc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

public class JdbcHelp {

    /**
     * A column is one or more word characters or dots, such as t.meta_id.
     */
    private static final String COLUMN = "[\\w.]+";
    /**
     * One sort key is a column with an optional asc/desc and an optional nulls first/last,
     * case-insensitive and padded by spaces; e.g. " code asc " matches.
     */
    private static final String ORDER_COLUMN = "\\s*" + COLUMN + "(\\s+(?i:asc|desc))?(\\s+(?i:nulls)\\s+(?i:first|last))?\\s*";
    private static final String ORDER_BY = ORDER_COLUMN + "(," + ORDER_COLUMN + ")*";

    /**
     * 处理map生成新增的sql
     * @param tableName 表名
     * @param dataMap 数据集合
     * @return 返回sql
     */
    public static String getSqlFormMap(String tableName, Map dataMap){
        StringBuffer sbKey = new StringBuffer();
        StringBuffer sbValue = new StringBuffer();
        sbKey.append("insert into " + tableName + "(");
        sbValue.append(" values (");

        Iterator entries = dataMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            String columnName = (String) entry.getKey();
            Object columnValue = entry.getValue();
            // Null values are left out of both the column list and the value list, which keeps the
            // two aligned.
            if(columnValue !=null){
                sbKey.append(checkColumn(columnName) + ",");
                // escape single quotes so the value stays inside its literal
                sbValue.append("'"+columnValue.toString().replace("'", "''")+"',");
            }
        }
        // This drops the trailing comma from both buffers; e.g. {a=1} gives "insert into t(a)
        // values ('1')".
        if(sbKey.charAt(sbKey.length()-1) == ','){
            sbKey.replace(sbKey.length()-1, sbKey.length(),"");
            sbValue.replace(sbValue.length()-1, sbValue.length(),"");
        }
        sbKey.append(")");
        sbValue.append(")");
        return sbKey.toString()+sbValue.toString();
    }



    /**
     * 处理map生成where sql
     * @param param  参数
     * @return 返回sql  和  param
     */
    public static Map parseMap2Sql(Map param){
        Map map = new HashMap();
        String sql = "";
        String orderBySql = "";
        List obj = new ArrayList();
        if(param != null){
            String orderBy = param.containsKey("orderBy") ? (String)param.get("orderBy") : "";
            // orderBy is removed from the caller's map so it is not turned into a filter; the
            // caller's map keeps that change after the call.
            param.remove("orderBy");
            if (StringUtils.isNotEmpty(orderBy)) {
                // only column names, each with asc/desc and nulls first/last, may be joined into the sql
                if (!orderBy.matches(ORDER_BY)) {
                    throw new IllegalArgumentException("orderBy: " + orderBy);
                }
                orderBySql += " order by " + orderBy;
            }
            Iterator entries = param.entrySet().iterator();
            // a null value sets no filter, as getSqlFormMap leaves it out
            int num = param.keySet().size() - Collections.frequency(param.values(), null);
            int index = 1;
            StringBuffer sb = new StringBuffer(" ");
            while (entries.hasNext()) {
                Map.Entry entry = (Map.Entry) entries.next();
                // A key that is not a plain column name throws before it reaches the sql.
                String key = checkColumn((String) entry.getKey());
                if(param.get(key) == null){
                    continue;
                }
                String value = param.get(key).toString();
                // comma separated values become an "or" group
                if(value.indexOf(",") != -1){
                    // e.g. status "1,2" gives " (status=? or status=? ) " with bound values "1"
                    // and "2".
                    String[] arr = value.split(",");
                    sb.append(" (");
                    for (int i=0;i<arr.length;i++){
                        if(i<arr.length-1){
                            sb.append(key+"=? or ");
                        }else{
                            sb.append(key+"=? ) ");
                        }
                        obj.add(arr[i]);
                    }
                }else{
                    sb.append(key+"=? ");
                    obj.add(value);
                }

                // num counts only non-null entries, and index moves only past them, so "and" goes
                // between filters but never after the last one.
                if(index<num){
                    sb.append(" and ");
                }
                index++;
            }
            sb.append(orderBySql);
            sql = sb.toString();
        }
        // sql starts with a blank, or is empty when param is null; value holds the bound values in
        // placeholder order.
        map.put("sql",sql);
        map.put("value",obj.toArray());
        return map;
    }

    /**
     * 只有列名可以拼接到sql中
     * @param name 列名
     * @return 列名
     */
    static String checkColumn(String name){
        if (!name.matches(COLUMN)) {
            throw new IllegalArgumentException("column: " + name);
        }
        return name;
    }
}
