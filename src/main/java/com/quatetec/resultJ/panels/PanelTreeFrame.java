/*
 * Shows a tree of panels in a window. setList puts the list's root node into a new tree model and
 * selects it, and the tree's selection listener passes the selected node's panel to showPanel,
 * which closes the previous panel and puts the new one in the right-hand view. Open and Save go
 * through a file chooser filtered by the list's own file types and call back into the list; an
 * opened list replaces the shown one through setList. Numbered option buttons forward to the four
 * abstract actions, and closing the window closes the panel still shown.
 */
package com.quatetec.resultJ.panels;

import com.quatetec.resultJ.FileExtension;
import com.quatetec.resultJ.PanelTreeList;
import com.quatetec.resultJ.PanelTreeNode;
import com.quatetec.resultJ.RJ;
import com.quatetec.resultJ.ui.MicrobeJButton;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Window showing a list as a tree of panels: the tree on the left, the panel of the selected node
 * on the right, and a toolbar to open and save the list and run the options of the subclass.
 */
public abstract class PanelTreeFrame extends JFrame {

    /**
     * The list whose tree is shown; while it is null, open and save do nothing.
     */
    protected PanelTreeList list;
    /**
     * Starts with an empty model; setList swaps in a new model for each list rather than editing
     * this one.
     */
    protected final JTree tree = new JTree(new DefaultTreeModel(null));
    /**
     * Protected so subclasses can add their own controls after the open, save and option buttons.
     */
    protected final JPanel toolbar = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 2));
    private final JPanel view = new JPanel(new BorderLayout());
    /**
     * The panel now in the view, kept so it can be closed when another node is chosen or the
     * window closes.
     */
    private PanelTree activePanel;

    public PanelTreeFrame(String title, PanelTreeList list) {
        super(title);
        setIconImage(RJ.getIcon("icone").getImage());
        // The default renderer sets the node's text and standard icon first, then PanelTreeNode
        // values get their own icon; the same component is returned each time, as Swing renderers
        // are reused.
        tree.setCellRenderer(new DefaultTreeCellRenderer() {
            @Override
            public Component getTreeCellRendererComponent(JTree t, Object value, boolean selected, boolean expanded,
                    boolean leaf, int row, boolean focus) {
                super.getTreeCellRendererComponent(t, value, selected, expanded, leaf, row, focus);
                if (value instanceof PanelTreeNode) {
                    setIcon(((PanelTreeNode) value).getIcon());
                }
                return this;
            }
        });
        tree.addTreeSelectionListener(new TreeSelectionListener() {
            @Override
            public void valueChanged(TreeSelectionEvent e) {
                // No path, or a node that is not a PanelTreeNode, empties the view through
                // showPanel(null).
                Object node = e.getPath() != null ? e.getPath().getLastPathComponent() : null;
                showPanel(node instanceof PanelTreeNode ? ((PanelTreeNode) node).getPanel() : null);
            }
        });
        addButton("open", "Open", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                open();
            }
        });
        addButton("save", "Save", new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                save();
            }
        });
        // getOptionCount runs while the subclass is still being constructed, so it must not depend
        // on the subclass's own fields; buttons are numbered from 1, as toolOption expects.
        for (int i = 1; i <= getOptionCount(); i++) {
            // A final copy of the loop index is captured so each button keeps its own number.
            final int option = i;
            addButton("option", "Option " + i, new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    toolOption(option);
                }
            }).setText(String.valueOf(i));
        }
        JScrollPane treeScroll = new JScrollPane(tree);
        // The preferred width of 200 gives the tree its starting share of the split; the view
        // takes the rest of the 900-pixel window.
        treeScroll.setPreferredSize(new Dimension(200, 400));
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, treeScroll, view);
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(toolbar, BorderLayout.NORTH);
        getContentPane().add(split, BorderLayout.CENTER);
        setSize(900, 550);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                // Only the panel still shown is closed here; earlier panels were closed by
                // showPanel when they were replaced.
                if (activePanel != null) {
                    activePanel.close();
                }
            }
        });
        // Done last, once the tree and view exist, because selecting the root shows its panel at
        // once.
        setList(list);
    }

    /**
     * Each button takes its icon from RJ by name and is appended to the toolbar in call order, so
     * open and save come before the option buttons.
     */
    private JButton addButton(String icon, String tip, ActionListener action) {
        JButton b = new MicrobeJButton();
        b.setIcon(RJ.getIcon(icon));
        b.setToolTipText(tip);
        b.addActionListener(action);
        toolbar.add(b);
        return b;
    }

    /**
     * Options 1 to 3 map onto their own actions; any other number, 4 included, runs
     * toolOptionAction4.
     */
    private void toolOption(int option) {
        switch (option) {
            case 1:
                toolOptionAction1();
                break;
            case 2:
                toolOptionAction2();
                break;
            case 3:
                toolOptionAction3();
                break;
            default:
                toolOptionAction4();
        }
    }

    /**
     * Shows the tree of a list and selects its root.
     */
    public final void setList(PanelTreeList list) {
        this.list = list;
        PanelTreeNode root = list != null ? list.getPanelTree() : null;
        // A new model drops the old selection, so selecting the root below fires the selection
        // listener, which shows the root's panel.
        tree.setModel(new DefaultTreeModel(root));
        if (root != null) {
            tree.setSelectionPath(new TreePath(root.getPath()));
        } else {
            // With no root there is no selection event, so the view is emptied directly.
            showPanel(null);
        }
    }

    private void showPanel(PanelTree panel) {
        // Reselecting the panel already shown does not close it; only a different panel, or null,
        // closes the old one.
        if (activePanel != null && activePanel != panel) {
            activePanel.close();
        }
        activePanel = panel;
        // Cleared before adding, so the view holds at most one panel.
        view.removeAll();
        if (panel != null) {
            // The panel is loaded, refreshed and given its tools before it is added to the view.
            panel.load();
            panel.updatePanel();
            panel.setIJTools();
            view.add(panel, BorderLayout.CENTER);
        }
        // Needed because the view's children change after it is on screen.
        view.revalidate();
        view.repaint();
    }

    private JFileChooser chooser(String path) {
        JFileChooser fc = new JFileChooser(path);
        // Each FileExtension becomes one filter with its description and single extension; with no
        // list or no filters, only the chooser's default filter is offered.
        FileExtension[] filters = list != null ? list.getFilters() : null;
        if (filters != null) {
            for (FileExtension f : filters) {
                fc.addChoosableFileFilter(new FileNameExtensionFilter(f.getDescription(), f.getExtension()));
            }
        }
        return fc;
    }

    /**
     * Opens a list of the same kind from a file chosen by the user.
     */
    public void open() {
        if (list != null) {
            // The dialog starts at the list's own path.
            JFileChooser fc = chooser(list.getPath());
            if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
                // The current list opens the file, so the result is a list of its kind; a null
                // result leaves the shown list in place.
                PanelTreeList opened = list.open(fc.getSelectedFile().getPath());
                if (opened != null) {
                    setList(opened);
                }
            }
        }
    }

    /**
     * Saves the list to a file chosen by the user.
     */
    public void save() {
        if (list != null) {
            JFileChooser fc = chooser(list.getPath());
            if (fc.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
                String path = fc.getSelectedFile().getPath();
                // a name without extension takes the one of the chosen file type
                if (!fc.getSelectedFile().getName().contains(".") && fc.getFileFilter() instanceof FileNameExtensionFilter) {
                    path += "." + ((FileNameExtensionFilter) fc.getFileFilter()).getExtensions()[0];
                }
                list.save(path);
            }
        }
    }

    public abstract void toolOptionAction1();

    public abstract void toolOptionAction2();

    public abstract void toolOptionAction3();

    public abstract void toolOptionAction4();

    /**
     * Number of option buttons (at most 4).
     */
    public abstract int getOptionCount();

    /**
     * Kind of window, used to tell the windows of the plug-in apart.
     */
    public abstract String getWindowType();
}
