/*
 * Provides a read-only table model backed by a two-dimensional array and column titles. Adding or
 * removing a row replaces the array with a copy one row longer or shorter and fires a full
 * data-changed event.
 */
package fr.sd.prog.ui;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class CustomTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 1L;

	/**
	 * verrouillage de la table
	 */
    @Override
    public boolean isCellEditable(int row, int col) {
		return false;
	}
	
	private Object donnees[][];
	private String titres[];

	public CustomTableModel(Object[][] donnees, String[] titres)
	{
		this.donnees = donnees;
		this.titres = titres;
	}

	@Override
	public Class<?> getColumnClass(int col) {
		// Column 17 is reported as Date so a JTable can render and sort it as a date; every other
		// column falls back to Object.
		if(col==17) return Date.class;
		else return super.getColumnClass(col);
		
	}
	public int getColumnCount()
	{
		// The column count comes from the titles, so each row must have at least that many
		// entries.
		return titres.length;
	}

	public Object getValueAt(int row, int col)
	{
		return donnees[row][col];
	}

	public int getRowCount()
	{
		return donnees.length;
	}

	public String getColumnName(int col)
	{
		return titres[col];
	}

	/**
	 * Ajoute une nouvelle ligne dans le tableau.
	 * 
	 * @param donnees
	 *            donnees de la nouvelle ligne.
	 */
	public void addRow(Object donnees[])
	{
		int indice = 0;
		int nbRow = getRowCount();
		int nbCol = getColumnCount();
		Object temp[][] = this.donnees;
		// Existing rows are moved by reference, and the new row array is stored exactly as given.
		this.donnees = new Object[nbRow + 1][nbCol];
		for (Object[] value : temp)
		{
			this.donnees[indice++] = value;
		}
		this.donnees[indice] = donnees;
		fireTableDataChanged();
	}

	/**
	 * 
	 * @param position
	 *            position (numérotation commence a zero)
	 */
	public void removeRow(int position)
	{

		int indice = 0;
		int indice2 = 0;
		// position must be between 0 and rowCount - 1; an empty table makes this size -1.
		int nbRow = getRowCount()-1;
		int nbCol = getColumnCount();
		Object temp[][] = new Object[nbRow][nbCol];
		
		for (Object[] value : this.donnees)
		{
		
			if (indice != position)
			{
				temp[indice2++] = value;
				
			}
			indice++;
		}
		this.donnees = temp;
		fireTableDataChanged();
	}

	/**
	 * Reactualise l'affichage du tableau.
	 */
	public void refresh()
	{
		fireTableDataChanged();
	}

	void clear()
	{
		// Removes the first row repeatedly, so n rows cost n array copies and n change events.
		while (getRowCount()>0)
			removeRow(0);
		
	}
	

}
