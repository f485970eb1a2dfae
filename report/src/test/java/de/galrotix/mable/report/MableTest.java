/*
 * Runs the tool's extract and check commands on a small file of five records written to a
 * temporary folder. It then compares the outputs with the expected records byte for byte, or
 * checks for the lines and table cells they must contain. setUp writes the input before each test.
 * Both the input and the expected bytes come from the records array, which record() builds through
 * the parser's Dataset and mab() encodes. report() finds a check's output by the input's file
 * name, so the variant test gives each input its own name.
 */
package de.galrotix.mable.report;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.galrizo.charset.CharsetUtil;
import de.galrotix.mable.cli.Mable;
import de.galrotix.mable.mab.parser.Dataset;
import de.galrotix.mable.mab.parser.Field;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The jobs of the command line tool, run through the program's own configuration. */
public class MableTest {

    /**
     * Gives each test an empty folder of its own, so report files left by one test cannot make
     * report() find two matches in another.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** 1: valid, 2: unknown field, 3: empty field, 4: no field 001, 5: diacritics. */
    private final String[] records = {
        record("001 1001", "331 Ein Titel", "425a2001"),
        record("001 1002", "331 Zweiter Titel", "999 unbekannt"),
        record("001 1003", "331 ", "425a1999"),
        record("331 Ohne Identifikationsnummer"),
        record("001 1005", "100 M\u00fcller, J\u00fcrgen", "331 Caf\u00e9 cr\u00e8me"),
    };

    /**
     * Recreated by setUp before every test, holding the records encoded with mab() and each
     * followed by a newline.
     */
    private File data;

    /**
     * Every record starts with the same leader, whose 24 characters the XML conversion in
     * checkVariantsFindTheSameErrors cuts off again; each argument is one field string as Field
     * takes it.
     */
    private static String record(String... fields) {
        Dataset dataset = new Dataset("00000nM2.01100024      h");
        for (String field : fields) {
            dataset.addField(new Field(field));
        }
        return dataset.toMab();
    }

