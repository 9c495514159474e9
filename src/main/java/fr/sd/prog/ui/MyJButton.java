/*
 * Provides a button that keeps a source image and shows it scaled to an icon size, 16x16 by
 * default. Changing either the image or the size rescales the image and sets it again.
 */
package fr.sd.prog.ui;

import fr.sd.prog.util.UtilImage;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;

public class MyJButton extends JButton{
	private BufferedImage image;
	private int icon_w=16;
	private int icon_h=16;

	public MyJButton() {
		super();

	}
	public MyJButton(String string) {
		super(string);

	}

	public void setIconSize(int width, int height) {
		icon_w=width;
		icon_h=height;
		// The stored image is rescaled straight away at the new size.
		drawIcon();
	}


	/**
	 * This overload takes a BufferedImage, while drawIcon passes an ImageIcon, which resolves to
	 * JButton.setIcon(Icon), so the two calls do not recurse.
	 */
	public void setIcon(BufferedImage image) {

		this.image=image;
		drawIcon();
	}
	private void drawIcon() {
		BufferedImage icon=UtilImage.resize(image, icon_w,icon_h);
		setIcon(new ImageIcon(icon));
	}
}
