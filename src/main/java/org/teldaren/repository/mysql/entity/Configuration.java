/*
 * JPA entity storing one configuration value per key.
 */
package org.teldaren.repository.mysql.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;

@Entity
public class Configuration {

    /**
     * Mapped to the column config_key, because KEY is a reserved word in MySQL and cannot serve as
     * a plain column name.
     */
    @Id
    @Column(name = "config_key")
    private String key;
    private String value;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
