/*
 * Tests LogMarker outside a container. A dynamic proxy replaces the TimerService and is put into
 * the private field by reflection. createTimer must ask for an interval timer with an initial
 * delay of 5000 ms and an interval of 7000 ms. A timeout must write exactly MARK to the minlog
 * logger.
 */
package dk.dortaren.minlog.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.ejb.TimerService;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Test;

public class LogMarkerTest {

	@Test
	public void timerUsesConfiguredMillisecondsAndTimeoutWritesMessage() throws Exception {
		// A one-slot array lets the anonymous handler record the arguments from inside.
		final Object[][] intervalTimerArgs = new Object[1][];
		TimerService timerService = (TimerService) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { TimerService.class }, new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						if (method.getName().equals("createIntervalTimer")) {
							intervalTimerArgs[0] = args;
						}
						// Every proxied call returns null, so createTimer must not use the Timer
						// it gets back.
						return null;
					}
				});
		LogMarker logMarker = new LogMarker();
		Field field = LogMarker.class.getDeclaredField("timerService");
		field.setAccessible(true);
		field.set(logMarker, timerService);

		logMarker.createTimer();
		// In createIntervalTimer the first argument is the initial delay and the second the
		// interval, both in milliseconds; the configuration used by the tests must give 5000 and
		// 7000.
		assertArrayEquals(new Object[] { 5000L, 7000L }, new Object[] { intervalTimerArgs[0][0], intervalTimerArgs[0][1] });

		StringWriter minlog = new StringWriter();
		// The %m%n layout keeps only the message and a newline, so the output can be compared
		// exactly.
		WriterAppender appender = new WriterAppender(new PatternLayout("%m%n"), minlog);
		Logger.getLogger("minlog").addAppender(appender);
		// The Timer argument is null, so schedule must not depend on it.
		logMarker.schedule(null);
		Logger.getLogger("minlog").removeAppender(appender);
		assertEquals("MARK\n", minlog.toString());
	}
}
