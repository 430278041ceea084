/*
 * Holds the four parameter keys a password-change request submits, with newpass carrying the
 * replacement password.
 */
package com.mirotec.songcai.bean;

/**
 * 修改密码 bean 类对应服务器接口实体字段
 */
public class PwdEditBean {

    /**
     * 修改密码（提交参数键值）
     */
    public static final String PWD_EDIT_KEY_PASSWORD = "password";

    public static final String PWD_EDIT_KEY_NEWPASS = "newpass";

    public static final String PWD_EDIT_KEY_TOKEN = "token";

    public static final String PWD_EDIT_KEY_ID = "id";

}
