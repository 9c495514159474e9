/*
 * Provides the font and attribute helpers for template editing. It loads and registers TrueType
 * fonts found in a template folder and turns textual style and size values into an AWT Font. It
 * also reads text and image XML elements into ordered maps filled with defaults, and writes such
 * maps back as child elements. Those maps use the key "name" for the element name and "value" for
 * its text, and updateNodeWithMap relies on that layout.
 */
package fr.sd.prog.template;

import fr.sd.prog.util.XmlUtil;

import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jdom2.Element;

public class TemplateUtil
{

	/**
	 * Returns the family name of each font file in the folder that loads as TrueType, and
	 * registers every such font with the local graphics environment; folderTemplate must name an
	 * existing directory for the loop to run.
	 */
	public static String[] getAllFont(String folderTemplate) {
		File []fontFiles=new File(folderTemplate).listFiles();

		ArrayList<String> fontNameList= new ArrayList<String>();
		InputStream        is;

		// Nom de la police à importer
		String fontName;

		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();


		for(File fontFile:fontFiles) {
			// The suffix test ignores case, so "Title.TTF" is accepted.
			if(fontFile.getName().toLowerCase().endsWith("ttf")) {
				is=null;
				try {
					is = new FileInputStream(fontFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				// si le fichier-police est finalement trouvé
				if ( is != null ){
					try {
						// The font is read twice: once from the stream to get the family name, and
						// once from the file to register it. If the second read fails, the name
						// has already been added to the list even though the font is not
						// registered.
						Font font=Font.createFont(Font.TRUETYPE_FONT, is);
						fontName =font.getFamily();
						// on l'ajoute à la liste des polices
						fontNameList.add(fontName);
						ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, fontFile));
					} catch (FontFormatException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// The stream is closed whether or not the font loaded.
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		return fontNameList.toArray(new String[]{});

	}

	/**
	 * Style words are matched as case-insensitive substrings. The size must parse as an integer
	 * and is divided by 0.76, then truncated: "28" gives 28 / 0.76 = 36.8, so a 36-point font. A
	 * non-numeric size throws NumberFormatException.
	 */
	public static Font setFont(String fontFamilyName,String style, String size) {

		int styleFont=Font.PLAIN ;
		if(style.toLowerCase().contains("bold")) styleFont=Font.BOLD;
		if(style.toLowerCase().contains("italic")) styleFont=Font.ITALIC;

		if(style.toLowerCase().contains("bold") && style.toLowerCase().contains("italic")) styleFont=Font.BOLD | Font.ITALIC;

		return new Font(fontFamilyName, styleFont, (int) (Integer.parseInt(size)/0.76f));
	}
	/**
	 * renvoie les attributs d'un Element de type text
	 */
	public static LinkedHashMap<String, String> getAttributeText(Element node) {
		// A LinkedHashMap keeps insertion order, so updateNodeWithMap writes the attributes back
		// in the order they are put here.
		LinkedHashMap<String, String> hm	=new LinkedHashMap<String, String>();

		hm.put("name","text");
		hm.put("type",getAttributeString(node, "type","static"));
		hm.put("font",getAttributeString(node, "font",""));
		hm.put("style",getAttributeString(node, "style","normal"));
		hm.put("size",getAttributeString(node, "size","28"));
		hm.put("color",getAttributeString(node, "color","#ffffff"));
		hm.put("align",getAttributeString(node, "align",""));

		hm.put("x",getAttributeString(node, "x","0"));
		hm.put("y",getAttributeString(node, "y","0"));

		hm.put("width",getAttributeString(node, "width","250"));
		hm.put("height",getAttributeString(node, "height","40"));

		// Putting "align" a second time replaces the value but keeps its earlier position in the
		// iteration order.
		hm.put("align",getAttributeString(node, "align",""));
		hm.put("direction",getAttributeString(node, "direction","horizontal"));
		hm.put("spacing",getAttributeString(node, "spacing","0"));
		hm.put("separator",getAttributeString(node, "separator",""));
		hm.put("scantype",getAttributeString(node, "scantype",""));
		hm.put("language",getAttributeString(node, "language",""));

		hm.put("value",getValueString(node,""));
		return hm;

	}

	public static  LinkedHashMap<String, String> getAttributeImage(Element node)
	{
		// The empty defaults for position and size mean updateNodeWithMap omits those attributes
		// when they were absent.
		LinkedHashMap<String, String> hm	=new LinkedHashMap<String, String>();

		hm.put("name","image");
		hm.put("type",getAttributeString(node, "type","static"));
		hm.put("x",getAttributeString(node, "x",""));
		hm.put("y",getAttributeString(node, "y",""));

		hm.put("width",getAttributeString(node, "width",""));
		hm.put("height",getAttributeString(node, "height",""));

		hm.put("direction",getAttributeString(node, "direction","horizontal"));
		hm.put("spacing",getAttributeString(node, "spacing","0"));
		hm.put("count",getAttributeString(node, "count","1"));

		hm.put("value",getValueString(node,""));
		return hm;

	}


	/**
	 * Appends one new child per map after the existing content of rootNode. Entries whose value is
	 * blank after trimming are not written as attributes, so empty defaults disappear from the
	 * output.
	 */
	public static void updateNodeWithMap(Element rootNode,ArrayList<LinkedHashMap<String, String>> mapElements) {
		for (HashMap<String, String> map : mapElements) {
			Element item=new Element(map.get("name")).setText(map.get("value"));
			for (Map.Entry<String, String> entry : map.entrySet()) {
				String key = entry.getKey();
				String value = entry.getValue();
				if(!key.equals("name") && !key.equals("value") && !value.trim().isEmpty())
					item.setAttribute(key, value);

			}
			rootNode.addContent(item);
		}

	}

	/**
	 * fournir la chaine de caractère value selon si la node existe ou non
	 * @param node root de l'objet
	 * @param defaultValue la valeur par defaut
	 */
	private static String getValueString(Element node, String defaultValue) {
		return XmlUtil.getValueString(node,defaultValue);
	}

	/**
	 * fournir la chaine de caractère de l'attribut selon si la node existe ou non
	 * @param node root de l'objet
	 * @param attributeName nom de l'attribut
	 * @param defaultValue la valeur par defaut
	 */
	private static String getAttributeString(Element node, String attributeName, String defaultValue) {
		return XmlUtil.getAttributeString(node,  attributeName,  defaultValue);
	}
}
