/*
 * Draws a quarter arc turning over a fixed ring while the bar is indeterminate, and nothing
 * otherwise. A Swing timer started in addNotify and stopped in removeNotify triggers the repaints.
 * The angle comes from the clock, not a counter, so missed ticks do not slow the turn.
 */
package fr.sd.prog.ui;

import fr.sd.prog.MainClass;

import java.awt.BasicStroke;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JProgressBar;
import javax.swing.Timer;

/**
 * Loading indicator: while indeterminate, a ring turning in the middle of the component, once
 * per MainClass.CYCLETIME and repainted every MainClass.INTERVAL milliseconds.
 */
public class ProgressCircle extends JProgressBar {

	private static final long serialVersionUID = 1L;
	private static final int SIZE = 64;

	private Timer timer;

	public ProgressCircle() {
		super();
		setOpaque(false);
		timer = new Timer(MainClass.INTERVAL, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Hidden or determinate bars skip the repaint, although the timer keeps firing
				// while the bar is attached.
				if (isShowing() && isIndeterminate())
					repaint();
			}
		});
	}

	@Override
	public void addNotify() {
		super.addNotify();
		timer.start();
	}

	@Override
	public void removeNotify() {
		timer.stop();
		super.removeNotify();
	}

	@Override
	protected void paintComponent(Graphics g) {
		if (!isIndeterminate())
			return;
		int cycle = MainClass.CYCLETIME;
		// The modulo applies before the multiplication. With a 1000 ms cycle, a clock ending in
		// 250 gives 250*360/1000 = 90 degrees.
		int angle = (int) (System.currentTimeMillis() % cycle * 360 / cycle);

		Graphics2D g2 = (Graphics2D) g.create();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g2.setStroke(new BasicStroke(6, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
		int x = (getWidth() - SIZE) / 2;
		int y = (getHeight() - SIZE) / 2;
		g2.setColor(MainClass.COLOR_BACKGROUND);
		g2.drawOval(x, y, SIZE, SIZE);
		g2.setColor(MainClass.COLOR_FOREGROUND_SEL);
		// A negative start angle makes the 90-degree arc move clockwise as time passes.
		g2.drawArc(x, y, SIZE, SIZE, -angle, 90);
		g2.dispose();
	}
}
