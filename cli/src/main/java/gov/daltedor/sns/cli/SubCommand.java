/*
 * Holds a subcommand's name, description, usage and help text, plus the prepare and execute steps
 * each concrete subcommand supplies; prepare may throw when options or arguments are missing or
 * invalid. Description and help come from their literal values, or from MessageResources looked up
 * by key when the literal is null. Instances order by name.
 */
package gov.daltedor.sns.cli;

import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.MissingOptionException;
import org.springframework.beans.factory.annotation.Autowired;

public abstract class SubCommand implements Comparable<SubCommand> {

	private String name;
	private String description;
	private String descriptionKey;
	private String usage;
	private String help;
	private String helpKey;
	private MessageResources messages;

	public SubCommand() {
	}

	public abstract void prepare() throws MissingOptionException, InvalidOptionException, MissingArgumentException;

	public abstract void execute();

	public final String getName() {
		return name;
	}

	public final void setName(String cmdname) {
		this.name = cmdname;
	}

	public final String getDescription() {
      // The key is used only when no literal description is set, so a directly set value, even an
      // empty one, wins over descriptionKey.
      if(description == null && messages != null && descriptionKey != null) {
         return messages.getString(descriptionKey);
      }

		return description;
	}

	public final void setDescription(String descr) {
		this.description = descr;
	}

   public final String getDescriptionKey() {
      return descriptionKey;
   }

   public final void setDescriptionKey(String key) {
      this.descriptionKey = key;
   }

	public final String getUsage() {
		return usage;
	}

	public final void setUsage(String cmdusage) {
		this.usage = cmdusage;
	}

	public final String getHelp() {
      if(help == null && messages != null && helpKey != null) {
         return messages.getString(helpKey);
      }

		return help;
	}

	public final void setHelp(String cmdhelp) {
		this.help = cmdhelp;
	}

   public final String getHelpKey() {
      return this.helpKey;
   }

   public final void setHelpKey(String key) {
      this.helpKey = key;
   }

   public final MessageResources getMessages() {
		return messages;
   }

   /**
    * Spring injects the resources here, and the key lookups in getDescription and getHelp depend
    * on it; until it is set, those getters return the literal fields.
    */
   @Autowired
   public final void setMessages(MessageResources resources) {
		this.messages = resources;
   }

	@Override
	public final int compareTo(SubCommand o) {
		String oname = o.getName();

		return this.getName().compareTo(oname);
	}

}
