/*
 * Builds the Swing editor shown for template table rows and returns it through getJPanel. A single
 * row is edited in a working copy of its key/value map: each key gets a widget placed in a
 * General, Style or Position section, and the apply button copies the working map back into the
 * row. A "languages" row instead edits the four language maps of its NodeSynopsisMovie node. A
 * selection of several rows gets a panel that shifts their x and y values by a typed offset. Every
 * widget writes its value into a map through its own listener, so the maps, not the widgets, carry
 * the edited state.
 */
package fr.sd.prog.template;

import fr.sd.prog.MainClass;
import fr.sd.prog.ui.ChooserImagePreview;
import fr.sd.prog.ui.MyJButtonImage;
import fr.sd.prog.ui.MyJButtonText;
import fr.sd.prog.ui.MyJFileChooser;
import fr.sd.prog.ui.MyJLabel;
import fr.sd.prog.ui.MyJPanel;
import fr.sd.prog.ui.MyJPanelBackground;
import fr.sd.prog.ui.MyJTextField;
import fr.sd.prog.ui.MyJcomboBox;
import fr.sd.prog.util.FileFilterExt;
import fr.sd.prog.util.SpringUtilities;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;

/**
 *
 * @brief This class creates JPanels to edit template rows
 */

@SuppressWarnings("serial")
public class TemplatePanelEditItem {
    
	
	/**
	 * Choices for the type combo when the row's name is "image".
	 */
	private static final String[] typeImage = new String[] { "poster", "fanart", "static", "rating", "certification", "country", "vcodec", "format", "resolution", "framerate", 
															 "aspect", "acodec", "channels" };
	/**
	 * Choices for the type combo for every other name.
	 */
	private static final String[] typeText = new String[] { "static", "title", "year", "genres", "director", "writer", "cast", "tagline", "plot", "runtime", 
														"rating", "certification", "resolution", "framerate", "audiolanguages", "subtitles" };
	/**
	 * Choices offered for a "language" key, in the general section.
	 */
	private static final String[] language = new String[] { "fr", "en", "et", "bg", "cs", "da", "de", "es", "hu", "it", "nl", "pl", "pt", "ro", "ru", "sv", "th", "tr" };
	private static final String[] styleFont = new String[] { "normal", "bold", "italic", "italic|bold" };
	private static final String[] alignText = new String[] { "left", "center", "right" };
	private static final String[] directionText = new String[] { "horizontal", "vertical" };
	private static final String[] booleanChoice = new String[] { "yes", "no" };
	
	/**
	 * Owner of the editor: it supplies the table model, the background panel and the xml template,
	 * and it is refreshed after each apply.
	 */
	private TemplateEdit templateEdit;
	/**
	 * Table model that holds one key/value map per row and redraws rows after apply.
	 */
	private JTableMainModel jTableMainModel;
	/**
	 * The panel handed out by getJPanel. Single-row rebuilds empty and refill it, while the
	 * languages and multi-row builders replace it with a new one.
	 */
	private MyJPanel panelEditItem;
	/**
	 * Receives the working map through setMap, supplies the two color buttons and is the parent of
	 * the file and color dialogs.
	 */
	private MyJPanelBackground panelBackground;
	/**
	 * Folder the image chooser opens in, and the folder the font list is read from.
	 */
	private String repTemplate;
	/**
	 * Font names offered by every font combo; filled once per single-row editor.
	 */
	private String[] fontList;
	/**
	 * Node taken from the xml template; the languages apply button gives it the four edited maps.
	 */
	protected NodeSynopsisMovie nodeSynopsisMovie;
	
	/**
	 * Single-row editor: fills the shared fields, then picks a builder from the row's type.
	 */
	public TemplatePanelEditItem(TemplateEdit templateEdit, int row, String repTemplate) {
		
		this.templateEdit = templateEdit;
		this.repTemplate = repTemplate;
		
		jTableMainModel = templateEdit.getJTableMainModel();
		panelBackground = templateEdit.panelBackground;
		
		nodeSynopsisMovie = templateEdit.xmlTemplate.getNodeSynopsisMovie();
		
		fontList = TemplateUtil.getAllFont(repTemplate);
		
		// Created before either builder runs because createEditingPanel(int, map) reuses this
		// panel through removeAll; the languages builder replaces it.
		panelEditItem = new MyJPanel(new GridBagLayout());
		
		// The type is lower-cased first, so "Languages" or "LANGUAGES" also select the languages
		// editor.
		if( jTableMainModel.getType(row).toLowerCase().equals("languages") ) {
			
			createEditingPanelLanguages(row);
		}
		else {
			
			createEditingPanel(row);
		}
	}
	
