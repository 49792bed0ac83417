/*
 * Checks a client's admin user and password, first against a redis copy keyed by client name. When
 * that copy is absent or does not match, it checks against the ClientDetails row in MySQL instead.
 * The database path writes the row's credentials back to redis before comparing, so later checks
 * can be answered from the cache. Passwords are compared through passwordMatches rather than
 * String.equals.
 */
package org.teldaren.service.impl;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import org.apache.commons.lang3.StringUtils;
import org.teldaren.repository.mysql.entity.ClientDetails;
import org.teldaren.repository.mysql.repo.ClientDetailsMySQLRepository;
import org.teldaren.repository.redis.dto.AdminTokenRedisDto;
import org.teldaren.repository.redis.repo.AdminTokenRedisRepository;
import org.teldaren.service.AuthenticationService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class AuthenticationServiceImpl implements AuthenticationService {

    private static final Logger log = LoggerFactory.getLogger(AuthenticationServiceImpl.class);
    private final AdminTokenRedisRepository adminTokenRedisRepository;
    private final ClientDetailsMySQLRepository clientDetailsMySQLRepository;

    @Override
    public Boolean isAuthenticated(String accessUser, String accessPassword, String client) {
        Boolean isAuthenticated = false;
        // A blank or missing user or password fails straight away, without any redis or database
        // lookup.
        if (accessUser != null && !StringUtils.isEmpty(accessUser) && !StringUtils.isEmpty(accessPassword)) {
            AdminTokenRedisDto adminTokenRedisDto = this.adminTokenRedisRepository.getToken(client);
            if (adminTokenRedisDto != null && passwordMatches(accessPassword, adminTokenRedisDto.getPassword()) &&
                    StringUtils.equals(accessUser, adminTokenRedisDto.getAdminUser())) {
                log.info("admin token and user {} exists for client {} ", accessUser, client);
                isAuthenticated = true;
            } else {
                // Cache miss or mismatch: reload the credentials from the database into redis
                ClientDetails clientDetails = clientDetailsMySQLRepository.findByClientName(client);
                // With no row for the client, the result stays false and redis is left unchanged.
                if (clientDetails != null) {
                    AdminTokenRedisDto reloadedAdminTokenRedisDto = new AdminTokenRedisDto();
                    reloadedAdminTokenRedisDto.setPassword(clientDetails.getAp());
                    reloadedAdminTokenRedisDto.setAdminUser(clientDetails.getAu());
                    // The cache is refreshed even when the comparison that follows fails, so a
                    // wrong password still replaces the redis entry with the database values.
                    this.adminTokenRedisRepository.save(client, reloadedAdminTokenRedisDto);
                    isAuthenticated = passwordMatches(accessPassword, clientDetails.getAp())
                            && StringUtils.equals(accessUser, clientDetails.getAu());
                }
            }
        }
        return isAuthenticated;
    }

    private static boolean passwordMatches(String given, String stored) {
        if (given == null || stored == null) {
            // Two nulls count as a match and one null as a mismatch; isAuthenticated never passes
            // a null given value, so here only a null stored value matters.
            return given == stored;
        }
        // MessageDigest.isEqual compares the UTF-8 bytes without stopping early at the first byte
        // that differs.
        return MessageDigest.isEqual(given.getBytes(StandardCharsets.UTF_8), stored.getBytes(StandardCharsets.UTF_8));
    }

    @Autowired
    public AuthenticationServiceImpl(final AdminTokenRedisRepository adminTokenRedisRepository,
                                     final ClientDetailsMySQLRepository clientDetailsMySQLRepository) {
        this.adminTokenRedisRepository = adminTokenRedisRepository;
        this.clientDetailsMySQLRepository = clientDetailsMySQLRepository;
    }
}
