/*
 * Loads the data.xml file of one video directory into ordered string maps, parsing it once in the
 * constructor with external entities and external DTD loading switched off. Children of each item
 * element fill the item map, and the type value read from that map chooses the path: type "1"
 * turns each info/episode element into a SerieArray, and any other type fills the director,
 * studio, country and mediainfo maps. Info fields, cast and genres are then stored for both kinds.
 * The getters return these maps or values derived from them; when the file is missing, every map
 * stays null.
 */
package fr.sd.prog;

import fr.sd.prog.util.XmlUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.JDOMException;
import org.jdom2.input.SAXBuilder;

public class XmlData {
	
	/**
	 * Resolved inside the directory given to the constructor.
	 */
	private static final String DATA_XML = "data.xml";

	/**
	 * Keyed by child element name; when several item elements share a child name, the last one
	 * read wins.
	 */
	private LinkedHashMap<String,String> mapItem;
	private LinkedHashMap<String,String> mapInfo;
	private LinkedHashMap<String,String> mapMediainfoGeneral;
	private LinkedHashMap<String,String> mapMediainfoVideo;
	private LinkedHashMap<String,String> mapMediainfoAudio;
	private LinkedHashMap<String,String> mapMediainfoText;
	private File dataXml;
	
	/**
	 * Built only when the item type is "1"; stays null for any other type.
	 */
	private ArrayList<SerieArray> serieArrayList;
	

	/**
	 * Parsing happens here, so every getter sees the file as it was when this object was built.
	 */
	public XmlData(String repDataMovie){
		System.out.println("XmlData repDataMovie = "+repDataMovie);
		dataXml = new File(repDataMovie, DATA_XML);

		readXml();
	}

	boolean exist(){
		return dataXml.exists();
	}
	
	/**
	 * Lecture du fichier data.xml de la video courante
	 */
	private void readXml() {
		// Returning here leaves all maps null.
		if (dataXml == null || !dataXml.exists()) return;

		mapItem = new LinkedHashMap<String,String>();
		mapInfo = new LinkedHashMap<String,String>();
		mapMediainfoGeneral = new LinkedHashMap<String,String>();
		mapMediainfoVideo = new LinkedHashMap<String,String>();
		mapMediainfoAudio = new LinkedHashMap<String,String>();
		mapMediainfoText = new LinkedHashMap<String,String>();

		SAXBuilder builder = new SAXBuilder();
		// no external entities or DTDs
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);


