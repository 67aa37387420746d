package dk.dortaren.minlog;

import com.avaje.ebean.EbeanServer;
import com.avaje.ebean.Query;

/**
 * Base of the Ebean DAOs: queries for the entity type given to the constructor, on the server the
 * subclass supplies.
 */
public abstract class SupportDao<T> {

    private final Class<T> type;

    protected SupportDao(Class<T> type) {
        this.type = type;
    }

    protected abstract EbeanServer getEbeanServer();

    protected Query<T> query() {
        return getEbeanServer().find(type);
    }
}
