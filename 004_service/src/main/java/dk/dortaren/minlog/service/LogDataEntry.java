/*
 * Holds one log record sent to the registration service. It records the person the event concerns,
 * when it happened, which user acted and optionally on whose behalf, the organization, the source
 * system, the activity and an optional session. JAXB binds it through the annotated getters, so
 * each getter's element name and required flag define the XML, and the private fields are not
 * bound directly. It is a plain mutable bean with no validation, so any field may be null.
 */
package dk.dortaren.minlog.service;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Names the schema type only; with no root-element annotation it is used as the content of
 * elements named elsewhere, such as the LogDataAddRequest parameter.
 */
@XmlType(name = "LogDataEntry")
public class LogDataEntry {
    private String personCivilRegistrationIdentifier;
    /**
     * Stored by reference, so later changes the caller makes to the same calendar object show up
     * in this entry.
     */
    private XMLGregorianCalendar eventDateTime;
    private String userIdentifier;
    private String userIdentifierOnBehalfOf;
    private Organization healthcareProfessionalOrganization;
    private String healthcareProfessionalOrganizationName;
    private String sourceSystemIdentifier;
    private String activity;
    private String sessionId;

    /**
     * required = true only marks the element as mandatory in the derived schema; nothing here
     * rejects null, and a null value is left out when marshalling.
     */
    @XmlElement(name = "PersonCivilRegistrationIdentifier", required = true)
    public String getPersonCivilRegistrationIdentifier() {
        return personCivilRegistrationIdentifier;
    }

    public void setPersonCivilRegistrationIdentifier(String personCivilRegistrationIdentifier) {
        this.personCivilRegistrationIdentifier = personCivilRegistrationIdentifier;
    }

    @XmlElement(name = "EventDateTime", required = true)
    public XMLGregorianCalendar getEventDateTime() {
        return eventDateTime;
    }

    public void setEventDateTime(XMLGregorianCalendar eventDateTime) {
        this.eventDateTime = eventDateTime;
    }

    @XmlElement(name = "UserIdentifier", required = true)
    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    /**
     * Only this identifier, the organization name and the session id are optional strings, so
     * callers may leave them unset.
     */
    @XmlElement(name = "UserIdentifierOnBehalfOf", required = false)
    public String getUserIdentifierOnBehalfOf() {
        return userIdentifierOnBehalfOf;
    }

    public void setUserIdentifierOnBehalfOf(String userIdentifierOnBehalfOf) {
        this.userIdentifierOnBehalfOf = userIdentifierOnBehalfOf;
    }

    /**
     * Nested element carrying an ID and its type; the separate name element below is free text,
     * and nothing ties the two together.
     */
    @XmlElement(name = "HealthcareProfessionalOrganization", required = false)
    public Organization getHealthcareProfessionalOrganization() {
        return healthcareProfessionalOrganization;
    }

    public void setHealthcareProfessionalOrganization(Organization healthcareProfessionalOrganization) {
        this.healthcareProfessionalOrganization = healthcareProfessionalOrganization;
    }

    @XmlElement(name = "HealthcareProfessionalOrganizationName", required = false)
    public String getHealthcareProfessionalOrganizationName() {
        return healthcareProfessionalOrganizationName;
    }

    public void setHealthcareProfessionalOrganizationName(String healthcareProfessionalOrganizationName) {
        this.healthcareProfessionalOrganizationName = healthcareProfessionalOrganizationName;
    }

    @XmlElement(name = "SourceSystemIdentifier", required = true)
    public String getSourceSystemIdentifier() {
        return sourceSystemIdentifier;
    }

    public void setSourceSystemIdentifier(String sourceSystemIdentifier) {
        this.sourceSystemIdentifier = sourceSystemIdentifier;
    }

    @XmlElement(name = "Activity", required = true)
    public String getActivity() {
        return activity;
    }

    public void setActivity(String activity) {
        this.activity = activity;
    }

    @XmlElement(name = "SessionId", required = false)
    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
