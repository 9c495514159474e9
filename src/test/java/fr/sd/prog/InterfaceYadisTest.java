/*
 * Drives the interface view through the launcher, the way a user would. Each test copies the
 * sample workspace, stores one saved slot that points at it and clicks that slot. It then steers
 * the grid of buttons with clicks, keys, mouse releases and wheel turns. The helpers share the
 * view and ws fields. They treat a screen as new once InterfaceYadis.currentFolder equals the
 * expected folder and the first visible button is none of the previous grid's buttons. Launches
 * are checked through the recorder log of SwingTestCase, and path rules through the static
 * getConvertPath.
 */
package fr.sd.prog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.sd.prog.ui.MyJButtonInterface;
import fr.sd.prog.ui.ProgressCircle;

import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import org.junit.Test;

public class InterfaceYadisTest extends SwingTestCase {

	/**
	 * Workspace copy of the running test; it must be set before open(), whose saved slot points at
	 * it.
	 */
	private File ws;
	/**
	 * Interface frame found by open(); grid, wheel and the tests all read it, so open() must come
	 * first in each test.
	 */
	private JFrame view;

	/** Opens the workspace from a saved slot in the interface mode, as MainClass does. */
	private void open() throws Exception {
		// Each setting is a list of four comma-separated slots; only the first is filled, so the
		// launcher shows a single Films button.
		settings("dataName", "Films,null,null,null", "dataFolder", ws + ",null,null,null");
		click(button(start(), "Films"));
		// The launcher is a MainClass with the same title, so it is excluded to reach the
		// interface window.
		view = frame("the interface view", f -> !(f instanceof MainClass) && f.getTitle().equals(MainClass.TITLE_FRAME));
		shown(new File(ws, "interface"), null);
	}

	/** Waits until folder is loaded and a grid other than the old one is shown. */
	private void shown(File folder, List<MyJButtonInterface> old) throws Exception {
		// A new screen is told apart by button identity rather than by count, so two screens with
		// the same number of buttons still differ; old is null for the first screen.
		waitFor("the folder " + folder, () -> folder.equals(InterfaceYadis.currentFolder) && !grid().isEmpty()
				&& (old == null || !old.contains(grid().get(0))));
	}

	/** Clicks the button at index of the grid, then waits for folder. */
	private void open(int index, File folder) throws Exception {
		// The current grid is read on the event thread before the click, so shown can reject it if
		// it is still on screen.
		List<MyJButtonInterface> old = edt(this::grid);
		click(old.get(index));
		shown(folder, old);
	}

	/** Escape, then waits for folder. */
	private void back(File folder) throws Exception {
		List<MyJButtonInterface> old = edt(this::grid);
		press(old.get(0), KeyEvent.VK_ESCAPE);
		shown(folder, old);
	}

	/** The buttons of the grid on screen, in grid order. */
	private List<MyJButtonInterface> grid() {
		// Only buttons whose parent panel is visible count, so buttons held in hidden panels are
		// skipped; the order is the depth-first order of findAll.
		return findAll(view, MyJButtonInterface.class, b -> b.getParent() != null && b.getParent().isVisible());
	}

	/** Presses key on target without waiting, since it may open a modal dialog. */
	private void press(Component target, int key) throws Exception {
		// The event carries no modifiers and no key character, so only the key code reaches the
		// key handling.
		SwingUtilities.invokeLater(() -> target.dispatchEvent(new KeyEvent(target, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, key, KeyEvent.CHAR_UNDEFINED)));
	}

	@Test
	public void openShowsTheSubFoldersInTheContentBox() throws Exception {
		ws = workspace();
		open();
		List<MyJButtonInterface> grid = edt(this::grid);
		// The interface folder holds the two sub-folders 00 and 01 that the other tests open.
		assertEquals(2, grid.size());
		// content box 160,340 1600x400 of 1920x1080, two columns
		JPanel content = (JPanel) grid.get(0).getParent();
		// Each button takes half the content width and its full height, so both sit in one row and
		// the second starts where the first ends.
		assertEquals(content.getWidth() / 2, grid.get(0).getWidth());
		assertEquals(content.getHeight(), grid.get(0).getHeight());
		assertEquals(grid.get(0).getWidth(), grid.get(1).getX());

		// the glass covers the grid while the clicked folder loads
		JPanel glass = (JPanel) find(view, ProgressCircle.class, p -> true).getParent();
		// The click and the check run in one event-thread task, so the glass is seen right after
		// doClick returns, before later events can hide it.
		assertTrue(edt(() -> {
			grid.get(0).doClick();
			return glass.isVisible();
		}));
		shown(new File(ws, "interface/00"), grid);
		// Once shown has returned, loading is over and the glass is hidden again.
		assertFalse(glass.isVisible());
	}

