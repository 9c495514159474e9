/*
 * Tests the launcher window of MainClass. It covers the buttons built from the settings file and
 * opening a workspace through the file chooser into one of four slots. It also covers deleting a
 * slot, switching language, the mode check box, the player-folder and help image buttons, and
 * Quit. Each test starts the program with start(), answers its dialogs with choose, dialog and
 * answer, then checks the next window and the properties written to SETTINGS. Each setting is a
 * list of four comma-separated slots; an empty slot holds the text null, and a comma inside a
 * value is stored as %2C.
 */
package fr.sd.prog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.sd.prog.ui.MyJButtonImage;
import fr.sd.prog.ui.MyJButtonText;

import java.io.File;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Properties;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.Test;

public class MainClassTest extends SwingTestCase {

	private static JFrame tableView() throws Exception {
		// The table view is known by its title alone.
		return frame("the table view", f -> "YadisGet".equals(f.getTitle()));
	}

	private static JFrame interfaceView() throws Exception {
		return frame("the interface view", f -> f.getTitle().equals(MainClass.TITLE_FRAME) && !(f instanceof MainClass));
	}

	private static MyJButtonImage imageButton(JFrame frame, String tooltipKey) {
		// Image buttons carry no text, so they are found by their tooltip, read from the bundle of
		// the current language.
		return find(frame, MyJButtonImage.class, b -> MainClass.bundle.getString(tooltipKey).equals(b.getToolTipText()));
	}

	/** The two flags, French first, in the label that holds them. */
	private static MyJButtonImage flag(JFrame frame, int index) {
		// The flags label is the one holding exactly two components with an image button first.
		JLabel flags = find(frame, JLabel.class, l -> l.getComponentCount() == 2 && l.getComponent(0) instanceof MyJButtonImage);
		return (MyJButtonImage) flags.getComponent(index);
	}

	@Test
	public void startShowsTheLaunchButtons() throws Exception {
		MainClass main = start();
		assertNotNull(button(main, "Ouvrir un workspace"));
		assertNotNull(button(main, "Quitter"));
		// With every slot null there is nothing to delete, so the button is left out.
		assertNull("no delete button without a saved location", find(main, MyJButtonText.class, b -> b.getText().equals("Supprimer un emplacement")));
		assertNotNull(find(main, JCheckBox.class, c -> c.getText().equals("Mode interface")));
		assertNotNull(imageButton(main, "str_but_dune"));
		assertNotNull(imageButton(main, "str_help"));
		assertNotNull(flag(main, 1));

		edt(main::dispose);
		// Two named slots give two location buttons and bring in the delete button.
		settings("dataName", "Films,null,Series,null");
		main = start();
		assertNotNull(button(main, "Films"));
		assertNotNull(button(main, "Series"));
		assertNotNull(button(main, "Supprimer un emplacement"));
	}

	@Test
	public void browseRefusesAFolderWithoutData() throws Exception {
		MainClass main = start();
		click(button(main, "Ouvrir un workspace"));
		// An empty folder holds no workspace data, so the launcher warns with str_message3 and
		// stays open.
		choose(tmp.newFolder("empty"));
		JOptionPane warning = dialog();
		assertEquals(MainClass.bundle.getString("str_message3"), message(warning));
		answer(warning, JOptionPane.OK_OPTION);
		settle();
		assertTrue(main.isShowing());
		// The defaults leave all four slots null and none of them was filled.
		assertEquals("no location is saved", "null,null,null,null", readSettings().getProperty("dataName"));
	}

