package com.tools.util;

import freemarker.template.Configuration;
import freemarker.template.Template;
import freemarker.template.TemplateException;
import freemarker.template.TemplateExceptionHandler;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

/**
 * <p>
 * Title: FreeMarkerUtil.java
 * </p>
 * <p>
 * Description: freemarker combined with Servlet or move to file
 * </p>
 * 
 */

public class FreeMarkerUtil { 
	private final static Logger logger = Logger.getLogger(FreeMarkerUtil.class);

	/**
	 * 通过Servlet生成静态页面
	 * @param context ServletContext
	 * @param data 参数集合
	 * @param templatePath 模板路径
	 * @param targetHtmlPath 生成路径
	 */
	public static void crateHTML(ServletContext context, Map<String, Object> data, 
			String templatePath, String targetHtmlPath) {
		try {
			logger.info("crateHTML(ServletContext, Map<String,Object>, String, String) - ServletContext context=" + context);
			Configuration freemarkerCfg = new Configuration();
			freemarkerCfg.setServletContextForTemplateLoading(context, "/");
			freemarkerCfg
					.setTemplateExceptionHandler(TemplateExceptionHandler.HTML_DEBUG_HANDLER);
			freemarkerCfg.setDefaultEncoding("UTF-8");
			freemarkerCfg.setOutputEncoding("UTF-8");
			freemarkerCfg.setLocale(Locale.SIMPLIFIED_CHINESE);
			freemarkerCfg.setEncoding(Locale.CHINA, "UTF-8");
			Template template = freemarkerCfg.getTemplate(templatePath, "UTF-8");
			template.setEncoding("UTF-8");
			String htmlPath = context.getRealPath("") + "/" + targetHtmlPath;
			creatDirs(htmlPath);
			File htmlFile = new File(htmlPath);
			Writer out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(htmlFile), "UTF-8"));
			try {
				template.process(data, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (Exception e) {
			logger.error("生成静态页面失败 FreeMarkerUtil", e);
		}
	}
	
	/**
	 * get freemarkerCfg
	 * careful use it：the configuration is created once and kept, so the template directory of the first call that can be read is used
	 */
	private static Configuration freemarkerCfg = null;
	protected static Configuration getFreeMarkerCFG(String templatePath) {
		if (freemarkerCfg == null) {
			freemarkerCfg = new Configuration();
			try {
				freemarkerCfg.setDirectoryForTemplateLoading(new File(templatePath));
				freemarkerCfg.setTemplateExceptionHandler(TemplateExceptionHandler.HTML_DEBUG_HANDLER);
				freemarkerCfg.setDefaultEncoding("UTF-8");
				freemarkerCfg.setOutputEncoding("UTF-8");
				freemarkerCfg.setLocale(Locale.SIMPLIFIED_CHINESE);
				freemarkerCfg.setEncoding(Locale.CHINA, "UTF-8");
			} catch (Exception ex) {
				ex.printStackTrace();
				// a directory that cannot be read is not kept
				Configuration failed = freemarkerCfg;
				freemarkerCfg = null;
				return failed;
			}
		}
		return freemarkerCfg;
	}
	
	/**
	 * create HTML File.
	 * 
	 * @param data
	 *            data
	 * @param templatePath
	 *            freemarker template file path
	 * @param targetHtmlPath
	 *            target html file path
	 * @return true if the file was generated
	 */
	public static boolean createHtmlFile(Map data, String templatePath, String targetHtmlPath) {
		try {
			Template t = 
				getFreeMarkerCFG(templatePath.substring(0, templatePath.lastIndexOf("/"))).getTemplate(
					templatePath.substring(templatePath.lastIndexOf("/") + 1));
			creatDirs(targetHtmlPath);
			File afile = new File(targetHtmlPath);
			Writer out = new BufferedWriter(new OutputStreamWriter( new FileOutputStream(afile), "UTF-8"));
			try {
				t.process(data, out);
				out.flush();
			} finally {
				out.close();
			}
			return true;
		} catch (TemplateException e) {
			logger.error("Error while processing FreeMarker template " + templatePath, e);
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			logger.error("Error while generate Static Html File " + targetHtmlPath, e);
			return false;
		}
	}
	
	/**
	 * creat Dirs when path dose not exist
	 * @param path file or directory path
	 * @return true if the directory exists or was created
	 */
	public static boolean creatDirs(String path) {
		if (path.indexOf(".") > -1) {
			path = path.substring(0, path.lastIndexOf("/") + 1);
		}
		File file = new File(path);
		if (!file.exists()) {
			return file.mkdirs();
		}
		return true;
	}
	
	public static void main(String[] args) throws IOException {
		Map map = new HashMap() ;
		map.put("addTime", new Date()) ;
		map.put("showContent", "test111111111111111111") ;
		createHtmlFile(map,"C:/workspace/eccms/web/ftl/foot.ftl","C:/workspace/eccms/web/html/foot.html");
	}
}
