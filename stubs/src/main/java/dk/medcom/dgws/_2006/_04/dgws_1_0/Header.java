/*
 * Stand-in for the generated DGWS binding: the medcom Header with only the flow id and the flow
 * status that this project reads and sets.
 */
package dk.medcom.dgws._2006._04.dgws_1_0;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "Header", namespace = Header.NAMESPACE)
@XmlType(name = "Header", namespace = Header.NAMESPACE)
@XmlAccessorType(XmlAccessType.FIELD)
public class Header {
    public static final String NAMESPACE = "http://www.medcom.dk/dgws/2006/04/dgws-1.0.xsd";

    @XmlElement(name = "FlowID", namespace = NAMESPACE)
    private String flowID;

    @XmlElement(name = "FlowStatus", namespace = NAMESPACE)
    private String flowStatus;

    public String getFlowID() {
        return flowID;
    }

    public void setFlowID(String flowID) {
        this.flowID = flowID;
    }

    public String getFlowStatus() {
        return flowStatus;
    }

    public void setFlowStatus(String flowStatus) {
        this.flowStatus = flowStatus;
    }
}
