/*
 * Writes a nested list of task rows to an .xls workbook on disk, all inside the constructor. Row 0
 * holds sixteen fixed column headers. Every inner List<String> of every group in listtask then
 * becomes one sheet row, in order, with its values placed left to right from column 0. Write
 * failures are printed rather than thrown, so construction completes even when no file is
 * produced.
 */
package com.elderex.soap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

public class ReadTaskToExcel {

	/**
	 * Each group is a list of rows, and each row is a list of cell strings that match the header
	 * columns by position.
	 */
	ArrayList<ArrayList<List<String>>> listtask;

	public ReadTaskToExcel(ArrayList<ArrayList<List<String>>> listtask) {

		this.listtask = listtask;

		// A null listtask fails here with NullPointerException, before any workbook is built.
		System.out.println("stampo grandezza listtask " + listtask.size());
			// Blank workbook
			HSSFWorkbook workbook = new HSSFWorkbook();

			// Create a blank sheet
			HSSFSheet sheet = workbook.createSheet("Calculate Simple Interest");  

			Row row0 = sheet.createRow(0);
			
			Cell c0 = row0.createCell(0);
			c0.setCellValue("Account");
			Cell c1 = row0.createCell(1);
			c1.setCellValue("Cliente");
			Cell c2 = row0.createCell(2);
			c2.setCellValue("Priorita");
			Cell c3 = row0.createCell(3);
			c3.setCellValue("Percentuale");
			Cell c4 = row0.createCell(4);
			c4.setCellValue("Stato");
			Cell c5 = row0.createCell(5);
			c5.setCellValue("Autore");
			Cell c6 = row0.createCell(6);
			c6.setCellValue("Data Evento");
			Cell c7 = row0.createCell(7);
			c7.setCellValue("Descrizione Evento");
			Cell c8 = row0.createCell(8);
			c8.setCellValue("Esito Evento");
			Cell c9 = row0.createCell(9);
			c9.setCellValue("Descrizione Esito Positivo");
			Cell c10 = row0.createCell(10);
			c10.setCellValue("Tipologia Pagamento");
			Cell c11 = row0.createCell(11);
			c11.setCellValue("Data/Ora Prossimo Evento");
			Cell c12 = row0.createCell(12);
			c12.setCellValue("Descrizione Prossimo Evento");
			Cell c13 = row0.createCell(13);
			c13.setCellValue("Autore Prossimo Evento");
			Cell c14 = row0.createCell(14);
			c14.setCellValue("Altre Informazioni");
			Cell c15 = row0.createCell(15);
			c15.setCellValue("Allegati (SI/NO)");
			
			
			// rows is the next free sheet row and keeps counting across all groups: two groups of
			// 3 and 2 rows fill sheet rows 1 to 5.
			int rows = 1;
			for(int i =0;i< listtask.size();i++){
				ArrayList<List<String>> lista_row = listtask.get(i);
				for(int r = 0;r<lista_row.size();r++){
					List<String> lista = lista_row.get(r);
					
					Row row = sheet.createRow(rows);
					
					// Only the first sixteen values of a row list are written; any further entries
					// are dropped.
					for (int c = 0; c <16; c ++) {
						// a row with only the five fixed fields leaves its other cells empty
						if (c < lista.size()) {
							row.createCell(c).setCellValue(lista.get(c));
						}
					   }	
					rows++;	
				}
			}
			
			

		
			 // The output path is fixed and its folder must already exist, otherwise
			 // FileOutputStream throws FileNotFoundException, which is only printed; an existing
			 // file at that path is overwritten.
			 try {
		            //Write the workbook in file system
		            FileOutputStream out = new FileOutputStream(new File("C:\\excel_zimbra\\formula.xls"));
		            workbook.write(out);
		            out.close();
		            System.out.println("Excel written successfully..");
		          
		        } catch (FileNotFoundException e) {
		            e.printStackTrace();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		
	}
}
