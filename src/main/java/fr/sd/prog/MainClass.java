/*
 * Builds the launcher window: a column of text buttons for opening a workspace folder or one of up
 * to four saved locations, plus image buttons for language, help, a display-mode toggle and a Dune
 * folder. Settings come from Property.load and are written back with Property.store. The four
 * saved locations are kept as three parallel list properties (dataName, dataFolder,
 * dataFolderYadis) in which the text "null" marks a free slot. Opening a workspace disposes this
 * frame and starts InterfaceYadis or InterfaceTable, depending on the stored toggle. Changing
 * language or deleting a location disposes the frame and builds a new MainClass so it shows the
 * new settings.
 */
package fr.sd.prog;

import fr.sd.prog.ui.MyJButtonImage;
import fr.sd.prog.ui.MyJButtonText;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

public class MainClass extends JFrame {
	public static final String TITLE = "YadisGet";
	public static final String VERSION = "3.96";
	public static final String TITLE_FRAME = TITLE + " " + VERSION;
	public final static URL FAVICON = MainClass.class.getResource("/favicon.png");
	
	/**
	 * Relative paths, so they resolve against the process working directory rather than the jar
	 * location.
	 */
	public static final String WORKSPACE_FOLDER = "./workspace";
	public static final String DATA_FOLDER = WORKSPACE_FOLDER + File.separator + "data";
	public static final String INTERFACE_FOLDER = WORKSPACE_FOLDER + File.separator + "interface";
	public static final String INTERFACE_FOLDER_99 = INTERFACE_FOLDER + File.separator + "99";

	/**
	 * Each path starts with File.separator so it can be appended to a base folder; the image
	 * folders also end with one so a file name can follow directly, while font and
	 * image_background do not.
	 */
	public final static String TEMPLATE_FOLDER_FONT = 			"" + File.separator + "font";
	public final static String TEMPLATE_FOLDER_BACKGROUND = 	"" + File.separator + "image_background";
	public final static String TEMPLATE_FOLDER_BOX = 			"" + File.separator + "image_box" + File.separator;
	public final static String TEMPLATE_FOLDER_CASE = 			"" + File.separator + "image_case" + File.separator;
	public final static String TEMPLATE_FOLDER_FLAG = 			"" + File.separator + "image_flag" + File.separator;
	public final static String TEMPLATE_FOLDER_MENU = 			"" + File.separator + "image_menu" + File.separator;
	public final static String TEMPLATE_FOLDER_ICON = 			"" + File.separator + "image_icon" + File.separator;
	public final static String TEMPLATE_FOLDER_MEDIA = 			"" + File.separator + "image_media" + File.separator;
	public final static String TEMPLATE_FOLDER_RATING =			"" + File.separator + "image_rating" + File.separator;
	
	public final static String TYPE_MENU 	= "main";
	public final static String TYPE_MOVIE 	= "movie";
	public final static String TYPE_SERIE 	= "serie";
	public final static String TYPE_ICON 	= "icon";

	/**
	 * Status codes ordered from worst to best.
	 */
	public final static int STATUS_NOK 			= 0;
	public final static int STATUS_UNVERIFIED 	= 1;
	public final static int STATUS_VERIFIED 	= 2;
	
	public final static String ICON = "icon.png";
	public final static String ICON_SEL = "icon_sel.png";

	public final static Cursor busyCursor = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
	public final static Cursor defaultCursor = Cursor.getDefaultCursor();
	
	public final static Color COLOR_TITLE 					= Color.WHITE;
	public final static Color COLOR_BACKGROUND 				= new Color( 64, 64, 64);
	public final static Color COLOR_BACKGROUND_DARK 	= new Color( 40, 40, 40);
	public final static Color COLOR_BACKGROUND_SEL 			= new Color( 86, 86, 86);
	public final static Color COLOR_BACKGROUND_OVER 		= new Color( 55, 55, 55);
	public final static Color COLOR_FOREGROUND 				= new Color( 212, 212, 212);
	/**
	 * Derived from COLOR_FOREGROUND, so changing that base colour also shifts the selected colour.
	 */
	public final static Color COLOR_FOREGROUND_SEL 			= COLOR_FOREGROUND.brighter();
	public final static Color COLOR_FOREGROUND_DISABLED 	= new Color( 140, 140, 140);
	public final static Color COLOR_BORDER 					= new Color( 84, 84, 84);
		
	
	
