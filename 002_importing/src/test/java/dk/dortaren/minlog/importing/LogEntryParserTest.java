/*
 * Tests LogEntryParser on lines built by the shared formatter behind a log4j-style time prefix. A
 * valid line must survive parseLine then map with every field intact. parseLine must reject a
 * stray quote, a missing attribute, an event time without milliseconds and a line that is not an
 * entry, such as the log marker's.
 */
package dk.dortaren.minlog.importing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dk.dortaren.minlog.common.MinLogEntry;
import dk.dortaren.minlog.common.MinLogEntryFormatter;
import dk.dortaren.minlog.importing.domain.LogEntry;

import org.joda.time.DateTime;
import org.junit.Test;

public class LogEntryParserTest {

	/** A line as the service writes it: log4j's prefix, then the formatted entry. */
	static String line(String eventDateTime, String activity, String organisationName) throws Exception {
		// The fixed prefix matches log4j's date layout, which the parser has to skip.
		return "2026-12-17 10:00:00,000 " + new MinLogEntryFormatter().format(new MinLogEntry("1234567890", eventDateTime, "user",
				"behalf", "SOR:12345", organisationName, "system", activity, "session"));
	}

	@Test
	public void parsesAndMapsLine() throws Exception {
		String line = line("2012-01-01T10:00:00.123Z", "Look-up", "Hospital");
		LogEntryParser parser = new LogEntryParser();

		LogEntry entry = parser.map(parser.parseLine(line));

		// regKode must be exactly the UUID written in the line.
		assertTrue(line.contains(" UUID=\"" + entry.getRegKode() + "\" "));
		// 10:00:00.123 UTC; isEqual compares instants, whatever zone the parser gives.
		assertTrue(entry.getTidspunkt().isEqual(new DateTime(2012, 1, 1, 10, 0, 0, 123, org.joda.time.DateTimeZone.UTC)));
		assertEquals("1234567890", entry.getCprNrBorger());
		assertEquals("user", entry.getBruger());
		assertEquals("behalf", entry.getAnsvarlig());
		assertEquals("SOR:12345", entry.getOrgUsingID());
		assertEquals("Hospital", entry.getOrgUsingName());
		assertEquals("system", entry.getSystemName());
		assertEquals("Look-up", entry.getHandling());
		assertEquals("session", entry.getSessionId());
	}

	@Test
	public void rejectsMalformedAndInvalidLines() throws Exception {
		String valid = line("2012-01-01T10:00:00.123Z", "Look-up", "Hospital");
		// An unescaped quote inside Activity breaks the quoted value.
		String[] lines = { valid.replace("Activity=\"Look-up\"", "Activity=\"Look\"up\""),
				valid.replaceAll(" SessionId=\".*\"", ""),
				line("2012-01-01T10:00:00Z", "Look-up", "Hospital"),
				"2026-12-17 10:00:00,000 PING" };
		for (String line : lines) {
			try {
				new LogEntryParser().parseLine(line);
				fail("accepted " + line);
			} catch (LogEntryFormatException expected) {
			}
		}
	}
}
