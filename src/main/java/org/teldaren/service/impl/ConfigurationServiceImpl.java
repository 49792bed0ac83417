/*
 * Reads key/value settings from the configuration repository and converts them to typed values
 * with caller-supplied defaults. Every typed getter calls getStringProperty with a null default so
 * that a missing key or null value can be detected. It then parses the string, falling back to the
 * given default when the key is absent.
 */
package org.teldaren.service.impl;

import org.teldaren.repository.mysql.entity.Configuration;
import org.teldaren.repository.mysql.repo.ConfigurationRepository;
import org.teldaren.service.ConfigurationService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class ConfigurationServiceImpl implements ConfigurationService {

    private static final Logger log = LoggerFactory.getLogger(ConfigurationServiceImpl.class);

    private final ConfigurationRepository configurationDao;

    /**
     * Boolean.parseBoolean never fails: any stored text other than "true" in any letter case, such
     * as "yes" or "1", yields false rather than the default.
     */
    @Override
    public Boolean getBooleanProperty(String key, Boolean defaultValue) {
        String value = getStringProperty(key, null);
        if (value != null) {
            return Boolean.parseBoolean(value);
        }
        return defaultValue;
    }

    @Override
    public Integer getIntProperty(String key, Integer defaultValue) {
        String value = getStringProperty(key, null);
        // Parse failures are logged and swallowed, so "12.5" or " 7" with a leading space returns
        // defaultValue; the long and double getters behave the same way.
        if (value != null) {
            try {
                return Integer.parseInt(value);
            } catch (NumberFormatException e) {
                log.error("int value {} found for key {}", value, key);
            }
        }
        return defaultValue;
    }

    @Override
    public Long getLongProperty(String key, Long defaultValue) {
        String value = getStringProperty(key, null);
        if (value != null) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException e) {
                log.error("long value {} found for key {}", value, key);
            }
        }
        return defaultValue;
    }

    @Override
    public String getStringProperty(String key, String defaultValue) {
        // A row whose value is null is treated the same as a missing key.
        Configuration configuration = configurationDao.getConfigurationByKey(key);
        if (configuration != null && configuration.getValue() != null) {
            return configuration.getValue();
        }
        return defaultValue;
    }

    @Override
    public Configuration getConfigurationForKey(String key) {
        return configurationDao.getConfigurationByKey(key);
    }

    @Override
    public Double getDoubleProperty(String key, Double defaultValue) {
        String value = getStringProperty(key, null);
        if (value != null) {
            try {
                return Double.parseDouble(value);
            } catch (NumberFormatException e) {
                log.error("double value {} found for key {}", value, key);
            }
        }
        return defaultValue;
    }

    @Autowired
    public ConfigurationServiceImpl(final ConfigurationRepository configurationDao) {
        this.configurationDao = configurationDao;
    }
}