		try {
			Document doc = builder.build(dataXml);
			Element rootNode = doc.getRootElement();

			List<Element> listItem = rootNode.getChildren("item");

			// getValue gives the text of the child and all its descendants joined, so nested
			// markup is flattened into one string.
			for (Iterator<Element> it = listItem.iterator(); it.hasNext();) {
				Element courant = it.next();

				for (int i=0;i < courant.getChildren().size() ;i++){
					mapItem.put(courant.getChildren().get(i).getName(),courant.getChildren().get(i).getValue());
				}
			}

			// Depends on the loop above having filled the type entry; trim lets " 1 " count as a
			// series.
			if (getType().trim().equals("1")){ //TV Serie
				serieArrayList = new ArrayList<SerieArray>(); 

				List<Element> episodes = rootNode.getChild("info").getChildren("episode");

				for (Element episode : episodes) {
					 serieArrayList.add(episodeInfo(episode));
				}
			} else {
				List<Element> directorFilm = rootNode.getChild("info").getChild("directors").getChildren("director");
				mapInfo.put("director", XmlUtil.listElemToString(directorFilm));

				List<Element> studioFilm = rootNode.getChild("info").getChild("studios").getChildren("studio");
				mapInfo.put("studio", XmlUtil.listElemToString(studioFilm));

				List<Element> countryFilm = rootNode.getChild("info").getChild("countries").getChildren("country");
				mapInfo.put("country", XmlUtil.listElemToString(countryFilm));

				List<Element> listMediaInfoGeneral = rootNode.getChild("info").getChildren("mediainfo");

				// The keys are fixed, so with several mediainfo elements only the values of the
				// last one remain.
				for (int i=0;i < listMediaInfoGeneral.size() ;i++){
					Element node = listMediaInfoGeneral.get(i);

					mapMediainfoGeneral.put("format", node.getChildText("format"));
					mapMediainfoGeneral.put("duration", node.getChildText("duration"));
				}

				// getChild returns only the first mediainfo element, so video, audio and subtitle
				// tracks come from it alone.
				List<Element> listMediaInfoVideo = rootNode.getChild("info").getChild("mediainfo").getChildren("video");

				for (int i=0;i < listMediaInfoVideo.size() ;i++){
					Element node = listMediaInfoVideo.get(i);

					mapMediainfoVideo.put("format", node.getChildText("format"));
					mapMediainfoVideo.put("vcodec", node.getChildText("codec"));
					mapMediainfoVideo.put("framerate", node.getChildText("framerate"));
					mapMediainfoVideo.put("aspect", node.getChildText("aspectratio"));
					mapMediainfoVideo.put("height", node.getChildText("height"));
					mapMediainfoVideo.put("scantype", node.getChildText("scantype"));
					mapMediainfoVideo.put("resolution", node.getChildText("resolution"));
				}

				List<Element> listMediaInfoAudio = rootNode.getChild("info").getChild("mediainfo").getChildren("audio");

				// The first track gets bare keys and later tracks get their index as suffix: three
				// audio tracks give acodec, acodec1 and acodec2, and the same for channels and
				// languages.
				for (int i=0;i < listMediaInfoAudio.size() ;i++){
					Element node = listMediaInfoAudio.get(i);
					String idAudio = String.valueOf(i);
					if (i == 0) idAudio = "";

					mapMediainfoAudio.put("acodec"+idAudio, node.getChildText("codec"));
					mapMediainfoAudio.put("channels"+idAudio, node.getChildText("channels"));
					mapMediainfoAudio.put("languages"+idAudio, node.getChildText("languages"));
				}
				
				List<Element> listMediaInfoText = rootNode.getChild("info").getChild("mediainfo").getChildren("subtitles");
				// Only the languages of the last subtitles element are kept.
				for (int i=0;i < listMediaInfoText.size() ;i++){
					Element node = listMediaInfoText.get(i);
					
					mapMediainfoText.put("languages", node.getChildText("languages"));
				}
			}

			// Runs for series and films alike, after the branch, so id, title and the other info
			// fields exist for both.
			List<Element> listInfo = rootNode.getChildren("info");

			for (int i=0;i < listInfo.size() ;i++){
				Element node = listInfo.get(i);

				mapInfo.put("id", node.getChildText("id"));
				mapInfo.put("imdb", node.getChildText("imdb"));
				mapInfo.put("title", node.getChildText("title"));
				mapInfo.put("original_title", node.getChildText("original_title"));
				mapInfo.put("sort_title", node.getChildText("sort_title"));
				mapInfo.put("tagline", node.getChildText("tagline"));
				mapInfo.put("plot", node.getChildText("plot"));
				mapInfo.put("year", node.getChildText("year"));
				mapInfo.put("certification", node.getChildText("certification"));
				mapInfo.put("rating", node.getChildText("rating"));
			}

			// Stored as single strings; getItemList later splits them on commas.
			List<Element> actorFilm = rootNode.getChild("info").getChild("actors").getChildren("actor");
			mapInfo.put("cast", XmlUtil.listElemToString(actorFilm));
			
			List<Element> genreFilm = rootNode.getChild("info").getChild("genres").getChildren("genre");
			mapInfo.put("genres", XmlUtil.listElemToString(genreFilm));
		} catch (JDOMException | IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The season, episode and key attributes are read directly, while child texts pass through
	 * elemToString and become "" when absent. Video is built as
	 * format/codec/resolution/aspectratio and audio as codec/channels, each part separated by a
	 * slash.
	 */
	private SerieArray episodeInfo(Element elemEpisode) {

		String saison = elemEpisode.getAttribute("season").getValue();
		String episode = elemEpisode.getAttribute("episode").getValue();
		String key = elemEpisode.getAttribute("key").getValue();
		String titreEpisode = elemToString(elemEpisode.getChild("title"));
		String plot = elemToString(elemEpisode.getChild("plot"));
		String file = elemToString(elemEpisode.getChild("file"));
		String director = elemToString(elemEpisode.getChild("director"));
		String aired = elemToString(elemEpisode.getChild("aired"));
		
		Element elemMediaInfo = elemEpisode.getChild("mediainfo");
		String duration = elemToString(elemMediaInfo.getChild("duration"));
		
		//Format
		String video = elemToString(elemMediaInfo.getChild("format"));
		//  codec
		video = video.concat("/" + elemToString(elemMediaInfo.getChild("video").getChild("codec")));
		//  resolution
		video = video.concat("/" + elemToString(elemMediaInfo.getChild("video").getChild("resolution")));
		//  aspectratio
		video = video.concat("/" + elemToString(elemMediaInfo.getChild("video").getChild("aspectratio")));
		
		//Audio codec
		String audio = elemToString(elemMediaInfo.getChild("audio").getChild("codec"));
		//channels
		audio = audio.concat("/" + elemToString(elemMediaInfo.getChild("audio").getChild("channels")));
		
		// A missing duration gives "", which formatDuration turns into "?".
		String duree = formatDuration(duration);
		
		return new SerieArray(saison, episode, key, titreEpisode, plot, file, director, aired, duree, video, audio);
	}

	/**
	 * Turns an absent child into an empty string so the concatenations above always get text.
	 */
	private String elemToString(Element element) {
        if (element == null) return "";

        return element.getText();
    }

	/**
	 * Takes milliseconds and drops seconds by integer division. 5400000 gives 5400 s, then 90 min,
	 * so minutes 30 and hours 1, producing "1H30 mn"; 2700000 gives "45 mn". Text that is not an
	 * integer gives "?".
	 */
	private String formatDuration(String duration) {
		String duree = "?";

		try {

			int ms = Integer.parseInt(duration);
			ms /= 1000;
			ms /= 60;
			int minutes = ms % 60;
			ms /= 60;
			int heures = ms;
			
			if (heures > 0)
				duree = heures + "H" + minutes + " mn";
			else
				duree = minutes + " mn";
		} catch (NumberFormatException nfe) {
			nfe.printStackTrace();
		}
		
		return duree;
	}
	
	 /**
     * Permet de savoir si c'est un nombre entier
     */
	
    public static boolean isInt(String chaine) {

        // Stays true only if every character is a digit; an empty string returns true because the
        // loop never runs, and a sign such as "-" makes it false.
        boolean valeur = true;

        char[] tab = chaine.toCharArray();
        for (char carac : tab) {
            if (!Character.isDigit(carac) && valeur) {
                valeur = false;
            }
        }
        return valeur;
    }

	/**
	 * Returns the internal map itself, so changes made by a caller alter this object's data.
	 */
	public HashMap<String,String> getItem(){

		return mapItem;
	}

	public HashMap<String,String> getInfo(){

		return mapInfo;
	}
	
	public String getIdTmdb(){
		return mapInfo.get("id");
	}

	public HashMap<String,String> getMediaInfoGeneral(){

		return mapMediainfoGeneral;
	}

	public HashMap<String,String> getMediaInfoVideo(){

		return mapMediainfoVideo;
	}

	public HashMap<String,String> getMediaInfoAudio(){

		return mapMediainfoAudio;
	}
	
	public HashMap<String,String> getMediaInfoText(){
		
		return mapMediainfoText;
	}

	public String getPath(){

		return mapItem.get("path");
	}
	
	/**
	 * Status of the item, 3 when missing or not a number
	 */
	public int getStatus(){
		int status = 3;
		// An empty status string is treated like a missing one and also gives 3.
		if (mapItem.containsKey("status") && !mapItem.get("status").isEmpty()){
			try {
				status = Integer.parseInt(mapItem.get("status"));
			} catch (NumberFormatException ex){
				ex.printStackTrace();
				status = 3;
			}
		}
		return status;
	}
	
	public String getFilename(){

		return mapItem.get("filename");
	}

	public String getPathVideo() {

		return mapItem.get("path") + File.separator + mapItem.get("filename");
	}
	
	public boolean isFolder(){
		
		// Matches "yes" in any letter case; every other value gives false.
		if (mapItem.get("folder").toLowerCase().equals("yes")) return true;
		return false;
	}

	public String getType(){

		return mapItem.get("type");
	}

	public String getDate(){

		return mapItem.get("date");
	}

	public String getSortTitle(){

		return mapInfo.get("sort_title");
	}

	public String getDuration(){

		return mapMediainfoGeneral.get("duration");
	}
	
	public ArrayList<String> getGenres(){
		return getItemList("genres");
	}
	
	public ArrayList<String> getDirectors(){
		return getItemList("director");
	}
	
	public ArrayList<String> getActors(){
		return getItemList("cast");
	}
	
	public ArrayList<String> getCountries(){
		return getItemList("country");
	}
	
	public ArrayList<String> getStudios(){
		return getItemList("studio");
	}

	/**
	 * Splits the stored string on commas and trims each part, so "Drama, Comedy" becomes [Drama,
	 * Comedy]. A missing or empty entry gives an empty list.
	 */
	private ArrayList<String> getItemList(String key){
		ArrayList<String> items = new ArrayList<>();
	
		if (mapInfo.get(key) == null || mapInfo.get(key).isEmpty()) return items;

		for (String item : mapInfo.get(key).split(",")){
			items.add(item.trim());
		}
	
		return items;

	}

	/**
	 * Null unless the item type was "1".
	 */
	public ArrayList<SerieArray> getSerieArrayList() {

		return serieArrayList;
	}
}
