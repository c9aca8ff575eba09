/*
 * Preloads each application listed in apps.xml in the working directory. getAppsToLoad turns each
 * app element into a row of names and relative file paths. For each row, main points DAOFacade at
 * the app's .xls config file, reads the app name from it with getCurrentConfigFileAppName, and
 * runs the Excel model update only when that app has no general data yet. The config file is
 * shared state in DAOFacade, so it must be set before the name is read and the update runs.
 */
package draridor.updates.simplekernel;

import obteRix.DAOFacade;
import obteRix.entities.GeneralData;
import obteRix.properties.UnavailablePropertyException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

public class SimpleKernelPreloads {

	public static void main(String[] args) {
		String draridorDir = System.getProperty("user.dir");

		// A null result means apps.xml could not be read or parsed, so nothing is loaded and no
		// file is deleted.
		Object[][] apps = getAppsToLoad(draridorDir);
		if (apps != null) {
			for (Object[] app : apps) {
				String configFilePath = (String) app[1];
				DAOFacade.setConfigFile(new File(configFilePath).getAbsolutePath());

				// Only preload applications whose name could be read and that have no general data
				// stored yet
				String currentApp = getCurrentConfigFileAppName();
				List<GeneralData> gd = DAOFacade.getGeneralData(currentApp);
				if (!currentApp.isEmpty() && (gd == null || gd.size() == 0)) {
					System.out.println("Preloading application " + currentApp + "...");
					DAOFacade.updateModelFromExcel(true, true, true, true, true, true, true, -1);
				}
			}
			File xmlFile = new File("apps.xml");
			// With apps.xml removed, a later run fails to read it, gets null and prints the
			// no-pending message.
			xmlFile.delete();
		} else
			System.out.println("There are no pending applications to load.");
	}
	
	public static Object[][] getAppsToLoad(String path) {
		Object[][] apps = null;
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// External entities and DTDs are switched off, so parsing reads only apps.xml itself.
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try {
			Document document = builder.build(new File("apps.xml"));
			Element rootNode = document.getRootElement();
			List list = rootNode.getChildren("app");
			// Each row holds the three attribute values at even indexes and the derived paths at
			// odd ones, e.g. config="demo" gives "config/demo.xls"; a missing attribute gives
			// "config/null.xls".
			apps = new Object[list.size()][6];
			for (int i = 0; i < list.size(); i++) {
				Element app = (Element) list.get(i);
				String appConfigFile = app.getAttributeValue("config");
				String appModel = app.getAttributeValue("model");
				String appData = app.getAttributeValue("data");
				apps[i][0] = appConfigFile;
				apps[i][1] = "config/" + appConfigFile + ".xls";
				apps[i][2] = appModel;
				apps[i][3] = "model/" + appModel + ".pli";
				apps[i][4] = appData;
				apps[i][5] = "data/" + appData + ".ec2";
			}
			return apps;
		} catch (IOException io) {
			System.out.println(io.getMessage());
		} catch (JDOMException jdomex) {
			System.out.println(jdomex.getMessage());
		}
		// This is reached only after a caught exception, so apps is still null here.
		return apps;
	}

	/**
	 * Reads the app name from the sheet whose name is given by the default-config-file-info
	 * property, at row index 1 and cell index 2 (second row, third column). It returns "" when the
	 * file, the property or the read fails, and main then skips that app.
	 */
	public static String getCurrentConfigFileAppName() {
		FileInputStream fis = null;
		String appName = "";
		try {
			fis = new FileInputStream(DAOFacade.getConfigFile());
			HSSFWorkbook wb = new HSSFWorkbook(fis);
			HSSFSheet sheet = wb.getSheet(DAOFacade.getProperty("default-config-file-info"));
			Row row = sheet.getRow(1);
			appName = row.getCell(2).getStringCellValue();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (UnavailablePropertyException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed in finally, so it is released whether or not the workbook was
			// read.
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return appName;
	}
}
