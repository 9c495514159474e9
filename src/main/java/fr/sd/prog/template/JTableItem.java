/*
 * Table view for a JTableItemModel that allows only one selected row and colours cells by their
 * state. Selected cells get a top and bottom matte border, and editable cells outside the first
 * column get a white background, while all other cells use the panel colour.
 */
package fr.sd.prog.template;

import fr.sd.prog.MainClass;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.MatteBorder;
import javax.swing.table.TableCellRenderer;

public class JTableItem extends JTable {

    private static final Color TABLE_BACKGROUND = UIManager.getColor("Table.background");
    private static final Color TABLE_FOREGROUND = UIManager.getColor("Table.foreground");
    private static final Color PANEL_BACKGROUND = UIManager.getColor("Panel.background");

    public JTableItem(JTableItemModel jTableItemModel) {
        super(jTableItemModel);

        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setRowHeight(21);
        setShowVerticalLines(false);

        // Index 2 is the third column, so the model must supply at least three columns or this
        // call throws.
        getColumnModel().getColumn(2).setMinWidth(175);
    }

    @Override
    public Component prepareRenderer(TableCellRenderer renderer, int row, int col) {
        Component comp = super.prepareRenderer(renderer, row, col);
        JComponent jc = (JComponent) comp;

        // Renderer components are shared between cells, so colours are reset on every call.
        comp.setBackground(PANEL_BACKGROUND);
        if (isCellSelected(row, col)) {
            comp.setBackground(TABLE_BACKGROUND);
            comp.setForeground(TABLE_FOREGROUND);
            MatteBorder thickBorder = new MatteBorder(2, 0, 2, 0, MainClass.COLOR_BACKGROUND);
            jc.setBorder(thickBorder);
        }
        // This check runs last, so its background replaces the selection colour set above; with a
        // JTableItemModel, the Name column is white only while that row's Show box is ticked.
        if (col != 0 && isCellEditable(row, col))
            comp.setBackground(Color.WHITE);
        else {
            comp.setBackground(PANEL_BACKGROUND);
        }
        return comp;
    }
}
