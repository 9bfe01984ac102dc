/*
 * Turns font index XML into FontEntry objects as SAX callbacks arrive. startElement opens a new
 * entry on each font element and records in state which child element is open; characters writes
 * the text into the matching field of the current entry; endElement resets state and, on a closing
 * font element, appends the entry to fonts. The callbacks must come in document order from a
 * single parse, since current and state carry over from one call to the next.
 */
package com.prinerex;

import java.util.LinkedList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

final class FontIndexHandler implements org.xml.sax.ContentHandler {

   /**
    * Reset to 0 at the end of each child element, so whitespace between elements is never stored.
    */
   private int state = 0; // 0 no state, 1 name, 2 filename, 3 fontformat, 4 style, 5 size
    private FontEntry current;

    /**
     * Read by FontIndex once parsing is done; entries are added only when their font element
     * closes.
     */
    public List fonts = new LinkedList();

    public FontIndexHandler()
    {
    }

    /**
     * Text from fontformat (3) and size (5) is accepted but dropped, so those elements only change
     * state.
     */
    public final void characters(char[] chars, int i, int i1) throws SAXException {
        final String s = new String(chars, i, i1);
        switch (state) {
            case 1: current.name = s; break;
            case 2: current.fileName = s; break;
            case 3: break;
            case 4: current.style = s; break;
            default:
                break;
        }
    }

    public final void endDocument() throws SAXException {
    }

    public final void endElement(String s, final String localName, String s2) throws SAXException {
        new StringBuffer().append("").append(s).append(" ").append(localName).append(" ").append(s2);

        if (localName.equals("fontdirectory")) {

        } else if (localName.equals("font")) {
            // A font element with no children adds an entry that keeps all FontEntry defaults.
            fonts.add(current);
            current = null;
        } else if (localName.equals("name")) {
            state = 0;
        } else if (localName.equals("filename")) {
            state = 0;
        } else if (localName.equals("fontformat")) {
            state = 0;
        } else if (localName.equals("style")) {
            state = 0;
        } else if (localName.equals("size")) {
            state = 0;
        } else {
            // Any element name outside the known set is reported through Assert.assertTrueMessage
            // with a false condition.
            Assert.assertTrueMessage(false, "unknown start element");
        }
    }

    public final void endPrefixMapping(final String s) throws SAXException {
    }

    public final void ignorableWhitespace(final char[] chars, final int i, final int i1) throws SAXException {
        new StringBuffer().append("").append(new String(chars)).append(" ").append(i).append(" ").append(i1);
    }

    public final void processingInstruction(final String s, final String s2) throws SAXException {
        new StringBuffer().append("").append(s).append(" ").append(s2);
    }

    public final void setDocumentLocator(Locator locator) {
        new StringBuffer().append("").append(locator);
    }

    public final void skippedEntity(final String s) throws SAXException {
        new StringBuffer().append("").append(s);
    }

    public final void startDocument() throws SAXException {
    }

    /**
     * localName is used, not qName, so a namespace prefix does not change the match.
     */
    public final void startElement(final String s, final String localName, final String qName, final Attributes attributes) throws SAXException {
        new StringBuffer().append("").append(s).append(" ").append(localName).append(" ").append(qName).append(" ").append(attributes);


        if (localName.equals("fontdirectory")) {

        } else if (localName.equals("font")) {
            // The entry is only created here; characters for name, filename or style write into it
            // until its end tag.
            current = new FontEntry();
        } else if (localName.equals("name")) {
            state = 1;
        } else if (localName.equals("filename")) {
            state = 2;
        } else if (localName.equals("fontformat")) {
            state = 3;
        } else if (localName.equals("style")) {
            state = 4;
        } else if (localName.equals("size")) {
            state = 5;
        } else {
            Assert.assertTrueMessage(false, "unknown start element");
        }
    }

    public final void startPrefixMapping(final String s, final String s1) throws SAXException {
        new StringBuffer().append("").append(s).append(" ").append(s1);
    }
}
