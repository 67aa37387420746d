/*
 * Keeps one non-persistent EJB interval timer that writes a fixed marker message to a MinLog
 * logger, first after a start delay and then at a set interval. At startup the container calls
 * createTimer, which reads the delay, interval and message from the MinLogRegistration
 * configuration before it registers the timer. Each expiry runs schedule, and stopTimers cancels
 * the timer when the singleton is destroyed. Settings that are missing or not numbers fall back to
 * the defaults.
 */
package dk.dortaren.minlog.service;

import dk.dortaren.service.ApplicationConfig;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.annotation.Resource;
import javax.ejb.Singleton;
import javax.ejb.Startup;
import javax.ejb.Timeout;
import javax.ejb.Timer;
import javax.ejb.TimerConfig;
import javax.ejb.TimerService;

import org.apache.log4j.Logger;

/**
 *
 * The timer writes a marker to the minlog log at a configurable interval (default 10 minutes).
 *
 */
@Startup
@Singleton
public class LogMarker implements LogMarkerTimer {

	/**
	 * Defaults are in seconds: the first marker comes after 120 s, then one every 600 s (10
	 * minutes).
	 */
	private static final String LOG_MESSAGE_DEFAULT = "PING";
	private static final int LOG_START_DELAY_DEFAULT = 120;
	private static final int LOG_INTERVAL_DEFAULT = 600;

	private static final String LOG_START_DELAY = "minlog.logMarker.startDelay";
	private static final String LOG_INTERVAL = "minlog.logMarker.interval";
	private static final String LOG_MESSAGE = "minlog.logMarker.message";

	private static final String LOGMARKER_NAME = "LogMarkerTestingTimer";

	@Resource
	private TimerService timerService;

	/**
	 * The logger's name lies under the "minlog" logger that MinLogRegistrationBean writes to, so
	 * under log4j's name hierarchy it inherits that logger's appenders by default.
	 */
	private Logger minlogLogger = Logger.getLogger("minlog." + MinLogRegistrationBean.class.getName());
	private Logger logger = Logger.getLogger(LogMarker.class);

	private Timer timer;
	private long  logStartDelay;
	private long  logInterval;
	private String logMessage;


	@PostConstruct
	public void createTimer() {
		readConfig();

		// Settings are in seconds but the timer API takes milliseconds, so the defaults become
		// 120000 ms and 600000 ms; the false flag makes the timer non-persistent.
		timer = timerService.createIntervalTimer(
			logStartDelay * 1000,
			logInterval * 1000,
			new TimerConfig(LOGMARKER_NAME, false));

		logger.info(String.format("Created log marker: startDelay=%d, interval=%d, message=%s.",
				logStartDelay, logInterval, logMessage));
	}

	@PreDestroy
	public void stopTimers() {
		logger.info("Stopping all existing log marker timers.");
		timer.cancel();
		timer = null;
	}

	@Timeout
	public void schedule(Timer timer) {
		this.minlogLogger.info(logMessage);
	}



	private void readConfig() {
		// The singleton starts before MinLogRegistrationBean's static initializer has run init.
		ApplicationConfig.init("MinLogRegistration");
		logStartDelay = readSingleConfig(LOG_START_DELAY, LOG_START_DELAY_DEFAULT);
		logInterval = readSingleConfig(LOG_INTERVAL, LOG_INTERVAL_DEFAULT);
		logMessage = readSingleConfig(LOG_MESSAGE, LOG_MESSAGE_DEFAULT);
	}

	private static long readSingleConfig(String property, long defaultValue) {
		// The default is passed in as text, so an absent property and an unparsable one both end
		// at defaultValue; for example "10m" fails to parse and the interval becomes 600.
		String textValue = readSingleConfig(property, Long.toString(defaultValue));

		long value;
		try {
			value = Long.parseLong(textValue);
		}
		catch(NumberFormatException nfe) {
			value = defaultValue;
		}
		return value;
	}

	private static String readSingleConfig(String property, String defaultValue) {
		String value = ApplicationConfig.INSTANCE.getProperty(property);
		return value == null ? defaultValue : value;
	}
}
