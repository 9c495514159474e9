/*
 * Displays a folder tree of menu settings as a full-screen grid of buttons over a background
 * image, and lets the user browse it or open media files from it. Each folder change creates a
 * FolderLoader: it reads the folder's DuneFolder settings and builds the butWalls grid off the
 * event thread, then its done() lays the grid out. calcul scales the folder's content box from
 * 1920x1080 coordinates into a centered 16:9 area, and refreshButton shows one window of row*col
 * buttons that always contains the focused index `position`. Buttons, arrow keys and the mouse
 * wheel move `position` or open items. Escape and right or middle clicks call backInterface, which
 * pops the two parallel stacks parentFolderArray and position_mem. While the glass panel is
 * visible, input and relayout are held back until a load finishes.
 */
package fr.sd.prog;

import fr.sd.prog.ui.ChooserImagePreview;
import fr.sd.prog.ui.MyJButtonInterface;
import fr.sd.prog.ui.MyJPanelBackground;
import fr.sd.prog.ui.ProgressCircle;
import fr.sd.prog.util.FileFilterExt;
import fr.sd.prog.util.FileInfo;
import fr.sd.prog.util.UtilImage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.regex.Matcher;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;

public class InterfaceYadis {

	/**
	 * Undecorated and maximized; its content pane is replaced by the layered pane lp.
	 */
	public JFrame frameInterface = new JFrame();
	public MyJPanelBackground panel_background = new MyJPanelBackground();
	/**
	 * Top layer, static so that disableAllComponents can compare names with it. While it is
	 * visible, button and key handlers ignore input and resizes skip relayout. It also carries the
	 * progress circle.
	 */
	private static JPanel panelGlass = new JPanel();

	private JPanel panelContent = new JPanel();
	private JLayeredPane lp = new JLayeredPane();
	/**
	 * One button per item in reading order; rows = ceil(items / col), so cells after the last item
	 * in the final row stay null.
	 */
	private MyJButtonInterface[][] butWalls;
	private int frameWidth;
	private int frameHeight;
	/**
	 * Four values x, y, width, height in 1920x1080 coordinates; calcul turns them into the
	 * content_box_* pixel bounds.
	 */
	private int[] content_box;
	private int content_box_x, content_box_y, content_box_w, content_box_h;
	private int bg_x, bg_y, bg_w, bg_h;
	/**
	 * position is the flat index of the focused item; position_max is the item count minus one,
	 * and -1 when a folder has no items.
	 */
	private int position, position_max;
	/**
	 * Stack kept in step with parentFolderArray: both are pushed when a folder is entered and
	 * popped together in backInterface.
	 */
	private ArrayList<Integer> position_mem = new ArrayList<Integer>();
	private List<FileInfo> dirs;
	private int col, row;
	protected static File currentFolder;
	/**
	 * FolderLoader only starts its work while this is false; every code path shown sets it to
	 * false before creating a loader.
	 */
	private boolean arrow_left_right;
	private ArrayList<String> parentFolderArray = new ArrayList<String>();
	/**
	 * First and last flat index of the visible window; with col 4 and row 2 starting at grid row
	 * 1, these are 4 and 11.
	 */
	private int gridMini, gridMaxi;
	private String itemCaption;
	/**
	 * Value read once from the root interface folder, used for any folder whose own value is
	 * empty.
	 */
	private String AllChildrenPaintIconSelectionBox;	
	/**
	 * Set true once refreshButton has finished a layout; the mouse wheel does nothing while it is
	 * false.
	 */
	public static boolean goForShowButton;
	/**
	 * First grid row shown in the window; reset to 0 by each new FolderLoader.
	 */
	private int start_grid_pos_row;
	private String repInterface;
	/**
	 * Single-shot timer reused across layouts; restarting it means quick successive relayouts give
	 * one delayed repaint.
	 */
	private Timer timerMouseWheel;
	private ProgressCircle progressBar;
	private DuneFolder duneFolder;
	private MyJPanelBackground panelImageIcon;
	private Properties prop;
	/**
	 * Read by the static getConvertPath when looking up data files; it is empty when onDune is
	 * true.
	 */
	private static String repData;
	private static ResourceBundle bundle;
	private static boolean onDune;
	
	protected String templateName;
	protected static final String PLAY = "Play";
	protected static final String BROWSE = "browse";