	/**
	 * Reassigned by every MainClass constructor from Language, so after a language switch rebuilds
	 * the frame, this static holds the new language's strings.
	 */
	public static ResourceBundle bundle;
	
 	/**
 	 * Used as the frame's content pane and holds every component added below.
 	 */
 	private JPanel pan 	= new GradientPanel();
	/**
	 * Passed to setSize before pack, which then resizes the frame to the components' preferred
	 * sizes, so these values hold only until pack runs.
	 */
	private int width 	= 1220;
 	private int height 	= 840;

 	private MyJButtonText butSelectFolderYadis;
	private MyJButtonText butExit;
	private MyJButtonText butData1;
	private MyJButtonText butData2;
	private MyJButtonText butData3;
	private MyJButtonText butData4;
	private MyJButtonText butDel;

 	/**
 	 * Parallel arrays indexed by slot 0 to 3: display name, workspace folder, and the folder
 	 * holding yaDIS.exe. A slot is free when its entry is the string "null".
 	 */
 	private String[] dataNameArray = new String[4];
 	private String[] dataFolderArray = new String[4];
 	private String[] dataFolderArrayYadis = new String[4];
 	
 	/**
 	 * True when at least one slot was free at construction time; ButtonSelected reads it to decide
 	 * whether to offer saving a newly chosen folder.
 	 */
 	private boolean dataNameArrayVide = false;
 	
 	private String lang_selected;
 	private String lastfolder;
 	private String lastfolderDune;
 	private String interfaceYadisBox;
 	private Properties prop;
 	
 	/**
 	 * Filled in main from the look and feel's progress-bar settings; UIManager.getInt gives 0 when
 	 * the key is absent.
 	 */
 	public static int INTERVAL;
 	public static int CYCLETIME;
	
	/**
	 * Paints the background image at the top-left corner on top of the normal panel painting.
	 */
	class GradientPanel extends JPanel {
        private static final long serialVersionUID = 1L;
        private BufferedImage image;
        
