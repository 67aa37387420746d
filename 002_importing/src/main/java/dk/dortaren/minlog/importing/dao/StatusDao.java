package dk.dortaren.minlog.importing.dao;

import org.joda.time.DateTime;

public interface StatusDao {

    /**
     * @return The stored time of the latest processed log entry. If no status is stored, return the zero millis
     *         date.
     */
    DateTime getLastUpdated();

    /**
     * Replaces the single stored time that getLastUpdated returns.
     */
    void setLastUpdated(DateTime dateTime);
}
