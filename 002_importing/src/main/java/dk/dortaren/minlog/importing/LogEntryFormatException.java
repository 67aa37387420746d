package dk.dortaren.minlog.importing;

/**
 * Raised by LogEntryParser for lines that do not match the expected pattern, hold unescaped quotes
 * or fail validation.
 */
public class LogEntryFormatException extends Exception {

	private static final long serialVersionUID = 3993283494744518991L;

	
	/**
	 * Exception for representing formatting errors in a loglinie between different format types
	 * 
	 * @param message
	 */
	public LogEntryFormatException(String message) {
		super(message);
	}
	
	/**
	 * Exception for representing formatting errors in a loglinie between different format types
	 * 
	 * @param ex
	 */
	public LogEntryFormatException(Throwable ex) {
		super(ex);
	}

	/**
	 * Exception for representing formatting errors in a loglinie between different format types
	 * 
	 * @param message
	 * @param ex
	 */
	public LogEntryFormatException(String message, Throwable ex) {
		super(message, ex);
	}
	
}
