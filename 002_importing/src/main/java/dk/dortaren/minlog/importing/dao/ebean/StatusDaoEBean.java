/*
 * Keeps the import position as a single row in the status table. Reading returns its lastUpdated
 * timestamp, or the epoch when the table has no row. Writing upserts row id 1 with MySQL's ON
 * DUPLICATE KEY UPDATE, so repeated calls overwrite that row instead of adding rows.
 */
package dk.dortaren.minlog.importing.dao.ebean;

import com.avaje.ebean.EbeanServer;
import com.avaje.ebean.SqlRow;
import com.avaje.ebean.SqlUpdate;

import dk.dortaren.minlog.importing.dao.StatusDao;

import java.sql.Timestamp;

import javax.inject.Inject;

import org.joda.time.DateTime;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
public class StatusDaoEBean implements StatusDao {

    @Inject
    EbeanServer ebeanServer;

    @Transactional
    @Override
    public DateTime getLastUpdated() {
        SqlRow sqlRow = ebeanServer.createSqlQuery("SELECT * FROM status").findUnique();

        // When the table is empty findUnique yields null, which falls through to the epoch value.
        if (sqlRow != null){
            Timestamp timestamp = sqlRow.getTimestamp("lastUpdated");
            return new DateTime(timestamp.getTime());
        }
        return new DateTime(0L);
    }

    @Transactional
    @Override
    public void setLastUpdated(DateTime date) {
        String sql = "INSERT INTO status (id, lastUpdated) VALUES(1, :lastUpdated) ON DUPLICATE KEY UPDATE lastUpdated = :lastUpdated";
        SqlUpdate sqlUpdate = ebeanServer.createSqlUpdate(sql);
        sqlUpdate.setParameter("lastUpdated", new Timestamp(date.getMillis()));
        sqlUpdate.execute();

    }
}
