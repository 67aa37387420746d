/*
 * Integration tests for LogEntryImporter and the DAOs against a MySQL-protocol server on
 * localhost. Class setup drops and recreates minlog_test from the schema script, then builds the
 * importer's own Spring context, pointed at that database by a system property. Each test empties
 * the three tables first. Input lines come from LogEntryParserTest.line and are parsed and mapped
 * as the import command does. The tests cover shared organisation names, duplicate lines, regKode
 * collisions, rollback on failure and deletion by time.
 */
package dk.dortaren.minlog.importing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import dk.dortaren.minlog.importing.config.MinLogDatabaseConfig;
import dk.dortaren.minlog.importing.dao.LogEntryDao;
import dk.dortaren.minlog.importing.dao.StatusDao;
import dk.dortaren.minlog.importing.domain.LogEntry;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.PersistenceException;
import javax.sql.DataSource;

import org.joda.time.DateTime;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ScriptUtils;

/**
 * Runs the importer through its Spring context against MariaDB on localhost, in the database
 * minlog_test made from the shipped schema.
 */
public class LogEntryImporterTest {

	/**
	 * Built once in createDatabase and shared by every test.
	 */
	private static AnnotationConfigApplicationContext context;
	private static JdbcTemplate jdbc;
	private static LogEntryImporter importer;

	@BeforeClass
	public static void createDatabase() throws Exception {
		// No default database in the URL, so minlog_test can be dropped and created over this
		// connection.
		Connection connection = DriverManager.getConnection("jdbc:mysql://localhost:3306/?useSSL=false", "root", "");
		connection.createStatement().execute("DROP DATABASE IF EXISTS minlog_test");
		connection.createStatement().execute("CREATE DATABASE minlog_test");
		// Makes the schema script create its tables inside minlog_test.
		connection.setCatalog("minlog_test");
		ScriptUtils.executeSqlScript(connection, new ClassPathResource("minlog-schema.sql"));
		connection.close();

		// Must come before the context is built, since the placeholder is resolved then and a
		// system property wins over the properties file.
		System.setProperty("jdbc.url", "jdbc:mysql://localhost:3306/minlog_test?useServerPrepStmts=true&useSSL=false");
		context = new AnnotationConfigApplicationContext(MinLogDatabaseConfig.class);
		// Uses the context's own DataSource, so the checks read what the importer wrote.
		jdbc = new JdbcTemplate(context.getBean(DataSource.class));
		importer = context.getBean(LogEntryImporter.class);
	}

	@AfterClass
	public static void close() {
		context.close();
		// Cleared so later test classes in the same JVM are not redirected.
		System.clearProperty("jdbc.url");
	}

	@Before
	public void emptyTables() {
		// LogEntry is emptied before OrganisationName, so no remaining entry still refers to a
		// deleted name.
		jdbc.execute("DELETE FROM LogEntry");
		jdbc.execute("DELETE FROM OrganisationName");
		jdbc.execute("DELETE FROM status");
	}

	private static List<LogEntry> parse(String... lines) throws Exception {
		LogEntryParser parser = new LogEntryParser();
		List<LogEntry> entries = new ArrayList<LogEntry>();
		for (String line : lines) {
			// Format errors are not caught here, unlike the import command; a bad line fails the
			// test.
			entries.add(parser.map(parser.parseLine(line)));
		}
		return entries;
	}

	private static int count(String table) {
		// Only constant table names are passed.
		return jdbc.queryForObject("SELECT COUNT(*) FROM " + table, Integer.class);
	}

	@Test
	public void savesEntriesSharedNamesOnceAndStatus() throws Exception {
		List<LogEntry> entries = parse(LogEntryParserTest.line("2012-01-01T10:00:00.001Z", "One", "Hospital A"),
				LogEntryParserTest.line("2012-01-01T10:00:00.002Z", "Two", "Hospital A"),
				LogEntryParserTest.line("2012-01-01T10:00:00.003Z", "Three", "Hospital B"));

		importer.save(entries, true);

		assertEquals(3, count("LogEntry"));
		// Three entries but two names, because Hospital A is stored once.
		assertEquals(2, count("OrganisationName"));
		// One and Two point at the same OrganisationName row.
		assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(DISTINCT orgUsingName_id) FROM LogEntry WHERE handling IN ('One', 'Two')", Integer.class));
		// The status time equals the third entry's lastUpdated; isEqual compares instants, so a
		// zone change on reading back does not matter.
		assertTrue(context.getBean(StatusDao.class).getLastUpdated().isEqual(entries.get(2).getLastUpdated()));
	}