        @Override
        public void paintComponent( Graphics g ) {
            super.paintComponent( g ); 
            
			try {
				// The image is read again on every repaint; if the read throws, the field keeps
				// its previous value and that image is drawn.
				image = ImageIO.read(getClass().getResourceAsStream("/background_silver.png"));
			} catch (IOException e) {
				e.printStackTrace();
			} 
            g.drawImage( image,  0, 0, null  );
        }
    }
	
	
	public MainClass() {
		super(TITLE_FRAME);
		
		// Must run first, because every label and tooltip below reads bundle.
		Language lg 	= new Language();
		bundle 			= lg.getBundleStrings();
		lang_selected 	= lg.getLangSelected();
		
		prop = Property.load();
		// Held as the text "true" or "false"; only the exact string "true" selects the Yadis
		// interface mode.
		interfaceYadisBox = prop.getProperty("interfaceYadisBox", "false");
		
		///////////////////////////////////////////////////////////////////////////////////////////
		// Panel layout
		GridLayout glLab 	= new GridLayout(7,1,5,5);
		// One row, two columns, for the two flag buttons.
		GridLayout glLang 	= new GridLayout(1,2);
		
		JLabel labLang = new JLabel();
		labLang.setLayout(glLang);

		
		// fr
		MyJButtonImage but_fr = new MyJButtonImage();
		try {
			but_fr.setImageIcon(ImageIO.read(getClass().getResource("/flag_fr.png")));
		} catch (IOException e) {
			e.printStackTrace();
		} 
		but_fr.setPreferredSize(new Dimension( 64 , 64));
		but_fr.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Stores the choice, then rebuilds the frame; the new constructor creates a fresh
				// Language, which picks up the stored language.
				Property.store("lang_selected", "fr");
				dispose();
				new MainClass();
			}
		});
		
		// gb
		MyJButtonImage but_gb = new MyJButtonImage();
		try {
			but_gb.setImageIcon(ImageIO.read(getClass().getResource("/flag_gb.png")));
		} catch (IOException e) {
			e.printStackTrace();
		} 
		but_gb.setPreferredSize(new Dimension( 64 , 64));
		but_gb.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Property.store("lang_selected", "en");
				dispose();
				new MainClass();
			}
		});

		// help
		MyJButtonImage but_help = new MyJButtonImage();
		try {
			but_help.setImageIcon(ImageIO.read(getClass().getResource("/help_black.png")));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		but_help.setToolTipText(bundle.getString("str_help"));
		but_help.setPreferredSize(new Dimension( 64 , 64));
		but_help.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				openFileHelp();
			}
		});
		
		
		// interface / tableau
		final JCheckBox interfaceBox = new JCheckBox();
	    interfaceBox.setIcon(new ImageIcon(getClass().getResource("/ic_yadis_off.png")));
	    interfaceBox.setPreferredSize(new Dimension( 180 , 64));
	    interfaceBox.setMinimumSize(new Dimension( 180 , 64));
	    interfaceBox.setSelectedIcon(new ImageIcon(getClass().getResource("/ic_yadis_on.png")));
	    interfaceBox.setBorderPainted(false);
	    interfaceBox.setFocusPainted(false);
	    interfaceBox.setContentAreaFilled(false);
	    interfaceBox.setForeground(Color.WHITE);
	    interfaceBox.setToolTipText(bundle.getString("str_select_mode"));
	    // Initial state and label come from the stored setting.
	    if ( interfaceYadisBox.equals("true")) {
	    	interfaceBox.setSelected(true);
	    	interfaceBox.setText(bundle.getString("str_mode_interface_yadis"));	
	    }
	    else {
	    	interfaceBox.setSelected(false);
	    	interfaceBox.setText(bundle.getString("str_mode_tableau"));	
	    }
	    
	    interfaceBox.addActionListener(new ActionListener() {

	        // Persists the toggle at once and updates the field, which ButtonSelected reads at
	        // click time, so the mode in force when a workspace is opened is the latest one
	        // chosen.
	        public void actionPerformed(ActionEvent event) {
	          JCheckBox cb = (JCheckBox) event.getSource();
	     
	          if (cb.isSelected()) {
	            Property.store("interfaceYadisBox", "true");
	            interfaceYadisBox = "true";
	            interfaceBox.setText(bundle.getString("str_mode_interface_yadis"));
	          } else {
	        	Property.store("interfaceYadisBox", "false");
		        interfaceYadisBox = "false";
		        interfaceBox.setText(bundle.getString("str_mode_tableau"));
	          }
	        }
	      });
	    
		
		// dune
		MyJButtonImage but_dune = new MyJButtonImage();
		try {
			but_dune.setImageIcon(ImageIO.read(getClass().getResource("/ic_dune_hd_06.png")));
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		but_dune.setToolTipText(bundle.getString("str_but_dune"));
		but_dune.setPreferredSize(new Dimension( 64 , 64));
		but_dune.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Read from the snapshot loaded at construction, defaulting to the working
				// directory.
				lastfolderDune = prop.getProperty("lastfolderDune", ".");
				
				JFileChooser chooser = new JFileChooser();
				chooser.setCurrentDirectory(new File(lastfolderDune));
				chooser.setDialogTitle(bundle.getString("str_select_folder_dune"));
				chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				chooser.setAcceptAllFileFilterUsed(false);

				
				// Cancelling leaves the frame open; approving persists the folder and replaces
				// this window with InterfaceYadis, passing true, whereas the workspace path passes
				// false.
				if (chooser.showOpenDialog(rootPane) == JFileChooser.APPROVE_OPTION) {
					String folderChoose = chooser.getSelectedFile().getAbsolutePath();
					Property.store("lastfolderDune", folderChoose);
					lastfolderDune = folderChoose;
					dispose();
					new InterfaceYadis(folderChoose, true);
				}
			}
		});
		
		
		labLang.add(but_fr);
		labLang.add(but_gb);
		// 138 wide fits the two 64-pixel flags side by side.
		labLang.setPreferredSize(new Dimension(138, 68));
		
		///////////////////////////////////////////////////////////////////////////////////////////
		// bouton
		JLabel labButton = new JLabel();
		// Seven rows cover the most buttons this column can hold: select folder, four saved
		// locations, delete, exit.
		labButton.setLayout(glLab);
		labButton.setPreferredSize(new Dimension(200, 340));
		labButton.setMinimumSize(new Dimension(20, 34));
		labButton.setBorder(new EmptyBorder(5,5,5,20));
		
		// yadisget
		JLabel labYadisGet = new JLabel(new ImageIcon(getClass().getResource("/YadisGet.png")));
		labYadisGet.setPreferredSize(new Dimension( 640 , 118));
		labYadisGet.setMinimumSize(new Dimension( 200 , 100));

		// select Folder
		butSelectFolderYadis = new MyJButtonText(bundle.getString("str_select_folder_workspace"));
		// Number 0 selects the folder-chooser path; saved locations use 1 to 4, which map to slots
		// 0 to 3.
		butSelectFolderYadis.addActionListener(new ButtonSelected(0));
		butSelectFolderYadis.setPreferredSize(new Dimension(200, 90));
		labButton.add(butSelectFolderYadis);

		
		// data location		
		dataNameArray 			= Property.split(prop.getProperty("dataName", "null,null,null,null"));	
		dataFolderArray 		= Property.split(prop.getProperty("dataFolder", "null,null,null,null"));
		dataFolderArrayYadis 	= Property.split(prop.getProperty("dataFolderYadis", "null,null,null,null"));
		
		// If the stored name list has fewer than four entries, all three lists are reset to four
		// free slots in memory only (not stored), so indexing slots 0 to 3 below cannot run past
		// the array. For example, dataName "A,B" gives length 2 and triggers the reset.
		if (dataNameArray.length < 4 ) {
			prop.setProperty("dataName",			"null,null,null,null");	
			prop.setProperty("dataFolder",			"null,null,null,null");
			prop.setProperty("dataFolderYadis",	 	"null,null,null,null");
			
			dataNameArray 			= Property.split(prop.getProperty("dataName", "null,null,null,null"));	
			dataFolderArray 		= Property.split(prop.getProperty("dataFolder", "null,null,null,null"));
			dataFolderArrayYadis 	= Property.split(prop.getProperty("dataFolderYadis", "null,null,null,null"));
		}
		
	 	// Each used slot gets a button numbered slot+1 and is added in slot order.
	 	if ( !dataNameArray[0].equals("null")) {
	 		butData1 = new MyJButtonText(dataNameArray[0]);
	 		butData1.addActionListener(new ButtonSelected(1));
	 		butData1.setPreferredSize(new Dimension(200, 30));
	 		labButton.add(butData1);
		}
	 	if ( !dataNameArray[1].equals("null")) {
	 		butData2 = new MyJButtonText(dataNameArray[1]);
	 		butData2.addActionListener(new ButtonSelected(2));
	 		butData2.setPreferredSize(new Dimension(200, 30));
	 		labButton.add(butData2);
		}
	 	if ( !dataNameArray[2].equals("null")) {
	 		butData3 = new MyJButtonText(dataNameArray[2]);
	 		butData3.addActionListener(new ButtonSelected(3));
	 		butData3.setPreferredSize(new Dimension(200, 30));
	 		labButton.add(butData3);
		}
	 	if ( !dataNameArray[3].equals("null")) {
	 		butData4 = new MyJButtonText(dataNameArray[3]);
	 		butData4.addActionListener(new ButtonSelected(4));
	 		butData4.setPreferredSize(new Dimension(200, 30));
	 		labButton.add(butData4);
		}

	 	// Counts free slots. For example, "A,null,B,null" gives freeSlots 2 and sets
	 	// dataNameArrayVide; the delete button appears because 2 < 4.
	 	int freeSlots = 0; 
	 	for ( int i = 0 ; i < dataNameArray.length ; i++ ) {
			if ( dataNameArray[i].equals("null")) {
				dataNameArrayVide = true;
				freeSlots++;
			}
		}
	 	
	 	// The delete button is shown only when at least one slot is in use.
	 	if ( freeSlots < dataNameArray.length ) {
			butDel = new MyJButtonText(bundle.getString("str_delete_location"));
			butDel.addActionListener(new ActionButDel());
			butDel.setPreferredSize(new Dimension( 200 , 30));
			labButton.add(butDel);	
		}
		
		
		// exit
		butExit = new MyJButtonText(bundle.getString("str_exit"));
		butExit.addActionListener(new ActionButExit());
		butExit.setPreferredSize(new Dimension( 200 , 30));
		labButton.add(butExit);
	
		///////////////////////////////////////////////////////////////////////////////////////////
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	    setIconImage(Toolkit.getDefaultToolkit().getImage(FAVICON));
		setSize(width,height);
		
	    // Column 0 holds the button column spanning all rows; column 1 stacks toggle, Dune, help
	    // and flags in rows 0 to 3; column 2 holds the logo.
	    pan.setLayout( new GridBagLayout());
    	
    	GridBagConstraints gbc = new GridBagConstraints();
    	gbc.anchor 		= GridBagConstraints.LINE_START;
    	gbc.gridx 		= 0;
    	gbc.gridy 		= 0;
    	// The button column spans every row used by the right-hand column.
    	gbc.gridheight 	= GridBagConstraints.REMAINDER;
    	gbc.fill 		= GridBagConstraints.NONE;
    	pan.add(labButton, gbc);

    	// gridy is still 0 from the previous add, because the same constraints object is reused.
    	gbc.anchor 		= GridBagConstraints.FIRST_LINE_START;
    	gbc.gridx 		= 1;
    	gbc.gridheight 	= 1;
    	pan.add(interfaceBox, gbc);
    	
    	gbc.gridy 		= 1;
    	pan.add(but_dune, gbc);
    	
    	gbc.gridy 		= 2;
    	pan.add(but_help, gbc);
		gbc.gridy 		= 3;
    	gbc.gridheight 	= GridBagConstraints.REMAINDER;
		pan.add(labLang, gbc);

    	// gridheight is still REMAINDER from the flag row, so the logo also spans the remaining
    	// rows of column 2.
    	gbc.gridx		= 2;
    	gbc.gridy 		= 0;
    	gbc.anchor 		= GridBagConstraints.CENTER;
    	pan.add(labYadisGet, gbc);
    	
    		    	
    	setContentPane(pan);
	    // pack sizes the frame from preferred sizes, then it is centred on screen before being
	    // shown.
	    pack();
		setLocationRelativeTo(null);
		setVisible(true); 
		setResizable(false);
		///////////////////////////////////////////////////////////////////////////////////////////
	}
	
	
    /**
     * Resolves a workspace folder, a YADIS folder and a slot index, then replaces this frame with
     * the chosen interface. Number 0 asks the user for a folder; 1 to 4 read a saved slot.
     */
    public class ButtonSelected implements ActionListener
    {
    	private String repWorkspace;
    	private String repYadis;
    	int numBut;
    	/**
    	 * Slot index 0 to 3, or 99 for a folder that was not saved; passed on to InterfaceTable.
    	 */
    	private int selected;
    	   	      
    	public ButtonSelected(int number) {
    		this.numBut = number;
    	}
    		
    	public void actionPerformed(ActionEvent e)
    	{
    		if ( numBut == 0)
    		{
    			// Uses the key "lastFolder", kept separate from the Dune button's
    			// "lastfolderDune".
    			lastfolder = prop.getProperty("lastFolder", ".");
    			
    			JFileChooser chooser = new JFileChooser();
    			chooser.setCurrentDirectory(new File(lastfolder));
    			chooser.setDialogTitle(bundle.getString("str_select_folder_workspace2"));
    			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    			chooser.setAcceptAllFileFilterUsed(false);
    	
    			
    			if (chooser.showOpenDialog(rootPane) == JFileChooser.APPROVE_OPTION) {
    				String folderChoose = chooser.getSelectedFile().getAbsolutePath();
    				Property.store("lastFolder", folderChoose);
    				lastfolder = folderChoose;
    				// 99 : emplacement non enregistré, pour InterfaceTable
    				selected = 99;
    				
    				// A folder is accepted only if it contains an entry named data.
    				File verify = new File(folderChoose + File.separator + "data");
    				if (verify.exists()) {
    					
    					// s'il reste un emplacement libre, on propose d'enregistrer le dossier
    					// et on cherche yaDIS.exe dans le dossier parent, sinon on demande le dossier de YADIS
    					if ( dataNameArrayVide ) {

    	    			        int option = JOptionPane.showConfirmDialog(null, bundle.getString("str_message1"), bundle.getString("str_title1"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
    	    			        if (option == JOptionPane.YES_OPTION)
    	    			        {
    	    			        	String nom = JOptionPane.showInputDialog(null, bundle.getString("str_message2"), bundle.getString("str_title1"), JOptionPane.QUESTION_MESSAGE);
    		    			        if (nom != null) {
    		    			        	// Takes the first slot holding "null". dataNameArrayVide
    		    			        	// promised one existed at construction, so the loop stops
    		    			        	// there with break.
    		    			        	int i = 0;
    								    while ( i < dataNameArray.length ) 
    								    {
    									    if ( !dataNameArray[i].equals("null")) {
    										    i++;
    									    }
    									    else {
    									    	dataNameArray[i] = nom;
    									    	dataFolderArray[i] = folderChoose;
    									    	selected = i;
    									    	
        									    // The parent is found by cutting at the last
        									    // separator, e.g. "C:\Yadis\Workspace" gives
        									    // "C:\Yadis", where "C:\Yadis\yaDIS.exe" is looked
        									    // for. If it is missing, the user picks a folder; if
        									    // that also lacks yaDIS.exe, the slot's YADIS entry
        									    // keeps its old value and repYadis stays null.
        									    int end = dataFolderArray[i].lastIndexOf(File.separator);
        									    String folderParent = dataFolderArray[i].substring( 0 , end);
        									    String yadisExe = folderParent + File.separator + "yaDIS.exe";
        									    File yadisFile = new File (yadisExe);
        									    if (yadisFile.exists()) {
        									    	dataFolderArrayYadis[i] = folderParent;
        									    	repYadis = dataFolderArrayYadis[i];
        									    }
        									    else {						    	
        									    	JFileChooser chooserYadis = new JFileChooser();
        									    	chooserYadis.setCurrentDirectory(new File(lastfolder));
        									    	chooserYadis.setDialogTitle("Sélectionner le dossier de YADIS");
        									    	chooserYadis.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        									    	chooserYadis.setAcceptAllFileFilterUsed(false);
        									     
        									    	if (chooserYadis.showOpenDialog(rootPane) == JFileChooser.APPROVE_OPTION) 
        									    	{ 
        									    		yadisExe = chooserYadis.getSelectedFile().getAbsolutePath() + File.separator + "yaDIS.exe";

        									    		yadisFile = new File (yadisExe);
        									    		if (yadisFile.exists()) {
        									    			dataFolderArrayYadis[i] = chooserYadis.getSelectedFile().getAbsolutePath();
        								    				repYadis = dataFolderArrayYadis[i];
        								    			}
        										    }
        								    	}
        									    break;
    									    }
    								    }
    								    
    
    								    // All three lists are rewritten, so the new slot persists
    								    // for the next launch.
    								    String name = Property.join(dataNameArray);
    								    String folder = Property.join(dataFolderArray);
    								    String folderYadis = Property.join(dataFolderArrayYadis);
    								    
    								    Property.store("dataName", name); 
    								    Property.store("dataFolder", folder);
    								    Property.store("dataFolderYadis", folderYadis);
										
    									}
    	    			        }
    	    			        else {
    	    			        	// Declining to save still looks for yaDIS.exe beside the
    	    			        	// workspace, but nothing is stored and selected stays 99.
    	    			        	int end = folderChoose.lastIndexOf(File.separator);
    							    String folderParent = folderChoose.substring( 0 , end);
    							    String yadisExe = folderParent + File.separator + "yaDIS.exe";
    							    File yadisFile = new File (yadisExe);
    							    if (yadisFile.exists()) {
    							    	repYadis = folderParent;
    							    }
    	    			        }
    					}
    					
    					// Set for every accepted folder, whether it was saved or not, and even if
    					// the name prompt was cancelled, so the interface below still opens.
    					repWorkspace = chooser.getSelectedFile().getAbsolutePath();
    				}
    				else {
    					// With no data entry, repWorkspace stays unset, the warning is shown and
    					// this frame stays open.
    					JOptionPane.showMessageDialog(null, bundle.getString("str_message3"), bundle.getString("str_error") , JOptionPane.WARNING_MESSAGE );
    				}
    				
    				  				    			
    			}
    		}		
    		
    		if ( numBut == 1) {
    			try {
					// Values come straight from the arrays loaded at construction, at index
					// numBut-1; e.g. button 3 reads slot 2.
					repWorkspace = dataFolderArray[numBut-1];
					repYadis = dataFolderArrayYadis[numBut-1]; 
					selected 		= numBut-1;
    			} catch (Exception fold) {
					fold.printStackTrace();

				}
    			
    		}
    		
    		if ( numBut == 2) {
    			try {
					repWorkspace 	= dataFolderArray[numBut-1];
					repYadis 			= dataFolderArrayYadis[numBut-1]; 
					selected 		= numBut-1;
    			} catch (Exception fold) {
					fold.printStackTrace();

				}
    		}
    		
    		if ( numBut == 3) {
    			try {
    				
    				repWorkspace 	= dataFolderArray[numBut-1];
					repYadis 			= dataFolderArrayYadis[numBut-1]; 
					selected 		= numBut-1;
    				
    			} catch (Exception fold) {
					fold.printStackTrace();

				}
    		}
    		
    		if ( numBut == 4) {
    			try {
   				 
    				repWorkspace 	= dataFolderArray[numBut-1];
					repYadis 			= dataFolderArrayYadis[numBut-1]; 
					selected 		= numBut-1;
    				
    			} catch (Exception fold) {
					fold.printStackTrace();

				}
    		}
    		
    		// Shared exit for all paths. InterfaceYadis receives only the workspace;
    		// InterfaceTable also gets the YADIS folder, which may be null, and the slot index.
    		if (repWorkspace != null) {
    			
    			if ( interfaceYadisBox.equals("true")) {
    				dispose();
    				new InterfaceYadis(repWorkspace, false);
    			}
    			else {
    				dispose();	
    				new InterfaceTable(repWorkspace, repYadis, selected);
    			}
    			
    		}
    	}
    }

    /**
     * Lets the user pick one saved location by name, clears that slot in all three lists, stores
     * them, and rebuilds the frame so the button column updates.
     */
    public class ActionButDel implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			
			// Used names are packed to the front and the tail stays null; e.g. "A,null,B,null"
			// gives {A, B, null, null}.
			String[] liste = new String[dataNameArray.length];
			
			int k = 0;
			for ( int j = 0 ; j < dataNameArray.length ; j++ ) {
				
				if ( !dataNameArray[j].equals("null")) {
					liste[k] = dataNameArray[j];
					k++;
				}
			}

			
			String monchoix = (String)JOptionPane.showInputDialog(null, bundle.getString("str_delete_location_message"), bundle.getString("str_delete_location"), JOptionPane.QUESTION_MESSAGE, null, liste, null);
            
            if (monchoix == null || monchoix == "null") return;
            else {
            	int i = 0;
				
				// Only the first slot whose name matches is cleared, so with duplicate names one
				// entry is removed per use.
				while ( i < dataNameArray.length) 
				{
					if ( dataNameArray[i].equals(monchoix)) {
						dataNameArray[i] = "null";
						dataFolderArray[i] = "null";
						dataFolderArrayYadis[i] = "null";
						break;
					}					

					i++;
				}
				
				String name 		= Property.join(dataNameArray);
				String folder 		= Property.join(dataFolderArray);
				String folderYadis 	= Property.join(dataFolderArrayYadis);
				
				Property.store("dataName", name); 
			    Property.store("dataFolder", folder);
			    Property.store("dataFolderYadis", folderYadis);
			    
			    // The old panel is emptied and the frame disposed before a new MainClass rereads
			    // the stored lists.
			    pan.removeAll();
			    dispose();
				new MainClass();
            }			
		}
	}
	
	public class ActionButExit implements ActionListener{

		public void actionPerformed(ActionEvent e) {
			System.exit(0);
		}
	}
	
	/**
	 * Static so that InterfaceTable can call it too; the language is read from the settings.
	 */
	public static void openFileHelp(){
		// When the desktop API is unsupported, nothing happens.
		if( Desktop.isDesktopSupported() ) {
			Desktop desktop = Desktop.getDesktop();
			String lang_selected = new Language().getLangSelected();
	
			// The resource name comes from the language code, e.g. "fr" gives "/YadisGet-fr.chm";
			// if it is missing, a message is printed and nothing opens.
			InputStream is = MainClass.class.getResourceAsStream("/YadisGet-" + lang_selected + ".chm");
			if ( is==null ) {
				System.out.println("YadisGet-" + lang_selected + ".chm  not exist");
			}
			else {
				try {
					// The bundled resource is copied to a real file because Desktop.open needs a
					// path on disk; the copy is removed when the JVM exits.
					File temp = File.createTempFile("YadisGet-" + lang_selected, ".chm");
					temp.deleteOnExit();
					  
					OutputStream out = new FileOutputStream(temp);
					try {
						byte[] buf = new byte[4096]; 
						int n; 
						// Copies in 4096-byte chunks until read returns no bytes (-1 at end of
						// stream).
						while ((n = is.read(buf, 0, buf.length)) > 0) { 
							out.write(buf, 0, n);
						}
					}
					finally {
						// The output is closed before opening the file, so all bytes are written
						// first.
						out.close();
					}
					
					desktop.open(temp);
				} catch (IOException e) {
					e.printStackTrace();
				}
				finally {
					// The resource stream is closed whether the copy or open succeeded or failed.
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	public static void main(String[] args) { 
				
		// If the system look and feel cannot be set, the error is ignored and the default stays.
		try {UIManager.setLookAndFeel(UIManager. getSystemLookAndFeelClassName());} catch (Exception e) { }
		// Read after the look and feel is set, so the values come from the one actually in use.
		INTERVAL 	= UIManager.getInt("ProgressBar.repaintInterval");
		CYCLETIME 	= UIManager.getInt("ProgressBar.cycleTime");
		
		new MainClass(); 
	} 
}
