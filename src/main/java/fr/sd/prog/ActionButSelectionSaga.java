/*
 * Once the user confirms, this reads the workspace's groups through XmlGroups and builds a
 * selection group named "Saga". That group holds the first movie of each non-empty saga group. It
 * is passed to setSelection and saved back to the XML, and a success dialog follows. A failed read
 * or a failed save shows one warning naming groups.xml and stops there.
 */
package fr.sd.prog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

///////////////////////////////////////////
// Bouton selection de sagas
///////////////////////////////////////////
public class ActionButSelectionSaga implements ActionListener
{
  private String repWorkspace;
  private JFrame jFrame;

  public ActionButSelectionSaga(JFrame jFrame, String repWorkspace) 
  {
    this.jFrame      = jFrame;
    this.repWorkspace = repWorkspace;
  } 
 
  @Override
  public void actionPerformed(ActionEvent arg0)
  {
    // demande confirmation
    int retour = JOptionPane.showConfirmDialog(jFrame, MainClass.bundle.getString("selection_avertissement"), MainClass.bundle.getString("create_selection_saga_title"),JOptionPane.OK_CANCEL_OPTION);
    // Any answer other than OK, including closing the dialog, returns before groups.xml is read.
    if (retour != JOptionPane.OK_OPTION) 
    {
      return;
    }
    
    // Operations au niveau du xml Groups du module courant
    String sagaName = "Saga";
    XmlGroups xmlGroups = new XmlGroups(repWorkspace);
    ArrayList<GroupArray>  groupList = xmlGroups.getGroupsList();
    // null when groups.xml is missing or unreadable
    if (groupList == null)
    {
      showError();
      return;
    }
    // A new group is built on each press from the groups as read at that moment.
    GroupArray groupArray = new GroupArray();
    groupArray.setType(XmlGroups.TYPE_SELECTION);
    groupArray.setName(sagaName);
    groupArray.setEnabled("yes");
    for (GroupArray group : groupList)
    {
      // Non-saga groups and saga groups with a null or empty movie list add nothing. For example,
      // sagas with 4, 0 and 2 movies give a selection of two movies.
      if (group.getType().equals(XmlGroups.TYPE_SAGA) &&  group.getMovies() != null && group.getMovies().size() > 0)
      {
        groupArray.addMovie(group.getMovies().get(0));
      }
    }
    xmlGroups.setSelection(groupArray);
    // A failed save gets the same warning as a failed read, and the success dialog is skipped.
    if (!xmlGroups.saveXml())
    {
      showError();
      return;
    }
    
    // DEFAULT_OPTION gives this an informational dialog with a single button, and its return value
    // is ignored.
    JOptionPane.showConfirmDialog( jFrame, MainClass.bundle.getString("selection_confirm_operation_ok"), MainClass.bundle.getString("create_selection_saga_title"),JOptionPane.DEFAULT_OPTION,JOptionPane.INFORMATION_MESSAGE);
    
  }

  /**
   * Names groups.xml, which could not be read or written.
   */
  private void showError()
  {
    JOptionPane.showMessageDialog(jFrame, MainClass.bundle.getString("str_error") + " : " + new File(repWorkspace, "groups.xml"), MainClass.bundle.getString("create_selection_saga_title"), JOptionPane.WARNING_MESSAGE);
  }
}
