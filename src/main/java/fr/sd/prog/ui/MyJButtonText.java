package fr.sd.prog.ui;

import fr.sd.prog.MainClass;

import java.awt.Graphics;
import java.awt.Rectangle;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * Dark text button of the program: light text on COLOR_BACKGROUND_DARK, a COLOR_BORDER frame and
 * COLOR_BACKGROUND_OVER under the mouse. An icon set on it is drawn beside the text.
 */
public class MyJButtonText extends JButton {

	private static final long serialVersionUID = 1L;

	public MyJButtonText(String text) {
		super(text);
		// BasicButtonUI whatever the look and feel, so the colours below are the ones painted
		setUI(new BasicButtonUI() {
			@Override
			protected void paintText(Graphics g, AbstractButton b, Rectangle textRect, String text) {
				g.setColor(b.isEnabled() ? MainClass.COLOR_FOREGROUND : MainClass.COLOR_FOREGROUND_DISABLED);
				g.setFont(b.getFont());
				// drawString takes the baseline, so the ascent is added to the top of textRect.
				g.drawString(text, textRect.x, textRect.y + g.getFontMetrics().getAscent());
			}
		});
		setForeground(MainClass.COLOR_FOREGROUND);
		setBorder(BorderFactory.createCompoundBorder(new LineBorder(MainClass.COLOR_BORDER), new EmptyBorder(2, 6, 2, 6)));
		// With no filled content area and no opacity, only the fillRect of paintComponent shows
		// behind the text.
		setContentAreaFilled(false);
		setOpaque(false);
		setFocusPainted(false);
		setRolloverEnabled(true);
	}

	@Override
	protected void paintComponent(Graphics g) {
		// A disabled button keeps the dark colour under the mouse.
		if (getModel().isRollover() && isEnabled())
			g.setColor(MainClass.COLOR_BACKGROUND_OVER);
		else
			g.setColor(MainClass.COLOR_BACKGROUND_DARK);
		g.fillRect(0, 0, getWidth(), getHeight());
		// super runs after the fill, so the text lands on top of the background.
		super.paintComponent(g);
	}
}
