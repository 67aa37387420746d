/*
 * Identifies an organization by an ID together with the numbering scheme that ID belongs to, as
 * used for a log entry's healthcare organization. JAXB builds it through the protected no-argument
 * constructor and the setters, while code builds it with the two-argument constructor.
 */
package dk.dortaren.minlog.service;

import javax.xml.bind.annotation.XmlElement;

public class Organization {
    public static enum OrganizationTypeEnum {
        SHAK,
        SOR,
        YDERNUMMER,
        PNUMBER,
        CVRNUMBER,
        COMMUNALNUMBER
    }

    private String organizationID;
    private OrganizationTypeEnum organizationType;

    protected Organization() {
    }

    public Organization(String organizationID, OrganizationTypeEnum organizationType) {
        this.organizationID = organizationID;
        this.organizationType = organizationType;
    }

    @XmlElement(name = "OrganizationID", required = true)
    public String getOrganizationID() {
        return organizationID;
    }

    public void setOrganizationID(String organizationID) {
        this.organizationID = organizationID;
    }

    @XmlElement(name = "OrganizationType", required = true)
    public OrganizationTypeEnum getOrganizationType() {
        return organizationType;
    }

    public void setOrganizationType(OrganizationTypeEnum organizationType) {
        this.organizationType = organizationType;
    }

    @Override
    public String toString() {
        return String.format("%s:%s", organizationType, organizationID);
    }
}
