/*
 * Contract for the log marker's timer creation and shutdown.
 */
package dk.dortaren.minlog.service;

import javax.annotation.PreDestroy;

public interface LogMarkerTimer {
	void createTimer();
	@PreDestroy
	void stopTimers();
}
