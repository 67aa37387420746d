/*
 * Persistent form of an imported minlog entry, mapped as an entity with one field per logged
 * value. The organisation name is held as a many-to-one reference, so many entries can share one
 * OrganisationName row. isDataEqual compares two entries on what they logged, so that stored and
 * incoming entries can be matched whatever their identity fields are.
 */
package dk.dortaren.minlog.domain;

import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import org.apache.commons.lang.ObjectUtils;
import org.joda.time.DateTime;

/**
 * A stored minlog entry. regKode is unique; it is the UUID of the formatted entry.
 */
@Entity
public class LogEntry {

    /**
     * Row key only; isDataEqual leaves it out.
     */
    @Id
    private Long id;

    /**
     * Not part of isDataEqual, so two entries that differ only here compare as equal.
     */
    private String regKode;
    private String cprNrBorger;
    /**
     * A Joda DateTime; its zone can differ between a parsed value and one loaded back, which is
     * why it is compared as an instant.
     */
    private DateTime tidspunkt;
    private String bruger;
    private String ansvarlig;
    private String orgUsingID;

    /**
     * Entries share the referenced row; equality goes by the name text and not by this reference.
     */
    @ManyToOne
    private OrganisationName orgUsingName;

    private String systemName;
    private String handling;
    private String sessionId;
    /**
     * Left out of isDataEqual, so a re-read entry with a newer value still matches.
     */
    private DateTime lastUpdated;

    /**
     * Compares the logged data, leaving out id, regKode and lastUpdated. Times are compared as
     * instants, since a time read back from the database is in another zone than a parsed one.
     */
    public boolean isDataEqual(LogEntry other) {
        // ObjectUtils.equals treats two nulls as equal. The time needs its own null test because
        // Joda's isEqual treats a null argument as the current instant. For example, 10:00Z and
        // 11:00+01:00 count as equal.
        return ObjectUtils.equals(cprNrBorger, other.getCprNrBorger())
                && (tidspunkt == null ? other.getTidspunkt() == null : other.getTidspunkt() != null && tidspunkt.isEqual(other.getTidspunkt()))
                && ObjectUtils.equals(bruger, other.getBruger())
                && ObjectUtils.equals(ansvarlig, other.getAnsvarlig())
                && ObjectUtils.equals(orgUsingID, other.getOrgUsingID())
                && ObjectUtils.equals(getOrgUsingNameText(), other.getOrgUsingNameText())
                && ObjectUtils.equals(systemName, other.getSystemName())
                && ObjectUtils.equals(handling, other.getHandling())
                && ObjectUtils.equals(sessionId, other.getSessionId());
    }

    /**
     * Yields null when no organisation is linked. Two entries pointing at different
     * OrganisationName rows with the same text therefore compare equal.
     */
    private String getOrgUsingNameText() {
        return getOrgUsingName() == null ? null : getOrgUsingName().getName();
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public OrganisationName getOrgUsingName() {
        return orgUsingName;
    }

    public void setOrgUsingName(OrganisationName orgUsingName) {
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