	@Test
	public void navigateIntoSubFoldersItemsAndBack() throws Exception {
		ws = workspace();
		open();
		File movies = new File(ws, "interface/00");
		open(0, movies);
		// sorted by name: 00, 01, 02, then the item
		assertEquals(4, edt(this::grid).size());
		// The second button leads to a folder under 00/99, so a button's target need not be a
		// child of the current folder.
		open(1, new File(ws, "interface/00/99/Aliens (1986).mkv"));

		List<MyJButtonInterface> old = edt(this::grid);
		// A release of the right button on the content pane goes back to the parent folder, like
		// Escape.
		edt(() -> view.getContentPane().dispatchEvent(new MouseEvent(view.getContentPane(), MouseEvent.MOUSE_RELEASED, 0, MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON3)));
		shown(movies, old);
		// the item placed after the three sub-folders browses to its movie sheet
		open(3, new File(ws, "interface/00/99/Alien (1979)"));

		back(movies);
		// Coming back puts the focus on the button that was opened, index 3.
		waitFor("the cursor back on the item", () -> grid().get(3).isFocusOwner());
		press(edt(this::grid).get(3), KeyEvent.VK_LEFT);
		waitFor("the cursor moved left", () -> grid().get(2).isFocusOwner());

		back(new File(ws, "interface"));
		// Escape on the top folder asks for confirmation; YES closes the view and shows the
		// launcher again.
		press(edt(this::grid).get(0), KeyEvent.VK_ESCAPE);
		answer(dialog(), JOptionPane.YES_OPTION);
		launcher();
		waitFor("the interface to close", () -> !view.isDisplayable());
	}

	/** Turns the wheel over the view by notches. */
	private void wheel(int notches) throws Exception {
		// One event is sent on the event thread with a unit scroll amount of 1 and a rotation of
		// notches; a positive count scrolls down.
		edt(() -> view.getContentPane().dispatchEvent(new MouseWheelEvent(view.getContentPane(), MouseEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, notches)));
	}

	@Test
	public void theWheelPagesThroughTheGridAfterAnArrowWithinTheScreen() throws Exception {
		ws = workspace();
		File movies = new File(ws, "interface/00/dune_folder.txt");
		// With two columns the four buttons of interface/00 no longer fit one screen; the test
		// expects pages of two.
		write(movies, read(movies).replace("num_cols=4", "num_cols=2"));
		open();
		open(0, new File(ws, "interface/00"));
		List<MyJButtonInterface> first = edt(this::grid);
		press(first.get(0), KeyEvent.VK_RIGHT);
		waitFor("the cursor moved right", () -> first.get(1).isFocusOwner());
		wheel(1);
		// One notch down shows the next page: two buttons, none of them from the first page.
		waitFor("the next page", () -> grid().size() == 2 && !first.contains(grid().get(0)));
		wheel(-1);
		// Identity is checked, so the first page's buttons must be the same instances after coming
		// back.
		waitFor("the first page", () -> grid().get(0) == first.get(0));
	}

	@Test
	public void playItemsAndFoldersHandTheirFileToTheDesktop() throws Exception {
		ws = workspace();
		open();
		open(0, new File(ws, "interface/00"));
		// folder-level play
		click(edt(this::grid).get(2));
		openedByDesktop(new File(ws, "media/Movies/Alien (1979)"));

		open(3, new File(ws, "interface/00/99/Alien (1979)"));
		// The log is emptied so the next check matches only the launch from the movie sheet.
		OPENED.delete();
		click(edt(this::grid).get(0));
		openedByDesktop(new File(ws, "media/Movies/Alien (1979)"));

		back(new File(ws, "interface/00"));
		back(new File(ws, "interface"));
		open(1, new File(ws, "interface/01"));
		open(0, new File(ws, "interface/01/Firefly (2002)"));
		File season = new File(ws, "interface/01/Firefly (2002)/S01");
		open(0, season);
		// Playing an episode hands its file over but leaves currentFolder on the season.
		click(edt(this::grid).get(1));
		openedByDesktop(new File(ws, "media/Series/Firefly (2002)/Saison 1/Firefly.S01E02.mkv"));
		assertEquals(season, InterfaceYadis.currentFolder);
	}

