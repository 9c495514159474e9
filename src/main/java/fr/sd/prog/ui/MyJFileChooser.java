package fr.sd.prog.ui;

import javax.swing.JFileChooser;

/**
 * File chooser of the editors.
 */
public class MyJFileChooser extends JFileChooser {

	private static final long serialVersionUID = 1L;

	/**
	 * With no argument it opens on the default directory of JFileChooser.
	 */
	public MyJFileChooser() {
		super();
	}
}
