package fr.sd.prog.util;

import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Grid placement for panels using a SpringLayout
 */
public class SpringUtilities {

	/**
	 * Lays the components of parent out as a rows x cols grid, filled row by row. Each column is
	 * as wide as its widest cell and each row as tall as its tallest; the grid starts at
	 * (initialX, initialY) with xPad and yPad between cells. The parent takes the size of the
	 * grid; with rows = 0 it keeps only the offsets.
	 */
	public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY, int xPad, int yPad) {
		// The parent must use a SpringLayout, or this cast throws.
		SpringLayout layout = (SpringLayout) parent.getLayout();
		// Components beyond rows x cols are left alone; with fewer, the last row is short.
		int count = Math.min(parent.getComponentCount(), rows * cols);

		// colonnes
		Spring x = Spring.constant(initialX);
		for (int c = 0; c < cols; c++) {
			Spring width = Spring.constant(0);
			for (int i = c; i < count; i += cols) {
				width = Spring.max(width, layout.getConstraints(parent.getComponent(i)).getWidth());
			}
			for (int i = c; i < count; i += cols) {
				SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(i));
				constraints.setX(x);
				constraints.setWidth(width);
			}
			// No xPad after the last column: widths 100 and 50, initialX 6, xPad 4 give x = 6 +
			// 100 + 4 + 50 = 160.
			x = Spring.sum(x, Spring.sum(width, Spring.constant(c < cols - 1 ? xPad : 0)));
		}

		// lignes
		Spring y = Spring.constant(initialY);
		for (int r = 0; r < rows; r++) {
			Spring height = Spring.constant(0);
			for (int i = r * cols; i < Math.min(count, (r + 1) * cols); i++) {
				height = Spring.max(height, layout.getConstraints(parent.getComponent(i)).getHeight());
			}
			for (int i = r * cols; i < Math.min(count, (r + 1) * cols); i++) {
				SpringLayout.Constraints constraints = layout.getConstraints(parent.getComponent(i));
				constraints.setY(y);
				constraints.setHeight(height);
			}
			y = Spring.sum(y, Spring.sum(height, Spring.constant(r < rows - 1 ? yPad : 0)));
		}

		// taille du parent : la grille plus les marges
		SpringLayout.Constraints parentConstraints = layout.getConstraints(parent);
		// The right and bottom margins equal initialX and initialY, so the example above gives
		// EAST = 166.
		parentConstraints.setConstraint(SpringLayout.EAST, Spring.sum(x, Spring.constant(initialX)));
		parentConstraints.setConstraint(SpringLayout.SOUTH, Spring.sum(y, Spring.constant(initialY)));
	}
}
