/*
 * Loads the poster and icon-view settings of a movie template from an XML file into three string
 * maps and writes them back into a JDOM document. The constructor parses the file once, and the
 * getters hand out the live maps, so callers edit them in place. updateNode then copies their
 * values to the same element paths in the document it is given. Values stay strings throughout;
 * none is parsed as a number.
 */
package fr.sd.prog.template;

import fr.sd.prog.util.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class NodeIconMovie {

	/**
	 * Parsed once by the constructor; updateNode writes into the document the caller passes, not
	 * into this file.
	 */
	private File templateXml;

	/**
	 * Keys width, height, border, mask and frame of the standard poster.
	 */
	private LinkedHashMap<String, String> mapStandardPoster;
	/**
	 * Keys width, height, border and inner_x, inner_y, inner_width, inner_height of the case
	 * poster.
	 */
	private LinkedHashMap<String, String> mapCasePoster;
	/**
	 * Keys area_x, area_y, area_width, area_height, columns, rows, icon_width, icon_height,
	 * icon_scale and background.
	 */
	private LinkedHashMap<String, String> mapIconviewMovie;

	public NodeIconMovie(File templateXml) {
		this.templateXml = templateXml;
		readNode();
	}

	private void readNode() {

		// The maps are recreated before parsing, so after a failed read the getters return empty
		// or partly filled maps, never null.
		mapStandardPoster = new LinkedHashMap<String, String>();
		mapCasePoster = new LinkedHashMap<String, String>();
		mapIconviewMovie = new LinkedHashMap<String, String>();

		SAXBuilder builder = new SAXBuilder();
		// pas de résolution des entités externes
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		try {

			Document doc = builder.build(templateXml);
			Element rootNode = doc.getRootElement();
			// JDOM's getChild returns null for a missing child, so the movie and poster elements
			// must exist.
			List<Element> listNodesPoster = rootNode.getChild("movie").getChild("poster").getChildren();

			Iterator<Element> it = listNodesPoster.iterator();
			while (it.hasNext()) {
				Element courant = it.next();
				// The size attributes are read with 450, 600 and 0 as fallbacks, mask and frame
				// with an empty string.
				if (courant.getName().equals("standard")) {
					mapStandardPoster.put("width",
							getAttributeString(courant.getChild("size"), "width", String.valueOf(450)));
					mapStandardPoster.put("height",
							getAttributeString(courant.getChild("size"), "height", String.valueOf(600)));
					mapStandardPoster.put("border",
							getAttributeString(courant.getChild("size"), "border", String.valueOf(0)));
					mapStandardPoster.put("mask", getValueString(courant.getChild("mask"), ""));
					mapStandardPoster.put("frame", getValueString(courant.getChild("frame"), ""));
				}
				if (courant.getName().equals("case")) {
					mapCasePoster.put("width", getAttributeString(courant.getChild("size"), "width", String.valueOf(450)));
					mapCasePoster.put("height",
							getAttributeString(courant.getChild("size"), "height", String.valueOf(600)));
					mapCasePoster.put("border",
							getAttributeString(courant.getChild("size"), "border", String.valueOf(0)));
					// The inner box attributes get an empty fallback, unlike the size ones.
					mapCasePoster.put("inner_x", getAttributeString(courant.getChild("inner"), "x", ""));
					mapCasePoster.put("inner_y", getAttributeString(courant.getChild("inner"), "y", ""));
					mapCasePoster.put("inner_width", getAttributeString(courant.getChild("inner"), "width", ""));
					mapCasePoster.put("inner_height", getAttributeString(courant.getChild("inner"), "height", ""));
				}

				// iconview
				List<Element> listNodesIconview = rootNode.getChild("movie").getChild("iconview").getChildren();

				Iterator<Element> itIconview = listNodesIconview.iterator();
				while (itIconview.hasNext()) {
					Element courantIconView = itIconview.next();
					if (courantIconView.getName().equals("area")) {
						// Area fallbacks are 55, 40, 1810 and 1000; the icon fallbacks below are
						// 240, 360 and the text 0.8 from String.valueOf.
						mapIconviewMovie.put("area_x", getAttributeString(courantIconView, "x", String.valueOf(55)));
						mapIconviewMovie.put("area_y", getAttributeString(courantIconView, "y", String.valueOf(40)));
						mapIconviewMovie.put("area_width", getAttributeString(courantIconView, "width", String.valueOf(1810)));
						mapIconviewMovie.put("area_height", getAttributeString(courantIconView, "height", String.valueOf(1000)));
						// Columns and rows are the text of their child elements, as updateNode
						// writes them.
						mapIconviewMovie.put("columns",
								getValueString(courantIconView.getChild("columns"), String.valueOf(7)));
						mapIconviewMovie.put("rows",
								getValueString(courantIconView.getChild("rows"), String.valueOf(3)));
					}
					if (courantIconView.getName().equals("icon")) {
						mapIconviewMovie.put("icon_width", getAttributeString(courantIconView, "width", String.valueOf(240)));
						mapIconviewMovie.put("icon_height", getAttributeString(courantIconView, "height", String.valueOf(360)));
						mapIconviewMovie.put("icon_scale", getAttributeString(courantIconView, "scale", String.valueOf(0.8)));
					}
					if (courantIconView.getName().equals("background")) {
						// Background is the element's own text, not an attribute.
						mapIconviewMovie.put("background", getValueString(courantIconView, ""));
					}
				}

			}

		} catch (JDOMException | IOException e1) {
			// A parse or read failure is only printed; the maps keep whatever had been put before
			// it.
			e1.printStackTrace();
		}
	}

	/**
	 * Writes each map value back at the path readNode read it from. Every element and attribute
	 * named here must already exist in doc, since getChild and getAttribute return null for
	 * missing ones; nothing is created.
	 */
	public void updateNode(Document doc) {

		Element rootNode = doc.getRootElement();

		// standard

		Element poster = rootNode.getChild("movie").getChild("poster");
		poster.getChild("standard").getChild("size").getAttribute("width").setValue(mapStandardPoster.get("width"));
		poster.getChild("standard").getChild("size").getAttribute("height").setValue(mapStandardPoster.get("height"));
		poster.getChild("standard").getChild("size").getAttribute("border").setValue(mapStandardPoster.get("border"));
		poster.getChild("standard").getChild("mask").setText(mapStandardPoster.get("mask"));
		poster.getChild("standard").getChild("frame").setText(mapStandardPoster.get("frame"));

		// casePoster
		poster.getChild("case").getChild("size").getAttribute("width").setValue(mapCasePoster.get("width"));
		poster.getChild("case").getChild("size").getAttribute("height").setValue(mapCasePoster.get("height"));
		poster.getChild("case").getChild("size").getAttribute("border").setValue(mapCasePoster.get("border"));
		poster.getChild("case").getChild("inner").getAttribute("x").setValue(mapCasePoster.get("inner_x"));
		poster.getChild("case").getChild("inner").getAttribute("y").setValue(mapCasePoster.get("inner_y"));
		poster.getChild("case").getChild("inner").getAttribute("width").setValue(mapCasePoster.get("inner_width"));
		poster.getChild("case").getChild("inner").getAttribute("height").setValue(mapCasePoster.get("inner_height"));

		// iconview
		Element iconview = rootNode.getChild("movie").getChild("iconview");
		iconview.getChild("area").getAttribute("x").setValue(mapIconviewMovie.get("area_x"));
		iconview.getChild("area").getAttribute("y").setValue(mapIconviewMovie.get("area_y"));
		iconview.getChild("area").getAttribute("width").setValue(mapIconviewMovie.get("area_width"));
		iconview.getChild("area").getAttribute("height").setValue(mapIconviewMovie.get("area_height"));
		iconview.getChild("area").getChild("columns").setText(mapIconviewMovie.get("columns"));
		iconview.getChild("area").getChild("rows").setText(mapIconviewMovie.get("rows"));
		iconview.getChild("icon").getAttribute("width").setValue(mapIconviewMovie.get("icon_width"));
		iconview.getChild("icon").getAttribute("height").setValue(mapIconviewMovie.get("icon_height"));
		iconview.getChild("icon").getAttribute("scale").setValue(mapIconviewMovie.get("icon_scale"));
		iconview.getChild("background").setText(mapIconviewMovie.get("background"));
	}

	/**
	 * Fallback handling is left to XmlUtil; this forwards the same arguments.
	 */
	private static String getValueString(Element node, String defaultValue) {
		return XmlUtil.getValueString(node, defaultValue);
	}

	private static String getAttributeString(Element node, String attributeName, String defaultValue) {
		return XmlUtil.getAttributeString(node, attributeName, defaultValue);
	}

	/**
	 * Returns the live map, so a caller's changes are what updateNode later writes.
	 */
	public LinkedHashMap<String, String> getMapStandardPoster() {
		return mapStandardPoster;
	}

	public LinkedHashMap<String, String> getMapCasePoster() {
		return mapCasePoster;
	}

	public LinkedHashMap<String, String> getMapIconviewMovie() {
		return mapIconviewMovie;
	}
}
