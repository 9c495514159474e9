/*
 * Drives the template editor end to end through Swing. Each test opens an editor on the Alien
 * (1979) movie of a test workspace with the Origin template. It then acts through real components,
 * found by type, label or size, and checks the element table's model, the template.xml written to
 * disk and rendered images pixel by pixel. openEditor, showEditor and findEditor fill the shared
 * fields movie, template, editor and table, so a helper that reads them needs one of those first.
 * Clicks that may open a modal dialog are posted with invokeLater and not awaited; the dialog is
 * then found and answered. The last test calls TemplateApplyMenu.createImageMenu directly, with no
 * editor.
 */
package fr.sd.prog.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import fr.sd.prog.Language;
import fr.sd.prog.MainClass;
import fr.sd.prog.SwingTestCase;
import fr.sd.prog.ui.MyJButtonImage;
import fr.sd.prog.ui.MyJLabel;
import fr.sd.prog.ui.MyJPanel;
import fr.sd.prog.ui.MyJPanelBackground;

import java.awt.Color;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;

import org.junit.Test;

public class TemplateTest extends SwingTestCase {

	/**
	 * The movie folder the editor renders into; the tests look for preview2.jpg and icon.png
	 * inside it.
	 */
	private File movie;
	/**
	 * The template folder, whose template.xml is what saves are checked against; some tests add
	 * images to it or rewrite its files.
	 */
	private File template;
	/**
	 * The open editor frame, set by findEditor and searched by every component helper.
	 */
	private JFrame editor;
	/**
	 * The element table of the editor; its model holds one map of attributes per row.
	 */
	private JTableMain table;

	/** Opens the editor on the first movie with the sample template, as ActionButTemplate does. */
	private void openEditor() throws Exception {
		settings();
		MainClass.bundle = new Language().getBundleStrings();
		movie = new File(workspace(), "data/Alien (1979)");
		template = new File(indexer(), "templates/Origin");
		showEditor();
	}

	private void showEditor() throws Exception {
		// TemplateEdit is built inside edt, and its frame is then located among the windows rather
		// than taken from the constructor.
		edt(() -> new TemplateEdit(movie.getPath(), template.getPath()));
		findEditor();
	}

	private void findEditor() throws Exception {
		// The editor frame is recognised by holding a JTableMain, not by its title.
		editor = frame("the template editor", f -> find(f, JTableMain.class, t -> true) != null);
		table = find(editor, JTableMain.class, t -> true);
		// no window manager maximises it here: the size of a screen, the preview above the edit panel
		edt(() -> {
			editor.setBounds(0, 0, 1280, 1000);
			editor.validate();
			// The preview occupies the top 600 px of the vertical split, and the box test's
			// letterbox arithmetic works from this panel size.
			find(editor, JSplitPane.class, p -> p.getOrientation() == JSplitPane.VERTICAL_SPLIT).setDividerLocation(600);
		});
	}

	private JTableMainModel model() {
		return (JTableMainModel) table.getModel();
	}

