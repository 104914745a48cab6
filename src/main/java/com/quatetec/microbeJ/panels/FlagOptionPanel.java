/*
 * Wraps a FlagPanel in an OptionExpandPanel so flag detection is switched on or off as one option
 * titled "Flag detection". The on/off state is stored as a boolean under TIMEFLAG, falling back to
 * getDefaultValue, and the FlagPanel's own settings sit in a separate Property nested under FLAGS.
 */
package com.quatetec.microbeJ.panels;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.panels.ParentPanel;

public class FlagOptionPanel extends OptionExpandPanel {
    public FlagOptionPanel(ParentPanel parent) {
        super(parent, new FlagPanel(parent));
    }
    @Override
    public String getTitle() {
        return "Flag detection";
    }

    @Override
    public String getProperty() {
        return "TIMEFLAG";
    }

    @Override
    public String getOptionLabel() {
        return "Flag";
    }
    
    @Override
    public void setParameters(Property prop) {
        prop = (prop != null)? prop : new Property();
        super.setSelected(prop.getB(getProperty(), getDefaultValue()));
        if (childPanel != null) {
            childPanel.setParameters(prop.getP("FLAGS", new Property()));
        }
    }
    
    @Override 
    public Property getParameters(Property prop, int mode) { 
        prop = super.getParameters(prop, mode);
        prop.set(getProperty(), isSelected()); 
        if (childPanel != null) {
            // A fresh Property keeps the child's keys apart from the outer ones.
            prop.set("FLAGS", childPanel.getParameters(new Property(), mode)); 
        }
        return prop;
    }
}
