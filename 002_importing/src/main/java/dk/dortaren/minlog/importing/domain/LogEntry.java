/*
 * Plain carrier for one parsed log line on its way to the database. The parser's map step fills it
 * and the importer stores it. It has the stored entity's logged fields but no row id, and the
 * organisation name is held as text and not as a shared row.
 */
package dk.dortaren.minlog.importing.domain;

import org.joda.time.DateTime;

/**
 * An entry as parsed from a minlog log line, before it is stored; orgUsingName is the plain name.
 */
public class LogEntry {

    /**
     * Filled from the line's UUID attribute, as the parser test checks.
     */
    private String regKode;
    /**
     * From CitizenId.
     */
    private String cprNrBorger;
    /**
     * From EventDT; the parser test expects the same instant in UTC.
     */
    private DateTime tidspunkt;
    /**
     * Holds the UserId value.
     */
    private String bruger;
    /**
     * Holds the UserIdOnBehalfOf value, per the parser test.
     */
    private String ansvarlig;
    /**
     * Type and id as in the line, e.g. SOR:12345.
     */
    private String orgUsingID;
    /**
     * Holds the UserOrgName value.
     */
    private String orgUsingName;
    /**
     * Holds the SourceSystemId value.
     */
    private String systemName;
    /**
     * Holds the Activity value.
     */
    private String handling;
    /**
     * Holds the SessionId value.
     */
    private String sessionId;
    /**
     * Not one of the line's attributes; after a save, the importer test expects the status time to
     * equal the last entry's value.
     */
    private DateTime lastUpdated;

    public String getRegKode() {
        return regKode;
    }

    public void setRegKode(String regKode) {
        this.regKode = regKode;
    }

    public String getCprNrBorger() {
        return cprNrBorger;
    }

    public void setCprNrBorger(String cprNrBorger) {
        this.cprNrBorger = cprNrBorger;
    }

    public DateTime getTidspunkt() {
        return tidspunkt;
    }

    public void setTidspunkt(DateTime tidspunkt) {
        this.tidspunkt = tidspunkt;
    }

    public String getBruger() {
        return bruger;
    }

    public void setBruger(String bruger) {
        this.bruger = bruger;
    }

    public String getAnsvarlig() {
        return ansvarlig;
    }

    public void setAnsvarlig(String ansvarlig) {
        this.ansvarlig = ansvarlig;
    }

    public String getOrgUsingID() {
        return orgUsingID;
    }

    public void setOrgUsingID(String orgUsingID) {
        this.orgUsingID = orgUsingID;
    }

    public String getOrgUsingName() {
        return orgUsingName;
    }

    public void setOrgUsingName(String orgUsingName) {
        this.orgUsingName = orgUsingName;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public String getHandling() {
        return handling;
    }

    public void setHandling(String handling) {
        this.handling = handling;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public DateTime getLastUpdated() {
        return lastUpdated;
    }

    public void setLastUpdated(DateTime lastUpdated) {
        this.lastUpdated = lastUpdated;
    }
}
