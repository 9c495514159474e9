/*
 * Shows a modal settings dialog for the movie icon template, with a live preview of the icon
 * image. If icon.png is missing from the movie's data folder, TemplateApplyIcon is run first so
 * the preview has a file to show. The dialog then builds three two-column forms (Icon, Case, Wall)
 * over the standard poster, case poster and iconview maps of the template's icon node. Every field
 * writes its text back into its map entry, so the maps are the state shared between the fields and
 * the Apply button. Apply runs TemplateApplyIcon again and reloads the preview from the same path.
 * The constructor returns only after the dialog is closed.
 */
package fr.sd.prog.template;

import fr.sd.prog.MainClass;
import fr.sd.prog.ui.MyJButtonText;
import fr.sd.prog.ui.MyJPanelBackground;
import fr.sd.prog.util.SpringUtilities;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SpringLayout;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

/**
 * Fenetre d'option du template icone
 *
 */
public class TemplatePaneIcon {

	/**
	 * All work happens in the constructor: repDataMovie is the folder where icon.png is read and
	 * written, and xmlTemplate supplies the maps edited here.
	 */
	public TemplatePaneIcon(final String repDataMovie, final XmlTemplate xmlTemplate) {
		// The preview, the first-time generation and Apply all use this one fixed file name inside
		// repDataMovie.
		final String fileIconPath = repDataMovie + File.separator + "icon.png";

		ResourceBundle bundle = MainClass.bundle;

		File fileIcon = new File(fileIconPath);
		// The icon is generated only when the file is absent; an existing icon.png is shown as it
		// is, even if the maps have changed since it was made.
		if(!fileIcon.exists()) {
			new TemplateApplyIcon(repDataMovie, xmlTemplate);
		}

		NodeIconMovie nodeIconMovie = xmlTemplate.getNodeIconMovie();

		final LinkedHashMap<String, String> mapIcon = nodeIconMovie.getMapStandardPoster();
		final LinkedHashMap<String, String> mapCase = nodeIconMovie.getMapCasePoster();
		final LinkedHashMap<String, String> mapIconview = nodeIconMovie.getMapIconviewMovie();

		final MyJPanelBackground panelImageIcon = new MyJPanelBackground();
		panelImageIcon.setBackground(MainClass.COLOR_BACKGROUND);
		panelImageIcon.setImage(fileIconPath);
		// The preview takes its size from the "width" and "height" entries of the standard poster
		// map, so "200" and "300" give a 200x300 panel; a missing or non-numeric entry makes
		// parseInt throw NumberFormatException.
		panelImageIcon.setPreferredSize(new Dimension(Integer.parseInt(mapIcon.get("width")),
				Integer.parseInt(mapIcon.get("height"))));

		// Panel standard_poster
		JPanel panelIcon = new JPanel(new SpringLayout());
		panelIcon.setBorder(new TitledBorder("Icon"));
		// Each entry adds one label and one text field, in the map's insertion order; key is
		// captured as final so each listener writes only to its own entry.
		for(final Map.Entry<String, String> entry : mapIcon.entrySet()) {
			final String key = entry.getKey();
			final String value = entry.getValue();
			final JLabel l = new JLabel(key, JLabel.TRAILING);
			panelIcon.add(l);
			final JTextField textField = new JTextField(20);
			textField.setText( value);
			textField.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					mapIcon.put(key, textField.getText());
				}
			});
			// A lost focus also commits the text, so a value typed without pressing Enter still
			// reaches the map.
			textField.addFocusListener(new java.awt.event.FocusListener() {
				@Override
				public void focusGained(FocusEvent arg0) { }
				@Override
				public void focusLost(FocusEvent arg0) {
					mapIcon.put(key, textField.getText());
				}
			});
			l.setLabelFor(textField);
			panelIcon.add(textField);
		}
		// makeCompactGrid needs the child count to equal rows times columns; each entry added
		// exactly two components, so the grid is mapIcon.size() rows by 2 columns with 6 px
		// margins and gaps.
		SpringUtilities.makeCompactGrid(panelIcon, mapIcon.size(), 2, 6, 6, 6, 6);

		// Panel case_poster
		JPanel panelCase = new JPanel(new SpringLayout());
		panelCase.setBorder(new TitledBorder("Case"));
		// Collects the case text fields so the "show" combo can enable or disable them as a group.
		final ArrayList<JTextField> textFieldCase = new ArrayList<JTextField>();

		for(final Map.Entry<String, String> entry : mapCase.entrySet()) {
			final String key = entry.getKey();
			final String value = entry.getValue();
			final JLabel l = new JLabel(key, JLabel.TRAILING);
			panelCase.add(l);

			// "show" gets a true/false combo instead of a text field, and the combo is not put in
			// textFieldCase, so it stays usable while the other fields are disabled.
			if(key.equals("show")) {
				String[] choice = {"true", "false"};
				final JComboBox<String> comboShow = new JComboBox<String>(choice);
				// On a non-editable combo, a stored value other than "true" or "false" is ignored
				// and the first item stays selected.
				comboShow.setSelectedItem(value);
				comboShow.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						mapCase.put(key, comboShow.getSelectedItem().toString());
						// This runs only when the user picks an item, so at construction every
						// case field starts enabled whatever the stored value is. Disabling a
						// field leaves its map value unchanged.
						if(comboShow.getSelectedItem().equals("false")) {
							for(final JTextField jtext : textFieldCase) {
								jtext.setEnabled(false);
							}
						} else {
							for(final JTextField jtext : textFieldCase) {
								jtext.setEnabled(true);
							}
						}
					}
				});
				l.setLabelFor(comboShow);
				panelCase.add(comboShow);
			} else {
				final JTextField textField = new JTextField(20);
				textField.setText( value);
				textField.addActionListener(new ActionListener() {
					@Override
					public void actionPerformed(ActionEvent e) {
						mapCase.put(key, textField.getText());
					}
				});
				textField.addFocusListener(new java.awt.event.FocusListener() {
					@Override
					public void focusGained(FocusEvent arg0) { }
					@Override
					public void focusLost(FocusEvent arg0) {
						mapCase.put(key, textField.getText());
					}
				});
				l.setLabelFor(textField);
				panelCase.add(textField);
				textFieldCase.add(textField);
			}
		}
		// The "show" row holds a combo instead of a text field but still two components, so the
		// row count stays equal to mapCase.size().
		SpringUtilities.makeCompactGrid(panelCase, mapCase.size(), 2, 6, 6, 6, 6);

		// Panel iconview
		JPanel panelWall = new JPanel(new SpringLayout());
		panelWall.setBorder(new TitledBorder("Wall"));
		// The Wall section binds its fields to the iconview map in the same way as the Icon
		// section.
		for(final Map.Entry<String, String> entry : mapIconview.entrySet()) {
			final String key = entry.getKey();
			final String value = entry.getValue();
			final JLabel l = new JLabel(key, JLabel.TRAILING);
			panelWall.add(l);
			final JTextField textField = new JTextField(20);
			textField.setText( value);
			textField.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					mapIconview.put(key, textField.getText());
				}
			});
			textField.addFocusListener(new java.awt.event.FocusListener() {
				@Override
				public void focusGained(FocusEvent arg0) { }
				@Override
				public void focusLost(FocusEvent arg0) {
					mapIconview.put(key, textField.getText());
				}
			});
			l.setLabelFor(textField);
			panelWall.add(textField);
		}
		SpringUtilities.makeCompactGrid(panelWall, mapIconview.size(), 2, 6, 6, 6, 6);

		MyJButtonText butTraitement = new MyJButtonText(bundle.getString("apply"));
		butTraitement.setHorizontalAlignment(SwingConstants.CENTER);
		butTraitement.setVerticalTextPosition(SwingConstants.CENTER);
		butTraitement.setHorizontalTextPosition(SwingConstants.CENTER);
		butTraitement.setPreferredSize(new Dimension(100, 45));
		// The icon is rendered again from the maps edited above, and the preview shows it.
		butTraitement.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new TemplateApplyIcon(repDataMovie, xmlTemplate);
				// The handler runs on the event thread, so the dialog does not respond until
				// TemplateApplyIcon returns and the preview is reloaded.
				panelImageIcon.setImage(fileIconPath);
			}
		});

		// Panel global
		JPanel panel = new JPanel(new GridBagLayout());
		// The three forms are stacked in column 0, rows 0 to 2, anchored top-left without
		// stretching.
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 1;
		c.gridheight = 1;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.FIRST_LINE_START;
		c.insets = new Insets(4, 4, 4, 4);
		panel.add(panelIcon, c);

		c.gridx = 0;
		c.gridy = 1;
		panel.add(panelCase, c);

		c.gridx = 0;
		c.gridy = 2;
		panel.add(panelWall, c);

		c.gridx = 1;
		c.gridy = 0;
		// REMAINDER for both width and height makes the preview take the rest of the row and
		// column, so it sits to the right of all three forms.
		c.gridwidth = GridBagConstraints.REMAINDER;
		c.gridheight = GridBagConstraints.REMAINDER;
		panel.add(panelImageIcon, c);

		// JOptionPane stacks an array of components vertically, which puts the Apply button under
		// the forms. The dialog's own OK button only closes it.
		JComponent[] inputs = { panel, butTraitement };
		JOptionPane.showMessageDialog(null, inputs, bundle.getString("setting"),
				JOptionPane.PLAIN_MESSAGE);
	}
}
