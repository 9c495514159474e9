package fr.sd.prog.ui;

import fr.sd.prog.MainClass;
import fr.sd.prog.util.UtilImage;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.LinkedHashMap;

import javax.swing.JPanel;

/**
 * Panel that paints an image into the largest centred area of its own proportions, with the box of
 * the element being edited drawn over it. It owns the colour swatch and the eyedropper of the template editor.
 */
public class MyJPanelBackground extends JPanel {

	private static final long serialVersionUID = 1L;

	private BufferedImage image;
	private LinkedHashMap<String, String> map;
	private MyJButtonImage butColor = new MyJButtonImage();
	private MyJButtonImage butPickColor = new MyJButtonImage();
	// true after a click on the eyedropper, until the next click on the image
	private boolean picking;

	public MyJPanelBackground() {
		super();

		butColor.setPreferredSize(new Dimension(24, 24));
		butColor.setAnime(false);

		// pipette dessinée : un cercle et une croix
		BufferedImage iconPick = new BufferedImage(24, 24, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = iconPick.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(MainClass.COLOR_FOREGROUND);
		g.setStroke(new BasicStroke(2));
		g.drawOval(4, 4, 16, 16);
		// The cross runs across all 24 pixels, past the circle.
		g.drawLine(12, 0, 12, 24);
		g.drawLine(0, 12, 24, 12);
		g.dispose();
		butPickColor.setImageIcon(iconPick);
		butPickColor.setPreferredSize(new Dimension(24, 24));
		butPickColor.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				picking = true;
				setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
			}
		});

		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Clicks count only after the eyedropper, and only on an image.
				if (!picking || image == null)
					return;
				Rectangle area = getImageArea();
				// A click outside the image keeps picking on, so the user can click again.
				if (!area.contains(e.getPoint()))
					return;
				picking = false;
				setCursor(MainClass.defaultCursor);
				// Maps the click back to image pixels: area 960 wide, image 1920 wide, click 480
				// in gives px 960. contains excludes the right and bottom edges, so px and py stay
				// inside the image.
				int px = (e.getX() - area.x) * image.getWidth() / area.width;
				int py = (e.getY() - area.y) * image.getHeight() / area.height;
				// Color(int) ignores the alpha byte, so the picked colour is always opaque.
				Color color = new Color(image.getRGB(px, py));
				// Lower-case "#rrggbb", e.g. "#ff8000".
				String colorPicked = String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
				butColor.setBackground(color);
				butColor.setToolTipText(colorPicked);
				// The colour reaches the listener of the current edit panel through the background
				// and tooltip set above.
				butColor.doClick();
			}
		});
	}

	/**
	 * Reads the file again at each call, since a preview is rewritten under the same name. A
	 * missing file or a folder leaves the panel without image.
	 */
	public void setImage(String path) {
		File file = new File(path);
		image = file.isFile() ? UtilImage.convertFileIcon(file) : null;
		repaint();
	}

	/**
	 * Element being edited; its x, y, width and height (1920x1080 coordinates) are drawn as a box.
	 * It only stores and repaints.
	 */
	public void setMap(LinkedHashMap<String, String> map) {
		this.map = map;
		repaint();
	}

	/**
	 * The colour swatch, freed of the listeners that earlier edit panels added.
	 */
	public MyJButtonImage getJButtonColor() {
		// The swatch is shared by every edit panel: each call drops all listeners, so the caller
		// adds its own after the call, and an earlier caller's listener is lost.
		for (ActionListener listener : butColor.getActionListeners()) {
			butColor.removeActionListener(listener);
		}
		return butColor;
	}

	public MyJButtonImage getJButtonPickColor() {
		return butPickColor;
	}

	/**
	 * Largest rectangle centred in the panel with the proportions of the image (16:9 without image)
	 */
	private Rectangle getImageArea() {
		int ratioWidth = image != null ? image.getWidth() : 16;
		int ratioHeight = image != null ? image.getHeight() : 9;
		int w = getWidth();
		// Panel 800x600 at 16:9 gives 800x450; panel 800x400 gives 450, too tall, so 711x400.
		// Integer division rounds down.
		int h = (w * ratioHeight) / ratioWidth;
		if (h > getHeight()) {
			h = getHeight();
			w = (h * ratioWidth) / ratioHeight;
		}
		return new Rectangle((getWidth() - w) / 2, (getHeight() - h) / 2, w, h);
	}

	@Override
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Rectangle area = getImageArea();
		if (image != null) {
			Graphics2D g2 = (Graphics2D) g;
			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.drawImage(image, area.x, area.y, area.width, area.height, null);
		}
		LinkedHashMap<String, String> mapBox = map;
		if (mapBox != null) {
			try {
				// Empty or non-numeric values end in the catch below.
				int x = Integer.parseInt(mapBox.get("x").trim());
				int y = Integer.parseInt(mapBox.get("y").trim());
				int width = Integer.parseInt(mapBox.get("width").trim());
				int height = Integer.parseInt(mapBox.get("height").trim());
				g.setColor(Color.RED);
				// The box is scaled from 1920x1080 whatever the image size: x 960 in an area 960
				// wide lands 480 from its left.
				g.drawRect(area.x + x * area.width / 1920, area.y + y * area.height / 1080,
						width * area.width / 1920, height * area.height / 1080);
			} catch (NumberFormatException e) {
				// valeurs vides ou non numériques : pas de cadre
			}
		}
	}
}
