/*
 * Reports a field rejected by the formatter or by MinLogEntry validation, tagged with the field's
 * enum name. The fault code always uses the invalid_parameter_length prefix, also for format
 * errors such as a wrong organisation type.
 */
package dk.dortaren.minlog.common;

public class MinLogEntryFormattingException extends Exception {
	
	private ParameterName invalidParameter;

	public enum ParameterName { PersonCivilRegistrationIdentifier, EventDateTime, UserIdentifier, OnBehalfOfIdentifier, HealthcareProfessionalOrganization, HealthcareProfessionalOrganizationName, SourceSystemIdentifier, Activity, SessionIdentifier };

	public MinLogEntryFormattingException(String message, ParameterName invalidParameter) {
		super(message);
		this.invalidParameter = invalidParameter;
	}

	public String getFaultCode() {
		return "invalid_parameter_length." + invalidParameter;
	}
}
