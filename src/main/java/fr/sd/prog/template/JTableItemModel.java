/*
 * Table model with Show, Type and Name columns, built from a list of maps with one row per map.
 * The constructor copies each map's "show", "type" and "name" entries into a private array, and
 * all later reads and edits go through that array, not the maps. The editing rules tie the columns
 * together: a row's Name is editable only while its Show cell is true.
 */
package fr.sd.prog.template;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;

public class JTableItemModel extends AbstractTableModel {

    private String[] columnNames = { "Show", "Type", "Name" };

    private Object[][] data;

    /**
     * Used only for its size in getRowCount; the row values themselves live in data.
     */
    private ArrayList<LinkedHashMap<String, String>> listMenuIndex;

    public JTableItemModel(ArrayList<LinkedHashMap<String, String>> listMenuIndex) {
        this.listMenuIndex = listMenuIndex;

        data = new Object[listMenuIndex.size()][columnNames.length] ;
        int row = 0;
        for(LinkedHashMap<String, String> map: listMenuIndex) {
            // Each map needs a "show" key; only the text "true", in any letter case, becomes true,
            // and anything else becomes false.
            if(map.get("show").toLowerCase().equals("true"))
                data[row][0] = true;
            else data[row][0] = false;
            data[row][1] = map.get("type");
            data[row][2] = map.get("name");
            row++;
        }
    }

    @Override
    public int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public int getRowCount() {
        return listMenuIndex.size();
    }

    @Override
    public String getColumnName(int col) {
        return columnNames[col];
    }

    @Override
    public Object getValueAt(int row, int col) {
        return data[row][col];
    }

    /**
     * Copies newData into the row starting at column 0, so it must have at most three entries; a
     * shorter array leaves the later columns unchanged.
     */
    public void setValueRowAt(Object[] newData, int row) {
        for(int i = 0; i < newData.length; i++) {
            data[row][i] = newData[i];
        }
        fireTableDataChanged();
    }

    public boolean isShow(int row) {
        return (Boolean) getValueAt(row, 0);
    }

    /**
     * Exchanges the two rows: called with 1 and 4, row 1 gets row 4's values and row 4 gets row
     * 1's.
     */
    public void moveRow(int row, int rowAt) {
        Object[] dataRow, dataRowAt;

        dataRow = new Object[] {getValueAt(row, 0), getValueAt(row, 1), getValueAt(row, 2)};
        dataRowAt = new Object[] {getValueAt(rowAt, 0), getValueAt(rowAt, 1), getValueAt(rowAt, 2)};
        setValueRowAt(dataRow, rowAt);
        setValueRowAt(dataRowAt, row);

        fireTableDataChanged();
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex)
        {
            case 0			: return Boolean.class;
            default		: return String.class;
        }
    }

    @Override
    public boolean isCellEditable(int row,int col) {
        switch (col) {
            case 1 : return false;
            case 0 : return true;
            // Name follows Show: unticking Show locks that row's Name cell.
            case 2 : return isShow(row);
            default : return false;
        }
    }

    @Override
    public void removeTableModelListener(TableModelListener listener) {
    }

    @Override
    public void setValueAt(Object value, int row, int col) {
        data[row][col] = value;
        fireTableDataChanged();
    }
}
