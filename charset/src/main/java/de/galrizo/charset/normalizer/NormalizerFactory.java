package de.galrizo.charset.normalizer;

import de.galrizo.charset.normalizer.impl.JavaTextNormalizer;
import de.galrizo.charset.normalizer.impl.SunTextNormalizer;

/**
 * Liefert einen für die laufende JVM verfügbaren {@link Normalizer}.
 */
public final class NormalizerFactory {

    /** Die einmal erzeugte Instanz. */
    private static Normalizer instance;

    private NormalizerFactory() {
    }

    /**
     * Versucht zuerst den {@link JavaTextNormalizer}, danach den {@link SunTextNormalizer}.
     *
     * @return der Normalizer
     * @throws ClassNotFoundException wenn keine der Implementierungen erzeugt werden kann
     */
    public static synchronized Normalizer getInstance() throws ClassNotFoundException {
        if (instance == null) {
            try {
                instance = new JavaTextNormalizer();
            } catch (Exception javaTextFailure) {
                try {
                    instance = new SunTextNormalizer();
                } catch (Exception sunTextFailure) {
                    throw new ClassNotFoundException("Kein Normalizer verfügbar", sunTextFailure);
                }
            }
        }
        return instance;
    }

}
