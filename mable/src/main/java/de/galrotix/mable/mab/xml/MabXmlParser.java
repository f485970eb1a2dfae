/*
 * Reads MABXML with SAX and builds the same Dataset objects as the band parser. Each finished
 * dataset goes through the inherited processDataset, so counters and content handler are shared.
 * The inner handler keeps the dataset and field under construction between callbacks. endDocument
 * is only reached when SAX completes.
 */
package de.galrotix.mable.mab.xml;

import de.galrotix.mable.mab.parser.Dataset;
import de.galrotix.mable.mab.parser.Field;
import de.galrotix.mable.mab.parser.MabParser;

import java.io.IOException;
import java.text.ParseException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Liest Datensätze im Format MABXML (<code>datensatz</code>, <code>feld</code>, <code>uf</code>)
 * und reicht sie wie der {@link MabParser} an den Content-Handler weiter.
 */
public class MabXmlParser extends MabParser {

    @Override
    public void parse() throws IOException, ParseException {
        // A set stream is given to SAX as bytes, so the XML declaration decides the encoding and
        // the charset field is not used. Otherwise getReader returns the reader, or throws
        // ParseException before any module is started.
        final InputSource source = getStream() != null ? new InputSource(getStream()) : new InputSource(getReader());
        startDocument();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(source, new MabXmlHandler());
        } catch (SAXException e) {
            // SAX errors, including an IOException wrapped in endElement, arrive here as a
            // ParseException carrying only the message, with offset 0.
            throw new ParseException(e.getMessage(), 0);
        } catch (ParserConfigurationException e) {
            throw new ParseException(e.getMessage(), 0);
        }
        getContentHandler().endDocument();
    }

    /** Baut aus den SAX-Ereignissen die Datensätze auf. */
    private class MabXmlHandler extends DefaultHandler {

        private Dataset dataset;

        private String tag;

        private char indicator;

        private StringBuilder content;

        @Override
        public void startElement(final String uri, final String localName, final String qName,
                final Attributes attributes) {
            // Drops a namespace prefix: without a colon, indexOf gives -1 and the whole name is
            // kept.
            final String name = qName.substring(qName.indexOf(':') + 1);
            // The built label has 24 characters, e.g. status n, mabVersion M2.0 and typ h give
            // 00000nM2.01100024      h; the version is padded or cut to four characters.
            if ("datensatz".equals(name)) {
                // Satzlänge, Status, Version, Indikator- und Teilfeldlänge, Basisadresse, Typ
                dataset = new Dataset(String.format("00000%1.1s%-4.4s1100024      %1.1s",
                        attributes.getValue("status"), attributes.getValue("mabVersion"), attributes.getValue("typ")));
            } else if ("feld".equals(name)) {
                tag = attributes.getValue("nr");
                final String ind = attributes.getValue("ind");
                indicator = ind == null || ind.isEmpty() ? ' ' : ind.charAt(0);
                content = new StringBuilder();
            } else if ("uf".equals(name)) {
                // A subfield becomes the 0x1F mark plus its code, and its text follows through
                // characters, e.g. uf code a with text X yields 0x1F, a, X.
                content.append('\u001F').append(attributes.getValue("code"));
            }
        }

        @Override
        public void characters(final char[] ch, final int start, final int length) {
            // content is null outside a feld, so whitespace between elements is dropped.
            if (content != null) {
                content.append(ch, start, length);
            }
        }

        @Override
        public void endElement(final String uri, final String localName, final String qName) throws SAXException {
            final String name = qName.substring(qName.indexOf(':') + 1);
            if ("feld".equals(name)) {
                dataset.addField(new Field(tag, indicator, content.toString()));
                content = null;
            } else if ("datensatz".equals(name)) {
                try {
                    processDataset(dataset);
                } catch (IOException e) {
                    throw new SAXException(e);
                }
            }
        }
    }

}
