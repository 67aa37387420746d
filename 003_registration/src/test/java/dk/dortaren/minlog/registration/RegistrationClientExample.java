/*
 * Runnable example that calls a running registration service through both generated clients. The
 * non-SOSI client sends one entry with logDataAdd. The SOSI client, built from a Config, sends two
 * entries with logDataAddBulk and prints each field of the bulk response. Each call passes a DGWS
 * header in a Holder, which the service replaces with its reply header, and a Security block
 * carrying one invoker element.
 */
package dk.dortaren.minlog.registration;

import dk.dortaren.minlog.service.LogDataAddBulkResponse;
import dk.dortaren.minlog.service.LogDataEntry;
import dk.dortaren.minlog.service.MinLogRegistration;
import dk.dortaren.minlog.service.Organization;
import dk.dortaren.util.Config;
import dk.medcom.dgws._2006._04.dgws_1_0.Header;

import java.net.URL;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.ws.Holder;

import org.oasis_open.docs.wss._2004._01.oasis_200401_wss_wssecurity_secext_1_0.Security;
import org.w3c.dom.Element;

/**
 * Example: calls a running registration service through both clients. Argument: the service's
 * WSDL URL, e.g. http://localhost:8080/minlog/webservices/MinLogRegistrationBean?wsdl
 */
public class RegistrationClientExample {

	public static void main(String[] args) throws Exception {
		// The first argument must be the WSDL URL; no other argument is read.
		URL wsdl = new URL(args[0]);

		MinLogRegistration nonSosi = new MinLogRegistrationNonSosiService(wsdl).getMinLogRegistrationPort();
		// The header is in-out: after the call, header.value holds the service's reply, which
		// carries the flow status.
		Holder<Header> header = new Holder<Header>(new Header());
		nonSosi.logDataAdd(entry("Journal look-up"), header, security("example-invoker"));
		System.out.println("LogDataAdd: flow status " + header.value.getFlowStatus());

		// A fresh Holder, so the status printed next belongs to the bulk call.
		MinLogRegistration sosi = new MinLogRegistrationService(new Config(), wsdl).getMinLogRegistrationPort();
		header = new Holder<Header>(new Header());
		LogDataAddBulkResponse response = sosi.logDataAddBulk(
				new LogDataEntry[] { entry("Lab results look-up"), entry("Medication look-up") }, header, security("example-invoker"));
		// When every entry succeeds, failedAt is -1 and the fault code is absent.
		System.out.println("LogDataAddBulk: flow status " + header.value.getFlowStatus() + ", success " + response.isSuccess()
				+ ", failedAt " + response.getFailedAt() + ", numberAdded " + response.getNumberAdded() + ", faultCode " + response.getFaultCode());
	}

	private static LogDataEntry entry(String activity) throws Exception {
		LogDataEntry entry = new LogDataEntry();
		entry.setPersonCivilRegistrationIdentifier("0101701234");
		// The event time is in UTC with milliseconds, the form that validation requires.
		entry.setEventDateTime(DatatypeFactory.newInstance().newXMLGregorianCalendar("2026-12-17T10:00:00.000Z"));
		entry.setUserIdentifier("doctor-1");
		// Logged as SOR:123456, type then id, as the bean test's UserOrg shows.
		entry.setHealthcareProfessionalOrganization(new Organization("123456", Organization.OrganizationTypeEnum.SOR));
		entry.setHealthcareProfessionalOrganizationName("Example Hospital");
		entry.setSourceSystemIdentifier("example-system");
		entry.setActivity(activity);
		return entry;
	}

	private static Security security(String invokerId) throws Exception {
		// The element's text is what the service writes to its audit log as invokerId, per the
		// bean test.
		Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElementNS("urn:example", "Invoker");
		element.setTextContent(invokerId);
		Security security = new Security();
		security.getAny().add(element);
		return security;
	}
}
