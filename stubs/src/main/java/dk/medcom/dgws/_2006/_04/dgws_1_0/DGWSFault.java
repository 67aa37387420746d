/*
 * Stand-in for the generated DGWS fault: a SOAP fault whose detail is the FaultCode element.
 */
package dk.medcom.dgws._2006._04.dgws_1_0;

import javax.xml.ws.WebFault;

@WebFault(name = "FaultCode", targetNamespace = Header.NAMESPACE)
public class DGWSFault extends Exception {
    private static final long serialVersionUID = 1L;

    private final String faultCode;

    public DGWSFault(String message, String faultCode) {
        super(message);
        this.faultCode = faultCode;
    }

    public String getFaultCode() {
        return faultCode;
    }

    public String getFaultInfo() {
        return faultCode;
    }
}
