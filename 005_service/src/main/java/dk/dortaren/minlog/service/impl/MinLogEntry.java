/*
 * Holds the eight text fields of one log registration. They are set only through the constructor
 * and read back through getters, since there are no setters. MinLogEntryFormatter reads every
 * getter to build one output line.
 */
package dk.dortaren.minlog.service.impl;

public class MinLogEntry {

	private String personCivilRegistrationIdentifier;
	/**
	 * Kept as raw text; nothing here parses or checks the date format.
	 */
	private String eventDateTime;
	private String userIdentifier;
	/**
	 * May be null; the formatter then writes it as an empty quoted value.
	 */
	private String userIdentifierOnBehalfOf;
	private String healthcareProfessionalOrganization;
	private String sourceSystemIdentifier;
	private String activity;
	private String sessionId;
	
	/**
	 * Every parameter is a String, so swapping two arguments still compiles and silently stores
	 * values in the wrong fields; keep the call sites in this exact order.
	 */
	public MinLogEntry(String personCivilRegistrationIdentifier, String eventDateTime, String userIdentifier,
			String userIdentifierOnBehalfOf, String healthcareProfessionalOrganization,
			String sourceSystemIdentifier, String activity, String sessionId) {
		this.personCivilRegistrationIdentifier = personCivilRegistrationIdentifier;
		this.eventDateTime = eventDateTime;
		this.userIdentifier = userIdentifier;
		this.userIdentifierOnBehalfOf = userIdentifierOnBehalfOf;
		this.healthcareProfessionalOrganization = healthcareProfessionalOrganization;
		this.sourceSystemIdentifier = sourceSystemIdentifier;
		this.activity = activity;
		this.sessionId = sessionId;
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

	public String getSourceSystemIdentifier() {
		return sourceSystemIdentifier;
	}

	public String getActivity() {
		return activity;
	}

	public String getSessionId() {
		return sessionId;
	}
}
