package com.mirotec.songcai.bean;

/**
 * 升级bean 类对应服务器接口实体字段
 */
public class VersionBean {

    /**
     * 版本号(提交参数键值)
     */
    public static final String VERSION_KEY_VERSIONS = "versions";
}
