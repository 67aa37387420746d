/*
 * Checked exception for failures while computing an organisation-name digest; the importer
 * rethrows it wrapped as an import error.
 */
package dk.dortaren.minlog.importing;

public class DigestGenerationException extends Exception {

	private static final long serialVersionUID = -5124513662510522188L;

	protected DigestGenerationException(String message, Throwable cause) {
		super(message, cause);
	}

	protected DigestGenerationException(String message) {
		super(message);
	}

	public DigestGenerationException(Throwable cause) {
		super(cause);
	}

}
