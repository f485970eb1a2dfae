/*
 * Builds an HTML summary page for one processing run and writes it, along with its supporting
 * files, to the working directory. generate() first copies logo images and a stylesheet from the
 * classpath. It then counts erroneous datasets by scanning the error report file and renders an
 * SVG pie chart of erroneous versus remaining datasets. Next it builds HTML table fragments from
 * the three statistics objects and substitutes them, with run properties, into the ${name}
 * placeholders of a template. All three statistics setters must be called before generate(),
 * because the fragment builders dereference those fields. An IOException is logged rather than
 * rethrown, so files written before the failure remain.
 */
package de.galrotix.mable.report.html;

import de.galrotix.mable.common.MableProperties;
import de.galrotix.mable.mab.extension.ErrorStatistics;
import de.galrotix.mable.mab.extension.ErrorType;
import de.galrotix.mable.mab.extension.FieldErrorType;
import de.galrotix.mable.mab2.modules.DatasetStatistics;
import de.galrotix.mable.mab2.modules.FieldStatistics;
import de.galrotix.mable.report.chart.PieChart;
import de.galrotix.mable.report.chart.PieSlice;
import de.galrotix.mable.report.util.ValueComparator;
import de.galrotix.mable.reports.AbstractReport;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Logger;

/** Schreibt die Übersicht der gesammelten Statistiken als HTML-Seite. */
public class ReportSummary extends AbstractReport {

    private static final Logger LOG = Logger.getLogger(ReportSummary.class);

    /**
     * Supplies the per-field-name counts that both getFieldStatisticsHtml and
     * summarizeFieldStatistics read.
     */
    private FieldStatistics fieldStatistics;

    /**
     * Supplies the status and type counts for the two dataset tables.
     */
    private DatasetStatistics datasetStatistics;

    /**
     * Supplies the format error and field error counts for the two error tables.
     */
    private ErrorStatistics errorStatistics;

    private static final int INDEX_FIELD_ID = 0;

    private static final int INDEX_ERROR_COUNT = 1;

    private static final int INDEX_ERROR_CODE = 2;

    /**
     * Has no leading slash because ClassLoader.getResourceAsStream resolves names from the
     * classpath root.
     */
    private String basePath = "de/galrotix/mable/report/html/";

    /**
     * Runs the whole report; only IOException is caught, so runtime exceptions such as a
     * ClassCastException on dataset.count propagate to the caller.
     */
    @Override
    public void generate() {
        try {
            // Writes the static files to relative paths, which land in the process's working
            // directory; any existing files with those names are overwritten.
            this.copyFile(this.basePath + "bvblogo.png",
                    "bvblogo.png");
            this.copyFile(this.basePath + "kobvlogo.gif",
                    "kobvlogo.gif");
            this.copyFile(this.basePath + "kobvlogo2.jpg",
                    "kobvlogo2.jpg");
            this.copyFile(this.basePath + "report.css", "report.css");
            Map<String, String> properties = new HashMap<String, String>();
            // Reads the file named by report.errors, so that file must exist before the page is
            // built; if it is absent, the resulting IOException aborts the report.
            final int datasetsWithErrors = this.getDatasetsWithErrors();
            final String timestampString = MableProperties
                    .getProperty("timestampString").toString();
            final String filename = MableProperties.getProperty("filename").toString();
            // For example, filename data.mab and timestamp T give data.mab_T_report.svg. The same
            // prefix is reused for the summary page.
            final String svgFilename = filename + "_" + timestampString + "_report.svg";
            final OutputStream out = new FileOutputStream(svgFilename);
            final PieChart chart = new PieChart(220, 220);
            PieSlice slice;

            // The cast requires "dataset.count" to hold an Integer, while the dataset.count placeholder
            // below only needs its toString.
            final int datasetsTotal = (Integer) MableProperties.getProperty("dataset.count");

            // For 1000 datasets with 37 erroneous ones, this gives a black slice of 37 and a gray
            // slice of 963.
            slice = new PieSlice(datasetsWithErrors);
            slice.setColor("black");
            slice.setLabel(Integer.toString(datasetsWithErrors));
            chart.addSlice(slice);

            slice = new PieSlice(datasetsTotal - datasetsWithErrors);
            slice.setColor("lightgray");
            slice.setLabel(Integer.toString(datasetsTotal - datasetsWithErrors));
            chart.addSlice(slice);

            chart.renderAsSvg(out);
            out.close();

            properties.put("piefile", svgFilename);
            properties.put("timestamp", MableProperties.getProperty("timestamp")
                    .toString());
            properties.put("filename.report",
                    MableProperties.getProperty("report.report").toString());
            properties.put("filename.reject",
                    MableProperties.getProperty("report.reject").toString());
            properties.put("filename.errors",
                    MableProperties.getProperty("report.errors").toString());
            properties.put("filename.nomab001",
                    MableProperties.getProperty("report.nomab001").toString());
            properties.put("filename", MableProperties.getProperty("filename")
                    .toString());
            properties.put("dataset.count",
                    MableProperties.getProperty("dataset.count").toString());
            properties.put("datasetsWithErrors", Integer.toString(datasetsWithErrors));
            // These five values are HTML markup and are inserted into the template without further
            // escaping.
            properties.put("datasetstatus", this.getDatasetStatusHtml());
            properties.put("datasettypes", this.getDatasetTypesHtml());
            properties.put("dataseterrors", this.getDatasetErrorsHtml());
            properties.put("fielderrors", this.getFieldErrorsHtml());
            properties.put("fieldstats", this.getFieldStatisticsHtml());
            // Produces a page named like the SVG file but ending in _summary.html, with every
            // ${key} from the map replaced.
            this.copyAndFilterFile(this.basePath + "report.html",
                    filename + "_" + timestampString + "_summary.html", properties);

        } catch (final IOException ioe) {
            LOG.error("Die Übersicht konnte nicht geschrieben werden.", ioe);
        }
    }

