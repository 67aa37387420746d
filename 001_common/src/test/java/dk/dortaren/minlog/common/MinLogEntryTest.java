/*
 * Tests MinLogEntry.validate by the fault code each kind of bad entry yields. The cases are a
 * missing field, an event time not in UTC with milliseconds, an impossible date and an
 * organisation id of unknown type or form. Every entry shares the same CPR, user, system and
 * session and differs only in the four arguments of the entry helper.
 */
package dk.dortaren.minlog.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MinLogEntryTest {

	/**
	 * Package-private; on-behalf-of is always null here.
	 */
	static MinLogEntry entry(String eventDateTime, String organisation, String organisationName, String activity) {
		return new MinLogEntry("1234567890", eventDateTime, "user", null, organisation, organisationName, "system", activity, "session");
	}

	/**
	 * validate can throw either of two exception types, and both carry a fault code, so the helper
	 * returns whichever arrives; fail throws, so the return null only satisfies the compiler.
	 */
	private static String faultCodeOf(MinLogEntry entry) {
		try {
			entry.validate();
			fail("validate accepted an invalid entry");
			return null;
		} catch (InvalidMinLogEntryException e) {
			return e.getFaultCode();
		} catch (MinLogEntryFormattingException e) {
			return e.getFaultCode();
		}
	}

	@Test
	public void validEntryPasses() throws Exception {
		entry("2012-01-01T10:00:00.000Z", "SOR:12345", "Hospital", "Look-up").validate();
		// Organisation and organisation name may both be absent together.
		entry("2012-01-01T10:00:00.000Z", null, null, "Look-up").validate();
	}

	@Test
	public void missingFieldsGiveMissingParameterCodes() {
		assertEquals("missing_parameter.Activity", faultCodeOf(entry("2012-01-01T10:00:00.000Z", null, null, null)));
		// An empty event time counts as missing, not as a length fault.
		assertEquals("missing_parameter.EventDateTime", faultCodeOf(entry("", null, null, "Look-up")));
		// Once an organisation is given, an empty name is reported as missing.
		assertEquals("missing_parameter.HealthcareProfessionalOrganizationName",
				faultCodeOf(entry("2012-01-01T10:00:00.000Z", "SOR:12345", "", "Look-up")));
	}

	@Test
	public void eventTimeMustBeZuluWithMilliseconds() {
		// This value is 29 characters long, yet the zone fault is reported and not the length
		// fault.
		assertEquals(InvalidDateTimeZoneException.FAULTCODE, faultCodeOf(entry("2012-01-01T10:00:00.000+01:00", null, null, "Look-up")));
		// Without milliseconds the time is 20 characters, so the length fault is given.
		assertEquals("invalid_parameter_length.EventDateTime", faultCodeOf(entry("2012-01-01T10:00:00Z", null, null, "Look-up")));
		// The length is right but month 13 is not a date, so the generic invalid code is given.
		assertEquals("invalid_parameter.EventDateTime", faultCodeOf(entry("2012-13-01T10:00:00.000Z", null, null, "Look-up")));
	}

	@Test
	public void organisationMustBeKnownTypeAndId() {
		// An extra colon, an unknown type prefix and a blank id all map to this same length code.
		String code = "invalid_parameter_length.HealthcareProfessionalOrganization";
		assertEquals(code, faultCodeOf(entry("2012-01-01T10:00:00.000Z", "SOR:1:2", "Hospital", "Look-up")));
		assertEquals(code, faultCodeOf(entry("2012-01-01T10:00:00.000Z", "XYZ:12345", "Hospital", "Look-up")));
		assertEquals(code, faultCodeOf(entry("2012-01-01T10:00:00.000Z", "SOR: ", "Hospital", "Look-up")));
	}
}
