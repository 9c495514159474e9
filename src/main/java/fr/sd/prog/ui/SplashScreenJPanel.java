/*
 * Transparent panel that shows one image, loaded from the class path at strPath, centered by a
 * GridBagLayout.
 */
package fr.sd.prog.ui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class SplashScreenJPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor, opening picture
     */
    public SplashScreenJPanel(String strPath) {

        Icon icon = new ImageIcon(this.getClass().getClassLoader()
                .getResource(strPath));

        JLabel lbl = new JLabel(icon);
        lbl.setBorder(null);

        // Because these listeners exist, even though empty, Swing delivers clicks and wheel turns
        // over this panel to it rather than to the components beneath it.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent mouseEvent) {
            }
        });

        addMouseWheelListener(new MouseWheelListener() {

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {

            }
        });

        GridBagConstraints gbc = new GridBagConstraints();

        setLayout(new GridBagLayout());
        setOpaque(false);
        // Default constraints put the label in a single cell, which centers it in the panel.
        add(lbl, gbc);

        setVisible(true);
        this.requestFocusInWindow();

    }
}
