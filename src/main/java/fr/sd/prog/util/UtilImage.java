package fr.sd.prog.util;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.FileImageOutputStream;
import javax.swing.ImageIcon;
import javax.swing.JLabel;

/**
 * Static helpers for loading, converting, scaling, masking, padding and saving images; only
 * setImageView is an instance method, and it uses getClass() to reach the class loader.
 */
public class UtilImage
{
	/**
	 * Item for add padding <br/>
	 */
	public static final String PADDING_INSIDE = "inside"; //$NON-NLS-1$

	/**
	 * Item for add padding <br/>
	 */
	public static final String PADDING_OUTSIDE = "outside"; //$NON-NLS-1$

	/**
	 * Construct a imageview
	 * 
	 * @param x
	 *            of the image
	 * @param y
	 *            of the image
	 * @param width
	 *            of the image
	 * @param height
	 *            of the image
	 * @param imageFile
	 *            of the image
	 * @param target
	 *            in which the image is added
	 * @param ressource
	 *            true to load the image from the classpath, false to load it from the file system
	 */
	public void setImageView(int x, int y, int width, int height, String imageFile, JLabel target, boolean ressource)
	{
		// Only the maximum size is bounded here; the label's preferred size still follows the icon
		// set below.
		target.setMaximumSize(new Dimension(width, height));
		BufferedImage monImage = null;
		try
		{
			if (ressource)
			{
				// Resource paths are resolved by the class loader, so they are relative to the
				// classpath root with no leading slash.
				monImage = ImageIO.read(getClass().getClassLoader().getResource(imageFile));
			} else
			{
				monImage = ImageIO.read(new File(imageFile));
			}
			// No reader for the file gives null, taken as a read error
			if (monImage == null)
				throw new IOException("Can't read " + imageFile);
			// Converting to the screen's color model first means the scaling passes draw into
			// images that are fast to paint on this display.
			monImage = createCompatibleImage(monImage);
			monImage = resize(monImage, width, height);
		} catch (IOException e)
		{
			e.printStackTrace();
		}
		// Clearing children before setting the icon keeps the label showing only this image.
		target.removeAll();
		// If reading failed, the label is left without image.
		final ImageIcon image = monImage != null ? new ImageIcon(monImage) : null;
		target.setIcon(image);
	}

	/**
	 * Convert the image to the color model of the default screen configuration
	 * 
	 * @param image -
	 *            The image
	 * @return The image converted in the new type
	 */
	public static BufferedImage createCompatibleImage(BufferedImage image)
	{
		final GraphicsConfiguration gc = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice().getDefaultConfiguration();
		// When the color model already matches, the same instance is returned rather than a copy.
		if (image.getColorModel().equals(gc.getColorModel())) { return image;} else {
			// Keeping the source transparency keeps alpha in images that have it.
			final BufferedImage compatibleImage = gc.createCompatibleImage(image.getWidth(), image.getHeight(), image.getTransparency());
			final Graphics g = compatibleImage.getGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose(); return compatibleImage;
		}
	}

	/**
	 * Convenience method that returns a scaled instance of the provided {@code BufferedImage}.
	 * 
	 * @param image
	 *            the original image to be scaled
	 * @param newWidth
	 *            the desired width of the scaled instance, in pixels
	 * @param newHeight
	 *            the desired height of the scaled instance, in pixels
	 * @return a scaled version of the original {@code BufferedImage}
	 */
	public static BufferedImage resize(BufferedImage image, int newWidth, int newHeight)
	{
		return resize(image, newWidth, newHeight, false);
	}

