/*
 * End-to-end tests of the registration bean. It is published once at a free local port with a
 * JAX-WS Endpoint and called through the non-SOSI client. For each test, appenders on the minlog
 * and audit loggers capture what the call writes. The tests cover a single add with its header and
 * audit line, fault codes for invalid entries, a bulk call stopping at its first invalid entry,
 * and the bulk size limit.
 */
package dk.dortaren.minlog.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dk.dortaren.minlog.registration.MinLogRegistrationNonSosiService;
import dk.medcom.dgws._2006._04.dgws_1_0.DGWSFault;
import dk.medcom.dgws._2006._04.dgws_1_0.Header;

import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.URL;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Holder;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.oasis_open.docs.wss._2004._01.oasis_200401_wss_wssecurity_secext_1_0.Security;
import org.w3c.dom.Element;

/**
 * The bean published in-process with JAX-WS and called through the registration client. The test
 * MinLogRegistration.properties sets the bulk limit to 3.
 */
public class MinLogRegistrationBeanTest {

	/**
	 * Published once for the class and stopped in stop.
	 */
	private static Endpoint endpoint;
	private static MinLogRegistration port;

	/**
	 * JUnit makes a new instance for each test, so every test starts with empty captures.
	 */
	private final StringWriter minlog = new StringWriter();
	private final StringWriter audit = new StringWriter();
	private final WriterAppender minlogAppender = new WriterAppender(new PatternLayout("%m%n"), minlog);
	private final WriterAppender auditAppender = new WriterAppender(new PatternLayout("%m%n"), audit);

	@BeforeClass
	public static void publish() throws Exception {
		// Port 0 yields a free port; the socket is closed before publishing so the endpoint can
		// bind it.
		ServerSocket socket = new ServerSocket(0);
		String address = "http://localhost:" + socket.getLocalPort() + "/minlog/webservices/MinLogRegistrationBean";
		socket.close();
		endpoint = Endpoint.publish(address, new MinLogRegistrationBean());
		// The client reads the WSDL from the endpoint just published.
		port = new MinLogRegistrationNonSosiService(new URL(address + "?wsdl")).getMinLogRegistrationPort();
	}

	@AfterClass
	public static void stop() {
		endpoint.stop();
	}

	@Before
	public void captureLogs() {
		// Added for each test and removed after it, so appenders do not pile up on the shared
		// loggers.
		Logger.getLogger("minlog").addAppender(minlogAppender);
		Logger.getLogger("audit").addAppender(auditAppender);
	}

	@After
	public void releaseLogs() {
		Logger.getLogger("minlog").removeAppender(minlogAppender);
		Logger.getLogger("audit").removeAppender(auditAppender);
	}

	/**
	 * No on-behalf-of or session is set, so both come out as empty quotes.
	 */
	static LogDataEntry entry(String eventDateTime, String activity) throws Exception {
		LogDataEntry entry = new LogDataEntry();
		entry.setPersonCivilRegistrationIdentifier("1234567890");
		entry.setEventDateTime(DatatypeFactory.newInstance().newXMLGregorianCalendar(eventDateTime));
		entry.setUserIdentifier("user");
		entry.setHealthcareProfessionalOrganization(new Organization("12345", Organization.OrganizationTypeEnum.SOR));
		entry.setHealthcareProfessionalOrganizationName("Hospital");
		entry.setSourceSystemIdentifier("system");
		entry.setActivity(activity);
		return entry;
	}

	/**
	 * The element's text is what the audit line records as invokerId.
	 */
	static Security security(String invokerId) throws Exception {
		Element element = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElementNS("urn:example", "Invoker");
		element.setTextContent(invokerId);
		Security security = new Security();
		security.getAny().add(element);
		return security;
	}

	private int minlogLines() {
		// An empty string splits into one empty element, so the empty case is checked first.
		return minlog.toString().isEmpty() ? 0 : minlog.toString().split("\n").length;
	}

