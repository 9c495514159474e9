/*
 * Table over a JTableMainModel that hides the model's first column, allows multi-row selection
 * with drag-and-drop row insertion, and highlights the row under the mouse. An inner mouse
 * listener records the hovered row and column in rollOverRowIndex and rollOverColIndex. The two
 * inner renderers read those fields to choose colours, so hover feedback depends on the listener
 * and the renderers sharing that state. Clicks forward the selection to the model's
 * refreshPanelEdit and setSelectedRow, and fire a click on any JButton stored in the clicked cell.
 */
package fr.sd.prog.template;

import fr.sd.prog.MainClass;
import fr.sd.prog.ui.MyJButtonImage;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.BorderFactory;
import javax.swing.DropMode;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.MouseInputAdapter;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

public class JTableMain extends JTable {

    /**
     * -1 means the mouse is over no row; no valid row equals -1, so no row gets the hover colour.
     */
    private int rollOverRowIndex = -1;
    private int rollOverColIndex = -1;

    public JTableMain(JTableMainModel jTableMainModel) {
        super(jTableMainModel);

        setDefaultRenderer(String.class, new jTableRender());
        setDefaultRenderer(MyJButtonImage.class, new JTableButtonRenderer());

        setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        setRowHeight(36);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setShowVerticalLines(false);
        setDragEnabled(true);
        setDropMode(DropMode.INSERT_ROWS);
        setTransferHandler(new TableRowTransferHandler());

        // Removes the first column only from the view; the model still holds it, so view column 0
        // shows model column 1 unless the columns are reordered.
        removeColumn(getColumnModel().getColumn(0));

        JTableMouseListener rolloverAdapter = new JTableMouseListener(this);
        addMouseListener(rolloverAdapter);
        addMouseMotionListener(rolloverAdapter);
    }

    private class jTableRender extends DefaultTableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {
            Component component = super.getTableCellRendererComponent(table,
                    value,
                    isSelected,
                    hasFocus,
                    row,
                    column);
            JComponent jc = (JComponent)component;
            // Renderer components are reused for every cell, so the border and colours are reset
            // on each call.
            jc.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
            jc.setForeground(MainClass.COLOR_FOREGROUND);

            // Selection wins over hover; an unselected row under the mouse gets the rollover
            // colour.
            if(isSelected) {
                jc.setBackground(MainClass.COLOR_BACKGROUND_SEL);
                jc.setForeground(MainClass.COLOR_FOREGROUND_SEL);
            }
            else {
                if(row == rollOverRowIndex) {
                    jc.setBackground(MainClass.COLOR_BACKGROUND_OVER);
                }
                else {
                    jc.setBackground(MainClass.COLOR_BACKGROUND);
                }
            }

            int rendererWidth = jc.getPreferredSize().width;
            TableColumn tableColumn = getColumnModel().getColumn(column);
            // Columns only ever widen: a 120-pixel cell in a 100-pixel column raises the column to
            // 120 plus the intercell spacing.
            tableColumn.setPreferredWidth(Math.max(rendererWidth + getIntercellSpacing().width,
                    tableColumn.getPreferredWidth()));
            return jc;
        }
    }

    private class JTableButtonRenderer extends DefaultTableCellRenderer {

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column) {
            // A fresh button is returned for empty cells; otherwise the cell's own stored button
            // is styled and returned, so the styling stays on that stored object.
            MyJButtonImage button = new MyJButtonImage();
            if(value!=null){
                button = (MyJButtonImage) value;
                // Only the button at both the hovered row and the hovered column is flagged.
                button.hasFocusTable(rollOverRowIndex == row && rollOverColIndex == column);
                if(isSelected) {
                    button.setBackground(MainClass.COLOR_BACKGROUND_SEL);
                }
                else {
                    if(row == rollOverRowIndex) {
                        button.setBackground(MainClass.COLOR_BACKGROUND_OVER);
                    }
                    else {
                        button.setBackground(MainClass.COLOR_BACKGROUND);
                    }
                }
                button.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
                // The width is set rather than grown, so it follows the last button rendered in
                // that column, plus 4 pixels.
                getColumnModel().getColumn(column).setPreferredWidth(button.getPreferredSize().width + 4);
            }
            return button;
        }
    }

    private class JTableMouseListener extends MouseInputAdapter implements MouseListener, MouseMotionListener {

        private final JTableMain table;

        private int column = -1;
        private int row = -1;

        public JTableMouseListener(JTableMain table) {
            this.table = table;
        }

        @Override
        public void mouseClicked(MouseEvent e) {
            // rowAtPoint and columnAtPoint return -1 when the click falls outside every row or
            // column.
            row = rowAtPoint(e.getPoint());
            column = columnAtPoint(e.getPoint());
            int[] rows = table.getSelectedRows();
            System.out.println("table.getSelectedRow() = " + table.getSelectedRow());
            // With several rows selected, the whole selection is sent; otherwise the clicked row
            // is sent, which may be -1 because this runs before the bounds check below.
            if(rows.length > 1)
                ((JTableMainModel) table.getModel()).refreshPanelEdit(rows);
            else
                ((JTableMainModel) table.getModel()).refreshPanelEdit(row);
            if (row < table.getRowCount() && row >= 0 && column < table.getColumnCount() && column >= 0) { // Inside the table cells
                Object value = table.getValueAt(row, column);
                ((JTableMainModel) table.getModel()).setSelectedRow(row);
                // Buttons in cells are only painted by the renderer, so the click is passed on to
                // them through doClick.
                if (value instanceof JButton) {
                    ((JButton)value).doClick(); // Execute the button
                }
            }
        }

        @Override
        public void mouseMoved(MouseEvent e) {
            row = rowAtPoint(e.getPoint());
            column = columnAtPoint(e.getPoint());
            // Repaints happen only when the hovered row or column changes, not on every mouse move
            // within one cell.
            if (row != rollOverRowIndex) {
                rollOverRowIndex = row;
                repaint();
            }
            if (column != rollOverColIndex) {
                rollOverColIndex = column;
                repaint();
            }
        }

        @Override
        public void mouseExited(MouseEvent e) {
            // Resetting both indices to -1 clears the highlight once the mouse leaves the table.
            rollOverRowIndex = -1;
            rollOverColIndex = -1;
            repaint();
        }
    }
}
