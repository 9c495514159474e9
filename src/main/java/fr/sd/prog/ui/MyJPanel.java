package fr.sd.prog.ui;

import fr.sd.prog.MainClass;

import java.awt.LayoutManager;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Panel of the editors, on the dark background, with an optional titled frame.
 */
public class MyJPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	public MyJPanel(LayoutManager layout) {
		super(layout);
		// Children that are not opaque show this dark background.
		setBackground(MainClass.COLOR_BACKGROUND);
	}

	/**
	 * Frame drawn in COLOR_BORDER with the title in COLOR_TITLE.
	 */
	public void setTitleBorder(String title) {
		// A null font keeps the default title font of the look and feel.
		setBorder(BorderFactory.createTitledBorder(BorderFactory.createLineBorder(MainClass.COLOR_BORDER), title,
				TitledBorder.LEADING, TitledBorder.DEFAULT_POSITION, null, MainClass.COLOR_TITLE));
	}
}
