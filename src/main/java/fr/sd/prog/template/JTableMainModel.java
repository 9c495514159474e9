/*
 * Holds a template's synopsis elements as rows of a Swing table model: each element map sits in
 * the first column beside a type label and four icon buttons for add, copy, paste and delete, and
 * a final Languages row carries the synopsis node itself with no buttons. The buttons act on the
 * row index last stored through setSelectedRow, not on the row they were built for, so the table
 * must store it before a click is handled. Adding, pasting and moveRow insert a row, select it in
 * templateEdit.tableXml and rebuild the edit panel through refreshPanelEdit. The copy and paste
 * buttons of every row share one copied map.
 */
package fr.sd.prog.template;

import fr.sd.prog.MainClass;
import fr.sd.prog.ui.MyJButtonImage;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import javax.imageio.ImageIO;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

public class JTableMainModel extends DefaultTableModel {

	private static final String COL_MAP = "Map";
	private static final String COL_TYPE = "Type";
	private static final String COL_ADD = "Add";
	private static final String COL_DELETE = "Delete";
	private static final String COL_COPY = "Copy";
	private static final String COL_PASTE = "Paste";

	/**
	 * Column order here fixes the indexes used elsewhere: getMapAt reads column 0, getType(int)
	 * and updateRow read column 1, and getColumnClass expects Map, Type, then four button columns.
	 */
	private static final String[] COLUMN_NAMES = { COL_MAP, COL_TYPE, COL_ADD, COL_COPY, COL_PASTE, COL_DELETE };

	private static final Dimension SIZE_ICON_TABLE = new Dimension(32, 32);
	/**
	 * Entries of the last copied row; null until the first copy, and shared by the paste button of
	 * every row.
	 */
	private LinkedHashMap<String, String> mapCopy;
	private JPanel panelEditItem;

	private TemplateEdit templateEdit = null;

	/**
	 * Row that all buttons act on; 0 until setSelectedRow is called, and this class never writes
	 * it otherwise.
	 */
	private int selectedRow;
	/**
	 * Value of templateEdit.getRepTemplate() taken once at construction and handed to each
	 * TemplatePanelEditItem built for a single row.
	 */
	private String repTemplate;

	public JTableMainModel(TemplateEdit templateEdit) {
		super(COLUMN_NAMES, 0);

		this.templateEdit = templateEdit;
		this.panelEditItem = templateEdit.panelEditItem;
		this.repTemplate = templateEdit.getRepTemplate();

		int row = 0;
		NodeSynopsisMovie nodeSyno = templateEdit.xmlTemplate.getNodeSynopsisMovie();

		// The rows hold the same map objects that getSynopsisElements returned, not copies, so
		// edits made through getMapAt change those objects.
		for (LinkedHashMap<String, String> map : nodeSyno.getSynopsisElements()) {
			addRowMap(row, map);
			row++;
		}
		// The Languages row is inserted last, after every element row.
		addRowLanguages(row, nodeSyno);
	}

