package fr.sd.prog.ui;

import fr.sd.prog.MainClass;
import fr.sd.prog.util.UtilImage;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.Timer;
import javax.swing.border.EmptyBorder;

/**
 * Provides a borderless, transparent image button. It paints an optional background, a selection
 * fill, and the icon at 85% of its size, or at 75% minus an animated offset while hovered and
 * enabled, tinted when hovered or disabled. Entering the mouse starts a Swing timer ticking every
 * 60 ms that oscillates sizeAnime and repaints until the mouse leaves or is pressed. Background
 * and selection are kept in the class's own fields rather than passed to JButton.
 */
public class MyJButtonImage extends JButton implements MouseListener
{

	private static final long serialVersionUID = 1L;
	private static final int SPEED_ANIMATION = 60;
	private int sizeAnime = 0,sizeAnimeMax=2;
	private boolean incrementSizeAnime;
	private Image icon;
	private float iconScaleFactor;
	private float iconScaleFactorSel;
	private boolean mouseOver;
	private boolean mousePressed;
	private boolean anime=true;
	private Timer timer;
	private boolean animebackground=false;
	private Color backgroundColor=null;
	private boolean selected;

	public MyJButtonImage()
	{
		super();
		iconScaleFactor = 0.85f;
		iconScaleFactorSel = 0.75f;
		this.addMouseListener(this);
		setContentAreaFilled(false);
		setBorder(new EmptyBorder(0,0,0,0));
		setBorderPainted(false);
		setRolloverEnabled(true);
		setFocusPainted(false);
		setOpaque(false);
	}

	@Override
	protected void paintComponent(Graphics g)
	{

		super.paintComponent(g);

		if(backgroundColor!=null){
			g.setColor(backgroundColor);
			// The fill is inset by sizeAnime / 2 on each side: on a 40x40 button with sizeAnime 2
			// it is fillRect(1, 1, 38, 38).
			if(animebackground)
				g.fillRect(sizeAnime/2, sizeAnime/2, getWidth()-sizeAnime, getHeight()-sizeAnime);
			else
				g.fillRect(0,0, getWidth(), getHeight());
		}
		if(selected){
			g.setColor(MainClass.COLOR_BACKGROUND_SEL);
			if(animebackground)
				g.fillRect(sizeAnime/2, sizeAnime/2, getWidth()-sizeAnime, getHeight()-sizeAnime);
			else
				g.fillRect(0,0, getWidth(), getHeight());
		}

		if (icon != null)
		{
			BufferedImage iconResize=null;
			int iconSize_w ;
			int iconSize_h ;
			// On a 40x40 button the icon box is 40 * 0.75 - 2 = 28 when hovered with sizeAnime 2,
			// and 40 * 0.85 = 34 otherwise.
			if (mouseOver && isEnabled())
			{


				iconSize_w = (int) (getWidth() * iconScaleFactorSel-sizeAnime);
				iconSize_h = (int) (getHeight() * iconScaleFactorSel-sizeAnime);



			} else
			{
				iconSize_w = (int) (getWidth() * iconScaleFactor);
				iconSize_h = (int) (getHeight() * iconScaleFactor);

			}
			// icon must really be a BufferedImage, because this cast throws otherwise.
			iconResize=UtilImage.resizeInside( (BufferedImage) icon , iconSize_w,iconSize_h);
		int x=0,y=0;
			if( iconResize.getWidth()<getWidth())				x=(getWidth()-iconResize.getWidth())/2;
			if( iconResize.getHeight()<getHeight())				y=(getHeight()-iconResize.getHeight())/2;

			// SRC_ATOP leaves transparent pixels untouched, so the half-alpha fill tints only the
			// opaque part of the icon.
			if (mouseOver || !isEnabled())
			{
				Graphics2D gbi = iconResize.createGraphics();
				gbi.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_ATOP, 0.5f));
				gbi.fillRect(0, 0, iconResize.getWidth(), iconResize.getHeight());
				gbi.dispose();

			}

			g.drawImage(iconResize, x, y, null);

		}
	}

	private void animationOver()
	{
		// With anime false no timer runs, and sizeAnime stays 0.
		if (anime)
		{

			// A new timer starts on every mouse entry, the one of an earlier entry stopped first; it
			// stops itself once the mouse leaves or is pressed, resetting the size.
			if (timer != null)
				timer.stop();
			timer = new Timer(SPEED_ANIMATION, new ActionListener()

			{
				
				@Override
				public void actionPerformed(ActionEvent e)
				{
					// The sequence starts at 0 with incrementSizeAnime false, so the values run
					// -1, 0, 1, 2, 3, 2, 1, 0, -1 and repeat, staying between -1 and sizeAnimeMax
					// + 1.
					if(sizeAnime>sizeAnimeMax)					incrementSizeAnime=false;
					if(sizeAnime<0)					incrementSizeAnime=true;
					
						
						if (incrementSizeAnime)
							sizeAnime++;
						else
							sizeAnime--;

						// The stop test runs after the step, and the size is then reset to 0, so
						// the button returns to its normal size on the next paint.
						if (!mouseOver || mousePressed)
						{
							sizeAnime = 0;
							((Timer) e.getSource()).stop();
						}

						repaint();
					
				}
			});

			timer.start();
		}

	}



	@Override
	public void setBackground(Color color){
		// Only the field is set and super is not called, so nothing is repainted by this call.
		backgroundColor=color;
	}

	@Override
	public Color getBackground() {
		return backgroundColor;
	}

	@Override
	public void mouseClicked(MouseEvent e)
	{

	}

	@Override
	public void mouseEntered(MouseEvent e)
	{

		if (e.getSource() == this)
		{
			
			mouseOver = true;
			animationOver();
		}

	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		// The timer notices this on its next tick, resets the size and repaints.
		if (e.getSource() == this)
			mouseOver = false;
		
	}

	@Override
	public void mousePressed(MouseEvent arg0)
	{
		// A press also stops the animation, which restarts only on the next mouse entry.
		mousePressed = true;
		
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{

		mousePressed = false;
	}

	public void setAnime(boolean anime) {
		this.anime=anime;
	}
	
	public void setAnimebackground(boolean animebackground) {
		this.animebackground=animebackground;
	}
	
	public void setImageIcon(Image icon) { this.icon = icon; }
	
	public void hasFocusTable(boolean hasFocusTable) {
		// Sets the hover state directly without starting the timer, so the caller must trigger a
		// repaint.
		mouseOver=hasFocusTable;
	}

	@Override
	public void setSelected(boolean selected) {
		
		// Only the local flag changes: the button model's selected state is not updated and no
		// repaint is requested.
		this.selected=selected;
	}



}
