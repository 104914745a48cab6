package com.quatetec.resultJ;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into one zip archive, as Serializer stores a result with its meta file.
 */
public class Zipper {

    /**
     * Writes each file as an entry named after it into the archive at path, then removes the
     * files, which are only the parts of the archive.
     */
    public static boolean toZip(String path, File[] files) {
        // A 64 KiB copy buffer (1 << 16 = 65536), shared by all entries.
        byte[] buffer = new byte[1 << 16];
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(path))) {
            for (File file : files) {
                // Entries are named by file name alone; two files with the same name make a
                // duplicate entry, and the whole archive fails.
                zos.putNextEntry(new ZipEntry(file.getName()));
                try (InputStream is = new FileInputStream(file)) {
                    for (int n; (n = is.read(buffer)) > 0; ) {
                        zos.write(buffer, 0, n);
                    }
                }
                zos.closeEntry();
            }
        } catch (IOException ex) {
            RJ.showError("Zipper.toZip: " + ex, ex);
            return false;
        }
        // Reached only when the archive was fully written and closed; on failure the files are
        // kept.
        for (File file : files) {
            file.delete();
        }
        return true;
    }
}
