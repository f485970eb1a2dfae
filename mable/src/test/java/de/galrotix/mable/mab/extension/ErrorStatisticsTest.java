/*
 * Feeds datasets built from band-style field strings to ErrorStatistics and checks its counters
 * and the two files named under report.errors and report.reject, read back as ISO-8859-1. A valid
 * dataset must leave both files empty. A faulty one must give one error line per faulty field and
 * a reject file holding exactly that dataset.
 */
package de.galrotix.mable.mab.extension;

import static org.junit.Assert.assertEquals;

import de.galrizo.charset.CharsetUtil;
import de.galrotix.mable.common.MableProperties;
import de.galrotix.mable.mab.parser.Dataset;
import de.galrotix.mable.mab.parser.Field;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ErrorStatisticsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final ErrorStatistics statistics = new ErrorStatistics();

    @Before
    public void setUp() throws Exception {
        // The run properties are set before startDocument, and filename points into the temporary
        // folder, which the rule removes after each test.
        MableProperties.setProperty("filename", new File(folder.getRoot(), "data.mab").getPath());
        MableProperties.setProperty("timestampString", "20260101-000000");
        MableProperties.setProperty("charset", CharsetUtil.getMabCharset());
        statistics.startDocument();
    }

    private static Dataset dataset(String... fields) {
        // The label gives status n and type h; Field splits each string, e.g. 100bName into tag
        // 100, indicator b and content Name.
        Dataset dataset = new Dataset("00000nM2.01100024      h");
        for (String field : fields) {
            dataset.addField(new Field(field));
        }
        return dataset;
    }

    private static String read(Object file) throws Exception {
        return new String(Files.readAllBytes(Paths.get(file.toString())), StandardCharsets.ISO_8859_1);
    }

    @Test
    public void validRecordLeavesEmptyFiles() throws Exception {
        statistics.processDataset(dataset("001 1", "100 M\u00fcller", "100bName", "425a2001"));
        statistics.endDocument();

        assertEquals(0, statistics.getFaultyDatasets());
        assertEquals("", read(MableProperties.getProperty("report.errors")));
        assertEquals("", read(MableProperties.getProperty("report.reject")));
    }

    @Test
    public void unknownFieldAndEmptyFieldAreReportedAndRejected() throws Exception {
        Dataset faulty = dataset("001 2", "425xWrong indicator", "999 Unknown", "331 ");
        statistics.processDataset(faulty);
        statistics.processDataset(dataset("001 3", "331 Title"));
        statistics.endDocument();

        assertEquals(1, statistics.getFaultyDatasets());
        assertEquals(Integer.valueOf(2), statistics.getFormatErrors().get(ErrorType.FIELD_NOT_IN_DATENBLATT));
        assertEquals(Integer.valueOf(1), statistics.getFormatErrors().get(ErrorType.EMPTY_FIELD));
        // FieldErrorType compares bezeichner and error type, so a new instance for 331 with a
        // blank indicator finds the entry counted above.
        assertEquals(Integer.valueOf(1), statistics.getFieldErrors().get(
            new FieldErrorType(new Field("331 "), ErrorType.EMPTY_FIELD)));
        assertEquals("2, #1 Feld nicht im Datenblatt: 425x\n"
                     + "2, #1 Feld nicht im Datenblatt: 999' '\n"
                     + "2, #2 Feld ohne Inhalt: 331' '\n",
                     read(MableProperties.getProperty("report.errors")));
        // Only the first dataset may be rejected: the file must equal its toMab output byte for
        // byte.
        assertEquals(faulty.toMab(), read(MableProperties.getProperty("report.reject")));
    }
}
