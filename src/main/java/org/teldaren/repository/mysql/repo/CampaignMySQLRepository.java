/*
 * Campaign lookups derived from method names, each comparing its parameters with equality.
 */
package org.teldaren.repository.mysql.repo;

import java.util.List;

import org.teldaren.repository.mysql.entity.Campaign;
import org.springframework.data.jpa.repository.JpaRepository;

public interface CampaignMySQLRepository extends JpaRepository<Campaign, Long> {

    /**
     * Passing null for a parameter makes Spring Data test that column IS NULL instead of comparing
     * with equality.
     */
    List<Campaign> findByIsDisplayedAndIsActiveAndSource(Boolean isDisplayed, Boolean isActive, String source);

    List<Campaign> findByIsActiveAndSource(Boolean isActive, String source);
}
