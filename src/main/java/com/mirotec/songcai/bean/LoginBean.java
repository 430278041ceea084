/*
 * Holds the two parameter names the login request submits: phone and password.
 */
package com.mirotec.songcai.bean;

/**
 * 登录bean 类对应服务器接口实体字段
 */
public class LoginBean {

    /**
     * 登录(提交参数键值)
     */
    public static final String LOGIN_KEY_PHONE = "phone";

    public static final String LOGIN_KEY_PASSWORD = "password";

}
