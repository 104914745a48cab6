package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.EditList;
import com.quatetec.resultJ.EditListItem;
import com.quatetec.resultJ.EditListTableModel;
import com.quatetec.resultJ.ImPlus;
import com.quatetec.resultJ.MicrobeJTable;
import com.quatetec.resultJ.OverlaySelectionEvent;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.ui.MicrobeJButton;

import ij.ImagePlus;
import ij.gui.ImageCanvas;
import ij.gui.Overlay;
import ij.gui.Roi;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Table of the items of an editable list (particles, results...). Rows selected in the table are
 * outlined on the image; a click or a selection drawn on the image selects the items under it
 * (handleOverlayEvent lets the edit panels act on it first). The items can be deleted (Delete
 * key or button) and the active ROI added, when the panel allows edition.
 */
public class EditListPanel extends PanelTree {

    protected final MicrobeJTable table;
    /** ROI drawn by the user on the active image (null when none). */
    protected Roi activeRoi;
    /** Image whose canvas this panel listens to. */
    protected ImagePlus activeImage;
    private EditList list;
    private final boolean editable;
    private boolean addState;
    private final JPanel toolBarPanel = new JPanel();
    private final JButton bDelete = new MicrobeJButton();
    private final JButton bAdd = new MicrobeJButton();
    private final JLabel lCount = new JLabel();
    private ImageCanvas canvas;
    private MouseEvent pressed;
    /**
     * Pairs a press with the next release, so one overlay event covers either a click or a drag on
     * the canvas.
     */
    private final MouseAdapter canvasListener = new MouseAdapter() {
        @Override
        public void mousePressed(MouseEvent e) {
            pressed = e;
        }

        @Override
        public void mouseReleased(MouseEvent e) {
            // A release whose press was not seen by this listener is ignored; pressed is reset so
            // each press is used once.
            if (pressed != null) {
                processOverlayEvent(new OverlaySelectionEvent(getModel(), pressed, e));
                pressed = null;
            }
        }
    };

    private final ListSelectionListener selectionListener = new ListSelectionListener() {
        @Override
        public void valueChanged(ListSelectionEvent e) {
            // Acts only once the selection settles, so dragging over rows does not redraw the
            // overlay at each step.
            if (!e.getValueIsAdjusting()) {
                selectionChanged();
            }
        }
    };

