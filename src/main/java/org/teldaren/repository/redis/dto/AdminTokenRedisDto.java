/*
 * Holds an admin user name and password as one value kept in Redis.
 */
package org.teldaren.repository.redis.dto;

public class AdminTokenRedisDto {

    private String adminUser;
    private String password;

    public String getAdminUser() {
        return adminUser;
    }

    public void setAdminUser(String adminUser) {
        this.adminUser = adminUser;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