	@Test
	public void eachItemKeepsItsOwnCaption() throws Exception {
		ws = workspace();
		// the last item built is "Play", the first one browses
		write(new File(ws, "interface/00/00/dune_folder.txt"), "num_cols=2\nnum_rows=1\nsystem_files=*.png\n"
				+ "item.0.caption=Alien\nitem.0.media_url=../99/Alien (1979)\n"
				+ "item.1.caption=Play\nitem.1.media_url=storage_name://MEDIA/Movies/Aliens (1986).mkv\n");
		open();
		open(0, new File(ws, "interface/00"));
		open(0, new File(ws, "interface/00/00"));
		// Index 1 must play the Aliens file and index 0 must still browse, so a caption and a
		// media_url are never shared between items.
		click(edt(this::grid).get(1));
		openedByDesktop(new File(ws, "media/Movies/Aliens (1986).mkv"));
		open(0, new File(ws, "interface/00/99/Alien (1979)"));
	}

	@Test
	public void aValueMayHoldAnEqualsSignAndAnItemWithoutMediaUrlIsLeftOut() throws Exception {
		ws = workspace();
		File media = new File(ws, "media/Movies/Alien=1979.mkv");
		Files.copy(new File(ws, "media/Movies/Aliens (1986).mkv").toPath(), media.toPath());
		// item.0 has a caption but no media_url, so it gets no button; item.1's path holds an
		// equals sign that must stay part of the value.
		write(new File(ws, "interface/00/00/dune_folder.txt"), "num_cols=2\nnum_rows=1\nsystem_files=*.png\nitem.0.caption=Lost\n"
				+ "item.1.caption=Play\nitem.1.media_url=file:" + media + "\n");
		open();
		open(0, new File(ws, "interface/00"));
		open(0, new File(ws, "interface/00/00"));
		assertEquals(1, edt(this::grid).size());
		click(edt(this::grid).get(0));
		openedByDesktop(media);
	}

	@Test
	public void f11TogglesTheWindowDecoration() throws Exception {
		ws = workspace();
		open();
		assertTrue(view.isUndecorated());
		press(edt(this::grid).get(0), KeyEvent.VK_F11);
		waitFor("a decorated window", () -> !view.isUndecorated() && view.isShowing());
		// Changing the decoration makes the frame undisplayable and shows it again, which may move
		// the focus, so the second key goes to the current focus owner or else to the first
		// button.
		Component focus = edt(() -> KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner());
		press(focus != null ? focus : edt(this::grid).get(0), KeyEvent.VK_F11);
		waitFor("an undecorated window", () -> view.isUndecorated() && view.isShowing());
	}

	@Test
	public void convertPathRules() throws Exception {
		ws = workspace();
		open();
		File folder = new File(ws, "interface/00/99/Alien (1979)");
		// Relative paths resolve against the folder: ../../ from 00/99/Alien (1979) lands in 00.
		assertEquals(new File(ws, "interface/00/background.jpg"), InterfaceYadis.getConvertPath(folder, "../../background.jpg", false));
		assertEquals(new File(ws, "interface/00/99/x/icon.png"), InterfaceYadis.getConvertPath(folder, "../x/icon.png", true));
		assertEquals(new File(folder, "background.jpg"), InterfaceYadis.getConvertPath(folder, "background.jpg", false));
		assertEquals(new File(ws, "media/Movies/Aliens (1986).mkv"), InterfaceYadis.getConvertPath(folder, "storage_name://MEDIA/Movies/Aliens (1986).mkv", true));
		assertEquals(new File(ws, "media/Series/Firefly (2002)/Saison 1/Firefly.S01E01.mkv"),
				InterfaceYadis.getConvertPath(new File(ws, "interface/01/Firefly (2002)/S01"), "storage_name://MEDIA/Series/Firefly (2002)/Saison 1/Firefly.S01E01.mkv", true));
		// An smb address becomes a //server/share path with its user part dropped; a file: address
		// keeps its path.
		assertEquals(new File("//server/share/film.mkv"), InterfaceYadis.getConvertPath(folder, "smb://user@server/share/film.mkv", true));
		assertEquals(new File("/mnt/films/film.mkv"), InterfaceYadis.getConvertPath(folder, "file:/mnt/films/film.mkv", true));
	}
}