	@Test
	public void browseSavesTheLocationWithTheIndexerBesideItAndOpensTheTable() throws Exception {
		// The first slot is taken, so the new location must land in the second one.
		settings("interfaceYadisBox", "false", "dataName", "Films,null,null,null", "dataFolder", "/films,null,null,null", "dataFolderYadis", "/yfilms,null,null,null");
		File parent = tmp.newFolder("media");
		// a comma in the name and in the folder
		File ws = new File(parent, "work,space");
		Files.move(workspace().toPath(), ws.toPath());
		// With yaDIS.exe beside the workspace folder, no indexer chooser appears and the parent
		// folder is stored as the indexer folder.
		File exe = new File(parent, "yaDIS.exe");
		exe.createNewFile();

		MainClass main = start();
		click(button(main, "Ouvrir un workspace"));
		choose(ws);
		answer(dialog(), JOptionPane.YES_OPTION);
		answerInput(dialog(), "Maison, salon");
		JFrame view = tableView();

		Properties prop = readSettings();
		// The comma typed in the name and the one in the folder path are stored as %2C, so they do
		// not split the slot list.
		assertEquals("Films,Maison%2C salon,null,null", prop.getProperty("dataName"));
		assertEquals("/films," + ws.getAbsolutePath().replace(",", "%2C") + ",null,null", prop.getProperty("dataFolder"));
		assertEquals("/yfilms," + parent.getAbsolutePath() + ",null,null", prop.getProperty("dataFolderYadis"));
		// The launcher is disposed once the table view opens.
		assertFalse(main.isDisplayable());

		// the indexer folder chosen in the table view lands in the new slot
		exe.delete();
		File indexer = indexer();
		click(button(view, "yaDIS"));
		answer(dialog(), JOptionPane.OK_OPTION);
		choose(indexer);
		// Polled, since the value may be stored after the chooser has closed.
		waitFor("the stored folder", () -> readSettings().getProperty("dataFolderYadis").equals("/yfilms," + indexer + ",null,null"));
		assertEquals("Films,Maison%2C salon,null,null", readSettings().getProperty("dataName"));

		// the saved location opens its folder again
		closeWindows();
		settings("interfaceYadisBox", "true");
		// The button text shows the name with %2C turned back into a comma.
		click(button(start(), "Maison, salon"));
		interfaceView();
		// In interface mode a workspace opens on its interface folder.
		assertEquals(new File(ws, "interface"), InterfaceYadis.currentFolder);
	}

	@Test
	public void browseAsksForTheIndexerFolderAndANameCancelStillOpens() throws Exception {
		File ws = workspace();
		File indexer = indexer();

		MainClass main = start();
		click(button(main, "Ouvrir un workspace"));
		choose(ws);
		answer(dialog(), JOptionPane.YES_OPTION);
		answerInput(dialog(), "Salon");
		// With no exe beside the workspace, the chooser asks for the indexer folder after the
		// name.
		choose(indexer);
		interfaceView();
		assertEquals(indexer.getAbsolutePath() + ",null,null,null", readSettings().getProperty("dataFolderYadis"));

		// a cancelled name saves nothing but the workspace still opens
		closeWindows();
		main = start();
		click(button(main, "Ouvrir un workspace"));
		choose(ws);
		answer(dialog(), JOptionPane.YES_OPTION);
		// Cancelling the name stores nothing new; the first slot keeps Salon from the first open.
		answer(dialog(), JOptionPane.CANCEL_OPTION);
		interfaceView();
		assertEquals("Salon,null,null,null", readSettings().getProperty("dataName"));
	}

	@Test
	public void deleteFreesTheChosenSlotAndRebuildsTheWindow() throws Exception {
		settings("dataName", "A,B,null,null", "dataFolder", "/a,/b,null,null", "dataFolderYadis", "/ya,/yb,null,null");
		MainClass main = start();
		click(button(main, "Supprimer un emplacement"));
		JOptionPane choice = dialog();
		// The choice lists all four slots, with null for each free one.
		assertArrayEquals(new Object[] { "A", "B", null, null }, choice.getSelectionValues());
		answerInput(choice, "A");

		// The window is rebuilt as another MainClass instance, so it is told apart from the old
		// one.
		MainClass rebuilt = (MainClass) frame("the new launcher", f -> f instanceof MainClass && f != main);
		assertNotNull(button(rebuilt, "B"));
		assertNull(find(rebuilt, MyJButtonText.class, b -> b.getText().equals("A")));
		Properties prop = readSettings();
		// The freed slot becomes null in all three lists, and the other slots keep their
		// positions.
		assertEquals("null,B,null,null", prop.getProperty("dataName"));
		assertEquals("null,/b,null,null", prop.getProperty("dataFolder"));
		assertEquals("null,/yb,null,null", prop.getProperty("dataFolderYadis"));
	}

