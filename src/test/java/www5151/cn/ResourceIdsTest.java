/*
 * Reads the symbol table aapt writes, one "type class name id" line per resource. Each named field
 * is loaded from the matching R nested class by reflection, and its value in hex is compared with
 * the table.
 */
package www5151.cn;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * R.java is fixed: every resource aapt built must keep the id R.java gives it.
 */
public class ResourceIdsTest {

	@Test
	public void aaptTableMatchesRJava() throws Exception {
		List<String> lines = Files.readAllLines(Paths.get("target/aapt/R.txt"), StandardCharsets.UTF_8);
		// Guards against an empty or truncated table passing with no checks.
		assertTrue(lines.size() > 100);
		for (String line : lines) {
			String[] parts = line.split(" ");
			int id = R.class.getClassLoader().loadClass("www5151.cn.R$" + parts[1]).getField(parts[2]).getInt(null);
			assertEquals(line, parts[3], "0x" + Integer.toHexString(id));
		}
	}
}
