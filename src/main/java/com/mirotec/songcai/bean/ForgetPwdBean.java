/*
 * Holds the request parameter names for the two-step forgotten-password flow: phone and code
 * first, then the returned id with the new password.
 */
package com.mirotec.songcai.bean;

/**
 * 忘记密码 bean 类对应服务器接口实体字段
 */
public class ForgetPwdBean {

    /**
     * 修改密码第一步：验证短信(提交参数键值)
     */
    public static final String FORGET_PWD_KEY_PHONE = "phone";

    public static final String FORGET_PWD_KEY_CODE = "code";

    /**
     * 修改密码第二步：返回用户id,用户上传id和重置密码
     */
    public static final String ID = "id";

    public static final String FORGET_PWD_KEY_PASSWORD = "password";

}
