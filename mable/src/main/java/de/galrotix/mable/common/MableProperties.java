package de.galrotix.mable.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Die Eigenschaften eines Programmlaufs, die Kern, Module und Berichte gemeinsam nutzen, z.B.
 * Dateiname, Zeitstempel und die Namen der erzeugten Berichtsdateien.
 */
public final class MableProperties {

    private static final Map<String, Object> PROPERTIES =
        Collections.synchronizedMap(new HashMap<String, Object>());

    private MableProperties() {
    }

    public static Object getProperty(final String key) {
        return PROPERTIES.get(key);
    }

    public static void setProperty(final String key, final Object value) {
        PROPERTIES.put(key, value);
    }

    /**
     * Liefert den Namen einer Berichtsdatei neben der geprüften Datei.
     *
     * @param suffix Name und Endung des Berichts, z.B. <code>errors.txt</code>
     * @return <code>&lt;Datei&gt;_&lt;Zeitstempel&gt;_&lt;suffix&gt;</code>
     */
    public static String getReportFilename(final String suffix) {
        return getProperty("filename") + "_" + getProperty("timestampString") + "_" + suffix;
    }

}
