/*
 * Shows a preview for a folder chosen in a JFileChooser. Each property event clears the current
 * image, and only a selected-file change that names a directory loads that directory's
 * "preview.jpg". The loaded image's original size is kept in width and height, and the image is
 * scaled to fit the panel. paintComponent draws the scaled image centred vertically with that
 * original size written below it, and draws nothing extra while bfImage is null.
 */
package fr.sd.prog.template;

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

public class ChooserTemplate extends JPanel implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;
    /**
     * Original pixel size of the preview before scaling, shown as text under it; meaningful only
     * while bfImage is non-null.
     */
    private int width, height;
    private BufferedImage bfImage;

    private static final int ACCSIZE = 180;
    /**
     * 180 / 30 = 6 pixels of margin on each side, so the scaled image is 180 - 12 = 168 pixels
     * wide.
     */
    private static final int BORDERSIZE = ACCSIZE / 30;

    private Color bg;

    public ChooserTemplate()
    {
        setPreferredSize(new Dimension(ACCSIZE, -1));
        // The background colour is captured once here and reused to clear the panel before each
        // preview paint.
        bg = getBackground();
    }

    @Override
    public void propertyChange(PropertyChangeEvent e)
    {
        //If the directory changed, don't show an image.
        String propertyName = e.getPropertyName();
        // Clearing first means any other event, such as a directory change, leaves the panel
        // empty.
        bfImage = null;
        repaint();
        if (propertyName.equals(JFileChooser.SELECTED_FILE_CHANGED_PROPERTY)) {
            File selection = (File)e.getNewValue();
            if (selection == null) {
                return;
            }

            //If a directory became selected, look for its preview image.
            if (selection.isDirectory()) {
                File preview = new File(selection,"preview.jpg");
                //Load the preview image
                if (preview != null) {
                    try {
                        // A missing or unreadable file throws, and bfImage stays null from the
                        // clear above; an unsupported format makes ImageIO return null instead.
                        bfImage = ImageIO.read(preview);
                    } catch (IOException e1) {
                        e1.printStackTrace();
                    }
                    if (bfImage != null) {
                        // The size is read before the resize so the label shows the file's real
                        // dimensions, not the scaled ones.
                        width = bfImage.getWidth();
                        height = bfImage.getHeight();
                        bfImage = UtilImage.resize(bfImage, ACCSIZE - BORDERSIZE * 2, 0);
                    }
                }
            }
        }
        repaint();
    }

    @Override
    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (bfImage == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D)g;
        g2.setColor(bg);
        g2.fillRect(0, 0, ACCSIZE, getHeight());

        if (bfImage != null) {
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                    RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            // Vertical centring: with a 400-pixel panel and a 126-pixel image, the top edge is at
            // 200 - 63 = 137.
            g2.drawImage(bfImage, BORDERSIZE, getHeight() / 2 - bfImage.getHeight() / 2, this);

            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                    RenderingHints.VALUE_TEXT_ANTIALIAS_GASP);
            Font font = new Font("Serif", Font.PLAIN, 16);
            g2.setFont(font);
            g2.setColor(Color.black);
            // The baseline sits 20 pixels below the image's bottom edge, at the same x offset of 6
            // as the image.
            g2.drawString(width+"x"+height, BORDERSIZE, getHeight() / 2 + bfImage.getHeight() / 2 + 20);

        }
    }
}
