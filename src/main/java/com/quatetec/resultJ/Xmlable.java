package com.quatetec.resultJ;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An object that writes itself to an XML element and rebuilds an object from one. getObject is
 * called on a blank instance (made with the no-argument constructor) and returns the rebuilt one.
 */
public interface Xmlable {

    /**
     * May return null; XmlParser then writes nothing for the object.
     */
    public Element getElement(Document document);

    public Object getObject(Element element);
}
