/*
 * Result codes for router requests: negative values mean the request could not be made or encoded,
 * 0 is success, and 1 to 10 name specific failures.
 */
package com.fenrabex.netkeeper.router.state;

public enum RequestState {
    RES_UNABLE_ACCESS(-2),
    RES_UNABLE_ENCODE(-1),
    RES_SUCCESS(0),
    RES_IP_INVALID(1),
    RES_NO_DIAL_MODE(2),
    RES_NO_AUTHORITY(3),
    RES_IO_EXCEPTION(4),
    RES_NO_CONNECTION_OBJ(5),

    RES_AUTHENTICATION_NO_METHED(6),
    RES_META_DATA_NOT_INIT(7),

    RES_ALGRITHOM_NOT_ALLOWED(8),

    RES_REQUIRE_LOGIN(9),
    RES_ERROR_UNKNOWN(10);

    private int code;

    RequestState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
