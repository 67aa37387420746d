/*
 * Signals an event time that does not end in Z, reporting its own fault code instead of the
 * inherited invalid_parameter.EventDateTime one.
 */
package dk.dortaren.minlog.common;

public class InvalidDateTimeZoneException extends InvalidMinLogEntryException {
	private static final long serialVersionUID = 1L;
	public static final String FAULTCODE = "invalid_date_timezone";
	

	public InvalidDateTimeZoneException(String message) {
		super(message, InvalidParameter.EventDateTime);
	}

	@Override
	public String getFaultCode() {
		return FAULTCODE;
	}
}
