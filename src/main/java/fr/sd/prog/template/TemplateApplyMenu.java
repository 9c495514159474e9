/*
 * Renders a template's text menu images and backgrounds into a folder tree, driven by a map of
 * menu settings whose type key picks the mode. For genres, each subfolder gets a pair of text
 * icons, one in the unselected color and one in the selected color. For main and index, each entry
 * of menuList gets its own numbered subfolder holding a strip of all entries with that one
 * highlighted. A second switch then writes folder/background.jpg; for genres and index it is
 * composed from a base background, the parent folder's content box and this folder's icon.png.
 */
package fr.sd.prog.template;

import fr.sd.prog.DuneFolder;
import fr.sd.prog.util.UtilFile;
import fr.sd.prog.util.UtilImage;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.imageio.ImageIO;

public class TemplateApplyMenu {

	/**
	 * x, y, width, height and both colors are parsed before branching, so these keys must be
	 * present and valid for every type. A failed folder creation returns at once, skipping the
	 * remaining icons and the background step.
	 */
	public static void createImageMenu(String folder, ArrayList<String> menuList,
			LinkedHashMap<String, String> templateMenu, String folderTemplate) {

		TemplateUtil.getAllFont(folderTemplate);

		DecimalFormat formatter = new DecimalFormat("00");

		BufferedImage backgroundIcon = null;
		BufferedImage mask = null;
		BufferedImage imageFinal = null;

		int x = Integer.parseInt(templateMenu.get("x"));
		int y = Integer.parseInt(templateMenu.get("y"));
		int width = Integer.parseInt(templateMenu.get("width"));
		int height = Integer.parseInt(templateMenu.get("height"));
		String caseText = templateMenu.get("case");
		String background = "";
		if (templateMenu.containsKey("background"))
			background = templateMenu.get("background");

		// Colors take the #RRGGBB or #AARRGGBB form; anything else throws IllegalArgumentException
		// here, before any file is written.
		Color colorSelected = hexStringToARGB(templateMenu.get("selectedcolor"));
		Color colorUnSelected = hexStringToARGB(templateMenu.get("color"));

		String folderName;
		File fileImg;
		File fileMask;
		String targetFolder;

		switch (templateMenu.get("type")) {
		case "genres":

			File[] folderGenre = new File(folder).listFiles();
			Font font = TemplateUtil.setFont(templateMenu.get("font"), templateMenu.get("style"),
					templateMenu.get("size"));
			
			// A throwaway 1x1 image supplies font metrics, because each genre icon must be sized
			// to its text before that icon image can be created.
			BufferedImage imageForCalcul = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);			
			Graphics2D gText = imageForCalcul.createGraphics();
			gText.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
			gText.setFont(font);
			FontMetrics fm = gText.getFontMetrics(font);
			int yWord = fm.getAscent();
		
		
			// Only subdirectories count, and each folder's name is its label.
			for (int i = 0; i < folderGenre.length; i++) {
				if (folderGenre[i].isDirectory()) {
					// on passe dans le rep de genre
					String text = folderGenre[i].getName();
					String targetFolder2 = folderGenre[i].getPath();
					if(!UtilFile.createFolder(targetFolder2)) return;
					
					if (caseText.toLowerCase().equals("upper"))
						text = text.toUpperCase();
					
					// Each icon is exactly as wide as its text and as tall as the font line, so
					// labels of different lengths give images of different sizes.
					int widthIcon = fm.stringWidth(text);
					int heightIcon = fm.getHeight();
					
					BufferedImage iconUnselect = new BufferedImage(widthIcon, heightIcon, BufferedImage.TYPE_INT_ARGB);
					gText = iconUnselect.createGraphics();
					gText.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
					gText.setFont(font);
					gText.setColor(colorUnSelected);
					gText.drawString(text, 0, yWord);

					if(!UtilFile.createFolder(targetFolder2)) return;
					File fileImg2 = new File(targetFolder2, "icon.png");
					UtilImage.copyImageToFile(iconUnselect, fileImg2);
					gText.dispose();
					iconUnselect.flush();
					
					BufferedImage iconSelected = new BufferedImage(widthIcon, heightIcon, BufferedImage.TYPE_INT_ARGB);
					gText = iconSelected.createGraphics();
					gText.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
					gText.setFont(font);
					gText.setColor(colorSelected);
					gText.drawString(text, 0, yWord);
					// The selected variant has the same size and text position and differs only in
					// color, so the two icons can be swapped without shifting.
					UtilImage.copyImageToFile(iconSelected, new File(targetFolder2, "icon_sel.png"));
					gText.dispose();
					iconSelected.flush();
				}
			}
			break;
		case "index":
		case "main":
			int spacing = Integer.parseInt(templateMenu.get("spacing"));
			int offset = Integer.parseInt(templateMenu.get("offset"));

			// image names a file in the template folder. If it is missing or unreadable,
			// backgroundIcon stays null and no background is drawn behind the words.
			File fileImage = new File(folderTemplate, templateMenu.get("image"));
			if (fileImage.exists()) {
				try {
					backgroundIcon = ImageIO.read(fileImage);

				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (backgroundIcon != null)
				backgroundIcon = UtilImage.resize(backgroundIcon, width, height);

			Font font2 = TemplateUtil.setFont(templateMenu.get("font"), templateMenu.get("style"),
					templateMenu.get("size"));

			// Each word as it is drawn (upper case when the menu's case says so), to measure it
			ArrayList<String> words = new ArrayList<String>();
			for (String word : menuList)
				words.add(caseText.toLowerCase().equals("upper") ? word.toUpperCase() : word);

			for (int i = 0; i < menuList.size(); i++) {
				imageFinal = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
				gText = imageFinal.createGraphics();
				// Only main draws the background image behind the words; index uses backgroundIcon
				// later, in its background.jpg step.
				if (templateMenu.get("type").equals("main")) {
					if (backgroundIcon != null) {
						gText.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
								RenderingHints.VALUE_INTERPOLATION_BILINEAR);
						gText.drawImage(backgroundIcon, 0, 0, null);
					}
				}
				gText.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
				gText.setFont(font2);
				fm = gText.getFontMetrics();

				// Example: width 400 and a word i 100 px wide give 200 - 50 = 150, less each
				// word before it with its spacing.
				int xTotal = width / 2 - fm.stringWidth(words.get(i)) / 2;
				for (int j = 0; j < i; j++)
					xTotal -= fm.stringWidth(words.get(j)) + spacing;

				// Continuing the example with two earlier words 80 and 120 px wide and spacing 20:
				// xTotal is 150 - 100 - 140 = -90. The words then start at -90, 10 and 150, which
				// puts word i at the centre; text drawn outside the image is clipped.
				int xWord = xTotal;
				// Centres the font line vertically, then shifts it by offset; height 100, line
				// height 40 and ascent 30 give a baseline at 30 + 30 = 60.
				yWord = (height - fm.getHeight()) / 2 + fm.getAscent() + offset;

				for (int j = 0; j < menuList.size(); j++) {
					String text = words.get(j);
					if (j == i)
						gText.setColor(colorSelected);
					else
						gText.setColor(colorUnSelected);

					gText.drawString(text, xWord, yWord);

					xWord += fm.stringWidth(text) + spacing;
				}
				
				// The mask file is read again for each entry, and after the loop mask holds the
				// last image read, which the index step below reuses.
				if (templateMenu.containsKey("mask")) {
					fileMask = new File(folderTemplate, templateMenu.get("mask"));
					if (fileMask.exists()) {
						try {
							mask = ImageIO.read(fileMask);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					if(mask != null) {
						mask = UtilImage.resize(mask, width, height);
						imageFinal = UtilImage.applyMask(imageFinal, mask);
					}
				}
				
				// Two-digit folder names keep entries in sorted order: index 3 gives 03, while 100
				// or more gives three digits.
				folderName = formatter.format(i);
				targetFolder = folder + File.separator + folderName;
				if(!UtilFile.createFolder(targetFolder)) return;
				fileImg = new File(targetFolder, "icon.png");
				UtilImage.copyImageToFile(imageFinal, fileImg);
				gText.dispose();
				imageFinal.flush();
			}

			break;
		}

		// cas particuliers
		switch (templateMenu.get("type")) {
		case "main":
			// copie fond d'écran
			File input = new File(folderTemplate, background);
			File output = new File(folder, "background.jpg");
			UtilImage.copyImageBackgroundFile(input, output);
			break;
		case "genres":
			

			// Drops the last path segment to get the parent folder, so /a/b/genres gives /a/b.
			String folderParent = folder.substring(0, folder.lastIndexOf(File.separator));
			
			// fond depuis le main
			File backgroundMain = new File(folderParent, "background.jpg");
			BufferedImage backgroundImage = UtilImage.getImageFromFile(backgroundMain);
			
			DuneFolder duneFolderParent = new DuneFolder(folderParent);
			// The parent's content box supplies the x, y, width and height used to place this
			// folder's icon.png on the parent background.
			int[] content = duneFolderParent.getContentBox();
			
			File icon = new File(folder, "icon.png");
			BufferedImage iconMain = UtilImage.getImageFromFile(icon);

			BufferedImage backgroundFolder = UtilImage.createCanvas(backgroundImage, iconMain,
					content[0], content[1], content[2], content[3]);
			
			File panelGenresFile = new File(folderTemplate, templateMenu.get("image"));
			BufferedImage panelGenres = UtilImage.getImageFromFile(panelGenresFile);
			
			int panel_x = Integer.parseInt(templateMenu.get("x"));
			int panel_y = Integer.parseInt(templateMenu.get("y"));
			int panel_width = Integer.parseInt(templateMenu.get("width"));
			int panel_height = Integer.parseInt(templateMenu.get("height"));
			
			// The genres panel image is then drawn on top at the x, y, width and height from the
			// menu settings.
			backgroundFolder = UtilImage.createCanvas(backgroundFolder, panelGenres, panel_x, panel_y, panel_width, panel_height);
			
			output = new File(folder, "background.jpg");
			UtilImage.copyImageToFile(backgroundFolder, output);
			
			break;
		case "index":
			
			backgroundMain = new File(folderTemplate, background);
			backgroundImage = UtilImage.getImageFromFile(backgroundMain);
			// The base is a fixed 1920x1080 canvas, whatever the size of the template background.
			backgroundImage = UtilImage.resize(backgroundImage, 1920, 1080);
			
			// Reuses backgroundIcon and mask left over from the index loop; the masked image is
			// placed at x, y, and the icon strip is drawn over it at the parent's content box.
			BufferedImage imageBackIcon = UtilImage.applyMask(backgroundIcon, mask);
			backgroundFolder = UtilImage.createCanvas(backgroundImage, imageBackIcon, x, y, width, height);

			folderParent = folder.substring(0, folder.lastIndexOf(File.separator));
			duneFolderParent = new DuneFolder(folderParent);

			 
			content = duneFolderParent.getContentBox();
			
			icon = new File(folder, "icon.png");
			iconMain = UtilImage.getImageFromFile(icon);

			backgroundFolder = UtilImage.createCanvas(backgroundFolder, iconMain,
					content[0], content[1], content[2], content[3]);
			
			output = new File(folder, "background.jpg");
			UtilImage.copyImageToFile(backgroundFolder, output);

			break;
		}
	}

	/**
	 * Accepts #RRGGBB or #AARRGGBB, with alpha first in the longer form: #80FF0000 gives red 255
	 * with alpha 128, and #FF8000 gives opaque 255,128,0. Non-hex digits make Integer.valueOf
	 * throw NumberFormatException, and a null string throws NullPointerException at startsWith.
	 */
	private static Color hexStringToARGB(String hexARGB) throws IllegalArgumentException {

		Color color = null;

		if (!(hexARGB.startsWith("#") && (hexARGB.length() == 7 || hexARGB.length() == 9))) {
			throw new IllegalArgumentException("Hex color string is incorrect!");
		} else {
			// Hex color code must be in #RRGGBB or #AARRGGBB format.
			int[] intARGB = new int[4];

			// Color has alpha channel
			if (hexARGB.length() == 9) {
				intARGB[0] = Integer.valueOf(hexARGB.substring(1, 3), 16);
				intARGB[1] = Integer.valueOf(hexARGB.substring(3, 5), 16);
				intARGB[2] = Integer.valueOf(hexARGB.substring(5, 7), 16);
				intARGB[3] = Integer.valueOf(hexARGB.substring(7), 16);

				color = new Color(intARGB[1], intARGB[2], intARGB[3], intARGB[0]);

				// Color has no alpha channel
			} else {
				intARGB[0] = Integer.valueOf(hexARGB.substring(1, 3), 16);
				intARGB[1] = Integer.valueOf(hexARGB.substring(3, 5), 16);
				intARGB[2] = Integer.valueOf(hexARGB.substring(5, 7), 16);

				color = new Color(intARGB[0], intARGB[1], intARGB[2]);
			}

			return color;
		}
	}

}