    /** @return the fieldStatistics */
    public FieldStatistics getFieldStatistics() {
        return this.fieldStatistics;
    }

    /** @param fieldStatistics the fieldStatistics to set */
    public void setFieldStatistics(final FieldStatistics fieldStatistics) {
        this.fieldStatistics = fieldStatistics;
    }

    /**
     * Emits one row per format error type: the count, the type's toString in "(#...)", and its
     * HTML-escaped message. Rows follow the iteration order of the map returned by
     * getFormatErrors, so which rows appear depends on that map.
     */
    protected String getDatasetErrorsHtml() throws IOException {
        final StringWriter writer = new StringWriter();
        final PrintWriter pout = new PrintWriter(writer);

        final Map<ErrorType, Integer> result = this.errorStatistics
                .getFormatErrors();
        pout.println("<table id=\"datasetErrors\">");
        int i = 1;
        for (final Entry<ErrorType, Integer> e : result.entrySet()) {
            pout.println("  <tr>");
            pout.println("    <td class=\"count\">" + e.getValue() + "</td>");
            pout.println("    <td class=\"message\">(#" + e.getKey() + ") "
                    + StringEscapeUtils.escapeHtml(e.getKey().getMessage())
                    + "</td>");
            pout.println("  </tr>");
            // i is 1 for the first row, so the comparison becomes true after the tenth row,
            // capping the table at 10 rows.
            if (i++ == 10) {
                break;
            }
        }
        pout.println("</table>");
        pout.close();
        return writer.toString();
    }

    /**
     * Works like getDatasetErrorsHtml with an added field column. The field text is not
     * HTML-escaped, unlike the message.
     */
    protected String getFieldErrorsHtml() throws IOException {
        final StringWriter writer = new StringWriter();
        final PrintWriter pout = new PrintWriter(writer);
        final Map<FieldErrorType, Integer> result = this.errorStatistics
                .getFieldErrors();

        pout.println("<table id=\"fieldErrors\">");
        int i = 1;
        for (final Entry<FieldErrorType, Integer> fehler : result.entrySet()) {
            final FieldErrorType errorType = fehler.getKey();
            pout.println("  <tr>");
            // Datenblatt-Feld-Id ersetzen
            String field = errorType.getBezeichner();
            // Replaces the literal three characters quote, space, quote with an underscore; other
            // text is left unchanged.
            field = field.replace("' '", "_");
            pout.println("    <td class=\"field\">" + field + "</td>");
            pout.println("    <td class=\"count\">" + fehler.getValue() + "</td>");
            pout.println("    <td class=\"message\">(#" + errorType.getCode()
                    + ") " + StringEscapeUtils.escapeHtml(errorType.getMessage())
                    + "</td>");
            pout.println("  </tr>");
            if (i++ == 10) {
                break;
            }
        }
        pout.println("</table>");
        pout.close();
        return writer.toString();
    }