	/** Clicks a cell of the element table, as a user does: view column 0 is the type, 1 to 4 the buttons. */
	private void clickCell(int row, int column) throws Exception {
		// no waiting: the button of the cell may open a modal dialog
		SwingUtilities.invokeLater(() -> {
			table.setRowSelectionInterval(row, row);
			// The click lands 2 px inside the cell rectangle, so it stays within the cell whatever
			// its size; it carries no modifiers and a click count of 1.
			Rectangle cell = table.getCellRect(row, column, true);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, cell.x + 2, cell.y + 2, 1, false));
		});
	}

	/** Clicks a row and waits for its edit panel. */
	private MyJPanel editRow(int row) throws Exception {
		clickCell(row, 0);
		// the click queues the build of the panel
		settle();
		// The panel is recognised as a showing MyJPanel that holds an Appliquer button, so
		// whichever such panel is visible once built is returned.
		return waitFor("the edit panel", () -> find(editor, MyJPanel.class, p -> p.isShowing() && find(p, AbstractButton.class, b -> "Appliquer".equals(b.getText())) != null));
	}

	/** The text field labelled key. */
	private static JTextField field(Container panel, String key) {
		// The label's labelFor link is what ties a key to its field, and the cast assumes that
		// field is a JTextField.
		return (JTextField) find(panel, JLabel.class, l -> key.equals(l.getText())).getLabelFor();
	}

	/** Types value in the field labelled key and presses Enter. */
	private static void type(Container panel, String key, String value) throws Exception {
		edt(() -> {
			JTextField field = field(panel, key);
			field.setText(value);
			// postActionEvent fires the field's action listeners as pressing Enter does.
			field.postActionEvent();
		});
	}

	private MyJButtonImage refreshButton() {
		// The refresh button is picked by its 48 px preferred width.
		return find(editor, MyJButtonImage.class, b -> b.getPreferredSize().width == 48);
	}

	private static BufferedImage image(File file) throws Exception {
		// ImageIO.read returns null when no registered reader accepts the file.
		return ImageIO.read(file);
	}

	@Test
	public void theTableViewOpensTheEditorOnTheSelectedMovie() throws Exception {
		File ws = workspace();
		File indexer = indexer();
		// Points the Films source at the test workspace and indexer folders, with the Yadis box
		// interface off.
		settings("dataName", "Films,null,null,null", "dataFolder", ws + ",null,null,null", "dataFolderYadis", indexer + ",null,null,null", "interfaceYadisBox", "false");
		click(button(start(), "Films"));
		// The table view is matched by its YadisGet title together with a menu bar.
		JFrame view = frame("the table view", f -> "YadisGet".equals(f.getTitle()) && f.getJMenuBar() != null);
		click(button(view, "Template"));
		// With no movie selected, Template shows a warning instead of opening the editor.
		JOptionPane warning = dialog();
		assertEquals(MainClass.bundle.getString("alert_select_movie"), message(warning));
		answer(warning, JOptionPane.OK_OPTION);

		// The movie table is the JTable with 18 columns.
		JTable movies = find(view, JTable.class, t -> t.getColumnCount() == 18);
		edt(() -> {
			movies.setRowSelectionInterval(0, 0);
			movies.dispatchEvent(new MouseEvent(movies, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
		});
		click(button(view, "Template"));
		choose(new File(indexer, "templates/Origin"));
		findEditor();
		// The Origin template holds six elements; row 2 is the title text and row 5 the Languages
		// group.
		assertEquals(6, table.getRowCount());
		assertEquals("text - title", model().getType(2));
		assertEquals("Languages", model().getType(5));
		assertNotNull(find(editor, MyJPanelBackground.class, p -> p.isShowing()));
	}

	@Test
	public void editingAnElementUpdatesItsRowTheBoxAndThePreview() throws Exception {
		openEditor();
		MyJPanel panel = editRow(2);
		// Counting Appliquer buttons across the whole editor catches an edit panel built twice for
		// one click.
		assertEquals("one apply button: the fields are built once", 1, findAll(editor, AbstractButton.class, b -> "Appliquer".equals(b.getText())).size());
		type(panel, "x", "600");
		type(panel, "y", "300");
		click(button(panel, "Appliquer"));
		// The model and template.xml are read only once preview2.jpg exists.
		waitFor("the preview", () -> new File(movie, "preview2.jpg").exists());
		assertEquals("600", model().getMapAt(2).get("x"));
		assertTrue(read(new File(template, "template.xml")).contains("x=\"600\" y=\"300\""));

		// the box of the element is drawn on the preview in red
		MyJPanelBackground preview = find(editor, MyJPanelBackground.class, p -> p.isShowing());
		edt(() -> {
			BufferedImage shot = new BufferedImage(preview.getWidth(), preview.getHeight(), BufferedImage.TYPE_INT_RGB);
			preview.paint(shot.getGraphics());
			// The preview is letterboxed to 16:9 and the 1920x1080 template coordinates are scaled
			// into it. For a 1280x600 panel, w = min(1280, 1066) = 1066 and h = 599. Then x = 107
			// + 600*1066/1920 = 440 and y = 0 + 300*599/1080 = 166.
			int w = Math.min(preview.getWidth(), preview.getHeight() * 16 / 9);
			int h = w * 9 / 16;
			int x = (preview.getWidth() - w) / 2 + 600 * w / 1920;
			int y = (preview.getHeight() - h) / 2 + 300 * h / 1080;
			// Five pixels, x-2 to x+2, two rows below the corner are sampled, so integer rounding
			// of the scaled corner still meets the red edge.
			boolean red = false;
			for (int dx = -2; dx <= 2; dx++)
				red |= shot.getRGB(x + dx, y + 2) == Color.RED.getRGB();
			assertTrue("box at " + x + "," + y + " in " + preview.getSize(), red);
		});
	}

	@Test
	public void aStaticImageIsChosenInTheTemplateFolder() throws Exception {
		openEditor();
		MyJPanel panel = editRow(0);
		// The explore button is the enabled 24 px MyJButtonImage; a disabled button of the same
		// size is passed over.
		MyJButtonImage explore = find(panel, MyJButtonImage.class, b -> b.getPreferredSize().width == 24 && b.isEnabled());
		click(explore);
		choose(new File(template, "box.png"));
		click(button(panel, "Appliquer"));
		waitFor("the new image", () -> "box.png".equals(model().getMapAt(0).get("value")));
		// A static image's type string ends with the chosen file name.
		assertEquals("image - static : box.png", model().getType(0));
	}

	@Test
	public void theEyedropperPicksAColourForTheSwatch() throws Exception {
		openEditor();
		// A refresh first, so that the preview has an image for the dropper to sample.
		click(refreshButton());
		waitFor("the preview", () -> new File(movie, "preview2.jpg").exists());
		// the swatch serves one row at a time
		editRow(3);
		MyJPanel panel = editRow(2);
		MyJPanelBackground preview = find(editor, MyJPanelBackground.class, p -> p.isShowing());
		// The swatch is told apart by a tooltip of the form #rrggbb; the search runs inside edt
		// because it reads component state.
		MyJButtonImage swatch = edt(() -> find(panel, MyJButtonImage.class, b -> b.getBackground() != null && b.getToolTipText() != null && b.getToolTipText().startsWith("#")));
		// The dropper is the second child of the swatch's parent.
		MyJButtonImage dropper = edt(() -> (MyJButtonImage) swatch.getParent().getComponent(1));
		click(dropper);
		settle();
		// the pick clicks the swatch, whose colour chooser is modal: no waiting
		SwingUtilities.invokeLater(() -> preview.dispatchEvent(new MouseEvent(preview, MouseEvent.MOUSE_CLICKED, 0, 0, preview.getWidth() / 2, preview.getHeight() / 2, 1, false)));
		JDialog chooserDialog = dialogWith(JColorChooser.class);
		JColorChooser chooser = find(chooserDialog, JColorChooser.class, c -> true);
		// The chooser opens on the colour picked from the centre of the preview, which the swatch
		// already holds.
		assertEquals(swatch.getBackground(), chooser.getColor());
		// The tooltip drops the alpha byte: an opaque 0x12,0x34,0x56 has getRGB 0xff123456, which
		// is masked to 0x123456 and written #123456.
		assertEquals(String.format("#%06x", swatch.getBackground().getRGB() & 0xffffff), swatch.getToolTipText());
		edt(() -> {
			chooser.setColor(new Color(0x12, 0x34, 0x56));
			find(chooserDialog, AbstractButton.class, b -> "OK".equals(b.getText())).doClick();
		});
		settle();
		// After OK, no showing window may still hold a JColorChooser; a leftover one would mean
		// the pick had opened a second chooser.
		assertTrue("one colour chooser", edt(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w.isShowing() && find(w, JColorChooser.class, c -> true) != null)));
		click(button(panel, "Appliquer"));
		// The chosen colour reaches the row's map only after Apply.
		waitFor("the chosen colour", () -> "#123456".equals(model().getMapAt(2).get("color")));
	}

	@Test
	public void addCopyPasteRemoveAndShiftSeveralRows() throws Exception {
		openEditor();
		// a paste before any copy adds nothing
		clickCell(2, 3);
		settle();
		assertEquals(6, table.getRowCount());
		// Column 1 adds a row after a confirm dialog, and the new row goes just below the clicked
		// row, at index 3.
		clickCell(2, 1);
		answer(dialog(), JOptionPane.OK_OPTION);
		waitFor("the added row", () -> table.getRowCount() == 7);
		assertEquals("text - static : ", model().getType(3));

		// Column 2 copies row 2, and each click on column 3 pastes it below row 2, so the two
		// pastes take the table from 7 rows to 9.
		clickCell(2, 2);
		clickCell(2, 3);
		clickCell(2, 3);
		waitFor("two pasted rows", () -> table.getRowCount() == 9);
		assertEquals(model().getMapAt(2), model().getMapAt(3));
		// The pasted maps are equal in content but are separate objects, so editing one pasted row
		// leaves the others alone.
		assertNotSame("each pasted row has its own map", model().getMapAt(3), model().getMapAt(4));

		// Column 4 removes row 3 after a confirm dialog.
		clickCell(3, 4);
		answer(dialog(), JOptionPane.OK_OPTION);
		waitFor("the removed row", () -> table.getRowCount() == 8);

		edt(() -> {
			// Selecting two rows swaps the edit area for a multi-row panel, recognised by its y
			// label.
			table.setRowSelectionInterval(0, 1);
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false));
		});
		MyJPanel multi = waitFor("the multi-rows panel", () -> find(editor, MyJPanel.class, p -> p.isShowing() && find(p, MyJLabel.class, l -> "y".equals(l.getText())) != null));
		type(multi, "x", "10");
		type(multi, "y", "5");
		// Both rows take the typed 10 and 5 on top of their own positions: row 0 ends at 1810,45
		// and row 1 at 110,205, not at 10,5.
		assertEquals("1810", model().getMapAt(0).get("x"));
		assertEquals("45", model().getMapAt(0).get("y"));
		assertEquals("110", model().getMapAt(1).get("x"));
		assertEquals("205", model().getMapAt(1).get("y"));
	}

	@Test
	public void dragARowToMoveIt() throws Exception {
		openEditor();
		// a copy made before the drag is pasted after it
		clickCell(1, 2);
		settle();
		// A Robot moves the real pointer, so the table receives a native press, drag and release.
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		// With auto wait for idle, each Robot event is handled before the next one is sent.
		robot.setAutoWaitForIdle(true);
		Point from = edt(() -> {
			Rectangle cell = table.getCellRect(0, 0, true);
			Point p = table.getLocationOnScreen();
			return new Point(p.x + cell.x + 10, p.y + cell.y + cell.height / 2);
		});
		Point to = edt(() -> {
			Rectangle cell = table.getCellRect(3, 0, true);
			Point p = table.getLocationOnScreen();
			// The target is 3 px into row 3, near its top edge, so the drop lands before row 3 and
			// the moved row ends at index 2.
			return new Point(p.x + cell.x + 10, p.y + cell.y + 3);
		});
		// a multiple-selection table drags a row that is already selected
		edt(() -> table.setRowSelectionInterval(0, 0));
		robot.mouseMove(from.x, from.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		for (int i = 1; i <= 20; i++)
			robot.mouseMove(from.x + i % 2, from.y + (to.y - from.y) * i / 20);
		// The pause lets the last motion be handled before the release.
		robot.delay(300);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Row 0, the logo image, now sits at index 2; the poster row rises to 0 and the Languages
		// row stays at 5.
		waitFor("the moved row", () -> "image - static : logo.png".equals(model().getType(2)));
		assertEquals("image - poster", model().getType(0));
		assertEquals("Languages", model().getType(5));

		clickCell(3, 3);
		waitFor("the pasted row", () -> table.getRowCount() == 7);
		// The paste inserts the poster copied from row 1 before the drag, so the copy survives the
		// move.
		assertEquals("image - poster", model().getType(4));
	}

	@Test
	public void theLanguagesRowEditsItsFourSections() throws Exception {
		openEditor();
		MyJPanel panel = editRow(5);
		ArrayList<String> titles = new ArrayList<>();
		// Sections are collected in component order, and each one's title comes from its
		// TitledBorder.
		for (MyJPanel section : findAll(panel, MyJPanel.class, p -> true))
			titles.add(((TitledBorder) section.getBorder()).getTitle());
		assertEquals(Arrays.asList("Backimage", "Text", "Audio", "Subtitles"), titles);
		MyJPanel audio = findAll(panel, MyJPanel.class, p -> true).get(2);
		type(audio, "x", "500");
		click(button(panel, "Appliquer"));
		// The test waits on the refresh to see template.xml carry the new audio x.
		click(refreshButton());
		waitFor("the saved template", () -> read(new File(template, "template.xml")).contains("<audio x=\"500\""));
	}

	@Test
	public void refreshSavesAndRendersTheMovie() throws Exception {
		openEditor();
		// three countries, each with its flag: red, green, blue
		int[] colors = { 0xff0000, 0x00ff00, 0x0000ff };
		for (int i = 0; i < 3; i++) {
			BufferedImage flag = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
			for (int p = 0; p < 64; p++)
				flag.setRGB(p % 8, p / 8, colors[i]);
			ImageIO.write(flag, "png", new File(template, "land" + i + ".png"));
		}
		File data = new File(movie, "data.xml");
		// The movie gets three countries, Land0 to Land2, which match the count of 3 in the
		// country element added below.
		write(data, read(data).replace("<country>United Kingdom</country>", "<country>Land0</country><country>Land1</country><country>Land2</country>")
				.replace("<country>United States of America</country>", ""));
		// The editor is closed before template.xml is rewritten and reopened afterwards, so it
		// loads the edited file.
		edt(editor::dispose);
		File xml = new File(template, "template.xml");
		// the plot wraps in its box; the tagline box is too narrow for its first word
		String text = "<text font=\"Noto Mono\" style=\"normal\" size=\"28\" color=\"#ff0000\" align=\"left\" direction=\"horizontal\" spacing=\"0\" ";
		// Flag i spans x 100+50i to 140+50i at y 900 to 920; the plot box spans x 500 to 800 and y
		// 300 to 500.
		write(xml, read(xml).replace("<languages>", "<image type=\"country\" x=\"100\" y=\"900\" width=\"40\" height=\"20\" direction=\"horizontal\" spacing=\"50\" count=\"3\"/>\n"
				+ text + "type=\"plot\" x=\"500\" y=\"300\" width=\"300\" height=\"200\"/>\n" + text + "type=\"tagline\" x=\"500\" y=\"600\" width=\"40\" height=\"40\"/>\n<languages>"));
		showEditor();

		click(refreshButton());
		waitFor("the preview", () -> new File(movie, "preview2.jpg").exists() && new File(movie, "icon.png").exists());
		BufferedImage preview = image(new File(movie, "preview2.jpg"));
		assertEquals(1920, preview.getWidth());
		for (int i = 0; i < 3; i++) {
			// Each flag is sampled at its middle, x 120, 170 and 220 at y 910; a tolerance of 60
			// per channel absorbs JPEG compression.
			Color c = new Color(preview.getRGB(100 + i * 50 + 20, 910));
			Color expected = new Color(colors[i]);
			assertTrue("flag " + i + " is " + c, Math.abs(c.getRed() - expected.getRed()) < 60 && Math.abs(c.getGreen() - expected.getGreen()) < 60 && Math.abs(c.getBlue() - expected.getBlue()) < 60);
		}
		// the vcodec text (h264) is written in its box
		boolean written = false;
		for (int x = 500; x < 750 && !written; x++)
			for (int y = 160; y < 200 && !written; y++)
				written = (preview.getRGB(x, y) & 0xffffff) != 0 && new Color(preview.getRGB(x, y)).getRed() > 128;
		assertTrue("vcodec text", written);
		int right = 0;
		// right ends as the largest x with red above 128 in rows 300 to 519. A value between 700
		// and 840 means the plot wrapped near the 800 px edge instead of running on.
		for (int x = 500; x < 1500; x++)
			for (int y = 300; y < 520; y++)
				if (new Color(preview.getRGB(x, y)).getRed() > 128)
					right = x;
		assertTrue("the plot keeps in its box: " + right, right > 700 && right < 840);
		String saved = read(xml);
		assertTrue(saved.contains("type=\"country\""));
		// A refresh saves the whole template, so an area that no test edits must come back with
		// these exact values.
		assertTrue("the saga area is kept", saved.contains("<area x=\"60\" y=\"710\" width=\"1800\" height=\"300\" />"));
		// The click runs within edt, so the read below follows its handling.
		edt(() -> refreshButton().doClick());
		assertEquals("a refresh with no edit leaves the template as it is", saved, read(xml));
	}

	/** The titled panel of the icon settings dialog. */
	private static JComponent section(JOptionPane dialog, String title) {
		// Returns the component whose TitledBorder carries the given title.
		return find(dialog, JComponent.class, c -> c.getBorder() instanceof TitledBorder && title.equals(((TitledBorder) c.getBorder()).getTitle()));
	}

	@Test
	public void modifyIconSettingsApplyToThePreviewAndGoToTheNextRefresh() throws Exception {
		openEditor();
		click(button(editor, "Modifier l'icône"));
		JOptionPane dialog = dialog();
		type(section(dialog, "Icon"), "width", "300");
		type(section(dialog, "Wall"), "columns", "5");
		type(section(dialog, "Wall"), "rows", "2");
		// Apply renders the icon from the values being edited
		AbstractButton apply = button(dialog, "Appliquer");
		edt(() -> apply.doClick());
		File iconFile = new File(movie, "icon.png");
		// Apply has already written icon.png at the typed 300 px width while the dialog is still
		// open.
		assertEquals(300, image(iconFile).getWidth());
		// the preview shows it in its own proportions (300x600), as high as the panel (450x600)
		MyJPanelBackground preview = find(dialog, MyJPanelBackground.class, p -> true);
		BufferedImage shot = edt(() -> {
			BufferedImage painted = new BufferedImage(preview.getWidth(), preview.getHeight(), BufferedImage.TYPE_INT_RGB);
			preview.paint(painted.getGraphics());
			return painted;
		});
		int background = MainClass.COLOR_BACKGROUND.getRGB();
		// Two pixels left of a centred 300 px icon, at row 300, the panel background shows
		// through.
		assertEquals("left of the icon", background, shot.getRGB((preview.getWidth() - 300) / 2 - 2, 300));
		// The icon fills the whole height, so near the top, in the middle, the pixel is not
		// background.
		assertNotEquals("top of the icon", background, shot.getRGB(preview.getWidth() / 2, 5));
		answer(dialog, JOptionPane.OK_OPTION);
		click(refreshButton());
		// The wall columns are saved as a columns element on refresh.
		waitFor("the saved wall", () -> read(new File(template, "template.xml")).contains("<columns>5</columns>"));

		// an editor opened again reads the wall settings back
		edt(editor::dispose);
		showEditor();
		click(button(editor, "Modifier l'icône"));
		JOptionPane again = dialog();
		// Reading the fields inside edt shows the values the new dialog loaded from template.xml.
		assertEquals("5", edt(() -> field(section(again, "Wall"), "columns").getText()));
		assertEquals("2", edt(() -> field(section(again, "Wall"), "rows").getText()));
		assertEquals("300", edt(() -> field(section(again, "Icon"), "width").getText()));
	}

	@Test
	public void menuSettingsAreSavedByApply() throws Exception {
		openEditor();
		// Réglages opens the menu settings dialog, whose fields sit directly in the option pane.
		click(button(editor, "Réglages"));
		JOptionPane dialog = dialog();
		type(dialog, "spacing", "70");
		AbstractButton apply = button(dialog, "Appliquer");
		edt(() -> apply.doClick());
		answer(dialog, JOptionPane.OK_OPTION);
		// The saved spacing is followed by an offset of 2 in the same element.
		assertTrue(read(new File(template, "template.xml")).contains("spacing=\"70\" offset=\"2\""));
	}

	@Test
	public void validateRendersAndCloses() throws Exception {
		openEditor();
		click(button(editor, "Valider"));
		// Valider disposes the editor, so it stops being displayable, and preview2.jpg must exist
		// by then.
		waitFor("the closed editor", () -> !editor.isDisplayable());
		assertTrue(new File(movie, "preview2.jpg").exists());
	}

	@Test
	public void createImageMenuRendersMainIndexAndGenres() throws Exception {
		settings();
		MainClass.bundle = new Language().getBundleStrings();
		template = new File(indexer(), "templates/Origin");
		// With no editor open, the menu settings come straight from the parsed template.
		NodeMenu menu = new XmlTemplate(template.getPath()).getNodeMenu();
		// main level, then an index and a genres level in two of its folders, over their icons
		File main = tmp.newFolder("menus");
		write(new File(main, "dune_folder.txt"), "content_box_x=10\ncontent_box_y=20\ncontent_box_width=300\ncontent_box_height=100\n");
		// Each entry gets a numbered subfolder, 00 and 01, with its own icon.png, and the level
		// gets a background.jpg.
		TemplateApplyMenu.createImageMenu(main.getPath(), new ArrayList<>(Arrays.asList("Films", "Séries")), menu.getMapMenuMain(), template.getPath());
		assertEquals(1920, image(new File(main, "00/icon.png")).getWidth());
		assertEquals(118, image(new File(main, "01/icon.png")).getHeight());
		assertEquals(1920, image(new File(main, "background.jpg")).getWidth());

		// an index level is drawn over the menu background, which its caller names
		File index = new File(main, "00");
		LinkedHashMap<String, String> mapIndex = new LinkedHashMap<>(menu.getMapMenuIndex());
		mapIndex.put("background", menu.getMapMenuMain().get("background"));
		TemplateApplyMenu.createImageMenu(index.getPath(), new ArrayList<>(Arrays.asList("Genres", "Années")), mapIndex, template.getPath());
		assertEquals(48, image(new File(index, "00/icon.png")).getHeight());
		assertEquals(1920, image(new File(index, "background.jpg")).getWidth());

		// each image centres its highlighted entry, in a proportional font, upper case, the others unseen
		mapIndex.put("font", "SansSerif");
		mapIndex.put("color", "#00ffffff");
		TemplateApplyMenu.createImageMenu(index.getPath(), new ArrayList<>(Arrays.asList("Films", "Séries", "Années", "Genres")), mapIndex, template.getPath());
		for (int i = 0; i < 4; i++) {
			BufferedImage entry = image(new File(index, "0" + i + "/icon.png"));
			int left = entry.getWidth(), right = 0;
			for (int x = 0; x < entry.getWidth(); x++)
				for (int y = 0; y < entry.getHeight(); y++)
					if (entry.getRGB(x, y) >>> 24 > 0) {
						left = Math.min(left, x);
						right = Math.max(right, x);
					}
			// The entry's midpoint must lie within 4 px of 960, half of the 1920 width; a span
			// from 900 to 1022 gives 961.
			assertEquals("centre of entry " + i, 960, (left + right) / 2, 4);
		}

		File genres = new File(main, "01");
		new File(genres, "Drame").mkdirs();
		new File(genres, "Action").mkdirs();
		// With an empty entry list, the entries come from the existing subfolders: Drame gets an
		// icon.png and Action an icon_sel.png.
		TemplateApplyMenu.createImageMenu(genres.getPath(), new ArrayList<>(), menu.getMapMenuIndexGenres(), template.getPath());
		assertTrue(new File(genres, "Drame/icon.png").exists());
		assertTrue(new File(genres, "Action/icon_sel.png").exists());
		assertEquals(1920, image(new File(genres, "background.jpg")).getWidth());

		// a template background that is no image is not copied
		write(new File(template, "background.jpg"), "not an image");
		File other = tmp.newFolder("other");
		TemplateApplyMenu.createImageMenu(other.getPath(), new ArrayList<>(Arrays.asList("Films")), menu.getMapMenuMain(), template.getPath());
		assertFalse(new File(other, "background.jpg").exists());
	}
}
