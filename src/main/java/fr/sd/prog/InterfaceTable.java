/*
 * Builds and runs the main Swing window that lists the movies and series described by the data.xml
 * files under the workspace's data folder, shows the selected title's details and artwork, and
 * starts related actions. The constructor reads the column headers from the shared resource bundle
 * and calls yadisTable, which builds the menus and frame and then calls fillFrame. fillFrame
 * parses every entry into one of two CustomTableModel tables, reads saga groups from groups.xml
 * and ends with Affiche, which shows the film table. A click or key release in either table goes
 * through Select, which fills the right panel and sets the shared fields fileNameMovie,
 * repDataMovie, playMovie and fichierCible that the play, template, fanart and background-painting
 * code read later. refresh clears the root panel and reruns fillFrame, so panels, tables and
 * filters are rebuilt from disk each time.
 */
package fr.sd.prog;

import fr.sd.prog.ui.CustomTableModel;
import fr.sd.prog.ui.MyJButtonText;
import fr.sd.prog.ui.SplashScreenJPanel;
import fr.sd.prog.ui.jTableRender;
import fr.sd.prog.util.UtilImage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowStateListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.imageio.ImageIO;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.RowSorter;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.table.TableRowSorter;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;

public class InterfaceTable {
 
	/**
	 * View index of the table row under the mouse pointer, written by the mouse-motion listeners
	 * of both tables and set to -1 when the pointer leaves a table. It is static, so both tables
	 * and every instance share one value.
	 */
	public static int row_hover;

	/**
	 * The one window of this screen; the Back menu item disposes of it after opening MainClass
	 * again.
	 */
	private JFrame frameInterface = new JFrame();
	
	/**
	 * Both folders are derived from the workspace in the constructor. Each data subfolder holds
	 * one title's data.xml plus the poster.jpg, preview.jpg, banner.jpg and fanart.jpg looked up
	 * by Select and GradientPanel; the interface folder holds background.jpg and the 00 and 01
	 * subfolders read by the fanart click and Select.
	 */
	private File repData;
	private File repInterface;
	
    /**
     * Both scroll panes are created again by every fillFrame call, so these static fields always
     * point at the ones of the latest build.
     */
    private static JScrollPane scrollPlot;
    private static JScrollPane scrollActeurs;

    /**
     * Poster geometry, passed as the first four arguments of UtilImage.setImageView together with
     * labPoster; the series banner reuses it with y raised by 20 and a height of 0.
     */
    private int xPoster = 420;
    private int yPoster = 5;
    private int wPoster = 200;
    private int hPoster = 300;
    
    /**
     * Fanart geometry, passed to UtilImage.setImageView together with labFanart in both branches
     * of Select.
     */
    private int xFanart = 656;
    private int yFanart = 530;
    private int wFanart = 384;
    private int hFanart = 215;
    
	/**
	 * Geometry of the Films.png or Series.png picture that Affiche puts in labFilmSerie at each
	 * view switch.
	 */
	private int xSwitch = 960;
	private int ySwitch = 2;
    private int wSwitch = 180;
    private int hSwitch = 180;

    /**
     * Root panel inside the scroll pane; as a GradientPanel it repaints its background from the
     * fanart of fileNameMovie, so each pan.repaint() after a selection changes the backdrop.
     * refresh empties it with removeAll before fillFrame fills it again.
     */
    private JPanel pan = new GradientPanel();
    private JPanel pan_right;
    private JPanel pan_left;
    private JPanel pan_filter;
    private JPanel pan_boutons;
    private JPanel pan_table;
    private JPanel pan_south;
    private JPanel pan_left_north;
    
    /**
     * labPoster and labFilmSerie live as long as the frame and are added again by each build;
     * labFanart is replaced by fillFrame so its click listener is not stacked.
     */
    private JLabel labPoster = new JLabel(); 
    private JLabel labFanart = new JLabel();
    private JLabel labFilmSerie = new JLabel(); 
    
    /**
     * Which of these two panes is visible decides the current view for Affiche, Select, the filter
     * button and the fanart click; fillFrame hides both and Affiche then shows exactly one.
     */
    private JScrollPane scrollFilm;
    private JScrollPane scrollSerie;
            
    private MyJButtonText butSwitch;
    private MyJButtonText butExportList;
    private MyJButtonText butCreateSelectionSaga;
    private MyJButtonText butPlay;
    private MyJButtonText butTemplate;
    private MyJButtonText butYadis;
    private MyJButtonText butFiltre;
    private MyJButtonText butRAZ;

    //combobox saga
    private JComboBox<Object> comboSaga;
    /**
     * One inner list per saga read from groups.xml: index 0 holds the saga name, the following
     * indexes hold the movie names used as filter patterns by ActionComboSaga. It is rebuilt empty
     * by each fillFrame and stays empty when groups.xml can't be parsed.
     */
    private ArrayList<ArrayList<String>> listSaga;
    
    //boutons panel droit
    private String fichierCible;
    /**
     * First column of the selected row, the name of its data subfolder. Affiche resets it to an
     * empty string and GradientPanel reads it to find fanart.jpg.
     */
    private String fileNameMovie;
    /**
     * Data subfolder of the selected film, handed to ActionButTemplate at click time; only the
     * film branch of Select sets it.
     */
    private String repDataMovie;
    /**
     * Path plus file name of the selected film, passed to PreviewFullScreen when the fanart is
     * clicked in the film view.
     */
    private String playMovie;

    //Tableaux
    private JTable filmTable = null;
    private JTable serieTable = null;
    
    //Panel droit
    private JTextField jtTitre = new JTextField("");
    private JTextField jtAnnee = new JTextField("");
    private JTextField jtDureeSaison = new JTextField("");
    private JTextField jtVideo = new JTextField("");
    private JTextField jtAudio = new JTextField(""); 
    private JTextField jtGenre = new JTextField("");
    private JTextField jtRating = new JTextField("");
    private JTextArea jtActeurs = new JTextArea("");
    private JTextField jtIdTmdb = new JTextField("");
    private JTextField jtRealisateur = new JTextField("");
    private JTextArea jtPlot = new JTextArea("");
    
    /**
     * Text used as a case-insensitive regular expression by the filter button; each build and each
     * view switch clear it.
     */
    private JTextField filterText = new JTextField("");
    private JTextField jtNbre = new JTextField("");
    /**
     * Created once and attached to the new models at every build; the filter button, the RAZ
     * button and the saga combo all change their row filters.
     */
    private TableRowSorter<CustomTableModel> sorterFilm = new TableRowSorter<CustomTableModel>();
    private TableRowSorter<CustomTableModel> sorterSerie = new TableRowSorter<CustomTableModel>();
    
    /**
     * Reused for each data.xml and then for groups.xml during fillFrame; nothing reads them
     * between builds.
     */
    private Document document;
    private Element racine;	    
        
    /**
     * Set per data entry from its item elements and read right after to decide whether that entry
     * becomes a film row, a series row or no row.
     */
    private boolean film;
    private boolean statOk;
    
    /**
     * Four slots each, matching the selected range 0 to 3; ActionButYadis reloads them from the
     * settings before writing one slot back.
     */
    private String[] dataNameArray = new String[4];
    private String[] dataFolderArray = new String[4];
    private String[] dataFolderArrayYadis = new String[4];
    private String lastfolder;
    private String repYadis;
    private String Option_export;
    private String Option_qualite;
    private String Option_status;
    /**
     * Slot index given by the caller: 0 to 3 lets ActionButYadis store a new folder in that slot
     * of dataFolderYadis, and 99 only changes the button icon.
     */
    private int selected;
    private String wallQuality;
    private String fanart_yadis;
    private ResourceBundle bundle;
    
	/**
	 * Header texts from the bundle, used as table column names and as the prefixes written before
	 * each value in the right panel.
	 */
	private String colFile;
    private String colPath;
    private String colDunePath;
    private String colTitre;
    private String colAnnee;
    private String colPlot;
    private String colDuree;
    private String colFormat;
    private String colRating;
    private String colVideo;
    private String colAudio;
    private String colActeurs;
    private String colDirectors;
    private String colGenres;
    private String colCountries;
    private String colSaisons;
    private String colIdTMDB;
    private String colIdIMDB;
    private String colDate;

    private Properties prop;
	private String repWorkspace;

	/**
	 * Static wait panel stacked above the main scroll pane in the layered pane; it is hidden right
	 * after being added.
	 */
	public static SplashScreenJPanel splash;
    
	public InterfaceTable(String repWorkspace,String repYadis,int selected) {	    
		this.repWorkspace = repWorkspace;
	    this.repData = new File(repWorkspace + File.separator + "data");
	    this.repInterface = new File(repWorkspace + File.separator + "interface");
	    this.repYadis = repYadis;
	    this.selected = selected;
	    // The bundle comes from MainClass, so it must be loaded there before this constructor
	    // runs; every getString below throws for a missing key.
	    bundle = MainClass.bundle;
		prop = Property.load();	
		//noms des colonnes
		colFile = bundle.getString("colFile");
		colPath = bundle.getString("colPath");
		colDunePath = bundle.getString("colDunePath");
		colTitre = bundle.getString("colTitre");
		colAnnee = bundle.getString("colAnnee");
		colPlot = bundle.getString("colPlot");
		colDuree = bundle.getString("colDuree");
		colFormat = bundle.getString("colFormat");
		colRating = bundle.getString("colRating");
		colVideo = bundle.getString("colVideo");
		colAudio = bundle.getString("colAudio");
		colActeurs = bundle.getString("colActeurs");
		colDirectors = bundle.getString("colDirectors");
		colGenres = bundle.getString("colGenres");
		colCountries = bundle.getString("colCountries");
		colSaisons = bundle.getString("colSaisons");
		colIdTMDB = bundle.getString("colIdTMDB");
		colIdIMDB = bundle.getString("colIdIMDB");
		colDate = bundle.getString("colDate");
	   	// yadisTable builds the whole frame and makes it visible, so the window is on screen by
	   	// the time the constructor returns.
	   	yadisTable();
	}
	        
