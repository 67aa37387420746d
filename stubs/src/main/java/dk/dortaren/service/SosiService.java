/*
 * Stand-in for the platform's SOSI client base. The real one signs in at a SOSI token service to
 * get an ID card; that sign-in service is not rebuilt here, so this is a plain JAX-WS service over
 * the given WSDL that keeps the caller's Config.
 */
package dk.dortaren.service;

import dk.dortaren.util.Config;

import java.net.URL;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

public class SosiService extends Service {

    protected final Config config;

    public SosiService(QName service, Config config, URL wsdl) {
        super(wsdl, service);
        this.config = config;
    }
}
