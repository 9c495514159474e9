/*
 * Shows a modal dialog with three tabs that edit the main, index and genres menu maps of the
 * template's menu node. getPanel turns each map into a two-column form and picks an editor for
 * each key: a font combo, mask and image combos listing the images in the template's menu folder,
 * fixed style and case combos, color fields with a color-picker popup, a background field, and
 * text fields for other keys. Every editor writes into its map as the user edits. Apply hands the
 * three maps back to the node and calls updateXml on the template. For a main menu, the background
 * button copies a chosen image into the template folder on a worker thread.
 */
package fr.sd.prog.template;

import fr.sd.prog.MainClass;
import fr.sd.prog.Property;
import fr.sd.prog.ui.ChooserImagePreview;
import fr.sd.prog.ui.MyJButtonImage;
import fr.sd.prog.ui.MyJButtonText;
import fr.sd.prog.util.FileFilterExt;
import fr.sd.prog.util.SpringUtilities;
import fr.sd.prog.util.UtilImage;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Fenetre d'option du template menu
 *
 */
public class TemplatePanelMenu {

	/**
	 * Menu node that supplies the maps and receives them back when Apply is clicked.
	 */
	private NodeMenu xmlMenu;
	/**
	 * Font names for the "font" combos; loaded in the constructor before any getPanel call uses
	 * them.
	 */
	private String[] fontList;
	/**
	 * Template root folder: it is the base of the menu image folder and of the file written by
	 * selectBackground.
	 */
	private String repTemplate;

