package dk.dortaren.minlog.service;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The outcome of LogDataAddBulk: success, the index of the first invalid entry (-1 when none
 * failed), the number of entries written and the fault code of the failing entry.
 */
@XmlType(name = "LogDataAddBulkResponse")
public class LogDataAddBulkResponse {
    private boolean success;
    private int failedAt;
    private int numberAdded;
    private String faultCode;

    @XmlElement(name = "Success", required = true)
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    @XmlElement(name = "FailedAt", required = true)
    public int getFailedAt() {
        return failedAt;
    }

    public void setFailedAt(int failedAt) {
        this.failedAt = failedAt;
    }

    @XmlElement(name = "NumberAdded", required = true)
    public int getNumberAdded() {
        return numberAdded;
    }

    public void setNumberAdded(int numberAdded) {
        this.numberAdded = numberAdded;
    }

    @XmlElement(name = "FaultCode", required = false)
    public String getFaultCode() {
        return faultCode;
    }

    public void setFaultCode(String faultCode) {
        this.faultCode = faultCode;
    }
}
