package gov.daltedor.sns.cli;

/**
 * Simple representation of a command line argument.
 */
public class Argument {

    /** Argument name. */
    private String name;

    /** Name of bean property to set. */
    private String propertyName;

    /**
     * Get the argument name.
     * @return argument name
     */
    public final String getName() {
        return name;
    }

    /**
     * Set the argument name.
     * @param argName argument name
     */
    public final void setName(final String argName) {
        this.name = argName;
    }

    /**
     * Get the property name to set on the receiver bean instance.
     * @return property name to set on receiving bean instance
     */
    public final String getPropertyName() {
        return propertyName;
    }

    /**
     * Set the property name to set on receiving object.
     * @param propName property name
     */
    public final void setPropertyName(final String propName) {
        // ArgumentHelper sets the positional value onto this bean property. The argument's
        // position in the list, not its name, decides which value it receives.
        this.propertyName = propName;
    }
    
}
