/*
 * Records which entry parameter was missing, conditionally missing or invalid, and turns that into
 * a fault code string. Each constructor sets one of the three fields, and getFaultCode checks them
 * in a fixed order.
 */
package dk.dortaren.minlog.common;

public class InvalidMinLogEntryException extends Exception {

	private MandatoryParameter missingParameter;
	private InvalidParameter invalidParameter;
	private ConditionalParameter conditionalParameter;

	public enum MandatoryParameter { PersonCivilRegistrationIdentifier, EventDateTime, UserIdentifier, SourceSystemIdentifier, Activity, HealthcareProfessionalOrganization };

	public enum ConditionalParameter { HealthcareProfessionalOrganization, HealthcareProfessionalOrganizationName };

	public enum InvalidParameter { UserIdentifier, EventDateTime, HealthcareProfessionalOrganization};

	public InvalidMinLogEntryException(String message, MandatoryParameter missingParameter) {
		super(message);
		this.missingParameter = missingParameter;
	}
	
	public InvalidMinLogEntryException(String message, InvalidParameter invalidParameter) {
		super(message);
		this.invalidParameter = invalidParameter;
	}

	public InvalidMinLogEntryException(String message, ConditionalParameter missingParameter) {
		super(message);
		this.conditionalParameter = missingParameter;
	}
	

	/**
	 * Builds the code from the enum constant's name, so a missing Activity gives
	 * missing_parameter.Activity. Conditional misses share the missing_parameter prefix. When
	 * neither of the first two fields is set, the result falls through to the invalid_parameter
	 * prefix.
	 */
	public String getFaultCode() {
		if (missingParameter != null) {
			return "missing_parameter." + missingParameter;
		} else if (conditionalParameter != null) {
			return "missing_parameter." + conditionalParameter;
		} else {
			return "invalid_parameter." + invalidParameter;
		}
	}
}
