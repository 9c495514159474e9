package fr.sd.prog.ui;

import javax.swing.JComboBox;

/**
 * Combo box of the editors.
 */
public class MyJcomboBox<E> extends JComboBox<E> {

	private static final long serialVersionUID = 1L;

	public MyJcomboBox(E[] items) {
		super(items);
	}
}