	@Test
	public void duplicatesAreStoredOnce() throws Exception {
		String line = LogEntryParserTest.line("2012-01-01T10:00:00.001Z", "One", "Hospital A");
		String other = LogEntryParserTest.line("2012-01-01T10:00:00.002Z", "Two", "Hospital A");

		// The same line twice in one batch is stored once: 2 rows, not 3.
		importer.save(parse(line, line, other), true);
		assertEquals(2, count("LogEntry"));

		// Saving the same lines again adds nothing: still 2 entries and 1 name.
		importer.save(parse(line, other), true);
		assertEquals(2, count("LogEntry"));
		assertEquals(1, count("OrganisationName"));
	}

	@Test
	public void collidingRegKodeWithOtherDataGetsNewRegKode() throws Exception {
		List<LogEntry> entries = parse(LogEntryParserTest.line("2012-01-01T10:00:00.001Z", "One", "Hospital A"));
		String regKode = entries.get(0).getRegKode();
		importer.save(entries, true);
		// The stored row keeps its regKode, but its data no longer matches the line.
		jdbc.update("UPDATE LogEntry SET handling = 'Changed'");

		// The line's UUID comes from its content, so it has the old regKode; because the data
		// differs, it must be stored under a new regKode and not skipped.
		importer.save(parse(LogEntryParserTest.line("2012-01-01T10:00:00.001Z", "One", "Hospital A")), true);

		assertEquals(Arrays.asList("Changed", "One"), jdbc.queryForList("SELECT handling FROM LogEntry ORDER BY handling", String.class));
		assertNotEquals(regKode, jdbc.queryForObject("SELECT regKode FROM LogEntry WHERE handling = 'One'", String.class));
	}

	@Test
	public void failuresOtherThanRegKodeCollisionsAreRaisedAndNothingIsKept() throws Exception {
		List<LogEntry> tooLongUser = parse(LogEntryParserTest.line("2012-01-01T10:00:00.001Z", "One", "Hospital A"));
		// The user id is 21 characters long, and the save must fail with a PersistenceException.
		tooLongUser.get(0).setBruger("a-user-id-over-twenty");
		List<LogEntry> missingActivity = parse(LogEntryParserTest.line("2012-01-01T10:00:00.001Z", "One", "Hospital A"),
				LogEntryParserTest.line("2012-01-01T10:00:00.002Z", "Two", "Hospital A"));
		// The first entry is valid, yet the test expects zero rows afterwards, so the whole batch
		// must be rolled back.
		missingActivity.get(1).setHandling(null);

		for (List<LogEntry> entries : Arrays.asList(tooLongUser, missingActivity)) {
			try {
				importer.save(entries, true);
				fail("saved without an error");
			} catch (PersistenceException expected) {
			}
			assertEquals(0, count("LogEntry"));
			// The status row must not be written when the save fails.
			assertEquals(0, count("status"));
		}
	}

	@Test
	public void removeBeforeDeletesUpToTimeAndEmptyStatusIsZero() throws Exception {
		// With an empty status table, the time reads as epoch millisecond 0.
		assertEquals(0L, context.getBean(StatusDao.class).getLastUpdated().getMillis());
		importer.save(parse(LogEntryParserTest.line("2012-01-01T10:00:00.001Z", "One", "Hospital A"),
				LogEntryParserTest.line("2012-01-01T10:00:00.002Z", "Two", "Hospital A"),
				LogEntryParserTest.line("2012-01-01T10:00:00.003Z", "Three", "Hospital A")), false);

		// The cut-off is inclusive: .001 and .002 are removed, .003 stays, and the count 2 is
		// returned.
		assertEquals(2, context.getBean(LogEntryDao.class).removeBefore(DateTime.parse("2012-01-01T10:00:00.002Z")));
		assertEquals(Arrays.asList("Three"), jdbc.queryForList("SELECT handling FROM LogEntry", String.class));
	}
}