	/**
	 * Convenience method that returns a scaled instance of the provided {@code BufferedImage}.
	 * 
	 * @param image
	 *            the original image to be scaled
	 * @param newWidth
	 *            the desired width of the scaled instance, in pixels
	 * @param newHeight
	 *            the desired height of the scaled instance, in pixels
	 * @param typeARGB
	 *            true (ARGB) or false (type of the original image)
	 * @return a scaled version of the original {@code BufferedImage}
	 */
	public static BufferedImage resize(BufferedImage image, int newWidth, int newHeight, boolean typeARGB)
	{
		int width = image.getWidth();
		int height = image.getHeight();

		// A zero for one side means "keep the aspect ratio": 400x200 with newWidth 100 and
		// newHeight 0 gives ratio 2.0 and newHeight 50.
		if (newHeight == 0 || newWidth == 0)
		{
			final float ratio = (float) width / (float) height;
			if (newHeight == 0)
			{
				newHeight = (int) (newWidth / ratio);
			} else if (newWidth == 0)
			{
				newWidth = (int) (newHeight * ratio);
			}
		}

		BufferedImage newImage = image;

		// Halving per pass gives smoother downscaling than one bilinear step: 800x600 to 100x75
		// goes 400x300, 200x150, 100x75.
		do
		{
			// Each pass halves the previous size, not the source size, so the loop converges on
			// the target when shrinking.
			width /= 2;
			height /= 2;

			// Once a halving would undershoot either target side, both sides snap to the target,
			// which is also the last pass.
			if (width < newWidth || height < newHeight)
			{
				width = newWidth;
				height = newHeight;
			}

			int type;
			if (typeARGB)
			{
				type = BufferedImage.TYPE_INT_ARGB;
			} else
			{
				// TYPE_CUSTOM cannot be passed to the BufferedImage constructor, so ARGB is used
				// instead.
				type = (image.getType() == BufferedImage.TYPE_CUSTOM) ? BufferedImage.TYPE_INT_ARGB : image.getType();
			}

			final BufferedImage temp = new BufferedImage(width, height, type);
			final Graphics2D g2 = temp.createGraphics();

			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			// Draws the previous pass's result, not the original, so each pass scales by about
			// half.
			g2.drawImage(newImage, 0, 0, temp.getWidth(), temp.getHeight(), null);
			g2.dispose();

			newImage = temp;
		} while (width != newWidth || height != newHeight);

		return newImage;
	}

	/**
	 * Convenience method that returns a scaled instance of the provided {@code BufferedImage}.
	 * 
	 * @param image
	 *            the original image to be scaled
	 * @param newWidth
	 *            the desired width of the scaled instance, in pixels
	 * @param newHeight
	 *            the desired height of the scaled instance, in pixels
	 * @return a scaled version of the original {@code BufferedImage}
	 */
	public static BufferedImage resizeInside(BufferedImage image, int newWidth, int newHeight)
	{
		return resizeInside(image, newWidth, newHeight, 1.0f);
	}

	/**
	 * Convenience method that returns a scaled instance of the provided {@code BufferedImage}.
	 * 
	 * @param image
	 *            the original image to be scaled
	 * @param newWidth
	 *            the desired width of the scaled instance, in pixels
	 * @param newHeight
	 *            the desired height of the scaled instance, in pixels
	 * @param scaleFactor
	 *            factor from 0 to 1 applied to the fitted size (1 when out of range)
	 * @return a scaled version of the original {@code BufferedImage}
	 */
	public static BufferedImage resizeInside(BufferedImage image, int newWidth, int newHeight, float scaleFactor)
	{
		// Out-of-range factors fall back to 1, so the image just fits the box with no extra
		// shrink.
		if (scaleFactor < 0.0f || scaleFactor > 1.0f)
		{
			scaleFactor = 1.0f;
		}

		int width = image.getWidth();
		int height = image.getHeight();

		final float sourceRatio = (float) width / (float) height;
		final float targetRatio = (float) newWidth / (float) newHeight;

		// A source wider than the box fits by width: 400x200 into 100x100 has ratio 2.0 >= 1.0,
		// giving 100x50.
		if (sourceRatio >= targetRatio)
		{
			newHeight = (int) (newWidth / sourceRatio);
		} else
		{
			newWidth = (int) (newHeight * sourceRatio);
		}

		// The compound assignment casts back to int, dropping the fraction: 100 * 0.75 gives 75,
		// 50 * 0.75 gives 37.
		newWidth *= scaleFactor;
		newHeight *= scaleFactor;

		BufferedImage thumb = image;
		// Same halving loop as resize, with the type always taken from the source image.
		do
		{
			width /= 2;
			height /= 2;

			if (width < newWidth || height < newHeight)
			{
				width = newWidth;
				height = newHeight;
			}

			final int type = (image.getType() == BufferedImage.TYPE_CUSTOM) ? BufferedImage.TYPE_INT_ARGB : image.getType();

			final BufferedImage temp = new BufferedImage(width, height, type);
			final Graphics2D g2 = temp.createGraphics();

			g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			g2.drawImage(thumb, 0, 0, temp.getWidth(), temp.getHeight(), null);
			g2.dispose();

			thumb = temp;
		} while (width != newWidth || height != newHeight);
		return thumb;
	}

