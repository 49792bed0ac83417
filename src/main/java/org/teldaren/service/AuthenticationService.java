/*
 * Declares the credential check for a named client.
 */
package org.teldaren.service;

public interface AuthenticationService {

    Boolean isAuthenticated(String accessUser, String accessPassword, String client);
}