	/**
	 * Multi-row editor. Only the model and background are set; the multi-row builder uses neither
	 * repTemplate, fontList nor nodeSynopsisMovie.
	 */
	public TemplatePanelEditItem(TemplateEdit templateEdit, int[] rows) {
		
		this.templateEdit = templateEdit;
		
		jTableMainModel = templateEdit.getJTableMainModel();
		panelBackground = templateEdit.panelBackground;
		
		createEditingPanel(rows);
	}
	
	
	/**
	 * Starts a build from the row's own map; the overload below works on a copy of it.
	 */
	public void createEditingPanel(int row) {
		
		LinkedHashMap<String, String> map = jTableMainModel.getMapAt(row);
		createEditingPanel(row, map);
	}
	
	/**
	 * Rebuilds the whole edit panel from map. Edits go into the copy mapTemp, and the row's map is
	 * only overwritten when the apply button is pressed, so closing the panel without applying
	 * leaves the row unchanged.
	 */
	public void createEditingPanel(int row, LinkedHashMap<String, String> map) {
		
		// The row's own map, also when a rebuild passes the working copy as map
		final LinkedHashMap<String, String> mapTarget = jTableMainModel.getMapAt(row);
		
		// A fresh copy on every call, so edits never reach the row before apply, also when a
		// rebuild passes the previous copy.
		final LinkedHashMap<String, String> mapTemp = new LinkedHashMap<>();
		mapTemp.putAll(map);
		
		// The background panel is given the working copy, not the row's map, so it sees the values
		// being edited.
		panelBackground.setMap(mapTemp);
		
		// Needed because rebuilds reuse the same panel; without it the widgets of the previous
		// pass would stay beside the new ones.
		panelEditItem.removeAll();
		panelEditItem.revalidate();
		panelEditItem.setTitleBorder(mapTemp.get("name"));
		
		System.out.println("(mapTemp.get(name) = " + mapTemp.get("name"));
		
		MyJPanel panelGeneral = new MyJPanel(new SpringLayout());
		panelGeneral.setTitleBorder(MainClass.bundle.getString("general"));
		
		MyJPanel panelStyle = new MyJPanel(new SpringLayout());
		panelStyle.setTitleBorder("Style");
		
		MyJPanel panelPosition = new MyJPanel(new SpringLayout());
		panelPosition.setTitleBorder("Position");
		
		// Panel regroupant la jtextfield de value et le bouton pour choisir une image
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
		flowLayout.setVgap(0);
		flowLayout.setHgap(0);
		
		// Created before the loop because the type combo's listener enables and disables
		// textFieldValue and but_explore, which belong to the "value" case.
		final JPanel panelValue = new JPanel(flowLayout);
		panelValue.setOpaque(false);
		
		final MyJTextField textFieldValue = new MyJTextField(20);
		textFieldValue.setToolTipText(MainClass.bundle.getString("tooltip_value"));
		
		final MyJButtonImage but_explore = new MyJButtonImage();
		
		// Keeps the "scantype" key present only for resolution rows. After it is added or removed,
		// the panel is rebuilt from mapTemp, and this call stops there.
		if( mapTemp.get("type").equals("resolution") ) {
			
			System.out.println("resolution");
			
			if( mapTemp.containsKey("scantype") == false ) {
				
				// Inserts scantype at position 2, right after the first two entries, so it shows
				// near the top in the map's iteration order. Example: name, type, value becomes
				// name, type, scantype, value. "yes" is the combo's first item, as shown.
				put(mapTemp, 2, "scantype", "yes");
				System.out.println("ajout scantype");
				createEditingPanel(row, mapTemp);
				return;
			}
		}
		else {
			
			if( mapTemp.containsKey("scantype") == true ) {
				
				mapTemp.remove("scantype");
				System.out.println("suppression scantype");
				createEditingPanel(row, mapTemp);
				return;
			}
		}
		
		// ----- Remplissage des différents panels ----- //
		
		int row_general = 0;
		int row_style = 0;
		int row_position = 0;
		for (Map.Entry<String, String> entry : mapTemp.entrySet()) {
			
			final String key = entry.getKey();
			String value = entry.getValue();
			
			// A label is made for every key, also "name", where it is simply dropped.
			MyJLabel label = new MyJLabel(key, SwingConstants.TRAILING);
			
			switch (key) {
			
				case "name":
					// Le champ name est déjà traité dans le titre de panelEdit
					break;

				case "type":
					MyJcomboBox combo;
					// The list depends on the row's name, not its type: "image" rows get
					// typeImage, all others typeText.
					if( mapTemp.get("name").equals("image") ) {
						
						combo = new MyJcomboBox(typeImage);
					}
					else { // text
						
						combo = new MyJcomboBox(typeText);
					}
					// The selection is set before the listener is added, so building the panel
					// does not write back into mapTemp.
					combo.setSelectedItem(value);
					
					combo.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// The new type is stored first, so the static and resolution checks
							// below see it.
							mapTemp.put(key, combo.getSelectedItem().toString());
							
							if( mapTemp.get("type").equals("static") ) {
								
								textFieldValue.setEnabled(true);
								but_explore.setEnabled(true);
							}
							else {
								
								textFieldValue.setEnabled(false);
								but_explore.setEnabled(false);
							}
							
							if( mapTemp.get("type").equals("resolution") ) {
								
								System.out.println("resolution");
								
								// Unlike the build path, which inserts scantype at position 2,
								// here it is appended at the end of mapTemp. The rebuild then
								// copies mapTemp again, so later edits go into the new copy and
								// this combo is discarded.
								if( mapTemp.containsKey("scantype") == false ) {
									
									mapTemp.put("scantype", "yes");
									System.out.println("ajout scantype");
									createEditingPanel(row, mapTemp);
								}
							}
							else {
								
								if( mapTemp.containsKey("scantype") == true ) {
									
									mapTemp.remove("scantype");
									System.out.println("suppression scantype");
									createEditingPanel(row, mapTemp);
								}
							}
						}
					});
					
