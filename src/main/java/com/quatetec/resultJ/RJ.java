package com.quatetec.resultJ;

import com.quatetec.resultJ.value.NumericValue;

import ij.IJ;
import ij.gui.TextRoi;

import java.awt.Color;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.UIManager;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Static helpers shared by the plug-in: icons from the jar, messages through ImageJ, the escape
 * key, the loading state of the open windows, number and time formatting.
 */
public class RJ {

    /** A window that greys out its controls while a long task runs. */
    public interface StateListener {
        public void setLoadingState(boolean loading);

        /** A status message, warning or error, for the window's log. */
        default void addStatus(Status status) {
        }
    }

    public static final Color TRANSPARENT = new Color(0, 0, 0, 0);
    public static final Color BORDER = new Color(190, 190, 190);
    public static final Color BORDER_RAISED = new Color(120, 120, 120);
    /** Folder of the jar's resources that holds the icons, as name.png. */
    public static final String ICON_FOLDER = "/icons/";
    public static final String META_FILE = "/meta.properties";

    /**
     * Caches every requested name, including null and names with no resource.
     */
    private static final Map<String, ImageIcon> ICONS = new HashMap<>();
    private static final ArrayList<StateListener> STATE_LISTENERS = new ArrayList<>();
    /**
     * Volatile, so a flag set on the event thread is seen by a task polling on another thread.
     */
    private static volatile boolean escape;
    private static boolean log;
    private static boolean lookAndFeel;
    private static Map<String, String> meta;

