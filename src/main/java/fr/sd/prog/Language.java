package fr.sd.prog;

import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Locale permet de choisir une langue
 * et ResourceBundle permet d'aller lire dans un fichier ressource (de type properties).
 */
public class Language 
{
  
  public Language()
  {
  }
  
  /**
   * recherche le locale
   */
  public ResourceBundle getBundleStrings()
  {
    // Builds a language-only locale with no country, e.g. "fr", and looks up the "strings"
    // properties bundle for it.
    Locale locale= new Locale (getLangSelected(), "");
    ResourceBundle bundle = ResourceBundle.getBundle( "strings", locale );  
    return bundle;
  }
  
  /**
   * recherche la langue depuis le fichier de configuration
   */
  public String getLangSelected()
  {
    Properties prop = Property.load();
    // Uses French when the configuration has no lang_selected entry.
    String lang_selected = prop.getProperty("lang_selected", "fr");
    return lang_selected;
  }
  
}
