/*
 * Global -i/--info option that prints one static message and stops further processing. execute
 * takes the text from a classpath resource named by messageFile, copied line by line, else from
 * the bundle under messageKey, else from the literal message. When none of these is configured it
 * logs an error and prints nothing.
 */
package gov.daltedor.sns.cli.options;

import gov.daltedor.sns.cli.ExecutableCommandLineOption;
import gov.daltedor.sns.cli.MessageResources;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

/**
 * 
 * Prints static information message.
 * 
 * 
 */
public class InfoOption extends ExecutableCommandLineOption {

	private static final Logger LOG = Logger.getLogger(InfoOption.class);

	private MessageResources bundle;
	private String message;
	private String messageKey;
	private String messageFile;

	public InfoOption() {
		setName("i");
		setLongName("info");
		setStopProcessing(true);
		setPriority(50);
		setGlobal(true);
	}

	@Override
	public void execute() throws Exception {
		InputStream in = null;
		PrintWriter printWriter = this.getWriter();

		// getResourceAsStream returns null for a missing resource, so an unknown file name falls
		// through to the key or literal message.
		if (messageFile != null) {
			in = this.getClass().getClassLoader()
					.getResourceAsStream(messageFile);
		}

		if (in != null) {
			// try-with-resources closes the reader and the underlying stream; bytes are decoded
			// with the platform default charset.
			try (BufferedReader rin = new BufferedReader(new InputStreamReader(in))) {
				String line;
				while ((line = rin.readLine()) != null) {
					printWriter.println(line);
				}
			}
		} else if (bundle != null && messageKey != null) {
			printWriter.println(bundle.getString(messageKey));
		} else if (message != null) {
			printWriter.println(message);
		} else {
			LOG.error("no message configured");
		}
	}

	public final MessageResources getBundle() {
		return bundle;
	}

	public final void setBundle(MessageResources resources) {
		this.bundle = resources;
	}

	public final String getMessageKey() {
		return messageKey;
	}

	public final void setMessageKey(String key) {
		this.messageKey = key;
	}

	public final String getMessage() {
		// Prefers the literal message over the key, the reverse of execute, which tries bundle and
		// key first.
		if(message == null && bundle != null && messageKey != null) {
		   return bundle.getString(messageKey);
		}

		return message;
	}

	public final void setMessage(String msg) {
		this.message = msg;
	}

	public final String getMessageFile() {
		return messageFile;
	}

	public final void setMessageFile(String msgFile) {
		this.messageFile = msgFile;
	}
}