					panelGeneral.add(label);
					label.setLabelFor(combo);
					panelGeneral.add(combo);
					row_general++;
					break;

				case "value":
					// Shows the stored value; it is only written back while the type is "static".
					textFieldValue.setText(value);
					
					textFieldValue.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Enter commits the text for static rows; for any other type the value
							// is stored as an empty string, for example type "title" with "abc"
							// typed stores "".
							if( mapTemp.get("type").equals("static") ) {
								
								mapTemp.put(key, textFieldValue.getText());
							}
							else {
								
								mapTemp.put(key, "");
							}
						}
					});
					// Focus loss commits the same way as Enter, so text left by tabbing away is
					// saved too.
					textFieldValue.addFocusListener(new FocusListener() {
						@Override
						public void focusGained(FocusEvent arg0) {
						}
						
						@Override
						public void focusLost(FocusEvent arg0) {
							if( mapTemp.get("type").equals("static") ) {
								
								mapTemp.put(key, textFieldValue.getText());
							}
							else {
								
								mapTemp.put(key, "");
							}
						}
					});
					
					try {
						// The folder icon comes from the classpath; on an IOException the trace is
						// printed and the button is kept without its icon.
						but_explore.setImageIcon(ImageIO.read(MainClass.class.getResource("/folder.png")));
					} catch (IOException e1) {
						e1.printStackTrace();
					}			
					but_explore.setPreferredSize(new Dimension(24, 24));
					
					but_explore.addActionListener( new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							
							MyJFileChooser chooser = new MyJFileChooser();
							// The chooser opens in the template folder, filtered to image
							// extensions, with a thumbnail preview.
							chooser.setCurrentDirectory(new File(repTemplate));
							chooser.setDialogTitle(MainClass.bundle.getString("select_image"));
							
							FileFilterExt fileFilter = new FileFilterExt();
							fileFilter.imageExt();
							
							chooser.setFileFilter(fileFilter);
							
							// Ajout de la miniature
							ChooserImagePreview preview = new ChooserImagePreview();
							chooser.setAccessory(preview);
							chooser.addPropertyChangeListener(preview);
		
							int result = chooser.showOpenDialog(panelBackground);
		
							if (result == JFileChooser.APPROVE_OPTION) {
								// Only the file name is kept, not its path: choosing a file
								// logo.png in any folder stores "logo.png".
								textFieldValue.setText(chooser.getSelectedFile().getName());
								mapTemp.put(key, chooser.getSelectedFile().getName());
							}
						}
					});
					
					// Static rows keep both controls usable; any other type disables them, since
					// its value is blanked anyway.
					if( mapTemp.get("type").equals("static") ) {
						
						but_explore.setEnabled(true);
						if( mapTemp.get("name").equals("image") ) {
							
							textFieldValue.setEnabled(true);
							but_explore.setEnabled(true);
						}
					}
					else {
						
						textFieldValue.setEnabled(false);
						but_explore.setEnabled(false);
					}
					
					panelValue.add(textFieldValue);
					// The explore button is shown only for image rows; text rows get the field
					// alone.
					if( mapTemp.get("name").equals("image") ) {
					
						panelValue.add(but_explore);
					}
					
					panelGeneral.add(label);
					label.setLabelFor(panelValue);
					panelGeneral.add(panelValue);
					row_general++;
					break;
					
				case "font":
					// Font, color and language stay in the general section; their widgets write
					// straight into mapTemp.
					MyJcomboBox comboFont = setJcomboBox(fontList, key, value, mapTemp);

					panelGeneral.add(label);
					label.setLabelFor(comboFont);
					panelGeneral.add(comboFont);
					row_general++;
					break;
					
				case "color":
					JPanel panelColor = setPanelColor(key, value, mapTemp);

					panelGeneral.add(label);
					label.setLabelFor(panelColor);
					panelGeneral.add(panelColor);
					row_general++;
					break;					
					
				case "language":
					MyJcomboBox comboLanguage = setJcomboBox(language, key, value, mapTemp);

					panelGeneral.add(label);
					label.setLabelFor(comboLanguage);
					panelGeneral.add(comboLanguage);
					row_general++;
					break;

				case "style":
					MyJcomboBox comboStyle = setJcomboBox(styleFont, key, value, mapTemp);
					
					panelStyle.add(label);
					label.setLabelFor(comboStyle);
					panelStyle.add(comboStyle);
					row_style++;
					break;
					
				case "align":
					MyJcomboBox comboAlign = setJcomboBox(alignText, key, value, mapTemp);
					
					panelStyle.add(label);
					label.setLabelFor(comboAlign);
					panelStyle.add(comboAlign);
					row_style++;
					break;
					
				case "direction":
					MyJcomboBox comboDirection = setJcomboBox(directionText, key, value, mapTemp);
					
					panelStyle.add(label);
					label.setLabelFor(comboDirection);
					panelStyle.add(comboDirection);
					row_style++;
					break;
					
				// Present only for resolution rows, as kept by the check before the loop.
				case "scantype":
					MyJcomboBox comboScanType = setJcomboBox(booleanChoice, key, value, mapTemp);
					
					panelStyle.add(label);
					label.setLabelFor(comboScanType);
					panelStyle.add(comboScanType);
					row_style++;
					break;
					
				// size and spacing go to the Style section; every other key not matched above
				// becomes a text field in Position.
				default: // Spacing, size and others...
					MyJTextField textField = setTextField(key, value, mapTemp);
					
					if( key.equals("size") || key.equals("spacing") ) {
						
						panelStyle.add(label);
						label.setLabelFor(textField);
						panelStyle.add(textField);
						row_style++;
					}
					else {
						
						panelPosition.add(label);
						label.setLabelFor(textField);
						panelPosition.add(textField);
						row_position++;
					}
					break;
			}
		}
		
		final int spring_col = 2;
		// General and Position are always laid out; Style is laid out and added only when it
		// received rows.
		SpringUtilities.makeCompactGrid(panelGeneral, row_general, spring_col, 6, 6, 6, 6);
		if( row_style > 0 ) {
			
			SpringUtilities.makeCompactGrid(panelStyle, row_style, spring_col, 6, 6, 6, 6);
		}
		SpringUtilities.makeCompactGrid(panelPosition, row_position, spring_col, 6, 6, 6, 6);
		
		// ----- Mise en forme globale de l'édition d'un template ----- //
		
		int gridX = 0;
		// Sections are placed left to right in grid row 0. With a Style section the columns are
		// general 0, style 1, position 2 and button 3; without it, 0, 1 and 2.
		GridBagConstraints gbc_setting = new GridBagConstraints();
		gbc_setting.gridx = gridX;
		gbc_setting.gridy = 0;
		gbc_setting.gridwidth = 1;
		gbc_setting.gridheight = 1;
		gbc_setting.fill = GridBagConstraints.NONE;
		gbc_setting.insets = new Insets(6, 6, 6, 6);
		gbc_setting.anchor = GridBagConstraints.FIRST_LINE_START;
		panelEditItem.add(panelGeneral, gbc_setting);
		
		if( row_style > 0 ) {
			gridX++;
			gbc_setting.gridx = gridX;
			panelEditItem.add(panelStyle, gbc_setting);
		}
		
		gridX++;
		gbc_setting.gridx = gridX;
		panelEditItem.add(panelPosition, gbc_setting);

		// ----- Bouton permettant d'appliquer les modifications de l'édition ----- //
		
		MyJButtonText butTraitement = new MyJButtonText(MainClass.bundle.getString("apply"));
		butTraitement.setHorizontalAlignment(SwingConstants.CENTER);
		butTraitement.setVerticalTextPosition(SwingConstants.CENTER);
		butTraitement.setHorizontalTextPosition(SwingConstants.CENTER);
		butTraitement.setPreferredSize(new Dimension(100, 45));
		
		butTraitement.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Mise a jour de la map choisie par l'utilisateur dans mapTemp
				mapTarget.clear();
				mapTarget.putAll(mapTemp);
				
				// On met à jour la ligne du tableau
				jTableMainModel.updateRow(row);
				templateEdit.refresh();
			}
		});

		gridX++;
		gbc_setting.gridx = gridX;
		panelEditItem.add(butTraitement, gbc_setting);
		
		panelEditItem.revalidate();
		panelEditItem.repaint();
	}
	
	/**
	 * Builds four sections, one per language map of the row's node. Unlike the single-row editor
	 * there is no copy: every widget writes straight into the node's maps.
	 */
	private void createEditingPanelLanguages(int row) {
		
		System.out.println("createEditingPanelLanguages");
		
		// For languages rows, column 0 of the model holds the NodeSynopsisMovie node.
		NodeSynopsisMovie nodeSyno = (NodeSynopsisMovie) jTableMainModel.getValueAt(row, 0);
		
		final LinkedHashMap<String, String> mapBackimage = nodeSyno.getMapLanguagesBackimage();
		final LinkedHashMap<String, String> mapText = nodeSyno.getMapLanguagesText();
		final LinkedHashMap<String, String> mapAudio = nodeSyno.getMapLanguagesAudio();
		final LinkedHashMap<String, String> mapSub = nodeSyno.getMapLanguagesSubtitles();
		
		// Replaces the panel made in the constructor, so getJPanel returns this one.
		panelEditItem = new MyJPanel(new GridBagLayout());
		panelEditItem.setTitleBorder("Languages");
		
		MyJPanel panelBackimage = new MyJPanel(new SpringLayout());
		panelBackimage.setTitleBorder("Backimage");
		
		MyJPanel panelText = new MyJPanel(new SpringLayout());
		panelText.setTitleBorder("Text");
		
		MyJPanel panelAudio = new MyJPanel(new SpringLayout());
		panelAudio.setTitleBorder("Audio");
		
		MyJPanel panelSubtitles = new MyJPanel(new SpringLayout());
		panelSubtitles.setTitleBorder("Subtitles");
		
		
		int spring_col = 2;
		int rowSpring = 0;
		// Every backimage entry becomes a plain text field, whatever its key.
		for (Map.Entry<String, String> entry : mapBackimage.entrySet()) {
			
			final String key = entry.getKey();
			String value = entry.getValue();
			
			MyJLabel label = new MyJLabel(key, SwingConstants.TRAILING);
			
			MyJTextField textField = setTextField(key, value, mapBackimage);
			
			panelBackimage.add(label);
			label.setLabelFor(textField);
			panelBackimage.add(textField);
			rowSpring++;
		}
		SpringUtilities.makeCompactGrid(panelBackimage, rowSpring, spring_col, 6, 6, 6, 6);
		
		// Reset for each section, since each grid needs its own row count.
		rowSpring = 0;
		for (Map.Entry<String, String> entry : mapText.entrySet()) {
			
			final String key = entry.getKey();
			String value = entry.getValue();
			
			MyJLabel label = new MyJLabel(key, SwingConstants.TRAILING);
			
			// Only the text section gets font and color widgets; every other key there is a text
			// field.
			switch (key) {
			
				case "font":
					MyJcomboBox comboFont = setJcomboBox(fontList, key, value, mapText);

					panelText.add(label);
					label.setLabelFor(comboFont);
					panelText.add(comboFont);
					rowSpring++;
					break;
					
				case "color":
					JPanel panelColor = setPanelColor(key, value, mapText);

					panelText.add(label);
					label.setLabelFor(panelColor);
					panelText.add(panelColor);
					rowSpring++;
					break;					
					
				default: // size, spacing
					MyJTextField textField = setTextField(key, value, mapText);
					
					panelText.add(label);
					label.setLabelFor(textField);
					panelText.add(textField);
					rowSpring++;
					break;
			}
		}		
		SpringUtilities.makeCompactGrid(panelText, rowSpring, spring_col, 6, 6, 6, 6);
		
		rowSpring = 0;
		for (Map.Entry<String, String> entry : mapAudio.entrySet()) {
			
			final String key = entry.getKey();
			String value = entry.getValue();
			
			MyJLabel label = new MyJLabel(key, SwingConstants.TRAILING);
			
			MyJTextField textField = setTextField(key, value, mapAudio);
			
			panelAudio.add(label);
			label.setLabelFor(textField);
			panelAudio.add(textField);
			rowSpring++;
		}
		SpringUtilities.makeCompactGrid(panelAudio, rowSpring, spring_col, 6, 6, 6, 6);
		
		rowSpring = 0;
		for (Map.Entry<String, String> entry : mapSub.entrySet()) {
			
			final String key = entry.getKey();
			String value = entry.getValue();
			
			MyJLabel label = new MyJLabel(key, SwingConstants.TRAILING);
			
			MyJTextField textField = setTextField(key, value, mapSub);
			
			panelSubtitles.add(label);
			label.setLabelFor(textField);
			panelSubtitles.add(textField);
			rowSpring++;
		}
		SpringUtilities.makeCompactGrid(panelSubtitles, rowSpring, spring_col, 6, 6, 6, 6);
		
		// ----- Mise en forme globale de l'édition d'un template ----- //
		
		int gridX = 0;
		GridBagConstraints gbc_setting = new GridBagConstraints();
		gbc_setting.gridx = gridX;
		gbc_setting.gridy = 0;
		gbc_setting.gridwidth = 1;
		gbc_setting.gridheight = 1;
		gbc_setting.fill = GridBagConstraints.NONE;
		gbc_setting.insets = new Insets(6, 6, 6, 6);
		gbc_setting.anchor = GridBagConstraints.FIRST_LINE_START;
		// The four sections side by side
		panelEditItem.add(panelBackimage, gbc_setting);
		
		gridX++;
		gbc_setting.gridx = gridX;
		panelEditItem.add(panelText, gbc_setting);
		
		gridX++;
		gbc_setting.gridx = gridX;
		panelEditItem.add(panelAudio, gbc_setting);
		
		gridX++;
		gbc_setting.gridx = gridX;
		panelEditItem.add(panelSubtitles, gbc_setting);
		
		// ----- Bouton permettant d'appliquer les modifications de l'édition ----- //
		
		MyJButtonText butTraitement = new MyJButtonText(MainClass.bundle.getString("apply"));
		butTraitement.setHorizontalAlignment(SwingConstants.CENTER);
		butTraitement.setVerticalTextPosition(SwingConstants.CENTER);
		butTraitement.setHorizontalTextPosition(SwingConstants.CENTER);
		butTraitement.setPreferredSize(new Dimension(100, 45));
		
		butTraitement.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// Gives the maps to the node read from the xml template in the constructor, not to
				// nodeSyno read from the table.
				nodeSynopsisMovie.setMapLanguagesBackimage(mapBackimage);
				nodeSynopsisMovie.setMapLanguagesText(mapText);
				nodeSynopsisMovie.setMapLanguagesAudio(mapAudio);
				nodeSynopsisMovie.setMapLanguagesSubtitles(mapSub);
			}
		});

		gridX++;
		gbc_setting.gridx = gridX;
		panelEditItem.add(butTraitement, gbc_setting);
		
		panelEditItem.revalidate();
		panelEditItem.repaint();		
	}	
	
	/**
	 * Text field bound to one key of the given map. The text is committed on Enter and again on
	 * focus loss, so either action saves it.
	 */
	private MyJTextField setTextField(final String key, final String value, final LinkedHashMap<String, String> mapTemp) {
		
		MyJTextField textField = new MyJTextField(10); 
		textField.setText(value);
		
		textField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				mapTemp.put(key, textField.getText());
			}
		});
		textField.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent arg0) {
			}
			
			@Override
			public void focusLost(FocusEvent arg0) {
				mapTemp.put(key, textField.getText());
			}
		});
		
		return textField;
	}
	
	/**
	 * Combo bound to one key of the given map. The listener is added after the initial selection,
	 * so only user choices write the map.
	 */
	private MyJcomboBox setJcomboBox(String[] list, final String key, String value, final LinkedHashMap<String, String> mapTemp) {
		
		MyJcomboBox combo = new MyJcomboBox(list);
		combo.setSelectedItem(value);
		
		combo.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				mapTemp.put(key, combo.getSelectedItem().toString());
			}
		});
		
		return combo;
	}
	
	/**
	 * Builds the color cell of a section: the color button shows the current value and opens a
	 * chooser, and the pick-color button sits beside it. Both buttons come from panelBackground.
	 */
	private JPanel setPanelColor(final String key, String value, final LinkedHashMap<String, String> map) {
		
		FlowLayout flowLayout = new FlowLayout(FlowLayout.LEFT);
		flowLayout.setVgap(0);
		flowLayout.setHgap(0);			
			
		JPanel panelColor = new JPanel(flowLayout);
		panelColor.setOpaque(false);
		
		// Both buttons come from panelBackground and are not created here: each call frees the color
		// button of its earlier listener and moves both into the new panel.
		MyJButtonImage butPickColor = panelBackground.getJButtonPickColor();
		
		Color color = null;
		
		try {

			// Color.decode reads the string as an integer, so "#ff0000" and "0xff0000" both give
			// red.
			color = Color.decode(value);
		}
		catch (NumberFormatException e1) {

			e1.printStackTrace();
			
			// A value that is not a number, such as "red", is replaced by white and written back
			// into the map, so the map changes before any user action.
			value = "#ffffff";
			color = Color.decode(value);
			map.put(key, value);
		}
		
		final MyJButtonImage butColor = panelBackground.getJButtonColor();
		butColor.setBackground(color);
		butColor.setToolTipText(value);
		
		butColor.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				Color c = JColorChooser.showDialog(panelBackground,
						MainClass.bundle.getString("choose_color"), butColor.getBackground());

				if (c != null) {

					// Stored as lower-case hex with two digits per channel, for example red 255,
					// green 128, blue 0 gives "#ff8000".
					String colorSelected = String.format("#%02x%02x%02x",
							c.getRed(), c.getGreen(), c.getBlue());

					map.put(key, colorSelected);
					butColor.setBackground(Color.decode(colorSelected));
					butColor.setToolTipText(colorSelected);
				}
			}
		});

		panelColor.add(butColor);
		// The pick-color button gets no listener here; it is only placed next to the color button.
		panelColor.add(butPickColor);
		
		return panelColor;
	}
	
	/**
	 * Shifts the x and y values of every selected row by an offset typed into one of two fields.
	 */
	public void createEditingPanel(final int[] rows) {
		
		panelEditItem = new MyJPanel(new GridBagLayout());
		panelEditItem.setTitleBorder("Multi-rows");
		
		ArrayList<LinkedHashMap<String, String>> mapsTarget = new ArrayList<>();
		for (int row : rows) {
			
			LinkedHashMap<String, String> map = jTableMainModel.getMapAt(row);
			mapsTarget.add(map);
		}
		
		// A new list, but it holds the same map objects as the rows, so each shift writes straight
		// into the rows' maps.
		final ArrayList<LinkedHashMap<String, String>> mapsTemp = new ArrayList<>(mapsTarget);
		
		
		MyJPanel panelPosition = new MyJPanel(new SpringLayout());
		panelPosition.setTitleBorder("Position");
		
		MyJLabel labelX = new MyJLabel("x", SwingConstants.TRAILING);
		
		MyJTextField textFieldX = new MyJTextField(10);
		textFieldX.setText("0");
		textFieldX.setName("x");
		
		// One listener for the x and y fields: the field's name is the key it shifts
		ActionListener offsetListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				MyJTextField textField = (MyJTextField) e.getSource();
				String axis = textField.getName();
				// Pour chaque map des lignes selectionnées
				String value = textField.getText().trim();
				int intValue;
				
				try {

					intValue = Integer.parseInt(value);
				}
				catch (NumberFormatException e1) {
					
					System.out.println("Wrong number : " + value);
					// Text that is not an integer counts as 0, which skips the shift.
					intValue = 0;
				}
				
				// A zero offset changes nothing, so the loop is skipped.
				if( intValue != 0 ) {
					
					for (LinkedHashMap<String, String> map : mapsTemp) {
						
						if( map.containsKey(axis) == true ) {
							
							// The stored value must be an integer string; anything else throws
							// here and the remaining maps are left unshifted.
							int position = Integer.parseInt(map.get(axis));
							// Example: an offset of 15 turns an x of "100" into "115". The field
							// keeps its text, so pressing Enter again adds 15 once more and gives
							// "130".
							position = position + intValue;
							map.put(axis, String.valueOf(position));
						}
					}
				}
			}
		};
		// The x field shifts only on Enter; its focus listener does nothing, so leaving the field
		// applies no offset.
		textFieldX.addActionListener(offsetListener);
		textFieldX.addFocusListener(new FocusListener() {
			@Override
			public void focusGained(FocusEvent arg0) {
			}
			
			@Override
			public void focusLost(FocusEvent arg0) {
			}
		});
		
		panelPosition.add(labelX);
		labelX.setLabelFor(textFieldX);
		panelPosition.add(textFieldX);
		
		MyJLabel labelY = new MyJLabel("y", SwingConstants.TRAILING);
		MyJTextField textFieldY = new MyJTextField(10); 
		textFieldY.setText("0");
		textFieldY.setName("y");
		textFieldY.addActionListener(offsetListener);
		
		panelPosition.add(labelY);
		labelY.setLabelFor(textFieldY);
		panelPosition.add(textFieldY);
		
		// Two rows, x and y, each a label and a field.
		SpringUtilities.makeCompactGrid(panelPosition, 2, 2, 6, 6, 6, 6);		
		
		int gridX = 0;
		GridBagConstraints gbc_setting = new GridBagConstraints();
		gbc_setting.gridx = gridX;
		gbc_setting.gridy = 0;
		gbc_setting.gridwidth = 1;
		gbc_setting.gridheight = 1;
		gbc_setting.fill = GridBagConstraints.NONE;
		gbc_setting.insets = new Insets(6, 6, 6, 6);
		gbc_setting.anchor = GridBagConstraints.FIRST_LINE_START;
		panelEditItem.add(panelPosition, gbc_setting);
		
		// gridX is advanced here and again before the button is added, so the button lands in
		// column 2 and column 1 stays empty.
		gridX++;
		gbc_setting.gridx = gridX;
		
		// ----- Bouton permettant d'appliquer les modifications de l'édition ----- //
		
		MyJButtonText butTraitement = new MyJButtonText(MainClass.bundle.getString("apply"));
		butTraitement.setHorizontalAlignment(SwingConstants.CENTER);
		butTraitement.setVerticalTextPosition(SwingConstants.CENTER);
		butTraitement.setHorizontalTextPosition(SwingConstants.CENTER);
		butTraitement.setPreferredSize(new Dimension(100, 45));
		
		butTraitement.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				// On met à jour les lignes du tableau
				jTableMainModel.updateRows(rows);
				templateEdit.refresh();
			}
		});

		gridX++;
		gbc_setting.gridx = gridX;
		panelEditItem.add(butTraitement, gbc_setting);		
		
		panelEditItem.revalidate();
		panelEditItem.repaint();
	}
	
	/**
	 * Add a (key, value) entry at a specific index in a linked hashmap.
	 * @param input
	 * @param index
	 * @param key
	 * @param value
	 */
	public static void put(LinkedHashMap<String, String> input, int index, String key, String value) {

	    // index may be anything from 0 to the map's size, both included; any other index throws.
	    if (index >= 0 && index <= input.size()) {

	        LinkedHashMap<String, String> output = new LinkedHashMap<>();
	        int i = 0;

	        // Index 0 puts the new entry first and then copies the rest.
	        if (index != 0) {

	            for (Map.Entry<String, String> entry : input.entrySet()) {

	                // Inserts the new entry just before the entry at position index, so for {a, b}
	                // and index 1 the order becomes a, key, b.
	                if (i == index)
	                    output.put(key, value);

	                output.put(entry.getKey(), entry.getValue());
	                i++;
	            }
	        } 
	        else {

	            output.put(key, value);
	            output.putAll(input);
	        }

	        // An index equal to the size appends the entry, since the loop never reaches that
	        // position. If the key already exists, it keeps its old position, and the new value
	        // survives only when the old entry lies before index.
	        if (index == input.size())
	            output.put(key, value);

	        // Refilled in place so callers holding the same map object see the new order.
	        input.clear();
	        input.putAll(output);
	    } 
	    else
	        throw new IndexOutOfBoundsException("index " + index + " must be greater than zero and less than size of the map");
	}

	/**
	 * Returns the panel as it stands; the languages and multi-row builders replace it, so read it
	 * after construction.
	 */
	public JPanel getJPanel() {
		
		return panelEditItem;
	}
}
