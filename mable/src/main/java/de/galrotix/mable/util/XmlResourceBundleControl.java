/*
 * Makes ResourceBundle.getBundle look only for XML property files. getFormats offers just xml, and
 * newBundle loads the file for each candidate locale into Properties and wraps it as a bundle.
 */
package de.galrotix.mable.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * Lädt Ressourcen-Bundles aus XML-Dateien (<code>&lt;bundle&gt;.xml</code>) im Format von
 * {@link Properties#loadFromXML(InputStream)}.
 */
public class XmlResourceBundleControl extends ResourceBundle.Control {

    private static final String FORMAT = "xml";

    @Override
    public List<String> getFormats(final String baseName) {
        return Collections.singletonList(FORMAT);
    }

    @Override
    public ResourceBundle newBundle(final String baseName, final Locale locale, final String format,
            final ClassLoader loader, final boolean reload) throws IOException {
        // toBundleName adds the locale suffix, and toResourceName turns dots into slashes and
        // appends .xml, e.g. base x.messages with German gives x/messages_de.xml. Returning null
        // lets getBundle go on to the next candidate locale.
        InputStream in = loader.getResourceAsStream(toResourceName(toBundleName(baseName, locale), FORMAT));
        if (in == null) {
            return null;
        }
        final Properties properties = new Properties();
        try {
            properties.loadFromXML(in);
        } finally {
            in.close();
        }
        return new ResourceBundle() {
            @Override
            protected Object handleGetObject(final String key) {
                // Returning null for an unknown key lets ResourceBundle consult the parent bundle.
                return properties.getProperty(key);
            }

            @Override
            public Enumeration<String> getKeys() {
                return Collections.enumeration(properties.stringPropertyNames());
            }
        };
    }

}
