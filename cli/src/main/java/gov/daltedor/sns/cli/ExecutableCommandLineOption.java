package gov.daltedor.sns.cli;

/**
 * Present options run before normal processing in ascending priority order. If stop processing is
 * set, the run ends after execute.
 */
public abstract class ExecutableCommandLineOption
	extends CommandLineOption {

	/** Priority of this command line option. */
    private int priority;

	/** Whether processing should stop after execute was performed. */
    private boolean stopProcessing = false;
    
    public abstract void execute() throws Exception;

	public final int getPriority() {
		return priority;
	}

	public final void setPriority(int order) {
		this.priority = order;
	}

	public final boolean isStopProcessing() {
		return stopProcessing;
	}

	public final void setStopProcessing(boolean stopProcessingEnabled) {
		this.stopProcessing = stopProcessingEnabled;
	}
    
}
