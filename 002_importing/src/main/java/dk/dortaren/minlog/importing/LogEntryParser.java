/*
 * Parses a log line whose tail is a fixed sequence of Key="value" fields into a validated
 * MinLogEntry, and maps such an entry to an import LogEntry. parseLine matches the whole line,
 * splits each captured field into key and value, and rejects values with unescaped quotes. It then
 * builds the entry from the named keys and validates it. map re-formats the entry with
 * MinLogEntryFormatter, takes the UUID field of that output as the registration code, and stamps
 * the result with the current UTC time.
 */
package dk.dortaren.minlog.importing;

import dk.dortaren.minlog.common.InvalidMinLogEntryException;
import dk.dortaren.minlog.common.MinLogEntry;
import dk.dortaren.minlog.common.MinLogEntryFormatter;
import dk.dortaren.minlog.common.MinLogEntryFormattingException;
import dk.dortaren.minlog.common.MinLogIdGenerationException;
import dk.dortaren.minlog.importing.domain.LogEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * Parser og transformer for log-linjer genereret efter den ny log-solution
 * (MiniLog)
 * 
 */
public class LogEntryParser {

	/**
	 * Group 1 of formattedLogEntryPattern is the Ver field, so the UUID field is capture group 2.
	 */
	private static int UUID_GROUP = 2;

	private static final Pattern formattedLogEntryPattern = Pattern
			.compile("(Ver=\"\\d\") (UUID=\".*\") (CitizenId=\".*\") (EventDT=\".*\") (UserId=\".*\") (UserIdOnBehalfOf=\".*\") (UserOrg=\".*\") (UserOrgName=\".*\") (SourceSystemId=\".*\") (Activity=\".*\") (SessionId=\".*\")");

	/**
	 * Allows any text before a space followed by the eleven quoted fields, which must appear in
	 * exactly this order.
	 */
	private static final Pattern logEntryPattern = Pattern.compile(".* " + formattedLogEntryPattern.pattern());

	/**
	 * Anchored at both ends: the key may not contain quotes, '=' or line breaks, and the value
	 * runs up to the final quote, so UserId="abc" gives key UserId and value abc.
	 */
	public static final Pattern keyValuePattern = Pattern
			.compile("^([^\"=\n\r]+)=\"([^\n\r]*)\"$");

	public MinLogEntry parseLine(String line) throws LogEntryFormatException {
		Map<String, String> propertyMap = parseLineToPropertyMap(line);
		// Ver and UUID from the input line are parsed into the map but not read here; the
		// registration code comes from re-formatting the entry in map.
		MinLogEntry minLogEntry = createLogEntry(propertyMap);
		try {
			minLogEntry.validate();
		} catch (InvalidMinLogEntryException e) {
			throw new LogEntryFormatException(e);
		} catch (MinLogEntryFormattingException e) {
			throw new LogEntryFormatException(e);
		}
		return minLogEntry;
	}

	public LogEntry map(final MinLogEntry minLogEntry) throws LogEntryFormatException {
		try {
			// Computed once, outside the anonymous initializer, so lastUpdated holds the moment
			// mapping started.
			final DateTime now = new DateTime(DateTimeZone.UTC);
			final String regKode = mapToRegKode(minLogEntry);
			return new LogEntry() {
				{
					setRegKode(regKode);
					setCprNrBorger(minLogEntry.getPersonCivilRegistrationIdentifier());
					// EventDT must be a string that Joda's DateTime.parse accepts; otherwise
					// Joda's unchecked exception propagates without being wrapped.
					setTidspunkt(DateTime.parse(minLogEntry.getEventDateTime()));
					setBruger(minLogEntry.getUserIdentifier());
					setAnsvarlig(minLogEntry.getUserIdentifierOnBehalfOf());
					setOrgUsingID(minLogEntry.getHealthcareProfessionalOrganization());
					setOrgUsingName(minLogEntry.getHealthcareProfessionalOrganizationName());
					setSystemName(minLogEntry.getSourceSystemIdentifier());
					setHandling(minLogEntry.getActivity());
					setSessionId(minLogEntry.getSessionId());
					setLastUpdated(now);
				}
			};
		} catch (MinLogEntryFormattingException e) {
			throw new LogEntryFormatException(e);
		} catch (MinLogIdGenerationException e) {
			throw new LogEntryFormatException(e);
		}
	}

	private String mapToRegKode(MinLogEntry minLogEntry) throws MinLogEntryFormattingException,
			MinLogIdGenerationException, LogEntryFormatException {

		String formattedLine = new MinLogEntryFormatter().format(minLogEntry);
		Matcher matcher = formattedLogEntryPattern.matcher(formattedLine);
		
		if (!matcher.find() || matcher.groupCount() < UUID_GROUP) {
			throw new LogEntryFormatException("Cannot find uuid in formatted logentry");
		}
		
		String key = matcher.group(UUID_GROUP);
		Map<String, String> keyValue = getKeyValue(key);
		
		// getKeyValue returns a one-entry map, so its first value is the UUID value itself.
		return keyValue.values().iterator().next();
	}

	private Map<String, String> parseLineToPropertyMap(String line) throws LogEntryFormatException {
		Map<String, String> propertyMap = new HashMap<String, String>();
		Matcher matcher = logEntryPattern.matcher(line);
		if (!matcher.find() || matcher.groupCount() <= 0) {
			throw new LogEntryFormatException("Ill-formatted LogEntry line");
		}
		// Groups are 1-based and each holds one whole Key="value" field, so all eleven fields land
		// in the map.
		for (int i = 1; i <= matcher.groupCount(); i++) {
			propertyMap.putAll(getKeyValue(matcher.group(i)));
		}
		return propertyMap;
	}

	private Map<String, String> getKeyValue(String propertyString) throws LogEntryFormatException {
		Matcher matcher = keyValuePattern.matcher(propertyString);
		if (!matcher.find() || matcher.groupCount() != 2) {
			throw new LogEntryFormatException(String.format("Ill-formatted LogEntry line %s", propertyString));
		}
		Map<String, String> keyValue = new HashMap<String, String>(1);
		checkEscapedQuotes(matcher.group(2));
		keyValue.put(matcher.group(1), matcher.group(2));

		return keyValue;
	}

	private void checkEscapedQuotes(String value) throws LogEntryFormatException {
		for (int index = 0; index < value.length(); index++) {
			char current = value.charAt(index);
			// A quote is allowed only directly after a backslash: a\"b passes, a"b fails, and a
			// quote at index 0 always fails.
			if (current == '"' && (index == 0 || value.charAt(index - 1) != '\\')) {
				throw new LogEntryFormatException("Value contains unescaped quotes: " + value);
			}
		}
	}

	private MinLogEntry createLogEntry(Map<String, String> p) {
		return new MinLogEntry(p.get("CitizenId"), p.get("EventDT"),
				p.get("UserId"), p.get("UserIdOnBehalfOf"),
				p.get("UserOrg"),
				p.get("UserOrgName"), p.get("SourceSystemId"),
				p.get("Activity"), p.get("SessionId"));
	}

}
