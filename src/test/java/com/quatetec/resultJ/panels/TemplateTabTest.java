/*
 * Checks that the template panel loads result templates saved to disk, reports each load to its
 * listeners and exposes the loaded template under RESULT_TEMPLATE in its parameters. A helper
 * writes a one-entry template to a temporary file. The test then loads a missing path, a first
 * file, and a second file that merges into the same object. Finally it builds a second panel from
 * TEMPLATE_PATH alone, to show that the settings reload the template from its file.
 */
package com.quatetec.resultJ.panels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quatetec.resultJ.Property;
import com.quatetec.resultJ.ResultTemplate;
import com.quatetec.resultJ.Template;
import com.quatetec.resultJ.TemplateChangedListener;

import java.io.File;

import org.junit.Test;

/** The Template tab loads result templates from files and gives them to the experiment settings. */
public class TemplateTabTest {

    /**
     * Writes a template holding one result template with the given name to a temporary .graph
     * file, which is deleted when the JVM exits, and returns the file so a test can pass its path
     * to addTemplate.
     */
    static File store(String name) throws Exception {
        Template t = new Template();
        ResultTemplate r = new ResultTemplate();
        r.setName(name);
        t.add(r);
        File f = File.createTempFile(name, ".graph");
        f.deleteOnExit();
        t.store(f.getPath());
        return f;
    }

    @Test
    public void aLoadedTemplateIsGivenToTheListenersAndKeptInTheSettings() throws Exception {
        // A one-element array lets the anonymous listener record the template it was handed, since
        // a local variable cannot be reassigned from inside it.
        final Template[] told = new Template[1];
        TemplatePanel panel = new TemplatePanel(null);
        panel.addTemplateChangedListener(new TemplateChangedListener() {
            @Override
            public void setTemplate(Template t) {
                told[0] = t;
            }
        });
        // A panel with nothing loaded is inactive, and a path that does not exist is refused with
        // false, not an exception.
        assertFalse(panel.isActive());
        assertFalse(panel.addTemplate(new File("no-such.graph").getPath()));

        File first = store("Area");
        assertTrue(panel.addTemplate(first.getPath()));
        assertTrue(panel.isActive());
        Property p = panel.getParameters(new Property());
        // assertSame: the settings hold the very object the listener received, not a copy.
        assertSame(p.get("RESULT_TEMPLATE"), told[0]);
        // A second template is merged into the first.
        assertTrue(panel.addTemplate(store("Length").getPath()));
        // A size of 2 shows that the second file's entry was added to the first template instead
        // of replacing it.
        assertEquals(2, told[0].size());
        assertSame(told[0], panel.getParameters(new Property()).get("RESULT_TEMPLATE"));

        // Without the object, the settings reload the template from its file.
        Property saved = new Property();
        saved.set("TEMPLATE_PATH", first.getPath());
        TemplatePanel other = new TemplatePanel(null);
        other.setParameters(saved);
        Template reloaded = (Template) other.getParameters(new Property()).get("RESULT_TEMPLATE");
        assertEquals(1, reloaded.size());
        assertEquals("Area", reloaded.get(0).getName());
    }
}