    private static byte[] mab(String text) {
        return text.getBytes(CharsetUtil.getMabCharset());
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    /** The one report file of the last check of the given input. */
    private static File report(File input, String suffix) {
        // The name filter ties a file to one input: "data.mab_" cannot match the files of
        // "fast.mab" or "data.xml" in the same folder.
        File[] files = input.getParentFile().listFiles(
            (dir, name) -> name.startsWith(input.getName() + "_") && name.endsWith("_" + suffix));
        // Exactly one match is required, so a missing report or a leftover from a second run fails
        // here, with the file list as the message.
        assertEquals(Arrays.toString(files), 1, files.length);
        return files[0];
    }

    private static void mable(String... args) {
        new Mable().getCommandLineHelper().run(args);
    }

    @Before
    public void setUp() throws Exception {
        data = folder.newFile("data.mab");
        Files.write(data.toPath(), mab(String.join("\n", records) + "\n"));
    }

    @Test
    public void extractByIdCopiesTheRecords() throws Exception {
        File out = new File(folder.getRoot(), "out.mab");
        mable("-q", "extract", data.getPath(), "-i", "1001", "-i", "1005", "-o", out.getPath());
        // The expected bytes have no newline between the two records, although the input has one
        // after each record.
        assertArrayEquals(mab(records[0] + records[4]), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void extractByIdentifierFile() throws Exception {
        File ids = folder.newFile("ids.txt");
        Files.write(ids.toPath(), "1003\n1002\n".getBytes(StandardCharsets.US_ASCII));
        File out = new File(folder.getRoot(), "out.mab");
        mable("-q", "extract", data.getPath(), "-f", ids.getPath(), "-o", out.getPath());
        // The identifiers are listed as 1003 then 1002, yet 1002 comes first in the output, so the
        // records keep the order of the data file.
        assertArrayEquals(mab(records[1] + records[2]), Files.readAllBytes(out.toPath()));
    }

    @Test
    public void extractFromMissingFileWritesNothing() {
        File out = new File(folder.getRoot(), "out.mab");
        mable("-q", "extract", new File(folder.getRoot(), "missing.mab").getPath(), "-i", "1001", "-o", out.getPath());
        // An unreadable input must not leave even an empty output file behind.
        assertFalse(out.exists());
    }

    @Test
    public void checkWritesTheReports() throws Exception {
        mable("-q", "check", data.getPath());

        // Only record 1002 (unknown field 999) and record 1003 (empty field 331) are counted as
        // faulty; record 4 lacks field 001 and goes to its own file instead.
        assertEquals("1002, #1 Feld nicht im Datenblatt: 999' '\n1003, #2 Feld ohne Inhalt: 331' '\n",
                     read(report(data, "errors.txt")));
        assertArrayEquals(mab(records[1] + records[2]), Files.readAllBytes(report(data, "reject.mab").toPath()));
        assertArrayEquals(mab(records[3]), Files.readAllBytes(report(data, "nomab001.mab").toPath()));
        String text = read(report(data, "report.txt"));
        assertTrue(text, text.contains("Verarbeitete Datensätze: 5\n"));
        assertTrue(text, text.contains("Fehlerhafte Datensätze:  2\n"));
        assertTrue(text, text.contains("#2 Feld ohne Inhalt: 1\n"));

        // The summary page of a file with fewer than 80 distinct fields.
        String page = read(report(data, "summary.html"));
        assertFalse(page, page.contains("${"));
        assertTrue(page, page.contains("<tr><th>Datens&auml;tze</th><td>5</td></tr>"));
        assertTrue(page, page.contains("<tr><th>Fehlerhafte Datens&auml;tze</th><td>2</td></tr>"));
        assertTrue(page, page.contains("<td class=\"field\">999_</td>"));
        // All five records contain a field 331, hence the count of 5 in the field table.
        assertTrue(page, page.contains("<td class=\"label\">331</td>\n    <td class=\"value\">5</td>"));
        assertTrue(page, page.contains(report(data, "report.svg").getName()));
    }

    @Test
    public void checkVariantsFindTheSameErrors() throws Exception {
        File fast = folder.newFile("fast.mab");
        // newFile has already created an empty fast.mab, so without REPLACE_EXISTING the copy
        // would fail because the target exists.
        Files.copy(data.toPath(), fast.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        File utf8 = folder.newFile("utf8.mab");
        // Unlike data.mab, this input has no newline between records.
        Files.write(utf8.toPath(), String.join("", records).getBytes(StandardCharsets.UTF_8));
        File xml = folder.newFile("data.xml");
        StringBuilder text = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><datei>");
        for (String record : records) {
            text.append("<datensatz status=\"n\" typ=\"h\" mabVersion=\"M2.0\">");
            // Drops the leader and the last two characters, then splits the remainder into fields;
            // for "425a2001" this gives nr 425, ind a and content 2001, and for "001 1001" it
            // gives ind " ".
            for (String field : record.substring(24, record.length() - 2).split("\u001e")) {
                text.append("<feld nr=\"" + field.substring(0, 3) + "\" ind=\"" + field.charAt(3) + "\">"
                            + field.substring(4) + "</feld>");
            }
            text.append("</datensatz>");
        }
        Files.write(xml.toPath(), text.append("</datei>").toString().getBytes(StandardCharsets.UTF_8));

        // Without -q the progress and timing lines go to standard output, here not a terminal.
        mable("check", "--fast", fast.getPath());
        mable("-q", "check", "--utf8", utf8.getPath());
        mable("-q", "check", "--mabxml", xml.getPath());

        for (File input : new File[] {fast, utf8, xml}) {
            assertEquals(input.getName(), "1002, #1 Feld nicht im Datenblatt: 999' '\n1003, #2 Feld ohne Inhalt: 331' '\n",
                         read(report(input, "errors.txt")));
            // Rejected records are written again as MAB2, byte for byte.
            assertArrayEquals(input.getName(), mab(records[1] + records[2]),
                              Files.readAllBytes(report(input, "reject.mab").toPath()));
        }
    }
}
