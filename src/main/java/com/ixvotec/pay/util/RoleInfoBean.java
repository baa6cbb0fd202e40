/*
 * Holds the player's role fields, set once in the constructor and readable only inside this
 * package.
 */
package com.ixvotec.pay.util;

/**
 * The player's role, told with an order.
 */
public class RoleInfoBean {
    /**
     * Numeric values such as balance, vip and level are kept as strings.
     */
    final String balance;
    final String vip;
    final String level;
    final String party;
    final String roleId;
    final String roleName;
    final String serverName;

    public RoleInfoBean(String balance, String vip, String level, String party, String roleId, String roleName,
                        String serverName) {
        this.balance = balance;
        this.vip = vip;
        this.level = level;
        this.party = party;
        this.roleId = roleId;
        this.roleName = roleName;
        this.serverName = serverName;
    }
}
