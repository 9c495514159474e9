/*
 * Table cell renderer that draws transparent cells with white Arial text and styles the table and
 * its header on each call. The hovered row (InterfaceTable.row_hover) and the focused cell get a
 * bold 17-point font, and selected cells get pale yellow text. Columns 4 and 6 are centered,
 * column 17 is centered and shown as a date, and every other column is left-aligned.
 */
package fr.sd.prog.ui;

import fr.sd.prog.InterfaceTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class jTableRender extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;
    int itsRow = 0;
    int itsColumn = 0;

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component component = super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);

        setOpaque(false);
        setBorder(null);
        table.setRowHeight(28);
        table.getTableHeader().setOpaque(false);

        Font font_table = new Font("Arial", Font.PLAIN, 16);
        Font font_table_hover = new Font("Arial", Font.BOLD, 17);
        Color color_selected = new Color(253, 241, 184, 255);

        setFont(font_table);
        setForeground(Color.WHITE);

        // Table header appearance
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setBackground(Color.DARK_GRAY);
        table.getTableHeader().setForeground(Color.WHITE);

        // Hover and focus change only the font and selection changes only the color, so a
        // selected, hovered row gets both.
        if (row == InterfaceTable.row_hover)
            setFont(font_table_hover);
        if (hasFocus)
            setFont(font_table_hover);
        if (isSelected)
            setForeground(color_selected);

        // Alignment is set on every call because one renderer paints all cells, so an alignment
        // left unset would carry over to the next cell.
        if ((column == 4) || (column == 6)) {

            setHorizontalAlignment(SwingConstants.CENTER);

        } else if (column == 17) {

            // The date is reread from the table rather than taken from value; anything that is not
            // a Date keeps the text the base renderer gave it.
            Object o = table.getValueAt(row, 17);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");

            if (o instanceof Date) {
                o = simpleDateFormat.format(o);
                setValue(o);
            }

            setHorizontalAlignment(SwingConstants.CENTER);
        } else {

            setHorizontalAlignment(SwingConstants.LEFT);
        }

        return component;
    }
}
