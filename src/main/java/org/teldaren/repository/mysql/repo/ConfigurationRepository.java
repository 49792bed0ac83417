/*
 * Key lookup for Configuration rows. getConfigurationByKey returns null for an unknown key.
 */
package org.teldaren.repository.mysql.repo;

import org.teldaren.repository.mysql.entity.Configuration;
import org.springframework.data.jpa.repository.JpaRepository;

public interface ConfigurationRepository extends JpaRepository<Configuration, String> {

    Configuration getConfigurationByKey(String key);
}
