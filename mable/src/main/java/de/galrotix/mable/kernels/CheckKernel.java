package de.galrotix.mable.kernels;

import de.galrotix.mable.common.MableProperties;
import de.galrotix.mable.mab.parser.MabParser;
import de.galrotix.mable.mab.xml.MabXmlParser;
import de.galrotix.mable.reports.Report;
import de.galrotix.mable.util.XmlResourceBundleControl;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Timer;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Führt die Formatprüfung und Erzeugung der Prüfberichte durch.
 *
 */
public class CheckKernel extends AbstractKernel implements ApplicationContextAware {

    private static final Logger LOG = Logger.getLogger(CheckKernel.class);

    /** Zeitintervall in für die Fortschrittsmeldungen in ms. */
    private static final long MONITOR_INTERVAL = 1000;

    /** Zeilenbreite in der Konsole. */
    private static final int LINE_WIDTH = 80;
    
    /**
     * Divisor for converting the measured time from ms to seconds.
     */
    private static final int MILLISECONDS = 1000;

    /** Kontext für den Zugriff auf Spring. */
    private ApplicationContext context;

    /** Anzahl der im Quelldokument enthaltenen Datensätze. */
    private int totalDatasets;

    /** Bundle für die Nachrichten. */
    private ResourceBundle messages = ResourceBundle.getBundle("de/galrotix/mable/cli/mable-cli-messages",
            new XmlResourceBundleControl());

    /** Die Quelle für den MAB-Datensatz. */
    private Reader source;

    /** Der Stream für den MAB-Datensatz. */
    private InputStream stream;

    /** Dateiname des Quelldokumentes. */
    private String filename;

    /** Gibt an, ob der FastMode für den Parser verwendet werden soll. */
    private boolean fastMode;

    /** Gibt an, ob die Ausgabe auf der Konsole unterdrückt werden soll. */
    private boolean quietMode;

    /** Gibt an, ob ein MABXML-Parser zum Einsatz kommen soll. */
    private boolean mabxmlInput;

    /**
     * getParser and generateReports depend on this context and fail if it is unset.
     */
    public void setApplicationContext(final ApplicationContext ac) {
        this.context = ac;
    }

    /**
     * Startet den Durchlauf für die Formatprüfung der gegebenen Datei.
     *
     * @throws IOException
             bei Ein-/Ausgabefehlern
     */
    public void start() throws IOException {
	
	// Yields a fixed-width text that sorts in time order, stored as timestampString.
	final DateFormat df = new SimpleDateFormat("yyyyMMdd-HHmmss");
	final String name = this.getFilename();

	if (name == null) {
	    LOG.warn("Name der einzulesenden MAB-Datei konnte nicht gelesen werden");
	    // Ends the JVM with status -1, so nothing after this runs.
	    System.exit(-1);
	}

	final Date timestamp = new Date();
	final String logTimestamp = df.format(timestamp);

	// Set before processing, so these values describe the start of the run.
	MableProperties.setProperty("timestamp", timestamp);
	MableProperties.setProperty("timestampString", logTimestamp);
	MableProperties.setProperty("workpath", System.getProperty("user.dir"));
	MableProperties.setProperty("filename", name);

	processMAB2Band(name);
    }