	/**
	 * With onDuneTF true, targetPath is the interface folder itself and no data folder is used;
	 * otherwise "interface" and "data" are subfolders of targetPath. The layers are built first.
	 * The root DuneFolder then supplies the fallback selection-box value and the first content
	 * box, so calcul has bounds before any folder is loaded.
	 */
	public InterfaceYadis(String targetPath, boolean onDuneTF) {

		bundle = MainClass.bundle;
		prop = Property.load();
		templateName = prop.getProperty("template_name", "Origin");	
		if(onDuneTF) {
			repInterface = targetPath;
			repData = "";
		}
		else {
			repInterface = targetPath+File.separator+"interface";
			repData = targetPath+File.separator+"data";
		}
		onDune = onDuneTF;
		
		panel_background.setLayout(null);
		panel_background.setFocusable(true);
		panel_background.setOpaque(false);
		
		panelContent.setLayout(null);
		panelContent.setOpaque(false);
		
		panelGlass.setLayout(new BorderLayout());
		panelGlass.setFocusable(true);
		panelGlass.setOpaque(false);
		// The empty listeners make the glass panel take mouse events for itself while it is
		// visible, so clicks and wheel turns do not reach the layers below.
		panelGlass.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent mouseEvent) {
			}

		});
		panelGlass.addMouseMotionListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent mouseEvent) {
			}
		});
		panelGlass.addMouseWheelListener(new MouseWheelListener() {
			public void mouseWheelMoved(MouseWheelEvent e) {
			}
		});
		progressBar = new ProgressCircle();
		progressBar.setIndeterminate(true);
		progressBar.setStringPainted(false);
		panelGlass.add(progressBar, BorderLayout.CENTER);
		progressBar.setVisible(false);

		panelGlass.setVisible(true);
		lp.setOpaque(false);
		// Higher layer numbers paint on top: background 0, buttons 1, glass 2.
		lp.add(panel_background, new Integer(0));
		lp.add(panelContent, new Integer(1));
		lp.add(panelGlass, new Integer(2));

		// Each wheel notch moves the window by one grid row. Example with col 4, row 2, window
		// 0..7 and position_max 12: a turn down sets position 8, and refreshButton then shifts the
		// window to items 4..11 with 8 focused. A turn up sets gridMini - 1, clamped to 0.
		lp.addMouseWheelListener(new MouseWheelListener() {

			@Override
			public void mouseWheelMoved(MouseWheelEvent e) {
				if(goForShowButton) {
					int notches = e.getWheelRotation();
					if (notches > 0) {
						if(gridMaxi < position_max) {
							if(gridMaxi+1 < position_max)
								position = gridMaxi + 1;
							else
								position = position_max;
							refreshButton(false);	
						}
					} else if (notches < 0) {
						if(gridMini > 0) {
							if(gridMini-1 > 0)
								position = gridMini -1; 
							else
								position = 0;
							refreshButton(false);
						}
					}
				}
			}
		});

		// WHEN_IN_FOCUSED_WINDOW makes Escape and F11 work whichever button has focus.
		InputMap im = panel_background.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Escape");
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), "F11");
		ActionMap am = panel_background.getActionMap();
		am.put("Escape", new KeyAction("Escape"));
		am.put("F11", new KeyAction("F11"));
		

		// Buttons get the same listener in doInBackground, so a right or middle release anywhere
		// goes back.
		lp.addMouseListener(backClic);
		panel_background.addMouseListener(backClic);
		panelContent.addMouseListener(backClic);

		
		
		frameInterface.setIconImage(Toolkit.getDefaultToolkit().getImage(MainClass.FAVICON));
		frameInterface.setTitle(MainClass.TITLE_FRAME);
		frameInterface.setUndecorated(true);
		frameInterface.setExtendedState(Frame.MAXIMIZED_BOTH);
		frameInterface.setPreferredSize(new Dimension(800, 450));
		frameInterface.setMinimumSize(new Dimension(320, 180));
		frameInterface.setBackground(Color.BLACK);
		frameInterface.getContentPane().setBackground(Color.BLACK);
		frameInterface.setContentPane(lp);
		frameInterface.setResizable(true);
		frameInterface.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// During a load the glass is visible and the resize is skipped, because done()
		// recalculates and lays out anyway.
		frameInterface.addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				if (!panelGlass.isVisible()) {
					calcul();
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							refreshButton(true);
							lp.repaint();
						}
					});
				}
			}
		});

		// Only the root's content box is used here; each FolderLoader replaces duneFolder and
		// content_box with the loaded folder's values.
		duneFolder = new DuneFolder(repInterface);
		AllChildrenPaintIconSelectionBox = duneFolder.getAllChildrenPaintIconSelectionBox(); 
		content_box = duneFolder.getContentBox();

		calcul();
		frameInterface.setVisible(true);
		// The first FolderLoader shows the glass panel again as soon as it starts.
		panelGlass.setVisible(false);
		// Position 0 focuses the first item of the root folder.
		new FolderLoader(new File(repInterface), 0);

	}

	/**
	 * Reloads the current folder so changed settings or images are read again; focus goes back to
	 * the first item.
	 */
	public void refresh() {
		new FolderLoader(currentFolder, 0);
	}

	/**
	 * Only stores the chosen directory under "duneInterfaceLocation"; the dialog opens at the last
	 * stored value, or "." when none is stored.
	 */
	protected void selectPathDune() {
		prop = Property.load();
		String lastfolder = prop.getProperty("duneInterfaceLocation", ".");

		final JFileChooser chooser = new JFileChooser();
		chooser.setApproveButtonText(bundle.getString("select"));
		chooser.setCurrentDirectory(new File(lastfolder));
		chooser.setDialogTitle(bundle.getString("dune_interface_location"));
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		int result = chooser.showOpenDialog(frameInterface);
		if (result == JFileChooser.APPROVE_OPTION) { 
			String fileSelectedPath = chooser.getSelectedFile().getAbsolutePath();
			Property.store("duneInterfaceLocation", fileSelectedPath);
		}

	}

	/**
	 * Copies the chosen image into the current folder as background.jpg, then reloads so that
	 * folder's background setting is resolved again. The chosen path is remembered under
	 * "lastFolderBackground".
	 */
	protected void selectBackground() {
		prop = Property.load();
		String lastfolder = prop.getProperty("lastFolderBackground", ".");

		final JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(new File(lastfolder));
		chooser.setDialogTitle(bundle.getString("select_image"));
		final FileFilterExt fileFilter = new FileFilterExt();
		fileFilter.imageExt();
		chooser.setFileFilter(fileFilter);
		final ChooserImagePreview preview = new ChooserImagePreview();
		chooser.setAccessory(preview);
		chooser.addPropertyChangeListener(preview);

		int result = chooser.showOpenDialog(frameInterface);
		if (result == JFileChooser.APPROVE_OPTION) { 
			String fileSelectedPath = chooser.getSelectedFile().getAbsolutePath();
			Property.store("lastFolderBackground", fileSelectedPath);

			File output = new File(currentFolder, "background.jpg");
			UtilImage.copyImageBackgroundFile(chooser.getSelectedFile(), output);
			refresh();
		}

	}

	/**
	 * Copies the chosen image into the current folder as icon.png, shows it in panelImageIcon
	 * using the folder's icon path, then reloads.
	 */
	protected void selectIcon() {
		prop = Property.load();
		String lastfolder = prop.getProperty("lastFolderIcon", ".");

		final JFileChooser chooser = new JFileChooser();
		chooser.setCurrentDirectory(new File(lastfolder));
		chooser.setDialogTitle(bundle.getString("select_image"));
		final FileFilterExt fileFilter = new FileFilterExt();
		fileFilter.imageExt();
		chooser.setFileFilter(fileFilter);
		final ChooserImagePreview preview = new ChooserImagePreview();
		chooser.setAccessory(preview);
		chooser.addPropertyChangeListener(preview);

		int result = chooser.showOpenDialog(frameInterface);
		if (result == JFileChooser.APPROVE_OPTION) { 
			String fileSelectedPath = chooser.getSelectedFile().getAbsolutePath();
			Property.store("lastFolderIcon", fileSelectedPath);

			File output = new File(currentFolder, "icon.png");
			UtilImage.copyImageFile(chooser.getSelectedFile(), output);
			panelImageIcon.setImage(currentFolder+File.separator+duneFolder.getIconPath());
			panelImageIcon.repaint();
			refresh();
		}

	}

	/**
	 * Turns a grid cell into a flat item index, row * col + column; with 4 columns, row 2 column 1
	 * gives 9.
	 */
	protected int trouvePosition(int rowConvert, int colConvert) {
		return rowConvert * col + colConvert;
	}

	/**
	 * Walks the grid cell by cell, wrapping at col, which gives row position / col and column
	 * position % col. With col 4, position 9 gives row 2, column 1.
	 */
	protected MyJButtonInterface getBut(int position) {
		int r = 0;
		int c = 0;
		for (int i = 0; i <= position - 1; i++) {
			if (c == col - 1) {
				r++;
				c = 0;
			} else
				c++;
		}
		return butWalls[r][c];
	}

	/**
	 * Disables only components that have a name, and leaves enabled any whose name equals the
	 * glass panel's name. Children of every container are still visited, named or not.
	 */
	public static void disableAllComponents(Container c) {
		Component[] comps = c.getComponents();
		for (Component comp : comps) {
			if (comp.getName() != null && !comp.getName().equals(panelGlass.getName())) {
				comp.setEnabled(false);
			}
			if (comp instanceof Container)
				disableAllComponents((Container) comp);
		}
	}

	/**
	 * Enables every component in the tree, named or not.
	 */
	public static void enableAllComponents(Container c) {
		Component[] comps = c.getComponents();
		for (Component comp : comps) {
			comp.setEnabled(true);
			if (comp instanceof Container)
				enableAllComponents((Container) comp);
		}
	}

	/**
	 * One loader is created per folder change. The constructor sets the shared state and starts
	 * the worker, doInBackground reads the folder and builds butWalls, and done() lays it out on
	 * the event thread.
	 */
	class FolderLoader extends SwingWorker<Void, Void> {

		/**
		 * pos is the flat index to focus after loading: 0 for a newly opened folder, the
		 * remembered index when going back.
		 */
		public FolderLoader(File currentF, int pos) {
			position = pos;
			currentFolder = currentF;
			itemCaption = "";
			start_grid_pos_row = 0;
			if (!arrow_left_right) {
				disableAllComponents(lp);
				panelGlass.setVisible(true);
				progressBar.setVisible(false);
				// The spinner only appears if loading takes longer than 600 ms, so quick loads do
				// not flicker. The timer checks once.
				Timer timer = new Timer(600, new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						if (!isDone()) {
							progressBar.setVisible(true);
						}
					}
				});
				timer.setRepeats(false);
				timer.start();
				// Runs doInBackground on a worker thread; done() follows on the event thread.
				execute();
			}
		}

		@Override
		public Void doInBackground() {

			// Overwrites the shared duneFolder, col, row and content_box that calcul and
			// refreshButton read later.
			duneFolder = new DuneFolder(currentFolder.getPath());

			String background = duneFolder.getBackgroundPath();

			col = duneFolder.getNumCols();
			row = duneFolder.getNumRows();
			content_box = duneFolder.getContentBox();

			String paint_icon_selection_box = duneFolder.getPaintIconSelectionBox();
			if(paint_icon_selection_box.isEmpty())
				paint_icon_selection_box = AllChildrenPaintIconSelectionBox;

			String[] item_caption = duneFolder.getItemCaption();
			String[] item_media_url = duneFolder.getItemMediaUrl();
			String[] item_icon_path = duneFolder.getItemIconPath();
			String[] item_icon_sel_path = duneFolder.getItemIconSelPath();
			float[] item_icon_scale_factor = duneFolder.getItemIconScaleFactor();
			float[] item_icon_sel_scale_factor = duneFolder.getItemIconSelScaleFactor();
			// Subfolders whose names appear in this list are left out of the grid.
			String[] system_files = duneFolder.getSystemFiles();

			// listFiles returns null if the path is not a readable directory; the grid then holds
			// only media items.
			File[] files = currentFolder.listFiles();
			// listFiles() follows no order: the sub-folders are shown sorted by name, as on the player
			if (files != null)
				Arrays.sort(files);

			dirs = new ArrayList<FileInfo>();

			if (files != null)
				for (final File file : files) {
					if (file.isDirectory()) {
						if(!Arrays.asList(system_files).contains(file.getName()))
							dirs.add(new FileInfo(file.getName(), currentFolder.getPath(), file.getAbsolutePath()));
					}
				}

			// Folders come first, then media items. Example: 3 subfolders and 2 items give
			// position_max 4.
			position_max = -1;
			if(dirs!=null)
				position_max = dirs.size()-1;
			if(item_media_url!=null)
				position_max +=item_media_url.length;

			if (dirs != null || item_media_url != null) {
				int pos_row = 0;
				int pos_col = 0;
				int item_count = 0;

				// Layout always starts from the first window of the new folder.
				gridMaxi = (row * col) - 1;
				String fileMediaUrlTemp = null;
				// Example: 5 items with col 4 give 2 rows, with cells 1..3 of the second row left
				// null. With no items the array has 0 rows.
				butWalls = new MyJButtonInterface[(int) Math.ceil((double)(position_max+1) / col)][col];
				
				for (int i = 0; i <= position_max; i++) {
					// Final copies of the cell so the listeners below can find their own button
					// and index.
					final int curRow = pos_row;
					final int curCol = pos_col;

					butWalls[pos_row][pos_col] = new MyJButtonInterface(currentFolder);
					butWalls[pos_row][pos_col].addMouseListener(backClic);

					File fileIcon = null;
					File fileIconSel = null;
					String fileMediaUrl;
					itemCaption = "";
					if (dirs != null && i < dirs.size()) {
						// Paths from the subfolder's own settings are relative to it; they are
						// stored prefixed with the subfolder name, so they become relative to
						// currentFolder.
						DuneFolder duneFolderSub = new DuneFolder(currentFolder+File.separator+dirs.get(i).getName());
						if(duneFolderSub!=null) {
							String icon_path = duneFolderSub.getIconPath();
							String icon_sel_path = duneFolderSub.getIconSelPath();
							if(!icon_path.isEmpty())
								butWalls[pos_row][pos_col].setIconPath(File.separator+dirs.get(i).getName()+File.separator+icon_path);

							if(dirs.size()<20) { //only if number of buttons < 20
								if(!icon_path.isEmpty())
									fileIcon = new File(currentFolder+File.separator+dirs.get(i).getName()+File.separator+icon_path);
								if(!icon_sel_path.isEmpty())
									fileIconSel = new File(currentFolder+File.separator+dirs.get(i).getName()+File.separator+icon_sel_path);
							}
							if(!icon_sel_path.isEmpty())
								butWalls[pos_row][pos_col].setIconSelectPath(File.separator+dirs.get(i).getName()+File.separator+icon_sel_path);
							// Scale factors and the selection-box value are set whether or not the
							// subfolder has icons.
							butWalls[pos_row][pos_col].setIconScaleFactor(duneFolderSub.getIconScaleFactor());
							butWalls[pos_row][pos_col].setIconSelScaleFactor(duneFolderSub.getIconSelScaleFactor());
							butWalls[pos_row][pos_col].setPaintIconSelectionBox(paint_icon_selection_box);
						}

					} else if(item_media_url!=null) {

						// Media items use the folder's parallel item arrays, indexed by
						// item_count, which counts only media items.
						butWalls[pos_row][pos_col].setIconScaleFactor(item_icon_scale_factor[item_count]);
						butWalls[pos_row][pos_col].setIconSelScaleFactor(item_icon_sel_scale_factor[item_count]);
						butWalls[pos_row][pos_col].setPaintIconSelectionBox(paint_icon_selection_box);
						itemCaption = item_caption[item_count];
						fileMediaUrlTemp = item_media_url[item_count];
						butWalls[pos_row][pos_col].setIconPath(item_icon_path[item_count]);
						butWalls[pos_row][pos_col].setIconSelectPath(item_icon_sel_path[item_count]);

						item_count++;
					}
					// Folders come before items, so the temporary value is still null for every
					// folder button and holds the item's own URL for media buttons.
					fileMediaUrl = fileMediaUrlTemp;
					
					// fileIcon is set only in the preload case above; otherwise the button gets
					// only a path.
					if (fileIcon != null && fileIcon.exists()) {
						BufferedImage img = UtilImage.convertFileIcon(fileIcon);
						if (img != null) {
							butWalls[pos_row][pos_col].setImageIcon(img);
						}
					}
					if (fileIconSel != null && fileIconSel.exists()) {
						BufferedImage img = UtilImage.convertFileIcon(fileIconSel);
						if (img != null) {
							butWalls[pos_row][pos_col].setIconSelect(img);
						}
					}

					// Copied into a final local so the listener can compare the caption with PLAY.
					final String itemCaption2 = itemCaption;
					
					// A click resolves what the cell stands for. A subfolder without media_url is
					// entered. A subfolder whose media_url has a non-browse action is opened as a
					// file. A browse action with "../" is resolved from the subfolder and entered.
					// A media item is played when its caption is PLAY and entered as a folder
					// otherwise.
					butWalls[pos_row][pos_col].addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							if (!panelGlass.isVisible()) {
								// true once a folder is being loaded
								boolean loading = false;
								try {
									frameInterface.setCursor(MainClass.busyCursor);
									panelGlass.setVisible(true);
									arrow_left_right = false;
									// Recomputed from the captured cell, since the shared position
									// may point elsewhere.
									position = trouvePosition(curRow, curCol);	
									if (dirs != null && position < dirs.size()) {
										DuneFolder duneFolder = new DuneFolder(dirs.get(position).getPath());
										String mediaUrl = duneFolder.getMediaUrl();
										if(!mediaUrl.isEmpty()) {
											String mediaAction = duneFolder.getMediaAction();
											if(!mediaAction.equals(BROWSE)) {
												File file = getConvertPath(currentFolder, mediaUrl, true);
												if (file.exists()) {
													playFile(file);
												}
											}
											else {
												// The relative URL is resolved from the subfolder
												// itself. Example: subfolder /i/a/b with "../c"
												// resolves to /i/a/c. currentFolder is restored if
												// the target is missing.
												if(mediaUrl.startsWith("../")) {
													File currentFolderTemp = currentFolder;
													currentFolder = new File(dirs.get(position).getPath());
													File file = getConvertPath(currentFolder, mediaUrl, true);
													if (file.exists()) {
														parentFolderArray.add(currentFolderTemp.getPath());
														// The clicked cell is remembered so backInterface
														// can refocus it.
														position_mem.add(trouvePosition(curRow, curCol));
														new FolderLoader(file, 0);
														loading = true;
													}
													else
														currentFolder = currentFolderTemp;
												}
												else {
													File file = getConvertPath(currentFolder, mediaUrl, true);
													if (file.exists()) {
														playFile(file);
													}
												}
											}
										}
										else {
											File file = new File(dirs.get(position).getPath());
											if (file.exists()) {
												parentFolderArray.add(currentFolder.getPath());
												position_mem.add(position);
												new FolderLoader(file, 0);
												loading = true;
											}
										}
									}
									else if (item_media_url!=null && position - dirs.size() < item_media_url.length && !fileMediaUrl.isEmpty()) {
										if(itemCaption2.equals(PLAY)) {
											File file = getConvertPath(currentFolder, fileMediaUrl, true);
											if (file.exists()) {
												playFile(file);
											}
										}
										else {
											File file = getConvertPath(currentFolder, fileMediaUrl, true);
											if (file.exists()) {
												parentFolderArray.add(currentFolder.getPath());
												position_mem.add(trouvePosition(curRow, curCol));
												new FolderLoader(file, 0);
												loading = true;
											}
										}
									}
								} finally {
									frameInterface.setCursor(MainClass.defaultCursor);
									// a folder being loaded keeps the glass until done() takes it away
									if (!loading)
										panelGlass.setVisible(false);
								}
							}
						}
						// Desktop.open launches the system's default application for the file; an
						// IOException is shown as a warning dialog.
						private void playFile(File file) {
							try {
								if (file != null && file.exists())
									Desktop.getDesktop().open(file);
							} catch (IOException e1) {
								e1.printStackTrace();
								JOptionPane.showMessageDialog(frameInterface, e1.getMessage(), bundle.getString("str_error"), JOptionPane.WARNING_MESSAGE);
							}
						}
					});
					// Arrow keys move focus inside butWalls and update position. The deferred
					// refreshButton(false) then scrolls the window by rows if position has left
					// it.
					butWalls[pos_row][pos_col].addKeyListener(new KeyAdapter() {
						public void keyPressed(KeyEvent e) {
							if (!panelGlass.isVisible()) {
								switch (e.getKeyCode()) {
								// At column 0 focus wraps to the last column of the previous row;
								// only the final row can be partial, so that cell always exists.
								case KeyEvent.VK_LEFT:
									if (curCol > 0) {
										butWalls[curRow][curCol - 1].requestFocus();
										position = trouvePosition(curRow, curCol - 1);
										SwingUtilities.invokeLater(new Runnable() {
											public void run() {
												refreshButton(false);
											}
										});
									} else if (curRow - 1 >= 0) {
										if (butWalls[curRow - 1] != null) {
											butWalls[curRow - 1][col - 1].requestFocus();
											position = trouvePosition(curRow - 1, col - 1);
											SwingUtilities.invokeLater(new Runnable() {
												public void run() {
													refreshButton(false);
												}
											});
										}
									}
									break;
								case KeyEvent.VK_RIGHT:
									// position < position_max stops at the last item of a partial
									// final row. From the last column, focus wraps to the first
									// cell of the next row.
									if (curCol < col - 1 && position < position_max) {
										butWalls[curRow][curCol + 1].requestFocus();
										position = trouvePosition(curRow, curCol + 1);
										SwingUtilities.invokeLater(new Runnable() {
											public void run() {
												refreshButton(false);
											}
										});
									} else if (curRow + 1 < butWalls.length) {
										if (butWalls[curRow + 1] != null) {
											butWalls[curRow + 1][0].requestFocus();
											position = trouvePosition(curRow + 1, 0);
											SwingUtilities.invokeLater(new Runnable() {
												public void run() {
													refreshButton(false);
												}
											});
										}
									}
									break;
								case KeyEvent.VK_UP:
									// The row above is always full, so the same column exists.
									if (curRow > 0) {
										butWalls[curRow - 1][curCol].requestFocus();
										position = trouvePosition(curRow - 1, curCol);
										SwingUtilities.invokeLater(new Runnable() {
											public void run() {
												refreshButton(false);
											}
										});
									}
									break;
								case KeyEvent.VK_DOWN:
									// The next row may be partial, so the column steps left until
									// the index exists. Example with col 4 and position_max 9,
									// from index 7: 11 and 10 are skipped and focus lands on 9.
									if (curRow + 1 < butWalls.length) {
										int findCol = curCol;
										position = trouvePosition(curRow + 1, findCol);
										while (position > position_max) {
											findCol--;
											position = trouvePosition(curRow + 1, findCol);
										}
										butWalls[curRow + 1][findCol].requestFocus();
										SwingUtilities.invokeLater(new Runnable() {
											public void run() {
												refreshButton(false);
											}
										});
									}
									break;
								}

							}
						}
					});

					// Same wrap rule as getBut, so cell (pos_row, pos_col) always holds item i.
					if (pos_col == col - 1) {
						pos_row++;
						pos_col = 0;
					} else
						pos_col++;
				}
			}


			// With media false, the background path is joined to the folder, or resolved upward
			// for a "../" prefix.
			final File backgroundFile = getConvertPath(currentFolder, background, false); 
			// The panels are changed on the event thread, before done() lays them out
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					// A missing file only logs; the previous background image stays.
					if(backgroundFile.exists()) {
						panel_background.setImage(backgroundFile.getPath());
					}
					else
						System.out.println("backgroundFile not exist ! --> "+backgroundFile.getPath());

					panel_background.revalidate();
					panel_background.repaint();


					// These still use the previous content box; done() runs calcul with the new
					// one and sets the bounds again.
					panelContent.setBounds(content_box_x, content_box_y, content_box_w, content_box_h);
					panel_background.setBounds(0, 0, frameWidth, frameHeight);
					panelGlass.setBounds(0, 0, frameWidth, frameHeight);
				}
			});

			return null;
		}

		/**
		 * Runs on the event thread after doInBackground, so the new col, row, content_box and
		 * butWalls are all in place. The old buttons are cleared, components are enabled and the
		 * glass is hidden before the layout with init true.
		 */
		@Override
		protected void done() {
			calcul();
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					panelContent.removeAll();
					enableAllComponents(lp);

					panelGlass.setVisible(false);
					refreshButton(true);

				}
			});
		}
	}

	/**
	 * Example: a 1280x800 frame gives a 1280x720 area at y 40. A box of 100,200,1720,600 then
	 * becomes x 66, y 173, width 1146, height 400, truncated by integer division. For a 1920x800
	 * frame the height limits instead: 1422x800 at x 249.
	 */
	private void calcul() {
		frameWidth = frameInterface.getWidth() - frameInterface.getInsets().left
				- frameInterface.getInsets().right;
		frameHeight = frameInterface.getHeight() - frameInterface.getInsets().top
				- frameInterface.getInsets().bottom;

		// Fit a 16:9 area into the frame, centered
		bg_w = frameWidth;
		bg_h = (bg_w * 9) / 16;
		if (bg_h > frameHeight) {
			bg_w = (frameHeight * 16) / 9;
			bg_h = frameHeight;
		}
		bg_x = (frameWidth - bg_w) / 2;
		bg_y = (frameHeight - bg_h) / 2;

		if (content_box != null) {
			// content_box is expressed in 1920x1080 coordinates
			content_box_x = bg_x + (content_box[0] * bg_w) / 1920;
			content_box_y = bg_y + (content_box[1] * bg_h) / 1080;
			content_box_w = (content_box[2] * bg_w) / 1920;
			content_box_h = (content_box[3] * bg_h) / 1080;

			panelContent.setBounds(content_box_x, content_box_y, content_box_w, content_box_h);
		}
		// The background and glass cover the whole frame, not only the 16:9 area.
		panel_background.setBounds(0, 0, frameWidth, frameHeight);
		panelGlass.setBounds(0, 0, frameWidth, frameHeight);
	}

	/**
	 * Lays out one window of row*col buttons starting at start_grid_pos_row, with sizes
	 * content_box / col and / row. The window moves by whole rows until it holds position. When
	 * init is false and position is already inside, only the focus moves. Nothing happens while
	 * there are no items.
	 */
	private void refreshButton(boolean init) {
		if (butWalls != null && position_max > -1) {
			goForShowButton = false;
			int widthButton = content_box_w / col;
			int heightButton = content_box_h / row;
			int but_pos_x = 0;
			int but_pos_y = 0;
			int pos_row = start_grid_pos_row;
			int pos_col = 0;
			int sizeGrid = row*col;
			gridMini = start_grid_pos_row*col;
			gridMaxi = (start_grid_pos_row*col)+(sizeGrid)-1;

			// Moving down, rows are added until the window's last index reaches position. Example:
			// col 4, row 2, window 0..7, position 8 moves the start to row 1. Moving up, rows are
			// removed until the start index is at or below position: from row 3, position 5 stops
			// at row 1.
			if (init || position < gridMini || position > gridMaxi) {
				if(position > gridMaxi) {
					while(position > (sizeGrid+(pos_row*col))-1) {
						pos_row++;
					}
				}
				if(position < gridMini) {
					while(position < (pos_row*col)) {
						pos_row--;
					}
				}
				// Tracks the flat index of each cell as it is placed, so the cell equal to
				// position receives focus.
				int focus = pos_row*col;
				int focus_row = 0;
				int focus_col = 0;

				panelContent.removeAll();
				panelContent.repaint();

				for (int i = 0; i < sizeGrid; i++) {

					// Stops at the first cell past the last item, which leaves the rest of a
					// partial window empty.
					if (trouvePosition(pos_row, pos_col) <= position_max) {

						if (focus == position) {
							focus_row = pos_row;
							focus_col = pos_col;
						}
						if (i == 0)
							start_grid_pos_row = pos_row;
						if (butWalls[pos_row][pos_col] != null) {
							butWalls[pos_row][pos_col].setBounds(but_pos_x, but_pos_y, widthButton, heightButton);

							panelContent.add(butWalls[pos_row][pos_col]);
						}

						if (pos_col == col - 1) {
							pos_row++;
							pos_col = 0;
							but_pos_x = 0;
							but_pos_y += heightButton;
						} else {
							but_pos_x += widthButton;
							pos_col++;
						}
						focus++;
					} else
						break;
				}
				// Recomputed from the row actually used, which the wheel handler and the next call
				// compare against.
				gridMini = start_grid_pos_row*col;
				gridMaxi = (start_grid_pos_row*col)+(sizeGrid)-1;

				// If no placed cell matched position, focus falls back to cell 0,0.
				butWalls[focus_row][focus_col].requestFocus();
				goForShowButton = true;
				int delay = 200; //milliseconds

				// One repaint of the content panel 200 ms after the layout.
				ActionListener taskPerformer = new ActionListener() {
					public void actionPerformed(ActionEvent evt) {
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								panelContent.repaint();
							}
						});
					}
				};

				if(timerMouseWheel==null) {
					timerMouseWheel = new Timer(delay, taskPerformer);
					timerMouseWheel.setRepeats(false);
					timerMouseWheel.start();
				}
				else {
					timerMouseWheel.restart();
				}
			}
			else {
				// Window unchanged: only focus moves and the panel repaints.
				getBut(position).requestFocus();
				goForShowButton = true;
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						panelContent.repaint();
					}
				});
			}
		}
	}
	
	/**
	 * Turns a path from folder settings into a File. A "../" prefix climbs one folder per
	 * occurrence from currentFolder. Non-media paths are joined to currentFolder. A media path
	 * starting with "storage" is cut after the first ':' when onDune is true, and otherwise looked
	 * up in the data folder. A path containing "@" becomes a double-separator network path. Any
	 * other path is cut after the first ':', and kept whole if it has no ':'. A missing file is
	 * only logged; callers check exists().
	 */
	public static File getConvertPath(File currentFolder, String path, boolean media) {
		String fileConvertedPath = currentFolder.getPath();
		if(path.startsWith("../")) {
			// Counts the "../" pieces. Example: "../../x" splits into "", "", "x", giving 2, and
			// the 6 leading characters are then removed.
			int countOccurence = path.split("\\.\\./").length -1;
			path = path.substring(3*countOccurence);
			while(countOccurence>0) {
				fileConvertedPath = fileConvertedPath.substring(0,fileConvertedPath.lastIndexOf(File.separator));
				countOccurence--;
			}
			if(fileConvertedPath.endsWith(File.separator))
				fileConvertedPath += path;
			else
				fileConvertedPath += File.separator+path;
		}
		else {
			if(media) {
				if(path.startsWith("storage")) {
					if(onDune) {
						path = path.substring(path.indexOf(":")+1);
						fileConvertedPath = path;
					}
					else {
						// In a series folder, the series name is the parent folder's name. The
						// last entry of its data file whose path contains the media file name
						// wins; with no match, the path stays the current folder.
						if(currentFolder.getPath().contains("interface"+File.separator+"01")) {
							System.out.println("SERIE");
							String serieName = currentFolder.getParentFile().getName();
							System.out.println("serieName = "+serieName);
							
							XmlData xmlData = new XmlData(repData+File.separator+serieName);
							ArrayList<SerieArray> serieArrayList = xmlData.getSerieArrayList();
							if(serieArrayList!=null) {
								Iterator<SerieArray> it = serieArrayList.iterator();
								while(it.hasNext()) {
									SerieArray serieArray = it.next();
									if(serieArray.getFile().contains(new File(path).getName()))
										fileConvertedPath = serieArray.getFile();
								}
							}
						}
						else {
							// Otherwise the data file is named after the last '/' segment of the
							// path, and its video path is used.
							String fileName = path.substring(path.lastIndexOf("/")+1, path.length());
							XmlData xmlData = new XmlData(repData+File.separator+fileName);
							fileConvertedPath = xmlData.getPathVideo();
						}
					}
				}
				else if(path.contains("@")) {
					path = path.substring(path.indexOf("@")+1);
					fileConvertedPath = File.separator+File.separator+path;
				}
				else {
					path = path.substring(path.indexOf(":")+1);
					fileConvertedPath = path;
				}
			}
			else
				fileConvertedPath += File.separator+path;
		}
		// quoteReplacement is needed because a backslash separator would otherwise be read as an
		// escape in the replacement text.
		fileConvertedPath = fileConvertedPath.contains("/") ? fileConvertedPath.replaceAll("/", Matcher.quoteReplacement(File.separator)) : fileConvertedPath;
		
		File file = new File(fileConvertedPath);
		if(!file.exists()) {
			System.out.println("error_paths.add : "+bundle.getString("str_error_file") + " : " + fileConvertedPath);
		}
		return file;
	}

	/**
	 * Bound to Escape and F11 through the panel's input map in the constructor.
	 */
	private class KeyAction extends AbstractAction {
		private String cmd;

		public KeyAction(String cmd) {
			this.cmd = cmd;
		}

		public void actionPerformed(ActionEvent e) {
			if (cmd.equalsIgnoreCase("Escape")) {
				backInterface();
			}
			if (cmd.equalsIgnoreCase("F11")) {
				// setUndecorated is only allowed while the frame is not displayable, so it is
				// disposed first and shown again after the toggle.
				frameInterface.dispose();
				if(frameInterface.isUndecorated())
					frameInterface.setUndecorated(false);
				else {
					frameInterface.setUndecorated(true);
					frameInterface.setExtendedState(Frame.MAXIMIZED_BOTH);
				}
				frameInterface.setVisible(true);
			}
		}
	}

	/**
	 * Right or middle release on a layer or any button goes back one level.
	 */
	private MouseAdapter backClic = new MouseAdapter() {

		@Override
		public void mouseReleased(MouseEvent mouseEvent) {
			if (SwingUtilities.isMiddleMouseButton(mouseEvent) || SwingUtilities.isRightMouseButton(mouseEvent)) {
				backInterface();
			}
		}
	};

	/**
	 * Pops the top of both stacks together and reloads the parent with the remembered index, so
	 * the button that was opened gets focus again. At the root it asks for confirmation instead;
	 * yes opens MainClass and disposes this frame.
	 */
	public void backInterface() {
		arrow_left_right = false;

		if (parentFolderArray.size() > 0) {
			int posParentFolder = parentFolderArray.size() - 1;
			int posCursor = position_mem.get(position_mem.size() - 1);
			String parent = parentFolderArray.get(posParentFolder);
			parentFolderArray.remove(posParentFolder);
			position_mem.remove(position_mem.size() - 1);
			new FolderLoader(new File(parent), posCursor);
		} else {
			int result = JOptionPane.showConfirmDialog(frameInterface,
					bundle.getString("str_quit_interface_confirm"),
					bundle.getString("str_exit"), JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
			if (result == JOptionPane.YES_OPTION) {
				new MainClass();
				frameInterface.dispose();
			}
		}
	}
}