	/**
	 * Convert a file to an image
	 * 
	 * @param fileIcon -
	 *            The file to convert
	 * @return The converted file
	 */
	public static BufferedImage convertFileIcon(File fileIcon)
	{
		BufferedImage image = null;

		// Files ending in .aai go through AAI; all others go through ImageIO, which yields null on
		// an unknown format.
		if (fileIcon.getName().toLowerCase().endsWith(".aai")) //$NON-NLS-1$
		{
			final AAI aai = new AAI();
			image = aai.OpenAAI(fileIcon.getPath());
		} else
		{
			try
			{
				image = ImageIO.read(fileIcon);
			} catch (final IOException e)
			{
				e.printStackTrace();
			}
		}
		return image;
	}

	/**
	 * Convert a image to a BufferedImage
	 * 
	 * @param img -
	 *            The image to convert
	 * @return The image converted in a BufferedImage
	 */
	public static BufferedImage toBufferedImage(Image img)
	{
		// A BufferedImage is returned as is, not copied.
		if (img instanceof BufferedImage) { return (BufferedImage) img;}
		// Create a buffered image with transparency
		final BufferedImage bimage = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
		// Draw the image on to the buffered image
		final Graphics2D bGr = bimage.createGraphics();
		bGr.drawImage(img, 0, 0, null);
		bGr.dispose();
		// Return the buffered image
		return bimage;
	}

	/**
	 * Crée un masque à partir d'un dégradé<br>
	 * A mask with a gradient alpha layer
	 * 
	 * @param width
	 *            -
	 * @param height
	 *            -
	 * @param orientation
	 *            - 0 for a horizontal gradient, 1 for a vertical gradient
	 * @param startOpacity
	 *            - Opacite de 0 to 1
	 * @param endOpacity
	 *            - Opacite de 0 to 1
	 * @param heightOpacity
	 *            - Height of the gradient
	 * @return a gradient mask
	 */
	public static BufferedImage createGradientMask(int width, int height, int orientation,
			float startOpacity, float endOpacity, int heightOpacity)
	{
		// Caps the gradient length at the mask height so a vertical fade always ends inside the
		// image.
		if (heightOpacity > height)
		{
			heightOpacity = height;
		}

		// Create a buffered image with transparency
		final BufferedImage gradient = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

		// Draw the image on to the buffered image
		final Graphics2D g = gradient.createGraphics();
		// Orientation 0 runs from left to right over the full width; 1 runs down over
		// heightOpacity only. GradientPaint is acyclic, so below heightOpacity the end opacity
		// stays constant.
		final GradientPaint paint = new GradientPaint(0.0f, 0.0f, new
				Color(1.0F, 1.0F, 1.0F, startOpacity), (orientation == 0) ? width : 0.0f,
		        (orientation == 1) ? heightOpacity : 0.0f,
		        new Color(1.0f, 1.0f, 1.0f, endOpacity));
		g.setPaint(paint);
		g.fill(new Rectangle2D.Double(0, 0, width, height));
		g.dispose();
		gradient.flush();
		// Return the buffered image
		return gradient;
	}

