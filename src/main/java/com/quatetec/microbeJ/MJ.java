/*
 * Static registry, extending RJ, that holds the single MicrobeJ, BatchJ and TrackJ instances and
 * shared tool state. The get...Instance methods create an instance on first call and return the
 * same one afterwards. Each of those calls also overwrites the tracker flag that getNewsPath
 * reads. The init methods instead store an instance supplied by the caller and register it as a
 * state listener. MJ also gathers debug items for a DebugPanel it creates when needed, and caches
 * one Feature per class.
 */
package com.quatetec.microbeJ;

import com.quatetec.microbeJ.panels.DebugPanel;
import com.quatetec.resultJ.DebugItem;
import com.quatetec.resultJ.ParticleSelecter;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.panels.EditListPanel;
import com.quatetec.resultJ.panels.Snapshot;

import ij.gui.Toolbar;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MJ extends RJ {

    private static MicrobeJ microbeJ;
    private static BatchJ batchj;
    private static TrackJ trackJ;
    private static TrackM trackM;
    public static String INI_PATH = "MicrobeJ.xml";
    public static boolean tracker;
    public static String NEWS_URL = "http://www.updates.example/news.php";
    public static int MJ_VERSION = 1;
    public static final Color GREEN_MJ = new Color(178, 255, 102);
    public static Map<Class, Feature> featureInstances = new HashMap<Class, Feature>();
    public static final boolean SPLINEFIT_ACTIVE = false;   // fitter
    public static CombineStack cStack;
    public static ChannelProjection cChannel;
    public static Snapshot sSot;
    public static BatchMacroPanel bMPanel;
    public static ArrayList<DebugItem> debugItems = new ArrayList<DebugItem>();
    public static DebugPanel debugPanel;

    static void initMicrobeJ(MicrobeJ microbeJ) {
        MJ.microbeJ = microbeJ;
        MJ.addStateListener(MJ.microbeJ);
    }

    static void initBatchJ(BatchJ microby) {
        MJ.batchj = microby;
        MJ.addStateListener(MJ.batchj);
    }

    static void initTrackJ(TrackJ trac) {
        MJ.trackJ = trac;
        MJ.addStateListener(trac);
    }

    public static String getNewsPath() {
        String path = NEWS_URL;
        // Appends a query flag when tracking is off. The flag holds whatever value the last
        // get...Instance call passed.
        if (!tracker) {
            path += "?nostats";
        }
        return path;
    }

    public static MicrobeJ getMicrobeJInstance() {
        return getMicrobeJInstance(true);
    }

    public static MicrobeJ getMicrobeJInstance(boolean tracker) {
        // Overwrites the global flag on every call, even when the instance already exists, so the
        // no-argument overload turns tracking back on.
        MJ.tracker = tracker;
        MJ.microbeJ = MJ.microbeJ == null ? new MicrobeJ() : MJ.microbeJ;
        return MJ.microbeJ;
    }

    public static BatchJ getBatchJInstance() {
        return getBatchJInstance(true);
    }

    public static BatchJ getBatchJInstance(boolean tracker) {
        MJ.tracker = tracker;
        MJ.batchj = MJ.batchj == null ? new BatchJ() : MJ.batchj;
        return MJ.batchj;
    }

    public static TrackJ getTrackJInstance() {
        return getTrackJInstance(true);
    }

    public static TrackJ getTrackJInstance(boolean tracker) {
        MJ.tracker = tracker;
        MJ.trackJ = MJ.trackJ == null ? new TrackJ() : MJ.trackJ;
        return MJ.trackJ;
    }

    /**
     * Hands list to the MicrobeJ list panel, creating MicrobeJ if needed; this call also sets
     * tracker to true. Macro tools on the ImageJ toolbar are removed, and a ParticleSelecter tool
     * is added only when the list is not empty. A null list fails at isEmpty once a panel exists.
     */
    public static void setList(ListOfParticle list) {
        EditListPanel listPanel = null;
        MicrobeJ microbeJ = MJ.getMicrobeJInstance();
        if (microbeJ != null) {
            listPanel = microbeJ.getListPanel();
        }
        if (listPanel != null) {
            listPanel.setList(list);
            Toolbar.removeMacroTools();
            if (!list.isEmpty()) {
                Toolbar.addPlugInTool(new ParticleSelecter());
            }
        }
    }

    public static void resetList() {
        setList(new ListOfParticle());
    }

    public static void resetDebugItems() {
        debugItems.clear();
    }

    public static void addDebugItems(DebugItem item) {
        debugItems.add(item);
    }

    public static void resetDebugPanel() {
        debugPanel = null;
    }

    /**
     * Reuses the current panel when there is one; otherwise it creates a new frame and shows it.
     * resetDebugPanel drops the reference, so the next call opens a fresh frame.
     */
    public static void showDebugItems() {
        if (!debugItems.isEmpty()) {
            if (debugPanel != null) {
                debugPanel.setItems(debugItems.toArray(new DebugItem[0]));
            } else {
                debugPanel = new DebugPanel();
                debugPanel.setItems(debugItems.toArray(new DebugItem[0]));
                debugPanel.showFrame();
            }
        }
    }

    /**
     * Returns the cached instance for t, or builds one with the no-argument constructor and caches
     * it if it is a Feature. When a class can't be instantiated this way or isn't a Feature, each
     * call returns a new plain Feature, and nothing is cached.
     */
    public static Feature getFeatureInstance(Class t) {
        Feature f = featureInstances.get(t);
        if (f != null) {
            return f;
        }
        try {
            Object o = t.newInstance();
            f = o instanceof Feature ? (Feature) o : null;
        } catch (InstantiationException exception) {
        } catch (IllegalAccessException exception) {
        }
        if (f != null) {
            featureInstances.put(t, f);
            return f;
        } else {
            return new Feature();
        }
    }
}
