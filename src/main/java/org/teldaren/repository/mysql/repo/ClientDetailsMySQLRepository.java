/*
 * CRUD access to ClientDetails. findByClientName returns null when no row has that name.
 */
package org.teldaren.repository.mysql.repo;

import org.teldaren.repository.mysql.entity.ClientDetails;
import org.springframework.data.repository.CrudRepository;

public interface ClientDetailsMySQLRepository extends CrudRepository<ClientDetails, String> {

    ClientDetails findByClientName(String clientName);
}
