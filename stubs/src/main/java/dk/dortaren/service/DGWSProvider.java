/*
 * Stand-in for the platform's DGWS helper. Reading the caller's ID card is a sign-in service that is
 * not rebuilt: the invoker id is the text of the Security header's first element.
 */
package dk.dortaren.service;

import dk.medcom.dgws._2006._04.dgws_1_0.Header;

import javax.xml.ws.Holder;

import org.oasis_open.docs.wss._2004._01.oasis_200401_wss_wssecurity_secext_1_0.Security;

public class DGWSProvider {
    public static final String FLOW_FINALIZED_SUCCESSFULLY = "flow_finalized_successfully";

    public static String getInvokerId(Security security) {
        if (security == null || security.getAny().isEmpty()) {
            return null;
        }
        return security.getAny().get(0).getTextContent();
    }

    public static void setMedcomHeaderToOutgoing(Holder<Header> header) {
        if (header.value == null) {
            header.value = new Header();
        }
        header.value.setFlowStatus(FLOW_FINALIZED_SUCCESSFULLY);
    }
}
