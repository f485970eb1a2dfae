/*
 * Copies positional command line arguments, in order, onto bean properties named by a list of
 * Argument entries, with BeanUtils converting each string to the property type.
 */
package gov.daltedor.sns.cli;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.log4j.Logger;

/**
 * Helper to set command line arguments onto receving objects.
 */
public class ArgumentHelper {

    /** Local logger instance. */
    private static final Logger LOG = Logger.getLogger(ArgumentHelper.class);

    public void process(Object bean, CommandLine commandLine,
            List<Argument> arguments) throws MissingArgumentException {
        
        String[] args = commandLine.getArgs();

        LOG.debug("Arguments: " + Arrays.asList(args));

        // List entry i takes args[i+1]; with two entries, args {sub, a, b} sets a then b, while
        // {sub, a} fails the length check below.
        int index = 1;  // first value is name of sub command
        
        // check there are enough parameters
        if (args.length <= arguments.size()) {
            throw new MissingArgumentException("Argument is missing.");
        }
        
        for(Argument argument : arguments) {

            String value = args[index];
            String propertyName = argument.getPropertyName();
            
            try {

                // A failed set is logged and the loop continues, so later arguments still apply;
                // values past the list are ignored.
                BeanUtils.setProperty(bean, propertyName, value);
                
            } catch(IllegalAccessException iae) {

                LOG.error("Error setting argument value.", iae);
                
            } catch (InvocationTargetException ite) {

                LOG.error("Error setting argument value.", ite);
                
            }
            
            index++;
            
        }
        
    }

}
