/*
 * Sets the text colour to MainClass.COLOR_FOREGROUND once, at construction; the alignment goes to
 * JLabel unchanged.
 */
package fr.sd.prog.ui;

import fr.sd.prog.MainClass;

import javax.swing.JLabel;

/**
 * Light label for the dark panels.
 */
public class MyJLabel extends JLabel {

	private static final long serialVersionUID = 1L;

	public MyJLabel(String text, int horizontalAlignment) {
		super(text, horizontalAlignment);
		setForeground(MainClass.COLOR_FOREGROUND);
	}
}
