/*
 * Typed lookups of configuration values by key, each taking a default value, plus access to the
 * raw Configuration entity for a key.
 */
package org.teldaren.service;

import org.teldaren.repository.mysql.entity.Configuration;

public interface ConfigurationService {

    Boolean getBooleanProperty(String key, Boolean defaultValue);

    Integer getIntProperty(String key, Integer defaultValue);

    String getStringProperty(String key, String defaultValue);

    Configuration getConfigurationForKey(String key);

    Double getDoubleProperty(String key, Double defaultValue);

    Long getLongProperty(String key, Long defaultValue);

}
