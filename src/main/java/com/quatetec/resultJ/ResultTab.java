/*
 * Provides a base result panel that shows table models in a white scroll pane and saves them as
 * CSV files. Subclasses supply their settings through set, which the constructor calls, and their
 * data through getTableModels(boolean); this base returns no models. update rebuilds the models
 * with force, but only while the panel is showing, whereas getComponent and save work from the
 * cache.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJScrollPane;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ResultTab extends ResultSubPanel implements Serializable {
    /**
     * Transient, so it is null after deserialization; subclasses treat null as a signal to
     * rebuild.
     */
    protected transient DefaultTableModel[] dataModels;

    public ResultTab(Property p) {
        this(null, p);
    }

    /**
     * set runs inside this constructor, so a subclass override executes before that subclass's
     * field initializers and constructor body.
     */
    public ResultTab(Result result, Property p) {
        super(result, p);
        set(p);
    }

    public void set(Property p) {}

    @Override
    public ResultTab duplicate() {
        return new ResultTab(result, parameters);
    }

    @Override
    public boolean update() {
        // Hidden panels are skipped and return false, so their models stay as last built.
        if (isShowing()) {
            dataModels = getTableModels(true);
            return true;
        }
        return false;
    }

    public DefaultTableModel[] getTableModels() {
        return getTableModels(false);
    }

    public DefaultTableModel[] getTableModels(boolean flag) {
        return new DefaultTableModel[0];
    }

    @Override
    public Component getComponent() {
        DefaultTableModel[] models = getTableModels();
        JScrollPane scrollPane = new MicrobeJScrollPane();
        JComponent component = null;
        // Several models are stacked one per grid row, and a single model becomes the view itself.
        // With no models the view stays null and the pane shows nothing.
        if (models.length > 1) {
            component = new JPanel(new GridLayout(models.length, 1));
            for (DefaultTableModel m : models) {
                MicrobeJTable table = new MicrobeJTable(m);
                table.setLayoutMenu(getMenuLayout());
                table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
                table.setBackground(Color.white);
                component.add(table);
            }
        } else if (models.length == 1) {
            MicrobeJTable table = new MicrobeJTable(models[0]);
            table.setLayoutMenu(getMenuLayout());
            table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            table.setBackground(Color.white);
            component = table;
        }
        scrollPane.setBackground(Color.white);
        scrollPane.setViewportView(component);
        scrollPane.getViewport().setBackground(Color.white);
        scrollPane.setBorder(null);
        return scrollPane;
    }

    @Override
    public ArrayList<File> save(String directory, String name) {
        // Models come from the cache, and each is written to its own CSV path, indexed from 0.
        dataModels = getTableModels();
        ArrayList<File> files = new ArrayList<>();
        int i = 0;
        if (dataModels != null) {
            for (DefaultTableModel model : dataModels) {
                String fileName = getPath(directory, name, i++, "csv");
                File file = saveDataModel(model, fileName);
                files.add(file);
            }
        }
        return files;
    }

    @Override
    public String getType() {
        return "result_tab";
    }

    @Override
    public String[][] getEditModel() {
        return new String[0][0];
    }

    @Override
    public void setEditModel(String[] model) {}
}
