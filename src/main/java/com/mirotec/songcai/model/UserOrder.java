package com.mirotec.songcai.model;

/**
 * 用户的订单信息，与到时候的selecticve一起打包直接买走
 */
public class UserOrder {
}
