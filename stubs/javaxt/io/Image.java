/*
 * Stand-in for the javaxt library's javaxt.io.Image, which Maven Central does not serve.
 * Only the members the program calls: it wraps a BufferedImage and hands it back.
 */
package javaxt.io;

import java.awt.image.BufferedImage;

public class Image {
	private BufferedImage bufferedImage;

	public Image(BufferedImage bufferedImage) {
		this.bufferedImage = bufferedImage;
	}

	public BufferedImage getBufferedImage() {
		return bufferedImage;
	}
}
