package dk.dortaren.minlog.importing.dao;

import dk.dortaren.minlog.domain.LogEntry;

import java.util.List;

import org.joda.time.DateTime;

public interface LogEntryDao {

    /**
     * Returns the number of entries removed.
     */
    public long removeBefore(DateTime time);

    /**
     * Stores all given log entries.
     * @throws PersistenceException in case constraint violations remain after the configured number of retries
     */
    public void save(List<LogEntry> logEntries, boolean updateStatusTable);

    /**
     * @return The current maximum id of the log entries, or 0 if it cannot be determined.
     */
    long getCurrentMaxId();

    /**
     * Number of entries written per save call; must be at least 1.
     */
    void setBucketSize(int bucketSize);

    /**
     * Number of duplicate-resolving retries allowed for each bucket.
     */
    public void setDuplicateRetryCount(int count);

    /**
     * Some JDBC drivers restrict the number of parameters in a query.
     */
    public void setMaxQueryParameterSize(int maxQueryParameterSize);
}
