/*
 * A button that, when clicked, exports the film and series tables to an .xls workbook and may then
 * build a folder of text output from it. actionPerformed reads the export settings into fields,
 * asks for a target file with a save dialog, remembers its folder and passes the file to toExcel.
 * toExcel writes one sheet per table, with a styled header row, links on the title column, and
 * typed runtime and date cells. When Option_export is not 0, it then creates a folder next to the
 * workbook and hands both to XlsToTxt. toExcel relies on the fields that actionPerformed sets, so
 * its settings come from the last click.
 */
package fr.sd.prog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFDataFormat;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Hyperlink;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.util.CellRangeAddress;

public class TableToExcel extends JButton implements ActionListener{

	private static final long serialVersionUID = 1L;
	private JFrame frameInterface;	
	private String lastfolder;
	private JTable filmTable;
	private JTable serieTable;
	private String repWorkspace;
	/**
	 * Option_export and Option_qualite are reloaded on each click; an Option_export of 0 means
	 * only the workbook is written, followed by a confirmation message.
	 */
	private int Option_export;
	private int Option_qualite;
	private String lang_selected;
	private ResourceBundle bundle;
	
	public TableToExcel(JFrame frameInterface, final JTable filmTable, final JTable serieTable, String repWorkspace){
	    
		this.frameInterface = frameInterface;
		this.filmTable = filmTable;
		this.serieTable = serieTable;
		this.repWorkspace = repWorkspace;
		Language lg = new Language();
    	bundle = lg.getBundleStrings();
		// load can return null: the links then take the default language
    	Properties prop = Property.load();
		lang_selected = prop != null ? prop.getProperty(Property.LANG,"fr") : "fr";
			
	}
		
