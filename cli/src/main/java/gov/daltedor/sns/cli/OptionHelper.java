/*
 * Sets parsed command line option values onto bean properties, reading each value by the option's
 * long name and converting it through BeanUtils. A caller builds one helper per parsed command
 * line, then passes a bean and a set of options to processOptions, which handles each option in
 * the set's iteration order.
 */
package gov.daltedor.sns.cli;

import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.MissingOptionException;
import org.apache.log4j.Logger;

/**
 * Sets parsed command line option values onto receiving beans.
 */
public final class OptionHelper {

	/** Local logging instance. */
    private static final Logger LOG = Logger.getLogger(OptionHelper.class);

	/** Parsed command line. */
    private CommandLine commandLine;

    /**
     * Create a new OptionHelper using the specified command line.
     * @param commandLine command line
     */
    public OptionHelper(final CommandLine commandLine) {
    	
    	// Rejected at construction so getValue can query the command line without further checks.
    	if(commandLine == null) {
    		throw new IllegalArgumentException(
    				                "Parameter 'commandLine' cannot be NULL.");
    	}
    	
        this.commandLine = commandLine;
    	
    }

    public void processOptions(final Object bean,
    		                   final Set<CommandLineOption> options)
    throws MissingOptionException {
    	
    	LOG.debug("Processing options for " + bean);
    	
        // A null set is treated as no options, leaving the bean unchanged.
        if(options == null) {
            return;
        }

        Iterator<CommandLineOption> optionsIter = options.iterator();
        while(optionsIter.hasNext()) {
            CommandLineOption option = optionsIter.next();
            processOption(bean, option);
        }
    }

    protected void processOption(final Object bean,
    		                     final CommandLineOption option)
    throws MissingOptionException {

        Object value = getValue(option);

        // Only options that take arguments can fail here, since getValue returns a Boolean, never
        // null, for zero-argument options; a failure leaves options handled earlier already set on
        // the bean.
        if(option.isRequired() && value == null) {
            throw new MissingOptionException("Option "
                                            + option.getLongName()
                                            + "(-"
                                            + option.getName()
                                            + ") is required.");
        }

        if(value != null) {

            try {

                // set appropriate bean property
                String propertyName = option.getPropertyName();
                // The property name falls back from propertyName to argName to longName; set
                // failures are logged, not rethrown.
                BeanUtils.setProperty(bean, propertyName, value);
                LOG.debug("Set property "
                		 + option.getLongName()
                		 + " to "
                		 + value);
                
            } catch(IllegalAccessException e) {

                LOG.error("Error setting bean property", e);
                
            } catch (InvocationTargetException e) {

                LOG.error("Error setting bean property", e);
                
            }
            
        }

    }

    protected Object getValue(final CommandLineOption option) {

        Object result = null;
        
        String optionName = option.getLongName();

        // Result type follows the argument count: 0 gives a Boolean for presence, 1 gives the
        // single String, any other count a String array; the last two are null when the option is
        // absent.
        switch(option.getArguments()) {
        case 0:
            result = commandLine.hasOption(optionName);
            break;
        case 1:
            result = commandLine.getOptionValue(optionName);
            break;
        default:
            result = commandLine.getOptionValues(optionName);
            break;
        }

        return result;
    }


}
