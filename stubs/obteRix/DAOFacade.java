// Stand-in for the obteRix data layer, which cannot be had here: it keeps general data only, in
// generaldata.properties in the working directory.
package obteRix;

import obteRix.entities.GeneralData;
import obteRix.properties.UnavailablePropertyException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;

public class DAOFacade {

	private static final File STORE = new File("generaldata.properties");
	private static String configFile;

	public static void setConfigFile(String path) {
		configFile = path;
	}

	public static String getConfigFile() {
		return configFile;
	}

	public static String getProperty(String name) throws UnavailablePropertyException {
		String value = load(DAOFacade.class.getResourceAsStream("/obteRix.properties")).getProperty(name);
		if (value == null)
			throw new UnavailablePropertyException(name);
		return value;
	}

	// The flags and the int choose parts of the model; this stand-in keeps general data only.
	public static void updateModelFromExcel(boolean a, boolean b, boolean c, boolean d, boolean e,
			boolean f, boolean g, int part) {
		try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(configFile))) {
			Row row = wb.getSheet(getProperty("default-config-file-info")).getRow(1);
			List<String> cells = new ArrayList<String>();
			DataFormatter formatter = new DataFormatter();
			for (Cell cell : row)
				cells.add(formatter.formatCellValue(cell));
			Properties store = getStore();
			store.setProperty(row.getCell(2).getStringCellValue(), String.join("\t", cells));
			try (OutputStream out = new FileOutputStream(STORE)) {
				store.store(out, null);
			}
		} catch (IOException | UnavailablePropertyException ex) {
			ex.printStackTrace();
		}
	}

	public static List<GeneralData> getGeneralData(String appName) {
		List<GeneralData> gd = new ArrayList<GeneralData>();
		String cells = getStore().getProperty(appName);
		if (cells != null)
			for (String cell : cells.split("\t"))
				gd.add(new GeneralData(cell));
		return gd;
	}

	private static Properties getStore() {
		try {
			return load(new FileInputStream(STORE));
		} catch (FileNotFoundException e) {
			return new Properties();
		}
	}

	private static Properties load(InputStream in) {
		Properties properties = new Properties();
		try (InputStream closing = in) {
			properties.load(closing);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return properties;
	}
}