	public TemplatePanelMenu(String repTemplate, final XmlTemplate xmlTemplate) {
		ResourceBundle bundle = MainClass.bundle;
		this.repTemplate = repTemplate;
		// Must come before the getPanel calls, which read both repTemplate and fontList.
		this.fontList = TemplateUtil.getAllFont(this.repTemplate);

		this.xmlMenu = xmlTemplate.getNodeMenu();

		final LinkedHashMap<String, String> mapMenuMain = this.xmlMenu.getMapMenuMain();
		final LinkedHashMap<String, String> mapMenuIndex = this.xmlMenu.getMapMenuIndex();
		final LinkedHashMap<String, String> mapMenuIndexGenres = this.xmlMenu.getMapMenuIndexGenres();

		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();

		JTabbedPane onglets = new JTabbedPane(JTabbedPane.TOP);

		JPanel panelMain = getPanel(mapMenuMain);
		onglets.addTab("Menu Main", panelMain);

		JPanel panelIndex = getPanel(mapMenuIndex);
		onglets.addTab("Menu Index", panelIndex);

		JPanel panelGenres = getPanel(mapMenuIndexGenres);
		onglets.addTab("Menu Genres", panelGenres);

		final MyJButtonText butTraitement = new MyJButtonText(bundle.getString("apply"));
		butTraitement.setHorizontalAlignment(SwingConstants.CENTER);
		butTraitement.setVerticalTextPosition(SwingConstants.CENTER);
		butTraitement.setHorizontalTextPosition(SwingConstants.CENTER);
		butTraitement.setPreferredSize(new Dimension(100, 45));
		butTraitement.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					// The busy cursor covers the synchronous save on the event thread; the finally
					// block restores it even if updateXml throws.
					butTraitement.setCursor(MainClass.busyCursor);
					// All three maps are set on the node before updateXml is called once.
					xmlMenu.setMenuMain(mapMenuMain);
					xmlMenu.setMenuIndex(mapMenuIndex);
					xmlMenu.setMenuIndexGenres(mapMenuIndexGenres);
					xmlTemplate.updateXml();
				} finally {
					butTraitement.setCursor(MainClass.defaultCursor);
				}
			}
		});

		// Panel global
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.insets = new Insets(4, 4, 4, 4);
		panel.add(onglets, c);

		// The Apply button is a separate message component, so JOptionPane places it under the
		// tabs.
		JComponent[] inputs = { panel, butTraitement };
		JOptionPane.showMessageDialog(null, inputs, bundle.getString("setting"),
				JOptionPane.PLAIN_MESSAGE);
	}

	/**
	 * Builds one form per map: each key except "type" becomes a label and one editor, and each
	 * editor writes its value back into map.
	 */
	private JPanel getPanel(final LinkedHashMap<String, String> map) {
		final JPanel panel = new JPanel(new SpringLayout());

		File folderImage = new File(this.repTemplate + MainClass.TEMPLATE_FOLDER_MENU);
		// listFiles returns null when the path is not a readable folder; the check below turns
		// that into an empty list.
		File[] listImageFile = folderImage.listFiles();
		// without menu folder, no image is offered
		if (listImageFile == null)
			listImageFile = new File[0];
		// Keeps only file names that UtilImage.isAnImage accepts, in the order listFiles returns
		// them; the mask and image combos share this list.
		final ArrayList<String> listImage = new ArrayList<String>();
		for(File imgFile : listImageFile) {
			if(UtilImage.isAnImage(imgFile.getName())) {
				listImage.add(imgFile.getName());
			}
		}

		for(final Map.Entry<String, String> entry : map.entrySet()) {
			final String key = entry.getKey();
			final String value = entry.getValue();
			final JLabel l = new JLabel(key, JLabel.TRAILING);
			// The "type" key gets no label and no editor; the background case reads it to choose
			// its editor.
			if(!key.equals("type")) panel.add(l);
			switch(key) {
				case "font" :
					final JComboBox<String> comboFont = new JComboBox<String>(this.fontList);
					// If the stored font is not in fontList, the non-editable combo stays on its
					// first item.
					comboFont.setSelectedItem(value);
					comboFont.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							map.put(key, comboFont.getSelectedItem().toString());
						}
					});
					l.setLabelFor(comboFont);
					panel.add(comboFont);
					break;

				case "mask":
					final JComboBox<String> comboMask = new JComboBox<String>(listImage.toArray(new String[0]));
					comboMask.setSelectedItem(value);
					comboMask.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							map.put(key, comboMask.getSelectedItem().toString());
						}
					});
					l.setLabelFor(comboMask);
					panel.add(comboMask);
					break;

				case "image":
					final JComboBox<String> comboImage = new JComboBox<String>(listImage.toArray(new String[0]));
					comboImage.setSelectedItem(value);
					comboImage.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							map.put(key, comboImage.getSelectedItem().toString());
						}
					});
					l.setLabelFor(comboImage);
					panel.add(comboImage);
					break;

				case "background":
					// Only a "main" menu gets a file picker. Other types show the background
					// read-only.
					if(map.get("type").equals("main")) {
						JPanel panelBG = new JPanel();
						final JTextField textField = new JTextField(20);
						textField.setText(value);
						// The path field is never editable: selecting a background overwrites the
						// file named by this value, so the map entry never changes.
						textField.setEnabled(false);

						final MyJButtonImage but_explore = new MyJButtonImage();
						try {
							// The folder icon is read from the classpath; if reading fails, the
							// stack trace is printed and the button has no image.
							but_explore.setImageIcon(ImageIO.read(MainClass.class.getResource("/folder.png")));
						} catch(IOException e1) {
							e1.printStackTrace();
						}
						but_explore.setPreferredSize(new Dimension(24, 24));
						but_explore.setBorderPainted(false);
						but_explore.setFocusPainted(false);
						but_explore.setContentAreaFilled(false);
						but_explore.addActionListener(new ActionListener() {
							public void actionPerformed(ActionEvent e) {
								// Passes the original map value, which selectBackground uses as
								// the output file name under repTemplate.
								selectBackground(but_explore, value);
							}
						});

						// On ajoute le champ et le bouton
						panelBG.add(textField);
						panelBG.add(but_explore);

						l.setLabelFor(panelBG);
						panel.add(panelBG);
					} else {
						final JTextField textField = new JTextField(20);
						textField.setText(value);
						textField.setEnabled(false);
						l.setLabelFor(textField);
						panel.add(textField);
					}
					break;

				case "style":
					// The value "italic|bold" stands for the combined style.
					String[] styleFont = { "normal", "bold", "italic", "italic|bold" };
					final JComboBox<String> comboStyle = new JComboBox<String>(styleFont);
					comboStyle.setSelectedItem(map.get("style"));
					comboStyle.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							map.put(key, comboStyle.getSelectedItem().toString());
						}
					});
					l.setLabelFor(comboStyle);
					panel.add(comboStyle);
					break;

				case "case":
					String[] caseText = { "normal", "UPPER" };
					final JComboBox<String> comboCase = new JComboBox<String>(caseText);
					comboCase.setSelectedItem(map.get("case"));
					comboCase.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							map.put(key, comboCase.getSelectedItem().toString());
						}
					});
					l.setLabelFor(comboCase);
					panel.add(comboCase);
					break;

				case "color":
					final JTextField textFieldColor = new JTextField(10);
					final JPopupMenu menuColor = new JPopupMenu();
					textFieldColor.add(menuColor);
					// Right-clicking the field opens a popup whose only item is "Pick Color".
					textFieldColor.setComponentPopupMenu(menuColor);
					textFieldColor.setText(value);
					textFieldColor.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							map.put(key, textFieldColor.getText());
						}
					});

					ActionListener menuListener = new ActionListener() {
						public void actionPerformed(ActionEvent event) {
							// The chooser always starts at white, not the field's current color.
							// Cancelling returns null and leaves the field and map unchanged.
							Color c = JColorChooser.showDialog(null, "Choose a Color", Color.WHITE);
							if(c != null) {
								// Writes lowercase two-digit hex per channel, so red 255, green
								// 128, blue 0 gives "#ff8000".
								String colorSelected = String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
								textFieldColor.setText(colorSelected);
								map.put(key, colorSelected);
							}
						}
					};

					JMenuItem item = new JMenuItem("Pick Color");
					menuColor.add(item);
					item.addActionListener(menuListener);
					textFieldColor.addFocusListener(new java.awt.event.FocusListener() {
						@Override
						public void focusGained(FocusEvent arg0) { }
						@Override
						public void focusLost(FocusEvent arg0) {
							map.put(key, textFieldColor.getText());
						}
					});
					l.setLabelFor(textFieldColor);
					panel.add(textFieldColor);
					break;

				// Same editor as "color", with its own components, popup and listener.
				case "selectedcolor":
					final JTextField textFieldSelectedcolor = new JTextField(10);
					final JPopupMenu menuColorSelected = new JPopupMenu();
					textFieldSelectedcolor.add(menuColorSelected);
					textFieldSelectedcolor.setComponentPopupMenu(menuColorSelected);
					textFieldSelectedcolor.setText(value);
					textFieldSelectedcolor.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							map.put(key, textFieldSelectedcolor.getText());
						}
					});

					ActionListener menuListener1 = new ActionListener() {
						public void actionPerformed(ActionEvent event) {
							Color c = JColorChooser.showDialog(null, "Choose a Color", Color.WHITE);
							if(c != null) {
								String colorSelected = String.format("#%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
								textFieldSelectedcolor.setText(colorSelected);
								map.put(key, colorSelected);
							}
						}
					};

					JMenuItem item2 = new JMenuItem("Pick Color");
					menuColorSelected.add(item2);
					item2.addActionListener(menuListener1);
					textFieldSelectedcolor.addFocusListener(new java.awt.event.FocusListener() {
						@Override
						public void focusGained(FocusEvent arg0) { }
						@Override
						public void focusLost(FocusEvent arg0) {
							map.put(key, textFieldSelectedcolor.getText());
						}
					});
					l.setLabelFor(textFieldSelectedcolor);
					panel.add(textFieldSelectedcolor);
					break;

				case "type":
					break;

				default:
					// Any other key becomes a plain text field that commits on Enter or on lost
					// focus.
					final JTextField textField2 = new JTextField(20);
					textField2.setText(value);
					textField2.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							map.put(key, textField2.getText());
						}
					});
					textField2.addFocusListener(new java.awt.event.FocusListener() {
						@Override
						public void focusGained(FocusEvent arg0) { }
						@Override
						public void focusLost(FocusEvent arg0) {
							map.put(key, textField2.getText());
						}
					});
					l.setLabelFor(textField2);
					panel.add(textField2);
					break;
			}
		}
		// Mise en grille du panel (la cle "type" n'a pas de ligne)
		SpringUtilities.makeCompactGrid(panel, map.size() - 1, 2, 6, 6, 6, 6);
		// The grid uses map.size() - 1 rows, so it lines up only when the map has exactly one
		// "type" entry: an 8-entry map gives 7 rows of label and editor.
		return panel;
	}

	/**
	 * Lets the user pick an image, then copies it onto repTemplate/value. The button is only used
	 * to find the window that shows the busy cursor.
	 */
	protected void selectBackground(final MyJButtonImage button, final String value) {
		Properties prop = Property.load();
		// The last chosen path is kept in the stored properties; "." is used when nothing has been
		// stored yet.
		String lastfolder = prop.getProperty("lastFolderBackground", ".");

		final JFileChooser chooser = new JFileChooser();
		// The stored value is a file path; given a file rather than a folder, JFileChooser opens
		// the file's parent folder.
		chooser.setCurrentDirectory(new File(lastfolder));
		chooser.setDialogTitle(MainClass.bundle.getString("select_image"));
		FileFilterExt fileFilter = new FileFilterExt();
		fileFilter.imageExt();
		chooser.setFileFilter(fileFilter);

		ChooserImagePreview preview = new ChooserImagePreview();
		// The preview accessory listens to the chooser's property changes so it can show the
		// selected image.
		chooser.setAccessory(preview);
		chooser.addPropertyChangeListener(preview);

		int result = chooser.showOpenDialog(null);
		if(result == JFileChooser.APPROVE_OPTION) {
			final String fileSelectedPath = chooser.getSelectedFile().getAbsolutePath();
			// The busy cursor is set on the root pane, so it shows over the whole dialog while the
			// copy runs.
			button.getRootPane().setCursor(MainClass.busyCursor);
			// The copy runs off the event thread so the dialog keeps painting. The cursor is reset
			// through invokeLater because Swing components must be changed on the event thread.
			Thread th = new Thread(new Runnable() {
				@Override
				public void run() {
					Property.store("lastFolderBackground", fileSelectedPath);
					// The output name comes from the background value captured when the form was
					// built, so every pick writes over the same file.
					File output = new File(repTemplate, value);

					UtilImage.copyImageBackgroundFile(chooser.getSelectedFile(), output);

					SwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							button.getRootPane().setCursor(MainClass.defaultCursor);
						}
					});
				}
			});
			th.start();
		}
	}
}
