/*
 * Holds the broadcast action strings for message and card-order broadcasts, plus the key string
 * "order".
 */
package com.mirotec.songcai.config;

/**
 * 广播常量
 */
public class WSCConstans {

    /**
     * 消息广播
     */
    public final static String ACTION = "com.broadcast.message";
    public static final String MSGKEY = "order";
    /**
     * 卡券订单广播
     */
    public final static String CARDORDERACTION = "com.wosongcai.card";


}