	/**
	 * Mask an image with is allpha layer
	 * 
	 * @param sourceImage -
	 *            The image to mask
	 * @param maskImage -
	 *            The mask
	 * @return The image masked
	 */
	public static BufferedImage applyMask(BufferedImage sourceImage, BufferedImage maskImage)
	{
		// DST_IN keeps the pixels already drawn and multiplies their alpha by the mask's alpha, so
		// the mask's color has no effect.
		final int method = AlphaComposite.DST_IN;
		BufferedImage maskedImage = null;
		if (sourceImage != null)
		{
			// The result takes the mask's size; a larger source is cropped to it.
			final int width = maskImage.getWidth();
			final int height = maskImage.getHeight();
			maskedImage = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);

			final Graphics2D mg = maskedImage.createGraphics();
			mg.drawImage(sourceImage, 0, 0, null);
			mg.setComposite(AlphaComposite.getInstance(method));
			mg.drawImage(maskImage, 0, 0, null);
			mg.dispose();
		}
		return maskedImage;
	}

	/**
	 * Get a image from a file
	 * 
	 * @param file -
	 *            The file to convert
	 * @return The file converted in a BufferedImage
	 */
	public static BufferedImage getImageFromFile(File file)
	{
		BufferedImage img = null;
		if (file.exists())
		{
			try
			{
				img = ImageIO.read(file);
			} catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return img;
	}

	/**
	 * Crée un image source en ajoutant sur celle-ci une seconde image à la postion donnée
	 * 
	 * @param imageSource -
	 *            L'image source sur la quelle on dessine
	 * @param imageAdd -
	 *            La secone image à dessiner
	 * @param x -
	 *            La position en x
	 * @param y -
	 *            La position en y
	 * @param width -
	 *            Permet de définir une largeur pour l'image à ajouter
	 * @param height -
	 *            Permet de définir une hauteur pour l'image à ajouter
	 * @return L'image créée
	 */
	public static BufferedImage createCanvas(BufferedImage imageSource, BufferedImage imageAdd, int x, int y, int width, int height)
	{
		if (imageSource != null && imageAdd != null)
		{
			// Always ARGB so the overlay keeps transparency whatever the source type.
			final BufferedImage bufferedImage = new BufferedImage(imageSource.getWidth(), imageSource.getHeight(), BufferedImage.TYPE_INT_ARGB);
			final Graphics2D g2 = bufferedImage.createGraphics();
			g2.drawImage(imageSource, 0, 0, null);
			// The added image is stretched to width x height at (x, y) and is clipped where it
			// runs past the source bounds.
			g2.drawImage(imageAdd, x, y, width, height, null);
			g2.dispose();
			return bufferedImage;
		}

		return null;
	}

	/**
	 * Test is the extension is an image or not
	 * 
	 * @param file
	 *            The file to test
	 * @return true if the file extension is an image, false otherwise
	 */
	public static boolean isAnImage(File file)
	{
		return UtilImage.isAnImage(file.getName());
	}

	/**
	 * Test if the extension is an image or not
	 * 
	 * @param fileName
	 *            The fileName to test
	 * @return true if the file extension is an image, false otherwise
	 */
	public static boolean isAnImage(String fileName)
	{
		// The check uses only the name's suffix, without case; the file content is never read.
		if (fileName.toLowerCase().endsWith(".jpg") || fileName.toLowerCase().endsWith(".jpeg") || fileName.toLowerCase().endsWith(".gif") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		        || fileName.toLowerCase().endsWith(".png") || fileName.toLowerCase().endsWith(".bmp")) //$NON-NLS-1$ //$NON-NLS-2$
		{
			return true;
		} else
		{
			return false;
		}
	}

	/**
	 * Add a padding to a image in or outside
	 * 
	 * @param image -
	 *            The image on which to add the padding
	 * @param padding -
	 *            the size of the padding in pixels
	 * @param chooseInside -
	 *            one of the value UtilImage.PADDING_INSIDE or UtilImage.PADDING_OUTSIDE
	 * @return The padded image
	 */
	public static BufferedImage createPaddingImage(BufferedImage image, int padding, String chooseInside)
	{
		BufferedImage newImage = null;
		// TYPE_CUSTOM cannot be passed to the constructor: ARGB is used instead, as in resize.
		final int type = (image.getType() == BufferedImage.TYPE_CUSTOM) ? BufferedImage.TYPE_INT_ARGB : image.getType();
		// Any value other than PADDING_OUTSIDE takes the inside branch.
		if (chooseInside.equals(UtilImage.PADDING_OUTSIDE))
		{
			// Outside padding grows the canvas by padding on each side: a 100x80 image with
			// padding 10 becomes 120x100.
			final int width = image.getWidth() + (padding * 2);
			final int height = image.getHeight() + (padding * 2);

			newImage = new BufferedImage(width, height, type);
			final Graphics g = newImage.getGraphics();
			g.drawImage(image, padding, padding, null);
			g.dispose();
		} else // PADDING_INSIDE
		{
			newImage = new BufferedImage(image.getWidth(), image.getHeight(), type);
			// Inside padding keeps the size and shrinks the content: a 100x80 image with padding
			// 10 draws 80x60 at (10,10).
			final int width = image.getWidth() - (padding * 2);
			final int height = image.getHeight() - (padding * 2);

			image = resize(image, width, height);

			final Graphics g = newImage.getGraphics();
			g.drawImage(image, padding, padding, null);
			g.dispose();
		}
		return newImage;
	}

	/**
	 * Copy the image from the input to the output
	 * 
	 * @param fileImgSource -
	 *            the source file
	 * @param fileImgTarget -
	 *            the file to create
	 */
	public static void copyImageFile(File fileImgSource, File fileImgTarget)
	{
		// A width of 0 keeps the original size, so this call only rewrites the file in the
		// target's format.
		UtilImage.copyImageFile(fileImgSource, fileImgTarget, 0, 0);
	}

	/**
	 * Copy the image from the input to the output, fitted into 1920x1080
	 * 
	 * @param fileImgSource -
	 *            the source file
	 * @param fileImgTarget -
	 *            the file to create
	 */
	public static void copyImageBackgroundFile(File fileImgSource, File fileImgTarget)
	{
		UtilImage.copyImageFile(fileImgSource, fileImgTarget, 1920, 1080);
	}

	/**
	 * Copy the image from the input to the output
	 * 
	 * @param fileImgSource -
	 *            the source file
	 * @param fileImgTarget -
	 *            the file to create
	 * @param width -
	 *            the maximum width, 0 to keep the original size
	 * @param height -
	 *            the maximum height
	 */
	public static void copyImageFile(File fileImgSource, File fileImgTarget, int width, int height)
	{
		if (fileImgSource != null && fileImgSource.exists())
		{
			BufferedImage image;
			try
			{
				image = ImageIO.read(fileImgSource);
			} catch (final IOException e)
			{
				e.printStackTrace(); return;
			}
			// no reader for the file: nothing is copied
			if (image == null) { return; }

			int bg_w;
			int bg_h;

			// An equal size, or a width of 0, skips fitting; height is only checked after a width
			// is given.
			if (width == 0 || (image.getWidth() == width && image.getHeight() == height))
			{
				bg_w = image.getWidth();
				bg_h = image.getHeight();
			} else
			{
				// Fits inside width x height: 3000x1000 into 1920x1080 gives 1920x640; 1000x1000
				// first gives 1920x1920, over the limit, so it becomes 1080x1080.
				final float aspectRatio = (float) image.getWidth() / (float) image.getHeight();
				bg_w = width;
				bg_h = (int) (width / aspectRatio);
				if (bg_h > height)
				{
					bg_w = (int) (height * aspectRatio);
					bg_h = height;
				}
			}

			// At the same size the loop in resize still redraws once, which converts the image to
			// a new copy.
			final BufferedImage imgOk = UtilImage.resize(image, bg_w, bg_h);
			UtilImage.copyImageToFile(imgOk, fileImgTarget);
		}
	}

	/**
	 * Copy the image from the input to the output
	 * 
	 * @param image -
	 *            the source buffered image
	 * @param fileImgTarget -
	 *            the file to create
	 */
	public static void copyImageToFile(BufferedImage image, File fileImgTarget)
	{
		if (image == null) { return; }
		// The JPEG writer has no alpha, so the image is flattened onto black in an RGB copy first.
		if (UtilFile.getExtension(fileImgTarget).toLowerCase().contains("jpg") || UtilFile.getExtension(fileImgTarget).toLowerCase().contains("jpeg")) //$NON-NLS-1$ //$NON-NLS-2$
		{
			final BufferedImage imgOkJPG = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			final Graphics2D bGr = imgOkJPG.createGraphics();
			bGr.drawImage(image, 0, 0, Color.BLACK, null);
			bGr.dispose();

			final Iterator<ImageWriter> iter = ImageIO.getImageWritersByFormatName("jpeg"); //$NON-NLS-1$
			// next() assumes a JPEG writer is registered, which is true of the standard JDK image
			// writers.
			final ImageWriter writer = iter.next();
			final ImageWriteParam iwp = writer.getDefaultWriteParam();
			iwp.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
			// Explicit mode is required before setting a quality; 0.9 favors quality over size.
			iwp.setCompressionQuality(0.9f);
			try (final FileImageOutputStream outputStream = new FileImageOutputStream(fileImgTarget))
			{
				writer.setOutput(outputStream);

				final IIOImage imageFinal = new IIOImage(imgOkJPG, null, null);
				writer.write(null, imageFinal, iwp);
				outputStream.flush();
			} catch (final IOException e)
			{
				e.printStackTrace();
			} finally
			{
				writer.dispose();
			}
		} else
		{
			try
			{
				// The extension is passed as the format name; ImageIO.write returns false, writing
				// nothing, when no writer matches it.
				ImageIO.write(image, UtilFile.getExtension(fileImgTarget).toLowerCase(), fileImgTarget);
			} catch (final IOException e)
			{
				e.printStackTrace();
			}
		}
	}
}
