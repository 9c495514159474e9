/*
 * This opens a directory chooser that starts in the templates folder under repYadis, with a
 * ChooserTemplate preview attached. The directory the user picks is handed to TemplateEdit
 * together with the movie data folder. That folder is fixed when the listener is built, and
 * without it the button only warns.
 */
package fr.sd.prog;

import fr.sd.prog.template.ChooserTemplate;
import fr.sd.prog.template.TemplateEdit;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

///////////////////////////////////////////
// Bouton creation template
///////////////////////////////////////////
public class ActionButTemplate implements ActionListener 
{
  private String repYadis;
  /**
   * Because this is set once in the constructor, a listener built with a null or empty folder
   * warns on every press.
   */
  private String dirFilmData;
  private JFrame frameInterface;

  public ActionButTemplate(JFrame frameInterface, String repYadis, String dirFilmData) 
  {
    this.frameInterface = frameInterface;
    this.repYadis     = repYadis;
    this.dirFilmData  = dirFilmData;
    System.out.println("ActionButTemplate repData = " + dirFilmData);
  } 
 
  @Override
  public void actionPerformed(ActionEvent arg0)
  {
    if (dirFilmData == null || dirFilmData.isEmpty())
    {
      JOptionPane.showMessageDialog(frameInterface, MainClass.bundle.getString("alert_select_movie"), MainClass.bundle.getString("warning"),JOptionPane.WARNING_MESSAGE);
      return;
    }
    
    String templateFolder = repYadis + File.separator + "templates";
    JFileChooser chooser = new JFileChooser();
    chooser.setCurrentDirectory(new File(templateFolder));   // repertoire de depart
    chooser.setDialogTitle(MainClass.bundle.getString("select_template"));
    // Only directories can be picked, and turning off the all-files filter leaves no file filter
    // to switch to.
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setApproveButtonText("Choose directory");
    chooser.setAcceptAllFileFilterUsed(false);
    
    ChooserTemplate preview = new ChooserTemplate();
    chooser.setAccessory(preview);
    // The preview is both shown beside the chooser and registered to receive its property change
    // events.
    chooser.addPropertyChangeListener(preview);
     
    int result = chooser.showOpenDialog(frameInterface);                            // Affichage du chooser
    // Cancel, closing the dialog or an error gives another result, and then no editor is opened.
    if (result == JFileChooser.APPROVE_OPTION)                                     // Ouverture éditeur si un repertoire choisi
    {   
      String template = chooser.getSelectedFile().getAbsolutePath();       
      new TemplateEdit(dirFilmData, template);
    }
  }
}