	@Test
	public void logDataAddWritesLineAuditsAndReturnsHeader() throws Exception {
		Header header = new Header();
		header.setFlowID("flow-1");
		Holder<Header> holder = new Holder<Header>(header);

		port.logDataAdd(entry("2012-01-01T10:00:00.000Z", "Look-up"), holder, security("invoker-1"));

		// The capture must be exactly one line, with an empty UserIdOnBehalfOf and SessionId.
		assertTrue(minlog.toString(), minlog.toString().matches("Ver=\"2\" UUID=\"[0-9a-f-]{36}\" CitizenId=\"1234567890\" "
				+ "EventDT=\"2012-01-01T10:00:00.000Z\" UserId=\"user\" UserIdOnBehalfOf=\"\" UserOrg=\"SOR:12345\" "
				+ "UserOrgName=\"Hospital\" SourceSystemId=\"system\" Activity=\"Look-up\" SessionId=\"\"\n"));
		assertTrue(audit.toString(), audit.toString().contains("invokerId=invoker-1"));
		// The reply header comes back through the holder, keeping the caller's FlowID and adding
		// the flow status.
		assertEquals("flow_finalized_successfully", holder.value.getFlowStatus());
		assertEquals("flow-1", holder.value.getFlowID());
	}

	@Test
	public void invalidEntryGivesFaultCodeAndWritesNothing() throws Exception {
		// Each row is event time, activity, expected fault code: a missing activity, a +01:00
		// offset and a time without milliseconds.
		String[][] cases = { { "2012-01-01T10:00:00.000Z", null, "missing_parameter.Activity" },
				{ "2012-01-01T10:00:00.000+01:00", "Look-up", "invalid_date_timezone" },
				{ "2012-01-01T10:00:00Z", "Look-up", "invalid_parameter_length.EventDateTime" } };
		for (String[] c : cases) {
			try {
				port.logDataAdd(entry(c[0], c[1]), new Holder<Header>(new Header()), security("invoker-1"));
				fail("accepted " + c[0] + " " + c[1]);
			} catch (DGWSFault e) {
				assertEquals(c[2], e.getFaultCode());
			}
		}
		// No invalid case writes anything, so validation happens before the line is written.
		assertEquals(0, minlogLines());
	}

	@Test
	public void bulkWritesUpToFirstInvalidEntry() throws Exception {
		LogDataAddBulkResponse response = port.logDataAddBulk(new LogDataEntry[] { entry("2012-01-01T10:00:00.000Z", "One"),
				entry("2012-01-01T10:00:00.000Z", null), entry("2012-01-01T10:00:00.000Z", "Three") },
				new Holder<Header>(new Header()), security("invoker-1"));
		assertFalse(response.isSuccess());
		// Index 1 fails: index 0 is already written and stays, and index 2 is never reached, so
		// numberAdded is 1.
		assertEquals(1, response.getFailedAt());
		assertEquals(1, response.getNumberAdded());
		assertEquals("missing_parameter.Activity", response.getFaultCode());
		// Only One is written; Three, after the failure, is not.
		assertEquals(1, minlogLines());

		response = port.logDataAddBulk(new LogDataEntry[] { entry("2012-01-01T10:00:00.000Z", "One"),
				entry("2012-01-01T10:00:00.000Z", "Two") }, new Holder<Header>(new Header()), security("invoker-1"));
		assertTrue(response.isSuccess());
		assertEquals(-1, response.getFailedAt());
		assertEquals(2, response.getNumberAdded());
		// The capture runs across the test: 1 line from the first call plus 2 from this one makes
		// 3.
		assertEquals(3, minlogLines());
	}

	@Test
	public void bulkOverMaxSizeGivesFaultAndWritesNothing() throws Exception {
		// One valid entry is sent four times, which is over the test limit of 3.
		LogDataEntry valid = entry("2012-01-01T10:00:00.000Z", "Look-up");
		try {
			port.logDataAddBulk(new LogDataEntry[] { valid, valid, valid, valid }, new Holder<Header>(new Header()), security("invoker-1"));
			fail("accepted more entries than the bulk limit");
		} catch (DGWSFault e) {
			assertEquals("max_number_entries_exceeded", e.getFaultCode());
		}
		// The size check comes before any entry is written.
		assertEquals(0, minlogLines());
	}
}
