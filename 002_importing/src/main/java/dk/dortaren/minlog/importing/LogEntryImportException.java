package dk.dortaren.minlog.importing;

/**
 * Raised by LogEntryImporter.save; digest failures are wrapped in it before anything reaches the
 * DAO.
 */
public class LogEntryImportException extends Exception {

	private static final long serialVersionUID = -3899495807576161099L;

	
	/**
	 * Exception for representing import errors (persisting logentries)
	 * 
	 * @param message
	 */
	public LogEntryImportException(String message) {
		super(message);
	}
	
	/**
	 * Exception for representing import errors (persisting logentries)
	 * 
	 * @param ex
	 */
	public LogEntryImportException(Throwable ex) {
		super(ex);
	}

	/**
	 * Exception for representing import errors (persisting logentries)
	 * 
	 * @param message
	 * @param ex
	 */
	public LogEntryImportException(String message, Throwable ex) {
		super(message, ex);
	}
}
