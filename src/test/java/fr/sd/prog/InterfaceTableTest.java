/*
 * Drives the table view end to end through the SwingTestCase helpers. Each test builds a workspace
 * and writes settings that point saved slot 1 at it. It then clicks the start button and acts on
 * the YadisGet frame the way a user does. The tests check the movie and series tables, filters,
 * sagas, details and previews, and the menu options stored in the settings file. They also check
 * the paths and addresses handed to the desktop, how the indexer folder is run and stored, and the
 * xls and app exports, the xls being read back with POI.
 */
package fr.sd.prog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.text.JTextComponent;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.junit.Test;

public class InterfaceTableTest extends SwingTestCase {

	private File ws;
	private JFrame view;

	/** Opens the workspace as MainClass does from saved slot 1 (index 0), in the table mode. */
	private JFrame open(String indexer) throws Exception {
		// Each key holds four comma-separated slots; only the first points at this workspace and
		// the given indexer folder. interfaceYadisBox false makes the start button open the table
		// view.
		settings("dataName", "Films,Autre,null,null", "dataFolder", ws + ",/autre,null,null",
				"dataFolderYadis", indexer + ",/yautre,null,null", "interfaceYadisBox", "false");
		click(button(start(), "Films"));
		view = frame("the table view", f -> "YadisGet".equals(f.getTitle()));
		return view;
	}

	private JFrame open() throws Exception {
		ws = workspace();
		// The literal text "null" as indexer folder.
		return open("null");
	}

	/** The movie table (18 columns) or the series table. */
	private JTable table(boolean movies) {
		// Tells the tables apart by column count alone: the one with 18 columns is the movie
		// table, and any other table counts as the series table.
		return find(view, JTable.class, t -> (t.getColumnCount() == 18) == movies);
	}

	private int rows(boolean movies) throws Exception {
		return edt(() -> table(movies).getRowCount());
	}

