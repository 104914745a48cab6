/*
 * Shows, saves and exports as CSV a table of the result's values for the chosen headings.
 * setDataModel rebuilds the table model from the attached Result before each display, save or menu
 * save, and leaves it empty when no Result is attached. The model is transient, so it is not
 * serialized and stays null until setDataModel runs. Mode 2 adds a File menu whose Save item asks
 * for a path and writes the table.
 */
package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJScrollBarUI;

import ij.IJ;

import java.awt.Color;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class ResultRaw extends ResultSubPanel implements Serializable,
        ActionListener
{
    public transient DefaultTableModel dataModel;
    public String[] heading;
    public String filter;
    /**
     * Only 2 gives a menu bar; the default 1 gives none.
     */
    public int mode;
    private static final long serialVersionUID = 1L;

    public ResultRaw(Property parameters) {
        this(null,parameters);
    }

    public ResultRaw(Result result,Property parameters) {
        super(result,parameters);
        heading=(String [])parameters.get("HEADING",new String[0]);
        filter=parameters.getS("FILTER","");
        mode=parameters.getI("MODE",1);
        // The name is set once, here, so later changes to heading do not rename the panel.
        setName(getTitle());
    }

    public final String getTitle() {
        StringBuilder sb=new StringBuilder();
        sb.append("Data");
        sb.append("(");
        sb.append(getHeadingString(heading));
        sb.append(")");
        return sb.toString();
    }

    public ResultRaw duplicate() {
        return new ResultRaw(result,parameters);
    }

    /**
     * The model is rebuilt either way; returns true only when the panel is on screen and its
     * overlay was refreshed.
     */
    public boolean update() {
        setDataModel();
        if(isShowing()) {
            updateOverlayPanel();
            return true;
        }
        return false;
    }

    public final void setDataModel() {
        Result result=getResult();
        if(result!=null)
            dataModel=result.getModel().getTableModel(heading);
        else
            dataModel=new DefaultTableModel();
    }

    /**
     * Writes one CSV file and returns a one-element list holding it.
     */
    public ArrayList<File> save(String directory,String label) {
        setDataModel();
        ArrayList<File> list=new ArrayList<File>();
        list.add(saveDataModel(dataModel,getPath(directory,label,-1,"csv")));
        return list;
    }

    /**
     * Each call rebuilds the model and builds a new table, so it shows the data as of that call.
     */
    public Component getComponent() {
        JScrollPane scrollPane=new JScrollPane();
        setDataModel();
        MicrobeJTable table=new MicrobeJTable(dataModel);
        table.setLayoutMenu(getMenuLayout());
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setBackground(Color.white);
        scrollPane.setBackground(Color.white);
        scrollPane.setViewportView(table);
        scrollPane.getViewport().setBackground(Color.white);
        scrollPane.getHorizontalScrollBar().setUI(
                new MicrobeJScrollBarUI());
        scrollPane.getVerticalScrollBar().setUI(
                new MicrobeJScrollBarUI());
        return scrollPane;
    }

    public MenuBar getMenuBar() {
        MenuBar mb;
        Menu sourceMenu;
        MenuItem mi;
        switch(mode) {
            case 2:
                mb=new MenuBar();
                sourceMenu=new Menu();
                mi=new MenuItem();
                sourceMenu.setLabel("File");
                mb.add(sourceMenu);
                mi.setLabel("Save");
                mi.addActionListener(this);
                // false means the shortcut works without Shift.
                mi.setShortcut(new MenuShortcut(KeyEvent.VK_S,false));
                sourceMenu.add(mi);
                return mb;
            default:
                return null;
        }
    }

    /**
     * The item is matched by its label text; a cancelled dialog gives a null file, and nothing is
     * written.
     */
    public void actionPerformed(ActionEvent e) {
        Object source=e.getSource();
        if(source instanceof MenuItem) {
            if("Save".equals(((MenuItem)source).getLabel())) {
                FileDialog fd=new FileDialog(IJ.getInstance(),"Save File",
                        FileDialog.SAVE);
                fd.setVisible(true);
                if(fd.getFile()!=null) {
                    String path=fd.getDirectory()+fd.getFile();
                    // Adds .csv only when the path has no dot: results becomes results.csv, while
                    // results.txt is kept.
                    if(!path.contains("."))
                        path=path+".csv";
                    // The current data model is written as the same CSV as save() writes.
                    setDataModel();
                    saveDataModel(dataModel,path);
                }
            }
        }
    }

    public String getType() {
        return "result_raw";
    }
}
