/*
 * Runs a format check of one file. It passes the file name and quiet mode to the injected
 * CheckKernel, opens the file, and hands it over either as a UTF-8 reader or as a raw byte stream.
 * It then starts the kernel and closes the stream. A missing file is logged, and the kernel is not
 * started.
 */
package de.galrotix.mable.cli;

import de.galrotix.mable.kernels.CheckKernel;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.apache.log4j.Logger;

/**
 * Kommando für die Formatprüfung einer MAB-Datei. Die Optionen setzen die Eigenschaften des
 * Kerns (<code>kernel.fastMode</code>, <code>kernel.mabxmlInput</code>).
 *
 */
public class CheckCommand extends AbstractMableCommand {

    private static final Logger LOG = Logger.getLogger(CheckCommand.class);

    private CheckKernel kernel;

    public void execute() {
        kernel.setFilename(getFilename());
        kernel.setQuietMode(isQuietMode());

        // Declared final outside the try; the return in the catch keeps it definitely assigned
        // below.
        final InputStream in;
        try {
            in = new FileInputStream(getFilename());
        } catch (FileNotFoundException fnfe) {
            LOG.error(getMessages().getString("error.fileNotFound"));
            return;
        }

        try {
            if (isUtf8encoded()) {
                kernel.setSource(new InputStreamReader(in, StandardCharsets.UTF_8));
            } else {
                // Other encodings reach the kernel as raw bytes, which the kernel decodes itself.
                kernel.setStream(in);
            }
            kernel.start();
            in.close();
        } catch (IOException e) {
            LOG.error("", e);
        }
    }

    public CheckKernel getKernel() {
        return kernel;
    }

    public void setKernel(final CheckKernel checkKernel) {
        this.kernel = checkKernel;
    }

}
