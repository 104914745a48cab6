package com.quatetec.resultJ;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A file type of a file chooser: its description and extension (without the dot).
 */
public class FileExtension extends FileFilter {

    private final String description;
    private final String extension;

    public FileExtension(String description, String extension) {
        this.description = description;
        // A leading dot is dropped, so ".csv" and "csv" make the same filter. accept adds the dot
        // back.
        this.extension = extension.startsWith(".") ? extension.substring(1) : extension;
    }

    public String getExtension() {
        return extension;
    }

    /** Folders, and files ending with the extension (any case). */
    @Override
    public boolean accept(File f) {
        // Folders are always accepted so the chooser can still navigate into them.
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension.toLowerCase());
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
