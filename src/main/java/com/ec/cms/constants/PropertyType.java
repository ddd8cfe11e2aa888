package com.ec.cms.constants;

/**
 * 

 * @Title: PropertyType.java 

 * @Description: 自定义表类型{ VARCHAR2:1, NUMBER:2 , FLOATNUMBER:3 , DATETIME:4 , CLOB:5 }

 */
public class PropertyType {

	/**VARCHAR2类型**/
	public final static String TYPE_VARCHAR = "1"; 
	/**NUMBER类型**/
	public final static String TYPE_NUMBER = "2"; 
	/**FLOAT NUMBER类型**/
	public final static String TYPE_FLOAT =  "3";
	/**DATETIME类型**/
	public final static String TYPE_DATE =  "4";	
	/**CLOB类型**/
	public final static String TYPE_CLOB = "5"; 
	
}
