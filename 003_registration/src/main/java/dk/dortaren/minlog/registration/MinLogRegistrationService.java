/*
 * JAX-WS client for the MinLog registration service, built on SosiService instead of DGWSService.
 * It uses the same namespace, service QName and config key as MinLogRegistrationNonSosiService,
 * but also hands a Config to its base class. Its port accessor returns a MinLogRegistration proxy.
 */
package dk.dortaren.minlog.registration;

import dk.dortaren.minlog.service.MinLogRegistration;
import dk.dortaren.service.SosiService;
import dk.dortaren.util.Config;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;

@WebServiceClient(targetNamespace = MinLogRegistrationService.NAMESPACE)
public class MinLogRegistrationService extends SosiService {
    public static final String NAMESPACE = "urn:dk:nsi:minlog:registration:service:1";
    public static final QName QNAME = new QName(NAMESPACE, "MinLogRegistrationBeanService");
    public static final String CONFIG_KEY = "registration.wsdl.location";

    /**
     * The superclass takes the QName first, then the Config, then the WSDL location, which is a
     * different order from the DGWSService constructor.
     */
    public MinLogRegistrationService(Config config, URL wsdlLoc) {
        super(QNAME, config, wsdlLoc);
    }

    @WebEndpoint(name = "servicePort")
    public MinLogRegistration getMinLogRegistrationPort() {
        // Each call builds the servicePort QName again and asks SosiService for a port typed as
        // MinLogRegistration.
        return super.getPort(new QName(NAMESPACE, "servicePort"), MinLogRegistration.class);
    }
}
