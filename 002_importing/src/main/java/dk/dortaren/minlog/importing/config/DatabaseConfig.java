/*
 * Spring configuration that wires transactions and an Ebean server around a data source that
 * concrete subclasses must supply. Spring's DataSourceTransactionManager drives annotation-driven
 * transactions. Ebean is given an external Spring-aware transaction manager, so its work joins
 * those same transactions. DAO beans come from a component scan of the ebean DAO package.
 */
package dk.dortaren.minlog.importing.config;

import com.avaje.ebean.config.MatchingNamingConvention;
import com.avaje.ebean.config.ServerConfig;
import com.avaje.ebean.springsupport.factory.EbeanServerFactoryBean;
import com.avaje.ebean.springsupport.txn.SpringAwareJdbcTransactionManager;

import dk.dortaren.minlog.domain.LogEntry;
import dk.dortaren.minlog.domain.OrganisationName;

import java.util.ArrayList;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;
import org.springframework.transaction.annotation.TransactionManagementConfigurer;

@Configuration
@EnableTransactionManagement
@ComponentScan("dk.dortaren.minlog.importing.dao.ebean")
public abstract class DatabaseConfig implements TransactionManagementConfigurer {

	@Bean
	public PlatformTransactionManager txManager() {
		// Inside a @Configuration class this call returns the Spring-managed dataSource bean, so
		// transactions and Ebean use one data source.
		return new DataSourceTransactionManager(dataSource());
	}

	@Bean
	public abstract DataSource dataSource();

	@Override
	public PlatformTransactionManager annotationDrivenTransactionManager() {
		return txManager();
	}

	@Bean
	public EbeanServerFactoryBean ebeanServer(DataSource dataSource) throws Exception {
		EbeanServerFactoryBean ebeanServerFactoryBean = new EbeanServerFactoryBean();

		ServerConfig serverConfig = new ServerConfig();

		ArrayList<Class<?>> entities = new ArrayList<Class<?>>();
		// Only these two entity classes are registered, so this Ebean server maps no other types.
		entities.add(LogEntry.class);
		entities.add(OrganisationName.class);

		serverConfig.setName("localhostConfig");
		serverConfig.setClasses(entities);
		serverConfig.setDataSource(dataSource);
		serverConfig.setExternalTransactionManager(new SpringAwareJdbcTransactionManager());
		serverConfig.setNamingConvention(new MatchingNamingConvention());

		ebeanServerFactoryBean.setServerConfig(serverConfig);

		return ebeanServerFactoryBean;
	}

}
