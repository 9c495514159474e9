/*
 * Holds one saga or selection read from groups.xml: string attributes set one at a time, plus an
 * ordered list of movie entries filled through addMovie.
 */
package fr.sd.prog;

import java.util.ArrayList;

/*
 * Structure d'une saga ou d'une sélection du fichier groups.xml
 */
public class GroupArray {

	private String type;
	private String name;
	/**
	 * Kept as the raw string, so whatever value was set is returned unchanged.
	 */
	private String enabled;
	private String sort_name;
	private String poster;
	private String fanart;
	/**
	 * Entries keep the order of the addMovie calls, and a movie added twice appears twice.
	 */
	private ArrayList<String> movies = new ArrayList<String>();

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnabled() {
		return enabled;
	}

	public void setEnabled(String enabled) {
		this.enabled = enabled;
	}

	public void setSort_name(String sort_name) {
		this.sort_name = sort_name;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public void setFanart(String fanart) {
		this.fanart = fanart;
	}

	public void addMovie(String movie) {
		movies.add(movie);
	}

	// Jamais null : une saga sans film donne une liste vide
	public ArrayList<String> getMovies() {
		return movies;
	}
}
