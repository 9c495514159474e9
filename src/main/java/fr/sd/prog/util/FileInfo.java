/*
 * Immutable holder for a file's name, its parent directory path and its full path, set in the
 * constructor and read back through the getters.
 */
package fr.sd.prog.util;

/**
 * Name and paths of a file
 */
public class FileInfo {

    private final String name;
    private final String pathParent;
    private final String path;

    public FileInfo(String name, String pathParent, String path) {
        super();
        this.name = name;
        this.pathParent = pathParent;
        this.path = path;
    }

    public String getName() {
        return this.name;
    }

    public String getPathParent() {
        return this.pathParent;
    }

    public String getPath() {
        return this.path;
    }

}
