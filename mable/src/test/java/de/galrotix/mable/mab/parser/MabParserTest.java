/*
 * Runs band and MABXML parsers through a content handler whose only module collects the datasets,
 * then checks labels, fields, counters and the missing-source error. The band input mixes a
 * leading newline, a line break between records and a too-short record. The XML test requires both
 * parsers to give the same band output.
 */
package de.galrotix.mable.mab.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import de.galrotix.mable.mab.xml.MabXmlParser;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

public class MabParserTest {

    private static final String LABEL = "00000nM2.01100024      h";

    /** Collects the datasets handed on by the parser. */
    private static class Collector implements MabModule {
        private final List<Dataset> datasets = new ArrayList<Dataset>();

        public void startDocument() {
        }

        public void processDataset(Dataset dataset) {
            datasets.add(dataset);
        }

        public void endDocument() {
        }
    }

    private static List<Dataset> parse(MabParser parser) throws Exception {
        Collector collector = new Collector();
        MabContentHandler handler = new MabContentHandler();
        handler.setModules(Collections.<MabModule>singletonList(collector));
        parser.setContentHandler(handler);
        parser.parse();
        return collector.datasets;
    }

    @Test
    public void readsLabelFieldsAndDiacriticsAndIgnoresShortRecords() throws Exception {
        // Status c sits at label position 5 and type u at position 23; the leading newline is
        // skipped because no record has begun.
        byte[] head = ("\n00000cM2.01100024      u001 42\u001e331 Caf").getBytes(StandardCharsets.ISO_8859_1);
        byte[] tail = ("\u001e100b\u001f" + "aName\u001e\u001d\r\nkurz\u001d").getBytes(StandardCharsets.ISO_8859_1);
        byte[] input = new byte[head.length + 2 + tail.length];
        System.arraycopy(head, 0, input, 0, head.length);
        // One raw byte is placed before 'e' so that the content assertion checks decoding with the
        // parser's MAB charset rather than ISO-8859-1.
        input[head.length] = (byte) 0xC2;
        input[head.length + 1] = 'e';
        System.arraycopy(tail, 0, input, head.length + 2, tail.length);

        MabParser parser = new MabParser();
        parser.setSource(new ByteArrayInputStream(input));
        List<Dataset> datasets = parse(parser);

        // After the first record end, CR and LF are skipped, and kurz, only 4 characters, is
        // counted as ignored, so one dataset arrives.
        assertEquals(1, datasets.size());
        Dataset dataset = datasets.get(0);
        assertEquals('c', dataset.getStatus());
        assertEquals('u', dataset.getType());
        assertEquals("42", dataset.getId());
        // The field end just before the record end adds no empty field, so 001, 331 and 100 make
        // three.
        assertEquals(3, dataset.getFields().size());
        assertEquals("Cafe\u0301", dataset.getField("331").getContent());
        assertEquals('b', dataset.getField("100").getIndicator());
        assertEquals("\u001faName", dataset.getField("100").getContent());
        assertEquals(1, parser.getDatasetsProcessed());
        assertEquals(1, parser.getDatasetsIgnored());
    }

    @Test
    public void parseWithoutSourceFails() throws Exception {
        try {
            // getReader throws before startDocument, so the missing content handler is never
            // reached.
            new MabParser().parse();
            fail("parsed without source");
        } catch (ParseException expected) {
            // no source set
        }
    }

    @Test
    public void mabXmlYieldsTheSameRecords() throws Exception {
        String band = LABEL + "001 7\u001e100b\u001faM\u00fcller\u001fbJ.\u001e331 \u001e\u001d";
        // The empty feld 331 with ind " " must give a blank indicator and empty content, matching
        // 331 plus field end in the band string; the datensatz attributes rebuild LABEL.
        String xml = "<?xml version=\"1.0\"?><datei><datensatz status=\"n\" typ=\"h\" mabVersion=\"M2.0\">"
            + "<feld nr=\"001\" ind=\" \">7</feld>"
            + "<feld nr=\"100\" ind=\"b\"><uf code=\"a\">M\u00fcller</uf><uf code=\"b\">J.</uf></feld>"
            + "<feld nr=\"331\" ind=\" \"/></datensatz></datei>";

        MabParser bandParser = new MabParser();
        // The band string goes in as a Reader, so no charset applies, while the XML goes in as
        // UTF-8 bytes decoded by SAX.
        bandParser.setSource(new StringReader(band));
        MabXmlParser xmlParser = new MabXmlParser();
        xmlParser.setSource(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));

        assertEquals(band, parse(bandParser).get(0).toMab());
        assertEquals(band, parse(xmlParser).get(0).toMab());
        assertEquals(1, xmlParser.getDatasetsProcessed());
    }
}
