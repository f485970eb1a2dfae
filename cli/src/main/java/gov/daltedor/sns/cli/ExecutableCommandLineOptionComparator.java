package gov.daltedor.sns.cli;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Comparator used to sort ExecutableOption instances by priority.
 * 
 * @see ExecutableCommandLineOption
 */
public final class ExecutableCommandLineOptionComparator
	implements Comparator<ExecutableCommandLineOption>, Serializable {

	/** Version identifier. */
	private static final long serialVersionUID = 1L;

    /**
     * Compares priority of two command line options.
     * 
     * @param o1 command line option 1
     * @param o2 command line option 2
     * 
     * @return 0 if equal, -1 if 1 before 2, 1 if 1 after 2
     */
    @Override
    public int compare(final ExecutableCommandLineOption o1,
    		           final ExecutableCommandLineOption o2) {

	    int result = 0;
	
	    int p1 = o1.getPriority();
	    int p2 = o2.getPriority();
	
	    // Compares rather than subtracts, so extreme priorities cannot overflow; priorities 1 and
	    // 5 give -1, so 1 runs first.
	    if (p1 > p2) {
	    	
	    	result = 1;
	        
	    } else if (p1 < p2) {
	    	
	    	result = -1;
	    	
	    }
	
	    return result;
    }

}
