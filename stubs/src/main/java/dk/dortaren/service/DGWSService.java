/*
 * Stand-in for the platform's DGWS client base: a plain JAX-WS service over the given WSDL.
 */
package dk.dortaren.service;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

public class DGWSService extends Service {

    public DGWSService(URL wsdl, QName service) {
        super(wsdl, service);
    }
}
