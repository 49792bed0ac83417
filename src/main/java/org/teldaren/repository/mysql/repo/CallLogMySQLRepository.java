/*
 * Standard JPA CRUD access to CallLog rows by their Long id.
 */
package org.teldaren.repository.mysql.repo;

import org.teldaren.repository.mysql.entity.CallLog;
import org.springframework.data.jpa.repository.JpaRepository;

public interface CallLogMySQLRepository extends JpaRepository<CallLog, Long> {
}