	/**
	 * Builds one element row from the map, its label and four new buttons, and inserts it at index
	 * row, so the rows from that index on shift down by one.
	 */
	private void addRowMap(int row, LinkedHashMap<String, String> map) {

		// 6 colonnes :
		// 1 map, 2 type, 3 add, 4 copy, 5 paste, 6 delete

		String textLabel = getType(map);

		MyJButtonImage but_add = new MyJButtonImage();
		but_add.setOpaque(true);
		// A failed icon read is only printed, and the button is left without an image.
		try {
			but_add.setImageIcon(ImageIO.read(getClass().getResource("/ic_action_add_to_queue.png")));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		but_add.setToolTipText(MainClass.bundle.getString("add_item"));
		but_add.setPreferredSize(SIZE_ICON_TABLE);
		but_add.setBorderPainted(false);
		but_add.setFocusPainted(false);
		but_add.setContentAreaFilled(false);
		but_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				JComboBox<String> combo = new JComboBox<String>();
				combo.addItem("text");
				combo.addItem("image");

				int dialogResult;
				JComponent[] inputs = new JComponent[] {
						new JLabel(MainClass.bundle.getString("add_item_message_sel_type")), combo };
				dialogResult = JOptionPane.showConfirmDialog(null, inputs, MainClass.bundle.getString("add_item"),
						JOptionPane.OK_CANCEL_OPTION);

				// Cancelling or closing the dialog adds nothing.
				if (dialogResult == JOptionPane.OK_OPTION) {

					LinkedHashMap<String, String> newMap = null;
					String selText = (String) combo.getSelectedItem();
					// The combo offers only text and image, so any choice other than text gets the
					// image attributes.
					if (selText.equals("text")) {
						newMap = TemplateUtil.getAttributeText(null);
					} else {
						newMap = TemplateUtil.getAttributeImage(null);
					}

					int selectedRow = getSelectedRow();
					System.out.println("selectedRow ADD = " + selectedRow);
					// The new element goes just below the selected one: with row 2 selected it is
					// inserted at 3.
					int newRow = selectedRow + 1;
					addRowMap(newRow, newMap);
					// The table is told of the change before the selection is set, so the new
					// index exists in the view when it is selected.
					fireTableDataChanged();
					templateEdit.tableXml.setRowSelectionInterval(newRow, newRow);
					refreshPanelEdit(newRow);
				}
			}
		});

		MyJButtonImage butRemove = new MyJButtonImage();
		butRemove.setOpaque(true);
		try {
			butRemove.setImageIcon(ImageIO.read(getClass().getResource("/ic_action_delete.png")));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		butRemove.setToolTipText(MainClass.bundle.getString("remove"));
		butRemove.setPreferredSize(SIZE_ICON_TABLE);
		butRemove.setBorderPainted(false);
		butRemove.setFocusPainted(false);
		butRemove.setContentAreaFilled(false);
		butRemove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int dialogResult = JOptionPane.showConfirmDialog(null, MainClass.bundle.getString("confirm_suppress"),
						MainClass.bundle.getString("warning"), JOptionPane.OK_CANCEL_OPTION);
				if (dialogResult == JOptionPane.OK_OPTION) {
					int selectedRow = getSelectedRow();
					// The row removed is the stored selection; afterwards the edit panel is
					// emptied because -1 builds no editor.
					removeRow(selectedRow);
					refreshPanelEdit(-1);
				}
			}
		});

		MyJButtonImage butCopy = new MyJButtonImage();
		butCopy.setOpaque(true);
		try {
			butCopy.setImageIcon(ImageIO.read(getClass().getResource("/ic_action_copy.png")));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		butCopy.setToolTipText(MainClass.bundle.getString("copy"));
		butCopy.setPreferredSize(SIZE_ICON_TABLE);
		butCopy.setBorderPainted(false);
		butCopy.setFocusPainted(false);
		butCopy.setContentAreaFilled(false);
		butCopy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new map receives the entries, so later put or remove calls on the source row's
				// map do not change what is pasted.
				mapCopy = new LinkedHashMap<String, String>();
				int selectedRow = getSelectedRow();
				mapCopy.putAll(getMapAt(selectedRow));
			}
		});

		MyJButtonImage butPaste = new MyJButtonImage();
		butPaste.setOpaque(true);
		try {
			butPaste.setImageIcon(ImageIO.read(getClass().getResource("/ic_action_paste.png")));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		butPaste.setToolTipText(MainClass.bundle.getString("paste"));
		butPaste.setPreferredSize(SIZE_ICON_TABLE);
		butPaste.setBorderPainted(false);
		butPaste.setFocusPainted(false);
		butPaste.setContentAreaFilled(false);
		butPaste.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// nothing to paste before a first copy
				if (mapCopy == null)
					return;
				int selectedRow = getSelectedRow();
				int newRow = selectedRow + 1;
				// A copy of the copied map is inserted, so each pasted row has its own map.
				addRowMap(newRow, new LinkedHashMap<String, String>(mapCopy));
				fireTableDataChanged();
				templateEdit.tableXml.setRowSelectionInterval(newRow, newRow);
				refreshPanelEdit(newRow);
			}
		});

		// Each cell is chosen by column name, so the array follows COLUMN_NAMES whatever order it
		// has.
		Object[] newData = new Object[COLUMN_NAMES.length];
		for (int i = 0; i < COLUMN_NAMES.length; i++) {

			switch (COLUMN_NAMES[i]) {
			case COL_MAP:
				newData[i] = map;
				break;
			case COL_TYPE:
				newData[i] = textLabel;
				break;
			case COL_ADD:
				newData[i] = but_add;
				break;
			case COL_COPY:
				newData[i] = butCopy;
				break;
			case COL_PASTE:
				newData[i] = butPaste;
				break;
			case COL_DELETE:
				newData[i] = butRemove;
				break;
			default:
				break;
			}
		}

		insertRow(row, newData);
	}

	/**
	 * Builds the last row, holding the synopsis node in the map column and the fixed label
	 * Languages; its four button cells stay null.
	 */
	private void addRowLanguages(int row, NodeSynopsisMovie nodeSyno) {

		String textLabel = "Languages";

		// 6 colonnes :
		// 1 map, 2 type, 3 add, 4 copy, 5 paste, 6 delete

		MyJButtonImage but_add = new MyJButtonImage();
		but_add.setOpaque(true);
		try {
			but_add.setImageIcon(ImageIO.read(getClass().getResource("/ic_action_add_to_queue.png")));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		but_add.setToolTipText(MainClass.bundle.getString("add_item"));
		but_add.setPreferredSize(SIZE_ICON_TABLE);
		but_add.setBorderPainted(false);
		but_add.setFocusPainted(false);
		but_add.setContentAreaFilled(false);

		MyJButtonImage butRemove = new MyJButtonImage();
		butRemove.setOpaque(true);
		try {
			butRemove.setImageIcon(ImageIO.read(getClass().getResource("/ic_action_delete.png")));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		butRemove.setToolTipText(MainClass.bundle.getString("remove"));
		butRemove.setPreferredSize(SIZE_ICON_TABLE);
		butRemove.setBorderPainted(false);
		butRemove.setFocusPainted(false);
		butRemove.setContentAreaFilled(false);

		MyJButtonImage butCopy = new MyJButtonImage();
		butCopy.setOpaque(true);
		try {
			butCopy.setImageIcon(ImageIO.read(getClass().getResource("/ic_action_copy.png")));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		butCopy.setToolTipText(MainClass.bundle.getString("copy"));
		butCopy.setPreferredSize(SIZE_ICON_TABLE);
		butCopy.setBorderPainted(false);
		butCopy.setFocusPainted(false);
		butCopy.setContentAreaFilled(false);

		MyJButtonImage butPaste = new MyJButtonImage();
		butPaste.setOpaque(true);
		try {
			butPaste.setImageIcon(ImageIO.read(getClass().getResource("/ic_action_paste.png")));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		butPaste.setToolTipText(MainClass.bundle.getString("paste"));
		butPaste.setPreferredSize(SIZE_ICON_TABLE);
		butPaste.setBorderPainted(false);
		butPaste.setFocusPainted(false);
		butPaste.setContentAreaFilled(false);

		// la ligne des langues n'affiche aucun bouton
		Object[] newData = new Object[COLUMN_NAMES.length];
		for (int i = 0; i < COLUMN_NAMES.length; i++) {

			switch (COLUMN_NAMES[i]) {
			case COL_MAP:
				// This cell holds a NodeSynopsisMovie rather than a map, which is why getListOfMap
				// leaves this row out.
				newData[i] = nodeSyno;
				break;
			case COL_TYPE:
				newData[i] = textLabel;
				break;
			case COL_ADD:
				break;
			case COL_COPY:
				break;
			case COL_PASTE:
				break;
			case COL_DELETE:
				break;
			default:
				break;
			}
		}

		insertRow(row, newData);
	}

	protected int getSelectedRow() {
		return selectedRow;
	}

	protected void setSelectedRow(int selectedRow) {
		this.selectedRow = selectedRow;
	}

	/**
	 * Example: name title, type static, value Hello gives "title - static : Hello"; for any other
	 * type the value is left out, as in "poster - image". The map must hold a type entry.
	 */
	private String getType(LinkedHashMap<String, String> map) {
		String type = "";
		if (map.get("type").equals("static")) {
			type = map.get("name") + " - " + map.get("type") + " : " + map.get("value");
		} else {
			type = map.get("name") + " - " + map.get("type");
		}
		return type;
	}

	protected String getType(int row) {
		return (String) getValueAt(row, 1);
	}

	/**
	 * Recomputes the label in column 1 from the row's current map, so it matches entries edited
	 * after the row was built.
	 */
	void updateRow(int row) {
		LinkedHashMap<String, String> map = getMapAt(row);
		setValueAt(getType(map), row, 1);
	}

	/**
	 * A row whose first cell is not a map, such as the Languages row, is reported on standard
	 * output before the cast.
	 */
	LinkedHashMap<String, String> getMapAt(int row) {
		if (!(getValueAt(row, 0) instanceof LinkedHashMap)) {
			System.out.println("JTableMainModel - getMapAt(int row) error : row = " + row);
		}
		return (LinkedHashMap<String, String>) getValueAt(row, 0);
	}

	/**
	 * Collects the element maps in current table order, so inserts, removals and moves show in the
	 * result; rows without a map are reported and skipped.
	 */
	public ArrayList<LinkedHashMap<String, String>> getListOfMap() {
		ArrayList<LinkedHashMap<String, String>> listElements = new ArrayList<LinkedHashMap<String, String>>();
		for (int i = 0; i < this.getRowCount(); i++) {
			// Recup map pour chaque element
			if (getValueAt(i, 0) instanceof LinkedHashMap) {
				listElements.add((LinkedHashMap<String, String>) getValueAt(i, 0));
			} else {
				System.out.println("JTableMainModel - getListOfMap is not LinkedHashMap : row = " + i + " - Name : "
						+ getValueAt(i, 1));
			}
		}
		return listElements;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// The class given per column lets the table look up a renderer by class for the four
		// button columns.
		switch (columnIndex) {
		case 0:
			return Object.class;
		case 1:
			return String.class;
		case 2:
			return MyJButtonImage.class;
		case 3:
			return MyJButtonImage.class;
		case 4:
			return MyJButtonImage.class;
		case 5:
			return MyJButtonImage.class;
		default:
			return String.class;
		}
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		// No cell can be edited in place in the table.
		return false;
	}

	/**
	 * Clears the panel and builds the replacement on the event thread, after the pending events,
	 * so the last refresh asked for is the one shown. A row of -1 or lower leaves the panel empty.
	 */
	void refreshPanelEdit(final int row) {

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					templateEdit.getMainJframe().setCursor(MainClass.busyCursor);
					panelEditItem.removeAll();

					if (row > -1) {
						TemplatePanelEditItem templatePanelEditItem = new TemplatePanelEditItem(templateEdit, row,
								repTemplate);
						JPanel panelEditInside = templatePanelEditItem.getJPanel();
						if (panelEditInside != null) {
							panelEditItem.add(panelEditInside);
						}

					}

					// Revalidate and repaint are queued behind this task, so they run after the
					// new content has been added.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							panelEditItem.revalidate();
							panelEditItem.repaint();
						}
					});

				} finally {
					// The default cursor comes back even if building the panel throws.
					templateEdit.getMainJframe().setCursor(MainClass.defaultCursor);
				}
			}
		});
	}

	/**
	 * Counterpart for a multiple selection: only two or more rows build an editor, so with rows
	 * {2} or an empty array the panel is just cleared.
	 */
	public void refreshPanelEdit(final int rows[]) {

		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				try {
					templateEdit.getMainJframe().setCursor(MainClass.busyCursor);
					panelEditItem.removeAll();

					if (rows.length > 1) {
						// plusieurs lignes selectionnees

						TemplatePanelEditItem templatePanelEditItem = new TemplatePanelEditItem(templateEdit, rows);
						JPanel panelEditInside = templatePanelEditItem.getJPanel();
						if (panelEditInside != null) {
							panelEditItem.add(panelEditInside);
						}
					}

					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							panelEditItem.revalidate();
							panelEditItem.repaint();
						}
					});

				} finally {
					templateEdit.getMainJframe().setCursor(MainClass.defaultCursor);
				}
			}
		});
	}

	/**
	 * Every row given must hold a map, since updateRow reads it through getMapAt.
	 */
	public void updateRows(int[] rows) {
		for (int row : rows) {
			// mise à jour  des valeurs internes
			updateRow(row);
		}
	}

	/**
	 * Moves an element by removing it and reinserting a copy of its entries. The row gets new
	 * buttons and a new map instance; a pending paste is kept.
	 */
	public void moveRow(int srcRow, int dstRow) {

		LinkedHashMap<String, String> mapMoved = new LinkedHashMap<String, String>(getMapAt(srcRow));

		removeRow(srcRow);
		// la suppression de la ligne source décale les lignes suivantes
		if (dstRow > srcRow) {
			// Moving row 1 to 4: after the removal the old row 4 sits at 3, so the element is
			// inserted at 3, just before it; moving up needs no shift.
			dstRow--;
		}

		addRowMap(dstRow, mapMoved);
		fireTableDataChanged();
		templateEdit.tableXml.setRowSelectionInterval(dstRow, dstRow);
		refreshPanelEdit(dstRow);
	}

	/**
	 * Contract for moving a row from srcRow to dstRow; moveRow takes the same two arguments.
	 */
	public interface Reorderable {
		public void reorder(int srcRow, int dstRow);
	}

}
