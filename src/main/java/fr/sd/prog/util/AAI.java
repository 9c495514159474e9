/*
 * Reads an AAI file into an ARGB BufferedImage. The first eight bytes hold the width and height as
 * little-endian 32-bit integers. Four bytes per pixel follow, filled row by row from the top left.
 */
package fr.sd.prog.util;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.poi.util.IOUtils;

/**
 * Read pictures in AAI format
 */
public class AAI {

    public BufferedImage OpenAAI(String strPath) {
        int intWidth = 0;
        int intHeight = 0;
        File file = new File(strPath);

        byte[] bytes = null;
        try (InputStream fs = new FileInputStream(file)) {
            bytes = IOUtils.toByteArray(fs);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }


        // If reading failed, bytes is still null: the file is refused as well.
        if (bytes == null || bytes.length < 8)
            throw new IllegalArgumentException("Invalid AAI header: " + strPath);

        // Bytes are shifted in from the highest down, so bytes 0 to 3 equal to 0x40, 0x01, 0, 0
        // give a width of 0x140, which is 320.
        intWidth = (intWidth << 8) + unsignedByteToInt(bytes[3]);
        intWidth = (intWidth << 8) + unsignedByteToInt(bytes[2]);
        intWidth = (intWidth << 8) + unsignedByteToInt(bytes[1]);
        intWidth = (intWidth << 8) + unsignedByteToInt(bytes[0]);
        intHeight = (intHeight << 8) + unsignedByteToInt(bytes[7]);
        intHeight = (intHeight << 8) + unsignedByteToInt(bytes[6]);
        intHeight = (intHeight << 8) + unsignedByteToInt(bytes[5]);
        intHeight = (intHeight << 8) + unsignedByteToInt(bytes[4]);

        // The product is a long so it cannot overflow; a 320 by 240 image, for example, needs at
        // least 307200 bytes after the header.
        long pixelCount = (long) intWidth * intHeight;
        if (intWidth <= 0 || intHeight <= 0 || pixelCount > (bytes.length - 8) / 4)
            throw new IllegalArgumentException("Invalid AAI dimensions: " + strPath);

        BufferedImage bitReturn = new BufferedImage(intWidth, intHeight, BufferedImage.TYPE_INT_ARGB);

        int x = 0;
        int y = 0;
        for (int i = 8; i + 3 < bytes.length; i += 4) {
            // The row wraps before each write, and the loop stops once all rows are filled, so any
            // trailing bytes are ignored.
            if (x >= intWidth) {
                x = 0;
                y++;
            }
            if (y >= intHeight)
                break;
            // Pixel bytes are stored in blue, green, red, alpha order.
            int col = unsignedByteToInt(bytes[i + 3]) << 24
                    | unsignedByteToInt(bytes[i + 2]) << 16
                    | unsignedByteToInt(bytes[i + 1]) << 8
                    | unsignedByteToInt(bytes[i]);
            bitReturn.setRGB(x, y, col);
            x++;
        }

        return bitReturn;
    }

    public static int unsignedByteToInt(byte b) {
        // Maps a negative Java byte such as -1 to 255.
        return b & 0xFF;
    }
}
