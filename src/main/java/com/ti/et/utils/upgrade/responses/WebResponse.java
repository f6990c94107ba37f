package com.ti.et.utils.upgrade.responses;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The SAX content handler that an XML reply of the update server is parsed into: it keeps the text of each element
 * that holds no other element, by element name.
 */
public class WebResponse extends DefaultHandler {

    private final Map<String, String> values = new LinkedHashMap<String, String>();

    private final StringBuilder text = new StringBuilder();

    private boolean leaf;

    /**
     * Forgets the values of an earlier reply.
     */
    @Override
    public void startDocument() {
        // The handler is reused across parses, so each new document drops the previous reply's
        // values.
        values.clear();
    }

    /**
     * Starts collecting the text of an element.
     */
    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Each start discards text gathered so far, including a parent's text before this child.
        text.setLength(0);
        leaf = true;
    }

    /**
     * Collects the text of the current element.
     */
    @Override
    public void characters(char[] ch, int start, int length) {
        // SAX may deliver an element's text in several calls, so the pieces are appended.
        text.append(ch, start, length);
    }

    /**
     * Keeps the text of an element that holds no other element.
     */
    @Override
    public void endElement(String uri, String localName, String qName) {
        // A parent's end follows a child's end, which cleared leaf, so only innermost elements are
        // kept. For <productInfo><version>99.0</version></productInfo>, only version=99.0 is kept.
        if (leaf) {
            // The key is the qualified name as written. A later element with the same name
            // overwrites an earlier one.
            values.put(qName, text.toString().trim());
        }
        leaf = false;
    }

    /**
     * Gets the text of an element of the reply.
     * 
     * @param name the element name
     * @return the text, or null when the reply had no such element
     */
    public String getValue(String name) {
        return values.get(name);
    }

    /**
     * @return the values of the reply, by element name
     */
    @Override
    public String toString() {
        return values.toString();
    }
}
