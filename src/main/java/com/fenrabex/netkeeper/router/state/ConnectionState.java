/*
 * Lists the PPPoE dial outcomes, each pairing a numeric code with a Chinese description; codes
 * jump from 7 to 10 for the two operation-level failures.
 */
package com.fenrabex.netkeeper.router.state;

public enum ConnectionState {
    PPPOE_NOT_CONNECTED(0, "未连接"),
    PPPOE_SUCCESS(1, "拨号成功"),
    PPPOE_CONNECTING(2, "正在连接..。。"),
    PPPOE_AUTHENTICATION_FAILED(3, "验证失败，用户名或密码错误"),
    PPPOE_NO_RESPONSE(4, "服务器无响应"),
    PPPOE_UNKNOWN(5, "未知错误"),
    PPPOE_NOT_CONNECTED_WAN(6, "WAN口未连接"),
    PPPOE_CHANGE_MODE(7, ""),
    PPPOE_OPERATION_NO_MODE(10, "没有可用方式连接到路由器"),
    PPPOE_OPERATION_EXCEPTION(11, "操作出现异常");

    private int    code;
    private String description;

    ConnectionState(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return this.code;
    }

    public String getDescription() {
        return this.description;
    }

    /**
     * Changes the text on the shared enum constant, so the new description is seen everywhere that
     * state is used for the rest of the process.
     */
    public void setDescription(String description) {
        this.description = description;
    }
}
