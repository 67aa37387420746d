/*
 * JAX-WS client for the MinLog registration web service, built on DGWSService. The constructor
 * binds a WSDL location to the service QName, and the port accessor returns a MinLogRegistration
 * proxy for the servicePort endpoint.
 */
package dk.dortaren.minlog.registration;

import dk.dortaren.minlog.service.MinLogRegistration;
import dk.dortaren.service.DGWSService;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(targetNamespace = MinLogRegistrationNonSosiService.NAMESPACE)
public class MinLogRegistrationNonSosiService extends DGWSService {
    public static final String NAMESPACE = "urn:dk:nsi:minlog:registration:service:1";
    public static final QName QNAME = new QName(NAMESPACE, "MinLogRegistrationBeanService");
    public static final String CONFIG_KEY = "registration.wsdl.location";

    /**
     * The WSDL at wsdlLoc must declare a service named QNAME, meaning
     * MinLogRegistrationBeanService in NAMESPACE.
     */
    public MinLogRegistrationNonSosiService(URL wsdlLoc) {
        super(wsdlLoc, QNAME);
    }

    @WebEndpoint(name = "servicePort")
    public MinLogRegistration getMinLogRegistrationPort() {
        // The port QName reuses NAMESPACE and the local name servicePort from the @WebEndpoint
        // annotation, and each call requests the port from the base class again.
        return super.getPort(new QName(NAMESPACE, "servicePort"), MinLogRegistration.class);
    }
}
