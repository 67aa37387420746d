package dk.dortaren.minlog.service;

import dk.dortaren.minlog.common.MinLogEntry;

/**
 * Helper class to enable the mapping of the MinLogRegistration LogDataEntry wsdl
 * data type into an object that optionally can be serialized into the MinLog file.
 * This type is the MinLogEntry.
 *
 */
public class LogDataEntryMapper {

	/**
	 * Maps a LogDataEntry to a MinLogEntry.
	 *
	 * @param logData the LogDataEntry to convert.
	 * @return a MinLogEntry created from a LogDataEntry
	 */
	public static MinLogEntry map( LogDataEntry logData )
	{
		// Only the event time is converted here, and a missing one is passed on as null. This
		// mapper checks no other fields, so a null entry or missing values reach MinLogEntry as
		// they are.
		return new MinLogEntry(
			logData.getPersonCivilRegistrationIdentifier(),
			logData.getEventDateTime() != null ? logData.getEventDateTime().toString() : null,
			logData.getUserIdentifier(),
			logData.getUserIdentifierOnBehalfOf(),
			formatOrganization( logData.getHealthcareProfessionalOrganization() ),
			logData.getHealthcareProfessionalOrganizationName(),
			logData.getSourceSystemIdentifier(),
			logData.getActivity(),
			logData.getSessionId()
		);
	}

	/**
	 * Formats health care organization to strings of the format:<br/>
	 * <br/>
	 * SHAK:[shakcode]<br/>
	 * SOR:[sorcode]<br/>
	 * YDERNUMMER:[yydernummer]<br/>
     * PNUMBER:[pnumber]<br/>
     * CVRNUMBER:[cvrnumber]<br/>
     * COMMUNALNUMBER:[communalnumber]<br/>
	 * <br/>
	 *
	 * @param org the organization to format, may be null
	 * @return the formatted organization, or null if org is null
	 */
	private static String formatOrganization( Organization org )
	{
		if( org == null ) return null;

		// Switching on a null organization type throws NullPointerException, so an organization
		// must always carry a type.
		switch( org.getOrganizationType() )
		{
			case SHAK: return "SHAK:" + org.getOrganizationID();
			case SOR: return "SOR:" + org.getOrganizationID();
			case YDERNUMMER: return "YDERNUMMER:" + org.getOrganizationID();
            case PNUMBER: return "PNUMBER:" + org.getOrganizationID();
            case CVRNUMBER: return "CVRNUMBER:" + org.getOrganizationID();
            case COMMUNALNUMBER: return "COMMUNALNUMBER:" + org.getOrganizationID();
		}

		// Reached for any enum constant without a case above. Adding a constant without a case
		// makes map throw here.
		throw new IllegalArgumentException( "Unknown organization type: " + org.getOrganizationType() );		
	}
}
