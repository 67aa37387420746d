/*
 * Stand-in for the platform's audit log: one line per call on the log4j logger "audit".
 */
package dk.dortaren.service;

import org.apache.log4j.Logger;

public class Audit {
    private static final Logger logger = Logger.getLogger("audit");

    public static void log(String method, String cpr, String invokerId, String userId) {
        logger.info(String.format("method=%s cpr=%s invokerId=%s userId=%s", method, cpr, invokerId, userId));
    }
}
