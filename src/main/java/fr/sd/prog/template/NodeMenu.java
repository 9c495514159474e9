/*
 * Loads the menu section of the master XML template into string maps when the object is built, and
 * later writes those maps back onto the matching elements of another parsed document. The
 * constructor parses the file once. readMenuXml fills one map for the main bar, one for the index
 * bar and one per index panel (alphabet, genres, actors, directors, durations, countries, years,
 * ratings, types), with getIndexItem building each panel map. Callers read and change the maps
 * through the getters and setters, which hand out and store the map objects themselves. updateNode
 * then copies the values into the target document, using setIndexItem for each panel. Keys match
 * the XML attribute names, except the added "type" key on the main, index and genres maps, which
 * updateNode never writes.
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

/**
 * Cette classe représente le Menu XML du projet XML dans le fichier maître.
 * <p>
 */
public class NodeMenu {

	/**
	 * Template file parsed by the constructor; readMenuXml is private and called only from there,
	 * so the file is read a single time.
	 */
	private File templateXml;
	/**
	 * Main bar settings: "type" and "background", then the area keys x, y, width, height, image
	 * and mask, and the text keys font, size, case, style, color, selectedcolor, spacing and
	 * offset. A group of keys is present only if its element was found.
	 */
	private LinkedHashMap<String, String> mapMenuMain;
	private LinkedHashMap<String, String> mapMenuIndex;
	/**
	 * Each panel map, as built by getIndexItem, holds the area keys x, y, width, height, margin,
	 * image, columns and rows. When the panel has a text child it also holds font, size, case,
	 * style, color and selectedcolor.
	 */
	private LinkedHashMap<String, String> mapMenuIndexAlphabet;
	private LinkedHashMap<String, String> mapMenuIndexGenres;
	private LinkedHashMap<String, String> mapMenuIndexActors;
	private LinkedHashMap<String, String> mapMenuIndexDirectors;
	private LinkedHashMap<String, String> mapMenuIndexDurations;
	private LinkedHashMap<String, String> mapMenuIndexCountries;
	private LinkedHashMap<String, String> mapMenuIndexYears;
	private LinkedHashMap<String, String> mapMenuIndexRatings;
	private LinkedHashMap<String, String> mapMenuIndexTypes;

	/**
	 * Parsing happens here, so a new instance already holds its maps. A missing menu, main, index
	 * or panel element makes getChild return null, and the constructor throws a
	 * NullPointerException, which the catch in readMenuXml does not cover.
	 */
	public NodeMenu(File templateXml) {

		this.templateXml = templateXml;

		readMenuXml();
	}