	@Test
	public void theFlagsSwitchTheLanguage() throws Exception {
		MainClass main = start();
		// The second flag is English; the click builds a new launcher and stores lang_selected.
		click(flag(main, 1));
		MainClass english = (MainClass) frame("the English launcher", f -> f instanceof MainClass && f != main);
		assertNotNull(button(english, "Open a workspace"));
		assertEquals("en", readSettings().getProperty("lang_selected"));

		click(flag(english, 0));
		// Both earlier launchers are excluded, since each switch builds another one.
		MainClass french = (MainClass) frame("the French launcher", f -> f instanceof MainClass && f != english && f != main);
		assertNotNull(button(french, "Ouvrir un workspace"));
		assertEquals("fr", readSettings().getProperty("lang_selected"));
	}

	@Test
	public void theModeCheckBoxIsStoredAndUsedByTheNextOpen() throws Exception {
		File ws = workspace();
		settings("dataName", "Films,null,null,null", "dataFolder", ws + ",null,null,null");
		MainClass main = start();
		JCheckBox mode = find(main, JCheckBox.class, c -> true);
		// With the defaults written by settings, the box starts checked.
		assertTrue(mode.isSelected());
		click(mode);
		// Unchecking changes the text and stores false at once, and the next open then uses the
		// table view.
		waitFor("the table mode text", () -> mode.getText().equals("Mode tableau"));
		assertEquals("false", readSettings().getProperty("interfaceYadisBox"));
		click(button(main, "Films"));
		tableView();
	}

	@Test
	public void thePlayerFolderButtonOpensTheInterfaceOnThatFolder() throws Exception {
		File ws = workspace();
		MainClass main = start();
		click(imageButton(main, "str_but_dune"));
		choose(new File(ws, "interface"));
		JFrame view = interfaceView();
		assertNotNull(view);
		// The chosen folder is stored as lastfolderDune.
		assertEquals(new File(ws, "interface").getAbsolutePath(), readSettings().getProperty("lastfolderDune"));
		// on a player folder, storage paths are taken as they are
		assertEquals(new File(ws, "media/Movies/Alien (1979)"), InterfaceYadis.getConvertPath(new File(ws, "interface"), "storage_name:" + ws + "/media/Movies/Alien (1979)", true));
	}

	@Test
	public void helpHandsTheHelpFileOfTheLanguageToTheDesktop() throws Exception {
		byte[] expected = Files.readAllBytes(new File(MainClass.class.getResource("/YadisGet-en.chm").toURI()).toPath());
		settings("lang_selected", "en");
		MainClass main = start();
		click(imageButton(main, "str_help"));
		// The desktop receives a copy of the resource, whose path is the line the recorder wrote.
		waitFor("the help file", () -> OPENED.exists());
		File copy = new File(read(OPENED).trim());
		// Only the prefix of the name is checked, so any suffix on the copy is accepted.
		assertTrue(copy.getName().startsWith("YadisGet-en"));
		assertArrayEquals(expected, Files.readAllBytes(copy.toPath()));
	}

	@Test
	public void exitEndsTheProgram() throws Exception {
		MainClass main = start();
		AbstractButton exit = button(main, "Quitter");
		assertEquals(0, exitStatusOf(exit::doClick));
	}

	/** Status passed to System.exit by the action, caught before the JVM stops. */
	@SuppressWarnings("removal")
	static int exitStatusOf(ThrowingRunnable action) throws Exception {
		// A one-element array, so the anonymous manager can write the code.
		final int[] status = { -1 };
		SecurityManager previous = System.getSecurityManager();
		// The replacement allows every permission but turns System.exit into a SecurityException
		// after recording the code, so the JVM keeps running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			// The action runs on the event thread, where the exception from checkExit is caught
			// and dropped.
			edt(() -> {
				try {
					action.run();
				} catch (Exception e) {
					// SecurityException thrown by checkExit
				}
			});
		} finally {
			// The previous manager comes back even when the action fails.
			System.setSecurityManager(previous);
		}
		// -1 means the action never called System.exit.
		return status[0];
	}

	/**
	 * Lets a method reference such as exit::doClick be passed in even when its action throws
	 * checked exceptions.
	 */
	interface ThrowingRunnable {
		void run() throws Exception;
	}
}
