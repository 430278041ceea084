/*
 * Builds every server endpoint URL by appending a route segment to ROOT_URL, which is read once
 * from the JVM system property wsc.root_url or falls back to a built-in default. All values are
 * static final and computed when the class is initialized, so the property must be set before the
 * class is first used; later changes have no effect. HOST_URL is derived from ROOT_URL by trimming
 * its last segment, and the endpoint groups follow the server's route prefixes such as authority,
 * department_cart, goods, order and wxticket.
 */
package com.mirotec.songcai.config;

/**
 * 网络请求地址
 */
public class UrlConfig {
    /**
     * Any value set through the property must end with the same trailing segment as the default,
     * because HOST_URL cuts a fixed number of characters off the end.
     */
    public static final String ROOT_URL = System.getProperty("wsc.root_url", "https://api.shop-backend.example/apisj/");
    /**
     * 服务器根地址
     */
    public static final String HOST_URL = ROOT_URL.substring(0, ROOT_URL.length() - "apisj/".length());
    /**
     * 登录接口
     */
    public static final String WSC_LOGIN_URL = ROOT_URL + "authority/index";



    /**
     * Holds the same text as NetRequestMethod.NET_REQUEST_METHOD_POST, so the two constants
     * compare equal.
     */
    public static final String URL_REQUEST_METHORD = "post";


    /**
     * Supplier application routes, split into company and person variants; get_supplier_info
     * further down shares the supplier_apply prefix.
     */
    public static final String WSC_APPLY_COMPANY = ROOT_URL + "supplier_apply/apply_company";

    public static final String WSC_APPLY_PERSON = ROOT_URL + "supplier_apply/apply_person";

    /**
     * Department cart routes for add, clear, get, single update and batch update; the copy_order
     * route at the end of this class also lives under department_cart.
     */
    public static final String WSC_DEPARTMENT_CART_ADD_CART = ROOT_URL + "department_cart/add_cart";

    public static final String WSC_DEPARTMENT_CART_CLEAR_CART = ROOT_URL + "department_cart/clear_cart";

    public static final String WSC_DEPARTMENT_CART_GET_CART = ROOT_URL + "department_cart/get_cart";

    public static final String WSC_DEPARTMENT_CART_UPDATE_CART = ROOT_URL + "department_cart/update_cart";

    public static final String WSC_DEPARTMENT_CART_UPDATE_CART_BATCH = ROOT_URL + "department_cart/update_cart_batch";

    public static final String WSC_DEPARTMENT_GOODS_GET_CATEGORY = ROOT_URL + "department_goods/get_category";

    public static final String WSC_DEPARTMENT_GOODS_GET_GOODS = ROOT_URL + "department_goods/get_goods";

    public static final String WSC_DEPARTMENT_INDEX = ROOT_URL + "department/index";

    /**
     * Department order routes: list through index, place through order, and read or update one
     * order's detail.
     */
    public static final String WSC_DEPARTMENT_ORDER_GET_DETAIL = ROOT_URL + "department_order/get_detail";

    public static final String WSC_DEPARTMENT_ORDER_INDEX = ROOT_URL + "department_order/index";

    public static final String WSC_DEPARTMENT_ORDER_ORDER = ROOT_URL + "department_order/order";

    public static final String WSC_DEPARTMENT_ORDER_UPDATE_DETAIL = ROOT_URL + "department_order/update_detail";


    /**
     * Employee routes to list, update and delete entries.
     */
    public static final String WSC_EMPLOYEE_DEL_EMPLOYEE = ROOT_URL + "employee/del_employee";

    public static final String WSC_EMPLOYEE_GET_EMPLOYEE = ROOT_URL + "employee/get_employee";

    public static final String WSC_EMPLOYEE_UPDATE_EMPLOYEE = ROOT_URL + "employee/update_employee";


    /**
     * Password recovery routes, both under the authority/ prefix.
     */
    public static final String WSC_FIND_PWD = ROOT_URL + "authority/find_pwd";

    public static final String WSC_FIND_PWD_SEND_AUTHOD = ROOT_URL + "authority/find_pwd_send_authod";

    public static final String WSC_GET_USER_APP_LOGIN = ROOT_URL + "userinfo/get_user_app_login";


    /**
     * Goods routes for classes, goods and models; goods status has its own update route apart from
     * update_goods.
     */
    public static final String WSC_GOODS_GET_CLASS = ROOT_URL + "goods/get_class";

