package fr.sd.prog.util;

import fr.sd.prog.MainClass;

import java.util.List;

import org.jdom2.Element;

/**
 * util class that provides function to get strings correctly out of xml-files
 * 
 */
public class XmlUtil
{
	/**
	 * Returns value of the specified attribute out of <code>node</code>
	 * 
	 * <br><br><b>Example (saved in 'test', returned in 'test2'):</b><br>
	 * <code>test2 =  XmlUtil.getAttributeString(currentElt, "test", "standardString");</code><br><br>
	 * 
	 * @param node the Element to get the attribute out of
	 * @param attributeName the name of the attribute
	 * @param defaultValue the value returned for missing or empty attributes
	 * @return String the requested String
	 */
	public static String getAttributeString(Element node, String attributeName, String defaultValue)
	{
		if (node == null)
			return defaultValue;

		// An empty attribute is treated like a missing one and gives the default.
		if (node.getAttributeValue(attributeName) == null || node.getAttributeValue(attributeName).isEmpty())
		{
			return defaultValue;
		} else
		{
			return node.getAttributeValue(attributeName);
		}
	}

	/**
	 * Returns the value of <code>node</code>
	 * 
	 * <br><br><b>Example:</b><br>
	 * <code>test2 =  XmlUtil.getValueString(currentElt, "NO_TEST");</code><br><br>
	 * if currentElt is null -> test2 = "NO_TEST", else test2 = the value of currentElt<br>
	 * 
	 * @param node the Element to get the value out of
	 * @param defaultValue the value returned when node is null
	 * @return String the requested String
	 */
	public static String getValueString(Element node, String defaultValue)
	{
		// getValue returns the text of all descendants joined together, not just the direct text.
		if (node != null && node.getValue() != null)
			return node.getValue();

		return defaultValue;
	}

	/**
	 * Joins the non-blank texts of the elements with ", "
	 * 
	 * @param listElement the Elements to join
	 * @return String the joined texts, or the "not_defined" text when there is none
	 */
	public static String listElemToString(List<Element> listElement)
	{
		// The localized "not_defined" text is returned when the list is null or empty, or when no
		// element has non-blank text.
		String str = MainClass.bundle.getString("not_defined"); //$NON-NLS-1$
		if (listElement == null || listElement.size() <= 0)
			return str;

		boolean first = true;
		for (int i = 0; i < listElement.size(); i++)
		{
			// The trim check skips whitespace-only elements; the text that is kept is added
			// untrimmed.
			if (!(listElement.get(i).getText() == null || listElement.get(i).getText().isEmpty() || listElement.get(i).getText().trim().isEmpty()))
			{
				if (first)
				{
					str = listElement.get(i).getText();
					first = false;
				} else
					str = str + ", " + listElement.get(i).getText(); //$NON-NLS-1$
			}
		}
		return str;
	}
}
