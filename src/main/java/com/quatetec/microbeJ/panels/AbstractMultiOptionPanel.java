/*
 * Stacks option panels in a scrolling column under a header panel and forwards each call it
 * receives, such as parameters, refresh, enabled state, image, calibration, unit and colors, to
 * every panel in its list. Reading parameters builds one Property that each option writes into in
 * turn, so all options share the same key space. Subclasses place their own controls in header and
 * add options with addPanel, which keeps the list and the visible column in step.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.ImCalibration;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.AbstractOptionPanel;
import com.quatetec.resultJ.panels.AbstractPanel;
import com.quatetec.resultJ.panels.ParameterPanel;
import com.quatetec.resultJ.panels.ParentPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * A scrolling column of option panels that share one Property: settings, image, unit and colors
 * are passed on to every option.
 */
public class AbstractMultiOptionPanel extends AbstractPanel {

    /**
     * Holds the panels added through addPanel, in order. Every forwarding method below walks this
     * list, so a panel put into content another way would receive no settings.
     */
    protected final ArrayList<AbstractOptionPanel> options = new ArrayList<AbstractOptionPanel>();
    protected final JPanel header;
    private final JPanel content;

    public AbstractMultiOptionPanel(ParentPanel parent) {
        super(parent);
        header = new JPanel(new BorderLayout());
        content = new JPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        // content sits at the top of a BorderLayout column so the stacked options keep their
        // preferred heights instead of stretching to fill the scroll viewport.
        JPanel column = new JPanel(new BorderLayout());
        column.add(content, BorderLayout.NORTH);
        JScrollPane scroll = new JScrollPane(column);
        scroll.setBorder(null);
        // Each arrow or wheel step scrolls ten pixels.
        scroll.getVerticalScrollBar().setUnitIncrement(10);
        setLayout(new BorderLayout());
        add(header, BorderLayout.NORTH);
        add(scroll, BorderLayout.CENTER);
        setBorder(BorderFactory.createLineBorder(new Color(204, 204, 204)));
    }

    /**
     * A null panel is ignored. A new panel takes the container's current enabled state, and
     * revalidate makes Swing lay out the column again.
     */
    public void addPanel(AbstractOptionPanel panel) {
        if (panel != null) {
            options.add(panel);
            content.add(panel);
            panel.setEnabled(isEnabled());
            revalidate();
        }
    }

    @Override
    public void setParameters(Property parameters) {
        // Every option loads the same Property.
        for (AbstractOptionPanel p : options) {
            p.setParameters(parameters);
        }
        // Once every option holds its new values, their controls are refreshed so that dependent
        // enabling matches the new settings.
        refreshControls();
    }

    @Override
    public Property getParameters(Property parameters, int level) {
        // The superclass supplies the Property, each option then adds its own keys to that same
        // object, and the object is returned.
        Property p = super.getParameters(parameters, level);
        for (AbstractOptionPanel o : options) {
            o.getParameters(p, level);
        }
        return p;
    }

    @Override
    public void refreshControls() {
        for (AbstractOptionPanel p : options) {
            p.refreshControls();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The container's own state changes first, then every option follows it, so options added
        // later through addPanel start in the same state.
        super.setEnabled(enabled);
        for (AbstractOptionPanel p : options) {
            p.setEnabled(enabled);
        }
    }

    @Override
    public void setImage(ImPlus image) {
        super.setImage(image);
        for (AbstractOptionPanel p : options) {
            p.setImage(image);
        }
    }

    @Override
    public void setCalibration(ImCalibration calibration) {
        super.setCalibration(calibration);
        for (AbstractOptionPanel p : options) {
            p.setCalibration(calibration);
        }
    }

    @Override
    public void setUnit(String unit) {
        super.setUnit(unit);
        for (AbstractOptionPanel p : options) {
            p.setUnit(unit);
        }
    }

    @Override
    public void setTrackingActive(boolean trackingActive) {
        super.setTrackingActive(trackingActive);
        for (AbstractOptionPanel p : options) {
            p.setTrackingActive(trackingActive);
        }
    }

    @Override
    public void setAutoTextField(ArrayList<String> property) {
        super.setAutoTextField(property);
        for (AbstractOptionPanel p : options) {
            p.setAutoTextField(property);
        }
    }

    @Override
    public void setListPanel(ParameterPanel[] listPanel) {
        super.setListPanel(listPanel);
        for (AbstractOptionPanel p : options) {
            p.setListPanel(listPanel);
        }
    }

    @Override
    public void updateColor(Color color) {
        super.updateColor(color);
        for (AbstractOptionPanel p : options) {
            p.updateColor(color);
        }
    }

    @Override
    public void updateColors(Color[] colors) {
        super.updateColors(colors);
        for (AbstractOptionPanel p : options) {
            p.updateColors(colors);
        }
    }

    @Override
    public void updateLabels(String[] labels) {
        super.updateLabels(labels);
        for (AbstractOptionPanel p : options) {
            p.updateLabels(labels);
        }
    }

    @Override
    public void close() {
        // Each option closes itself in list order.
        for (AbstractOptionPanel p : options) {
            p.close();
        }
    }
}