    //============================== Icons ====================================
    /** Icon name.png from the icon folder; a missing one gives a blank 16x16 icon. */
    public static synchronized ImageIcon getIcon(String name) {
        ImageIcon icon = ICONS.get(name);
        if (icon == null) {
            // A null name skips the lookup and gets the blank icon.
            URL url = name != null ? RJ.class.getResource(ICON_FOLDER + name + ".png") : null;
            icon = url != null ? new ImageIcon(url) : new ImageIcon(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB));
            // Blank icons are cached too, so a missing resource is searched for only once.
            ICONS.put(name, icon);
        }
        return icon;
    }

    /** Icon for the kind of a value: a number, a yes/no, a value with parts, or a text. */
    public static Icon getTypeIcon(Object value) {
        // An empty Headable is classified by what get returns. A NumericValue is excluded from
        // this, so it always counts as a number.
        Object o = value instanceof Headable && !(value instanceof NumericValue) && ((Headable) value).isEmpty()
                ? ((Headable) value).get() : value;
        if (o instanceof Number || o instanceof NumericValue) return getIcon("type_number");
        if (o instanceof Boolean) return getIcon("type_criteria");
        if (o instanceof Headable || o instanceof Property) return getIcon("type_mini");
        return getIcon("type_text");
    }

    //============================== Messages =================================
    public static void showStatus(String message) {
        IJ.showStatus(message);
        addStatus(message, Status.INFO);
    }

    public static void showError(String message) {
        addStatus(message, Status.ERROR);
        log("Error: " + message);
        // Headless runs cannot open a dialog, so the error goes to ImageJ's log instead.
        if (GraphicsEnvironment.isHeadless()) IJ.log("Error: " + message);
        else IJ.error("Error", message);
    }

    /** Shows the message; the stack trace goes to the log when logging is on. */
    public static void showError(String message, Throwable ex) {
        // The trace is logged before the error is shown, so it sits above the error line in the
        // log.
        if (ex != null) {
            log(ex.toString());
            for (StackTraceElement e : ex.getStackTrace()) log(">" + e);
        }
        showError(message);
    }

    /** An empty message shows nothing. */
    public static void showWarning(String message) {
        if (message == null || message.isEmpty()) return;
        addStatus(message, Status.WARNING);
        if (GraphicsEnvironment.isHeadless()) IJ.log("Warning: " + message);
        else IJ.showMessage("Warning", message);
    }

    public static void setLog(boolean active) {
        log = active;
    }

    /** Writes to ImageJ's log window when logging is on. */
    public static void log(String message) {
        if (log) IJ.log(message);
    }

    /** Asks for a file with one of the extensions; returns its path or null if cancelled. */
    public static String showFileChooser(String title, String path, String[] extensions) {
        if (GraphicsEnvironment.isHeadless()) return null;
        JFileChooser chooser = new JFileChooser(path != null && !path.isEmpty() ? new File(path) : null);
        if (path != null && new File(path).isFile()) chooser.setSelectedFile(new File(path));
        chooser.setDialogTitle(title);
        if (extensions != null && extensions.length > 0)
            chooser.setFileFilter(new FileNameExtensionFilter(String.join(", ", extensions), extensions));
        if (chooser.showDialog(IJ.getInstance(), "OK") != JFileChooser.APPROVE_OPTION) return null;
        String file = chooser.getSelectedFile().getAbsolutePath();
        // A name without a dot gets the first extension, e.g. "result" with {"csv", "txt"} becomes
        // "result.csv". A name with any dot is kept as typed.
        if (extensions != null && extensions.length > 0 && !chooser.getSelectedFile().getName().contains("."))
            file += "." + extensions[0];
        return file;
    }

    //============================== Escape ===================================
    /** True once escape was pressed in ImageJ or recorded here, until resetEscape. */
    public static boolean escapePressed() {
        // Either source counts, and resetEscape clears both.
        return escape || IJ.escapePressed();
    }

    public static void setEscape() {
        escape = true;
    }

    public static void resetEscape() {
        escape = false;
        IJ.resetEscape();
    }

    public static void setKeyDown(int keyCode) {
        if (keyCode == KeyEvent.VK_ESCAPE) escape = true;
        IJ.setKeyDown(keyCode);
    }

    //============================== State ====================================
    public static void addStateListener(StateListener listener) {
        synchronized (STATE_LISTENERS) {
            // Null and duplicate listeners are ignored, so a window that registers twice is told
            // only once.
            if (listener != null && !STATE_LISTENERS.contains(listener)) STATE_LISTENERS.add(listener);
        }
    }

    /** Tells every registered window that a long task starts (true) or ends (false). */
    public static void setLoadingState(boolean loading) {
        StateListener[] listeners;
        synchronized (STATE_LISTENERS) {
            // Listeners are copied under the lock and called outside it. A listener can then
            // register another without a ConcurrentModificationException, and a slow listener does
            // not block registration.
            listeners = STATE_LISTENERS.toArray(new StateListener[0]);
        }
        for (StateListener l : listeners) l.setLoadingState(loading);
    }

    /** Hands a non-empty message to the log of every registered window. */
    private static void addStatus(String message, int type) {
        if (message == null || message.isEmpty()) return;
        StateListener[] listeners;
        synchronized (STATE_LISTENERS) {
            listeners = STATE_LISTENERS.toArray(new StateListener[0]);
        }
        for (StateListener l : listeners) l.addStatus(new Status(message, type));
    }

    //============================== Environment ==============================
    /** Developer mode follows ImageJ's debug mode or the system property rj.dev. */
    public static boolean isDevMode() {
        return IJ.debugMode || Boolean.getBoolean("rj.dev");
    }

    public static void clearMemory() {
        // A second collection picks up objects released by the finalizers. System.gc is only a
        // request.
        System.gc();
        System.runFinalization();
        System.gc();
    }

    /** Uses the cross-platform look so the custom control looks render alike everywhere. */
    public static void setLookAndFeel() {
        if (lookAndFeel || GraphicsEnvironment.isHeadless()) return;
        // The flag is set before the attempt, so the switch is tried once even if it fails.
        lookAndFeel = true;
        try {
            String metal = UIManager.getCrossPlatformLookAndFeelClassName();
            // Switching only when the look differs avoids resetting a look that is already in
            // place.
            if (!metal.equals(UIManager.getLookAndFeel().getClass().getName())) UIManager.setLookAndFeel(metal);
        } catch (Exception ex) {
            log("RJ.setLookAndFeel: " + ex);
        }
    }

    /** Key/value pairs of the jar's meta file, empty when there is none. */
    public static Map<String, String> getMeta(InputStream is) {
        Map<String, String> map = new HashMap<>();
        if (is != null) {
            Properties p = new Properties();
            try {
                p.load(is);
                // The stream is closed only when loading succeeds.
                is.close();
            } catch (IOException ex) {
                log("RJ.getMeta: " + ex);
            }
            for (String key : p.stringPropertyNames()) map.put(key, p.getProperty(key));
        }
        return map;
    }

    public static synchronized String getMeta(String key) {
        // Loaded once and kept even when empty, so a missing meta file is not read again.
        if (meta == null) meta = getMeta(RJ.class.getResourceAsStream(META_FILE));
        String value = meta.get(key);
        // A missing version falls back to the jar manifest's implementation version.
        if (value == null && "version".equals(key)) {
            Package p = RJ.class.getPackage();
            value = p != null ? p.getImplementationVersion() : null;
        }
        // Never returns null; a missing key gives an empty string.
        return value != null ? value : "";
    }

    public static String getFullVersion() {
        String version = getMeta("version");
        String build = getMeta("build");
        // A version of 1.2 with build 45 gives "1.2 build 45"; with neither, "dev".
        return (version.isEmpty() ? "dev" : version) + (build.isEmpty() ? "" : " build " + build);
    }

    //============================== Formatting ===============================
    /** A number for a label: whole numbers as they are, others with 3 decimals or 3 significant digits. */
    public static String d2s(double n) {
        // NaN, whole numbers and ±Double.MAX_VALUE are formatted by Property.toString. All other
        // values go to IJ.d2s.
        return Double.isNaN(n) || Property.isInteger(n) || Math.abs(n) == Double.MAX_VALUE ? Property.toString(n, -1)
                : IJ.d2s(n, 3, 9);
    }

    public static String d2s(double n, int decimals) {
        return IJ.d2s(n, decimals);
    }

    public static String d2s(float n, int decimals) {
        return IJ.d2s(n, decimals);
    }

    /** Duration in milliseconds as text, e.g. "850 ms", "12.4 s", "3 min 05 s", "1 h 02 min". */
    public static String formatTime(double millis) {
        // Rounding comes after the check, so 999.6 gives "1000 ms". Likewise 59.96 s gives "60.0
        // s".
        if (millis < 1000) return Math.round(millis) + " ms";
        double s = millis / 1000.0;
        if (s < 60) return IJ.d2s(s, 1) + " s";
        // Seconds are rounded before splitting, e.g. 185300 ms is 185 s, giving "3 min 05 s".
        // 3599.6 s rounds to 3600, giving "1 h 00 min".
        long total = Math.round(s);
        if (total < 3600) return (total / 60) + " min " + String.format("%02d", total % 60) + " s";
        // From one hour on, seconds are dropped, e.g. 3725 s gives "1 h 02 min".
        return (total / 3600) + " h " + String.format("%02d", (total % 3600) / 60) + " min";
    }

    public static Rectangle2D getBounds(String text, Font font) {
        // Null text measures as an empty string. The context has no transform and uses
        // antialiasing with fractional metrics.
        return font.getStringBounds(text != null ? text : "", new FontRenderContext(null, true, true));
    }

    /** Text roi at (x, y) in the given font and color; a position above 0 ties it to that slice. */
    public static TextRoi getLabelRoi(String text, double x, double y, int position, Font font, Color color) {
        TextRoi roi = new TextRoi(x, y, text, font);
        roi.setStrokeColor(color);
        // A position of 0 or less leaves the roi unbound, so it shows on every slice.
        if (position > 0) roi.setPosition(position);
        return roi;
    }
}
