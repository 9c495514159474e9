package fr.sd.prog;

/*
 * Structure fiche série
 */
public class SerieArray {

	/**
	 * Fields are package-private, so same-package code can read and change them directly, not only
	 * through the getters.
	 */
	String saison;
	String episode;
	String key;
	String title;
	String plot;
	String file;
	String director;
	String aired;
	String duree;
	String video;
	String audio;
	

	/**
	 * Arguments are stored in the same order as the fields, without checks; null values are kept
	 * as given.
	 */
	SerieArray(String saison, String episode, String key, String title, String plot, String file, String director, String aired, String duree, String video, String audio){
		
		this.saison = saison;
		this.episode  = episode;
		this.key = key;
        this.title = title;
        this.plot = plot;
        this.file = file;
        this.director = director;
        this.aired = aired;
        this.duree = duree;
        this.video = video;
        this.audio = audio;
	}

	// Retourne la Saison
	public String getSaison() {
				
		return saison;
	}
	// Retourne l'episode
	public String getEpisode() {
		
		return episode;
	}
	//Retourne le key (id) de l'episode
	public String getKey() {
		
		return key;
	}
	//retourne le titre de l'episode
	public String getTitle() {
		return title;
	
	}
	//Retourne le plot de l'episode
	public String getPlot() {
		return plot;
	
	}
	//Retourne le nom du fichier
	public String getFile() {
		return file;
	
	}
	//Retourne le nom du réalisateur
	public String getDirector() {
		return director;
	
	}
	//Retourne la date de parution
	public String getAired() {
		return aired;
	
	}
	//Retourne la durée de l'épisode
	public String getDuree() {
		return duree;
	
	}
	
	//Retourne la vidéo
	public String getVideo() {
		return video;
	
	}
	//Retourne l'audio
	public String getAudio() {
		return audio;
	
	}
}
