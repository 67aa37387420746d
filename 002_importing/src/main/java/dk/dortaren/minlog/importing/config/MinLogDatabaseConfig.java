/*
 * Spring configuration for the importer: it builds the DataSource from three jdbc placeholders and
 * component-scans the importing package, which is how LogEntryImporter and the DAOs become beans.
 */
package dk.dortaren.minlog.importing.config;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;
import org.springframework.context.support.PropertySourcesPlaceholderConfigurer;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * The importer's configuration: the DataSource and the dao.logentry.* values come from
 * minlog-importing.properties; a system property of the same name takes precedence.
 */
@Configuration
@PropertySource("classpath:minlog-importing.properties")
@ComponentScan("dk.dortaren.minlog.importing")
public class MinLogDatabaseConfig extends DatabaseConfig {

	/**
	 * Resolved when the context starts, which is why the tests set the jdbc.url system property
	 * before they create the context.
	 */
	@Value("${jdbc.url}")
	private String url;

	@Value("${jdbc.user}")
	private String user;

	@Value("${jdbc.password}")
	private String password;

	@Bean
	public static PropertySourcesPlaceholderConfigurer propertyPlaceholderConfigurer() {
		return new PropertySourcesPlaceholderConfigurer();
	}

	@Bean
	@Override
	public DataSource dataSource() {
		// DriverManagerDataSource opens a new connection on each request, with no pool.
		return new DriverManagerDataSource(url, user, password);
	}
}
