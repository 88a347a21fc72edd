/*
 * Checks that a task's tabbed table becomes workbook rows through GetCont and ReadTaskToExcel, and
 * how GetCont.getRow cuts a table into rows.
 */
package com.elderex.soap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.jupiter.api.Test;

class TaskExportTest extends StubTestBase {

	@Test
	void tasksExportToAWorkbook() throws Exception {
		String token = login();
		// A header of three cells ending in SI/NO, then rows marked 1 and 2 with three cells each.
		String table = "<p>Data\tEvento\tSI/NO\t1\tlunedì\tChiamata\tSI\t2\tmartedì\tVisita\tNO</p>";
		new CreateTaskRequest(ACCOUNT, "Cliente Rossi", "Cliente Rossi - gennaio", table, "20270111T090000", "20270111T100000", "", destination, null, "5").getResp(token);
		String id = first(new SearchRequest(destination, IP, "task", "Cliente").getResp(token), "task").getAttribute("id");
		ArrayList<ArrayList<List<String>>> tasks = new ArrayList<ArrayList<List<String>>>();
		tasks.add(GetCont.writeExcel(destination, token, id, ACCOUNT, "5", "50", "NEED"));
		// ReadTaskToExcel writes to this fixed path; the finally block removes the file whether or
		// not the checks pass.
		File file = new File("C:\\excel_zimbra\\formula.xls");
		try {
			new ReadTaskToExcel(tasks);
			try (HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file))) {
				HSSFSheet sheet = workbook.getSheetAt(0);
				assertEquals("Account", sheet.getRow(0).getCell(0).getStringCellValue());
				assertEquals("Allegati (SI/NO)", sheet.getRow(0).getCell(15).getStringCellValue());
				List<String> first = new ArrayList<String>(), second = new ArrayList<String>();
				for (int c = 0; c < 8; c++) {
					first.add(sheet.getRow(1).getCell(c).getStringCellValue());
					second.add(sheet.getRow(2).getCell(c).getStringCellValue());
				}
				// Each row opens with the account, the task name and the three values given to
				// writeExcel, then the row's own cells.
				assertEquals(Arrays.asList(ACCOUNT, "Cliente Rossi", "5", "50", "NEED", "lunedì", "Chiamata", "SI"), first);
				assertEquals(Arrays.asList(ACCOUNT, "Cliente Rossi", "5", "50", "NEED", "martedì", "Visita", "NO"), second);
				assertEquals("NEED", sheet.getRow(3).getCell(4).getStringCellValue());
				// The third data row has only the five fixed fields.
				assertNull(sheet.getRow(3).getCell(5));
			}
		} finally {
			file.delete();
		}
	}

	@Test
	void getRowTakesTheNumberedRowsOrElevenColumns() {
		// a cell that starts with a row number, such as a date, is no row marker
		ArrayList<List<String>> rows = GetCont.getRow("x\tSI/NO\t1\t2027-01-11\tb\t2\tc\t3", "acc", "Su - bj", "1", "0", "NEED");
		assertEquals(18, rows.size());
		assertEquals(Arrays.asList("acc", "Su", "1", "0", "NEED", "2027-01-11", "b"), rows.get(0));
		assertEquals(Arrays.asList("acc", "Su", "1", "0", "NEED", "c"), rows.get(1));
		// the marker 4 is missing: only the five fixed fields
		assertEquals(5, rows.get(2).size());
		String[] columns = "0 1 2 3 4 5 6 7 8 9 10 11 12 13".split(" ");
		// The array form starts at column 2 and takes eleven columns, 2 through 12, after the five
		// fixed fields: 16 values in all, with the subject cut before " - ".
		assertEquals(Arrays.asList("acc", "Su", "1", "0", "NEED", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"),
				GetCont.getRow(columns, 2, "acc", "Su - bj", "1", "0", "NEED"));
	}
}
