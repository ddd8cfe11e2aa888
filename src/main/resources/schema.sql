-- The schema for the H2 stand-in (Oracle mode) of the Oracle database; rowid stands in for Oracle's pseudo-column.
CREATE TABLE cms_form (form_id VARCHAR2(36) PRIMARY KEY, form_name VARCHAR2(100), table_name VARCHAR2(30), sys_status NUMBER(1), sys_recycleflag NUMBER(1));
CREATE TABLE cms_form_property (property_id VARCHAR2(36) PRIMARY KEY, form_id VARCHAR2(36), property_name VARCHAR2(100), property_code VARCHAR2(30), property_type NUMBER(2), property_length NUMBER(10), sort_order NUMBER(10), sys_status NUMBER(1), sys_recycleflag NUMBER(1));
CREATE TABLE cms_column_form (column_id VARCHAR2(36), table_name VARCHAR2(30), record_num NUMBER(10));
CREATE TABLE meta_sypx (meta_id VARCHAR2(36) PRIMARY KEY, parent_id VARCHAR2(36), column_id VARCHAR2(36), sys_createtime DATE, is_preview NUMBER(1), code VARCHAR2(30), name VARCHAR2(200));
CREATE TABLE meta_sypx_R (meta_id VARCHAR2(36) PRIMARY KEY, parent_id VARCHAR2(36), column_id VARCHAR2(36), sys_createtime DATE, is_preview NUMBER(1), code VARCHAR2(30), name VARCHAR2(200));
CREATE TABLE meta_cc (meta_id VARCHAR2(36) PRIMARY KEY, parent_id VARCHAR2(36), column_id VARCHAR2(36), sys_createtime DATE, is_preview NUMBER(1), name VARCHAR2(200), content CLOB);
CREATE TABLE meta_cc_R (meta_id VARCHAR2(36) PRIMARY KEY, parent_id VARCHAR2(36), column_id VARCHAR2(36), sys_createtime DATE, is_preview NUMBER(1), name VARCHAR2(200), content CLOB);
CREATE TABLE article (articleid VARCHAR2(36) PRIMARY KEY, catalogid VARCHAR2(36), fundcode VARCHAR2(36), title VARCHAR2(200), subtitle VARCHAR2(200), shorttitle VARCHAR2(100), type VARCHAR2(10), attribute VARCHAR2(10), topflag NUMBER(1), summary VARCHAR2(1000), operatordate DATE, counter NUMBER(10) DEFAULT 0);
CREATE TABLE article_r (articleid VARCHAR2(36) PRIMARY KEY, catalogid VARCHAR2(36), fundcode VARCHAR2(36), title VARCHAR2(200), subtitle VARCHAR2(200), shorttitle VARCHAR2(100), type VARCHAR2(10), attribute VARCHAR2(10), topflag NUMBER(1), summary VARCHAR2(1000), operatordate DATE, counter NUMBER(10) DEFAULT 0);
CREATE TABLE tuploadfiles (fileid NUMBER(10) PRIMARY KEY, fundcode VARCHAR2(36), filetype VARCHAR2(10), filecontent BLOB, filedispname VARCHAR2(200), dispinbuypage NUMBER(1), dispindex NUMBER(10), uploadtime DATE);
CREATE TABLE tcitysalary (rowid VARCHAR2(36), city VARCHAR2(50), year NUMBER(4), citycode VARCHAR2(10), salary NUMBER(12,2));
CREATE TABLE tcityhouseprice (rowid VARCHAR2(36), city VARCHAR2(50), year NUMBER(4), citycode VARCHAR2(10), houseprice NUMBER(12,2));
CREATE TABLE tchildrenfee (rowid VARCHAR2(36), city VARCHAR2(50), year NUMBER(4), citycode VARCHAR2(10), age NUMBER(3), fee NUMBER(12,2));
