/*
 * Reads the saga part of the movie section of the master XML template into two maps and a list
 * when the object is built, and later writes them back into another parsed document. readXml takes
 * the stamp attributes, the attributes of the iconview's area and the background children, keeping
 * text and image elements as maps built by TemplateUtil, in document order. updateNode copies the
 * stamp and iconview values onto attributes that must already exist. It then clears the saga
 * background and rebuilds it from the list through TemplateUtil.
 */
package fr.sd.prog.template;

import fr.sd.prog.util.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

/**
 * Cette classe représente les Saga du Menu XML du projet XML dans le fichier
 * maître.
 * <p>
 */
public class NodeSagaMovie {

	private File templateXml;
	private LinkedHashMap<String, String> mapStamp;
	private LinkedHashMap<String, String> mapIconviewSaga;
	/**
	 * Package-visible list of background entries in document order. Each entry is the map
	 * TemplateUtil returns for one text or image child; children with other names are not added.
	 */
	ArrayList<LinkedHashMap<String, String>> backgroundElements;

	public NodeSagaMovie(File templateXml) {

		// Created before readXml runs, because readXml only appends to it.
		backgroundElements = new ArrayList<LinkedHashMap<String, String>>();

		this.templateXml = templateXml;

		readXml();
	}

	/**
	 * On a parse or I/O failure the stack trace is printed and the maps stay empty. A template
	 * without movie or saga makes getChild return null, and a NullPointerException leaves the
	 * constructor.
	 */
	private void readXml() {

		mapStamp = new LinkedHashMap<String, String>();
		mapIconviewSaga = new LinkedHashMap<String, String>();

		SAXBuilder builder = new SAXBuilder();
		// pas de chargement d'entités ou de DTD externes
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document doc;
		try {
			// on initialise le doc XML
			doc = builder.build(this.templateXml);
			// on recupere l'element racine du doc
			Element rootNode = doc.getRootElement();
			List<Element> listNodesSaga = rootNode.getChild("movie").getChild("saga").getChildren();
			Iterator<Element> it = listNodesSaga.iterator();
			while (it.hasNext()) {
				Element courant = it.next();
				// A repeated stamp or iconview child overwrites the earlier keys. A repeated
				// background child instead appends its entries to the same list.
				if (courant.getName().equals("stamp")) {
					mapStamp.put("x", getAttributeString(courant, "x", "0"));
					mapStamp.put("y", getAttributeString(courant, "y", "0"));
					mapStamp.put("width", getAttributeString(courant, "width", "32"));
					mapStamp.put("height", getAttributeString(courant, "height", "32"));
					mapStamp.put("image", getAttributeString(courant, "image", "saga.png"));
				}
				if (courant.getName().equals("iconview")) {
					// The keys carry an area_ prefix: they are the attributes of the area child of
					// iconview, where updateNode writes them back.
					Element area = courant.getChild("area");
					mapIconviewSaga.put("area_x", getAttributeString(area, "x", "50"));
					mapIconviewSaga.put("area_y", getAttributeString(area, "y", "700"));
					mapIconviewSaga.put("area_width", getAttributeString(area, "width", "1810"));
					mapIconviewSaga.put("area_height", getAttributeString(area, "height", "320"));
				}
				if (courant.getName().equals("background")) {
					List<Element> listNodes = courant.getChildren();
					Iterator<Element> itBackground = listNodes.iterator();
					while (itBackground.hasNext()) {
						Element elemBackground = itBackground.next();
						if (elemBackground.getName().equals("text")) {
							backgroundElements.add(TemplateUtil.getAttributeText(elemBackground));
						}
						if (elemBackground.getName().equals("image")) {
							backgroundElements.add(TemplateUtil.getAttributeImage(elemBackground));
						}

					}

				}

			}
		} catch (JDOMException | IOException e1) {
			// TODO si exeption => log
			e1.printStackTrace();
		}

	}

	/**
	 * doc must contain movie, saga, stamp, iconview with its area, and background, with each
	 * written attribute present. Otherwise a null from getChild or getAttribute ends in a
	 * NullPointerException.
	 */
	public void updateNode(Document doc) {

		// on recupere l'element racine du doc
		Element rootNode = doc.getRootElement();

		Element saga = rootNode.getChild("movie").getChild("saga");
		saga.getChild("stamp").getAttribute("x").setValue(mapStamp.get("x"));
		saga.getChild("stamp").getAttribute("y").setValue(mapStamp.get("y"));
		saga.getChild("stamp").getAttribute("width").setValue(mapStamp.get("width"));
		saga.getChild("stamp").getAttribute("height").setValue(mapStamp.get("height"));
		saga.getChild("stamp").getAttribute("image").setValue(mapStamp.get("image"));

		Element iconview = saga.getChild("iconview");
		iconview.getChild("area").getAttribute("x").setValue(mapIconviewSaga.get("area_x"));
		iconview.getChild("area").getAttribute("y").setValue(mapIconviewSaga.get("area_y"));
		iconview.getChild("area").getAttribute("width").setValue(mapIconviewSaga.get("area_width"));
		iconview.getChild("area").getAttribute("height").setValue(mapIconviewSaga.get("area_height"));

		// The background list replaces the one under saga, where readXml reads it.
		Element background = saga.getChild("background");
		// Clearing first means nothing previously under background is kept; only what
		// updateNodeWithMap adds from backgroundElements remains.
		background.removeContent();
		TemplateUtil.updateNodeWithMap(background, backgroundElements);

	}

	private static String getAttributeString(Element node, String attributeName, String defaultValue) {

		return XmlUtil.getAttributeString(node, attributeName, defaultValue);

	}

	/**
	 * Both getters return the live maps, so changes made by the caller are what updateNode writes.
	 */
	public LinkedHashMap<String, String> getMapStamp() {
		return mapStamp;
	}

	public LinkedHashMap<String, String> getMapIconviewSaga() {
		return mapIconviewSaga;
	}

	protected ArrayList<LinkedHashMap<String, String>> getBackgroundElements() {
		return backgroundElements;
	}

	protected void setBackgroundElements(ArrayList<LinkedHashMap<String, String>> backgroundElements) {
		this.backgroundElements = backgroundElements;
	}

}