    /**
     * Creates the menu bar with its option groups and listeners, lays out the layered pane, sizes
     * and maximizes the frame, and calls fillFrame before making the frame visible.
     */
    public void yadisTable() {
	
    //construction barre de menu
	JMenuBar menuBar = new JMenuBar();

	//Menu fichier
	JMenu Fichier = new JMenu(bundle.getString("str_file"));
	JMenuItem item1 = new JMenuItem(bundle.getString("str_back"));
	JMenuItem item2 = new JMenuItem(bundle.getString("str_exit"));

	//Menu options
	JMenu Options = new JMenu(bundle.getString("str_setting"));
	JMenu OptionsExport = new JMenu(bundle.getString("str_export_set"));
	JMenu OptionsQual = new JMenu(bundle.getString("str_export_set_qual"));
	JMenu OptionsStatus = new JMenu(bundle.getString("str_status"));

	//Menu A propos
	JMenu a_propos = new JMenu("?");

	//contenu A propos
	JMenuItem help_help = new JMenuItem(bundle.getString("str_help"));
	JMenuItem help_forum_fr = new JMenuItem(bundle.getString("str_forum_fr"));
	JMenuItem help_donate = new JMenuItem(bundle.getString("str_donate"));
	
	//contenu de options
	JRadioButtonMenuItem optionExportXls = new JRadioButtonMenuItem(bundle.getString("str_option1"));
	JRadioButtonMenuItem optionExportXlsMovies = new JRadioButtonMenuItem(bundle.getString("str_option2"));
	JRadioButtonMenuItem optionExportXlsMoviesSeries = new JRadioButtonMenuItem(bundle.getString("str_option3"));
	JRadioButtonMenuItem optionQuality1 = new JRadioButtonMenuItem(bundle.getString("str_option4"));
	JRadioButtonMenuItem optionQuality2 = new JRadioButtonMenuItem(bundle.getString("str_option5"));
	JRadioButtonMenuItem optionStatus1 = new JRadioButtonMenuItem(bundle.getString("str_status_0"));
	JRadioButtonMenuItem optionStatus2 = new JRadioButtonMenuItem(bundle.getString("str_status_1"));
	JRadioButtonMenuItem OptionWall1 = new JRadioButtonMenuItem(bundle.getString("str_option_wall1"));
	JRadioButtonMenuItem OptionWall2 = new JRadioButtonMenuItem(bundle.getString("str_option_wall2"));
	JCheckBoxMenuItem optionExportFanart = new JCheckBoxMenuItem(bundle.getString("str_option_fanart"));
		
	//lecture propriétés
	Option_export = prop.getProperty("Option_export", "2" );
	Option_qualite = prop.getProperty("Option_qualite", "1" );
	Option_status = prop.getProperty("Option_status", "0" );
	wallQuality = prop.getProperty("wallQuality", "0");
	fanart_yadis = prop.getProperty("fanart_yadis", "0");
    	    
	Fichier.add(item1);
	Fichier.addSeparator();
	Fichier.add(item2);
	
	a_propos.add(help_help);
	a_propos.add(help_forum_fr);
	a_propos.add(help_donate);
	
	OptionsExport.add(optionExportXls);
	OptionsExport.addSeparator();
	OptionsExport.add(optionExportXlsMovies);
	OptionsExport.add(optionExportXlsMoviesSeries);
	OptionsExport.add(optionExportFanart);
	
	OptionsQual.add(optionQuality1);
	OptionsQual.add(optionQuality2);
	
	OptionsStatus.add(optionStatus1);
	OptionsStatus.add(optionStatus2);
	
	
	//construction groupe bouton
	ButtonGroup bg1 = new ButtonGroup();
	ButtonGroup bg2 = new ButtonGroup();
	ButtonGroup bg3 = new ButtonGroup();
	ButtonGroup bg4 = new ButtonGroup();
    
	bg1.add(optionExportXls);
	bg1.add(optionExportXlsMovies);
	bg1.add(optionExportXlsMoviesSeries);
	bg2.add(optionQuality1);
	bg2.add(optionQuality2);
	bg3.add(optionStatus1);
	bg3.add(optionStatus2);
	bg4.add(OptionWall1);
	bg4.add(OptionWall2);
	
	// There is no default branch, so a stored value other than 0, 1 or 2 leaves every item of this
	// group unselected.
	switch (Option_export){
	case "0" : optionExportXls.setSelected(true); break;
	case "1" : optionExportXlsMovies.setSelected(true); break;
	case "2" : optionExportXlsMoviesSeries.setSelected(true); break;		
	}
	
	// Any value but 1 leaves the fanart check box cleared.
	switch (fanart_yadis){
	case "0" : optionExportFanart.setSelected(false); break;
	case "1" : optionExportFanart.setSelected(true); break;
	default : optionExportFanart.setSelected(false); break;		
	}
	
	switch (Option_qualite){
	case "0" : optionQuality1.setSelected(true); break;
	case "1" : optionQuality2.setSelected(true); break;
	}
	
	switch (Option_status){
	case "0" : optionStatus1.setSelected(true); break;
	case "1" : optionStatus2.setSelected(true); break;
	}
	
	switch (wallQuality){
	case "0":OptionWall1.setSelected(true);  break;
    case "1":OptionWall2.setSelected(true);  break;
	}	

	Options.add(OptionsExport);
	Options.add(OptionsQual);
	Options.add(OptionsStatus);
		
	//Evenements menu fichier
	item1.addActionListener(
	new ActionListener() {
		public void actionPerformed(ActionEvent arg0) {
			// Opens the start screen again before this frame is disposed.
			new MainClass();
			frameInterface.dispose();
		}
	}
	); 
	
	item2.addActionListener(
		new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				System.exit(0);    
			}
		}
	);
	
	//Evenements menu options
	optionExportXls.addActionListener(
	new ActionListener() {
		public void actionPerformed(ActionEvent arg0) {
			Property.store("Option_export","0");
		}
	}
	); 
	
	optionExportXlsMovies.addActionListener(
	new ActionListener() {
		public void actionPerformed(ActionEvent arg0) {
			Property.store("Option_export","1");
		}
	}
	); 
		
	optionExportXlsMoviesSeries.addActionListener(
	new ActionListener() {
		public void actionPerformed(ActionEvent arg0) {
			Property.store("Option_export","2");
		}
	}
	); 
	
	// The listener is added after the initial setSelected above, so restoring the saved state at
	// startup doesn't store it again. Each later toggle stores 1 or 0 and updates fanart_yadis.
	optionExportFanart.addItemListener(
		new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				int state = e.getStateChange();
				String check;
					if(state == ItemEvent.SELECTED) check = "1";
					else check = "0";
				Property.store("fanart_yadis", check);
				fanart_yadis = check;
			}
		}
	);
	
	optionQuality1.addActionListener(
	new ActionListener() {
		public void actionPerformed(ActionEvent arg0) {
			Property.store("Option_qualite","0");
		}
	}
	);

	optionQuality2.addActionListener(
	new ActionListener() {
		public void actionPerformed(ActionEvent arg0) {
			Property.store("Option_qualite","1");
		}
	}
	);

	// Status changes take effect through refresh: fillFrame compares each item status with
	// Option_status, so the field is updated before the rebuild. With 0 only status-0 entries are
	// listed; with 1 both status 0 and status 1 are.
	optionStatus1.addActionListener(
	new ActionListener() {
		public void actionPerformed(ActionEvent arg0) {
			Property.store("Option_status","0");
			Option_status = "0";
			refresh();
		}
	}
	);

	optionStatus2.addActionListener(
	new ActionListener() {
		public void actionPerformed(ActionEvent arg0) {
			Property.store("Option_status","1");
			Option_status = "1";
			refresh();
		}
	}
	);

		
	OptionWall1.addActionListener(
	new ActionListener() {
		public void actionPerformed(ActionEvent arg0) {
			Property.store("wallQuality","0");
		}
	});
	
	OptionWall2.addActionListener(
	new ActionListener() {
		public void actionPerformed(ActionEvent arg0) {
			Property.store("wallQuality","1");
		}
	});

	help_help.addActionListener(
	new ActionListener() {
		public void actionPerformed(ActionEvent arg0) {
			MainClass.openFileHelp();
		}
	});

	// Opens the page in the system browser through java.awt.Desktop; an IOException is printed and
	// the menu stays usable.
	help_forum_fr.addActionListener(
	new ActionListener() {
		public void actionPerformed(ActionEvent arg0) {
			URI uri = URI.create("http://www.homecinema-fr.com/forum/multimedia-logiciels-media-player-pchc/yadisget-export-liste-yadis-interface-pc-t30047690.html");
			try {
				Desktop.getDesktop().browse(uri);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	});

	help_donate.addActionListener(
	new ActionListener() {
		public void actionPerformed(ActionEvent arg0) {
			URI uri = URI.create("http://app-home.example/");
			try {
				Desktop.getDesktop().browse(uri);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	});

	menuBar.add(Fichier);
	menuBar.add(Options);
	menuBar.add(a_propos);

	frameInterface.setJMenuBar(menuBar);

	//Fenetrage multiple ecrans (recuperation taille des ecrans)
	GraphicsEnvironment graphicsEnvironment = GraphicsEnvironment.getLocalGraphicsEnvironment();  
	Rectangle maximumWindowBounds = graphicsEnvironment.getMaximumWindowBounds(); 

	pan.setMinimumSize(new Dimension(800,600));
	// The root panel scrolls when the window is smaller than its 800x600 minimum.
	final JScrollPane scroll = new JScrollPane(pan);	
	// JLayeredPane has no layout manager by default, so both layers need explicit bounds, set here
	// and again by the resize, move and state listeners.
	final JLayeredPane mainLayer = new JLayeredPane();	
	splash = new SplashScreenJPanel("wait.gif");
	
	// The content pane size read here is the one before the frame is shown; the listeners below
	// apply the real size once the frame is laid out and maximized.
	scroll.setBounds(0,0, frameInterface.getContentPane().getWidth(),frameInterface.getContentPane().getHeight());
	splash.setBounds(0,0, frameInterface.getContentPane().getWidth(),frameInterface.getContentPane().getHeight());
	scroll.setMinimumSize(new Dimension(800,600));
	
	// On maximize or restore, both layers are resized to the content pane and revalidated so their
	// contents lay out again.
	WindowStateListener listener = new WindowAdapter() {
		public void windowStateChanged(WindowEvent e) {
			//Recalage des calques sur la taille de la fenetre
			scroll.setBounds(0,0, frameInterface.getContentPane().getWidth(),frameInterface.getContentPane().getHeight());
			splash.setBounds(0,0, frameInterface.getContentPane().getWidth(),frameInterface.getContentPane().getHeight());
			scroll.revalidate();
			splash.revalidate();
		}
	};

	frameInterface.addWindowStateListener(listener);

	// Resizes and moves keep both layers matched to the content pane; without this the scroll pane
	// would keep its first bounds.
	frameInterface.addComponentListener(new ComponentAdapter(){
		public void componentResized(ComponentEvent e)  {
			scroll.setBounds(0,0, frameInterface.getContentPane().getWidth(),frameInterface.getContentPane().getHeight());
			splash.setBounds(0,0, frameInterface.getContentPane().getWidth(),frameInterface.getContentPane().getHeight());
		}
		public void componentMoved(ComponentEvent e)  {
			scroll.setBounds(0,0, frameInterface.getContentPane().getWidth(),frameInterface.getContentPane().getHeight());
			splash.setBounds(0,0, frameInterface.getContentPane().getWidth(),frameInterface.getContentPane().getHeight());
		}
	});

	// Layer 0 holds the main content and layer 2 the splash panel, so the splash is painted on top
	// whenever it is made visible.
	mainLayer.add(scroll, new Integer(0));
	mainLayer.add(splash, new Integer(2));
    splash.setVisible(false);
	
	frameInterface.setLayout(new BorderLayout());
	frameInterface.add(mainLayer, BorderLayout.CENTER);
	frameInterface.setIconImage(Toolkit.getDefaultToolkit().getImage(MainClass.FAVICON));
	frameInterface.setTitle(MainClass.TITLE);
	// Bounds are set to the usable screen area first, so the frame has that size if it leaves the
	// maximized state.
	frameInterface.setBounds(maximumWindowBounds);  
	frameInterface.setExtendedState(Frame.MAXIMIZED_BOTH);  
	frameInterface.setBackground( Color.BLACK );
	frameInterface.getContentPane().setBackground( Color.BLACK );
	frameInterface.setResizable(true);
	// Closing the window ends the whole program, not just this frame.
	frameInterface.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE); 	
	// fillFrame runs before setVisible, so the first paint already shows the loaded tables.
	fillFrame();
	frameInterface.setVisible(true);
	}
    
/**
 * Builds all panels and both tables, loads one row per data entry whose data.xml parses, loads the
 * saga list, then calls Affiche to show the film view. It runs at startup and at every refresh, so
 * each call starts from fresh panels, tables and listeners while reusing the right-panel fields
 * and the two sorters.
 */
private void fillFrame () {
	//chargement de la liste a partir du dossier data
	File[] files = repData.listFiles();
	if(files != null){ 
	//RAZ filtre et combo liste
	filterText.setText(null);
	sorterFilm.setRowFilter(null);
	sorterSerie.setRowFilter(null);
	//fontes
	Font police = new Font("Arial" , Font.PLAIN, 17);
	Font policeItalic = new Font("Arial" , Font.ITALIC, 17);
	Font fontTitre = new Font("Arial" , Font.BOLD, 22);
	// Title font loaded from the AEON.TTF resource at 28 points; if loading fails the bold
	// 22-point Arial set just above is kept.
	try (InputStream fontStream = this.getClass().getResource("/AEON.TTF").openStream()) {
		fontTitre = Font.createFont(Font.TRUETYPE_FONT, fontStream).deriveFont(Font.PLAIN, 28);
	} catch (FontFormatException | IOException e4) {
		e4.printStackTrace();
	}

	//Positionnement layout
	GridBagLayout lay_global = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	
	GridBagLayout lay_boutons = new GridBagLayout();
	GridBagConstraints gbc_boutons = new GridBagConstraints();

	BorderLayout lay_center = new BorderLayout();
	BorderLayout lay_filter = new BorderLayout();

	BorderLayout lay_left = new BorderLayout();
	FlowLayout lay_south = new FlowLayout();
		
	GridBagLayout lay_right = new GridBagLayout();
	GridBagConstraints gbc2 = new GridBagConstraints();
	
	//set panel droit et gauche
	pan_left = new JPanel(lay_left);
	pan_right = new JPanel(lay_right);
	pan_filter = new JPanel(lay_filter);
	pan_boutons = new JPanel(lay_boutons); 
	pan_left_north = new JPanel(new BorderLayout());
	pan_table = new JPanel(lay_center);
	pan_south = new JPanel(lay_south);
	
	//remove opacity
	pan_left.setOpaque(false);
	pan_right.setOpaque(false);
	pan_filter.setOpaque(false);
	pan_boutons.setOpaque(false);
	pan_left_north.setOpaque(false);
	pan_table.setOpaque(false);
	pan_south.setOpaque(false);
	

	//set panel global
	
	//SplitLeft and right
	pan.setLayout(lay_global);
	gbc.gridx = 0;
	gbc.gridy = 0;
	gbc.weightx = 0.2;
	gbc.weighty = 0;
	gbc.gridwidth = 1;
	// The left panel spans every remaining row.
	gbc.gridheight = GridBagConstraints.REMAINDER; 
	gbc.fill = GridBagConstraints.LINE_START;
	gbc.anchor = GridBagConstraints.FIRST_LINE_START;
	pan.add(pan_left, gbc);

	gbc.gridx = 1;
	gbc.gridwidth = GridBagConstraints.REMAINDER;
	gbc.weightx = 0.8;
	gbc.weighty = 0;
	gbc.fill = GridBagConstraints.HORIZONTAL;
	pan.add(pan_right, gbc);

	//Panel filtre
	pan_left_north.setBorder(new EmptyBorder(1,8,5,1));
	pan_table.setBorder(new EmptyBorder(8,8,8,0));
	pan_left_north.add(pan_boutons, BorderLayout.WEST);
	
	pan_left.add(pan_left_north, BorderLayout.NORTH);
	pan_left.add(pan_table, BorderLayout.CENTER);
	
	//BOUTON YAdiS
	butYadis = new MyJButtonText("yaDIS");
	Image iconYadis = null;
	try {
		// The stored folder can be the text null, so both the null reference and that string lead
		// to the bundled icon.
		if(repYadis!=null && !repYadis.equals("null")){
		    File fileIcon = new File(repYadis + File.separator + "images" + File.separator + "icon.png");
		    if(fileIcon.exists()) iconYadis = ImageIO.read(fileIcon);	    
		    else iconYadis = ImageIO.read(getClass().getClassLoader().getResource("icon_unknow1.png"));		    	
		}	else iconYadis = ImageIO.read(getClass().getClassLoader().getResource("icon_unknow1.png"));
	} catch (IOException e3) {
		e3.printStackTrace();
	}

	// The icon is scaled to 50x50 to fit the 140x55 button; if both reads failed the button shows
	// only its text.
	if(iconYadis!=null) {
		Image icon = iconYadis.getScaledInstance(50,50,Image.SCALE_SMOOTH);	
		butYadis.setIcon(new ImageIcon(icon));
	    }	
	
		butYadis.setHorizontalAlignment(SwingConstants.LEFT);
		butYadis.setVerticalTextPosition(SwingConstants.CENTER);
		butYadis.setHorizontalTextPosition(SwingConstants.RIGHT);
		butYadis.addActionListener(new ActionButYadis());
		butYadis.setPreferredSize(new Dimension(140,55));
		// Button grid: row 0 holds the yaDIS and refresh buttons, row 1 the export and
		// saga-selection buttons with the switch button in column 2, and rows 2 to 3 the filter
		// panel and the saga combo.
		gbc_boutons.gridx = 0;
		gbc_boutons.gridy = 0;
		gbc_boutons.gridwidth = 1;
		gbc_boutons.gridheight = 1;
		gbc_boutons.fill = GridBagConstraints.NONE;
		gbc_boutons.insets = new Insets(6,6,6,6);
		gbc_boutons.anchor = GridBagConstraints.FIRST_LINE_START;
		pan_boutons.add(butYadis, gbc_boutons);

		//BOUTON REFRESH
		final JButton but_refresh = new JButton();
		but_refresh.setIcon(new ImageIcon(getClass().getClassLoader().getResource("refresh.png")));
		but_refresh.setPreferredSize(new Dimension(48,48));
		but_refresh.setBorderPainted(false);
		but_refresh.setFocusPainted(false);
		but_refresh.setContentAreaFilled(false);
		but_refresh.addActionListener(new ActionListener() {
			public void actionPerformed( ActionEvent e) {
				refresh();	
			}
		}
		);

		gbc_boutons.gridx = 1;
		pan_boutons.add(but_refresh, gbc_boutons);
		
		//Export excell
		butExportList = new MyJButtonText(bundle.getString("str_export_list"));
		butExportList.setPreferredSize(new Dimension(150,38));
		gbc_boutons.gridx = 0;
		gbc_boutons.gridy = 1;
		gbc_boutons.anchor = GridBagConstraints.FIRST_LINE_START;
		pan_boutons.add(butExportList, gbc_boutons);
				
		//create selection saga
		butCreateSelectionSaga = new MyJButtonText(bundle.getString("create_selection_saga"));
		butCreateSelectionSaga.setPreferredSize(new Dimension(150,38));
		// Receives the frame and workspace folder; what it does with them is up to
		// ActionButSelectionSaga.
		butCreateSelectionSaga.addActionListener(new ActionButSelectionSaga(frameInterface, repWorkspace));
		gbc_boutons.gridx = 1;
		gbc_boutons.anchor = GridBagConstraints.PAGE_START;
		pan_boutons.add(butCreateSelectionSaga, gbc_boutons);

		//BOUTON SWITCH
		butSwitch = new MyJButtonText(bundle.getString("str_switch_movie_tv"));
		butSwitch.addActionListener(new ActionButSwitch());
		butSwitch.setPreferredSize(new Dimension(150,38));
		gbc_boutons.gridx = 2;
		gbc_boutons.gridheight = 1;
		gbc_boutons.anchor = GridBagConstraints.PAGE_END;
		pan_boutons.add(butSwitch, gbc_boutons);
							
		filterText.setPreferredSize(new Dimension(150,30));
		
		//BOUTON FILTRE
		butFiltre = new MyJButtonText(bundle.getString("str_filter"));
		butFiltre.setPreferredSize(new Dimension(80,30));
		//BOUTON RAZ
		butRAZ = new MyJButtonText("RAZ");
		butRAZ.setPreferredSize(new Dimension(70,30));
		
		// Filter text on top, filter button on the left and RAZ button filling the rest.
		pan_filter.add(filterText, BorderLayout.NORTH);
		pan_filter.add(butFiltre, BorderLayout.WEST);
		pan_filter.add(butRAZ, BorderLayout.CENTER);
		
		gbc_boutons.insets = new Insets(20,6,0,6);
		gbc_boutons.gridx = 0;
		gbc_boutons.gridy = 2;
		gbc_boutons.gridheight = 2;
		gbc_boutons.anchor = GridBagConstraints.FIRST_LINE_END;
		pan_boutons.add(pan_filter, gbc_boutons);

		// The combo gets its model only after groups.xml has been read further down.
		comboSaga = new JComboBox<Object>();
		comboSaga.addActionListener(new ActionComboSaga());
		comboSaga.setPreferredSize(new Dimension(150,27));
		gbc_boutons.gridx = 1;
		gbc_boutons.anchor = GridBagConstraints.PAGE_END;
		pan_boutons.add(comboSaga, gbc_boutons);

		
		//Panel center du left
		jtNbre.setFont(policeItalic);
		jtNbre.setForeground(Color.WHITE);
		jtNbre.setOpaque(false);
		jtNbre.setBorder(new EmptyBorder(0,5,0,5));
		jtNbre.setPreferredSize(new Dimension(200,25));
		jtNbre.setEditable(false);
		pan_table.add(jtNbre, BorderLayout.NORTH);
		
		//*********************************Panel droit*********************************  
		

		//Image film
		labPoster.setBorder(null);
		labPoster.setIcon(null);
		labPoster.setMaximumSize(new Dimension(wPoster,hPoster));
		
		// Right panel grid: the poster takes column 0 over rows 0 to 6, text fields take column 1
		// in rows 0 to 6, the plot spans row 7, the fanart row 8 and the buttons row 9.
		gbc2.gridx = 0;
		gbc2.gridy = 0;
		gbc2.gridwidth = 1;
		gbc2.gridheight = 7;
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.anchor = GridBagConstraints.FIRST_LINE_START;
		pan_right.add(labPoster, gbc2);
		
		//Libelle titre / nom fichier
		jtTitre.setForeground(Color.WHITE);
		jtTitre.setOpaque(false);
		jtTitre.setBorder(null);
		jtTitre.setHorizontalAlignment(JTextField.CENTER);
		jtTitre.setEditable(false);
		jtTitre.setFont(fontTitre);
		
		gbc2.gridx = 1;
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		gbc2.gridheight = 1;
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.anchor = GridBagConstraints.CENTER;
		gbc2.insets = new Insets(0, 0, 5, 0);
		pan_right.add(jtTitre, gbc2);
				
		//Infos Titre film / saison
		jtAnnee.setFont(police);
		jtAnnee.setForeground(Color.WHITE);
		jtAnnee.setOpaque(false);
		jtAnnee.setBorder(new EmptyBorder(0,0,0,0));
		jtAnnee.setHorizontalAlignment(JTextField.LEFT);
		jtAnnee.setEditable(false);
		
		gbc2.gridx = 1;
		gbc2.gridy = 1;
		gbc2.gridheight = 1;
		gbc2.weightx = 0.1;
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.anchor = GridBagConstraints.LINE_START;
		gbc2.insets = new Insets(5, 10, 5, 0);
		pan_right.add(jtAnnee, gbc2);

		jtDureeSaison.setFont(police);
		jtDureeSaison.setForeground(Color.WHITE);
		jtDureeSaison.setOpaque(false);
		jtDureeSaison.setBorder(new EmptyBorder(0,0,0,0));
		jtDureeSaison.setHorizontalAlignment(JTextField.LEFT);
		jtDureeSaison.setEditable(false);
		
		gbc2.gridx = 1;
		gbc2.weightx = 0.1;
		gbc2.anchor = GridBagConstraints.CENTER;
		gbc2.fill = GridBagConstraints.NONE;
		gbc2.insets = new Insets(0, 0, 0, 0);
		pan_right.add(jtDureeSaison, gbc2);
		
		jtRating.setFont(police);
		jtRating.setForeground(Color.WHITE);
		jtRating.setOpaque(false);
		jtRating.setBorder(new EmptyBorder(0,0,0,0));
		jtRating.setHorizontalAlignment(JTextField.RIGHT);
		jtRating.setEditable(false);
				
		gbc2.gridx = 1;
		gbc2.weightx = 0.8;
		gbc2.anchor = GridBagConstraints.LINE_END;
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.insets = new Insets(0, 0, 0, 10);
		pan_right.add(jtRating, gbc2);
		
		//Genre du film
		jtGenre.setFont(policeItalic);
		jtGenre.setForeground(Color.WHITE);
		jtGenre.setOpaque(false);
		jtGenre.setBorder(new EmptyBorder(0,0,0,0));
		jtGenre.setPreferredSize(new Dimension(310,25));
		jtGenre.setHorizontalAlignment(JTextField.LEFT);
		jtGenre.setEditable(false);
		
		gbc2.gridx = 1;
		gbc2.gridy = 2;
		gbc2.weightx = 0.8;
		gbc2.gridheight = 1;
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		gbc2.anchor = GridBagConstraints.CENTER;
		gbc2.insets = new Insets(5, 10, 5, 10);
		pan_right.add(jtGenre, gbc2);	
		
		//Id Tmdb
		jtIdTmdb.setFont(police);
		jtIdTmdb.setForeground(Color.WHITE);
		jtIdTmdb.setOpaque(false);
		jtIdTmdb.setBorder(new EmptyBorder(0,0,0,0));
		jtIdTmdb.setHorizontalAlignment(JTextField.RIGHT);
		jtIdTmdb.setEditable(false);
				
		gbc2.gridx = 1;
		gbc2.weightx = 0.2;
		gbc2.anchor = GridBagConstraints.LINE_END;
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.insets = new Insets(0, 0, 0, 10);
		pan_right.add(jtIdTmdb, gbc2);

				
		//Libelle realisateur film	
		jtRealisateur.setFont(police);
		jtRealisateur.setForeground(Color.WHITE);
		jtRealisateur.setOpaque(false);
		jtRealisateur.setBorder(null);
		jtRealisateur.setPreferredSize(new Dimension(310,25));
		jtRealisateur.setHorizontalAlignment(JTextField.LEFT);
		jtRealisateur.setEditable(false);
		
		gbc2.gridx = 1;
		gbc2.gridy = 3;
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		gbc2.anchor = GridBagConstraints.CENTER;
		pan_right.add(jtRealisateur, gbc2);	
		
		//Libelle Acteurs film title
		jtActeurs.setLineWrap(true);
		jtActeurs.setFont(police);
		jtActeurs.setBorder(null);
		jtActeurs.setWrapStyleWord(true);
		jtActeurs.setEditable(false);
		jtActeurs.setForeground(Color.WHITE);
		jtActeurs.setOpaque(false);
	
		//scrollActeurs
		scrollActeurs = new JScrollPane(jtActeurs);
		scrollActeurs.setPreferredSize(new Dimension(310,120));
		scrollActeurs.setOpaque(false);
		scrollActeurs.getViewport().setOpaque(false);
		scrollActeurs.setBorder(null);
		scrollActeurs.setViewportBorder(null);
		
		gbc2.gridx = 1;
		gbc2.gridy = 4;
		gbc2.gridheight = 2;
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		gbc2.anchor = GridBagConstraints.CENTER;
		pan_right.add(scrollActeurs, gbc2);
	
		//Libelle VIDEO film	
		jtVideo.setFont(police);
		jtVideo.setForeground(Color.WHITE);
		jtVideo.setOpaque(false);
		jtVideo.setBorder(null);
		jtVideo.setHorizontalAlignment(JTextField.LEFT);
		jtVideo.setEditable(false);
		
		gbc2.gridx = 1;
		gbc2.gridy = 6;
		gbc2.gridheight = 1;
		gbc2.gridwidth = GridBagConstraints.RELATIVE;
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.anchor = GridBagConstraints.LINE_START;
		gbc2.insets = new Insets(2, 14, 2, 0);
		pan_right.add(jtVideo, gbc2);	
		
		//Libelle AUDIO film	
		jtAudio.setFont(police);
		jtAudio.setForeground(Color.WHITE);
		jtAudio.setOpaque(false);
		jtAudio.setBorder(null);
		jtAudio.setHorizontalAlignment(JTextField.RIGHT);
		jtAudio.setEditable(false);
		
		gbc2.gridx = 1;
		gbc2.gridy = 6;
		gbc2.gridheight = 1;
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		gbc2.anchor = GridBagConstraints.LINE_END;
		gbc2.insets = new Insets(2, 0, 2, 14);
		pan_right.add(jtAudio, gbc2);	
		
		//Plot film	
		jtPlot.setLineWrap(true);
		jtPlot.setFont(police);
		jtPlot.setForeground(Color.WHITE);
		jtPlot.setOpaque(false);
		jtPlot.setBorder(null);
		jtPlot.setWrapStyleWord(true);
		jtPlot.setEditable(false);
		
		scrollPlot = new JScrollPane(jtPlot);		    
		scrollPlot.setPreferredSize(new Dimension(310,200));
		scrollPlot.setOpaque(false);
		scrollPlot.getViewport().setOpaque(false);
		scrollPlot.setBorder(null);
		scrollPlot.setViewportBorder(null);
		
		gbc2.gridx = 0;
		gbc2.gridy = 7;
		gbc2.weightx = 1.0;
		gbc2.gridheight = 1;
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		gbc2.fill = GridBagConstraints.BOTH;
		gbc2.anchor = GridBagConstraints.LINE_START;
		gbc2.insets = new Insets(10, 10, 10, 10);
		pan_right.add(scrollPlot, gbc2);
		
		//Bouton play	
		butPlay = new MyJButtonText(bundle.getString("str_play"));
		butPlay.addActionListener(new ActionButPlay());
		butPlay.setPreferredSize(new Dimension(140,30));
		butPlay.setVisible(false);

		//Bouton template (vue films) : l'éditeur s'ouvre sur le film sélectionné
		butTemplate = new MyJButtonText(bundle.getString("str_template"));
		butTemplate.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				new ActionButTemplate(frameInterface, repYadis, repDataMovie).actionPerformed(e);
			}
		});
		butTemplate.setPreferredSize(new Dimension(140,30));
		JPanel pan_play = new JPanel(new FlowLayout());
		pan_play.setOpaque(false);
		pan_play.add(butPlay);
		pan_play.add(butTemplate);

		// The play row uses gridy 9 and the fanart gridy 8, so the fanart sits above the buttons
		// although it is added later.
		gbc2.gridx = 0;
		gbc2.gridy = 9;
		gbc2.weightx = 0;
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		gbc2.gridheight = 1;
		gbc2.anchor = GridBagConstraints.PAGE_START;
		gbc2.fill = GridBagConstraints.PAGE_START;
		gbc2.insets = new Insets(0, 0, 5, 0);
		pan_right.add(pan_play, gbc2);

		//Image Fanart : a new label at each build, with a single click listener
		labFanart = new JLabel();
		labFanart.addMouseListener(new MouseAdapter(){
		    @Override
		    public void mouseClicked(MouseEvent e){
		    	if(scrollFilm.isVisible()){
		    	String picture = repInterface + File.separator +"00"+ File.separator +"99"+File.separator+fileNameMovie;  
		    	new PreviewFullScreen(picture,playMovie).actionPerformed(null);
		    }else if(scrollSerie.isVisible()){
		    	// The selected row is read again here, so the series folder name comes from the
		    	// current selection rather than from fileNameMovie.
		    	int row = serieTable.getSelectedRow();
		    	fileNameMovie = (String) serieTable.getValueAt(row, 0);
		    	String picture = repInterface + File.separator +"01"+ File.separator +fileNameMovie+File.separator+"background.jpg";		    			    	
		    	new PreviewFullScreen(picture).actionPerformed(null);
		    }else{
		    	int row = filmTable.getSelectedRow();
		    	fileNameMovie = (String) filmTable.getValueAt(row, 0);
		    	String picture = repData + File.separator + fileNameMovie + File.separator + "preview.jpg";
				new PreviewFullScreen(picture).actionPerformed(null);
		    }
		    }
		});
		
		labFanart.setBorder(null);
		gbc2.gridx = 0;
		gbc2.gridy = 8;
		gbc2.weightx = 0;
		gbc2.gridwidth = GridBagConstraints.REMAINDER;
		gbc2.gridheight = 1;
		gbc2.anchor = GridBagConstraints.PAGE_START;
		gbc2.fill = GridBagConstraints.PAGE_START;
		gbc2.insets = new Insets(0, 0, 0, 0);
		pan_right.add(labFanart, gbc2);
		
		//*********************************Panel film - tableau *********************************  
		//Entetes colonnes tableau Film
		String[] titreColonnes = {colFile,colPath,colDunePath,colTitre,colAnnee,colPlot,colDuree,colRating,colFormat,colVideo,colAudio,colActeurs,colDirectors,colGenres,colCountries,colIdTMDB,colIdIMDB,colDate};
		//Données du tableau 
		Object [][] donnees = {titreColonnes};
		//Modèle par défault pour le tableau
		CustomTableModel modelFilm = new CustomTableModel(donnees, titreColonnes);
		filmTable = new JTable(modelFilm);

		//Scrollbar 
	    scrollFilm = new JScrollPane(filmTable);  
		//redimensionnement invisible des colonnes pour le sorter
		for(int i = 0; i < filmTable.getColumnCount(); i++){
			filmTable.getColumnModel().getColumn(i).setPreferredWidth(0);
			filmTable.getColumnModel().getColumn(i).setMinWidth(0);
			filmTable.getColumnModel().getColumn(i).setMaxWidth(0);
		}
			
		//Taille colonne titre 
		filmTable.getColumnModel().getColumn(3).setPreferredWidth(200);
		filmTable.getColumnModel().getColumn(3).setMinWidth(40);
		filmTable.getColumnModel().getColumn(3).setMaxWidth(400);
		//Taille colonne annee
		filmTable.getColumnModel().getColumn(4).setPreferredWidth(16);
		filmTable.getColumnModel().getColumn(4).setMinWidth(10);
		filmTable.getColumnModel().getColumn(4).setMaxWidth(100);
		//Taille colonne date
		filmTable.getColumnModel().getColumn(17).setPreferredWidth(146);
		filmTable.getColumnModel().getColumn(17).setMinWidth(10);
		filmTable.getColumnModel().getColumn(17).setMaxWidth(160);
		
		//Ajout des listener
		filmTable.addKeyListener(new TableKeyListener());
		filmTable.addMouseListener(new TableMouseListener());
		// Stores the view row under the pointer; rowAtPoint gives -1 outside any row, and that
		// value is ignored here.
		filmTable.addMouseMotionListener(new MouseMotionAdapter() {
	          @Override
	          public void mouseMoved(MouseEvent e) {
	            int row = filmTable.rowAtPoint(e.getPoint());
	            if (row > -1) {
	              row_hover = row;
	            }
	          }
	        });
		
		
		//*********************************Panel série - tableau *********************************  
		//Entetes colonnes tableau Series 
		String[] titreColonnesSerie = {colFile,colPath,colDunePath,colTitre,colAnnee,colPlot,colSaisons,colActeurs,colGenres,colIdTMDB,colIdIMDB};
		//Données du tableau 	
		Object [][] donneesSerie = {titreColonnesSerie};
		//Modèle par défault pour le tableau
		CustomTableModel modelSerie = new CustomTableModel(donneesSerie, titreColonnesSerie);
		serieTable = new JTable(modelSerie);
		//Scrollbar serie tableau
		scrollSerie = new JScrollPane(serieTable);	
		//redimensionnement invisible des colonnes pour le sorter
		for(int i = 0; i < serieTable.getColumnCount(); i++){
			serieTable.getColumnModel().getColumn(i).setPreferredWidth(0);
			serieTable.getColumnModel().getColumn(i).setMinWidth(0);
			serieTable.getColumnModel().getColumn(i).setMaxWidth(0);
		}
		
		//Taille colonne titre 
		serieTable.getColumnModel().getColumn(3).setPreferredWidth(200);
		serieTable.getColumnModel().getColumn(3).setMinWidth(40);
		serieTable.getColumnModel().getColumn(3).setMaxWidth(320);
		//Taille colonne annee
		serieTable.getColumnModel().getColumn(4).setPreferredWidth(16);
		serieTable.getColumnModel().getColumn(4).setMinWidth(10);
		serieTable.getColumnModel().getColumn(4).setMaxWidth(100);
		//Taille colonne genres
		serieTable.getColumnModel().getColumn(8).setPreferredWidth(184);
		serieTable.getColumnModel().getColumn(8).setMinWidth(10);
		serieTable.getColumnModel().getColumn(8).setMaxWidth(170);

		//Ajout des listener
		serieTable.addMouseListener(new TableMouseListener());
		serieTable.addKeyListener(new TableKeyListener());
		serieTable.addMouseMotionListener(new MouseMotionAdapter() {
	          @Override
	          public void mouseMoved(MouseEvent e) {
	            int row = serieTable.rowAtPoint(e.getPoint());
	            if (row > -1) {
	              row_hover = row;
	            }
	          }
	        });

		//Tri des tableaux
	    sorterFilm.setModel(modelFilm);
	    sorterSerie.setModel(modelSerie);
		filmTable.setRowSorter(sorterFilm);
		serieTable.setRowSorter(sorterSerie);
		//Events filtre
		butFiltre.addActionListener(
			new ActionListener() {
				// Empty text clears the filter of the visible table only; otherwise the user picks
				// a column and rows are kept when that column matches the text case-insensitively.
				// Typing alien and picking the title column builds (?i)alien, which keeps Alien
				// and Aliens alike.
				public void actionPerformed(ActionEvent e) {
					String text = filterText.getText();
					if (text.length() == 0) {
						if(scrollFilm.isVisible())sorterFilm.setRowFilter(null);
						else sorterSerie.setRowFilter(null);
					} else {
			            try {
			            	if(scrollFilm.isVisible()){
								Object[] liste = new Object[filmTable.getColumnCount()];
								for(int i = 0;i < filmTable.getColumnCount();i++){
									liste[i] = filmTable.getColumnName(i);
								}
								// The title column, index 3, is offered as default; cancelling
								// returns null, no column name equals it, and the current filter
								// stays.
								String monchoix = (String)JOptionPane.showInputDialog(null,bundle.getString("str_choose_col"),bundle.getString("str_list_headers"),JOptionPane.QUESTION_MESSAGE,null,liste, liste[3]);
					        for(int i = 0;i < filmTable.getColumnCount();i++){
					        	if(filmTable.getColumnName(i).equals(monchoix)){
					        	sorterFilm.setRowFilter(RowFilter.regexFilter("(?i)" + text, i));
			            	}
					        }
			            }else{
			            	Object[] liste = new Object[serieTable.getColumnCount()];
							for(int i = 0;i < serieTable.getColumnCount();i++){
								liste[i] = serieTable.getColumnName(i);
							}
							String monchoix = (String)JOptionPane.showInputDialog(null,bundle.getString("str_choose_col"),bundle.getString("str_list_headers"),JOptionPane.QUESTION_MESSAGE,null,liste,liste[3]);
					        for(int i = 0;i < serieTable.getColumnCount();i++){
					        	if(serieTable.getColumnName(i).equals(monchoix)){
					        	sorterSerie.setRowFilter(RowFilter.regexFilter("(?i)" + text, i));
			            	}
					        }
			            }
			            } catch (PatternSyntaxException pse) {
			                System.err.println("Bad regex pattern");
			              }
					}
				}
			}
			);
		//Event raz filtre
		butRAZ.addActionListener(
				new ActionListener() {
					// Clears the filter text and the filters of both tables, whichever view is
					// shown.
					public void actionPerformed(ActionEvent e) {
						filterText.setText(null);
						sorterFilm.setRowFilter(null);
						sorterSerie.setRowFilter(null);
					}
				}
				);
		pan_table.add(scrollFilm, BorderLayout.CENTER);

	
		//*********************************Propriétés tableaux*********************************
		
		//BDD Films/Series
		ArrayList<String> list = new ArrayList<String>();
		ArrayList<Object> listActor = new ArrayList<Object>();
		String listActorGet = null;
			
		ArrayList<String> listDirector = new ArrayList<String>();
		String listDirectorGet = null;
		
		ArrayList<String> listGenre = new ArrayList<String>();
		String listGenreGet = null;
		
		ArrayList<String> listCountry = new ArrayList<String>();
		String listCountryGet = null;
		
		ArrayList<String> listSaisons = new ArrayList<String>();
		String listSaisonsGet = null;
		
		ArrayList<String> listVideo = new ArrayList<String>();
		String listVideoGet = null;
		
		ArrayList<String> listAudio = new ArrayList<String>();
		String listAudioGet = null;
				
		String IdTmdb = null;
		String IdImdb = null;
		
		Date date = null;
		
		//import des données
		SAXBuilder sxb = new SAXBuilder();

		// Each child of the data folder is taken as an entry folder holding a data.xml.
		for(int i = 0; i< files.length;i++)  {
		 	document = null;
		 	//si fichier data.xml présent
		 	try{
		 		// Any parse failure, including a missing data.xml or a plain file in the data
		 		// folder, leaves document null and the entry is skipped without a message.
		 		document = sxb.build(new File(files[i] + File.separator + "data.xml"));
		 	} catch(Exception e2) {
		 	}
			
			//Clean pour éviter doublon
			list.clear();
			listActor.clear();
			listDirector.clear();
			listGenre.clear();
			listCountry.clear();
			listSaisons.clear();
			listVideo.clear();
			listAudio.clear();
			IdTmdb = "";
			IdImdb = "";
			
			//Gestion date en cas de date nulle
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
			
			try {
				date = simpleDateFormat.parse("01/01/1900");
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
			if(document != null){
				racine = document.getRootElement();
				List<Element> itemFilm = racine.getChildren("item");
				List<Element> infoFilm = racine.getChildren("info");
					
			// Only entries with both item and info elements are loaded.
			if(itemFilm.size() != 0 && infoFilm.size() != 0 ) {			  

			    //récupération données type film / status
			    Iterator<Element> filmSerie = itemFilm.iterator();

			    // film and statOk are overwritten by each item element, so with several items the
			    // last one decides.
			    while(filmSerie.hasNext()) {
			    Element courantf = filmSerie.next();
			    
			    // Type 0 marks a film; any other type text goes to the series table.
			    if(courantf.getChild("type").getText().equals("0")){
			    	film=true;
			    }else{
			    	film=false;
			    }
			    
			    // Status 0 is always accepted, and other statuses only when equal to the status
			    // option. With option 1, status 1 is kept and status 2 is dropped.
			    if(courantf.getChild("status").getText().equals("0")||courantf.getChild("status").getText().equals(Option_status)){
			    	statOk=true;
			    }else statOk=false;			    
				}
			
			/****************************Remplissage tableau film********************************/

			if(film==true&&statOk==true){
			
				// Each child named in these chains must be present: getChild returns null for a
				// missing element and the chained call would then throw, ending fillFrame.
				List<Element> actorFilm = racine.getChild("info").getChild("actors").getChildren("actor");
				List<Element> genreFilm = racine.getChild("info").getChild("genres").getChildren("genre");
				List<Element> directorFilm = racine.getChild("info").getChild("directors").getChildren("director");
				List<Element> countryFilm = racine.getChild("info").getChild("countries").getChildren("country");
				List<Element> mediainfoFilm = racine.getChild("info").getChildren("mediainfo");
				List<Element> mediaVideoinfoFilm = racine.getChild("info").getChild("mediainfo").getChildren("video");
				List<Element> mediaAudioinfoFilm = racine.getChild("info").getChild("mediainfo").getChildren("audio");
				List<Element> mediaSubinfoFilm = racine.getChild("info").getChild("mediainfo").getChildren("subtitles");
				
				//récupération données ITEM
			    Iterator<Element> item = itemFilm.iterator();

			    while(item.hasNext()) {
			        
			    	Element courant = item.next();
			        
			        // These three values become list positions 0 to 2: file name, path and
			        // dunepath.
			        list.add(courant.getChild("filename").getText());					        
			        list.add(courant.getChild("path").getText());
			        list.add(courant.getChild("dunepath").getText());
			        
			        //DAte
			        if(!courant.getChild("date").getText().trim().isEmpty()){
			        try {
						date = simpleDateFormat.parse((courant.getChild("date").getText()).replace(";", ""));
					} catch (ParseException e1) {
						e1.printStackTrace();
					}
			        }			        
			    }
			    
				//Récupération des données INFOS
			    Iterator<Element> info = infoFilm.iterator();

			    while(info.hasNext()) {
			        Element courant = info.next();
			        
			        // The info values fill list positions 3 to 7: title, year, plot, runtime and
			        // rating. Semicolons become commas, and the plot also loses its line breaks.
			        IdTmdb = courant.getChild("id").getText().replace(";", "");
			        IdImdb = courant.getChild("imdb").getText().replace(";", "");
			        list.add(courant.getChild("title").getText().replace(";", ","));
			        list.add(courant.getChild("year").getText().replace(";", ","));
			        list.add(courant.getChild("plot").getText().replace(";", ",").replace("\n", "").replace("\r", ""));
			        list.add(courant.getChild("runtime").getText().replace(";", ""));
			        list.add(courant.getChild("rating").getText().replace(";", ","));
			    }
				    
			    //Récupération format
			    Iterator<Element> mediainfo = mediainfoFilm.iterator();
			    // The format becomes position 8; together with the earlier values this assumes one
			    // item, one info and one mediainfo element per entry.
			    while(mediainfo.hasNext()) {
			        Element courant = mediainfo.next();
			        list.add(courant.getChild("format").getText().replace(";", ","));
			    }
			    
			    //Récupération video
			    Iterator<Element> videoinfo = mediaVideoinfoFilm.iterator();
			    while(videoinfo.hasNext()) {
			        Element courant = videoinfo.next();
					if(!courant.getChild("codec").getText().trim().isEmpty()){
				        listVideo.add(courant.getChild("codec").getText());
				    }
				    if(!courant.getChild("resolution").getText().trim().isEmpty()){
				        listVideo.add(courant.getChild("resolution").getText());
				    }
				    if(!courant.getChild("framerate").getText().trim().isEmpty()){
				        listVideo.add(courant.getChild("framerate").getText());
				    }
				    if(!courant.getChild("aspectratio").getText().trim().isEmpty()){
				        listVideo.add(courant.getChild("aspectratio").getText());	
				    }
			    }
			    // The list's toString brackets are cut off and the comma separators become
			    // slashes: [h264, 1920x1080] turns into h264 / 1920x1080. An empty list gives []
			    // and thus an empty string, later replaced by N/A.
			    listVideoGet = listVideo.toString();
		        int strLen = listVideoGet.length();
		        listVideoGet = listVideoGet.substring(1, strLen -1).replace(", ", " / ");
		        listVideoGet = listVideoGet.replace(";", ",");

			    //Récupération audio
			    Iterator<Element> audioinfo = mediaAudioinfoFilm.iterator();
			    while(audioinfo.hasNext()) {
			        Element courant = audioinfo.next();
			        if(!courant.getChild("codec").getText().trim().isEmpty()){
			        listAudio.add(courant.getChild("codec").getText());
			        }
			        if(!courant.getChild("channels").getText().trim().isEmpty()){
			    	listAudio.add(courant.getChild("channels").getText());
			    	}
			        if(!courant.getChild("languages").getText().trim().isEmpty()){
				    listAudio.add(courant.getChild("languages").getText().trim().toUpperCase());
				    }	
			    }
			    
			    //Récupération sous titres
			    Iterator<Element> stinfo = mediaSubinfoFilm.iterator();
			    while(stinfo.hasNext()){
			    	Element courant = stinfo.next();
			    	if(!courant.getChild("languages").getText().trim().isEmpty()){
			    	listAudio.add("ST "+courant.getChild("languages").getText().trim().toUpperCase());
			    	}
			    }
			    listAudioGet = listAudio.toString();
		        listAudioGet = listAudioGet.substring(1, listAudioGet.length() -1).replace(", ", "/");
		        listAudioGet = listAudioGet.replace(";", ",");
				
				// On ajoute les acteurs à la liste
				Iterator<Element> actor = actorFilm.iterator();
				while(actor.hasNext()) {
				    Element courant = actor.next();
				    if(courant.getText()!=null&&!courant.getText().isEmpty()&&!courant.getText().trim().isEmpty())
				    {
				    	listActor.add(courant.getText());
				    }
				}
				// The joined names keep the comma-space separators of toString and turn any
				// semicolon inside a name into a comma.
				listActorGet = listActor.toString();
		        strLen = listActorGet.length();
		        listActorGet = listActorGet.substring(1, strLen -1).replace(";", ",");
				    
				// On ajoute les directeurs à la liste
		        Iterator<Element> director = directorFilm.iterator();
				while(director.hasNext()) {
				    Element courant = director.next();
				    if(courant.getText()!=null&&!courant.getText().isEmpty()&&!courant.getText().trim().isEmpty())
				    {
				    	listDirector.add(courant.getText());
				    }
				}
				listDirectorGet = listDirector.toString();
		        strLen = listDirectorGet.length();
		        listDirectorGet = listDirectorGet.substring(1, strLen -1).replace(";", ",");

				// On ajoute les genres à la liste
				Iterator<Element> genre = genreFilm.iterator();
			    while(genre.hasNext()) {
			        Element courant = genre.next();
			        if(courant.getText()!=null&&!courant.getText().isEmpty()&&!courant.getText().trim().isEmpty())
				    {
			        listGenre.add(courant.getText());
			        }
				}
			    listGenreGet = listGenre.toString();

		        strLen = listGenreGet.length();
		        listGenreGet = listGenreGet.substring(1, strLen -1).replace(";", ",");  				    

				// On ajoute les pays à la liste
			    Iterator<Element> country = countryFilm.iterator();
			    while(country.hasNext()) {
			        Element courant = country.next();
			        if(courant.getText()!=null&&!courant.getText().isEmpty()&&!courant.getText().trim().isEmpty())
			        {
				        listCountry.add(courant.getText());
				    }
				}
			    listCountryGet = listCountry.toString();
		        strLen = listCountryGet.length();
		        listCountryGet = listCountryGet.substring(1, strLen -1).replace(";", ",");

			//Modification string les vides
			for (int idx = 0; idx < list.size(); idx++) {
				if (list.get(idx).trim().isEmpty()) {
					list.set(idx, "N/A");
				}
			}
			if (listVideoGet.trim().isEmpty()) listVideoGet = "N/A";
			if (listAudioGet.trim().isEmpty()) listAudioGet = "N/A";
			if (listActorGet.trim().isEmpty()) listActorGet = "N/A";
			if (listDirectorGet.trim().isEmpty()) listDirectorGet = "N/A";
			if (listGenreGet.trim().isEmpty()) listGenreGet = "N/A";
			if (listCountryGet.trim().isEmpty()) listCountryGet = "N/A";
			if (IdTmdb.trim().isEmpty()) IdTmdb = "N/A";
			if (IdImdb.trim().isEmpty()) IdImdb = "N/A";

		    	    // Row values in column order: list positions 0 to 8, then video, audio,
		    	    // actors, directors, genres, countries, both ids and the date. The date stays
		    	    // a Date object, for which fillFrame sets jTableRender as renderer.
		    	    Object[] donneeFilm = {list.get(0),list.get(1),list.get(2),list.get(3),list.get(4),list.get(5),list.get(6),list.get(7), list.get(8), listVideoGet, listAudioGet,listActorGet,listDirectorGet,listGenreGet,listCountryGet,IdTmdb,IdImdb,date};
			
			((CustomTableModel)filmTable.getModel()).addRow(donneeFilm);	
			}
				
			/****************************Remplissage tableau série********************************/

			if(film==false&&statOk==true){
				
				List<Element> actorFilm = racine.getChild("info").getChild("actors").getChildren("actor");
				List<Element> genreFilm = racine.getChild("info").getChild("genres").getChildren("genre");
				List<Element> episodeinfo = racine.getChild("info").getChildren("episode");
				
				//récupération données ITEM
			    Iterator<Element> j = itemFilm.iterator();

			    while(j.hasNext()) {
			        Element courant = j.next();
			        list.add(courant.getChild("filename").getText());					        
			        list.add(courant.getChild("path").getText());
			        list.add(courant.getChild("dunepath").getText());
			    }
			    
			    //Récupération des données info
			    Iterator<Element> k = infoFilm.iterator();
			    while(k.hasNext()) {
			        Element courant = k.next();
			        IdTmdb = courant.getChild("id").getText();
			        IdImdb = courant.getChild("imdb").getText();
			        list.add(courant.getChild("title").getText().replace(";", ","));
			        list.add(courant.getChild("year").getText());
			        list.add(courant.getChild("plot").getText().replace(";", ","));
				    }
				
				// On ajoute les acteurs à la liste
				Iterator<Element> actor = actorFilm.iterator();
				    while(actor.hasNext()) {
				        Element courant = actor.next();
				        listActor.add(courant.getText());
				    }
				// Actors and genres are joined with comma-space, and here blank names are kept.
				listActorGet = listActor.toString();
			    int strLen = listActorGet.length();
			    listActorGet = listActorGet.substring(1, strLen -1);
				        
				 // On ajoute les genres à la liste
					Iterator<Element> genre = genreFilm.iterator();
				    while(genre.hasNext()) {
				        Element courant = genre.next();
				        listGenre.add(courant.getText());
				    }
				listGenreGet = listGenre.toString();
			    strLen = listGenreGet.length();
			    listGenreGet = listGenreGet.substring(1, strLen -1);
			    
			    //Récuprération saisons
			    Iterator<Element> episode = episodeinfo.iterator();
			    while(episode.hasNext()) {
			        Element courant = episode.next();
			        listSaisons.add(courant.getAttributeValue("season"));
			    }
			
			    //Clean saisons
				Set<String> set = new TreeSet<String>();
			    set.addAll(listSaisons);
			    ArrayList<String> listSaisonsClean = new ArrayList<String>(set);
			    listSaisonsGet = listSaisonsClean.toString();
			    strLen = listSaisonsGet.length();
			    listSaisonsGet = listSaisonsGet.substring(1, strLen -1);
									    
				//Modification string les vides
				for (int idx = 0; idx < list.size(); idx++) {
					if (list.get(idx).trim().isEmpty()) {
						list.set(idx, "N/A");
					}
				}
				if (listSaisonsGet.trim().isEmpty()) listSaisonsGet = "N/A";
				if (listActorGet.trim().isEmpty()) listActorGet = "N/A";
				if (listGenreGet.trim().isEmpty()) listGenreGet = "N/A";
				if (IdTmdb.trim().isEmpty()) IdTmdb = "N/A";
				if (IdImdb.trim().isEmpty()) IdImdb = "N/A";

			    	    // Row values in the series column order, from file name to IMDB id.
			    	    Object[] donneeSerie = {list.get(0),list.get(1),list.get(2),list.get(3),list.get(4),list.get(5),listSaisonsGet,listActorGet,listGenreGet,IdTmdb,IdImdb};
				
			((CustomTableModel)serieTable.getModel()).addRow(donneeSerie);
			}
			}}}
			
			//Liste SAGA
		    document = null;
		    //si fichier groups.xml présent
		    try{
		    	document = sxb.build(new File(repWorkspace + File.separator + "groups.xml"));
		    } catch(Exception e2) {
		   	}
			listSaga = new ArrayList<ArrayList<String>>();
			if(document != null){
				racine = document.getRootElement();
				// Expected layout: a sagas element holding saga elements, each with a name and any
				// number of movie elements.
				List<Element> sagaFilm = racine.getChild("sagas").getChildren("saga");		  
				if(sagaFilm.size() != 0){
					Iterator<Element> filmSaga = sagaFilm.iterator();
					while(filmSaga.hasNext()) {
		    			ArrayList<String> saga = new ArrayList<String>();
						Element courant = filmSaga.next();
						saga.add(courant.getChild("name").getText());
						List<Element> sagaName = courant.getChildren("movie");
						Iterator<Element> name = sagaName.iterator();
						while(name.hasNext()) {
				        Element courantName = name.next();
				        saga.add(courantName.getText());
						}
						listSaga.add(saga);
					}
				}
			}
			// The all entry gets a leading space, which sorts before names starting with a letter
			// or digit and so stays first; ActionComboSaga compares against the same spaced text.
			ArrayList<String> sagaName = new ArrayList<String>();
			sagaName.add(" " + bundle.getString("str_all"));
			for(int i = 0;i<listSaga.size();i++){
				sagaName.add(listSaga.get(i).get(0));	
			}		
			Collections.sort(sagaName);
	        DefaultComboBoxModel<Object> model = new DefaultComboBoxModel<Object>(sagaName.toArray());
			comboSaga.setModel(model);
		
		//EXPORT EXCELL
		butExportList.addActionListener(new TableToExcel(frameInterface,filmTable,serieTable,repWorkspace));
			
		((CustomTableModel)filmTable.getModel()).removeRow(0);
		((CustomTableModel)serieTable.getModel()).removeRow(0);

		// Sorts both tables ascending on the title column.
		filmTable.getRowSorter().toggleSortOrder(3);
		serieTable.getRowSorter().toggleSortOrder(3);	
		
		// jTableRender draws both the Object and Date cells of the film table, and the Object
		// cells of the series table.
		filmTable.setForeground(Color.WHITE);
		filmTable.setOpaque(false);
		filmTable.setShowGrid(false);
		filmTable.setDefaultRenderer(Object.class, new jTableRender());
		filmTable.setDefaultRenderer(Date.class, new jTableRender());	
		
		scrollFilm.setOpaque(false);
		scrollFilm.getViewport().setOpaque(false);
		scrollFilm.setBorder(null);
		scrollFilm.setViewportBorder(null);

		serieTable.setForeground(Color.WHITE);
		serieTable.setOpaque(false);
		serieTable.setShowGrid(false);
		serieTable.setDefaultRenderer(Object.class, new jTableRender());
		
		
		scrollSerie.setOpaque(false);
		scrollSerie.getViewport().setOpaque(false);
		scrollSerie.setBorder(null);
		scrollSerie.setViewportBorder(null);
		
		// Both views are hidden so that Affiche, which switches away from whichever is visible,
		// lands on the film view.
		scrollFilm.setVisible(false);
		scrollSerie.setVisible(false);
	
		Affiche();
	    
	}else {
		// Shown when the data folder could not be listed; the frame then stays without content.
		JOptionPane.showConfirmDialog(null,bundle.getString("str_error_data_xml"), bundle.getString("str_error_data_xml_title") ,JOptionPane.DEFAULT_OPTION,JOptionPane.WARNING_MESSAGE);
	}
	}
    
  /**
   * Rebuilds the whole screen: removeAll drops the old panels from pan, fillFrame adds new ones
   * and revalidate lays them out again.
   */
  protected void refresh() {
  		pan.removeAll();
		fillFrame();
		pan.revalidate();
	}
    
  //Keylistener
  public class TableKeyListener implements KeyListener{
	@Override
	public void keyTyped(KeyEvent arg0) {	
	}
	@Override
	public void keyReleased(KeyEvent arg0) {
		Select();
	}
	@Override
	public void keyPressed(KeyEvent arg0) {
	}
	  
  }
  
  //Mouselistener
  public class TableMouseListener implements MouseListener{

	public void mouseClicked(MouseEvent arg0) {
		Select();
	}
	@Override
	public void mousePressed(MouseEvent arg0) {
	}
	@Override
	public void mouseReleased(MouseEvent arg0) {
	}
	@Override
	public void mouseEntered(MouseEvent arg0) {
	}
	@Override
	public void mouseExited(MouseEvent arg0) {
		row_hover = -1;	
		}
  }

  //PANEL DEGRADé OPAQUE FANART
  class GradientPanel extends JPanel {
      
      private static final long serialVersionUID = 1L;

      /**
       * Holds only the bundled fallback picture; the fanart branch reads into a local variable.
       */
      private BufferedImage image;
	
      public void paintComponent(Graphics g) {
          super.paintComponent(g);
          
          int w = getWidth();
          int h = getHeight();
          Color color1_fanart = new Color(0,0,0,210);
          Color color2_fanart = new Color(0,0,0,140);
          boolean gradient_bg = true;
          
          Graphics2D g2d = (Graphics2D) g;
          // The fanart path is built only when a title is selected, and it is preferred over the
          // interface background.
          String adresseFanart = "";
          if(fileNameMovie!=null&&!fileNameMovie.equals("")){
        	  adresseFanart = repData+File.separator+fileNameMovie+File.separator+"fanart.jpg";
          }
          
          String adresseBg = repInterface+File.separator+"background.jpg";
      	  
          File testFanart = new File(adresseFanart);
          File testBg = new File(adresseBg);
          File ImageValide = null;
          if(testFanart.exists()){
        	  ImageValide = testFanart;
          }else if(testBg.exists()){
        	  ImageValide = testBg;
    	  }

          if (ImageValide!=null && ImageValide.exists())
	      {
	       try {
	           // The picture is read and resized on every paint, so a selection change followed by
	           // pan.repaint() shows the new fanart.
	           BufferedImage image = ImageIO.read(ImageValide);
	           image = UtilImage.createCompatibleImage(image);
	           image = UtilImage.resize(image, pan.getWidth(),pan.getHeight());
               //Dessin du fond
	           g.drawImage(image, 0, 0, null);
	           if(gradient_bg){
	               // Alpha 210 at the top fading to 140 at the bottom, so the top of the picture
	               // is darker.
	               GradientPaint gp = new GradientPaint(0, 0, color1_fanart, 0, h, color2_fanart);
	               g2d.setPaint(gp);
	               g2d.fillRect(0, 0, w, h);
	           }
	      } catch (IOException e) {e.printStackTrace();}
	    }else{
	   try {
	       image = ImageIO.read(getClass().getResourceAsStream("/background_silver.png"));
	      } catch (IOException e) {e.printStackTrace();}
		      g.drawImage(image, 0, 0, null);
	      }
      }}
  
  /**
   * Switches between the two views: whichever table is visible is hidden and removed, the other
   * one is shown, and the right panel, selection and filters are reset. After fillFrame hides
   * both, it always lands on the film view.
   */
  public void Affiche(){
      
	// Clearing the file name and both selections makes the background fall back to the interface
	// picture until a new row is chosen.
	fileNameMovie = "";  
    filmTable.getSelectionModel().clearSelection();
    serieTable.getSelectionModel().clearSelection();
    
	if(scrollFilm.isVisible()){
	    
		scrollFilm.setVisible(false);
		pan_table.remove(scrollFilm);   
		pan_table.add(scrollSerie, BorderLayout.CENTER);
		scrollSerie.setVisible(true);
    	// Shows Series.png in the switch picture below the table.
    	new UtilImage().setImageView(xSwitch,ySwitch,wSwitch,hSwitch,"Series.png",labFilmSerie , true);
        labPoster.setIcon(null);
        labPoster.setBorder(null);
        
		//Suppression informations image et seléction fanart
        labFanart.setIcon(null);
        labFanart.setBorder(null);
		// Adding the label again moves it into the south of the left panel, which refresh had
		// emptied.
		pan_left.add(labFilmSerie, BorderLayout.SOUTH);
        jtTitre.setText("");
		jtAnnee.setText("");
		jtPlot.setText("");
		jtActeurs.setText("");
		jtDureeSaison.setText("");
		jtGenre.setText("");
		jtRating.setText("");
		jtRealisateur.setText("");
		// Director, video and audio have no meaning for series and are hidden.
		jtRealisateur.setVisible(false);
        
        jtVideo.setText("");
        jtAudio.setText("");
        jtVideo.setVisible(false);
        jtAudio.setVisible(false); 
        // The count is taken from the model, so filters don't change it; 1 or 0 uses the singular
        // key, 2 and more the plural.
        int nbre = serieTable.getModel().getRowCount();
        String str;
        if (nbre > 1) {
        	str = "str_series";
        }else{
        	str = "str_serie";
        }
        jtNbre.setText(nbre+" "+bundle.getString(str));
        
        // In the series view the play button opens the series folder, so it is relabelled.
        butPlay.setText(bundle.getString("str_open_folder"));
        butPlay.setVisible(false);
        butTemplate.setVisible(false);
        
        // Saga filtering applies only to films, so the combo is hidden here.
        comboSaga.setVisible(false);
        
        //RAZ filtre et combo liste
        filterText.setText(null);
        sorterFilm.setRowFilter(null);
        sorterSerie.setRowFilter(null);
	}else{
		scrollSerie.setVisible(false);
		pan_table.remove(scrollSerie);
		pan_table.add(scrollFilm, BorderLayout.CENTER);
		scrollFilm.setVisible(true);
    	new UtilImage().setImageView(xSwitch,ySwitch,wSwitch,hSwitch,"Films.png",labFilmSerie , true);
        labPoster.setIcon(null);
        labPoster.setBorder(null);
        
		//Suppression informations image et seléction fanart
        labFanart.setIcon(null);
        labFanart.setBorder(null);
		pan_left.add(labFilmSerie, BorderLayout.SOUTH);
        jtTitre.setText("");
		jtAnnee.setText("");
		jtPlot.setText("");
		jtActeurs.setText("");
		jtDureeSaison.setText("");
		jtGenre.setText("");
		jtRating.setText("");
		jtRealisateur.setText("");
		jtRealisateur.setVisible(true);
		
        jtVideo.setText("");
        jtAudio.setText("");
        jtVideo.setVisible(true);
        jtAudio.setVisible(true);
        
        int nbre = filmTable.getModel().getRowCount();
        String str;
        if (nbre > 1) {
        	str = "str_movies";
        }else{
        	str = "str_movie";
        }
        jtNbre.setText(nbre+" "+bundle.getString(str));
        butPlay.setText(bundle.getString("str_play"));
        butPlay.setVisible(false);
        // The template button and the saga combo are shown only in the film view.
        butTemplate.setVisible(true);
        
        comboSaga.setVisible(true);
        
        //RAZ filtre et combo liste
        filterText.setText(null);
        sorterFilm.setRowFilter(null);
        sorterSerie.setRowFilter(null);
        
	}
			
		pan.repaint();
	}
    
  /**
   * Shows the selected row of the visible table in the right panel and sets the shared selection
   * fields. Images are cleared first, so a title without poster or preview doesn't keep the
   * previous one; with no selected row it returns after clearing.
   */
  public void Select(){

		Border border = LineBorder.createGrayLineBorder();
		labPoster.setIcon(null);
		labPoster.setBorder(null);
		labFanart.setIcon(null);
		labFanart.setBorder(null);

    	if(scrollFilm.isVisible()){
            int row = filmTable.getSelectedRow();
            //aucune ligne sélectionnée
            if(row < 0) return;
    
            //récupère la valeur de la cellule sélectionnée 
            String path = (String) filmTable.getValueAt(row, 1);
            // getSelectedRow gives a view index; JTable.getValueAt maps it to the model row, so
            // sorting and filtering still read the right data.
            fileNameMovie = (String) filmTable.getValueAt(row, 0);
            repDataMovie = repData + File.separator + fileNameMovie;
            
            playMovie = path+File.separator+fileNameMovie;
            
            //Informations du panneau droit
            String titre = (String) filmTable.getValueAt(row, 3); 
            String annee = (String) filmTable.getValueAt(row, 4);
            String plot = (String) filmTable.getValueAt(row, 5);
            String rating = (String) filmTable.getValueAt(row, 7);
            // The video line joins the format and video columns: MKV / h264 / 1920x1080.
            String video = filmTable.getValueAt(row, 8)+" / "+filmTable.getValueAt(row, 9);
            String audio = (String) filmTable.getValueAt(row, 10);
            String genre = (String) filmTable.getValueAt(row, 13);
            // Runtime in minutes becomes hours and two-digit minutes: 135 gives 2H15 and 95 gives
            // 1H35; N/A or any other non-number stays N/A.
            String duree = "N/A";
            try{
            	int dureemn = Integer.parseInt((String) filmTable.getValueAt(row, 6));
            	int hours = dureemn / 60; //since both are ints, you get an int
            	int minutes = dureemn % 60;
            	duree = hours + "H"+ String.format("%02d", minutes);
            } catch (Exception e) {
            	duree = "N/A";
            }
            
            String acteurs = (String) filmTable.getValueAt(row, 11);
            String realisateur = (String) filmTable.getValueAt(row, 12);
    
            //Chemin cible du fichier
            fichierCible = path + File.separator + fileNameMovie; 
       
            //désigne la couverture du film
            String picture = repDataMovie + File.separator + "poster.jpg";
            File file = new File(picture);
            
            if(file.exists()){
            	new UtilImage().setImageView(xPoster,yPoster,wPoster,hPoster,picture,labPoster , false);
            	labPoster.setBorder(border);
            }
            
            //désigne la fanart du film
            picture = repDataMovie + File.separator + "preview.jpg";
            file = new File(picture);
            
            if(file.exists()){
            	new UtilImage().setImageView(xFanart,yFanart,wFanart,hFanart,picture,labFanart , false);
                labFanart.setBorder(border);
            }
            
            //Remplissage panneau droit
            jtTitre.setText(titre);
            jtAnnee.setText(colAnnee+" : "+annee);
            jtPlot.setText(plot);
            // Moving the caret to 0 scrolls the plot and actor areas back to their top for each
            // new selection.
            jtPlot.setCaretPosition(0);
            jtDureeSaison.setText(colDuree+" : "+duree);
            jtActeurs.setText(colActeurs+" : "+acteurs);
            jtActeurs.setCaretPosition(0);
            jtVideo.setText(colVideo+" : "+video);
            jtAudio.setText(colAudio+" : "+audio);
                      
            jtGenre.setText(colGenres +" : "+genre);

            jtRating.setText(colRating +" : "+rating);
            jtRealisateur.setText(colDirectors +" : "+realisateur);
                        
            //Seléction du bouton play
            butPlay.setVisible(true);
          
            // Repainting pan makes GradientPanel draw the new title's fanart.
            pan.repaint();
    	}else{
    		int row = serieTable.getSelectedRow();
            //aucune ligne sélectionnée
            if(row < 0) return;
    	    
            //Informations du panneau droit
    		fileNameMovie = (String) serieTable.getValueAt(row, 0);
            String path = (String) serieTable.getValueAt(row, 1);
    		String dirFilm = (String) serieTable.getValueAt(row, 0);
    		String titre = (String) serieTable.getValueAt(row, 3); 
            String annee = (String) serieTable.getValueAt(row, 4);
            String plot = (String) serieTable.getValueAt(row, 5);
            String saisons = (String) serieTable.getValueAt(row, 6);
            String acteurs = (String) serieTable.getValueAt(row, 7);
            String genre = (String) serieTable.getValueAt(row, 8);

            fichierCible = path + File.separator + dirFilm; 
    		
            //picture affiche
            String picture = repData+File.separator+dirFilm+File.separator+"poster.jpg";
            File file = new File(picture);
            if(file.exists()){
            	new UtilImage().setImageView(xPoster,yPoster,wPoster,hPoster,picture,labPoster , false);
                labPoster.setBorder(border);
            }else{
            picture = repData+File.separator+dirFilm+File.separator+"banner.jpg";
            file = new File(picture);
            	if(file.exists()){
                	new UtilImage().setImageView(xPoster,yPoster+20,wPoster,0,picture,labPoster , false);
                    labPoster.setBorder(border);
            	}
            }
            
            //fanart
            picture = repInterface+File.separator+"01"+File.separator+dirFilm+File.separator+"background.jpg";
            file = new File(picture);
            if(file.exists()){
            	new UtilImage().setImageView(xFanart,yFanart,wFanart,hFanart,picture,labFanart , false);
                labFanart.setBorder(border);
            }
    		
            jtTitre.setText(titre);
            jtAnnee.setText(colAnnee +" : "+annee);
            jtPlot.setText(plot);
            jtPlot.setCaretPosition(0);
            jtActeurs.setText(colActeurs +" : "+acteurs);
            jtActeurs.setCaretPosition(0);              
            jtDureeSaison.setText(colSaisons +" : "+saisons);
            // Series have no rating column, so the rating field is blanked.
            jtRating.setText("");
            jtGenre.setText(colGenres +" : "+genre);
          
            //Seléction du bouton play
            butPlay.setVisible(true);
          
            pan.repaint();
    	}
	}

  public class ActionButSwitch implements ActionListener{
	  
		public void actionPerformed(ActionEvent e) {
			Affiche();
			
		}
  }
  
  /**
   * Opens fichierCible with the system's default handler through java.awt.Desktop; failures are
   * printed only.
   */
  public class ActionButPlay extends JButton implements ActionListener  {
    
  private static final long serialVersionUID = 1L;  
    
	public void actionPerformed(ActionEvent e) { 
		try {
			Desktop.getDesktop().open(new File(fichierCible));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
}
  
  //Retour 
  public class ActionButRetour implements ActionListener{
	  
  	@Override
	public void actionPerformed(ActionEvent e) {
		pan.removeAll();
		new MainClass();
		frameInterface.dispose();
	}  		
	}
  
   //Saga
  public class ActionComboSaga implements ActionListener{

	@Override
	public void actionPerformed(ActionEvent arg0) {
		ArrayList<RowFilter<Object, Object>> listFilters = new ArrayList<RowFilter<Object, Object>>();
		// setModel clears the sort keys: the title order is kept
		List<? extends RowSorter.SortKey> sortKeys = sorterFilm.getSortKeys();
		sorterFilm.setModel((CustomTableModel)filmTable.getModel());
		sorterFilm.setSortKeys(sortKeys);
	    RowFilter<Object, Object> nameFilter;

		// The loop also handles the all entry, so with no saga loaded the selection changes
		// nothing.
		for(int i=0;i<listSaga.size();i++){	
			if(comboSaga.getSelectedItem().toString().equals(" "+bundle.getString("str_all"))){
				sorterFilm.setRowFilter(null);
				filmTable.setRowSorter(sorterFilm);
		    }else if(listSaga.get(i).get(0).equals(comboSaga.getSelectedItem().toString())){
				for(int movieIndex=1;movieIndex<listSaga.get(i).size();movieIndex++){
					String text = listSaga.get(i).get(movieIndex);
					
					// Create a case-insensitive pattern with boundaries ( \s : space, ^ : start line, $ : end line
					// (?i) : case-insensitive
					Pattern pattern = Pattern.compile("(\\s|^)((?i)" + Pattern.quote(text) + ")(\\s|$)", Pattern.MULTILINE);

			        // Create a filter using above pattern
					nameFilter = RowFilter.regexFilter(pattern.toString());
					listFilters.add(nameFilter);
				}
				// A row is kept when it matches at least one movie of the saga.
				sorterFilm.setRowFilter(RowFilter.orFilter(listFilters));
			    filmTable.setRowSorter(sorterFilm);
			}
		}
	  }  		
  	}
  
  //Yadis
  public class ActionButYadis implements ActionListener {

	  public void actionPerformed(ActionEvent e) {
		String yadis = repYadis + File.separator + "yaDIS.exe";
		File yadisFile = null;
		try{
			 yadisFile = new File(yadis);
		 } catch(Exception e1){
		 }		

		if (yadisFile != null && yadisFile.exists())  {
		
			// The program is run through cmd.exe /C with its own folder as working directory, and
			// the wait happens on a separate thread so the window stays responsive.
			final ProcessBuilder pb = new ProcessBuilder("cmd.exe","/C",yadis);
			pb.directory(new File(repYadis));
			new Thread(new Runnable() {
			@Override
			public void run() {

				Process p = null;
					try {
						p = pb.start();
						} catch (IOException e2) {
						e2.printStackTrace();
					}
				try {
					p.waitFor();
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				}
			}).start();     
		}
		else { 
		// The chooser starts in the lastFolder setting, or the current directory when it is unset.
		lastfolder = prop.getProperty("lastFolder", "." );

		JOptionPane.showMessageDialog(null, bundle.getString("str_error_yadis_exe"), bundle.getString("str_error"), JOptionPane.WARNING_MESSAGE);
 
		JFileChooser chooserYadis = new JFileChooser();
		chooserYadis.setCurrentDirectory(new File(lastfolder));
        chooserYadis.setDialogTitle(bundle.getString("str_select_folder_yadis"));
        chooserYadis.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        chooserYadis.setAcceptAllFileFilterUsed(false);
        int returnVal = chooserYadis.showOpenDialog(frameInterface);
        if(returnVal == JFileChooser.APPROVE_OPTION) { 
			repYadis = chooserYadis.getSelectedFile().getAbsolutePath();
				// Slot 99 only updates the button icon; nothing is stored.
				if(selected == 99){
					Image iconYadis = null;
					try {
						iconYadis = ImageIO.read(new File(repYadis + File.separator + "images" + File.separator + "icon.png"));
						Image icon = iconYadis.getScaledInstance(50,50,Image.SCALE_SMOOTH);	
						butYadis.setIcon(new ImageIcon(icon));
						butYadis.repaint();
					} catch (IOException e3) {
						e3.printStackTrace();
					}
				}
				// For slots 0 to 3, the chosen folder goes into that slot of dataFolderYadis and
				// all three lists are stored.
				if(selected >= 0 && selected < 4){
					// The three lists are read back from the settings, so the other slots are
					// stored again as they were.
					prop = Property.load();
					dataNameArray = Property.split(prop.getProperty("dataName", "null,null,null,null"));
					dataFolderArray = Property.split(prop.getProperty("dataFolder", "null,null,null,null"));
					dataFolderArrayYadis = Property.split(prop.getProperty("dataFolderYadis", "null,null,null,null"));
					// With selected 2, only the third entry changes; slots 0, 1 and 3 keep their
					// stored values.
					dataFolderArrayYadis[selected] = repYadis;
					String name = Property.join(dataNameArray);
					String folder = Property.join(dataFolderArray);
					String folderYadis = Property.join(dataFolderArrayYadis);
									
					Property.store("dataName",name);
					Property.store("dataFolder",folder);
					Property.store("dataFolderYadis",folderYadis);
					
					Image iconYadis = null;
					try {
						iconYadis = ImageIO.read(new File(repYadis + File.separator + "images" + File.separator + "icon.png"));
						Image icon = iconYadis.getScaledInstance(50,50,Image.SCALE_SMOOTH);	
						butYadis.setIcon(new ImageIcon(icon));
						butYadis.repaint();
					} catch (IOException e3) {
						e3.printStackTrace();
					}
				}
			}
		}  
	  }
	}
  }
