package com.syrobex.datamodels.user;

/**
 * Roles (user groups) the server defines for every site.
 */
public enum SystemRole {

    ADMIN("admin");

    private final String roleName;

    SystemRole(String roleName) {
        this.roleName = roleName;
    }

    /**
     * @return the group name the server gives users in this role
     */
    public String roleName() {
        return roleName;
    }
}