    /**
     * Startet den Parser und lässt diesen den MAB-Datensatz verarbeiten.
     *
     * @param name
     *            Name des MAB-Datensatzes
     */
    protected void processMAB2Band(final String name) {
	// Obtained outside the try blocks so the outer catch can still report its counters.
	final MabParser parser = getParser();

	try {
	    try {
		// Monitor erzeugen
		ProgressMonitor monitor = null;
		if (!isQuietMode()) {
		    // Only created when not quiet. Its total comes from totalDatasets, which stays 0
		    // unless set beforehand.
		    monitor = new ProgressMonitor();
		    monitor.setParser(parser);
		    monitor.setTotalDatasets(totalDatasets);
		}
		// Quelle setzen
		if (stream != null) {
		    // The stream wins when both are set. If neither is set, no source is passed.
		    parser.setSource(stream);
		} else if (source != null) {
		    parser.setSource(source);
		}

		// Zeitmessung starten
		long timestamp = System.currentTimeMillis();
		Timer timer = null;
		if (monitor != null) {
		    timer = new Timer("Monitor");
		    // Runs immediately and then every MONITOR_INTERVAL ms on the Timer's own thread.
		    timer.schedule(monitor, 0L, MONITOR_INTERVAL);
		}

		// Parser ausführen
		parser.parse();

		// Fortschrittsanzeige beenden
		if (monitor != null) {
		    // The Timer thread is not a daemon, so it has to be cancelled.
		    timer.cancel();
		    monitor.finish();
		}

		// Aktuelle Zeit lesen und Zeitmessung anhalten.
		double totalTime = System.currentTimeMillis() - timestamp;
		// Stored in milliseconds, before the conversion below.
		MableProperties.setProperty("totalTime", totalTime);

		String unit = "ms";

		// Only values above 1000 ms switch to seconds. For example, 2500 ms prints as 2.5 s, while
		// exactly 1000 prints as 1000.0 ms.
		if (totalTime > MILLISECONDS) {
		    unit = "s";
		    totalTime /= MILLISECONDS;
		}

		if (!quietMode) {
		    // Padded with spaces to LINE_WIDTH - 1, that is 79 characters.
		    System.out
			    .println(StringUtils.rightPad(messages.getString("mable.cli.totalTime") + " " + totalTime
				    + " " + unit, LINE_WIDTH - 1, ' '));
		}
		MableProperties.setProperty("datasetsProcessed", parser.getDatasetsProcessed());
		MableProperties.setProperty("datasetsIgnored", parser.getDatasetsIgnored());
	    } catch (final IOException ioe) {
		LOG.warn("Beim Lesen der MAB-Datei oder beim Schreiben der Logdatei ist ein Fehler aufgetreten: "
			+ ioe.getMessage(), ioe);
		LOG.warn("ABBRUCH.");
		LOG.warn("Beim Lesen der MAB-Datei oder beim Schreiben der Logdatei ist ein Fehler aufgetreten, Details siehe Report");
		// I/O and parse failures end the JVM with status -1, so no reports are generated.
		System.exit(-1);
	    } catch (final ParseException pe) {
		LOG.fatal("Es ist ein interner Fehler aufgetreten:" + pe.getMessage(), pe);
		LOG.warn("ABBRUCH.");
		LOG.fatal("Es ist ein interne Fehler aufgetreten: " + pe.getMessage(), pe);
		System.exit(-1);
	    }

	    // Reached only after a successful parse, because both catch blocks above exit.
	    generateReports();
	} catch (final Exception e) {
	    // Any other exception, including one from report generation, is logged with the processed
	    // count and the last dataset id before exiting.
	    LOG.error(e.getMessage(), e);
	    LOG.error("S\u00e4tze verarbeitet: " + parser.getDatasetsProcessed());
	    LOG.error("Letzter Satz: " + parser.getContentHandler().getLastDatasetId());
	    System.exit(-1);
	}
    }

    /**
     * Führt die übergebenen Checks durch und erzeugt die Berichte.
     */
    protected void generateReports() {
	// Every Report bean in the Spring context is run. An exception from one report stops the
	// remaining ones.
	final Map<String, Report> reports = context.getBeansOfType(Report.class);

	for (final Map.Entry<String, Report> entry : reports.entrySet()) {
	    final Report reportModule = entry.getValue();
	    reportModule.generate();
	}
    }

    /**
     * Liest den auszuführenden Parser.
     *
     * @return der auszuführende Parser.
     */
    public MabParser getParser() {

	MabParser impl;

	if (mabxmlInput) {
	    // mabxmlInput takes precedence over fastMode. The bean must be a MabXmlParser, or the cast
	    // throws ClassCastException.
	    impl = (MabXmlParser) context.getBean("mabxmlParser");
	} else {
	    if (fastMode) {
		impl = (MabParser) context.getBean("fastParser");
	    } else {
		impl = (MabParser) context.getBean("mabParser");
	    }
	}

	return impl;
    }

    /**
     * Liest den Namen der MAB-Datei.
     *
     * @return der Name der MAB-Datei.
     */
    public String getFilename() {
        return filename;
    }

    /**
     * Setzt den Namen der MAB-Datei.
     *
     * @param name
     *            der Name der MAB-Datei.
     */
    public void setFilename(final String name) {
        this.filename = name;
    }

    /**
     * Liest die im Quelldokument enthaltene Anzahl der Datensätze.
     *
     * @return die Anzahl der im Quelldokument enthaltenen Datensätze.
     */
    public int getTotalDatasets() {
        return totalDatasets;
    }

    /**
     * Setzt die im Quelldokument enthaltene Anzahl der Datensätze. Diese Anzahl
     * wird für die Fortschrittsanzeige benötigt.
     *
     * @param total
     *            Anzahl der enthaltenen Datensätze
     */
    public void setTotalDatasets(final int total) {
        this.totalDatasets = total;
    }

    /**
     * Setzt die Quelle für die MAB-Daten.
     * 
     * @param src
     *            die Quelle für den Parser
     */
    public void setSource(final Reader src) {
        // Used only when no stream is set.
        this.source = src;
    }

    public InputStream getStream() {
        return stream;
    }

    public void setStream(InputStream stream) {
        // Takes precedence over a Reader set through setSource.
        this.stream = stream;
    }

    public boolean isFastMode() {
        return fastMode;
    }

    public void setFastMode(boolean fastMode) {
        // Ignored when mabxmlInput is set.
        this.fastMode = fastMode;
    }

    public boolean isQuietMode() {
        return quietMode;
    }

    public void setQuietMode(boolean quietMode) {
        this.quietMode = quietMode;
    }

    public boolean isMabxmlInput() {
        return mabxmlInput;
    }

    public void setMabxmlInput(boolean mabxmlInput) {
        this.mabxmlInput = mabxmlInput;
    }

}
