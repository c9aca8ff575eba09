/*
 * Tests SimpleKernelPreloads through main and getAppsToLoad, with files in the working directory
 * as shared state: apps.xml lists pending apps, config/<name>.xls holds each workbook, and
 * generaldata.properties keeps what earlier preloads stored. run captures what main prints so it
 * can be compared with the expected messages.
 */
package draridor.updates.simplekernel;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Test;

public class SimpleKernelPreloadsTest {

	private static final File APPS = new File("apps.xml");

	private static void writeApps(String apps) throws Exception {
		Files.write(APPS.toPath(), apps.getBytes("UTF-8"));
	}

	private static String run() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// Output goes to a buffer so it can be compared as a string; finally puts System.out back
		// even if main throws.
		System.setOut(new PrintStream(out));
		try {
			SimpleKernelPreloads.main(new String[0]);
		} finally {
			System.setOut(stdout);
		}
		return out.toString();
	}

	@Test
	public void preloadsEachNewApplicationOnceThenDeletesAppsXml() throws Exception {
		// With no stored data, Alpha and Beta both count as new.
		new File("generaldata.properties").delete();
		new File("config").mkdir();
		for (String name : new String[] { "Alpha", "Beta" }) {
			HSSFWorkbook wb = new HSSFWorkbook();
			wb.createSheet("info").createRow(1).createCell(2).setCellValue(name);
			try (FileOutputStream out = new FileOutputStream("config/" + name + ".xls")) {
				wb.write(out);
			}
		}
		writeApps("<apps><app config=\"Alpha\"/><app config=\"Beta\"/><app config=\"Alpha\"/></apps>");
		// Alpha is listed twice but preloaded once.
		assertEquals(String.format("Preloading application Alpha...%nPreloading application Beta...%n"), run());
		assertFalse(APPS.exists());
		writeApps("<apps><app config=\"Beta\"/><app config=\"Gone\"/></apps>");
		// Beta is already stored and Gone has no workbook, so neither is preloaded.
		assertEquals("", run());
	}

	@Test
	public void reportsNothingPendingWithoutWellFormedAppsXml() throws Exception {
		String none = String.format("There are no pending applications to load.%n");
		APPS.delete();
		assertTrue(run().endsWith(none));
		writeApps("<apps>");
		assertTrue(run().endsWith(none));
		// A malformed apps.xml is kept, unlike a processed one.
		assertTrue(APPS.exists());
	}

	@Test
	public void listsSixColumnsPerApp() throws Exception {
		writeApps("<apps><app config=\"c\" model=\"m\" data=\"d\"/></apps>");
		// Each attribute is followed by its path, under a folder of the same name with extension
		// .xls, .pli or .ec2.
		assertArrayEquals(new Object[][] { { "c", "config/c.xls", "m", "model/m.pli", "d", "data/d.ec2" } },
				SimpleKernelPreloads.getAppsToLoad("."));
	}
}
