/*
 * Tests the formatter that turns a MinLogEntry into one line of quoted key=value pairs. It checks
 * the fixed field order and how backslash, double quote and newline are escaped. It also checks
 * that the UUID repeats for an equal entry but changes when the content changes, and that length
 * limits are counted on the escaped text.
 */
package dk.dortaren.minlog.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MinLogEntryFormatterTest {

	/**
	 * Only the CPR and activity vary. On-behalf-of and session are null, and the expected line
	 * shows them as empty quotes.
	 */
	private static MinLogEntry entry(String cpr, String activity) {
		return new MinLogEntry(cpr, "2012-01-01T10:00:00.000Z", "user", null, "SOR:12345", "Hospital", "system", activity, null);
	}

	@Test
	public void formatsEscapedLineWithStableUuid() throws Exception {
		String line = new MinLogEntryFormatter().format(entry("1234567890", "a\\b\"c\nd"));
		// Escaping is layered here: Java string, then regex. The activity a\b"c<newline>d must
		// come out as a\\b\'c\nd, so a backslash is doubled, a double quote becomes
		// backslash-apostrophe and a newline becomes backslash-n.
		assertTrue(line, line.matches("Ver=\"2\" UUID=\"[0-9a-f-]{36}\" CitizenId=\"1234567890\" EventDT=\"2012-01-01T10:00:00.000Z\" "
				+ "UserId=\"user\" UserIdOnBehalfOf=\"\" UserOrg=\"SOR:12345\" UserOrgName=\"Hospital\" SourceSystemId=\"system\" "
				+ "Activity=\"a\\\\\\\\b\\\\'c\\\\nd\" SessionId=\"\""));

		// A second formatter given the same content yields the identical line, UUID included, so
		// the UUID comes from the content and not from chance.
		assertEquals(line, new MinLogEntryFormatter().format(entry("1234567890", "a\\b\"c\nd")));
		// The prefix Ver="2" UUID=" is 14 characters, so the first 50 characters are that prefix
		// plus the whole 36-character UUID; another activity must give another UUID.
		assertNotEquals(line.substring(0, 50), new MinLogEntryFormatter().format(entry("1234567890", "other")).substring(0, 50));
	}

	@Test
	public void lengthIsCountedAfterEscaping() throws Exception {
		// "12345678\"" is 9 characters and becomes 10 once the quote is escaped, so it passes; the
		// next value is 10 raw and 11 escaped, so it fails.
		new MinLogEntryFormatter().format(entry("12345678\"", "x"));
		try {
			new MinLogEntryFormatter().format(entry("123456789\"", "x"));
			fail("a CPR of 10 characters, 11 escaped, was accepted");
		} catch (MinLogEntryFormattingException e) {
			assertEquals("invalid_parameter_length.PersonCivilRegistrationIdentifier", e.getFaultCode());
		}
	}
}
