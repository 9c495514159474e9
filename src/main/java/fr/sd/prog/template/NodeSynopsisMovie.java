/*
 * Loads the synopsis section of a movie template XML file once, at construction, and can later
 * write that section into another JDOM document. Text and image children of movie/synopsis become
 * an ordered list of attribute maps built by TemplateUtil. A languages child fills four maps
 * (backimage, text, audio, subtitles), each key with a fallback value. updateNode replaces the
 * target's synopsis content with that list and appends a new languages element built from the four
 * maps. The protected getters and setters expose and swap the same objects that updateNode reads,
 * so changes made through them appear in the next write.
 */
package fr.sd.prog.template;

import fr.sd.prog.util.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class NodeSynopsisMovie {
	private File templateXml = null;
	/**
	 * Ordered synopsis items, one map per text or image element, kept in document order;
	 * updateNode writes them back in this order.
	 */
	private ArrayList<LinkedHashMap<String, String>> synopsisElements;
	private LinkedHashMap<String, String> mapLanguagesBackimage;
	private LinkedHashMap<String, String> mapLanguagesText;
	private LinkedHashMap<String, String> mapLanguagesAudio;
	private LinkedHashMap<String, String> mapLanguagesSubtitles;

	public NodeSynopsisMovie(File templateXml) {
		this.templateXml = templateXml;
		this.readXml();
	}

	/**
	 * Each call starts from new empty collections, so values never carry over. On a parse or read
	 * failure the stack trace is printed and the fields stay empty instead of the constructor
	 * throwing.
	 */
	private void readXml() {
		synopsisElements = new ArrayList<LinkedHashMap<String, String>>();
		mapLanguagesBackimage = new LinkedHashMap<String, String>();
		mapLanguagesText = new LinkedHashMap<String, String>();
		mapLanguagesAudio = new LinkedHashMap<String, String>();
		mapLanguagesSubtitles = new LinkedHashMap<String, String>();

		SAXBuilder builder = new SAXBuilder();
		// pas de chargement d'entités ou de DTD externes
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document readDocument;
		Element rootNode;
		List<Element> listNodesSyno;
		try {
			// on initialise le document JDOM (on ouvre le fichier xml)
			readDocument = builder.build(templateXml);
			rootNode = readDocument.getRootElement();
			// Only direct children of root/movie/synopsis are scanned, and children named anything
			// other than text, image or languages are ignored.
			listNodesSyno = rootNode.getChild("movie").getChild("synopsis").getChildren();
			Iterator<Element> it = listNodesSyno.iterator();

			while (it.hasNext()) {
				Element courant = it.next();
				if (courant.getName().equals("text")) {
					synopsisElements.add(TemplateUtil.getAttributeText(courant));
				}
				if (courant.getName().equals("image")) {
					synopsisElements.add(TemplateUtil.getAttributeImage(courant));
				}

				// Every languages element writes into the same four maps, so if several are
				// present the last one's value wins for each key. The third argument of each
				// lookup is the fallback handed to XmlUtil, for example size 28 and color #ffffff
				// for text.
				if(courant.getName().equals("languages")) {
					mapLanguagesBackimage.put("width", getAttributeString(courant.getChild("backimage"), "width", "32"));
					mapLanguagesBackimage.put("height", getAttributeString(courant.getChild("backimage"), "height", "32"));
					mapLanguagesBackimage.put("spacing", getAttributeString(courant.getChild("backimage"), "spacing", "32"));
					// The backimage text content is stored under the key value, which
					// addElementMapAttribut later writes back as element text instead of an
					// attribute.
					mapLanguagesBackimage.put("value", getValueString(courant.getChild("backimage"), "box.png"));
					
					mapLanguagesText.put("font", getAttributeString(courant.getChild("text"), "font", ""));
					mapLanguagesText.put("size", getAttributeString(courant.getChild("text"), "size", "28"));
					mapLanguagesText.put("color", getAttributeString(courant.getChild("text"), "color", "#ffffff"));
					mapLanguagesText.put("offset", getAttributeString(courant.getChild("text"), "offset", "0"));

					mapLanguagesAudio.put("x", getAttributeString(courant.getChild("audio"), "x", "432"));
					mapLanguagesAudio.put("y", getAttributeString(courant.getChild("audio"), "y", "1000"));
					mapLanguagesAudio.put("count", getAttributeString(courant.getChild("audio"), "count", "3"));
					mapLanguagesAudio.put("direction", getAttributeString(courant.getChild("audio"), "direction", "horizontal"));
					
					mapLanguagesSubtitles.put("x", getAttributeString(courant.getChild("subtitles"), "x", "582"));
					mapLanguagesSubtitles.put("y", getAttributeString(courant.getChild("subtitles"), "y", "1000"));
					mapLanguagesSubtitles.put("count", getAttributeString(courant.getChild("subtitles"), "count", "3"));
					mapLanguagesSubtitles.put("direction", getAttributeString(courant.getChild("subtitles"), "direction", "horizontal"));
				}
			}

		} catch (JDOMException | IOException e) {
			e.printStackTrace();
		}
	}

	public void updateNode(Document doc) {
		Element rootNode = doc.getRootElement();
		Element synopsis = rootNode.getChild("movie").getChild("synopsis");
		// Clearing first makes the write a replacement: nothing from the target's old synopsis
		// survives, including any earlier languages element.
		synopsis.removeContent();
		TemplateUtil.updateNodeWithMap(synopsis, synopsisElements);
		
		// If no languages element was read, the four maps are empty and this still appends a
		// languages element with four empty children.
		Element languages = new Element("languages");
		addElementMapAttribut(languages, "backimage", mapLanguagesBackimage);
		addElementMapAttribut(languages, "text", mapLanguagesText);
		addElementMapAttribut(languages, "audio", mapLanguagesAudio);
		addElementMapAttribut(languages, "subtitles", mapLanguagesSubtitles);
		synopsis.addContent(languages);
	}
	
	/**
	 * Builds one child element from a map: the key name is skipped, the key value becomes the
	 * element text, and every other key becomes an attribute. Because the maps keep insertion
	 * order, backimage comes out with width, height and spacing attributes followed by its text,
	 * box.png by default.
	 */
	private void addElementMapAttribut(Element root, String NodeName,LinkedHashMap<String, String> mapAttribute) {
		Element item = new Element(NodeName);
		for (Map.Entry<String, String> entry : mapAttribute.entrySet()) {
			String key = entry.getKey();
			String value = entry.getValue();

			if (key.equals("name")) {
				// rien
			} else {
				if (key.equals("value")) {
					item.setText(value);
				} else {
					item.setAttribute(key, value);
				}
			}
		}
		root.addContent(item);
	}

	private static String getValueString(Element node, String defaultValue) {
		return XmlUtil.getValueString(node, defaultValue);
	}

	private static String getAttributeString(Element node, String attributeName, String defaultValue) {
		return XmlUtil.getAttributeString(node, attributeName, defaultValue);
	}

	protected ArrayList<LinkedHashMap<String, String>> getSynopsisElements() {
		return synopsisElements;
	}

	protected void setSynopsisElements(ArrayList<LinkedHashMap<String, String>> synopsisElements) {
		this.synopsisElements = synopsisElements;
	}

	protected LinkedHashMap<String, String> getMapLanguagesBackimage() {
		return mapLanguagesBackimage;
	}

	protected void setMapLanguagesBackimage(LinkedHashMap<String, String> mapLanguagesBackimage) {
		this.mapLanguagesBackimage = mapLanguagesBackimage;
	}

	protected LinkedHashMap<String, String> getMapLanguagesText() {
		return mapLanguagesText;
	}

	protected void setMapLanguagesText(LinkedHashMap<String, String> mapLanguagesText) {
		this.mapLanguagesText = mapLanguagesText;
	}

	protected LinkedHashMap<String, String> getMapLanguagesAudio() {
		return mapLanguagesAudio;
	}

	protected void setMapLanguagesAudio(LinkedHashMap<String, String> mapLanguagesAudio) {
		this.mapLanguagesAudio = mapLanguagesAudio;
	}

	protected LinkedHashMap<String, String> getMapLanguagesSubtitles() {
		return mapLanguagesSubtitles;
	}

	protected void setMapLanguagesSubtitles(LinkedHashMap<String, String> mapLanguagesSubtitles) {
		this.mapLanguagesSubtitles = mapLanguagesSubtitles;
	}

	/**
	 * Returns a new list holding the four live maps in the order backimage, text, audio,
	 * subtitles; editing a map through this list changes what updateNode writes.
	 */
	protected ArrayList<LinkedHashMap<String, String>> getArrayListLanguages() {
		ArrayList<LinkedHashMap<String, String>>arrayListLanguages = new ArrayList<LinkedHashMap<String, String>>();
		arrayListLanguages.add(mapLanguagesBackimage);
		arrayListLanguages.add(mapLanguagesText);
		arrayListLanguages.add(mapLanguagesAudio);
		arrayListLanguages.add(mapLanguagesSubtitles);
		
		return arrayListLanguages;
	}
	
	
	
}
