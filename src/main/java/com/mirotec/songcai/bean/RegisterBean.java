/*
 * Holds the four parameter keys a registration request submits: name, id, password and code.
 */
package com.mirotec.songcai.bean;

/**
 * 注册bean 类对应服务器接口实体字段
 */
public class RegisterBean {

    /**
     * 注册(提交参数键值)
     */

    public static final String REGISTER_KEY_NAME = "name";

    public static final String REGISTER_KEY_ID = "id";

    public static final String REGISTER_KEY_PASSWORD = "password";

    public static final String REGISTER_KEY_CODE = "code";

}
