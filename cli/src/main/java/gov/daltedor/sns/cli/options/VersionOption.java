/*
 * Global -v/--version option that prints a header line, then "Version: " with the version, and
 * stops further processing. Both texts come from their literal values, or, when those are null and
 * message resources are set, from the resources under their keys.
 */
package gov.daltedor.sns.cli.options;

import gov.daltedor.sns.cli.ExecutableCommandLineOption;

import org.apache.log4j.Logger;

/**
 * 
 * Prints version information to the output writer and stops all further
 * processing.
 * 
 * 
 */
public final class VersionOption extends ExecutableCommandLineOption {

	private static final Logger LOG = Logger.getLogger(VersionOption.class);

	private String version;
	private String versionKey;
	private String header;
	private String headerKey;

	public VersionOption() {
		// Keep short option names to a single character.
		setName("v");
		setLongName("version");
		setDescription("Prints version.");
		setStopProcessing(true);
		setPriority(40);
		setGlobal(true);
	}

	@Override
	public void execute() {
		// getHeader is read on every call, so a header key resolves against the current message
		// resources.
		this.getWriter().println(getHeader());
		this.getWriter().println("Version: " + getVersion());
	}

	public String getVersion() {
      // A literal version, even an empty one, takes precedence; the key is used only when version
      // is null and resources exist.
      if(version == null && versionKey != null && getMessages() != null) {
         return getMessages().getString(versionKey);
      }

		return version;
	}

	public void setVersion(String appversion) {
		this.version = appversion;
	}

	public String getHeader() {
		// Same precedence as getVersion: the key applies only when the literal header is null and
		// resources are set.
		if(header == null && headerKey != null && getMessages() != null) {
		   LOG.debug("Getting header from resources (" + headerKey + ").");

		   return getMessages().getString(headerKey);
		}

		LOG.debug("Using static configured header (" + header + ").");

		return header;
	}

	public void setHeader(String versionheader) {
		this.header = versionheader;
	}

	public String getHeaderKey() {
	   return headerKey;
	}

	public void setHeaderKey(String key) {
		this.headerKey = key;
	}

   public String getVersionKey() {
      return versionKey;
   }

   public void setVersionKey(String key) {
      this.versionKey = key;
   }

}
