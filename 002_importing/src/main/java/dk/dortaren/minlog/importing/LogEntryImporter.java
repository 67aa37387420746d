/*
 * Converts parsed import log entries into persistent domain log entries and hands them to the
 * log-entry DAO in one batch. Before converting, it collects the distinct organisation names and
 * computes a digest for each. It then loads already-stored names by those digests, creates the
 * missing ones and saves them all, so every entry carrying the same name refers to one shared
 * persisted object. Digest failures reach callers as LogEntryImportException.
 */
package dk.dortaren.minlog.importing;

import dk.dortaren.minlog.domain.OrganisationName;
import dk.dortaren.minlog.importing.dao.LogEntryDao;
import dk.dortaren.minlog.importing.dao.OrganisationNameDao;
import dk.dortaren.minlog.importing.domain.LogEntry;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.springframework.stereotype.Repository;

@Repository
public class LogEntryImporter {

	@Inject
	private LogEntryDao logEntryDao;

	@Inject
	private OrganisationNameDao organisationNameDao;

	/**
	 * Organisation names are saved inside transform, before the DAO saves the entries; the
	 * overwrite flag is passed to the DAO unchanged.
	 */
	public void save(List<LogEntry> logEntries, boolean overwrite) throws LogEntryImportException {
		try {
			logEntryDao.save(transform(logEntries), overwrite);
		} catch (DigestGenerationException ex) {
			throw new LogEntryImportException(ex);
		}
	}

	private List<dk.dortaren.minlog.domain.LogEntry> transform(List<LogEntry> logEntries)
			throws DigestGenerationException {
		List<dk.dortaren.minlog.domain.LogEntry> result = new ArrayList<dk.dortaren.minlog.domain.LogEntry>(
				logEntries.size());
		// Built once for the whole batch, so each entry looks up its name in memory instead of
		// querying per entry.
		Map<String, OrganisationName> organisationNames = getOrganisationNames(logEntries);

		for (LogEntry logEntry : logEntries) {
			result.add(transform(logEntry, organisationNames));
		}
		return result;
	}

	/**
	 * Transform a set of log-entry organisation names to a map of orginisation
	 * names and make sure that each unique name only has a single persisted
	 * object instance representing it
	 */
	private Map<String, OrganisationName> getOrganisationNames(List<LogEntry> logEntries)
			throws DigestGenerationException {

		Map<String, Long> digestMap = makeOrganisationNameDigestMap(logEntries);
		// The result is read by name below; a name with no entry in it gets a fresh
		// OrganisationName carrying its computed digest.
		Map<String, OrganisationName> foundNames = organisationNameDao.findOrganisationNames(new HashSet<Long>(
				digestMap.values()));

		// Create/reuse organisation names and map them with their (unique) name
		Map<String, OrganisationName> organisationNames = new HashMap<String, OrganisationName>();
		for (String name : digestMap.keySet()) {
			OrganisationName foundName = foundNames.get(name);

			if (foundName != null) {
				organisationNames.put(name, foundName);
			} else {
				OrganisationName newName = new OrganisationName();
				newName.setName(name);
				newName.setDigest(digestMap.get(name));
				organisationNames.put(name, newName);
			}
		}

		// Both reused and newly created names are saved here, so new ones are persisted before any
		// log entry references them.
		organisationNameDao.save(organisationNames.values());

		return organisationNames;
	}

	/**
	 * Transform a list of log entries to a map of the contained organisation
	 * names and their digest values
	 */
	private Map<String, Long> makeOrganisationNameDigestMap(List<LogEntry> logEntries)
			throws DigestGenerationException {
		// Keyed by the raw name, so a name repeated across entries collapses to one key; null
		// names are skipped, but blank ones are still included.
		Map<String, Long> digestMap = new HashMap<String, Long>();
		for (LogEntry logEntry : logEntries) {
			if (logEntry.getOrgUsingName() != null) {
				try {
					digestMap.put(logEntry.getOrgUsingName(),
							OrganisationName.generateDigest(logEntry.getOrgUsingName()));
				} catch (NoSuchAlgorithmException e) {
					throw new DigestGenerationException(e);
				} catch (UnsupportedEncodingException e) {
					throw new DigestGenerationException(e);
				}
			}
		}
		return digestMap;
	}

	private dk.dortaren.minlog.domain.LogEntry transform(LogEntry input, Map<String, OrganisationName> organisationNames) {
		dk.dortaren.minlog.domain.LogEntry result = new dk.dortaren.minlog.domain.LogEntry();
		result.setRegKode(input.getRegKode());
		result.setCprNrBorger(input.getCprNrBorger());
		result.setTidspunkt(input.getTidspunkt());
		result.setBruger(input.getBruger());
		result.setAnsvarlig(input.getAnsvarlig());
		result.setOrgUsingID(input.getOrgUsingID());
		// A null or blank name leaves orgUsingName unset; otherwise the shared instance from the
		// map is used, so two entries naming the same organisation point at the same object.
		if (input.getOrgUsingName() != null && !input.getOrgUsingName().trim().isEmpty()) {
			result.setOrgUsingName(organisationNames.get(input.getOrgUsingName()));
		}
		result.setSystemName(input.getSystemName());
		result.setHandling(input.getHandling());
		result.setSessionId(input.getSessionId());
		result.setLastUpdated(input.getLastUpdated());
		return result;
	}
}