	/**
	 * Builds every map from the template. On a parse or I/O failure the stack trace is printed and
	 * the constructor still returns. The main and index maps then hold only their "type" key, the
	 * genres map is empty and the other panel maps stay null.
	 */
	private void readMenuXml() {

		mapMenuMain = new LinkedHashMap<String, String>();
		mapMenuIndex = new LinkedHashMap<String, String>();
		mapMenuIndexGenres = new LinkedHashMap<String, String>();
		// "type" tells TemplatePanelMenu and TemplateApplyMenu which menu a map is
		mapMenuMain.put("type", "main");
		mapMenuIndex.put("type", "index");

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

			// The menu element's background attribute is stored in the main map under
			// "background", so updateNode writes it back to the menu element and not to main.
			Element menu = rootNode.getChild("menu");
			mapMenuMain.put("background", getAttributeString(menu, "background", "background.jpg"));

			// Only children named area or text are used, and any other child is skipped. If a name
			// occurs twice, the later element's values replace the earlier ones, because put
			// overwrites an existing key.
			List<Element> listMain = menu.getChild("main").getChildren();
			Iterator<Element> iterator = listMain.iterator();
			while (iterator.hasNext()) {
				Element courant = iterator.next();
				if (courant.getName().equals("area")) {
					mapMenuMain.put("x", getAttributeString(courant, "x", "0"));
					mapMenuMain.put("y", getAttributeString(courant, "y", "800"));
					mapMenuMain.put("width", getAttributeString(courant, "width", "1920"));
					mapMenuMain.put("height", getAttributeString(courant, "height", "118"));
					mapMenuMain.put("image", getAttributeString(courant, "image", "menubar.png"));
					mapMenuMain.put("mask", getAttributeString(courant, "mask", "menumask.png"));
				}
				if (courant.getName().equals("text")) {
					mapMenuMain.put("font", getAttributeString(courant, "font", ""));
					mapMenuMain.put("size", getAttributeString(courant, "size", "48"));
					mapMenuMain.put("case", getAttributeString(courant, "case", "upper"));
					mapMenuMain.put("style", getAttributeString(courant, "style", "bold"));
					mapMenuMain.put("color", getAttributeString(courant, "color", "#4dffffff"));
					mapMenuMain.put("selectedcolor", getAttributeString(courant, "selectedcolor", "#ffffff"));
					mapMenuMain.put("spacing", getAttributeString(courant, "spacing", "60"));
					mapMenuMain.put("offset", getAttributeString(courant, "offset", "2"));
				}
			}

			// Same reading as for main, but with index defaults. For example, an index area with
			// no y attribute passes "900" to XmlUtil where main passes "800", and the text size
			// default is "28" instead of "48".
			List<Element> listIndex = menu.getChild("index").getChildren();
			iterator = listIndex.iterator();
			while (iterator.hasNext()) {
				Element courant = iterator.next();
				if (courant.getName().equals("area")) {
					mapMenuIndex.put("x", getAttributeString(courant, "x", "0"));
					mapMenuIndex.put("y", getAttributeString(courant, "y", "900"));
					mapMenuIndex.put("width", getAttributeString(courant, "width", "1920"));
					mapMenuIndex.put("height", getAttributeString(courant, "height", "48"));
					mapMenuIndex.put("image", getAttributeString(courant, "image", "submenubar.png"));
					mapMenuIndex.put("mask", getAttributeString(courant, "mask", "menumask.png"));
				}
				if (courant.getName().equals("text")) {
					mapMenuIndex.put("font", getAttributeString(courant, "font", ""));
					mapMenuIndex.put("size", getAttributeString(courant, "size", "28"));
					mapMenuIndex.put("case", getAttributeString(courant, "case", "upper"));
					mapMenuIndex.put("style", getAttributeString(courant, "style", "bold"));
					mapMenuIndex.put("color", getAttributeString(courant, "color", "#4dffffff"));
					mapMenuIndex.put("selectedcolor", getAttributeString(courant, "selectedcolor", "#ffffff"));
					mapMenuIndex.put("spacing", getAttributeString(courant, "spacing", "60"));
					mapMenuIndex.put("offset", getAttributeString(courant, "offset", "6"));
				}
			}
			// Every panel is read through getIndexItem with the same defaults, so panels differ
			// only in what the template sets. Each panel element must exist under index.
			List<Element> listItem = menu.getChild("index").getChild("alphabet").getChildren();
			mapMenuIndexAlphabet = getIndexItem(listItem);

			listItem = menu.getChild("index").getChild("genres").getChildren();
			mapMenuIndexGenres = getIndexItem(listItem);
			// The "type" key is added after getIndexItem because that call returns a new map,
			// which replaces the one created at the start of the method. Among the panels, only
			// genres gets a "type".
			mapMenuIndexGenres.put("type", "genres");

			listItem = menu.getChild("index").getChild("actors").getChildren();
			mapMenuIndexActors = getIndexItem(listItem);

			listItem = menu.getChild("index").getChild("directors").getChildren();
			mapMenuIndexDirectors = getIndexItem(listItem);

			listItem = menu.getChild("index").getChild("durations").getChildren();
			mapMenuIndexDurations = getIndexItem(listItem);

			listItem = menu.getChild("index").getChild("countries").getChildren();
			mapMenuIndexCountries = getIndexItem(listItem);

			listItem = menu.getChild("index").getChild("years").getChildren();
			mapMenuIndexYears = getIndexItem(listItem);

			listItem = menu.getChild("index").getChild("ratings").getChildren();
			mapMenuIndexRatings = getIndexItem(listItem);

			listItem = menu.getChild("index").getChild("types").getChildren();
			mapMenuIndexTypes = getIndexItem(listItem);

		} catch (JDOMException | IOException e1) {
			// TODO si exeption => log
			e1.printStackTrace();
		}

	}

	/**
	 * Writes the current maps onto doc. doc must have the same menu layout as the template, with
	 * every written attribute and the columns and rows children already present; otherwise
	 * getAttribute or getChild returns null and the call fails with a NullPointerException. Values
	 * are written as stored, so edits made through the getters, or maps passed to the setters, are
	 * what reach doc. The "type" keys are not written.
	 */
	public void updateNode(Document doc) {

		// on recupere l'element racine du doc
		Element rootNode = doc.getRootElement();

		Element menu = rootNode.getChild("menu");
		menu.getAttribute("background").setValue(mapMenuMain.get("background"));

		Element main = menu.getChild("main");
		main.getChild("area").getAttribute("x").setValue(mapMenuMain.get("x"));
		main.getChild("area").getAttribute("y").setValue(mapMenuMain.get("y"));
		main.getChild("area").getAttribute("width").setValue(mapMenuMain.get("width"));
		main.getChild("area").getAttribute("height").setValue(mapMenuMain.get("height"));
		main.getChild("area").getAttribute("image").setValue(mapMenuMain.get("image"));
		main.getChild("area").getAttribute("mask").setValue(mapMenuMain.get("mask"));

		main.getChild("text").getAttribute("font").setValue(mapMenuMain.get("font"));
		main.getChild("text").getAttribute("size").setValue(mapMenuMain.get("size"));
		main.getChild("text").getAttribute("case").setValue(mapMenuMain.get("case"));
		main.getChild("text").getAttribute("style").setValue(mapMenuMain.get("style"));
		main.getChild("text").getAttribute("color").setValue(mapMenuMain.get("color"));
		main.getChild("text").getAttribute("selectedcolor").setValue(mapMenuMain.get("selectedcolor"));
		main.getChild("text").getAttribute("spacing").setValue(mapMenuMain.get("spacing"));
		main.getChild("text").getAttribute("offset").setValue(mapMenuMain.get("offset"));

		Element index = menu.getChild("index");
		index.getChild("area").getAttribute("x").setValue(mapMenuIndex.get("x"));
		index.getChild("area").getAttribute("y").setValue(mapMenuIndex.get("y"));
		index.getChild("area").getAttribute("width").setValue(mapMenuIndex.get("width"));
		index.getChild("area").getAttribute("height").setValue(mapMenuIndex.get("height"));
		index.getChild("area").getAttribute("image").setValue(mapMenuIndex.get("image"));
		index.getChild("area").getAttribute("mask").setValue(mapMenuIndex.get("mask"));

		index.getChild("text").getAttribute("font").setValue(mapMenuIndex.get("font"));
		index.getChild("text").getAttribute("size").setValue(mapMenuIndex.get("size"));
		index.getChild("text").getAttribute("case").setValue(mapMenuIndex.get("case"));
		index.getChild("text").getAttribute("style").setValue(mapMenuIndex.get("style"));
		index.getChild("text").getAttribute("color").setValue(mapMenuIndex.get("color"));
		index.getChild("text").getAttribute("selectedcolor").setValue(mapMenuIndex.get("selectedcolor"));
		index.getChild("text").getAttribute("spacing").setValue(mapMenuIndex.get("spacing"));
		index.getChild("text").getAttribute("offset").setValue(mapMenuIndex.get("offset"));

		// Panels are written in the same order they were read. Each goes through setIndexItem,
		// which accepts a panel without a text child.
		Element item = menu.getChild("index").getChild("alphabet");
		setIndexItem(item, mapMenuIndexAlphabet);

		item = menu.getChild("index").getChild("genres");
		setIndexItem(item, mapMenuIndexGenres);

		item = menu.getChild("index").getChild("actors");
		setIndexItem(item, mapMenuIndexActors);

		item = menu.getChild("index").getChild("directors");
		setIndexItem(item, mapMenuIndexDirectors);

		item = menu.getChild("index").getChild("durations");
		setIndexItem(item, mapMenuIndexDurations);

		item = menu.getChild("index").getChild("countries");
		setIndexItem(item, mapMenuIndexCountries);

		item = menu.getChild("index").getChild("years");
		setIndexItem(item, mapMenuIndexYears);

		item = menu.getChild("index").getChild("ratings");
		setIndexItem(item, mapMenuIndexRatings);

		item = menu.getChild("index").getChild("types");
		setIndexItem(item, mapMenuIndexTypes);

	}

	/**
	 * Copies a panel map onto its element. The area attributes come first, then columns and rows,
	 * which are written as element text rather than attributes. The text attributes are written
	 * only when the element has a text child. This matches getIndexItem, where a panel without
	 * text yields a map without the font to selectedcolor keys.
	 */
	private void setIndexItem(Element item, LinkedHashMap<String, String> mapMenuIndexItem) {

		item.getChild("area").getAttribute("x").setValue(mapMenuIndexItem.get("x"));
		item.getChild("area").getAttribute("y").setValue(mapMenuIndexItem.get("y"));

		item.getChild("area").getAttribute("width").setValue(mapMenuIndexItem.get("width"));
		item.getChild("area").getAttribute("height").setValue(mapMenuIndexItem.get("height"));
		item.getChild("area").getAttribute("margin").setValue(mapMenuIndexItem.get("margin"));
		item.getChild("area").getAttribute("image").setValue(mapMenuIndexItem.get("image"));

		item.getChild("area").getChild("columns").setText(mapMenuIndexItem.get("columns"));
		item.getChild("area").getChild("rows").setText(mapMenuIndexItem.get("rows"));

		if (item.getChild("text") != null) {
			item.getChild("text").getAttribute("font").setValue(mapMenuIndexItem.get("font"));
			item.getChild("text").getAttribute("size").setValue(mapMenuIndexItem.get("size"));
			item.getChild("text").getAttribute("case").setValue(mapMenuIndexItem.get("case"));
			item.getChild("text").getAttribute("style").setValue(mapMenuIndexItem.get("style"));
			item.getChild("text").getAttribute("color").setValue(mapMenuIndexItem.get("color"));
			item.getChild("text").getAttribute("selectedcolor").setValue(mapMenuIndexItem.get("selectedcolor"));
		}

	}

	/**
	 * Builds one panel map from the children of a panel element: the area attributes, the text of
	 * the area's columns and rows children, and the text attributes. The defaults are the same for
	 * every panel, for example image "panel_genres.png", 8 columns and 3 rows. An empty child list
	 * returns an empty map.
	 */
	private LinkedHashMap<String, String> getIndexItem(List<Element> listNode) {

		LinkedHashMap<String, String> mapMenuIndexItem = new LinkedHashMap<String, String>();

		Iterator<Element> iterator = listNode.iterator();
		while (iterator.hasNext()) {
			Element courant = iterator.next();
			if (courant.getName().equals("area")) {
				mapMenuIndexItem.put("x", getAttributeString(courant, "x", "199"));
				mapMenuIndexItem.put("y", getAttributeString(courant, "y", "114"));
				mapMenuIndexItem.put("width", getAttributeString(courant, "width", "1522"));
				mapMenuIndexItem.put("height", getAttributeString(courant, "height", "602"));
				mapMenuIndexItem.put("margin", getAttributeString(courant, "margin", "25"));
				mapMenuIndexItem.put("image", getAttributeString(courant, "image", "panel_genres.png"));
				mapMenuIndexItem.put("columns", getValueString(courant.getChild("columns"), "8"));
				mapMenuIndexItem.put("rows", getValueString(courant.getChild("rows"), "3"));
			}
			if (courant.getName().equals("text")) {
				mapMenuIndexItem.put("font", getAttributeString(courant, "font", ""));
				mapMenuIndexItem.put("size", getAttributeString(courant, "size", "24"));
				mapMenuIndexItem.put("case", getAttributeString(courant, "case", "upper"));
				mapMenuIndexItem.put("style", getAttributeString(courant, "style", "bold"));
				mapMenuIndexItem.put("color", getAttributeString(courant, "color", "#80ffffff"));
				mapMenuIndexItem.put("selectedcolor", getAttributeString(courant, "selectedcolor", "#ffffff"));
			}

		}
		return mapMenuIndexItem;

	}

	/**
	 * Reads an element's value through XmlUtil, passing the caller's fallback. It is used here for
	 * the columns and rows children.
	 */
	private static String getValueString(Element node, String defaultValue) {

		return XmlUtil.getValueString(node, defaultValue);

	}

	/**
	 * Attribute read through XmlUtil; every attribute default in this class is passed in here.
	 */
	private static String getAttributeString(Element node, String attributeName, String defaultValue) {

		return XmlUtil.getAttributeString(node, attributeName, defaultValue);

	}

	/**
	 * Returns the live map, not a copy, so changes made by the caller are written out by the next
	 * updateNode.
	 */
	public LinkedHashMap<String, String> getMapMenuMain() {
		return mapMenuMain;
	}

	public LinkedHashMap<String, String> getMapMenuIndex() {
		return mapMenuIndex;
	}

	public LinkedHashMap<String, String> getMapMenuIndexGenres() {
		return mapMenuIndexGenres;
	}

	/**
	 * Replaces the map that updateNode reads for main, so the new map must hold every key that
	 * updateNode writes.
	 */
	public void setMenuMain(LinkedHashMap<String, String> mapMenuMain) {
		this.mapMenuMain = mapMenuMain;
	}

	public void setMenuIndex(LinkedHashMap<String, String> mapMenuIndex) {
		this.mapMenuIndex = mapMenuIndex;
	}

	/**
	 * Assigns the genres panel map, as setMapMenuIndexGenres also does.
	 */
	public void setMenuIndexGenres(LinkedHashMap<String, String> mapMenuIndexGenres) {
		this.mapMenuIndexGenres = mapMenuIndexGenres;
	}

	/**
	 * The protected panel accessors below follow the same rule as the public ones: the map object
	 * itself is returned or stored.
	 */
	protected LinkedHashMap<String, String> getMapMenuIndexAlphabet() {
		return mapMenuIndexAlphabet;
	}

	protected void setMapMenuIndexAlphabet(LinkedHashMap<String, String> mapMenuIndexAlphabet) {
		this.mapMenuIndexAlphabet = mapMenuIndexAlphabet;
	}

	protected LinkedHashMap<String, String> getMapMenuIndexActors() {
		return mapMenuIndexActors;
	}

	protected void setMapMenuIndexActors(LinkedHashMap<String, String> mapMenuIndexActors) {
		this.mapMenuIndexActors = mapMenuIndexActors;
	}

	protected LinkedHashMap<String, String> getMapMenuIndexDirectors() {
		return mapMenuIndexDirectors;
	}

	protected void setMapMenuIndexDirectors(LinkedHashMap<String, String> mapMenuIndexDirectors) {
		this.mapMenuIndexDirectors = mapMenuIndexDirectors;
	}

	protected LinkedHashMap<String, String> getMapMenuIndexDurations() {
		return mapMenuIndexDurations;
	}

	protected void setMapMenuIndexDurations(LinkedHashMap<String, String> mapMenuIndexDurations) {
		this.mapMenuIndexDurations = mapMenuIndexDurations;
	}

	protected LinkedHashMap<String, String> getMapMenuIndexCountries() {
		return mapMenuIndexCountries;
	}

	protected void setMapMenuIndexCountries(LinkedHashMap<String, String> mapMenuIndexCountries) {
		this.mapMenuIndexCountries = mapMenuIndexCountries;
	}

	protected LinkedHashMap<String, String> getMapMenuIndexYears() {
		return mapMenuIndexYears;
	}

	protected void setMapMenuIndexYears(LinkedHashMap<String, String> mapMenuIndexYears) {
		this.mapMenuIndexYears = mapMenuIndexYears;
	}

	protected LinkedHashMap<String, String> getMapMenuIndexRatings() {
		return mapMenuIndexRatings;
	}

	protected void setMapMenuIndexRatings(LinkedHashMap<String, String> mapMenuIndexRatings) {
		this.mapMenuIndexRatings = mapMenuIndexRatings;
	}

	protected LinkedHashMap<String, String> getMapMenuIndexTypes() {
		return mapMenuIndexTypes;
	}

	protected void setMapMenuIndexTypes(LinkedHashMap<String, String> mapMenuIndexTypes) {
		this.mapMenuIndexTypes = mapMenuIndexTypes;
	}

	protected void setMapMenuIndexGenres(LinkedHashMap<String, String> mapMenuIndexGenres) {
		this.mapMenuIndexGenres = mapMenuIndexGenres;
	}

}
