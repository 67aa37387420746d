/*
 * Renders one MinLogEntry as a single line of space-separated Name="value" pairs in a fixed order.
 * Each value is escaped first, so embedded quotes or newlines cannot end a field or the line
 * early.
 */
package dk.dortaren.minlog.service.impl;

import java.text.MessageFormat;

public class MinLogEntryFormatter {

	/**
	 * MessageFormat inserts the String arguments verbatim, so braces inside a value are not
	 * expanded as placeholders.
	 */
	private static final String entryTemplate = "PersonCivilRegistrationIdentifier=\"{0}\" EventDateTime=\"{1}\" UserIdentifier=\"{2}\" UserIdentifierOnBehalfOf=\"{3}\" " 
					+ "HealthcareProfessionalOrganization=\"{4}\" SourceSystemIdentifier=\"{5}\" Activity=\"{6}\" SessionId=\"{7}\"";
	
	private MinLogEntry minLogEntry;
	
	public MinLogEntryFormatter(MinLogEntry minLogEntry) {
		this.minLogEntry = minLogEntry;
	}
	
	public String format() {
		return MessageFormat.format(entryTemplate, 
				format(minLogEntry.getPersonCivilRegistrationIdentifier()),
				format(minLogEntry.getEventDateTime()),
				format(minLogEntry.getUserIdentifier()),
				format(minLogEntry.getUserIdentifierOnBehalfOf()),
				format(minLogEntry.getHealthcareProfessionalOrganization()),
				format(minLogEntry.getSourceSystemIdentifier()),
				format(minLogEntry.getActivity()),
				format(minLogEntry.getSessionId())
				);		
	}
	
	// Escapes backslashes, double quotes and newlines so the value fits inside a quoted field
	private String format(String input) {
		// Null and empty input both come out as Field="".
		if (input == null)
			return "";
		// Backslashes must be doubled first; otherwise the backslashes added for quotes and
		// newlines would be doubled too. For example, a"b becomes a\"b, and a\b becomes a\\b.
		String output = input.replaceAll("\\\\", "\\\\\\\\");
		output = output.replaceAll("\"", "\\\\\"" );
		output = output.replaceAll("\n", "\\\\n" );
		return output;
	}
}
