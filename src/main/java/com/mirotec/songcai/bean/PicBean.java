package com.mirotec.songcai.bean;

/**
 * 商品图片bean 类对应服务器接口实体字段
 */
public class PicBean {

    /**
     * 提交参数键值
     */
    public static final String PIC_KEY_ID = "id";

}
