/*
 * Manages the template.xml file inside a template folder. Four node handlers are built on that
 * file, and updateXml parses it, has each handler update the same document in turn, then rewrites
 * the file in pretty format. Parse or write errors are printed and not passed to the caller.
 */
package fr.sd.prog.template;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jdom2.Document;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

public class XmlTemplate
{

	public static final String PREVIEW_FILE = "preview2.jpg";

	private NodeMenu nodeMenu;
	private NodeIconMovie nodeIconMovie;
	private NodeSynopsisMovie nodeSynopsisMovie;
	private NodeSagaMovie nodeSagaMovie;

	private String repTemplate;
	private File fileXML;
	
	public XmlTemplate(String repTemplate)
	{
		// The file path is fixed here; calling setRepTemplate later moves neither fileXML nor the
		// handlers.
		this.fileXML= new File(repTemplate,"template.xml");

		nodeMenu=new NodeMenu(fileXML);
		nodeIconMovie=new NodeIconMovie(fileXML);
		nodeSynopsisMovie=new NodeSynopsisMovie(fileXML);
		nodeSagaMovie=new NodeSagaMovie(fileXML);

		setRepTemplate(repTemplate);


	}
	
	
	public void updateXml() {
		SAXBuilder builder= new SAXBuilder();
		// pas de résolution des entités externes
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// External DTDs are not loaded either, so parsing does not depend on resources named in a
		// DOCTYPE.
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	
		Document doc;
		try {
			doc = builder.build(fileXML);
			// The handlers update one shared document in this order, so each one sees the changes
			// made by the ones before it.
			nodeMenu.updateNode(doc); 
			nodeIconMovie.updateNode(doc); 
			nodeSynopsisMovie.updateNode(doc); 
			nodeSagaMovie.updateNode(doc); 
			
			 XMLOutputter xmlOutput = new XMLOutputter();

	            // display nice nice
	            xmlOutput.setFormat(Format.getPrettyFormat());
	            // The source file is overwritten only after all four updates have run without
	            // exception.
	            try (FileOutputStream out = new FileOutputStream(fileXML)) {
	            	xmlOutput.output(doc, out);
	            }
		} catch (JDOMException | IOException e1) {
			// Failures are only printed, so the caller cannot tell whether the file was updated.
			e1.printStackTrace();
		}
		
	
	}


	/**
	 * @return the nodeMenu
	 */
	protected NodeMenu getNodeMenu()
	{
		return nodeMenu;
	}


	/**
	 * @param nodeMenu the nodeMenu to set
	 */
	protected void setNodeMenu(NodeMenu nodeMenu)
	{
		// A replaced handler is the one used by the next updateXml call.
		this.nodeMenu = nodeMenu;
	}


	/**
	 * @return the nodeIconMovie
	 */
	protected NodeIconMovie getNodeIconMovie()
	{
		return nodeIconMovie;
	}


	/**
	 * @param nodeIconMovie the nodeIconMovie to set
	 */
	protected void setNodeIconMovie(NodeIconMovie nodeIconMovie)
	{
		this.nodeIconMovie = nodeIconMovie;
	}


	/**
	 * @return the nodeSynopsisMovie
	 */
	protected NodeSynopsisMovie getNodeSynopsisMovie()
	{
		return nodeSynopsisMovie;
	}


	/**
	 * @param nodeSynopsisMovie the nodeSynopsisMovie to set
	 */
	protected void setNodeSynopsisMovie(NodeSynopsisMovie nodeSynopsisMovie)
	{
		this.nodeSynopsisMovie = nodeSynopsisMovie;
	}


	/**
	 * @return the nodeSagaMovie
	 */
	protected NodeSagaMovie getNodeSagaMovie()
	{
		return nodeSagaMovie;
	}


	/**
	 * @param nodeSagaMovie the nodeSagaMovie to set
	 */
	protected void setNodeSagaMovie(NodeSagaMovie nodeSagaMovie)
	{
		this.nodeSagaMovie = nodeSagaMovie;
	}


	/**
	 * @return the repTemplate
	 */
	public String getRepTemplate()
	{
		return repTemplate;
	}


	/**
	 * @param repTemplate the repTemplate to set
	 */
	public void setRepTemplate(String repTemplate)
	{
		this.repTemplate = repTemplate;
	}




}
