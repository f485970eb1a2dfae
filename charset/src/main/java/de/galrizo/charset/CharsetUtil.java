package de.galrizo.charset;

import java.nio.charset.Charset;
import java.nio.charset.spi.CharsetProvider;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Diese Klasse stellt sämtliche Charsets zum zur Kodierung von
 * PICA+-, MAB2- und MAB2 Diskette bereit. Dazu gehören:
 * <ul>
 * <li><code>PICA_CHARSET</code></li>
 * <li><code>MAB_CHARSET</code></li>
 * <li><code>MAB_DISKETTE_CHARSET</code></li>
 * </ul>
 *
 * Ferner gibt es in dieser Klasse eine <code>forName</code>-Methode. Sie ist das Analogon zur analogen Methode der Klasse
 * <code>java.nio.Charset</code>, kennt aber zusätzlich die hier bereitgestellten Charsets.
 */

public class CharsetUtil extends CharsetProvider {

    private static final Log logger = LogFactory.getLog(CharsetUtil.class);

    /**
     * These three instances are shared: forName, charsetForName, charsets() and the getters all
     * hand out the same objects.
     */
    private static PicaCharset PICA_CHARSET = new PicaCharset();

    private static MabCharset MAB_CHARSET = new MabCharset();

    private static MabDisketteCharset MAB_DISKETTE_CHARSET = new MabDisketteCharset();


    /**
     * Diese <code>forName</code>-Methode ist das Analogon zur analogen Methode der Klasse
     * <code>java.nio.Charset</code>. Zuerst werden die eigenen Charsets geprüft, sonst wird an
     * <code>Charset.forName</code> weitergereicht.
     *
     * @param charsetNameOrAlias String
     *
     * @return Charset
     */
    public static final Charset forName(String charsetNameOrAlias) {
        // The own charsets are tested in this fixed order before the JDK lookup, so a name they
        // declare, e.g. the alias "CP850", always yields MAB_DISKETTE_CHARSET. Matching is
        // case-sensitive, so "cp850" skips them and goes to Charset.forName.
        if (charsetHasCharsetName(PICA_CHARSET, charsetNameOrAlias)) {
            return PICA_CHARSET;
        }

        if (charsetHasCharsetName(MAB_CHARSET, charsetNameOrAlias)) {
            return MAB_CHARSET;
        }

        if (charsetHasCharsetName(MAB_DISKETTE_CHARSET, charsetNameOrAlias)) {
            return MAB_DISKETTE_CHARSET;
        }

        // A null name matches none of the own charsets and reaches Charset.forName, which throws
        // IllegalArgumentException. An unknown name also fails there with an exception rather than
        // returning null.
        return Charset.forName(charsetNameOrAlias);
    }

    public static PicaCharset getPicaCharset() {
        return PICA_CHARSET;
    }

    public static MabCharset getMabCharset() {
        return MAB_CHARSET;
    }


    /**
     * Prüft, ob der Name oder einer der Aliase des Charsets dem übergebenen String entspricht.
     *
     * @param charset Charset
     * @param charsetNameOrAlias String
     *
     * @return boolean
     */
    public static boolean charsetHasCharsetName(Charset charset, String charsetNameOrAlias) {
        // Plain String.equals is exact and case-sensitive. A null argument never matches, so the
        // result is false.
        if (charset.name().equals(charsetNameOrAlias)) {
            return true;
        }

        if (charset.aliases() != null) {
            for (String charsetAlias : charset.aliases()) {
                if (charsetAlias.equals(charsetNameOrAlias)) {
                    return true;
                }
            }
        }

        return false;
    }

    /*
     * Folgende Methoden sind für den CharsetProvider notwendig
     */

    public Iterator charsets() {
        ArrayList list = new ArrayList(2);
        list.add(PICA_CHARSET);
        list.add(MAB_CHARSET);
        list.add(MAB_DISKETTE_CHARSET);
        return list.iterator();
    }

    public Charset charsetForName(String charsetNameOrAlias) {
        if (charsetHasCharsetName(PICA_CHARSET, charsetNameOrAlias)) {
            return PICA_CHARSET;
        }

        if (charsetHasCharsetName(MAB_CHARSET, charsetNameOrAlias)) {
            return MAB_CHARSET;
        }

        if (charsetHasCharsetName(MAB_DISKETTE_CHARSET, charsetNameOrAlias)) {
            return MAB_DISKETTE_CHARSET;
        }

        // Null tells the provider lookup that this provider does not know the name; a null name
        // also ends here.
        return null;
    }

}
