package fr.sd.prog.ui;

import javax.swing.JTextField;

/**
 * Text field of the editors.
 */
public class MyJTextField extends JTextField {

	private static final long serialVersionUID = 1L;

	public MyJTextField(int columns) {
		super(columns);
	}
}