    /**
     * Emits one row per status character with its count, with no row limit; an empty map yields an
     * empty table.
     */
    protected String getDatasetStatusHtml() throws IOException {
        final StringWriter writer = new StringWriter();
        final PrintWriter pout = new PrintWriter(writer);

        final Map<Character, Integer> status = this.datasetStatistics
                .getStatusCount();
        pout.println("<table id=\"status\">");
        for (final Entry<Character, Integer> e : status.entrySet()) {
            pout.println("  <tr>");
            pout.println("    <td>" + e.getKey() + "</td>");
            pout.println("    <td>" + e.getValue() + "</td>");
            pout.println("  </tr>");
        }
        pout.println("</table>");
        pout.close();
        return writer.toString();
    }

    /**
     * Reuses the table id "status", so any stylesheet rule for that id styles both tables.
     */
    protected String getDatasetTypesHtml() throws IOException {
        final StringWriter writer = new StringWriter();
        final PrintWriter pout = new PrintWriter(writer);

        final Map<Character, Integer> types = this.datasetStatistics
                .getTypeCount();
        pout.println("<table id=\"status\">");
        for (final Entry<Character, Integer> e : types.entrySet()) {
            pout.println("  <tr>");
            pout.println("    <td>" + e.getKey() + "</td>");
            pout.println("    <td>" + e.getValue() + "</td>");
            pout.println("  </tr>");
        }
        pout.println("</table>");
        pout.close();
        return writer.toString();
    }

    /**
     * Shows at most the 80 most frequent field names; a file with fewer fields gets fewer rows.
     */
    protected String getFieldStatisticsHtml() throws IOException {
        final StringWriter writer = new StringWriter();
        final PrintWriter pout = new PrintWriter(writer);
        final Map<String, Integer> feldStatistik = this.fieldStatistics
                .getFieldCount();
        // Any names the ValueComparator reports as equal are kept only once, because TreeSet uses
        // the comparator to detect duplicates.
        final SortedSet<String> sortedFields = this.summarizeFieldStatistics();

        pout.println("<table id=\"fields\">");

        int i = 0;

        final String[] fields = sortedFields.toArray(new String[0]);

        // Höchstens 10 Zeilen mit je 8 Feldern, spaltenweise aufgefüllt; bei weniger Feldern
        // entsprechend weniger Zeilen
        final int rows = (Math.min(fields.length, 80) + 7) / 8;
        for (i = 0; i < rows; i++) {
            pout.println("  <tr>");
            // Fills the table column by column: row i takes indices i, i+rows, i+2*rows and so on.
            // With 20 fields and 3 rows, row 2 gets 2, 5, ..., 17, which is six cells, since 20 is
            // out of range. The rows*8 bound stops at index 79 when there are more than 80 fields.
            for (int index = i; index < Math.min(fields.length, rows * 8); index += rows) {
                pout.println("    <td class=\"label\">" + fields[index] + "</td>");
                pout.println("    <td class=\"value\">" + feldStatistik.get(fields[index])
                        + "</td>");
            }
            pout.println("  </tr>");
        }

        pout.println("</table>");

        // Closing a StringWriter leaves its buffer readable, so toString still returns the table.
        writer.close();
        return writer.toString();
    }

    /**
     * The raw TreeSet is why the unchecked warning is suppressed; the set is ordered by each
     * name's count in feldStatistik.
     */
    @SuppressWarnings("unchecked")
    protected SortedSet<String> summarizeFieldStatistics() {
        // Feldnamen, sortiert nach ihren Zählwerten
        final Map<String, Integer> feldStatistik = this.fieldStatistics
                .getFieldCount();
        final ValueComparator comparator = new ValueComparator(feldStatistik);
        final SortedSet<String> sortedIndex = new TreeSet(comparator);
        sortedIndex.addAll(feldStatistik.keySet());
        return sortedIndex;

    }

