package gov.daltedor.sns.cli;

import java.io.PrintWriter;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Simple representation of a Commons CLI Option instance. The option name is
 * an alias for the Commons CLI Option's opt property. The long name is an alias
 * for the Commons CLI Option's longOpt property.
 */
public class CommandLineOption {
    
    /** Option name, alias for the Commons CLI Option's opt property. */
    private String name;

    /**
     * Option name, alias for the Commons CLI Option's longOpt property, can be
     * null.
     */
    private String longName;

    /** Name to print in help message for argument value. */
    private String argName;

    /** Description of this command line option. */
    private String description;

    /** Message key for internationalized description. */
    private String descriptionKey;

    /** Number of arguments for this option. */
    private int arguments = 0;

    /** Character value used by Commons CLI to separate multi-value arguments. */
    private char valueSeparator = ',';

    /** Whether this option is required. */
    private boolean required = false;

    /** Whether this option is also applied to sub commands. */
    private boolean global = false;

    /** Name of property to set on receiver. */
    private String propertyName;

    /** Message resources used to look up message text. */
    private MessageResources messages;

    /** The current writer instance used for output. */
    private PrintWriter out;

    /**
     * Get the name as it will be displayed in help output.
     * @return name of argument
     */
    public final String getArgName() {
        return argName;
    }

    /**
     * Set the name that will be displayed in help output.
     * @param argname argument name
     */
    public final void setArgName(final String argname) {
        this.argName = argname;
    }

    /**
     * Get the number of arguments allowed by this option (0, 1, or n).
     * @return arguments number of arguments allowed
     */
    public final int getArguments() {
        return arguments;
    }

    /**
     * Set the number of arguments allowed by this option (0, 1, or n).
     * @param args number of arguments allowed
     */
    public final void setArguments(final int args) {
        // 0 makes a flag whose value is a Boolean, and 1 a single string. Any other value,
        // negatives included, makes a multi-valued option split on the value separator.
        this.arguments = args;
    }

    /**
     * Get the description of this option, used in help output.
     * @return help description.
     */
    public final String getDescription() {
        return description;
    }

    /**
     * Set the help description of this option.
     * @param descr description text
     */
    public final void setDescription(final String descr) {
        if (descr != null) {
            // Trimmed so indentation and line breaks around text in Spring XML do not reach help
            // output; null stays null.
            this.description = descr.trim();
        } else {
            this.description = null;
        }
    }

    /**
     * Get the properties key to the localized help description bundle.
     * @return key for description
     */
    public final String getDescriptionKey() {
        return descriptionKey;
    }

    /**
     * Set the properties key to the localized help description bundle.
     * @param key key for description
     */
    public final void setDescriptionKey(final String key) {
        this.descriptionKey = key;
    }

    /**
     * Get the long option name, alias for the Commons CLI Option's longOpt
     * property.
     * @return long name
     */
    public final String getLongName() {
        return longName;
    }

    /**
     * Set the long option name, alias for the Commons CLI Option's longOpt
     * property.
     * @param longname long name
     */
    public final void setLongName(final String longname) {
        this.longName = longname;
    }

    /**
     * Get the name of the option, alias for the Commons CLI Option's opt
     * property.
     * @return option name
     */
    public final String getName() {
        return name;
    }

    /**
     * Set the name of the option, alias for the Commons CLI Option's opt
     * property.
     * @param optionName option name
     */
    public final void setName(final String optionName) {
        this.name = optionName;
    }

    /**
     * Whether this option is required.
     * @return required
     */
    public final boolean isRequired() {
        return required;
    }

    /**
     * Set whether this option is required.
     * @param req required
     */
    public final void setRequired(final boolean req) {
        // Checked after parsing. A flag option always yields a value, so only options taking
        // values can fail this check.
        this.required = req;
    }

    /**
     * Whether this option is also applied to sub commands.
     * @return global
     */
    public final boolean isGlobal() {
        return global;
    }

    /**
     * Set whether this option is also applied to sub commands.
     * @param globalOption global
     */
    public final void setGlobal(final boolean globalOption) {
        // Global options are also set onto the selected sub command; stop-processing executable
        // options are left out regardless.
        this.global = globalOption;
    }

    /**
     * Get the character used by Commons CLI Argument to split multiple values
     * into an array for a single option.
     * @return character used to split argument values
     */
    public final char getValueSeparator() {
        return valueSeparator;
    }

    /**
     * Set the character used by Commons CLI Argument to split multiple values
     * into an array for a single option.
     * @param separator character used to split argument values
     */
    public final void setValueSeparator(final char separator) {
        // Used only when arguments is neither 0 nor 1. With the default comma, "-x a,b" yields two
        // values.
        this.valueSeparator = separator;
    }

    /**
     * Get the name of bean property to set via command line option.
     * @return name of bean property to set via command line option
     */
    public final String getPropertyName() {
        // Fallback order is the explicit property name, then argName, then longName; with only
        // longName "output" set, the bean property "output" is written.
        if (propertyName != null) {
            return propertyName;
        } else if (argName != null) {
            return argName;
        } else {
            return longName;
        }
    }

    /**
     * Set the property name to set on receiving bean instance.
     * @param propName name of bean property
     */
    public final void setPropertyName(final String propName) {
        this.propertyName = propName;
    }

    /**
     * Get the writer instance used for output.
     * @return writer
     */
    public final PrintWriter getWriter() {
        return out;
    }

    /**
     * Writer instance used for output.
     * @param writer writer use for output
     */
    @Autowired(required = true)
    public final void setWriter(final PrintWriter writer) {
        // Required by autowiring, so context startup fails if no PrintWriter bean exists.
        this.out = writer;
    }

    /**
     * Get the resources used to look up message text.
     * @return resources for message text lookup
     */
    public final MessageResources getMessages() {
        return messages;
    }

    /**
     * Message resources used to look up message text.
     * @param resources message resources instance
     */
    @Autowired
    public final void setMessages(final MessageResources resources) {
        // Also required by autowiring, since required defaults to true.
        this.messages = resources;
    }

    /** (non-Javadoc). 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {

        // Only name, longName and required are shown, which is enough to tell options apart in
        // debug logs.
        return super.toString()
            + " {"
            + "name = " + name + ", "
            + "longName = " + longName + ", "
            + "required = " + required
            + "}";
            
    }
}
