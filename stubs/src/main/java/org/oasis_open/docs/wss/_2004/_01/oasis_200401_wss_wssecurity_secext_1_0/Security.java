/*
 * Stand-in for the generated WS-Security binding: the wsse:Security header holding any elements.
 */
package org.oasis_open.docs.wss._2004._01.oasis_200401_wss_wssecurity_secext_1_0;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.w3c.dom.Element;

@XmlRootElement(name = "Security", namespace = Security.NAMESPACE)
@XmlType(name = "SecurityHeaderType", namespace = Security.NAMESPACE)
@XmlAccessorType(XmlAccessType.FIELD)
public class Security {
    public static final String NAMESPACE = "http://docs.oasis-open.org/wss/2004/01/oasis-200401-wss-wssecurity-secext-1.0.xsd";

    /**
     * Holds only DOM Elements; the standard WS-Security binding's any list is a lax-bound
     * List<Object>.
     */
    @XmlAnyElement
    private List<Element> any = new ArrayList<Element>();

    public List<Element> getAny() {
        return any;
    }
}
