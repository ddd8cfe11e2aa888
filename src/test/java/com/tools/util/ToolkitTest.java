package com.tools.util;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockServletContext;

/**
 * Checks ConfigBundle reading values from properties bundles by name, and FreeMarkerUtil rendering
 * templates into HTML files and making folders. It also checks that MD5PasswordEncoderUtil encodes
 * and checks passwords with a user name. printedBy captures what a main method prints.
 */
public class ToolkitTest {
	// createHtmlFile keeps the template folder of its first call: one folder for the class
	@ClassRule
	public static TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Swaps System.out for a buffer; the finally block restores it even if main throws.
	 */
	static String printedBy(Runnable main) {
		PrintStream out = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try {
			main.run();
		} finally {
			System.setOut(out);
		}
		// trim removes the line ending that println adds.
		return bytes.toString().trim();
	}

	@Test
	public void configBundle() {
		assertEquals("localhost", printedBy(() -> ConfigBundle.main(null)));
		assertEquals("sa", ConfigBundle.getString("jdbc", "jdbc.username"));
		ConfigBundle mail = new ConfigBundle("com.tools.core.mail.mail");
		assertEquals("sa", new ConfigBundle("jdbc").getString("jdbc.username"));
		assertEquals("localhost", mail.getString("smtp.host"));
		// A key missing from the bundle gives null.
		assertNull(ConfigBundle.getString("com.tools.core.mail.mail", "smtp.port"));
	}

	@Test
	public void staticPages() throws Exception {
		File root = folder.getRoot();
		Files.write(new File(root, "page.ftl").toPath(), "<p>${title}</p>".getBytes(StandardCharsets.UTF_8));
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("title", "基金公告");
		// The servlet context's base path resolves both the template and the output; the missing
		// html/a folders are created.
		FreeMarkerUtil.crateHTML(new MockServletContext("file:" + root), data, "page.ftl", "html/a/page.html");
		assertEquals("<p>基金公告</p>", new String(Files.readAllBytes(new File(root, "html/a/page.html").toPath()), StandardCharsets.UTF_8));
		// With full paths it returns true and creates b/c.
		assertTrue(FreeMarkerUtil.createHtmlFile(data, root + "/page.ftl", root + "/b/c/page.html"));
		assertEquals("<p>基金公告</p>", new String(Files.readAllBytes(new File(root, "b/c/page.html").toPath()), StandardCharsets.UTF_8));
		assertTrue(FreeMarkerUtil.creatDirs(root + "/d/e"));
		assertTrue(new File(root, "d/e").isDirectory());
	}

	@Test
	public void missingTemplate() {
		// A missing template returns false instead of throwing.
		assertFalse(FreeMarkerUtil.createHtmlFile(new HashMap(), folder.getRoot() + "/none.ftl", folder.getRoot() + "/none.html"));
	}

	@Test
	public void md5Passwords() {
		// main prints a fixed hex digest.
		assertEquals("e14fcd72fc01736928c70c08a0328de5", printedBy(() -> MD5PasswordEncoderUtil.main(null)));
		String encoded = MD5PasswordEncoderUtil.encode("secret", "alice");
		assertTrue(MD5PasswordEncoderUtil.valid(encoded, "secret", "alice"));
		// The same password with another user name gives a different digest, so the user name is
		// part of the hash.
		assertNotEquals(encoded, MD5PasswordEncoderUtil.encode("secret", "bob"));
		assertFalse(MD5PasswordEncoderUtil.valid(encoded, "wrong", "alice"));
	}
}