	/** Selects the row and clicks it, as a user does. */
	private void clickRow(JTable table, int row) throws Exception {
		edt(() -> {
			table.setRowSelectionInterval(row, row);
			Rectangle cell = table.getCellRect(row, 3, true);
			// The selection is set first, then one click is dispatched 2 pixels inside the cell of
			// column 3, so listeners on either event react.
			table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 1, false));
		});
	}

	/** Waits until a text of the view starts with text. */
	private void shows(String text) throws Exception {
		// Polls until a showing text component starts with the text, so details filled later are
		// waited for.
		waitFor(text, () -> find(view, JTextComponent.class, t -> t.isShowing() && t.getText() != null && t.getText().startsWith(text)));
	}

	/** Switches between movies and series, then waits for the other table. */
	private JTable switchView(boolean toMovies) throws Exception {
		click(button(view, "Films / Séries"));
		return waitFor("the other table", () -> table(toMovies));
	}

	/** The refresh button: a plain button with an icon. */
	private JButton refreshButton() {
		// The exact class test leaves out the program's button subclasses, keeping the plain
		// JButton that carries an icon.
		return find(view, JButton.class, b -> b.getClass() == JButton.class && b.getIcon() != null);
	}

	private boolean labelWithIconWidth(int width) throws Exception {
		return edt(() -> find(view, JLabel.class, l -> l.getIcon() != null && l.getIcon().getIconWidth() == width) != null);
	}

	private JMenuItem menuItem(String text) {
		for (int i = 0; i < view.getJMenuBar().getMenuCount(); i++) {
			JMenuItem item = findItem(view.getJMenuBar().getMenu(i), text);
			if (item != null)
				return item;
		}
		return null;
	}

	private static JMenuItem findItem(JMenu menu, String text) {
		for (Component c : menu.getMenuComponents()) {
			// Searches submenus depth first and returns the first item whose text matches exactly;
			// a matching submenu is searched a second time to return the result.
			if (c instanceof JMenu && findItem((JMenu) c, text) != null)
				return findItem((JMenu) c, text);
			if (c instanceof JMenuItem && text.equals(((JMenuItem) c).getText()))
				return (JMenuItem) c;
		}
		return null;
	}

	private void filter(String text) throws Exception {
		// The first editable text component is taken as the filter field. The dialog that follows
		// is answered with the column Titre.
		edt(() -> find(view, JTextComponent.class, t -> t.isEditable()).setText(text));
		click(button(view, "Filtrer"));
		answerInput(dialog(), "Titre");
		settle();
	}

	private void replaceIn(File file, String from, String to) throws Exception {
		write(file, read(file).replace(from, to));
	}

	@Test
	public void listsFollowTheStatusOption() throws Exception {
		ws = workspace();
		// Status 1 on Aliens hides it from the default list. The menu option for statuses 0 and 1
		// reloads both rows and stores Option_status 1.
		replaceIn(new File(ws, "data/Aliens (1986).mkv/data.xml"), "<status>0</status>", "<status>1</status>");
		open("null");
		assertEquals(1, rows(true));
		shows("1 film");

		click(menuItem("Fiches aux statuts 0 et 1"));
		waitFor("the reloaded list", () -> table(true).getRowCount() == 2);
		shows("2 films");
		assertEquals("1", readSettings().getProperty("Option_status"));
	}

	@Test
	public void selectingARowFillsTheDetails() throws Exception {
		open();
		clickRow(table(true), 0);
		shows("Alien");
		shows("Durée : 1H57");
		shows("Note : 8.1");
		shows("Genres : Horror, Science Fiction");
		shows("Réalisateurs : Ridley Scott");
		shows("Vidéo : Matroska / h264 / 1920x1080 / 23.976 / 2.35");
		shows("Audio : AC3/6/FRE/DTS/6/ENG/ST FRE");
		shows("Acteurs : Sigourney Weaver, Tom Skerritt, John Hurt");
		// Icon widths 200 and 384 pick out the poster label and the fanart label.
		assertTrue("poster", labelWithIconWidth(200));
		assertTrue("fanart", labelWithIconWidth(384));

		// a poster that is no image leaves the label empty
		write(new File(ws, "data/Aliens (1986).mkv/poster.jpg"), "not an image");
		clickRow(table(true), 1);
		shows("Aliens");
		assertFalse("no poster", labelWithIconWidth(200));
	}

	@Test
	public void seriesShowSeasonsAndTheBannerWithoutPoster() throws Exception {
		ws = workspace();
		// Without poster.jpg, the series banner fills the 200-pixel poster label.
		new File(ws, "data/Firefly (2002)/poster.jpg").delete();
		open("null");
		switchView(false);
		shows("1 série");
		assertEquals("Ouvrir le dossier", button(view, "Ouvrir le dossier").getText());
		// The Template button is hidden in the series view and shown again for movies.
		assertFalse(button(view, "Template").isVisible());
		clickRow(table(false), 0);
		shows("Firefly");
		shows("Saisons : 1");
		assertTrue("the banner stands for the poster", labelWithIconWidth(200));

		switchView(true);
		shows("2 films");
		assertTrue(button(view, "Template").isVisible());
	}

	@Test
	public void filterOnAColumnIgnoresCaseAndKeepsTheTableOnABadPattern() throws Exception {
		open();
		// ALIENS keeps only Aliens, so case is ignored. "(" is not a valid pattern and leaves the
		// previous filter, RAZ clears the filter, and the anchored ^alien$ keeps Alien alone.
		filter("ALIENS");
		assertEquals(1, rows(true));
		filter("(");
		assertEquals("a bad pattern leaves the filter as it was", 1, rows(true));
		click(button(view, "RAZ"));
		settle();
		assertEquals(2, rows(true));
		filter("^alien$");
		assertEquals(1, rows(true));
		assertEquals("Alien", edt(() -> table(true).getValueAt(0, 3)));
	}

	@Test
	public void theSagaListFiltersTheMovies() throws Exception {
		ws = workspace();
		// Removing the Aliens entry from the Alien saga leaves one movie in it. The item " Toutes
		// les sagas", with its leading space, shows both rows again.
		replaceIn(new File(ws, "groups.xml"), "<movie>Aliens (1986).mkv</movie>\n    </saga>", "</saga>");
		open("null");
		JComboBox<?> sagas = find(view, JComboBox.class, c -> true);
		edt(() -> sagas.setSelectedItem("Alien"));
		assertEquals(1, rows(true));
		assertEquals("Alien", edt(() -> table(true).getValueAt(0, 3)));
		edt(() -> sagas.setSelectedItem(" Toutes les sagas"));
		assertEquals(2, rows(true));
	}

	@Test
	public void playAndTheFanartPreviewHandTheMovieToTheDesktop() throws Exception {
		open();
		// a refreshed view opens one preview a click
		click(refreshButton());
		settle();
		clickRow(table(true), 1);
		click(button(view, "Lecture"));
		openedByDesktop(new File(ws, "media/Movies/Aliens (1986).mkv"));

		// The fanart label is the one label with both a mouse listener and an icon; a click on it
		// opens a Preview frame.
		JLabel fanart = edt(() -> find(view, JLabel.class, l -> l.getMouseListeners().length > 0 && l.getIcon() != null));
		edt(() -> fanart.dispatchEvent(new MouseEvent(fanart, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		JFrame preview = frame("the preview", f -> "Preview".equals(f.getTitle()));
		settle();
		// Counts the showing Preview frames, so a second frame from the same click fails the test.
		assertEquals(1, (long) edt(() -> Arrays.stream(Window.getWindows()).filter(w -> w.isShowing() && w instanceof JFrame && "Preview".equals(((JFrame) w).getTitle())).count()));
		click(button(preview, "Lecture"));
		// OPENED holds one line per hand-off, so the preview's play button adds the second line.
		waitFor("the second play", () -> read(OPENED).split("\n").length == 2);

		// the series preview has no play button
		edt(preview::dispose);
		clickRow(switchView(false), 0);
		click(button(view, "Ouvrir le dossier"));
		openedByDesktop(new File(ws, "media/Series/Firefly (2002)"));
		// The same label, now showing the series, opens a preview that must have no Lecture
		// button.
		edt(() -> fanart.dispatchEvent(new MouseEvent(fanart, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
		JFrame seriePreview = frame("the series preview", f -> "Preview".equals(f.getTitle()) && f.isShowing());
		assertNull(find(seriePreview, AbstractButton.class, b -> "Lecture".equals(b.getText())));
	}

	@Test
	public void refreshOptionsBackAndExit() throws Exception {
		open();
		// Deleting Alien's data folder and refreshing brings the table down to one row.
		deleteTree(new File(ws, "data/Alien (1979)"));
		click(refreshButton());
		waitFor("the refreshed list", () -> table(true).getRowCount() == 1);

		click(menuItem("Fichier .xls seul"));
		// Each menu item writes its value to the settings file: export 0, fanarts 1, quality 0.
		waitFor("the export option", () -> "0".equals(readSettings().getProperty("Option_export")));
		click(menuItem("Exporter les fanarts"));
		waitFor("the fanart option", () -> "1".equals(readSettings().getProperty("fanart_yadis")));
		click(menuItem("Normale (250x375)"));
		waitFor("the quality option", () -> "0".equals(readSettings().getProperty("Option_qualite")));

		AbstractButton exit = menuItem("Quitter");
		// Quitter must end the program with status 0.
		assertEquals(0, MainClassTest.exitStatusOf(exit::doClick));

		click(menuItem("Retour à l'accueil"));
		// Going back to the start brings the launcher back and the table view is disposed.
		launcher();
		waitFor("the table view to close", () -> !view.isDisplayable());
	}

	@Test
	public void helpOfTheTableHandsTheHelpFileToTheDesktop() throws Exception {
		open();
		click(menuItem("Aide"));
		// The file handed over must be the YadisGet-fr help file.
		waitFor("the help file", () -> OPENED.exists() && read(OPENED).contains("YadisGet-fr"));
	}

	@Test
	public void forumAndDonateHandTheirAddressToTheBrowser() throws Exception {
		open();
		click(menuItem("Forum (en français)"));
		String forum = "http://www.homecinema-fr.com/forum/multimedia-logiciels-media-player-pchc/yadisget-export-liste-yadis-interface-pc-t30047690.html";
		// Each menu item appends its address and a newline to OPENED, so the second check expects
		// both lines.
		waitFor("the forum address", () -> OPENED.exists() && read(OPENED).equals(forum + "\n"));
		click(menuItem("Faire un don"));
		waitFor("the donate address", () -> read(OPENED).equals(forum + "\nhttp://app-home.example/\n"));
	}

	@Test
	public void theIndexerRunsInItsFolder() throws Exception {
		ws = workspace();
		File indexer = indexer();
		open(indexer.getAbsolutePath());
		click(button(view, "yaDIS"));
		File log = new File(indexer, "ran.log");
		waitFor("the indexer", log::exists);
		// ran.log records the folder the indexer ran in, which must be the indexer folder itself.
		assertEquals("indexer stand-in ran in " + indexer.getAbsolutePath(), read(log).trim());
	}

	@Test
	public void aMissingIndexerIsAskedForAndStoredInTheOpenedSlotOnly() throws Exception {
		ws = workspace();
		File indexer = indexer();
		// /nowhere is not found, so yaDIS asks for a folder. The chosen folder replaces only the
		// first slot of dataFolderYadis, and the other keys keep their text.
		open("/nowhere");
		click(button(view, "yaDIS"));
		answer(dialog(), JOptionPane.OK_OPTION);
		choose(indexer);
		waitFor("the stored folder", () -> readSettings().getProperty("dataFolderYadis").startsWith(indexer.getAbsolutePath()));
		Properties prop = readSettings();
		assertEquals("Films,Autre,null,null", prop.getProperty("dataName"));
		assertEquals(ws + ",/autre,null,null", prop.getProperty("dataFolder"));
		assertEquals(indexer + ",/yautre,null,null", prop.getProperty("dataFolderYadis"));

		// now found: it runs
		click(button(view, "yaDIS"));
		waitFor("the indexer", () -> new File(indexer, "ran.log").exists());
	}

	@Test
	public void aBrowsedWorkspaceNotSavedStoresNoIndexerFolder() throws Exception {
		ws = workspace();
		File indexer = indexer();
		settings("dataName", "Films,null,null,null", "dataFolder", "/films,null,null,null", "dataFolderYadis", "/yfilms,null,null,null", "interfaceYadisBox", "false");
		MainClass main = start();
		click(button(main, "Ouvrir un workspace"));
		choose(ws);
		// Answering No to saving leaves the browsed workspace out of the saved slots, so the
		// indexer folder chosen afterwards is not written and dataFolderYadis keeps its value.
		answer(dialog(), JOptionPane.NO_OPTION);
		view = frame("the table view", f -> "YadisGet".equals(f.getTitle()));
		click(button(view, "yaDIS"));
		answer(dialog(), JOptionPane.OK_OPTION);
		choose(indexer);
		settle();
		assertEquals("/yfilms,null,null,null", readSettings().getProperty("dataFolderYadis"));
	}

	@Test
	public void theSagaSelectionTakesTheFirstMovieOfEachSagaOnce() throws Exception {
		open();
		// Run twice: the second run must replace the Saga selection rather than add another one,
		// and the selection holds only Alien (1979), the first movie of its saga.
		for (int i = 0; i < 2; i++) {
			click(button(view, "Sélection sagas"));
			answer(dialog(), JOptionPane.OK_OPTION);
			JOptionPane done = dialog();
			assertEquals("La sélection \"Saga\" a été créée.", message(done));
			answer(done, JOptionPane.OK_OPTION);
		}
		String groups = read(new File(ws, "groups.xml"));
		// split with limit -1 keeps empty trailing parts, so the number of parts minus one counts
		// the occurrences.
		assertEquals(1, groups.split("<name>Saga</name>", -1).length - 1);
		assertTrue(groups.replaceAll("\\s", "").contains("<selectionenabled=\"yes\"><name>Saga</name><movie>Alien(1979)</movie></selection>"));
		assertTrue(groups.contains("<name>Favoris</name>"));
	}

	@Test
	public void theGradientBackgroundPaintsWithoutFanartNorWorkspaceBackground() throws Exception {
		ws = workspace();
		// With the workspace background removed and no fanart shown, only the gradient panel's own
		// background remains.
		new File(ws, "interface/background.jpg").delete();
		open("null");
		InterfaceTable.GradientPanel panel = edt(() -> find(view, InterfaceTable.GradientPanel.class, c -> true));
		BufferedImage image = edt(() -> {
			BufferedImage painted = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = painted.createGraphics();
			// Paints into an off-screen image so that one pixel can be read without capturing the
			// screen.
			panel.paintComponent(g);
			g.dispose();
			return painted;
		});
		// the bundled /background_silver.png is plain grey 192
		assertEquals(0xC0C0C0, image.getRGB(10, 10) & 0xFFFFFF);
	}

	/** Export list, with that export option, to the file chosen. */
	private void export(String option, File target) throws Exception {
		// Option_export picks the kind of export: 0 is the xls file alone, while 1 and 2 write an
		// app folder.
		settings("Option_export", option);
		click(button(view, "Exporter la liste"));
		choose(target);
	}

	@Test
	public void exportWritesTheWorkbookWithLinksRuntimesAndDates() throws Exception {
		ws = workspace();
		// An empty id must leave the title of Aliens without a link.
		replaceIn(new File(ws, "data/Aliens (1986).mkv/data.xml"), "<id>679</id>", "<id></id>");
		open("null");
		File xls = new File(tmp.newFolder("out"), "liste.xls");
		// The name is chosen without an extension, and the workbook is read back as liste.xls.
		export("0", new File(xls.getParentFile(), "liste"));
		answer(dialog(), JOptionPane.OK_OPTION);

		try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(xls))) {
			HSSFSheet movies = wb.getSheet("films");
			assertEquals("Titre", movies.getRow(0).getCell(3).getStringCellValue());
			assertEquals("Alien", movies.getRow(1).getCell(3).getStringCellValue());
			assertEquals("http://www.themoviedb.org/movie/348?language=fr", movies.getRow(1).getCell(3).getHyperlink().getAddress());
			assertNull("no link without id", movies.getRow(2).getCell(3).getHyperlink());
			// 117 minutes is stored as a fraction of a day, 117/1440, with the h:mm format, so the
			// cell reads 1:57.
			assertEquals(117.0 / 1440, movies.getRow(1).getCell(6).getNumericCellValue(), 1e-9);
			assertEquals("h:mm", movies.getRow(1).getCell(6).getCellStyle().getDataFormatString());
			assertEquals(Cell.CELL_TYPE_NUMERIC, movies.getRow(1).getCell(17).getCellType());
			// The date column is a numeric cell read back as a date, not text.
			assertEquals(new java.text.SimpleDateFormat("dd/MM/yyyy").parse("12/03/2015"), movies.getRow(1).getCell(17).getDateCellValue());
			HSSFSheet series = wb.getSheet("séries");
			assertEquals("Firefly", series.getRow(1).getCell(3).getStringCellValue());
			// The series link carries the series id.
			assertTrue(series.getRow(1).getCell(3).getHyperlink().getAddress().contains("id=78874"));
		}
	}

	@Test
	public void exportOption1LeavesTheSeriesOutOfTheAppFolder() throws Exception {
		open();
		File app = new File(tmp.newFolder("out"), "liste");
		// Option 1 writes the posters and liste.txt but no series folder.
		export("1", app);
		answer(dialog(), JOptionPane.OK_OPTION);
		assertTrue(new File(app, "Alien (1979).jpg").exists());
		assertTrue(new File(app, "liste.txt").exists());
		assertFalse(new File(app, "Firefly (2002)").exists());

		// a record of the posters that cannot be written is told, and the splash goes
		new File(app, "lastModif.properties").delete();
		// A non-empty folder in place of the file makes opening it for writing fail with
		// FileNotFoundException.
		new File(app, "lastModif.properties/keep").mkdirs();
		export("1", app);
		JOptionPane error = dialog();
		assertTrue(message(error).startsWith("Error folder app : FileNotFoundException"));
		assertFalse(InterfaceTable.splash.isVisible());
		answer(error, JOptionPane.OK_OPTION);
	}

	@Test
	public void exportForTheAppWritesTheFolderThenOnlyTheChanges() throws Exception {
		ws = workspace();
		// Runtime 98 must come back in liste.txt as plain minutes.
		replaceIn(new File(ws, "data/Alien (1979)/data.xml"), "<runtime>117</runtime>", "<runtime>98</runtime>");
		// fanart_yadis 1 makes the export add a -fanart.jpg copy for each movie.
		settings("fanart_yadis", "1");
		open("null");
		File out = tmp.newFolder("out");
		File app = new File(out, "liste");
		export("2", app);
		JOptionPane done = dialog();
		assertEquals("Export terminé : " + app, message(done));
		answer(done, JOptionPane.OK_OPTION);

		String txt = read(new File(app, "liste.txt"));
		assertTrue("the runtime comes back as minutes", txt.contains(";Alien;1979;") && txt.contains(";98;"));
		assertTrue(new File(app, "Alien (1979).jpg").exists());
		assertTrue(new File(app, "Alien (1979)-fanart.jpg").exists());
		assertTrue(new File(app, "Firefly (2002)/data.xml").exists());
		assertTrue(new File(app, "Firefly (2002)/banner.jpg").exists());
		assertTrue(new File(app, "groups.xml").exists());
		Properties lastModif = new Properties();
		try (FileInputStream in = new FileInputStream(new File(app, "lastModif.properties"))) {
			lastModif.load(in);
		}
		// Each movie folder name maps to the modification time of its source poster, in
		// milliseconds.
		assertEquals(String.valueOf(new File(ws, "data/Alien (1979)/poster.jpg").lastModified()), lastModif.getProperty("Alien (1979)"));

		// second export: the unchanged poster is kept as it is, the vanished movie is deleted
		File poster = new File(app, "Alien (1979).jpg");
		long written = poster.lastModified();
		// A jpg that belongs to no movie must also be removed by the next export.
		write(new File(app, "marker.jpg"), "not a poster");
		deleteTree(new File(ws, "data/Aliens (1986).mkv"));
		click(refreshButton());
		waitFor("the refreshed list", () -> table(true).getRowCount() == 1);
		export("2", app);
		answer(dialog(), JOptionPane.OK_OPTION);
		assertEquals(written, poster.lastModified());
		assertFalse(new File(app, "Aliens (1986).mkv.jpg").exists());
		assertFalse(new File(app, "marker.jpg").exists());
	}
}
