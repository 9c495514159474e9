/*
 * File chooser filter that shows directories and files whose extension, in lower case, is in a
 * chosen list. imageExt or movieExt must be called before use to set the list and the localized
 * description.
 */
package fr.sd.prog.util;

import fr.sd.prog.MainClass;

import java.io.File;
import java.util.Arrays;

import javax.swing.filechooser.FileFilter;

/**
 * Files filter by extension
 */
public class FileFilterExt extends FileFilter {
    private String description;
    private String[] acceptExts;


    public void imageExt() {
        this.description = MainClass.bundle.getString("file_image");
        this.acceptExts = new String[]{"jpg", "jpeg", "png", "gif", "bmp"};
    }

    public void movieExt() {
        this.description = MainClass.bundle.getString("file_movie");
        this.acceptExts = new String[]{"mkv", "avi"};
    }


    @Override
    public boolean accept(File f) {
        if (f.isDirectory())
            return true;

        //test extension
        String extension = UtilFile.getExtension(f).toLowerCase();
        for (String acceptExt : this.acceptExts)
            if (extension.equals(acceptExt))
                return true;

        return false;
    }

    @Override
    public String getDescription() {
        // A movie filter shows as its label followed by [mkv, avi].
        return this.description + " " + Arrays.toString(this.acceptExts);
    }


}
