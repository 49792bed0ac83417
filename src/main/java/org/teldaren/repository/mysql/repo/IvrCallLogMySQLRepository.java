/*
 * IvrCallLog access plus one query for rows with a null callStatus created at or before an
 * epoch-millisecond cutoff. For example, passing now minus 600000 finds rows created at least ten
 * minutes ago.
 */
package org.teldaren.repository.mysql.repo;

import java.util.List;

import org.teldaren.repository.mysql.entity.IvrCallLog;
import org.springframework.data.jpa.repository.JpaRepository;

public interface IvrCallLogMySQLRepository extends JpaRepository<IvrCallLog, Long> {

    List<IvrCallLog> findByCallStatusIsNullAndCreatedDateLessThanEqual(Long createdDate);
}
