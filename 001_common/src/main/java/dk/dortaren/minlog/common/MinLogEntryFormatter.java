/*
 * Renders a validated log entry as one line of key="value" pairs, escaping each value and
 * enforcing per-field length limits. The UUID in the line is derived from the content. The entry
 * is first formatted with an empty UUID, that text is hashed with SHA-1, and the hash feeds a
 * name-based UUID, so identical entries always get the same id. The entry is then formatted again
 * with that id inserted.
 */
package dk.dortaren.minlog.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.util.UUID;

import dk.dortaren.minlog.common.MinLogEntryFormattingException.ParameterName;

public class MinLogEntryFormatter {

	/**
	 * Placeholders {0} to {9} map by position to formatInternal's arguments. Argument values are
	 * inserted literally, so the apostrophes produced by escaping are not interpreted by
	 * MessageFormat.
	 */
	private static final String entryTemplate = "Ver=\"2\" UUID=\"{0}\" CitizenId=\"{1}\" EventDT=\"{2}\" UserId=\"{3}\" UserIdOnBehalfOf=\"{4}\" UserOrg=\"{5}\" UserOrgName=\"{6}\" SourceSystemId=\"{7}\" Activity=\"{8}\" SessionId=\"{9}\"";

	private static final int CPR_LEN_MAX = 10;
	private static final int USER_ID_LEN_MAX = 20;
	private static final int RESPONSIBLE_USER_LEN_MAX = 20;
	private static final int USING_ORG_LEN_MAX = 25;
	public static final int USING_ORG_NAME_LEN_MAX = 256;
	private static final int SYSTEMNAME_MAX_LEN = 25;
	private static final int ACTIVITY_MAX_LEN = 75;
	private static final int SESSIONID_MAX_LEN = 46;

	public String format(MinLogEntry minLogEntry) throws MinLogEntryFormattingException, MinLogIdGenerationException {
		// Each field is escaped and length-checked twice, once per formatInternal call. Any length
		// failure therefore surfaces during the digest pass.
		return formatInternal(minLogEntry, getUUIDBasedOnDigestOfMinLogEntryData(minLogEntry).toString());
	}

	private UUID getUUIDBasedOnDigestOfMinLogEntryData(MinLogEntry minLogEntry) throws MinLogEntryFormattingException, MinLogIdGenerationException {
		String digestBase = formatInternal(minLogEntry, "");
		try {
			return UUID.nameUUIDFromBytes(getAsSha1Digest(digestBase));
		} catch (NoSuchAlgorithmException e) {
			throw new MinLogIdGenerationException(e);
		} catch (UnsupportedEncodingException e) {
			throw new MinLogIdGenerationException(e);
		}
	}

	private String formatInternal(MinLogEntry minLogEntry, String logentryId) throws MinLogEntryFormattingException {
		return MessageFormat.format(entryTemplate,
				logentryId,
				format(minLogEntry.getPersonCivilRegistrationIdentifier(), ParameterName.PersonCivilRegistrationIdentifier, CPR_LEN_MAX),
				format(minLogEntry.getEventDateTime()),
				format(minLogEntry.getUserIdentifier(), ParameterName.UserIdentifier, USER_ID_LEN_MAX),
				format(minLogEntry.getUserIdentifierOnBehalfOf(), ParameterName.OnBehalfOfIdentifier, RESPONSIBLE_USER_LEN_MAX),
				format(minLogEntry.getHealthcareProfessionalOrganization(), ParameterName.HealthcareProfessionalOrganization, USING_ORG_LEN_MAX),
				format(minLogEntry.getHealthcareProfessionalOrganizationName(), ParameterName.HealthcareProfessionalOrganizationName, USING_ORG_NAME_LEN_MAX),
				format(minLogEntry.getSourceSystemIdentifier(), ParameterName.SourceSystemIdentifier, SYSTEMNAME_MAX_LEN),
				format(minLogEntry.getActivity(), ParameterName.Activity, ACTIVITY_MAX_LEN),
				format(minLogEntry.getSessionId(), ParameterName.SessionIdentifier, SESSIONID_MAX_LEN));
	}
	
	/**
	 * Used only for the event time, which gets the same escaping but no length limit. Null becomes
	 * an empty value.
	 */
	private String format(String input) {
		if (input == null) {
			return "";
		}
		
		// Backslashes are doubled first so that the backslashes added by the later steps are not
		// doubled again. A double quote becomes backslash-apostrophe so it cannot close the quoted
		// field, and a newline becomes the two characters backslash-n.
		String output = input.replaceAll("\\\\", "\\\\\\\\");
		output = output.replaceAll("\"", "\\\\'");
		output = output.replaceAll("\n", "\\\\n");
		return output;
	}


	private String format(String input, ParameterName parameter, int max) throws MinLogEntryFormattingException {
		if (input == null) {
			return "";
		}
		
		String output = input.replaceAll("\\\\", "\\\\\\\\");
		output = output.replaceAll("\"", "\\\\'");
		output = output.replaceAll("\n", "\\\\n");
		
		// The limit applies to the escaped text. A 10-character CPR containing one backslash
		// becomes 11 characters and is rejected.
		if (output.length() > max) {
			throw new MinLogEntryFormattingException("Minlog Registration Parameter is too long: " + parameter, parameter);
		}
		return output;
	}

	private static byte[] getAsSha1Digest(String input) throws NoSuchAlgorithmException, UnsupportedEncodingException {
		MessageDigest messageDigest = MessageDigest.getInstance("SHA-1");
		messageDigest.reset();
		// Encoding as UTF-8 makes the digest, and so the UUID, independent of the platform's
		// default charset.
		messageDigest.update(input.getBytes("UTF-8"));
		return messageDigest.digest();
	}	
}
