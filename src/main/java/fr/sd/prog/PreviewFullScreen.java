/*
 * A button that, when pressed, fills an undecorated, maximized black frame with an image scaled to
 * the screen width. The constructor chooses the mode. One mode shows a single picture. The other
 * shows a movie folder's background.jpg and a Play button that opens the movie file with the
 * desktop's default application. Clicking anywhere on the frame disposes of it.
 */
package fr.sd.prog;

import fr.sd.prog.ui.MyJButtonText;
import fr.sd.prog.util.UtilImage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

public class PreviewFullScreen extends JButton implements ActionListener, MouseListener {
    private static final long serialVersionUID = 1L;
    /**
     * The frame and label are created once per button and reused on every press. Dispose releases
     * the window but keeps the object, so a later press can show it again.
     */
    private JFrame frame = new JFrame("Preview");
    private JLabel PreviewLab = new JLabel();
    private String picture;
    private String filmWall;
    private String playMovieGo;
    private MyJButtonText butPlay;
    private ResourceBundle bundle;
    /**
     * Only the two-argument constructor sets this to true, and it is also the only one that sets
     * filmWall, playMovieGo and bundle, which the movie mode needs.
     */
    private boolean movieScreen;

    /**
     * Preview pour selection de fond
     * @param picture
     */
    public PreviewFullScreen(String picture) {

        addActionListener(this);
        this.picture = picture;
        movieScreen = false;
    }
    
    /**
     * Preview pour lancer la lecture d'un film
     * @param dirFilm
     * @param playMovie
     */
    public PreviewFullScreen(String dirFilm, String playMovie) {

          this.filmWall = dirFilm;
          this.playMovieGo = playMovie;
          movieScreen = true;

          // locale
          Language lg = new Language();

          // The bundle is loaded only in movie mode, because only the Play label uses it.
          bundle  = lg.getBundleStrings();

          addActionListener(this);

      }

    @Override
    public void actionPerformed(ActionEvent arg0) {

        // Clearing the icon first means that a missing image leaves the label blank rather than
        // showing the previous picture.
        PreviewLab.setIcon(null);

        if (movieScreen) 
        {

            // taille Ecran
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            int width = (int) screenSize.getWidth();
            File file = new File(filmWall + File.separator	+ "background.jpg");
            // Without background.jpg, the frame shows only the Play button on black.
            if (file.exists()) 
            {
              new UtilImage().setImageView(0, 0, width, 0, filmWall + File.separator + "background.jpg",	PreviewLab, false);
            }


            // A new Play button is made on each press, and BorderLayout lays out only the last
            // component added to NORTH.
            butPlay = new MyJButtonText(bundle.getString("str_play"));
            butPlay.setBorder(new EmptyBorder(10, 2, 10, 2));
            butPlay.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent arg0) {
                // Lance la lecture
                try {
                  // Failures such as a missing file or an unsupported desktop are only printed,
                  // and the frame stays open.
                  Desktop.getDesktop().open(new File(playMovieGo));
                } catch (Exception e1) {
                  e1.printStackTrace();
                }

              }
            });

            frame.add(butPlay, BorderLayout.NORTH);

            butPlay.setVisible(true);
        }  
        else 
        {
            // taille Ecran
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            int width = (int) screenSize.getWidth();
            File file = new File(picture);
             if (file.exists()) 
             {
                 new UtilImage().setImageView(0, 0, width, 0, picture,	PreviewLab, false);
            }
        }
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        frame.setBackground(Color.BLACK);
        frame.getContentPane().setBackground(Color.BLACK);
        // With no constraint, the label goes to CENTER, and adding it again on a later press moves
        // it instead of duplicating it.
        frame.add(PreviewLab);
        frame.pack();
        // once, whatever the number of presses
        frame.removeMouseListener(this);
        frame.addMouseListener(this);
        // Plein ecran
        frame.setExtendedState(JFrame.MAXIMIZED_BOTH);
        // setUndecorated throws on a displayable frame, and pack has just made it displayable, so
        // the native window must be released first.
        frame.removeNotify();
        frame.setUndecorated(true);

        frame.setVisible(true);
    }

    @Override
    public void mouseClicked(MouseEvent arg0) {

        // Any click closes the preview, while the frame object is kept for the next press.
        frame.dispose();
    }

    @Override
    public void mouseEntered(MouseEvent arg0) {
    }

    @Override
    public void mouseExited(MouseEvent arg0) {
    }

    @Override
    public void mousePressed(MouseEvent arg0) {
    }

    @Override
    public void mouseReleased(MouseEvent arg0) {
    }

}
