/*
 * Exports a spreadsheet catalogue of movies and series to a folder for an Android device. The
 * constructor loads settings and strings, shows the splash, then starts a background thread that
 * does all the work. That thread copies groups.xml, turns each row of the first sheet into a
 * semicolon-separated text line, and copies a resized poster and optional fanart for each title.
 * With export option 2 it also mirrors each series folder named on the second sheet. In update
 * mode, written images carry their source's modification time, so equal times mean a file is
 * skipped and files no longer in the catalogue are deleted; recorded times go to
 * lastModif.properties and the outcome is shown in a dialog on the event thread.
 */
package fr.sd.prog;

import fr.sd.prog.util.UtilImage;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;

class XlsToTxt {

  /**
   * Name of the file, written in pathAndroid, that maps each title or series_item name to its
   * source file's modification time in milliseconds.
   */
  private static String PROP_LAST_MODIF = "lastModif.properties";
  /**
   * Target poster size in pixels, set at the start of the export thread from the quality option
   * and used for every resize.
   */
  private int widthPoster;
  private int heightPoster; 
  private String repWorkspace;
  private ResourceBundle bundle;
  /**
   * Fanart copying is on only when this setting is exactly "1"; a missing setting gives "0".
   */
  private String fanart_yadis;

  /**
   * Returns as soon as the thread is started, so callers get no result or exception; the outcome
   * is reported only through a dialog. Option_export 2 adds the series sheet, Option_qualite 1
   * picks the larger posters, and update turns on skipping unchanged files and deleting stale
   * ones.
   */
  public XlsToTxt (final JFrame frameInterface, final String repWorksp,final File inputFile, final File outputFile, final String pathAndroid, final int Option_export, final int Option_qualite, final boolean update) {

    this.repWorkspace = repWorksp;
    
    Properties prop = Property.load();
    
    fanart_yadis = prop.getProperty("fanart_yadis","0"); // valeur par défaut 0

    Language lg = new Language();
    this.bundle = lg.getBundleStrings();
    
    // Shown on the calling thread; only the thread's final dialogs hide it again, so every ending
    // path goes through a runnable that hides it.
    InterfaceTable.splash.setVisible(true);


    new Thread(new Runnable() {
      // Scratch value reused for each source file's modification time; it is both stored in the
      // properties and compared with the destination's time.
      private long lastModif;

      @Override
      public void run() {

        // Quality 1 gives 340x510, any other value 250x375; both keep a 2:3 ratio.
        if (Option_qualite==1){
          widthPoster = 340;
          heightPoster = 510;
        }else{
          widthPoster = 250;
          heightPoster = 375;
        }

        String repData = repWorkspace + File.separator + "data";
        
        // Fanart is read from interface/00/99/<title>/background.jpg under the workspace.
        String repFanartMovie = repWorkspace + File.separator + "interface" + File.separator + "00" + File.separator + "99";

        File fileGroupsPC = new File(repWorkspace + File.separator + "groups.xml");

        File fileGroupsAndroid = new File(pathAndroid + File.separator + "groups.xml");

        // A failure to copy groups.xml is only printed; the export goes on.
        try{
          copyFile(fileGroupsPC, fileGroupsAndroid);
        }catch(IOException e){
          e.printStackTrace();
        }
        
        // Filled while scanning both sheets and written to PROP_LAST_MODIF only after the cleanup
        // step.
        Properties properties = new Properties();
        File prop_file = new File(pathAndroid + File.separator + PROP_LAST_MODIF);

        StringBuffer data = new StringBuffer();

        try{
          // The output file is opened, and so emptied, before the workbook is read.
          FileOutputStream fos = new FileOutputStream(outputFile);

          HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(inputFile));

          HSSFSheet sheetFilms = workbook.getSheetAt(0);

          Iterator< Row > rowIterator = sheetFilms.iterator();

          String split = ";";

          String duree = "";

          ArrayList<String> movieList = new ArrayList<String>();

          ArrayList<String> serieList = new ArrayList<String>();

          // Each visited cell becomes one field followed by ";", so every line ends with a
          // separator: a title, a 0.0625 duration and a blank cell give "Title;90;N/A;". Cells
          // never created in the sheet are not visited by cellIterator and add no field.
          while(rowIterator.hasNext()) {
            Row row = rowIterator.next();


            Iterator< Cell > cellIterator = row.cellIterator();   
            while(cellIterator.hasNext()) {
              Cell cell = cellIterator.next();    

              switch(cell.getCellType()) {   
                case Cell.CELL_TYPE_BOOLEAN:
                  data.append(cell.getBooleanCellValue()+split);
                break;
                case Cell.CELL_TYPE_NUMERIC:
                  if (cell.getColumnIndex() == 6){
                    // Numeric date/time cells store a fraction of a day, so multiplying by 1440
                    // (minutes per day) gives minutes; 0.0625 becomes 90. It is rounded, since
                    // the fraction does not always come back exact (98 would give 97.99...).
                    duree = Integer.toString ((int) Math.round(cell.getNumericCellValue()*1440));
                    data.append(duree+split);
                  }else{
                    // Other numbers keep Java's double text, so 3 is written as 3.0.
                    data.append(cell.getNumericCellValue()+split);
                  }
                break;
                case Cell.CELL_TYPE_STRING:
                  data.append(cell.getStringCellValue()+split);
                  // Column 0 holds the title, which names the data folder and the exported image
                  // files.
                  if (cell.getColumnIndex()==0){
                    boolean updateRun = true;

                    File fileDataPoster = new File(repData+File.separator+cell.getStringCellValue()+File.separator+"poster.jpg");
                    // Titles without a poster get no image and no movieList entry, so in update
                    // mode an old image for them is deleted later.
                    if(fileDataPoster.exists()){
                      File fileFolder = new File(pathAndroid + File.separator + cell.getStringCellValue()+".jpg");
                      lastModif = fileDataPoster.lastModified();
                      movieList.add(cell.getStringCellValue()+".jpg");
                      properties.setProperty(cell.getStringCellValue(), String.valueOf(lastModif));
                      // The resize is skipped only in update mode, when the destination exists and
                      // has exactly the source's timestamp, which is set after each write below.
                      if (update && fileFolder.exists() && lastModif == fileFolder.lastModified()){
                        updateRun = false;
                      }
                      if(updateRun) {
                        try {
                          BufferedImage img = ImageIO.read(fileDataPoster);
                          BufferedImage imagnew = UtilImage.resize(img, widthPoster, heightPoster);
                          writeJPG(imagnew, fileFolder, 0.9f);
                          // Stamping the copy with the source time is what lets the next update
                          // run see it as current.
                          fileFolder.setLastModified(lastModif);
                        }catch (IOException ex) {
                          ex.printStackTrace();
                        }
                      }
                    }


                    if (fanart_yadis.equals("1")){
                      File fileInterfaceFanart = new File(repFanartMovie+File.separator+cell.getStringCellValue()+File.separator+"background.jpg");
                      updateRun = true;
                      if(fileInterfaceFanart.exists()){
                        File fileFolder = new File(pathAndroid + File.separator + cell.getStringCellValue()+"-fanart.jpg");
                        lastModif = fileInterfaceFanart.lastModified();
                        movieList.add(cell.getStringCellValue()+"-fanart.jpg");
                        properties.setProperty(cell.getStringCellValue()+"-fanart.jpg", String.valueOf(lastModif));
                        if (update && fileFolder.exists() && lastModif == fileFolder.lastModified()){
                          updateRun = false;
                        }
                        if(updateRun) {
                          // copyFile also stamps the time, as the name ends in .jpg; an
                          // IOException here is not caught locally and ends the export through the
                          // outer catch.
                          copyFile(fileInterfaceFanart, fileFolder);
                        }

                      }
                    }
                  }
                break;
                case Cell.CELL_TYPE_BLANK:
                  // Blank cells still add a field, the text N/A.
                  data.append("N/A"+split);
                break;
                default:
                  // Remaining types, such as formulas, are written with the cell's own text form.
                  data.append(cell+split);
              }   
            }
            data.append('\n'); //newline after each row   
          }

          // écriture des données dans le fichier
          fos.write(data.toString().getBytes("UTF-8"));
          fos.close();

          if (Option_export==2){

            // Sheet 1 lists series; only column-0 strings are read from it and nothing from it
            // goes to the text file.
            HSSFSheet sheetSerie = workbook.getSheetAt(1);
            Iterator< Row > rowIterator1 = sheetSerie.iterator();

            while(rowIterator1.hasNext()) {
              Row row1 = rowIterator1.next();
              Iterator< Cell > cellIterator = row1.cellIterator();
              while(cellIterator.hasNext()) {
                Cell cell1 = cellIterator.next();    

                switch(cell1.getCellType()) {
                  case Cell.CELL_TYPE_STRING:
                    if (cell1.getColumnIndex() == 0){

                      boolean updateRun = true;

                      String repSeriePC = repData + File.separator + cell1.getStringCellValue();

                      File dir = new File(repSeriePC);

                      // Series without a data folder are skipped; mkdir creates only the last
                      // level, so pathAndroid must already exist.
                      if(dir.exists()){
                        String pathSerieAndroid = pathAndroid + File.separator + cell1.getStringCellValue();

                        File f = new File(pathSerieAndroid);
                        if(!f.exists()){
                          f.mkdir();
                        }

                        String[] items = dir.list();
                        for (int i = 0; i < items.length; i++) {
                          updateRun = true;

                          // fanart.jpg, preview.jpg and .db files stay on the PC; everything else
                          // is mirrored under the same name.
                          if(!(items[i].equals("fanart.jpg") || items[i].equals("preview.jpg") || items[i].endsWith(".db"))){

                            serieList.add(items[i]);

                            File input = new File(repSeriePC+ File.separator +items[i]);

                            File output = new File(pathSerieAndroid+ File.separator +items[i]);

                            lastModif = input.lastModified();

                            // Only these three names are recorded, under keys such as
                            // Name_poster.jpg.
                            if (items[i].equals("poster.jpg") || items[i].equals("banner.jpg") || items[i].equals("data.xml")){
                              String strName = cell1.getStringCellValue()+"_"+items[i];
                              properties.setProperty(strName, String.valueOf(lastModif));
                            }
                            if (update && output.exists() && lastModif == output.lastModified()){
                              updateRun = false;
                            }

                            if (updateRun){
                              // si poster on resize sinon copie
                              switch (items[i]){
                                case "poster.jpg":
                                  BufferedImage img = ImageIO.read(input);
                                  BufferedImage imagnew = UtilImage.resize(img, widthPoster, heightPoster);
                                  writeJPG(imagnew, output, 0.9f);
                                  output.setLastModified(input.lastModified());
                              break;
                                default:
                                  copyFile(input,output);
                              }
                            }
                          }
                        }
                      }
                    }
                }
              }
            }
          }

          // Cleanup runs after both scans because it relies on movieList and on the current data
          // folders.
          if (update){
            File fileTest = new File(pathAndroid);
            if (fileTest.exists() && fileTest.isDirectory()){
              File[] fileTestList = fileTest.listFiles();
              File[] fileTestListSerie;
              for (int i = 0; i < fileTestList.length; i++) {
                // Top-level .jpg files not listed in this run are deleted; other files such as
                // groups.xml and the properties file are left.
                if (fileTestList[i].isFile() && fileTestList[i].getName().endsWith(".jpg")){
                  if (!movieList.contains(fileTestList[i].getName())){
                    fileTestList[i].delete();
                  }
                }else if (fileTestList[i].isDirectory()){
                  // A series folder keeps only files whose names still exist in data/<folder>; if
                  // that data folder is gone the list stays empty and every file is deleted.
                  fileTestListSerie = fileTestList[i].listFiles();
                  File fileTestSerieData = new File(repData + File.separator + fileTestList[i].getName());
                  ArrayList<String> serieListData = new ArrayList<String>();
                  if (fileTestSerieData.exists()){
                    serieListData = new ArrayList<String>(Arrays.asList(fileTestSerieData.list()));
                  }
                  for (int j = 0; j < fileTestListSerie.length; j++) {
                    if(fileTestListSerie[j].isFile() && !serieListData.contains(fileTestListSerie[j].getName())){
                      fileTestListSerie[j].delete();
                    }
                  }
                  // Listed again after the deletions, so a folder left empty is removed too.
                  fileTestListSerie = fileTestList[i].listFiles();
                  if (fileTestListSerie.length==0){
                    fileTestList[i].delete();
                  }
                }
              }
            }
          }

          // If it cannot be opened, the FileNotFoundException catch below tells it, as for the
          // other export errors.
          FileOutputStream fileOut = new FileOutputStream(prop_file);

          try {
            properties.store(fileOut, "Last modif des posters");
            fileOut.close();
            workbook.close();
          }catch (IOException e) {
            e.printStackTrace();
          }

          // The success dialog runs on the Swing event thread, which also hides the splash.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              InterfaceTable.splash.setVisible(false);
              JOptionPane.showMessageDialog(null, bundle.getString("str_export_all_ok")+" : "+pathAndroid,bundle.getString("str_export_xls_title"),JOptionPane.INFORMATION_MESSAGE);
            }
          });

        }catch (FileNotFoundException e) {
          // Caught ahead of IOException, its superclass; a missing input workbook or an output
          // path that cannot be opened ends up here.
          e.printStackTrace();
          showError("Error folder app : FileNotFoundException : " + e.getMessage());
        }catch (IOException e) {
          e.printStackTrace();
          showError("Error folder app : IOException : " + e.getMessage());
        }
      }

      // Hides the splash and shows the error on the event thread.
      private void showError(final String message) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            InterfaceTable.splash.setVisible(false);
            JOptionPane.showMessageDialog(null, message, " Error ", JOptionPane.WARNING_MESSAGE);
          }
        });
      }

      // Writes the image as a JPEG at the given quality using the first registered jpg
      // ImageWriter; if there is none, nothing is written and no error is raised.
      private void writeJPG(BufferedImage image, File destFile, float quality) throws IOException {

        FileImageOutputStream output = null;
        ImageWriter writer = null;

        Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("jpg");
        try {
          if (writers.hasNext()) {
            // Obtaining an image writer
            writer = writers.next();
            // Setting the compression level: from 0 to 1
            ImageWriteParam param = writer.getDefaultWriteParam();
            // setCompressionQuality only works once the mode is explicit; otherwise it throws
            // IllegalStateException.
            param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
            param.setCompressionQuality(quality);
            // Constructing an output stream for the compressed image
            output = new FileImageOutputStream(destFile);
            writer.setOutput(output);
            // Writing a compressed JPG image to a file
            IIOImage iioImage = new IIOImage(image,null, null);
            // No stream metadata, thumbnails or image metadata are passed; param carries the
            // chosen quality, here 0.9 from every caller.
            writer.write(null, iioImage, param);
          }
        } finally {
          // The writer and stream are released even when the write fails.
          if (writer != null){
            writer.dispose();
          }

          if (output != null){
            output.close();
          }
        }

      }

    }).start();
  }

  /**
   * Copy the content of the input file into the output file.
   * 
   * @param input  - the input file
   * @param output - the output file
   * @throws IOException - if an I/O error occurs while reading or writing
   */
  public void copyFile(File input, File output) throws IOException {
    // Both streams are closed by try-with-resources even when a read or write fails; an existing
    // output file is overwritten.
    try (InputStream in  = new BufferedInputStream(new FileInputStream(input));
        OutputStream out = new BufferedOutputStream(new FileOutputStream(output))) {
      byte[] buf = new byte[4096];
      int n;
      // read returns -1 at end of file, which ends the loop; before that, a 4096-byte request
      // returns at least one byte.
      while ((n = in.read(buf, 0, buf.length)) > 0) {
        out.write(buf, 0, n);
      }
    }
    // Only .jpg copies take the source time, so update mode can skip them next run; other files
    // keep the time of the copy.
    if (input.getName().endsWith(".jpg")){
      output.setLastModified(input.lastModified());
    }
  }


}
