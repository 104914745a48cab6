/*
 * Saves one object to disk with Java serialization and loads it back, optionally packing it into a
 * ZIP archive together with a text metadata file. writeObject streams through a
 * ProgressOutputStream. When meta is set, it writes the object to a sibling "result" file and a
 * meta.txt file, then hands both to Zipper.toZip under the target path. readObject checks the
 * first four bytes to tell a ZIP from a bare stream, picks up the metadata entry if there is one,
 * and deserializes through CompatibleInputStream. Instances wrap a single write so it can run on
 * another thread, leaving the outcome in status.
 */
package com.quatetec.resultJ;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.JOptionPane;

public class Serializer implements Runnable {
    
    private final Object object;
    private final String path;
    /**
     * Progress weight handed to ProgressOutputStream; the shorter constructors pass 0.
     */
    private final long weight;
    /**
     * Outcome of the write; only run() sets it, so it stays false until a run has finished.
     */
    public boolean status;
    /**
     * When true, the write produces a ZIP holding the object plus meta.txt instead of a bare
     * serialized file.
     */
    public boolean meta;
    
    public Serializer(Object object, String path) {
        this(object, path, 0);
    }
    
    public Serializer(Object object, String path, long weight) {
        this(object, path, weight, false);
    }
    
    public Serializer(Object object, String path, long weight, boolean meta) {
        this.object = object;
        this.path   = path;
        this.weight = weight;
        this.meta   = meta;
    }
    
    @Override
    public void run() {
        status = writeObject(object, this.path, this.weight, this.meta);
    }

    public static boolean writeObject(Object object, String path) {
        return writeObject(object, path, 0);
    }
    
    public static boolean writeObject(Object object, String path, boolean meta) {
        return writeObject(object, path, 0, meta);
    }

    public static boolean writeObject(Object object, String path, long weight) {
        return writeObject(object, path, weight, false);
    }
    
    /**
     * The path must contain File.separator and a "." or the substring calls throw
     * StringIndexOutOfBoundsException. Returns false after an error dialog on a write failure, or
     * when zipping fails.
     */
    public static boolean writeObject(Object object, String path, long weight, boolean meta) {
        ProgressOutputStream pos     = null;
        ObjectOutputStream   oos     = null;
        // Example with meta on a Unix path "/data/run.res": dir is "/data", ext is ".res" and the
        // object is first written to "/data/result.res".
        String               dir     = path.substring(0, path.lastIndexOf(File.separator));
        String               ext     = path.substring(path.lastIndexOf("."));
        String               zip     = meta ? dir + File.separator + "result" + ext : path;
        try {
            // The target is removed first; in meta mode it is recreated later by Zipper.toZip from
            // the two written files.
            deleteFile(path);
            RandomAccessFile raf = new RandomAccessFile(zip, "rw");
            FileOutputStream fos = new FileOutputStream(raf.getFD());
            pos = new ProgressOutputStream(fos, "Saving", weight);
            oos = new ObjectOutputStream(pos);
            try {
                oos.writeObject(object);
            }
            catch(IOException ex) {
                // Returning here still runs the finally block, so both streams are closed before
                // false reaches the caller.
                RJ.showError("Serializer.writeObject(1): " + ex, ex);
                return false;
            }
        }
        catch(IOException ex) {
            RJ.showError("Serializer.writeObject(2): " + ex, ex);
            return false;
        }
        finally {
            // The object stream is closed first so that its buffered bytes flush through the
            // progress stream before that one closes.
            if(oos != null) {
                try {
                    oos.close();
                }
                catch (IOException ex) {
                    RJ.showError("Serializer.writeObject(3): " + ex, ex);      
                }
            }
            if(pos != null) {
                try {
                    pos.close();
                }
                catch (IOException ex) {
                    RJ.showError("Serializer.writeObject(4): " + ex, ex);      
                }
            }
        }
        // A failure writing meta.txt is only reported, and zipping still goes ahead with whatever
        // files exist.
        if(meta) {
            String name = dir + File.separator + "meta.txt";
            PrintWriter writer;
            try {
                writer = new PrintWriter(name, "UTF-8");
                writer.println("version_full=" + RJ.getFullVersion());
                writer.println("version=" + RJ.getMeta("version"));
                writer.println("build=" + RJ.getMeta("build"));
                writer.println("revision=" + RJ.getMeta("revision"));
                writer.println("link=" + RJ.getMeta("link"));
                writer.close();
            } catch (FileNotFoundException | UnsupportedEncodingException ex) {
                RJ.showError("Serializer.writeObject.meta: " + ex, ex);      
            }
            File[] files = new File[2];
            files[0] = new File(zip);
            files[1] = new File(name);
            if (!Zipper.toZip(path, files)) return false;
        }
        return true;
    }
    
    public static Object readObject(String path) {
        return readObject(path, true);
    }
    
