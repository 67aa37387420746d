package dk.dortaren.minlog.importing.dao;

import dk.dortaren.minlog.domain.OrganisationName;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * Reads and stores organisation names, which are looked up by their numeric digest.
 */
public interface OrganisationNameDao {

    /**
     * Fetches all entries with the given digests. Note that all digests may not have a corresponding name in the
     * database.
     * 
     * @return A Map with name (String) as key and the organisation names as values.
     */
    public Map<String, OrganisationName> findOrganisationNames(Set<Long> digests);

    /**
     * Stores all given names.
     */
    public void save(Collection<OrganisationName> names);

}
