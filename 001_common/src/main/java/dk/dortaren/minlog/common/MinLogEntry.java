/*
 * Holds the string fields of one log entry and checks them in validate() before they are
 * formatted. The checks run in a fixed order and stop at the first failure, so one exception
 * reports one problem. Mandatory fields must be non-empty, and the event time must be a UTC ISO
 * timestamp with milliseconds. An organisation, when given, must be TYPE:id with a known type, and
 * a non-empty organisation also requires a name. No setters exist, so fields keep their
 * constructor values.
 */
package dk.dortaren.minlog.common;

import java.util.Arrays;

import org.joda.time.DateTimeZone;
import org.joda.time.format.ISODateTimeFormat;

import dk.dortaren.minlog.common.InvalidMinLogEntryException.ConditionalParameter;
import dk.dortaren.minlog.common.InvalidMinLogEntryException.InvalidParameter;
import dk.dortaren.minlog.common.InvalidMinLogEntryException.MandatoryParameter;
import dk.dortaren.minlog.common.MinLogEntryFormattingException.ParameterName;

public class MinLogEntry {

	private String personCivilRegistrationIdentifier;
	private String eventDateTime;
	private String userIdentifier;
	private String userIdentifierOnBehalfOf;
	private String healthcareProfessionalOrganization;
	private String healthcareProfessionalOrganizationName;
	private String sourceSystemIdentifier;
	private String activity;
	private String sessionId;

	/**
	 * Allowed prefixes before the colon in an organisation id. Matching is by exact constant name,
	 * so case matters and sor:123 is rejected.
	 */
	public static enum ValidOrganisationIdTypes {
		SOR,
		SHAK,
		YDERNUMMER,
		PNUMBER,
		CVRNUMBER,
		COMMUNALNUMBER;
	}
	
	public MinLogEntry(String personCivilRegistrationIdentifier, String eventDateTime, String userIdentifier, String userIdentifierOnBehalfOf,
			String healthcareProfessionalOrganization, String healthcareProfessionalOrganizationName,
			String sourceSystemIdentifier, String activity, String sessionId) {
		this.personCivilRegistrationIdentifier = personCivilRegistrationIdentifier;
		this.eventDateTime = eventDateTime;
		this.userIdentifier = userIdentifier;
		this.userIdentifierOnBehalfOf = userIdentifierOnBehalfOf;
		this.healthcareProfessionalOrganization = healthcareProfessionalOrganization;
		this.healthcareProfessionalOrganizationName = healthcareProfessionalOrganizationName;
		this.sourceSystemIdentifier = sourceSystemIdentifier;
		this.activity = activity;
		this.sessionId = sessionId;
	}

	/**
	 * EventDateTime must be checked for presence before its format, because the format checks call
	 * endsWith on it and would throw NullPointerException on null. userIdentifierOnBehalfOf and
	 * sessionId are not checked here, only length-limited by the formatter.
	 */
	public void validate() throws InvalidMinLogEntryException, MinLogEntryFormattingException {
		validateMandatoryElement(getPersonCivilRegistrationIdentifier(), MandatoryParameter.PersonCivilRegistrationIdentifier);
		validateMandatoryElement(getEventDateTime(), MandatoryParameter.EventDateTime);
		validateEventDateTime(getEventDateTime());
		validateMandatoryElement(getUserIdentifier(), MandatoryParameter.UserIdentifier);
		validateOrganisation(getHealthcareProfessionalOrganization());
		validateMandatoryElement(getSourceSystemIdentifier(), MandatoryParameter.SourceSystemIdentifier);
		validateMandatoryElement(getActivity(), MandatoryParameter.Activity);
		// The name becomes required only when an organisation is given. The first enum argument is
		// passed along but does not appear in the message.
		validateConditionalElement(getHealthcareProfessionalOrganization(), ConditionalParameter.HealthcareProfessionalOrganization, getHealthcareProfessionalOrganizationName(), ConditionalParameter.HealthcareProfessionalOrganizationName);
	}
	
	public String getPersonCivilRegistrationIdentifier() {
		return personCivilRegistrationIdentifier;
	}

	public String getEventDateTime() {
		return eventDateTime;
	}

	public String getUserIdentifier() {
		return userIdentifier;
	}
	
	public String getUserIdentifierOnBehalfOf() {
		return userIdentifierOnBehalfOf;
	}

	public String getHealthcareProfessionalOrganization() {
		return healthcareProfessionalOrganization;
	}
	
	public String getHealthcareProfessionalOrganizationName() {
		return healthcareProfessionalOrganizationName;
	}

