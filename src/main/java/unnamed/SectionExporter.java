package unnamed;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Writes a group of objects into a spreadsheet file of its own ({@link SheetFormat#DEFAULT}), named
 * after the group: a header row of the columns, then a row for each object.
 */
public final class SectionExporter {
	private SectionExporter() {
	}

	/**
	 * @param folder  the folder the file is written in
	 * @param name    the group's name (the file's and the sheet's)
	 * @param objects the group's objects; the first one's columns head the sheet
	 * @param option  how the group is laid out
	 * @return whether the file was written (or there was nothing to write)
	 */
	public static boolean writeSection(Path folder, String name, List<ChangeEvent2> objects, ExportOption option) {
		if (objects == null || objects.isEmpty())
			return true;
		Path file = folder.resolve(FileFilter2.toFileName(name) + SheetFormat.DEFAULT.extension());
		try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
			Sheet sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(name));
			fillRow(sheet.createRow(0), objects.get(0).getSortKey().toArray(new String[0]));
			int index = 1;
			for (ChangeEvent2 object : objects) {
				StringWriter text = new StringWriter();
				try (BufferedWriter writer = new BufferedWriter(text)) {
					object.writeDetails(writer);
				}
				fillRow(sheet.createRow(index++), text.toString().replaceAll("\\R$", "").split("\t", -1));
			}
			workbook.write(out);
			return true;
		} catch (IOException e) {
			Log.logger.error("export of " + name + " to " + file + " failed: " + Log.stackTrace(e));
			return false;
		}
	}

	private static void fillRow(Row row, String[] cells) {
		for (int i = 0; i < cells.length; i++)
			row.createCell(i).setCellValue(cells[i]);
	}
}
