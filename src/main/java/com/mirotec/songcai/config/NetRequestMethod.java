/*
 * Names four request styles, plain and JSON variants of POST and GET, as strings callers compare
 * to pick a request method.
 */
package com.mirotec.songcai.config;

/**
 * 网络请求方式
 */
public class NetRequestMethod {

    public static final String NET_REQUEST_METHOD_POST = "post";

    public static final String NET_REQUEST_METHOD_GET = "get";

    public static final String NET_REQUEST_METHOD_JSON_GET  = "json_get";

    public static final String NET_REQUEST_METHOD_JSON_POST  = "json_post";

}