    /**
     * Returns the deserialized object, or null after reporting the problem; hasProgress decides
     * whether reading goes through a ProgressInputStream.
     */
    public static Object readObject(String path, boolean hasProgress) {
        try {
            InputStream     fis  = null;
            Map             meta = null;
            // In a ZIP, entries whose names start with "meta" are parsed by RJ.getMeta and any
            // other entry is taken as the object, so the last non-meta entry seen is the one read.
            // IOExceptions here are dropped, leaving fis null.
            if(isZipFile(path)) {
                try {
                    ZipFile     zip     = new ZipFile(path);
                    Enumeration entries = zip.entries();
                    ZipEntry metaEntry = null;
                    ZipEntry objectEntry = null;
                    while(entries.hasMoreElements()) {
                        ZipEntry entry = (ZipEntry) entries.nextElement();
                        if(entry.getName().startsWith("meta"))
                            metaEntry = entry;
                        else
                            objectEntry = entry;
                        if(metaEntry != null)
                            meta = RJ.getMeta(zip.getInputStream(metaEntry));
                        fis = zip.getInputStream(objectEntry);
                    }
                } catch (IOException ex) {}
            }
            else {
                RandomAccessFile raf = new RandomAccessFile(path, "r");
                fis = new FileInputStream(raf.getFD());
            }
            // An unreadable archive ends here with null and no dialog, unlike a failed
            // deserialization.
            if(fis == null)
                return null;
            
            Object                 result = null;
            ProgressInputStream    pis    = hasProgress ? new ProgressInputStream(fis, "Loading ") : null;
            BufferedInputStream    bis    = null;
            CompatibleInputStream  ois    = null;
            
            try {
                if(hasProgress)
                    bis = new BufferedInputStream(pis);
                else
                    bis = new BufferedInputStream(fis);
                ois = new CompatibleInputStream(bis);
                try {
                    result = ois.readObject();
                }
                catch(IOException ex) {
                    RJ.showError("Serializer.readObject IO: " + ex, ex);
                }
                catch(ClassNotFoundException ex) {
                    RJ.showError("Serializer.readObject CBF: " + ex, ex);
                }
            }
            catch(IOException ex) {
                RJ.showError("Serializer.read: " + ex, ex);
            }
            finally {
                // Closed outermost first; with hasProgress the progress wrapper is released
                // through the buffered stream rather than directly.
                if(ois != null) ois.close();
                if(bis != null) bis.close();
                if(fis != null) fis.close();
            }
            // A null result, whatever the cause, triggers the incompatibility dialog. Metadata
            // from the archive adds the saving version and a download link taken from
            // "version_full" and "link".
            if(result == null) {
                String message = "<html><center>Well, this is embarrassing. The current version of MicrobeJ is having trouble recovering your file. <br/>" +
                                 "This is usually caused by a portability issue between this version <strong>(" + RJ.getFullVersion() + ")</strong> and an older version of MicrobeJ";
                if(meta != null) {
                    message += "<strong> (" + (String) meta.get("version_full") + ").</strong><br /><br />" +
                               "Don't worry, to open this file, please download and install this older <a href=\"" + (String) meta.get("link") + "\">version</a> and try again!</center></html>";
                } else {
                    message += ".";
                }
                message += "</center></html>";
                JOptionPane.showMessageDialog(null, new MessageWithLink(message), "Error", JOptionPane.INFORMATION_MESSAGE, RJ.getIcon("erreur_import"));
            }
            return result;
        }
        catch(IOException ex) {
            // Reached when opening or closing the plain file fails; the caller gets null.
            RJ.showError("Serializer.read: " + ex);
        }
        return null;
    }
    
    /**
     * Logs each stack frame of e on its own line, prefixed with ">".
     */
    public static void log(Throwable e) {
        for(StackTraceElement traceElement : e.getStackTrace())
            RJ.log(">" + traceElement);
    }
    
    /**
     * Reads one object from an already open stream with a plain ObjectInputStream and closes the
     * stream on success. On failure it closes only the progress wrapper, reports the error, and
     * rethrows it to the caller.
     */
    public static Object getObject(InputStream is, boolean hasProgress) throws IOException, ClassNotFoundException {
        ProgressInputStream  pis    = null;
        BufferedInputStream  bis    = null;
        ObjectInputStream    ois    = null;
        Object               result = null;
        try {
            if(hasProgress) {
                pis    = new ProgressInputStream(is, "Loading ");
                bis    = new BufferedInputStream(pis);
                ois    = new ObjectInputStream(bis);
                result = ois.readObject();
                ois.close();
                bis.close();
                is.close();
            } else {
                bis    = new BufferedInputStream(is);
                ois    = new ObjectInputStream(bis);
                result = ois.readObject();
                ois.close();
                bis.close();
                is.close();
            }
        } catch (ClassNotFoundException ex) {
            if(pis != null) try { pis.close() ; } catch(Exception ex2) {}
            RJ.showError("Serializer.read: " + ex, ex);
            throw ex;
        } catch (IOException ex) {
            if(pis != null) try { pis.close() ; } catch(Exception ex2) {}
            RJ.showError("Serializer.read: " + ex, ex);
            throw ex;
        }
        return result;
    }
    
    public static void deleteFile(String path) {
        deleteFile(new File(path));
    }
    
    /**
     * The boolean returned by delete is ignored, so a file that cannot be removed goes unnoticed.
     */
    public static void deleteFile(File file) {
        if(file.exists()) {
            file.delete();
        }
    }
    
    /**
     * Reads the first four bytes as a big-endian int. A missing file, or one shorter than four
     * bytes, leaves test at 0 and yields false.
     */
    private static boolean isZipFile(String path) {
        int test = 0;
        try {
            RandomAccessFile     raf = new RandomAccessFile(new File(path), "r");
            test = raf.readInt();
            raf.close();
        } catch(FileNotFoundException ex) {
        } catch(IOException ex) {}
        // ZIP signatures: local file header, end of central directory, data descriptor
        return (test == 0x504b0304  || test == 0x504b0506 || test == 0x504b0708);
    }
}
