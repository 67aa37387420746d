/*
 * Declares the SOAP operations that register log entries, either one at a time or as an array.
 * Both take the entry payload as the bare message body and read two SOAP headers. The first is a
 * DGWS Header passed in a Holder, so the implementation can set the value returned in the response
 * header. The second is a WS-Security header that is input only. Failures are reported as
 * DGWSFault.
 */
package dk.dortaren.minlog.service;

import dk.medcom.dgws._2006._04.dgws_1_0.DGWSFault;
import dk.medcom.dgws._2006._04.dgws_1_0.Header;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;
import javax.xml.ws.Holder;
import javax.xml.ws.Service;
import javax.xml.ws.ServiceMode;

import org.oasis_open.docs.wss._2004._01.oasis_200401_wss_wssecurity_secext_1_0.Security;

@WebService(name="service", targetNamespace="urn:dk:nsi:minlog:registration:service:1")
@SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
@ServiceMode(value=Service.Mode.MESSAGE)
public interface MinLogRegistration {
    /**
     * Returns no body content, so only the Header holder, possibly updated by the implementation,
     * goes back to the caller.
     */
    @WebMethod(operationName="LogDataAdd")
    void logDataAdd(
            @WebParam(name = "LogDataAddRequest") LogDataEntry logDataAddRequest,
            @WebParam(name = "Header", targetNamespace = "http://www.medcom.dk/dgws/2006/04/dgws-1.0.xsd", mode=WebParam.Mode.INOUT, header = true) Holder<Header> header,
            @WebParam(name = "Security", targetNamespace = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", header = true) Security security)
            throws DGWSFault;

    @WebMethod(operationName="LogDataAddBulk")
    LogDataAddBulkResponse logDataAddBulk(
            @WebParam(name = "LogDataAddBulkRequest") LogDataEntry[] logDataAddBulkRequest,
            @WebParam(name = "Header", targetNamespace = "http://www.medcom.dk/dgws/2006/04/dgws-1.0.xsd", mode=WebParam.Mode.INOUT, header = true) Holder<Header> header,
            @WebParam(name = "Security", targetNamespace = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd", header = true) Security security)
            throws DGWSFault;
}
