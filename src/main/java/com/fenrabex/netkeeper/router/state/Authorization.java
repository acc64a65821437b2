/*
 * Authentication modes a router may support, from unavailable to password only.
 */
package com.fenrabex.netkeeper.router.state;

public enum Authorization {
    /**
     * 不可用
     */
    AUTH_NOT_AVALIABLE,

    AUTH_OLD,

    AUTH_DYNAMIC_ID,

    AUTH_WEB,

    /**
     * 只需要密码
     */
    AUTH_PASSWORD_ONLY;
}
