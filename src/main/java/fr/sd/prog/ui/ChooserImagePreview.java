/*
 * Provides an image preview for a JFileChooser accessory. It listens to the chooser's property
 * changes, and when the selected file is an image it reads it, records its original size and
 * scales it to the panel's inner width. paintComponent draws the image vertically centred with a
 * "width x height" label below it.
 */
package fr.sd.prog.ui;

import fr.sd.prog.util.UtilImage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JPanel;

public class ChooserImagePreview extends JPanel implements
		PropertyChangeListener {

	private static final long serialVersionUID = 1L;
	private int width, height;
	private BufferedImage bfImage;

	private static final int ACCSIZE = 180;
	private static final int BORDERSIZE = 6;
	private Color bg;

	public ChooserImagePreview() {
		// The preferred width is fixed at 180; the height of -1 is given as is.
		setPreferredSize(new Dimension(ACCSIZE, -1));
		bg = getBackground();
	}

	public void propertyChange(PropertyChangeEvent e) {
		System.out.println("** propertyChange **");
		String propertyName = e.getPropertyName();
		// Every property change clears the preview first, so events other than a selection change,
		// such as a directory change, leave it blank.
		bfImage = null; // clears the preview
		repaint();

		if (propertyName.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
			File selection = (File) e.getNewValue();
			if (selection == null)
				return;
			String name = selection.getAbsolutePath();
			if ((name != null) && UtilImage.isAnImage(name)) {
				try {
					// ImageIO.read returns null for unsupported formats, and then no preview is
					// shown.
					bfImage = ImageIO.read(selection);
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				if (bfImage != null) {
					// The size is recorded before scaling so the label shows the original
					// dimensions.
					width = bfImage.getWidth();
					height = bfImage.getHeight();
					
					// The target width is 180 - 2 * 6 = 168 so the image fits between the borders.
					bfImage=UtilImage.resize(bfImage, ACCSIZE - BORDERSIZE * 2,0);
					
				}
			}
		}
		repaint();
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		if (bfImage == null)
			return;
		Graphics2D g2 = (Graphics2D) g;

		g2.setColor(bg);
		g2.fillRect(0, 0, ACCSIZE, getHeight()); // clear

		if (bfImage != null) {
			
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
					RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			// The image is centred vertically: with a 300 px panel and a 100 px image, y = 150 -
			// 50 = 100.
			g2.drawImage(bfImage, BORDERSIZE, (getHeight() / 2)  - (bfImage.getHeight() / 2) , this);

			g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
			Font font= new Font("Serif", Font.PLAIN, 16);
			g2.setFont(font);
			g2.setColor(Color.black);
			// The baseline sits 20 px below the image: 150 + 50 + 20 = 220 in the same example.
			g2.drawString(String.valueOf(width) + "x" + String.valueOf(height), BORDERSIZE, getHeight() / 2 + bfImage.getHeight()/2 + 20);
		}
	}
}
