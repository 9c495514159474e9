/*
 * Lets the user reorder template table rows by drag and drop. createTransferable sends the source
 * row index as text. canImport accepts a drop on any existing row. importData parses the index
 * back and asks the table's JTableMainModel to move that row to the drop row.
 */
package fr.sd.prog.template;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Moves a dragged row of the template element table to the drop row. The last row (Languages)
 * is neither dragged nor dropped after.
 */
public class TableRowTransferHandler extends TransferHandler {

	private static final long serialVersionUID = 1L;

	@Override
	public int getSourceActions(JComponent c) {
		return MOVE;
	}

	@Override
	protected Transferable createTransferable(JComponent c) {
		JTable table = (JTable) c;
		// With 5 rows, rows 0 to 3 can be dragged. No selection gives -1, which also returns null,
		// so no drag starts.
		int row = table.getSelectedRow();
		// la ligne Languages reste en dernier
		if (row < 0 || row >= table.getRowCount() - 1)
			return null;
		return new StringSelection(String.valueOf(row));
	}

	@Override
	public boolean canImport(TransferSupport support) {
		if (!support.isDrop() || !support.isDataFlavorSupported(DataFlavor.stringFlavor))
			return false;
		JTable table = (JTable) support.getComponent();
		int dropRow = ((JTable.DropLocation) support.getDropLocation()).getRow();
		// Rejects a drop whose row is outside 0 to rowCount-1, such as a negative row.
		return dropRow >= 0 && dropRow < table.getRowCount();
	}

	@Override
	public boolean importData(TransferSupport support) {
		if (!canImport(support))
			return false;
		JTable table = (JTable) support.getComponent();
		int dropRow = ((JTable.DropLocation) support.getDropLocation()).getRow();
		try {
			// Reads back the text written by createTransferable. An unreadable flavour or a parse
			// failure is printed and reported as a failed import, so the model is left unchanged.
			int srcRow = Integer.parseInt((String) support.getTransferable().getTransferData(DataFlavor.stringFlavor));
			((JTableMainModel) table.getModel()).moveRow(srcRow, dropRow);
			return true;
		} catch (UnsupportedFlavorException | IOException | NumberFormatException e) {
			e.printStackTrace();
			return false;
		}
	}
}