	public String getSourceSystemIdentifier() {
		return sourceSystemIdentifier;
	}

	public String getActivity() {
		return activity;
	}
	
	public String getSessionId() {
		return sessionId;
	}

	
	/**
	 * Runs three checks in order. A missing Z suffix raises InvalidDateTimeZoneException, and
	 * missing milliseconds raise a formatting exception. A full parse with the millisecond-bearing
	 * ISO parser then turns any other malformation into an invalid EventDateTime.
	 */
	private void validateEventDateTime(String eventDateTime) throws InvalidMinLogEntryException, MinLogEntryFormattingException {
		validateEventDateTimeIsZulu(eventDateTime);
		validateEventDateTimeHasMilliseconds(eventDateTime);
		try {
			// Validate that it parses as an ISO date time
			ISODateTimeFormat.dateTime().withZone(DateTimeZone.UTC).parseDateTime(eventDateTime);
		} catch (IllegalArgumentException e) {
			throw new InvalidMinLogEntryException("EventDateTime is invalid", InvalidParameter.EventDateTime);
		}
	}

	private void validateEventDateTimeIsZulu(String eventDateTime) throws InvalidMinLogEntryException {
		if (!eventDateTime.endsWith("Z")) {
			throw new InvalidDateTimeZoneException("EventDateTime not in Zulu time");
		}
	}

	/**
	 * Works by negation. If the no-millis ISO parser accepts the string, it has no fractional
	 * seconds and is rejected. A value ending in whole seconds and Z parses and fails here, while
	 * one with .SSS before the Z makes the parser throw and so passes.
	 */
	private void validateEventDateTimeHasMilliseconds(String eventDateTime) throws MinLogEntryFormattingException {
		boolean invalidDateTime = true;
		try {
			ISODateTimeFormat.dateTimeNoMillis().parseDateTime(eventDateTime);
		} catch (IllegalArgumentException e) {
			// Expected result
			invalidDateTime = false;
		}
		if (invalidDateTime) {
			throw new MinLogEntryFormattingException("EventDateTime doesn't contain milliseconds", ParameterName.EventDateTime);			
		}
	}

	/**
	 * A null or empty organisation passes here. Otherwise splitting on ':' must give exactly two
	 * parts: SOR:123 passes, while SOR:1:2 gives three parts. SOR: gives one part, because split
	 * drops trailing empty strings. An unknown type, including the empty prefix of :123, fails the
	 * type check, and SOR: followed by a space fails the blank-id check.
	 */
	private void validateOrganisation(String organization) throws MinLogEntryFormattingException {
		if ((organization != null) && (!organization.isEmpty())) {
			String[] parts = organization.split(":");
			if (parts.length != 2) {
				throw new MinLogEntryFormattingException("Wrong format of organisation id",
						ParameterName.HealthcareProfessionalOrganization);
			} else if(parts[0] == null || (!isValidOrganisationIdType(parts[0]))) {
				throw new MinLogEntryFormattingException("Wrong organisation id type",
						ParameterName.HealthcareProfessionalOrganization);
			} else if(parts[1] == null || parts[1].trim().isEmpty()) {
				throw new MinLogEntryFormattingException("Id missing in organisation id",
						ParameterName.HealthcareProfessionalOrganization);
			}
		}
	}

	/**
	 * valueOf rejects any name that is not a constant with IllegalArgumentException, which is
	 * mapped to false. The result is therefore true exactly when the text equals a constant name.
	 */
	private boolean isValidOrganisationIdType(String type) {
		try {
			return Arrays.asList(ValidOrganisationIdTypes.values()).contains(ValidOrganisationIdTypes.valueOf(type));
		} catch (IllegalArgumentException e) {
			// Unknown organisation id type
			return false;
		}
	}
	

	/**
	 * Only null and the empty string count as missing, so a whitespace-only value passes. The enum
	 * constant name appears in both the message and the fault code.
	 */
	private void validateMandatoryElement(String parameter, MandatoryParameter parameterName) throws InvalidMinLogEntryException {
		if (parameter == null || parameter.equals("")) {
			throw new InvalidMinLogEntryException("Mandatory parameter " + parameterName + " not set.", parameterName);
		}
	}
	
	private void validateConditionalElement(
			String conditionalOn, ConditionalParameter conditionalOnParameterName,
			String parameter, ConditionalParameter parameterName)
			throws InvalidMinLogEntryException {
		if ((conditionalOn != null && !conditionalOn.isEmpty())) {
			if(parameter == null || parameter.equals("")) {
				throw new InvalidMinLogEntryException("Conditional parameter " + parameterName + " not set.", parameterName);
			}
		}
	}
}