    public static final String WSC_GOODS_GET_GOODS = ROOT_URL + "goods/get_goods";

    public static final String WSC_GOODS_GET_MODELS = ROOT_URL + "goods/get_models";

    public static final String WSC_GOODS_SUPPLIER_MODELS = ROOT_URL + "goods/supplier_models";

    public static final String WSC_GOODS_UPDATE_CLASS = ROOT_URL + "goods/update_class";

    public static final String WSC_GOODS_UPDATE_GOODS = ROOT_URL + "goods/update_goods";

    public static final String WSC_GOODS_UPDATE_GOODS_STATUS = ROOT_URL + "goods/update_goods_status";


    public static final String WSC_ORDER_GET_DETAIL = ROOT_URL + "order/get_detail";

    public static final String WSC_ORDER_GET_ORDER = ROOT_URL + "order/get_order";

    public static final String WSC_ORDER_ORDER_COUNT = ROOT_URL + "order/order_count";

    public static final String WSC_ORDER_UPDATE_PRDER = ROOT_URL + "order/update_order";


    /**
     * Routes under order_print, a separate prefix from the print routes under wxticket further
     * down.
     */
    public static final String WSC_ORDER_PRINT_GET_ORDER = ROOT_URL + "order_print/get_order";

    public static final String WSC_ORDER_PRINT_UPDATE_ORDER = ROOT_URL + "order_print/update_order";


    public static final String WSC_REGISTER = ROOT_URL + "authority/register";

    public static final String WSC_REGISTER_SEND_AUTHOD = ROOT_URL + "authority/register_send_authod";


    public static final String WSC_SUPPLIER_APPLY_GET_SUPPLIERINFO = ROOT_URL + "supplier_apply/get_supplier_info";


    public static final String WSC_SUPPLIER_GET_CATEGORY = ROOT_URL + "supplier/get_category";

    public static final String WSC_SUPPLIER_GET_FAVORITES_NUM = ROOT_URL + "supplier/get_favorites_num";

    public static final String WSC_SUPPLIER_GET_SUPPLIER = ROOT_URL + "supplier/get_supplier";

    public static final String WSC_SUPPLIER_UPDATE_STATUS = ROOT_URL + "supplier/upadate_status";


    public static final String WSC_SUPPLIER_INFO_UODATE_DETAIL = ROOT_URL + "supplier_info/update_detail";

    public static final String WSC_SUPPLIER_INFO_UPDATE_SUPPLIER = ROOT_URL + "supplier_info/update_supplier";


    public static final String WSC_TASK_UPGRADE = ROOT_URL + "task/upgrade";


    /**
     * User profile routes: read info, change info or password, and bund or unbund.
     */
    public static final String WSC_USERINFO_BUND = ROOT_URL + "userinfo/bund";

    public static final String WSC_USERINFO_CHANGE_INFO = ROOT_URL + "userinfo/change_info";

    public static final String WSC_USERINFO_CHANGE_PWD = ROOT_URL + "userinfo/change_pwd";

    public static final String WSC_USERINFO_INFO = ROOT_URL + "userinfo/info";

    public static final String WSC_USERINFO_UNBUND = ROOT_URL + "userinfo/unbund";


    /**
     * Routes under wxticket for codes, counts, orders, printing and status updates.
     */
    public static final String WSC_WXTICKET_DEC_CODE = ROOT_URL + "wxticket/dec_code";

    public static final String WSC_WXTICKET_GET_CODE = ROOT_URL + "wxticket/get_code";

    public static final String WSC_WXTICKET_GET_COUNT = ROOT_URL + "wxticket/get_count";

    public static final String WSC_WXTICKET_GET_ORDER = ROOT_URL + "wxticket/get_order";

    public static final String WSC_WXTICKET_GET_ORDER_PRINT = ROOT_URL + "wxticket/get_order_print";

    public static final String WSC_WXTICKET_UPDATE_PRINT = ROOT_URL + "wxticket/update_print";

    public static final String WSC_WXTICKET_UPDATE_STATUS = ROOT_URL + "wxticket/update_status";

    /**
     * Its path sits under department_cart even though its constant name follows the department
     * order group.
     */
    public static final String WSC_DEPARTMENT_ORDER_COPY_DETAIL = ROOT_URL + "department_cart/copy_order";

}
