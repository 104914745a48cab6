package com.quatetec.resultJ;

import com.quatetec.resultJ.ui.MicrobeJTextField;

import java.awt.Component;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * Panel choosing a font by family, style and size, shown in a dialog by showDialog.
 */
public class JFontChooser extends JPanel {

    private static final String[] STYLES = {"Plain", "Bold", "Italic", "Bold Italic"};
    private final JComboBox<String> family;
    private final JComboBox<String> style = new JComboBox<String>(STYLES);
    /**
     * The pattern the size text is checked against: one or more digits.
     */
    private final MicrobeJTextField size = new MicrobeJTextField("[0-9]+");

    public JFontChooser() {
        super(new GridLayout(3, 2, 4, 4));
        family = new JComboBox<String>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames());
        add(new JLabel("Font:"));
        add(family);
        add(new JLabel("Style:"));
        add(style);
        add(new JLabel("Size:"));
        add(size);
        // The default shown until another font is set.
        setSelectedFont(new Font("Tahoma", Font.PLAIN, 10));
    }

    /**
     * Shows the font; a family not installed here is added to the choices.
     */
    public void setSelectedFont(Font font) {
        if (font == null) {
            return;
        }
        // The cast holds because the String[] constructor builds a DefaultComboBoxModel. A missing
        // family goes first in the list.
        if (((DefaultComboBoxModel<String>) family.getModel()).getIndexOf(font.getFamily()) < 0) {
            family.insertItemAt(font.getFamily(), 0);
        }
        family.setSelectedItem(font.getFamily());
        // Font styles are bit flags: PLAIN 0, BOLD 1, ITALIC 2, both 3, the STYLES order.
        style.setSelectedIndex(font.getStyle() & 3);
        size.setText(Integer.toString(font.getSize()));
    }

    /**
     * The chosen font; an empty size gives 10.
     */
    public Font getSelectedFont() {
        String s = size.getText().trim();
        // The style index equals the style flags (see STYLES). Text that is not a number, or is
        // beyond the int range, throws NumberFormatException.
        return new Font((String) family.getSelectedItem(), style.getSelectedIndex(), s.isEmpty() ? 10 : Integer.parseInt(s));
    }

    /**
     * Shows the chooser in a modal dialog over the parent; returns 0 (JOptionPane.OK_OPTION)
     * when confirmed.
     */
    public int showDialog(Component parent) {
        // Cancel gives JOptionPane.CANCEL_OPTION, and closing the window gives CLOSED_OPTION.
        return JOptionPane.showConfirmDialog(parent, this, "Font", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
    }
}
