/*
 * Paints one grid cell. Its normal icon and its selection icon come either from setters or, the
 * first time they are needed, from image files relative to currentFolder. While the button owns
 * keyboard focus, it shows the selection icon when one exists and uses the selection scale factor,
 * and it can draw a 3-pixel frame. The chosen image is then fitted inside the button and centred.
 */
package fr.sd.prog.ui;

import fr.sd.prog.MainClass;
import fr.sd.prog.util.UtilImage;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * One cell of the InterfaceYadis grid. The icon paths are relative to the folder shown, as
 * dune_folder.txt writes them; an icon not given beforehand is read on first paint and kept.
 */
public class MyJButtonInterface extends MyJButtonImage {

	private static final long serialVersionUID = 1L;

	private File currentFolder;
	private String iconPath = "";
	private String iconSelectPath = "";
	private BufferedImage icon;
	private BufferedImage iconSelect;
	/**
	 * Separate flags, not null checks, so each file is tried only once: after a failed load the
	 * image stays null but its flag is true.
	 */
	private boolean iconLoaded;
	private boolean iconSelectLoaded;
	private float iconScaleFactor = 1f;
	private float iconSelScaleFactor = 1f;
	private String paintIconSelectionBox = "";

	public MyJButtonInterface(File currentFolder) {
		super();
		this.currentFolder = currentFolder;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public void setIconSelectPath(String iconSelectPath) {
		this.iconSelectPath = iconSelectPath;
	}

	public void setIconScaleFactor(float iconScaleFactor) {
		this.iconScaleFactor = iconScaleFactor;
	}

	public void setIconSelScaleFactor(float iconSelScaleFactor) {
		this.iconSelScaleFactor = iconSelScaleFactor;
	}

	public void setPaintIconSelectionBox(String paintIconSelectionBox) {
		this.paintIconSelectionBox = paintIconSelectionBox;
	}

	@Override
	public void setImageIcon(Image icon) {
		// Setting the flag here means paintComponent never replaces this image with the file at
		// iconPath.
		this.icon = UtilImage.toBufferedImage(icon);
		iconLoaded = true;
	}

	public void setIconSelect(BufferedImage iconSelect) {
		this.iconSelect = iconSelect;
		iconSelectLoaded = true;
	}

	/**
	 * Image read from path relative to currentFolder, or null when there is none
	 */
	private BufferedImage loadIcon(String path) {
		if (path == null || path.isEmpty())
			return null;
		File file = new File(currentFolder, path);
		// A missing file or a folder gives null, so the cell paints no icon instead of failing.
		return file.isFile() ? UtilImage.convertFileIcon(file) : null;
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (!iconLoaded) {
			icon = loadIcon(iconPath);
			iconLoaded = true;
		}
		BufferedImage iconPainted = icon;
		float scaleFactor = iconScaleFactor;

		// le focus clavier sert de curseur dans la grille
		if (isFocusOwner()) {
			if (!iconSelectLoaded) {
				iconSelect = loadIcon(iconSelectPath);
				iconSelectLoaded = true;
			}
			if (iconSelect != null)
				iconPainted = iconSelect;
			// The selection scale applies even when the normal icon is painted because no
			// selection icon exists.
			scaleFactor = iconSelScaleFactor;

			// Only the exact lowercase text "yes" draws the frame. The rectangle is inset 2 pixels
			// and shrunk by 5 so the 3-pixel stroke stays inside the button.
			if (paintIconSelectionBox.equals("yes")) {
				Graphics2D g2 = (Graphics2D) g;
				g2.setColor(MainClass.COLOR_FOREGROUND_SEL);
				g2.setStroke(new BasicStroke(3));
				g2.drawRect(2, 2, getWidth() - 5, getHeight() - 5);
			}
		}

		if (iconPainted != null && getWidth() > 0 && getHeight() > 0) {
			BufferedImage iconResize = UtilImage.resizeInside(iconPainted, getWidth(), getHeight(), scaleFactor);
			// Centres the resized image. For example, a 100x60 image in a 120x80 button is drawn
			// at (10, 10).
			g.drawImage(iconResize, (getWidth() - iconResize.getWidth()) / 2, (getHeight() - iconResize.getHeight()) / 2, null);
		}
	}
}
