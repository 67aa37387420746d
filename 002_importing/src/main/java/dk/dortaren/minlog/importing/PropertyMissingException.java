/*
 * Unchecked exception carrying only a message about a missing property.
 */
package dk.dortaren.minlog.importing;

public class PropertyMissingException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public PropertyMissingException(String propertyErrorMessage) {
		super(propertyErrorMessage);
	}
}
