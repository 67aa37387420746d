/*
 * Checked exception for a rejected log registration. It carries either the mandatory parameter
 * that was absent or the parameter that failed validation, and turns that into a dotted fault
 * code.
 */
package dk.dortaren.minlog.service;

public class MinLogRegistrationValidationException extends Exception {

	public enum InvalidParameter {
		UserIdentifier,
		EventDateTime,
		HealthcareProfessionalOrganization
	}

	public enum MandatoryParameter { 
		PersonCivilRegistrationIdentifier,
		EventDateTime,
		UserIdentifier,
		SourceSystemIdentifier,
		Activity,
		HealthcareProfessionalOrganization
	};
	
	private MandatoryParameter missingParameter;
	private InvalidParameter invalidParameter;
	
	public MinLogRegistrationValidationException(String msg, MandatoryParameter missingParameter) {
		super(msg);
		this.missingParameter = missingParameter;
	}
	
	public MinLogRegistrationValidationException(String msg, InvalidParameter invalidParameter) {
        super(msg);
        this.invalidParameter = invalidParameter;
    }
	
	/**
	 * The missing parameter wins when it is set, giving for example missing_parameter.Activity.
	 * Otherwise the result is invalid_parameter followed by the enum name, which reads
	 * invalid_parameter.null if the value passed in was null.
	 */
	public String getFaultCode() {
		if (missingParameter != null)
			return new StringBuilder("missing_parameter.").append(missingParameter).toString();
		else
			return new StringBuilder("invalid_parameter.").append(invalidParameter).toString();
	}
}
