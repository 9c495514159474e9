package fr.sd.prog.ui;

import fr.sd.prog.MainClass;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicScrollBarUI;

public class MyJScrollPane extends JScrollPane {
    private BufferedImage iconUp, iconDown, iconRight, iconLeft;


    public MyJScrollPane() {
        super();
        init();
    }

    /**
     * @param jPanel panelBase which will be part of this JScrollPane
     * @wbp.parser.constructor
     */
    public MyJScrollPane(JPanel jPanel) {
        super(jPanel);
        init();

        // The listener sits on the wrapped panel, so wheel scrolling only reacts while the pointer
        // is over that panel.
        jPanel.addMouseWheelListener(new MouseWheelListener() {
            @Override
            public void mouseWheelMoved(MouseWheelEvent mouseWheelEvent) {
                // Only the sign of the rotation is used: any downward turn, however many notches,
                // moves the bar by exactly one unit increment (16 pixels), and any upward turn by
                // one unit back. A turn of less than a notch moves nothing.
                int notches = mouseWheelEvent.getWheelRotation();
                int actualValue = getVerticalScrollBar().getValue();

                if (notches < 0) {
                    getVerticalScrollBar().setValue(actualValue - getVerticalScrollBar().getUnitIncrement());
                } else if (notches > 0) {
                    getVerticalScrollBar().setValue(actualValue + getVerticalScrollBar().getUnitIncrement());
                }
            }
        });
    }

    /**
     * Shared setup for both constructors: loads the arrow images, then styles both scroll bars.
     */
    private void init() {

        // If an image cannot be read the exception is only printed, the icon field stays null and
        // the button is built without that image.
        try {
            iconUp = ImageIO.read(this.getClass().getResource("/navigate_up_48.png"));
            iconDown = ImageIO.read(this.getClass().getResource("/navigate_down_48.png"));
            iconRight = ImageIO.read(this.getClass().getResource("/navigate_right_48.png"));
            iconLeft = ImageIO.read(this.getClass().getResource("/navigate_left_48.png"));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Sixteen pixels per unit, which is also the step the wheel listener applies per event.
        getVerticalScrollBar().setUnitIncrement(16);
        // Each bar gets its own UI instance, since a UI delegate holds per-bar state such as the
        // dragging flag.
        getVerticalScrollBar().setUI(new MyScrollBarUI());
        getHorizontalScrollBar().setUI(new MyScrollBarUI());
    }

    /**
     * A class used to design JScrollPane scroll bars
     */
    private class MyScrollBarUI extends BasicScrollBarUI {

        /**
         * Width of the bars and side of the square arrow buttons, in pixels.
         */
        int sizeScroll = 18;

        /**
         * Create a decrease button
         */
        @Override
        protected JButton createDecreaseButton(int orientation) {
            MyJButtonImage button = new MyJButtonImage();
            button.setPreferredSize(new Dimension(sizeScroll, sizeScroll));
            button.setBackground(MainClass.COLOR_BACKGROUND);
            button.setImageIcon(getIcon(orientation));
            return button;
        }

        /**
         * create an increase button
         */
        @Override
        protected JButton createIncreaseButton(int orientation) {
            MyJButtonImage button = new MyJButtonImage();
            button.setPreferredSize(new Dimension(sizeScroll, sizeScroll));
            button.setBackground(MainClass.COLOR_BACKGROUND);
            button.setImageIcon(getIcon(orientation));
            return button;
        }

        /**
         * The dimensions of the scroll bars
         */
        @Override
        public Dimension getPreferredSize(JComponent c) {
            // Only the width is fixed; the height comes from the base UI. The horizontal bar also
            // gets 18 as its width.
            return new Dimension(sizeScroll, super.getPreferredSize(c).height);
        }

        /**
         * The design of the scroll bars (colors)
         */
        @Override
        protected void configureScrollBarColors() {

            // Base colours; the thumb colour is overwritten on every paint by paintThumb.
            thumbColor = new Color(90, 90, 90);
            thumbHighlightColor = Color.LIGHT_GRAY;
            thumbLightShadowColor = Color.DARK_GRAY;
            thumbDarkShadowColor = Color.BLACK;
            trackColor = new Color(51, 51, 51);
            trackHighlightColor = Color.PINK;
        }

        /**
         * The movable part of the scroll bars
         */
        @Override
        protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {

            if (isThumbRollover()) {
                thumbColor = MainClass.COLOR_BACKGROUND_OVER;
            } else {
                thumbColor = MainClass.COLOR_BACKGROUND;
            }

            // Checked after the rollover test, so the dragging colour wins over the hover colour.
            if (isDragging) {
                thumbColor = MainClass.COLOR_BACKGROUND_SEL;
            }

            // The enclosing scroll pane is passed instead of the bar being painted.
            super.paintThumb(g, MyJScrollPane.this, thumbBounds);
        }

        /*
        Return the correct icon according to the position of the scroll bar
         */
        private BufferedImage getIcon(int orientation) {
            // Any other orientation yields no icon.
            switch (orientation) {
                case SwingConstants.NORTH:
                    return iconUp;
                case SwingConstants.EAST:
                    return iconRight;
                case SwingConstants.SOUTH:
                    return iconDown;
                case SwingConstants.WEST:
                    return iconLeft;
            }
            return null;
        }
    }
}
