/*
 * Opens a full-screen editor for one template applied to one movie. A left column of buttons sits
 * above a table of synopsis elements, and the right side shows the rendered preview above a panel
 * for editing a single item. The table model receives this editor, and refresh() is the shared
 * path back. It copies the table rows into xmlTemplate, saves the template, re-renders the preview
 * with TemplateApplyMovie and reloads the image. The refresh and validate buttons call it, while
 * Escape and F11 act on the window through key bindings.
 */
package fr.sd.prog.template;

import fr.sd.prog.Language;
import fr.sd.prog.MainClass;
import fr.sd.prog.ui.MyJButtonImage;
import fr.sd.prog.ui.MyJButtonText;
import fr.sd.prog.ui.MyJPanelBackground;
import fr.sd.prog.ui.MyJScrollPane;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class TemplateEdit {
    private JFrame mainJframe = new JFrame();

    private JSplitPane splitPaneHorizontal;
    private JSplitPane splitPaneVertical;
        
    protected MyJPanelBackground panelBackground = new MyJPanelBackground();
    private JPanel panelEditMain = new JPanel();
    private MyJScrollPane scrollPaneConfig = new MyJScrollPane(panelEditMain);

    protected JPanel panelEditItem = new JPanel();
    private MyJScrollPane scrollPaneEdit = new MyJScrollPane(panelEditItem);

    private ResourceBundle bundle;
    
    private String filePathPreview;
    private String repDataMovie;
    private String repTemplate;

    
    protected JTableMain tableXml;
    private JTableMainModel jTableMainModel;
    protected XmlTemplate xmlTemplate;
    
    public TemplateEdit(String repDataMovie, String repTemplate) {
        System.out.println("repDataMovie = " + repDataMovie);
        System.out.println("repTemplate = " + repTemplate);
        Language lg = new Language();
        bundle = lg.getBundleStrings();

        this.repDataMovie = repDataMovie;
        setRepTemplate(repTemplate);
        
        // xmlTemplate is built once from the argument; a later setRepTemplate changes only the
        // stored path, not this object.
        xmlTemplate = new XmlTemplate(repTemplate);

        // This is the same path TemplateApplyMovie writes to (movie folder plus PREVIEW_FILE), so
        // refresh reloads exactly the file it just rendered.
        filePathPreview = repDataMovie + File.separator + XmlTemplate.PREVIEW_FILE;
        
        //panel background aperçu
        panelBackground.setBackground(MainClass.COLOR_BACKGROUND);
        panelBackground.setImage(filePathPreview);
        
        
        
        panelEditMain.setLayout(new GridBagLayout());
        panelEditMain.setBackground(MainClass.COLOR_BACKGROUND);

        panelEditItem.setLayout(new FlowLayout(FlowLayout.LEFT));
        panelEditItem.setBackground(MainClass.COLOR_BACKGROUND);
            
        // The preview sits above the item editor, and this pair sits right of the config column in
        // the horizontal split.
        splitPaneVertical = new JSplitPane(JSplitPane.VERTICAL_SPLIT, panelBackground, scrollPaneEdit);
        splitPaneVertical.setOneTouchExpandable(true);

        splitPaneHorizontal = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, scrollPaneConfig, splitPaneVertical);
        splitPaneHorizontal.setOneTouchExpandable(true);
        
        Dimension minimumSize = new Dimension(240, 240);
        panelEditMain.setMinimumSize(minimumSize);
        panelBackground.setMinimumSize(minimumSize);
        
        //config main mainJframe
        mainJframe.setContentPane(splitPaneHorizontal);
        mainJframe.setIconImage(Toolkit.getDefaultToolkit().getImage(MainClass.FAVICON));
        mainJframe.setTitle(MainClass.TITLE);
        // The window starts undecorated and maximized; the F11 binding toggles the decoration
        // later.
        mainJframe.setUndecorated (true);
        mainJframe.setExtendedState(JFrame.MAXIMIZED_BOTH);
        mainJframe.setPreferredSize(new Dimension(800, 450));
        mainJframe.setMinimumSize(new Dimension(320, 180));

        mainJframe.setBackground(Color.BLACK);
        mainJframe.setResizable(true);
        mainJframe.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        mainJframe.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // The repaint is queued on the event thread instead of running inside the resize
                // notification.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        mainJframe.repaint();    
                    }
                });
            }
        });

        mainJframe.setVisible(true);
        
        // Divider positions are set after setVisible so that getHeight reflects the shown frame,
        // leaving about 260 px for the item editor.
        splitPaneHorizontal.setDividerLocation(360);
        splitPaneVertical.setDividerLocation(mainJframe.getHeight() - 260);

        // WHEN_IN_FOCUSED_WINDOW makes Escape and F11 work whichever component in the window has
        // focus.
        InputMap im = panelBackground.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "Escape");
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_F11, 0), "F11");
        ActionMap am = panelBackground.getActionMap();
        am.put("Escape", new KeyAction("Escape"));
        am.put("F11", new KeyAction("F11"));

        createContentPanelConfig();    
    }

    private void createContentPanelConfig() {
        // One GridBagConstraints is reused for the whole column, so each button inherits the
        // insets, anchor and fill set for the refresh button, and only gridx changes across row 0.
        GridBagConstraints c = new GridBagConstraints();
        int row = 0;

        MyJButtonImage but_refresh = new MyJButtonImage();
        //try image bouton et défini le bouton
        try {
            // The icon comes from the classpath root; a read error is only printed and the setup
            // continues.
            but_refresh.setImageIcon(ImageIO.read(getClass().getResource("/refresh.png")));
        } catch (IOException e) {e.printStackTrace();}
        but_refresh.setPreferredSize(new Dimension(48, 48));
        but_refresh.setMinimumSize(new Dimension(48, 48));
        but_refresh.setBorderPainted(false);
        but_refresh.setFocusPainted(false);
        but_refresh.setContentAreaFilled(false);
        but_refresh.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                refresh();
            }
        });
        c.gridx = 0;
        c.gridy = row;
        c.gridwidth = 1;
        c.gridheight = 1;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.LINE_START;
        c.insets = new Insets(4,0,4,0);
        panelEditMain.add(but_refresh, c);

        c.gridx = 1;
        MyJButtonText butModifIcon = new MyJButtonText(bundle.getString("modif_icon"));
        butModifIcon.setPreferredSize(new Dimension(150, 40));
        butModifIcon.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // The icon editor is given the movie folder, while the settings menu below is
                // given the template folder.
                new TemplatePaneIcon(repDataMovie, xmlTemplate);
            }
        });
        panelEditMain.add(butModifIcon, c);
        
        c.gridx = 2;
        MyJButtonText butValid = new MyJButtonText(bundle.getString("valid"));
        butValid.setPreferredSize(new Dimension(150, 40));
        butValid.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                // Validate saves and re-renders before closing; Escape disposes without this step,
                // so table edits are not pushed into the template.
                refresh();
                mainJframe.dispose();
            }
        });
        panelEditMain.add(butValid, c);

        c.gridx = 3;
        MyJButtonText butSetting = new MyJButtonText(bundle.getString("setting"));
        butSetting.setPreferredSize(new Dimension(150, 40));
        butSetting.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent arg0) {
                new TemplatePanelMenu(repTemplate, xmlTemplate);
            }
        });
        panelEditMain.add(butSetting, c);

        jTableMainModel = new JTableMainModel(this);
        tableXml = new JTableMain(jTableMainModel);
        tableXml.setTableHeader(null);
        
        c.gridx = 0;
        c.gridy = row + 1;
        // The table takes row 1 under the four buttons and spans all remaining columns and rows.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.gridheight = GridBagConstraints.REMAINDER;
        panelEditMain.add(tableXml, c); 
    }
    
    /**
     * The table rows must be copied into xmlTemplate before updateXml and before
     * TemplateApplyMovie, which reads the element list from this same object. The image is
     * reloaded only after rendering, and the busy cursor is reset in finally even if a step
     * throws.
     */
    protected void refresh() {
        try {
            mainJframe.setCursor(MainClass.busyCursor);
            ArrayList<LinkedHashMap<String, String>> listSynopsis = ((JTableMainModel) tableXml.getModel()).getListOfMap();
            xmlTemplate.getNodeSynopsisMovie().setSynopsisElements(listSynopsis);
            xmlTemplate.updateXml();
            // If the movie or template folder is missing, nothing is rendered and the previous
            // preview file is simply reloaded.
            new TemplateApplyMovie(repDataMovie, xmlTemplate);
            panelBackground.setImage(filePathPreview);
            panelBackground.repaint();    
        } finally {
            mainJframe.setCursor(MainClass.defaultCursor);
        }
    }
    
    protected JFrame getMainJframe() {
        return mainJframe;
    }
    
    protected JTableMainModel getJTableMainModel() {
        return jTableMainModel;
    }
    public String getRepTemplate() {
        return repTemplate;
    }

    public void setRepTemplate(String repTemplate) {
        this.repTemplate = repTemplate;
    }
    
    // KeyBinding panel
    private class KeyAction extends AbstractAction {
        private String cmd;

        public KeyAction(String cmd) {
            this.cmd = cmd;
        }

        public void actionPerformed(ActionEvent e) {
            if(cmd.equalsIgnoreCase("Escape")) {
                mainJframe.dispose();
            }
            
            if(cmd.equalsIgnoreCase("F11")) {
                // Decoration can only change while the frame is not displayable, hence dispose
                // before toggling and setVisible after. Switching back to undecorated also
                // maximizes the window again.
                mainJframe.dispose();
                if(mainJframe.isUndecorated()) {
                    mainJframe.setUndecorated(false);
                } else {
                    mainJframe.setUndecorated(true);
                    mainJframe.setExtendedState(JFrame.MAXIMIZED_BOTH);
                }
                mainJframe.setVisible(true);
            }
        }
    }    
}
