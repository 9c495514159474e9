/*
 * Reads groups.xml from a workspace directory into a JDOM document, with external entities and
 * external DTD loading switched off, and keeps that document and its root for later edits. From it
 * readXml builds a list of GroupArray objects, sagas first and then selections. The lookups search
 * that list by name without regard to letter case. setSelection changes only the document and
 * leaves groupsList unchanged, and saveXml writes the document back over the same file.
 */
package fr.sd.prog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Attribute;
import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class XmlGroups {
	public static final String TYPE_SAGA = "saga";
	public static final String TYPE_SELECTION = "selection";
	private static final String GROUPS_XML = "groups.xml";

	private File groupsXml;
	
	private ArrayList<GroupArray> groupsList;
	
	/**
	 * Kept so that setSelection edits and saveXml writes the same tree.
	 */
	private Document doc;
	private Element rootNode;

	public XmlGroups(String repWorkspace){
		groupsXml = new File(repWorkspace, GROUPS_XML);
		
		// Create the Document
		SAXBuilder builder = new SAXBuilder();
		// no external entities or DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		// If parsing fails, doc and rootNode stay null and groupsList is never built: getGroupsList
		// then gives null.
		try {
			doc= builder.build(groupsXml); 
			rootNode = doc.getRootElement();
		} catch (JDOMException | IOException e) {
			e.printStackTrace();
		}    

		if (doc != null)
			readXml();
		else
			System.out.println("**JDOMException | IOException**");

	}

	boolean exist(){
		return groupsXml.exists();
	}
	
	/**
	 * Lecture du fichier groups.xml de le workspace
	 */
	private void readXml() { if (groupsXml == null || !groupsXml.exists()) return;

		// Sagas are added before selections, so list order follows that grouping and, within each
		// group, document order.
		groupsList = new ArrayList<GroupArray>();

		// Each saga takes its name, sort_name, poster and fanart texts plus its movie entries in
		// document order.
		List<Element> sagas = rootNode.getChild("sagas").getChildren("saga");

		if (sagas != null){

			for (Iterator<Element> it = sagas.iterator(); it.hasNext();) {
				Element courant = it.next();

				GroupArray groupArray = new GroupArray();
				groupArray.setType(TYPE_SAGA);
				groupArray.setName(courant.getChild("name").getText());
				groupArray.setSort_name(courant.getChild("sort_name").getText());
				groupArray.setPoster(courant.getChild("poster").getText());
				groupArray.setFanart(courant.getChild("fanart").getText());

				List<Element> listMovies = courant.getChildren("movie");

				for (Iterator<Element> itMovie = listMovies.iterator(); itMovie.hasNext();) {
					Element movie = itMovie.next();

					groupArray.addMovie(movie.getText());
				}
				groupsList.add(groupArray);
			}
		}

		// Selections carry only the enabled attribute text, a name and movies, with no sort name
		// or artwork.
		List<Element> selections = rootNode.getChild("selections").getChildren("selection");
		
		if (selections != null){
			for (Iterator<Element> it = selections.iterator(); it.hasNext();) {
				Element courant = it.next();

				GroupArray groupArray = new GroupArray();
				groupArray.setType(TYPE_SELECTION);
				groupArray.setEnabled(courant.getAttributeValue("enabled"));
				groupArray.setName(courant.getChild("name").getText());

				List<Element> listMovies = courant.getChildren("movie");

				for (Iterator<Element> itMovie = listMovies.iterator(); itMovie.hasNext();) {
					Element movie = itMovie.next();

					groupArray.addMovie(movie.getText());
				}
				groupsList.add(groupArray);
			}
		}
		
	}
	
	/**
	 * @return false when the file could not be written
	 */
	public boolean saveXml() {
		try {
			XMLOutputter xmlOutput = new XMLOutputter();

			// display nice nice
			xmlOutput.setFormat(Format.getPrettyFormat());
			// Overwrites groups.xml with the in-memory document; try-with-resources closes the
			// stream even when output fails.
			try (FileOutputStream out = new FileOutputStream(groupsXml)) {
				xmlOutput.output(doc, out);
			}

			System.out.println("File Saved!");
			return true;
		} catch (IOException io) {
			System.out.println(io.getMessage());
			return false;
		}
	}

	public boolean containSelection(String search){
		for (GroupArray group : groupsList){
			// Only selection-typed groups are checked, and names are compared with both sides
			// lowercased.
			if (group.getType().equals(TYPE_SELECTION) && group.getName().toLowerCase().equals(search.toLowerCase())) return true;
		}
		return false;
	}

	public GroupArray getSelection(String search){
		for (GroupArray group : groupsList){
			if (group.getType().equals(TYPE_SELECTION) && group.getName().toLowerCase().equals(search.toLowerCase())) return group;
		}
		return null;
	}

	public void setSelection(GroupArray newGroup){
		// Replaces by name: every selection element whose name matches without regard to case is
		// removed through the iterator, then the new one is appended at the end. The change
		// reaches disk only after saveXml.
		List<Element> selections = rootNode.getChild("selections").getChildren("selection");
		
		if (selections != null){
			for (Iterator<Element> it = selections.iterator(); it.hasNext();) {
				Element courant = it.next();

				if (courant.getChild("name").getValue().toLowerCase().equals(newGroup.getName().toLowerCase())) it.remove();
			}
			addNewSelection(newGroup);
		}
	}

	private void addNewSelection(GroupArray newGroup) {
		// The movie children are written in the order getMovies returns them.
		Element selection = new Element("selection");
		
		selection.setAttribute(new Attribute("enabled", newGroup.getEnabled()));
		selection.addContent(new Element("name").setText(newGroup.getName()));
		
		for (String movie : newGroup.getMovies()){
			selection.addContent(new Element("movie").setText(movie));
		}
		
		rootNode.getChild("selections").addContent(selection);
		
	}
	
	public boolean containSaga(String search){
		for (GroupArray group : groupsList){
			// Unlike the selection lookups, the group type is lowercased here before it is
			// compared.
			if (group.getType().toLowerCase().equals(TYPE_SAGA) && group.getName().toLowerCase().equals(search.toLowerCase())) return true;
		}
		return false;
	}

	public ArrayList<GroupArray> getGroupsList() {
		return groupsList;
	}

	/**
	 * Replaces the list only; the document, and so what saveXml writes, stays as it was.
	 */
	public void setGroupsList(ArrayList<GroupArray> groupsList) {
		this.groupsList = groupsList;
	}

}
