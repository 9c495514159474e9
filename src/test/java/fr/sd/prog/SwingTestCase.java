package fr.sd.prog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

/**
 * Base of the Swing tests: a fresh settings file in the working directory (target/test-run),
 * copies of the sample workspace and indexer folder, and ways to find windows and answer dialogs
 * the way a user would.
 */
public abstract class SwingTestCase {

	/**
	 * Relative, so it lives in the working directory.
	 */
	protected static final File SETTINGS = new File("YadisGet.properties");

	/** Where the recorder writes the files that the desktop was asked to open, one a line. */
	protected static final File OPENED = new File(System.getenv("XDG_CONFIG_HOME"), "../opened.log");

	/** The exceptions that no code caught, on the event thread or another: they fail the test. */
	private static final List<Throwable> UNCAUGHT = new CopyOnWriteArrayList<>();

	static {
		// Exceptions on the event thread also land here; the list is copy-on-write since any
		// thread adds while the test thread reads.
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
			e.printStackTrace();
			UNCAUGHT.add(e);
		});
		// The desktop (GIO) opens every file and folder with a recorder set as default application
		try {
			// XDG_CONFIG_HOME and XDG_DATA_HOME must be set; new File(null) throws and the class
			// fails to load.
			new File(System.getenv("XDG_CONFIG_HOME")).mkdirs();
			new File(System.getenv("XDG_DATA_HOME"), "applications").mkdirs();
			File recorder = new File(System.getenv("XDG_CONFIG_HOME"), "../recorder.sh");
			// One line per call; openedByDesktop relies on the newline that echo adds.
			write(recorder, "#!/bin/sh\necho \"$@\" >> '" + OPENED.getAbsolutePath() + "'\n");
			recorder.setExecutable(true);
			// Plain files, folders, .mkv videos and .chm help files.
			String types = "application/octet-stream;inode/directory;video/x-matroska;application/vnd.ms-htmlhelp;";
			entry("recorder.desktop", recorder, "%f", types);
			// and every web address, as given
			String schemes = "x-scheme-handler/http;x-scheme-handler/https;";
			entry("recorder-url.desktop", recorder, "%u", schemes);
			// "a;b;" becomes "a=recorder.desktop\nb=recorder.desktop\n", one default per type.
			write(new File(System.getenv("XDG_CONFIG_HOME"), "mimeapps.list"), "[Default Applications]\n" + types.replace(";", "=recorder.desktop\n")
					+ schemes.replace(";", "=recorder-url.desktop\n"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A desktop entry that runs the recorder for those types. */
	private static void entry(String name, File recorder, String argument, String types) throws IOException {
		// %f passes a local file path, %u the URL as given; the path is quoted because it may hold
		// spaces.
		write(new File(System.getenv("XDG_DATA_HOME"), "applications/" + name), "[Desktop Entry]\nType=Application\nName=Recorder\nExec='"
				+ recorder.getAbsolutePath() + "' " + argument + "\nMimeType=" + types + "\n");
	}

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void freshSettings() throws Exception {
		// Cleared before closeWindows, whose assertion would otherwise fail this test for the
		// previous one.
		UNCAUGHT.clear();
		closeWindows();
		// Each test starts without settings or a desktop log.
		SETTINGS.delete();
		OPENED.delete();
	}

	/** Waits until the desktop was asked to open file. */
	protected static void openedByDesktop(File file) throws Exception {
		// The trailing newline anchors the match, so a path that only starts with file does not
		// count.
		waitFor("the desktop to open " + file, () -> OPENED.exists() && read(OPENED).contains(file.getAbsolutePath() + "\n"));
	}

	@After
	public void closeWindows() throws Exception {
		// Checked before disposing; runs after every test and when a test closes windows itself.
		assertEquals("uncaught exceptions", new ArrayList<Throwable>(), UNCAUGHT);
		edt(() -> {
			for (Window window : Window.getWindows())
				window.dispose();
		});
	}

	/** Writes the settings file, defaults first, then the given key/value pairs. */
	protected static void settings(String... keyValues) throws IOException {
		Property.load();
		// Pairs of key and value; an odd count throws on the last key.
		for (int i = 0; i < keyValues.length; i += 2)
			Property.store(keyValues[i], keyValues[i + 1]);
	}

	protected static Properties readSettings() throws IOException {
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream(SETTINGS)) {
			prop.load(in);
		}
		return prop;
	}

	/** A copy of the sample workspace, with @WS@ replaced by its absolute path. */
	protected File workspace() throws Exception {
		File ws = tmp.newFolder("ws");
		copyResource("/workspace", ws);
		try (Stream<Path> files = Files.walk(ws.toPath())) {
			// Path.endsWith matches the whole last name, so only files named data.xml are
			// rewritten.
			for (Path p : (Iterable<Path>) files.filter(f -> f.endsWith("data.xml"))::iterator) {
				String xml = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
				// "&" is escaped since the path goes into XML.
				Files.write(p, xml.replace("@WS@", ws.getAbsolutePath().replace("&", "&amp;")).getBytes(StandardCharsets.UTF_8));
			}
		}
		return ws;
	}

	/** A copy of the stand-in indexer folder (stubs/indexer) with the sample template. */
	protected File indexer() throws Exception {
		File indexer = tmp.newFolder("indexer");
		// The stubs.dir system property must be set.
		copy(new File(System.getProperty("stubs.dir"), "indexer").toPath(), indexer);
		new File(indexer, "yaDIS.exe").setExecutable(true);
		copyResource("/templates", new File(indexer, "templates"));
		return indexer;
	}

	private static void copyResource(String name, File target) throws Exception {
		copy(Paths.get(SwingTestCase.class.getResource(name).toURI()), target);
	}

	private static void copy(Path source, File target) throws IOException {
		try (Stream<Path> files = Files.walk(source)) {
			for (Path p : (Iterable<Path>) files::iterator) {
				// Resolved by string, as a Path from a jar file system cannot be resolved against
				// a default one. The walk gives a folder before its contents, so folders exist
				// before their files are copied.
				Path to = target.toPath().resolve(source.relativize(p).toString());
				if (Files.isDirectory(p))
					Files.createDirectories(to);
				else
					Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	protected static void write(File file, String text) throws IOException {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.getBytes(StandardCharsets.UTF_8));
		}
	}

	protected static void deleteTree(File file) {
		// null for a plain file, which is then deleted alone.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		file.delete();
	}

	protected static String read(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}

	// ----- event thread -----

	protected static void edt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	protected static <T> T edt(Callable<T> c) throws Exception {
		// The lists carry the result and any exception out of the Runnable.
		List<T> result = new ArrayList<>();
		List<Exception> error = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(c.call());
			} catch (Exception e) {
				error.add(e);
			}
		});
		// Rethrown on the calling thread, so the test fails there.
		if (!error.isEmpty())
			throw error.get(0);
		// A null result is stored too, so get(0) gives it back.
		return result.get(0);
	}

	/** Clicks without waiting, since the click may open a modal dialog. */
	protected static void click(AbstractButton button) {
		// invokeAndWait would block until the modal dialog closes.
		SwingUtilities.invokeLater(button::doClick);
	}

	/** Polls until the call gives something other than null or false, for 15 s at most. */
	protected static <T> T waitFor(String what, Callable<T> c) throws Exception {
		// 15000 ms at 50 ms a poll, about 300 polls.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Each poll runs on the event thread.
			T value = edt(c);
			if (value != null && !Boolean.FALSE.equals(value))
				return value;
			Thread.sleep(50);
		}
		fail("waited in vain for " + what);
		// Never reached, since fail throws.
		return null;
	}

	/** Lets the pending events run. */
	protected static void settle() throws Exception {
		// Then an empty task: it returns only after the events queued before it have run.
		Thread.sleep(200);
		edt(() -> { });
	}

	// ----- components -----

	@SuppressWarnings("unchecked")
	protected static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = new ArrayList<>();
		// Depth-first, a parent before its children.
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && test.test((T) c))
				found.add((T) c);
			if (c instanceof Container)
				found.addAll(findAll((Container) c, type, test));
		}
		return found;
	}

	protected static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
		List<T> found = findAll(root, type, test);
		return found.isEmpty() ? null : found.get(0);
	}

	protected static AbstractButton button(Container root, String text) throws Exception {
		// Waits until a button with that exact text exists.
		return waitFor("button " + text, () -> find(root, AbstractButton.class, b -> text.equals(b.getText())));
	}

	protected static JFrame frame(String what, Predicate<JFrame> test) throws Exception {
		return waitFor(what, () -> {
			// Only showing frames; the first match in Window.getWindows order wins.
			for (Window w : Window.getWindows())
				if (w instanceof JFrame && w.isShowing() && test.test((JFrame) w))
					return (JFrame) w;
			return null;
		});
	}

	protected static JFrame launcher() throws Exception {
		return frame("the launcher", f -> f instanceof MainClass);
	}

	/** The option pane of the showing dialog that has not been answered yet. */
	protected static JOptionPane dialog() throws Exception {
		return waitFor("a dialog", () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing()) {
					// A pane still holding UNINITIALIZED_VALUE is unanswered; an answered one may
					// still be showing while it closes.
					JOptionPane pane = find((JDialog) w, JOptionPane.class, p -> p.getValue() == JOptionPane.UNINITIALIZED_VALUE);
					if (pane != null)
						return pane;
				}
			return null;
		});
	}

	protected static String message(JOptionPane pane) {
		return String.valueOf(pane.getMessage());
	}

	protected static void answer(JOptionPane pane, Object value) throws Exception {
		edt(() -> pane.setValue(value));
	}

	protected static void answerInput(JOptionPane pane, Object input) throws Exception {
		edt(() -> {
			// The input first, as setting the value closes the dialog, and the caller reads the
			// input after that.
			pane.setInputValue(input);
			pane.setValue(JOptionPane.OK_OPTION);
		});
	}

	/** The showing dialog that holds a component of that type. */
	protected static JDialog dialogWith(Class<? extends Component> type) throws Exception {
		return waitFor("a dialog with " + type.getSimpleName(), () -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing() && find((JDialog) w, type, c -> true) != null)
					return (JDialog) w;
			return null;
		});
	}

	/** Chooses file in the showing file chooser, then waits for its dialog to close. */
	protected static void choose(File file) throws Exception {
		JDialog dialog = dialogWith(JFileChooser.class);
		JFileChooser chooser = find(dialog, JFileChooser.class, c -> true);
		edt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// Waiting for it to close keeps later lookups from finding this chooser.
		waitFor("the chooser to close", () -> !dialog.isShowing());
	}

	/** Runs the program's start, as the command line does. */
	protected static MainClass start() throws Exception {
		// main runs on the event thread; launcher() then waits for its window.
		edt(() -> MainClass.main(new String[0]));
		return (MainClass) launcher();
	}
}