    /**
     * With editable, items can be deleted and ROIs added.
     */
    public EditListPanel(EditList list, boolean editable) {
        this.editable = editable;
        table = new MicrobeJTable(new EditListTableModel());
        table.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Delete and Backspace both delete; other typed keys without Ctrl reach keyAction
                // upper-cased, e.g. 'a' arrives as "A".
                if (e.getKeyCode() == KeyEvent.VK_DELETE || e.getKeyCode() == KeyEvent.VK_BACK_SPACE) {
                    deleteSelection();
                } else if (e.getKeyChar() != KeyEvent.CHAR_UNDEFINED && !e.isControlDown()) {
                    keyAction(String.valueOf(Character.toUpperCase(e.getKeyChar())));
                }
            }
        });
        bDelete.setIcon(RJ.getIcon("remove"));
        bDelete.setToolTipText("Delete the selected items");
        bDelete.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                deleteSelection();
            }
        });
        bAdd.setIcon(RJ.getIcon("plus"));
        bAdd.setToolTipText("Add the active selection");
        bAdd.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                addItem();
            }
        });
        JPanel edit = new JPanel(new FlowLayout(FlowLayout.RIGHT, 2, 0));
        edit.add(lCount);
        edit.add(bAdd);
        edit.add(bDelete);
        // The count, add and delete controls are all hidden for a list that is not editable.
        edit.setVisible(editable);
        JPanel north = new JPanel(new BorderLayout());
        north.add(toolBarPanel, BorderLayout.CENTER);
        north.add(edit, BorderLayout.EAST);
        setLayout(new BorderLayout());
        add(north, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        setPreferredSize(new Dimension(450, 300));
        // Set before setList, so the updateTools call in setList already sees the add state.
        setAddState(false);
        setList(list);
    }

    /**
     * Panel above the table where subclasses put their tools.
     */
    public JPanel getToolBarPanel() {
        return toolBarPanel;
    }

    public void setList(EditList list) {
        this.list = list;
        EditListTableModel m = list != null ? list.getModel() : null;
        // A null list, or a list without its own model, gets a new model.
        if (m == null) {
            m = new EditListTableModel(list);
        }
        setModel(m);
        // The listener is taken off the old selection model before the swap and put on the model's
        // own selection model, so it is never registered twice.
        table.getSelectionModel().removeListSelectionListener(selectionListener);
        table.setModel(m);
        table.setSelectionModel(m.getSelectionModel());
        table.getSelectionModel().addListSelectionListener(selectionListener);
        ImPlus[] images = list != null ? list.getImages() : null;
        // Only the first image of the list becomes the active one.
        if (images != null && images.length > 0 && images[0] != null) {
            setImage(images[0]);
        }
        updateTools(0);
    }

    /**
     * Shows the add button, which adds the active ROI as a new item.
     */
    public void setAddState(boolean addState) {
        this.addState = addState;
        bAdd.setVisible(addState);
    }

    /**
     * Adds the active ROI to the list.
     */
    public void addItem() {
        Roi roi = getActiveRoi();
        if (editable && list != null && roi != null) {
            list.addObject(roi);
            // The ROI is cleared once added, so pressing Add again does not add the same ROI
            // twice.
            clearActiveRoi();
            getModel().update();
        }
    }

    public void deleteSelection() {
        if (editable && table.getSelectedRowCount() > 0) {
            table.deleteSelection();
            clearActiveRoi();
            updateTools(0);
        }
    }

    /**
     * Items of the selected rows.
     */
    public Object[] getSelectedObject() {
        EditListTableModel m = getModel();
        if (m == null) {
            return new Object[0];
        }
        int[] rows = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++) {
            // Selected rows are view indices; they are converted so that a sorted or filtered
            // table still returns the right items.
            rows[i] = table.convertRowIndexToModel(rows[i]);
        }
        return m.getObject(rows);
    }

    /**
     * Enables the tools for a selection of the given size.
     */
    public void updateTools(int size) {
        bDelete.setEnabled(editable && size > 0);
        bAdd.setEnabled(editable && addState && list != null);
        lCount.setText(getModel() != null ? size + "/" + getModel().getRowCount() : "");
    }

    /**
     * Called with each key typed in the table (upper case); subclasses bind their tools to keys.
     */
    public void keyAction(String key) {
    }

    /**
     * Whether the parameters of the list are being edited.
     */
    public boolean isParameterActive() {
        return false;
    }

    /**
     * An event on the image, before the selection follows it; consume it to keep the selection.
     */
    public void handleOverlayEvent(OverlaySelectionEvent evt) {
    }

    private void processOverlayEvent(OverlaySelectionEvent evt) {
        // Set before handleOverlayEvent, so a subclass handler already sees the ROI of this event.
        activeRoi = evt.getActiveRoi();
        handleOverlayEvent(evt);
        if (!evt.isConsumed()) {
            // A point click always updates the selection; a drawn area changes it only when it
            // covers at least one item.
            if (evt.isPoint() || evt.getSelectedItemCount() > 0) {
                table.setSelectedRows(evt.getSelectedItemIndex());
            }
        }
        updateTools(table.getSelectedRowCount());
    }

    private void selectionChanged() {
        updateTools(table.getSelectedRowCount());
        updateSelection();
    }

    /** Shows the overlay of the list on the active image. */
    @Override
    public void updatePanel() {
        updateSelection();
    }

    /**
     * Outlines the selected items on the active image, over the overlay of the list; each other
     * shown image of the list likewise gets its own items.
     */
    @Override
    public void updateSelection() {
        // Nothing is drawn without an active image, a list, or with the overlay hidden.
        if (activeImage == null || list == null || !isOverlayVisible()) {
            return;
        }
        // The panel's own ImPlus is reused when it wraps the active image; otherwise the active
        // image is wrapped.
        updateSelection(getImage() != null && getImage().getImagePlus() == activeImage ? getImage() : new ImPlus(activeImage));
        // Each ImagePlus is drawn once: the active one is already done, and repeated images of the
        // list are skipped.
        Set<ImagePlus> drawn = new HashSet<>(Collections.singleton(activeImage));
        for (ImPlus image : list.getImages()) {
            if (image != null && image.isShowing() && drawn.add(image.getImagePlus())) {
                updateSelection(image);
            }
        }
    }

    private void updateSelection(ImPlus image) {
        Overlay overlay = list.getImOverlay(image, false);
        // An image without a list overlay gets an empty one, so its selected items are still
        // outlined.
        overlay = overlay != null ? overlay : new Overlay();
        for (Object o : getSelectedObject()) {
            if (o instanceof EditListItem && ((EditListItem) o).contains(image.getImagePlus())) {
                ((EditListItem) o).setSelectedItemToOverlay(overlay);
            }
        }
        image.getImagePlus().setOverlay(overlay);
    }

    // ******************************* Image ******************************* //

    /**
     * The image whose canvas the panel listens to while it is shown, so that clicks on it select
     * items.
     */
    @Override
    public void setImage(ImPlus image) {
        super.setImage(image);
        setActiveImage(image != null ? image.getImagePlus() : null);
    }

    public void setActiveImage(ImagePlus imp) {
        // The listening state is kept across the change: the mouse listener moves to the new
        // canvas only if it was attached to the old one.
        boolean listening = canvas != null;
        listen(false);
        activeImage = imp;
        listen(listening);
    }

    /**
     * Shown: listens to the canvas of the active image (a hidden panel leaves it to the shown one);
     * an editable list shows its image (e.g. opened from a file) so that it can be edited on it.
     */
    @Override
    public void load() {
        super.load();
        // Only an editable list opens a window for an image that has none.
        if (editable && activeImage != null && activeImage.getWindow() == null) {
            activeImage.show();
        }
        listen(true);
    }

    private void listen(boolean on) {
        if (canvas != null) {
            canvas.removeMouseListener(canvasListener);
        }
        // With no shown canvas (off, no image, or no window) no listener is attached.
        canvas = on && activeImage != null ? activeImage.getCanvas() : null;
        if (canvas != null) {
            canvas.addMouseListener(canvasListener);
        }
    }

    /**
     * The ROI drawn on the active image.
     */
    public Roi getActiveRoi() {
        // The ROI on the image wins; when the image has none, the ROI from the last overlay event
        // is kept.
        if (activeImage != null && activeImage.getRoi() != null) {
            activeRoi = activeImage.getRoi();
        }
        return activeRoi;
    }

    public void clearActiveRoi() {
        activeRoi = null;
        if (activeImage != null) {
            activeImage.deleteRoi();
        }
    }

    /** 0-based slice of the active image. */
    public int getActiveSlice() {
        // The image slice is 1-based, so the first slice gives 0; 0 too when there is no active
        // image.
        return activeImage != null ? activeImage.getSlice() - 1 : 0;
    }

    /** 0-based frame of the active image. */
    public int getActiveFrame() {
        return activeImage != null ? activeImage.getFrame() - 1 : 0;
    }

    /** 0-based position: the frame of a time-lapse, else the slice. */
    public int getActivePosition() {
        return activeImage != null ? ImPlus.getPosition(activeImage) - 1 : 0;
    }

    @Override
    public void close() {
        // Detaches the mouse listener from the canvas; the active image is kept.
        listen(false);
    }
}