	@Override
	public void actionPerformed(ActionEvent e){
		
		// Any failure while reading the settings, including a null from load, is printed, and the
		// fields keep their earlier values.
		try {
			Properties prop = Property.load();
			lastfolder = prop.getProperty(Property.LAST_FOLDER_EXPORT, "");
			Option_export = Integer.parseInt(prop.getProperty(Property.OPTION_EXPORT, "2"));
			Option_qualite = Integer.parseInt(prop.getProperty(Property.OPTION_QUALITE, "1"));
		} catch (Exception e1) {e1.printStackTrace();}
		JFileChooser fc = new JFileChooser();
		fc.setCurrentDirectory(new File(lastfolder));
		fc.setDialogTitle(bundle.getString("str_export_list_title"));
		int option = fc.showSaveDialog(this);
		if(option==JFileChooser.APPROVE_OPTION) {
			
			String lastFolderExport = fc.getSelectedFile().getAbsolutePath();
			// Keeps the folder part of the chosen path, so /home/u/list.xls gives /home/u, and the
			// next dialog opens there.
			lastFolderExport = fc.getSelectedFile().getAbsolutePath().substring(0,lastFolderExport.lastIndexOf(File.separator));
			Property.store(Property.LAST_FOLDER_EXPORT, lastFolderExport);
	
			String filename = fc.getSelectedFile().getName();
			String path = fc.getSelectedFile().getParentFile().getPath();
			int len = filename.length();
		
			String ext = "";
			String file = "";


			// Only names longer than four characters are checked, and the check is case-sensitive:
			// "list.xls" is kept, "list" becomes "list.xls", and both ".xls" and "LIST.XLS" get
			// ".xls" added.
			if (len > 4) {
				ext = filename.substring(len-4, len);
			}

			//Le nom de fichier ne contient pas d'extension
			//Il faut la rajouter
			if (ext.equals(".xls")) {
				file = path+File.separator+filename;
			} else {
				file = path+File.separator+filename+".xls";
			}

		    toExcel(new File(file), path);
			
		}
	 }
	/**
	 * path must be the folder that holds file, because the extra output folder is created there.
	 */
	public void toExcel(File file, String path) {

		// Styles and fonts are created once per workbook and shared by every cell they format.
		HSSFWorkbook wb = new HSSFWorkbook();
		CreationHelper createHelper = wb.getCreationHelper();
		
		HSSFCellStyle styleTitle = wb.createCellStyle();
		HSSFCellStyle styleRuntime = wb.createCellStyle();
		HSSFCellStyle styleYear = wb.createCellStyle();
		HSSFCellStyle styleDate = wb.createCellStyle();
		HSSFDataFormat format = wb.createDataFormat();

	  	HSSFFont font = wb.createFont();
	  	font.setColor(IndexedColors.DARK_BLUE.getIndex());
	  	font.setFontHeightInPoints((short)10);
	  	font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
	  	styleTitle.setFont(font);
	  	styleTitle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
	  	styleTitle.setVerticalAlignment(HSSFCellStyle.VERTICAL_CENTER);
	  	styleTitle.setWrapText(true);
	  	
	  	styleRuntime.setAlignment(HSSFCellStyle.ALIGN_CENTER);
	  	styleRuntime.setDataFormat(format.getFormat("h:mm"));
	  	
	  	styleYear.setAlignment(HSSFCellStyle.ALIGN_CENTER);
	  	
	  	styleDate.setDataFormat(createHelper.createDataFormat().getFormat("dd/MM/yyyy"));
	
	  	   //cell style for hyperlinks
        //by default hypelinks are blue and underlined
        CellStyle hlink_style = wb.createCellStyle();
        Font hlink_font = wb.createFont();
        hlink_font.setUnderline(Font.U_SINGLE);
        hlink_font.setColor(IndexedColors.BLUE.getIndex());
        hlink_style.setFont(hlink_font);
           
		//Films
	  	HSSFSheet sheetFilms = wb.createSheet(bundle.getString("str_movies"));
	  	
	  	// Row 0 holds the column names and table row r-1 goes to sheet row r, which is why the
	  	// loop runs one extra time.
	  	for (int r=0;r<filmTable.getRowCount()+1; r++){
			
			HSSFRow row = sheetFilms.createRow(r);
			
			for(int c=0; c < filmTable.getColumnCount(); c++){
			
				if(r==0){
					row.createCell(c).setCellValue(filmTable.getColumnName(c));
					row.getCell(c).setCellStyle(styleTitle);
				}
					
				else {
			
					HSSFCell cell = row.createCell(c);
					
					// The title column gets a link only when the id in column 15 is known (not
					// "N/A"); otherwise it is written as plain text.
					if(c==3){
						if(!filmTable.getValueAt(r-1, 15).toString().equals("N/A"))
						{
							Hyperlink link = createHelper.createHyperlink(Hyperlink.LINK_URL);
	
							// With French selected the link carries a language parameter; any
							// other language gets the plain link.
							if(lang_selected.equals("fr"))
								link.setAddress("http://www.themoviedb.org/movie/"+filmTable.getValueAt(r-1, 15)+"?language=fr");
							else 
								link.setAddress("http://www.themoviedb.org/movie/"+filmTable.getValueAt(r-1, 15));

							
							cell.setCellValue(filmTable.getValueAt(r-1, c).toString());
		                    cell.setHyperlink(link);
		                    cell.setCellStyle(hlink_style);
	
						}else{
							cell.setCellValue(filmTable.getValueAt(r-1, c).toString());
						}
					}
					else if (c==4) {
						cell.setCellValue(filmTable.getValueAt(r-1, c).toString());
						cell.setCellStyle(styleYear);
					}
					else if(c==6){
						// Column 6 holds minutes as text, while spreadsheets count time in days,
						// so 125 minutes becomes 125/1440 ≈ 0.0868, which the h:mm style shows as
						// 2:05; text that is not an integer is written unchanged.
						String minStr = (String) filmTable.getValueAt(r-1, c);
						try {
							double min = Integer.parseInt(minStr); //on récupère la durée en minute
	
							double minConvert = min / 1440; //on le convertit pour les tableurs
							cell.setCellType(HSSFCell.CELL_TYPE_NUMERIC);
							cell.setCellValue(minConvert);
	
							cell.setCellStyle(styleRuntime);
						} catch(Exception e) {
							cell.setCellValue(minStr);
						}
					} 
					else if(c==17){
						// Column 17 must hold a Date, and it is written as a real date value with
						// the dd/MM/yyyy style rather than as text.
						Date date = (Date)filmTable.getValueAt(r-1, c) ;
						

						java.sql.Timestamp timeStampDate = new Timestamp(date.getTime());
						
						cell.setCellValue(timeStampDate);
						
						cell.setCellStyle(styleDate);
					}
					else cell.setCellValue(filmTable.getValueAt(r-1, c).toString());
				}
			}
		}
		// Autosizing runs after all rows exist, because it measures the cells already written.
		sheetFilms.autoSizeColumn(3);
		sheetFilms.autoSizeColumn(6);
		sheetFilms.autoSizeColumn(8);
		sheetFilms.autoSizeColumn(9);
		sheetFilms.autoSizeColumn(10);
		sheetFilms.autoSizeColumn(17);
		// A to R spans the 18 film columns 0 to 17.
		sheetFilms.setAutoFilter(CellRangeAddress.valueOf("A1:R1"));
		
		//Séries
		HSSFSheet sheetSeries = wb.createSheet(bundle.getString("str_series"));
		
	  	for (int r=0;r<serieTable.getRowCount()+1; r++){
			
			HSSFRow row = sheetSeries.createRow(r);
			
			for(int c=0; c < serieTable.getColumnCount(); c++){
			
				if(r==0){
					row.createCell(c).setCellValue(serieTable.getColumnName(c));
					row.getCell(c).setCellStyle(styleTitle);
				}
					
				else {
					HSSFCell cell = row.createCell(c);
	
					if(c==3){
						// For series, the id that decides the link sits in column 9.
						if(!serieTable.getValueAt(r-1, 9).toString().equals("N/A"))
						{
							Hyperlink link = createHelper.createHyperlink(Hyperlink.LINK_URL);
	
							if(lang_selected.equals("fr"))
								link.setAddress("http://thetvdb.com/?tab=series&id="+serieTable.getValueAt(r-1, 9)+"&lid=17");
							else 
								link.setAddress("http://thetvdb.com/?tab=series&id="+serieTable.getValueAt(r-1, 9));
	
							cell.setCellValue(serieTable.getValueAt(r-1, c).toString());
		                    cell.setHyperlink(link);
		                    cell.setCellStyle(hlink_style);
						}else{
							cell.setCellValue(serieTable.getValueAt(r-1, c).toString());
						}
					}	
					else cell.setCellValue(serieTable.getValueAt(r-1, c).toString());
				}
			}
		}
		sheetSeries.autoSizeColumn(3);
		sheetSeries.autoSizeColumn(6);
		// A to K covers series columns 0 to 10.
		sheetSeries.setAutoFilter(CellRangeAddress.valueOf("A1:K1"));
	
		// Both the workbook and the stream are closed when this block ends, whether or not the
		// write succeeds.
		try (HSSFWorkbook workbook = wb; FileOutputStream fileOut = new FileOutputStream(file)) {
			workbook.write(fileOut);
			if(Option_export == 0)JOptionPane.showMessageDialog(this, bundle.getString("str_export_xls_ok")+" : "+file,bundle.getString("str_export_xls_title"),JOptionPane.INFORMATION_MESSAGE);
			

		}catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
			JOptionPane.showMessageDialog(this,"Error .xls: FileNotFoundException : " +fnfe.getMessage()," Error ",JOptionPane.WARNING_MESSAGE);
			// without workbook, no app folder
			return;
		} catch (IOException ie) {
			ie.printStackTrace();
			JOptionPane.showMessageDialog(this,"Error .xls: IOException : " +ie.getMessage()," Error ",JOptionPane.WARNING_MESSAGE);
			return;
		}

		// Reached only after a successful write, since both catch branches return.
		if(Option_export!=0){
			//Enlève l'extension du fichier en cours
			boolean update = true;
			File inputFile = file;
			String fileName = inputFile.getName();
			int i = fileName.lastIndexOf('.');

			// The name is cut at its last dot unless that dot is first or last, so "list.xls"
			// gives "list" while ".xls" stays whole.
			if (i > 0 && i < fileName.length()-1) { //retire l'extension du fichier
			    fileName = fileName.substring(0,i);
			}

			//Crée le répertoire si celui-ci n'existe pas (le même que le .xls)
			String pathFileAndroid=path+File.separator+fileName;
			File f = new File(pathFileAndroid);
			// update is true when the folder already existed and false when it is created here.
			if(!f.exists()){
				f.mkdir();
				update = false;
			}

			// The text output goes inside that folder under the same base name, for example
			// path/list/list.txt.
			File outputFile = new File(pathFileAndroid+File.separator+fileName+".txt");
			// XlsToTxt receives the workbook just written, the target text file and folder, both
			// export options and the update flag.
			new XlsToTxt(frameInterface, repWorkspace, inputFile, outputFile, pathFileAndroid,Option_export,Option_qualite, update);
		}
	}
}
