/*
 * Command-line import. It starts the importer's Spring context, then reads each file named in the
 * arguments as UTF-8, one line at a time. Each line is parsed and mapped to a LogEntry, and all
 * entries from one file go to LogEntryImporter in a single save call. The context is closed at the
 * end, even when an import fails.
 */
package dk.dortaren.minlog.importing;

import dk.dortaren.minlog.importing.config.MinLogDatabaseConfig;
import dk.dortaren.minlog.importing.domain.LogEntry;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Imports minlog log files, given as arguments, into the database. Lines that do not parse, such
 * as the log marker's, are skipped with a warning.
 */
public class MinLogImport {
	private static Logger logger = Logger.getLogger(MinLogImport.class);

	public static void main(String[] files) throws Exception {
		AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext(MinLogDatabaseConfig.class);
		try {
			LogEntryParser parser = new LogEntryParser();
			LogEntryImporter importer = context.getBean(LogEntryImporter.class);
			for (String file : files) {
				List<LogEntry> entries = new ArrayList<LogEntry>();
				BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
				try {
					String line;
					// Counting from 1 makes the warnings give human line numbers.
					for (int number = 1; (line = reader.readLine()) != null; number++) {
						try {
							// Only LogEntryFormatException, from either call, is skipped; any
							// other exception ends the whole run, and the finally blocks still
							// close the reader and the context.
							entries.add(parser.map(parser.parseLine(line)));
						} catch (LogEntryFormatException e) {
							logger.warn(String.format("Skipping line %d of %s: %s", number, file, e.getMessage()));
						}
					}
				} finally {
					reader.close();
				}
				logger.info(String.format("Importing %d entries from %s", entries.size(), file));
				// A file's entries are kept in memory and saved in one call after the file is
				// read; if save throws, the files after it are not imported.
				importer.save(entries, true);
			}
		} finally {
			context.close();
		}
	}
}
