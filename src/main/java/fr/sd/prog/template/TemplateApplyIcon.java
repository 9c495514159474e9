/*
 * Builds a movie's icon.png from its poster.jpg using a template's standard-poster settings. The
 * poster is resized, masked, padded by a border and overlaid with a frame image, then written into
 * the same folder. All of this runs from the constructor, and only when both the movie data folder
 * and the template folder exist; otherwise nothing is written.
 */
package fr.sd.prog.template;

import fr.sd.prog.XmlData;
import fr.sd.prog.util.UtilImage;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.imageio.ImageIO;

public class TemplateApplyIcon {

	private String folderTemplate;
	private String repDataMovie;
	private XmlTemplate xmlTemplate;

	public TemplateApplyIcon(String repDataMovie, XmlTemplate xmlTemplate) {
		this.repDataMovie = repDataMovie;
		this.folderTemplate = xmlTemplate.getRepTemplate();
		this.xmlTemplate = xmlTemplate;
		System.out.println("*TemplateApplyIcon*");
		System.out.println("repDataMovie = " + repDataMovie);
		System.out.println("folderTemplate = " + folderTemplate);
		if (new File(this.repDataMovie).exists() && new File(this.folderTemplate).exists()) {
			applyMovie();
		}
	}

	/**
	 * Reads the item info in the movie folder through XmlData and builds the icon only when its
	 * type is movie.
	 */
	private void applyTemplate() {
		XmlData xmlData = new XmlData(repDataMovie);
		HashMap<String, String> dataInfo = xmlData.getItem();
		
		if(dataInfo.get("type").equals("movie")) {
			applyMovie();
		}
	}
	
	private void applyMovie() {
		LinkedHashMap<String, String> mapStandardPoster = xmlTemplate.getNodeIconMovie().getMapStandardPoster();
		LinkedHashMap<String, String> mapCasePoster = xmlTemplate.getNodeIconMovie().getMapCasePoster();
		LinkedHashMap<String, String> mapIconviewMovie = xmlTemplate.getNodeIconMovie().getMapIconviewMovie();
		
		File fileIcon = new File(repDataMovie, "icon.png");
		File filePoster = new File(repDataMovie, "poster.jpg");
		
		System.out.println("fileIcon = " + fileIcon);
		System.out.println("filePoster = " + filePoster);
		
		BufferedImage poster = null;
		
		// Without poster.jpg no icon is produced, and any existing icon.png is left as it is.
		if(filePoster.exists()) {
		
			try {
				poster = ImageIO.read(filePoster);
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			System.out.println("poster!=null");
			
			//calcul redimension
			int width = Integer.parseInt(mapStandardPoster.get("width"));
			int height = Integer.parseInt(mapStandardPoster.get("height"));
			int border = Integer.parseInt(mapStandardPoster.get("border"));
			// mask and frame are file names resolved against the template folder, not the movie
			// folder.
			String mask = mapStandardPoster.get("mask");
			String frame = mapStandardPoster.get("frame");

			poster = UtilImage.resize(poster, width, height);
			
			File maskFile = new File(folderTemplate, mask);
			BufferedImage maskImg = null;
			if(maskFile.exists()) {
				try {
					maskImg =  ImageIO.read(maskFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			maskImg = UtilImage.resize(maskImg, width, height);
			poster = UtilImage.applyMask(poster, maskImg);
			
			// The frame is later resized and padded with the same width, height and border, so
			// both images end up the same size and the frame lines up with the poster.
			BufferedImage imageFinal = UtilImage.createPaddingImage(poster, border, UtilImage.PADDING_INSIDE);
			
			File frameFile = new File(folderTemplate, frame);
			BufferedImage frameImg = null;
			if(frameFile.exists()) {
				try {
					frameImg = ImageIO.read(frameFile);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			frameImg = UtilImage.resize(frameImg, width, height);
			frameImg = UtilImage.createPaddingImage(frameImg, border, UtilImage.PADDING_INSIDE);
			
			// The frame is drawn at 0,0 at its own full size over the padded poster.
			imageFinal = UtilImage.createCanvas(imageFinal, frameImg, 0, 0, frameImg.getWidth(), frameImg.getHeight());
			
			UtilImage.copyImageToFile(imageFinal, fileIcon);
		} else {
			System.out.println("poster==null !!!!!");
		}
		
		
	}
	
}
