/*
 * Persists imported log entries through Ebean in fixed-size buckets inside one transaction, and
 * recovers from MySQL integrity constraint violations instead of failing the whole import. save
 * first records the highest existing id, then passes each bucket to saveInternal. On a violation,
 * handleDuplicates drops entries already inserted since that id, resolves regKode clashes with
 * stored rows, and retries with one less retry count. The regKode lookups split their value lists
 * into queries of at most maxQueryParameterSize values. After saving, the time of the final entry
 * can be written through the status DAO as the new import position.
 */
package dk.dortaren.minlog.importing.dao.ebean;

import com.avaje.ebean.EbeanServer;
import com.avaje.ebean.SqlRow;
import com.avaje.ebean.SqlUpdate;
import com.mysql.jdbc.exceptions.jdbc4.MySQLIntegrityConstraintViolationException;

import dk.dortaren.minlog.SupportDao;
import dk.dortaren.minlog.domain.LogEntry;
import dk.dortaren.minlog.importing.PropertyMissingException;
import dk.dortaren.minlog.importing.dao.LogEntryDao;
import dk.dortaren.minlog.importing.dao.StatusDao;
import dk.dortaren.minlog.importing.domain.RandomUUIDGenerator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.persistence.PersistenceException;

import org.apache.commons.lang.builder.ReflectionToStringBuilder;
import org.apache.log4j.Logger;
import org.joda.time.DateTime;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class LogEntryDaoEBean extends SupportDao<LogEntry> implements LogEntryDao {
    private static Logger logger = Logger.getLogger(LogEntryDaoEBean.class);

    @Inject
    EbeanServer ebeanServer;

    @Inject
    StatusDao statusDao;

    @Inject
    RandomUUIDGenerator uuidGenerator;

    /**
     * Number of entries handed to a single Ebean save call; it is set from configuration and
     * rejected below 1.
     */
    private int bucketSize;

    /**
     * Number of duplicate-resolution rounds each bucket gets; with 3, a bucket can be attempted
     * four times before the violation is rethrown.
     */
    private int duplicateRetryCount;
    private int maxQueryParameterSize;

    public LogEntryDaoEBean() {
        super(LogEntry.class);
    }

    /**
     * A non-positive bucket size aborts with PropertyMissingException, because a step of zero
     * would never advance the bucket loop in saveBucketInternal.
     */
    @Value("${dao.logentry.bucket.size}")
    @Override
    public void setBucketSize(int bucketSize) {
        if (bucketSize < 1) {
            throw new PropertyMissingException("The property 'dao.logentry.bucket.size' has an invalid value: " + bucketSize);
        }

        this.bucketSize = bucketSize;
    }

    /**
     * Values below 1 are raised to 1, so at least one resolution round happens.
     */
    @Value("${dao.logentry.duplicate.retry}")
    @Override
    public void setDuplicateRetryCount(int duplicateRetryCount) {
        if (duplicateRetryCount < 1) {
            duplicateRetryCount = 1;
        }
        this.duplicateRetryCount = duplicateRetryCount;
    }

    /**
     * Non-positive values fall back to 1000 parameters per query.
     */
    @Value("${dao.logentry.max.query.parameter.size}")
    @Override
    public void setMaxQueryParameterSize(int maxQueryParameterSize) {
        if (maxQueryParameterSize < 1) {
            maxQueryParameterSize = 1000;
        }
        this.maxQueryParameterSize = maxQueryParameterSize;
    }

    protected EbeanServer getEbeanServer() {
        return ebeanServer;
    }

    @Transactional
    @Override
    public long removeBefore(DateTime time) {
        // The <= comparison also deletes entries stamped exactly at the given time; the method
        // returns the row count reported by the update.
        SqlUpdate deleteEntriesOlderThan = ebeanServer.createSqlUpdate("DELETE FROM LogEntry WHERE tidspunkt <= :dueDate");
        deleteEntriesOlderThan.setParameter("dueDate", time);
        return deleteEntriesOlderThan.execute();
    }

    /*
     * Saves the entries in buckets, logs the number of saved entries and the status delay, and optionally
     * updates the status table with the lastUpdated of the last entry.
     */
    @Transactional
    @Override
    public void save(List<LogEntry> logEntries, boolean updateStatusTable) {
        if (logEntries.size() <= 0) {
            return;
        }
        // The status time comes from the final list element, not from the maximum over all
        // entries.
        DateTime lastUpdated = logEntries.get(logEntries.size() - 1).getLastUpdated();
        Date executionStartTime = new Date();

        // Read once before any bucket is saved, so later id comparisons can tell rows written
        // during this call from rows that existed before it.
        long currentMaxId = getCurrentMaxId();
        int savedEntries = saveBucketInternal(logEntries, currentMaxId);

        if (logger.isDebugEnabled()) {
            logger.debug("Updating lastUpdated to " + lastUpdated);
        }

        // Delay in whole seconds between the start of this call and the last entry's time, e.g. a
        // start at 10:00:30 with a last entry at 10:00:00 gives 30; a null time gives 0.
        long statusDelay = lastUpdated != null ?
                (executionStartTime.getTime() - lastUpdated.getMillis()) / 1000 :
                0;

        logger.info("Number-of-messages=" + savedEntries + ", Status-delay-seconds=" + statusDelay);

        // The status write joins the same transaction, so it is rolled back together with the
        // entries if any bucket rethrows.
        if (updateStatusTable) {
            statusDao.setLastUpdated(lastUpdated);
        }
    }

    private int saveBucketInternal(List<LogEntry> logEntries, long currentMaxId) {
        int affectedRows = 0;
        // Steps through the list in bucketSize strides and clamps the last end index; 250 entries
        // with size 100 give the ranges 0-100, 100-200 and 200-250.
        for (int i = 0; i < logEntries.size(); i = i + bucketSize) {
            int fromIndex = i;
            int toIndex = i + bucketSize < logEntries.size() ? i + bucketSize : logEntries.size();
            logger.debug(String.format("Processing from %d to %d of %d", fromIndex, toIndex, logEntries.size()));
            // Copies the sublist because duplicate handling removes entries from it, which would
            // otherwise change the caller's list.
            List<LogEntry> subList = new ArrayList<LogEntry>(logEntries.subList(fromIndex, toIndex));
            affectedRows += saveInternal(subList, duplicateRetryCount, currentMaxId);
        }
        return affectedRows;
    }

    /**
     * Returns the number of rows counted as saved; counter is the number of resolution rounds
     * left, and only constraint violations are retried, while other persistence errors propagate
     * at once.
     */
    private int saveInternal(List<LogEntry> logEntries, int counter, long maxId) {
        if (logEntries.size() <= 0) {
            return 0;
        }

        int affectedRows = 0;
        try {
            affectedRows = ebeanServer.save(logEntries);
        } catch (PersistenceException e) {
            if (isCausedByIntegrityConstraintViolation(e)) {
                if (counter == 0) {
                    logger.error("Duplicates are still present after " + duplicateRetryCount + " handleDuplicates call", e);
                    throw e;
                }
                logger.debug("Got constraint violation: " + e.getMessage());
                return handleDuplicates(logEntries, counter, maxId);
            } else {
                throw e;
            }
        }
        return affectedRows;
    }

    /**
     * Returns the entries dropped as already inserted plus whatever the retried save reports, so
     * rows written by an earlier failed attempt still count as saved.
     */
    private int handleDuplicates(List<LogEntry> logEntries, int retryCounter, long maxId) {
        // Entries whose regKode already exists with an id above maxId were written earlier in this
        // same save call, so they are removed from the list and counted.
        int removedCount = removeAlreadyInserted(logEntries, maxId);

        List<LogEntry> alreadyExisting = findByUUID(logEntries);

        // Colliding regKodes are resolved first. Each retry uses one count, so a violation that
        // resolving does not remove is rethrown once the count is spent.
        if (alreadyExisting.size() > 0) {
            logger.debug("Number of existing, colliding entries: " + alreadyExisting.size());
            resolveCollisions(logEntries, alreadyExisting);
            logger.debug("Retrying with collisions resolved, saving: " + logEntries.size());
        }
        return removedCount + saveInternal(logEntries, retryCounter - 1, maxId);

    }

    private int removeAlreadyInserted(List<LogEntry> logEntries, long maxId) {
        List<LogEntry> alreadyInserted = findByUUIDAfterMaxId(logEntries, maxId);
        for (LogEntry logEntry : alreadyInserted) {
            removeInsertedFromList(logEntries, logEntry);
        }
        return alreadyInserted.size();
    }

    /**
     * Removes only the first entry with equal data, so one stored row cancels out one list entry
     * even if the list holds several equal ones.
     */
    private void removeInsertedFromList(List<LogEntry> logEntries, LogEntry logEntry) {
        Iterator<LogEntry> iterator = logEntries.iterator();
        while (iterator.hasNext()) {
            LogEntry next = iterator.next();
            if (next.isDataEqual(logEntry)) {
                iterator.remove();
                return;
            }
        }
    }

    /**
     * Resolves collisions between new log entries and existing ones sharing the same <b>regKode</b>.<br/>
     * <br/>
     * A new entry with equal data is removed from the list as a duplicate; a new entry with differing data
     * gets a new random regKode.
     *  
     * @param newEntries The new list of entries to be processed
     * @param existingEntries A list of existing entries in the database
     */
    private void resolveCollisions(List<LogEntry> newEntries, List<LogEntry> existingEntries) {
        // Keyed by regKode; if several stored rows share one, the last one read is the one
        // compared against.
        Map<String, LogEntry> existingMap = new HashMap<String, LogEntry>();
        for (LogEntry existing : existingEntries) {
            existingMap.put(existing.getRegKode(), existing);
        }

        Iterator<LogEntry> newIterator = newEntries.iterator();
        while (newIterator.hasNext()) {
            LogEntry newEntry = newIterator.next();

            // Entries with a null regKode are left untouched here.
            if (newEntry.getRegKode() != null && existingMap.containsKey(newEntry.getRegKode())) {
                if (newEntry.isDataEqual(existingMap.get(newEntry.getRegKode()))) {
                    newIterator.remove();
                    logger.debug("Found duplicate for: " + newEntry.getRegKode());
                } else {
                    String newRegKode = uuidGenerator.generateRandomUUID();
                    logger.warn("LogEntry with duplicate regKode and differing data detected. Replacing LogEntry regKode (old: "
                                    + newEntry.getRegKode() + ", new: " + newRegKode + ")");
                    logger.debug("would-be duplicate: " + new ReflectionToStringBuilder(newEntry).toString());
                    logger.debug("existing: " + new ReflectionToStringBuilder(existingMap.get(newEntry.getRegKode())).toString());
                    newEntry.setRegKode(newRegKode);
                }
            }
        }
    }

    /**
     * Finds the entries in the database having the regKode of one of the given log entries.
     */
    @Transactional(propagation = Propagation.MANDATORY)
    public List<LogEntry> findByUUID(List<LogEntry> logEntries) {
        // getUUIDs removes repeated regKodes before padding, and each query then covers one
        // maxQueryParameterSize slice of the padded list.
        List<String> uuidList = fillUuidListUntilDividableByMaxNumberQuery(getUUIDs(logEntries));

        List<LogEntry> result = new ArrayList<LogEntry>();
        for (int i = 0; i < uuidList.size(); i = i + maxQueryParameterSize) {
            int startIndex = i;
            int endIndex = i + maxQueryParameterSize < uuidList.size() ? i + maxQueryParameterSize : uuidList.size();

            List<LogEntry> subResult = this
                    .query()
                    .where()
                    .in("regKode", uuidList.subList(startIndex, endIndex))
                    .findList();

            result.addAll(subResult);
        }
        return result;
    }

    /**
     * Like {@link LogEntryDaoEBean#findByUUID(List)} but the entry has to have an id above maxId
     */
    @Transactional(propagation = Propagation.MANDATORY)
    public List<LogEntry> findByUUIDAfterMaxId(List<LogEntry> logEntries, long maxId) {
        List<String> uuidList = fillUuidListUntilDividableByMaxNumberQuery(getUUIDs(logEntries));

        List<LogEntry> result = new ArrayList<LogEntry>();
        for (int i = 0; i < uuidList.size(); i = i + maxQueryParameterSize) {
            int startIndex = i;
            int endIndex = i + maxQueryParameterSize < uuidList.size() ? i + maxQueryParameterSize : uuidList.size();

            List<LogEntry> subResult = this
                    .query()
                    .where()
                    .gt("id", maxId)
                    .in("regKode", uuidList.subList(startIndex, endIndex))
                    .findList();

            result.addAll(subResult);
        }
        return result;
    }

    // Pads the list with its last element so every query uses exactly maxQueryParameterSize parameters
    private List<String> fillUuidListUntilDividableByMaxNumberQuery(List<String> uuidList) {
        // With a limit of 1000 and 2500 regKodes, 2500 % 1000 = 500, so 500 copies of the last
        // value are added, giving three full queries; an empty list is returned unchanged.
        if (uuidList.size() % maxQueryParameterSize != 0) {
            int entriesToAdd = maxQueryParameterSize - uuidList.size() % maxQueryParameterSize;
            String lastUuid = uuidList.get(uuidList.size() - 1);
            for (int j = 0; j < entriesToAdd; j++) {
                uuidList.add(lastUuid);
            }
        }
        return uuidList;
    }

    private List<String> getUUIDs(List<LogEntry> entries) {
        // The set collapses repeated regKodes, and the result follows HashSet order, not the order
        // of the entries.
        Set<String> uuidSet = new HashSet<String>();
        for (LogEntry entry : entries) {
            uuidSet.add(entry.getRegKode());
        }
        return new ArrayList<String>(uuidSet);
    }

    /**
     * Iterates through exception causes in order to find out whether the Exception e is caused by
     * a (MySQL) integrity constraint violation exception.
     *
     * @return true if the constraint violation exception is found in the exception's causes, false otherwise.
     */
    private boolean isCausedByIntegrityConstraintViolation(Exception e) {
        Class<?> clazz = null;
        // The search starts at the cause, so e itself is never tested.
        Throwable cause = e.getCause();
        while (cause != null && (clazz = cause.getClass()) != null) {
            if (MySQLIntegrityConstraintViolationException.class.isAssignableFrom(clazz)) {
                return true;
            } else if (clazz.getCanonicalName().equals(MySQLIntegrityConstraintViolationException.class.getCanonicalName())) {
                // Match by name in case the class was loaded by another classloader
                return true;
            }
            cause = cause.getCause();
        }

        return false;
    }

    @Override
    public long getCurrentMaxId() {
        try {
            // Any failure of this query is logged at debug level and turned into 0, so the later
            // id filter in findByUUIDAfterMaxId compares against 0.
            SqlRow result = ebeanServer
                    .createSqlQuery("SELECT MAX(log.id) AS id FROM LogEntry log")
                    .findUnique();

            if (result.isEmpty()) {
                return 0;
            } else {
                return result.getLong("id");
            }
        } catch (Exception e) {
            logger.debug(e);
            return 0;
        }
    }
}
