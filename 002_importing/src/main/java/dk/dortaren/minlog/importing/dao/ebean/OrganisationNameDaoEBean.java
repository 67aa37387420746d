/*
 * Looks up and stores organisation names through Ebean inside Spring transactions. A lookup
 * fetches all rows whose digest is in the given set with one IN query and indexes the results by
 * name rather than by digest. Saving hands the whole collection to a single Ebean save call.
 */
package dk.dortaren.minlog.importing.dao.ebean;

import com.avaje.ebean.EbeanServer;

import dk.dortaren.minlog.SupportDao;
import dk.dortaren.minlog.domain.OrganisationName;
import dk.dortaren.minlog.importing.dao.OrganisationNameDao;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class OrganisationNameDaoEBean extends SupportDao<OrganisationName> implements OrganisationNameDao {
    @Inject
    EbeanServer ebeanServer;

    protected OrganisationNameDaoEBean() {
        super(OrganisationName.class);
    }

    protected EbeanServer getEbeanServer() {
        return ebeanServer;
    }

    /*
     * @see dk.dortaren.minlog.importing.dao.OrganisationNameDao#findOrganisationNames(java.util.Set)
     */
    @Transactional
    @Override
    public Map<String, OrganisationName> findOrganisationNames(Set<Long> digests) {
        List<OrganisationName> result = query().where()
                .in("digest", digests).findList();

        Map<String, OrganisationName> map = new HashMap<String, OrganisationName>();
        for (OrganisationName organisationName : result) {
            // Keyed by name, so when two rows share a name only the one read last stays in the
            // map; digests with no row have no entry.
            map.put(organisationName.getName(), organisationName);
        }

        return map;
    }

    /*
     * @see dk.dortaren.minlog.importing.dao.OrganisationNameDao#save(java.util.Collection)
     */
    @Transactional
    @Override
    public void save(Collection<OrganisationName> names) {
        ebeanServer.save(names);
    }
}