    /**
     * Copies a classpath resource to a file in 4096-byte chunks. If the resource is absent,
     * getResourceAsStream returns null and the read throws a NullPointerException, not an
     * IOException.
     */
    protected void copyFile(final String source, final String dest)
            throws IOException {
        final ClassLoader loader = this.getClass().getClassLoader();
        final InputStream in = loader.getResourceAsStream(source);
        final OutputStream out = new FileOutputStream(dest);

        byte[] buf = new byte[4096];
        int bytesRead;
        // Writing only bytesRead bytes keeps a short final chunk from copying stale buffer
        // contents.
        while ((bytesRead = in.read(buf, 0, buf.length)) != -1) {
            out.write(buf, 0, bytesRead);
        }

        out.close();
        in.close();
    }

    /**
     * Reads the template and writes the result with the platform default charset, since neither
     * InputStreamReader nor FileWriter is given one.
     */
    protected void copyAndFilterFile(final String source,
                                     final String dest,
                                     final Map<String, String> properties)
            throws IOException {
        final ClassLoader loader = this.getClass().getClassLoader();
        final InputStream in = loader.getResourceAsStream(source);

        final Reader rin = new InputStreamReader(in);
        final StringWriter wpage = new StringWriter();

        char[] cbuf = new char[4096];
        int charsRead;
        while ((charsRead = rin.read(cbuf, 0, cbuf.length)) != -1) {
            wpage.write(cbuf, 0, charsRead);
        }

        wpage.close();
        rin.close();

        // Platzhalter der Form ${name} durch die Werte ersetzen
        String page = wpage.toString();
        for (final Entry<String, String> entry : properties.entrySet()) {

            final String placeholder = entry.getKey();
            final String value = entry.getValue();

            // The key goes into the regex unescaped, so the dot in dataset.count matches any
            // character. "${filename}" cannot match "${filename.report}" because "}" must follow
            // directly. quoteReplacement keeps "$" and "\" in values literal. A value containing
            // ${key} text may be replaced again by a later pass, depending on map order.
            final Pattern pattern = Pattern.compile("\\$\\{" + placeholder
                    + "\\}");
            final Matcher matcher = pattern.matcher(page);
            page = matcher.replaceAll(Matcher.quoteReplacement(value));
        }

        final Writer out = new FileWriter(dest);
        out.write(page);
        out.close();

    }

    /** Berechnet aus der Error-Report-Datei die Anzahl der fehlerhaften Datensätze. */
    protected int getDatasetsWithErrors() throws IOException {
        // Counts distinct dataset ids, not error lines. For the line "ABC123, #42 ...", the id is
        // ABC123, and further errors for ABC123 add nothing to the set. Lines without the pattern
        // are ignored, and an empty file gives 0.
        final String filename = MableProperties.getProperty("report.errors").toString();
        final BufferedReader reader = new BufferedReader(new FileReader(filename));
        String line = null;
        final Set<String> datasetIds = new HashSet<String>();
        final Pattern pattern = Pattern.compile("(\\w+), #\\d+");
        while ((line = reader.readLine()) != null) {
            final Matcher matcher = pattern.matcher(line);
            // find() accepts a match anywhere in the line, but only the first match per line is
            // used.
            if (matcher.find()) {
                final String datasetId = matcher.group(1);
                datasetIds.add(datasetId);
            }
        }
        reader.close();

        return datasetIds.size();
    }

    /** @return the datasetStatistics */
    public DatasetStatistics getDatasetStatistics() {
        return this.datasetStatistics;
    }

    /** @param datasetStatistics the datasetStatistics to set */
    public void setDatasetStatistics(final DatasetStatistics datasetStatistics) {
        this.datasetStatistics = datasetStatistics;
    }

    /** @return errorStatistics */
    public ErrorStatistics getErrorStatistics() {
        return this.errorStatistics;
    }

    /** @param errorStatistics for setting errorStatistics */
    public void setErrorStatistics(final ErrorStatistics errorStatistics) {
        this.errorStatistics = errorStatistics;
    }

}
