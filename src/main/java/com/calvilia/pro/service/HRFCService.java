/*
 * Sends requests to a remote HTTP service and returns each response body as a String, with
 * HttpUtil.postRequestWithFile doing the actual call. Every URL is built by string concatenation
 * from static constants on one of two bases. DOMAIN is followed by the "/index.php?m=Home&" prefix
 * and a "c=...&a=..." controller and action pair. DOMAIN_MALL is followed by a path route such as
 * "/personal_center/login". Callers get the shared object from getInstance and pass a Map of
 * request fields, or nothing for the few routes that take none. Each request method catches any
 * Exception, prints its stack trace and returns null, so callers must test for null.
 */
package com.calvilia.pro.service;

import com.calvilia.pro.utils.HttpUtil;

import java.util.Map;

/**
 * @Description 接口服务类
 */

public class HRFCService {

    /**
     * Holds the one object that getInstance hands out. Every method builds its URL only from
     * static constants and its own arguments, so this object carries no per-request state.
     */
    private static HRFCService instance;

    // 域名、路由前缀
    // The system property hrfc.server (e.g. http://127.0.0.1:PORT), when set, replaces both.
    private static final String DOMAIN = System.getProperty("hrfc.server", "http://203.0.113.10:8080");
    /**
     * Like every static final here, this is read once when the class loads, so changing
     * hrfc.server later has no effect. By default it differs from DOMAIN only in having no
     * explicit port, so the path-style routes use the HTTP default port while index.php routes use
     * 8080. When the property is set, both bases get the same value.
     */
    private static final String DOMAIN_MALL = System.getProperty("hrfc.server", "http://203.0.113.10");
    // 接口访问路由前缀
    private static final String index = "/index.php?";
    /**
     * index followed by uri gives "/index.php?m=Home&", the fixed prefix of every DOMAIN request.
     * The controller fragment placed after it must therefore start with "c=" and end with "&" so
     * the action can follow directly.
     */
    private static final String uri = "m=Home&";
    // 服务接口常量
    private static final String Home_Search = "c=Search&"; // 搜索模块
    /**
     * Differs from Home_Search only in case. Only METHOD_Home_new_search uses this lower-case
     * spelling.
     */
    private static final String Home_search = "c=search&";
    /**
     * Used only by METHOD_Home_Index, giving "c=Index&a=index".
     */
    private static final String Home_Index = "c=Index&";// 首页
    /**
     * The value is lower-case "c=bar&" although the name is capitalised. It is used only by
     * METHOD_Home_Bar_clist.
     */
    private static final String Home_Bar = "c=bar&"; // 顶部分类对应商铺列表
    /**
     * Shared by two routes, get_brand_info and get_goods_list, so both go through the same
     * controller.
     */
    private static final String Home_Goodslist = "c=Goodslist&";
// 商品列表
    private static final String Home_Eval = "c=Eval&";// 评价
    /**
     * The capitalised shop controller serves the shop collect, info, goods list, new list and
     * promotion list routes.
     */
    private static final String Home_Shop = "c=Shop&";// 店铺
    /**
     * The lower-case shop controller serves the six company and commission routes named
     * METHOD_person_*. Those routes therefore go to DOMAIN through index.php, not to DOMAIN_MALL.
     */
    private static final String Home_shop = "c=shop&";
    /**
     * Used only by get_recom_cate.
     */
    private static final String Home_Cate = "c=Cate&";// 分类
    /**
     * Used by get_cate_info and the category index route, so those two send "c=cate&" while the
     * recommended-category route sends "c=Cate&".
     */
    private static final String Home_cate = "c=cate&";
    /**
     * Serves both the ad_twocate and the index actions.
     */
    private static final String Home_Zhangshangzun = "c=Zhangshangzun&";// 掌上尊
    /**
     * Serves ad_twocate and clist. METHOD_Home_Qingquguan_index also resolves to clist, not index.
     */
    private static final String Home_Qingquguan = "c=Qingquguan&";// 清趣馆
    /**
     * Capitalised price controller, used by the clist and ad_twocate routes.
     */
    private static final String Home_Pricedown = "c=Pricedown&";// 全城比价
    /**
     * The value is lower-case "c=zhuti&" despite the capitalised name. It is used by both the
     * index and clist routes.
     */
    private static final String Home_Zhuti = "c=zhuti&";// 主题馆
    /**
     * The value is lower-case "c=dayhui&" despite the capitalised name.
     */
    private static final String Home_Dayhui = "c=dayhui&";// 今日劲爆
    private static final String Home_Jingxuan = "c=Jingxuan&";// 精选
    /**
     * The lower-case goods-info controller is used only by the gcheck route, which Home_goodsinfo
     * calls.
     */
    private static final String Home_goodsinfo="c=goodsinfo&";
    /**
     * Differs from Home_Pricedown only in case. Only the get_twocate route uses it.
     */
    private static final String Home_pricedown = "c=pricedown&";// 全城比价子模块
    /**
     * The capitalised goods-info controller is used by goods_collect and ginfo.
     */
    private static final String Home_Goodsinfo = "c=Goodsinfo&";// 商品详情
    /**
     * Shared by the five cart routes: goods count, list, add, batch delete and quantity update.
     */
    private static final String Home_cart="c=cart&";
    /**
     * Used only by confirmorder_orderinfo, giving "c=confirmorder&a=orderinfo".
     */
    private static final String Home_confirmorder="c=confirmorder&";
    /**
     * The value is capitalised "c=Addorderinfo&" although the name is lower-case.
     */
    private static final String Home_addorderinfo="c=Addorderinfo&";
    /**
     * A path prefix, not a query fragment. It is joined straight to DOMAIN_MALL with no index.php
     * part, so each route under it begins with "/".
     */
    private static final String personal_center = "/personal_center";
    /**
     * A separate path prefix, used only by the captcha-image route, so that request goes to
     * "/center/app_captcha", not under /personal_center.
     */
    private static final String center = "/center";
    /**
     * Used only to build the contract page URL that getTH returns.
     */
    private static final String Other = "/other";
    /**
     * Placed after a controller fragment. For example, Home_Index + action + "index" gives
     * "c=Index&a=index".
     */
    private static final String action = "a=";



    // 分类：一级分类下商铺
    private static final String METHOD_Home_Bar_clist = Home_Bar
            + action+"clist";

//  首页
    private static final String METHOD_Home_Index = Home_Index
            + action+"index";
    // 首页_品牌(推荐商品)
    private static final String METHOD_Goodslist_get_brand_info = Home_Goodslist
            + action+"get_brand_info";
    // 宝贝评价
    private static final String METHOD_Home_get_eval_list = Home_Eval
            + action+"get_eval_list";

    // 查询直属粉丝
    private static final String METHOD_person_getZsfansInfo = personal_center
            + "/get_directly_under_fans";

    // 查询推荐粉丝
    private static final String METHOD_person_getTjfansInfo = personal_center
            + "/get_referral_fans";


//  查询公司成员
    private static final String METHOD_person_getCompanyMember = Home_shop
            + action+"get_corpuser";
//  查询公司员工
    private static final String METHOD_person_getCompanyMemberNoPay = Home_shop
            + action+"get_nocorpuser";
//  公司佣金提成比例
    private static final String METHOD_person_getCommissionInfo = Home_shop
            + action+"up_golds";
//  公司员工个人及购买公用金
    private static final String METHOD_person_getCommissionGwyj = Home_shop
            + action+"buy_gold";

//  佣金
    private static final String METHOD_person_getCommissionTgfl = Home_shop
            + action+"commission";

//  查询公司员工推荐码
    private static final String METHOD_person_getCompanyMemberReferralCode = Home_shop
            + action+"get_sharecode";

    // 掌上尊_广告二级分类详情
    private static final String METHOD_Home_Zhangshangzun_ad_twocate = Home_Zhangshangzun
            + action+"ad_twocate";

    // 掌上尊_首页
    private static final String METHOD_Home_Zhangshangzun_index = Home_Zhangshangzun
            + action+"index";

    // 全城比价_列表
    private static final String METHOD_Home_Pricedown_clist = Home_Pricedown
            + action+"clist";
    // 主题馆首页列表
    private static final String METHOD_Home_zhuti_index = Home_Zhuti
            + action+"index";
    // 主题馆分页列表
    private static final String METHOD_Home_zhuti_clist = Home_Zhuti
            + action+"clist";
    // 清趣馆广告二级分类详情
    private static final String METHOD_Home_Qingquguan_ad_twocate = Home_Qingquguan
            + action+"ad_twocate";
    // 清趣馆分页列表
    private static final String METHOD_Home_Qingquguan_index = Home_Qingquguan
            + action+"clist";

    // 全城比价广告二级分类详情
    private static final String METHOD_Home_Pricedown_ad_twocate = Home_Pricedown
            + action+"ad_twocate";

    // pricedown/get_twocate(二级分类列表)
    private static final String METHOD_Home_pricedown_get_twocate = Home_pricedown
            + action+"get_twocate";

    // 今日劲爆
    private static final String METHOD_Home_dayhui_clist = Home_Dayhui
            + action+"clist";

    // 精选
    private static final String METHOD_Home_Jingxuan_clist = Home_Jingxuan
            + action+"clist";

    // 添加/取消收藏商品
    private static final String METHOD_Home_Goodsinfo_goods_collect = Home_Goodsinfo
            + action+"goods_collect";

    // 添加/取消收藏店铺
    private static final String METHOD_Home_Shop_shop_collect = Home_Shop
            + action+"shop_collect";

    // 店铺的基础信息
    private static final String METHOD_Home_Shop_shop_info = Home_Shop
            + action+"shop_info";

    // 店铺商品的列表
    private static final String METHOD_Home_Shop_shop_goods_list = Home_Shop
            + action+"shop_goods_list";

    // 新上商品
    private static final String METHOD_Home_Shop_new_list = Home_Shop
            + action+"new_list";

    // 特价商品
    private static final String METHOD_Home_Shop_prom_list = Home_Shop
            + action+"prom_list";

    // 分类页_详细分类
    private static final String METHOD_Home_cate_info = Home_cate
            + action+"get_cate_info";

    //分类页_分类
    private static final String METHOD_Home_cate = Home_cate
            + action+"index";

    // 分类页_推荐分类
    private static final String METHOD_Home_cate_get_recom_cate = Home_Cate
            + action+"get_recom_cate";

    // 分类页_详细推荐产品、分类列表
    private static final String METHOD_Home_get_goods_list = Home_Goodslist
            + action+"get_goods_list";

    // 搜索
    private static final String METHOD_Home_new_search = Home_search
            + action+"new_search";

    // 获取购物车商品数量
    private static final String METHOD_Home_get_cartgoodsnum = Home_cart
            + action+"get_cartgoodsnum";
    // 新消息数量
    private static final String METHOD_personal_center_get_new_msg_num = personal_center
            + "/get_new_msg_num";

    // 商品页信息
    private static final String METHOD_Home_Goodsinfo = Home_Goodsinfo
            + action+"ginfo";

    // 检索入口
    private static final String METHOD_Home_Search_clist = Home_Search
            + action+"clist";

    // 搜索热门历史记录
    private static final String METHOD_Home_Search = Home_Search
            + action+"search_hot_history";

    // 清空历史记录
    private static final String METHOD_Home_Search_clear = Home_Search
            + action+"unsit_history";
    // 购物车展示
    private static final String METHOD_Home_get_cart_list = Home_cart
            + action+"get_cart_list";
    // 加入购物车
    private static final String METHOD_Home_get_cart_add = Home_cart
            + action+"add";

    // 批量删除购物车商品
    private static final String METHOD_Home_get_cart_dele = Home_cart
            + action+"cart_dele";

    // 修改购物车商品的数量
    private static final String METHOD_Home_get_cart_update = Home_cart
            + action+"cart_update&uid=";

    // 设置新消息提醒
    private static final String METHOD_personal_center_set_msg_hint = personal_center
            + "/set_msg_hint";

    // 协议
    private static final String METHOD_Other_Contract = Other
            + "/contract.html";

    // 提交意见反馈
    private static final String METHOD_personal_center_recommend = personal_center
            + "/recommend";


    /**
     * Joined to DOMAIN_MALL by the no-argument getPrivate_KEY_URL. It lives under the same
     * /personal_center path as the other mall routes.
     */
    private static final String Private_KEY_URL="/personal_center/alipay_notify_url";
    /**
     * Joined to DOMAIN_MALL by the int overload of getPrivate_KEY_URL.
     */
    private static final String Private_KEY_URL1="/personal_center/alipay_notify_corp_url";

    /**
     * Returns a full URL without making any request, so it cannot fail the way the request methods
     * can.
     */
    public static String getPrivate_KEY_URL() {
        // StringBuffer here only joins two strings. The result equals DOMAIN_MALL +
        // "/personal_center/alipay_notify_url".
        String url=new StringBuffer().append(DOMAIN_MALL).append(Private_KEY_URL).toString();
        return url;
    }

    /**
     * The int argument only selects this overload. Its value never enters the URL, so any number
     * gives the same result.
     */
    public   static  String getPrivate_KEY_URL(int i)
    {
        // Same joining as the no-argument form, but it appends the corp notify path.
        String url=new StringBuffer().append(DOMAIN_MALL).append(Private_KEY_URL1).toString();
        return  url;
    }

    /**
     * Returns DOMAIN_MALL + "/other/contract.html" as a plain URL string, without contacting the
     * server.
     */
    public static String getTH()
    {
        // The contract page sits on DOMAIN_MALL, so hrfc.server redirects it along with the other
        // mall routes.
        String url=new StringBuffer().append(DOMAIN_MALL).append(METHOD_Other_Contract).toString();
        return  url;
    }

    // 商家入驻首页
    private static final String METHOD_personal_center_merchant_index = personal_center
            + "/merchant_index";

    // 提交店铺资质
    private static final String METHOD_personal_center_shop_qualification = personal_center
            + "/shop_qualification";

    // 商家经营范围
    private static final String METHOD_personal_center_get_busines_scope = personal_center
            + "/get_busines_scope";

    // 提交意见反馈
    private static final String METHOD_personal_center_feedback = personal_center
            + "/feedback";

    // 个人中心
    private static final String METHOD_personal_center_index = personal_center
            + "/index";

    // 我的钱包
    private static final String METHOD_personal_center_my_money = personal_center
            + "/my_money";

    // 缴纳保证金
    private static final String METHOD_personal_center_pay_order = personal_center
            + "/pay_order";

    // 分配佣金前请求
    private static final String METHOD_personal_center_handling_charge_ratio_qingqiu = personal_center
            + "/handling_charge_ratio";

    // 我的佣金
    private static final String METHOD_personal_center_handling_charge_ratio = personal_center
            + "/handling_charge_ratio";

    // 获取昵称、微信号、生日、头像
    private static final String METHOD_personal_center_get_personal_info = personal_center
            + "/get_personal_info";

    // 添加推荐人
    private static final String METHOD_personal_center_add_referee = personal_center
            + "/add_referee";

    // 修改昵称、微信号、生日
    private static final String METHOD_personal_center_update_personal_info = personal_center
            + "/update_personal_info";

    // 开店第一步
    private static final String METHOD_personal_center_set_new_shop = personal_center
            + "/set_new_shop";

    // 开店->编辑店铺名称
    private static final String METHOD_personal_center_set_shop_name = personal_center
            + "/set_shop_name";

    // 开店->编辑店铺介绍
    private static final String METHOD_personal_center_set_shop_intro = personal_center
            + "/set_shop_intro";

    // 开店->设置店铺头像
    private static final String METHOD_personal_center_set_shop_avatar = personal_center
            + "/set_shop_avatar";

    // 开店->添加店招
    private static final String METHOD_personal_center_set_shop_sign_board = personal_center
            + "/set_shop_sign_board";

    // 商品列表
    private static final String METHOD_personal_center_goods_list = personal_center
            + "/goods_list";

    // 商品下架
    private static final String METHOD_personal_center_item_down_shelf = personal_center
            + "/item_down_shelf";

    // 商品删除
    private static final String METHOD_personal_center_item_delete = personal_center
            + "/item_delete";

    // 我的收藏-商品
    private static final String METHOD_personal_center_goods_collection_list = personal_center
            + "/goods_collection_list";

    // 我的收藏-店铺列表
    private static final String METHOD_personal_center_shop_collection_list = personal_center
            + "/shop_collection_list";

    // 钱包-我的钱包
    private static final String METHOD_personal_center_my_wallet = personal_center
            + "/my_wallet";

    // 钱包-我的银行卡信息
    private static final String METHOD_personal_center_my_bank_card = personal_center
            + "/my_bank_card";

    // 钱包-提现
    private static final String METHOD_personal_center_withdraw_deposit_to_bank_card = personal_center
            + "/withdraw_deposit_to_bank_card";

    // 钱包-添加银行卡
    private static final String METHOD_personal_center_add_bank_card = personal_center
            + "/add_bank_card";

    // 钱包-删除银行卡
    private static final String METHOD_personal_center_del_bank_card = personal_center
            + "/del_bank_card";

    // 积分-我的积分
    private static final String METHOD_personal_center_my_coin = personal_center
            + "/my_coin";

    // 我的地址
    private static final String METHOD_get_receiver_address = personal_center
            + "/get_receiver_address";

    // 删除收货地址
    private static final String METHOD_del_receiver_address = personal_center
            + "/del_receiver_address";

    // 设置默认收货地址
    private static final String METHOD_set_default_receiver_address = personal_center
            + "/set_default_receiver_address";

    // 添加地址
    private static final String METHOD_add_receiver_address = personal_center
            + "/add_receiver_address";

    // 更新地址
    private static final String METHOD_update_receiver_address = personal_center
            + "/update_receiver_address";

    // 注册
    private static final String METHOD_personal_center_register = personal_center
            + "/register";

    // 注册企业用户
    private static final String METHOD_personal_center_corp_register = personal_center
            + "/corp_register";

    // 登录
    private static final String METHOD_personal_center_login = personal_center
            + "/login";

    // 确认订单
    private static final String METHOD_confirmorder_orderinfo = Home_confirmorder
            + action+"orderinfo";

    // 添加订单
    private static final String METHOD_Addorderinfo_addorder = Home_addorderinfo
            + action+"addorder";

    // 忘记密码之验证用户
    private static final String METHOD_personal_center_get_captcha = personal_center
            + "/get_captcha";

    // 忘记密码之获得验证码图片
    private static final String METHOD_personal_center_app_captcha = center
            + "/app_captcha";

    // 忘记密码之校验验证码
    private static final String METHOD_personal_center_captcha_ontrast = personal_center
            + "/captcha_ontrast";

    // 忘记密码之修改密码
    private static final String METHOD_personal_center_find_password = personal_center
            + "/find_password";

    // 修改密码
    private static final String METHOD_personal_center_reset_password = personal_center
            + "/reset_password";

    // 地区列表
    private static final String METHOD_personal_center_region_list = personal_center
            + "/region_list";

    // 待付款
    private static final String METHOD_personal_center_shop_order = personal_center
            + "/shop_order";

    // 订单首页
    private static final String METHOD_personal_center_order_index = personal_center
            + "/order_index";

    // 订单——取消订单
    private static final String METHOD_personal_center_cancel_order = personal_center
            + "/cancel_order";

    // 订单——确认收货
    private static final String METHOD_personal_center_confirm_receiving = personal_center
            + "/confirm_receiving";

    // 订单——再来一单
    private static final String METHOD_personal_center_buy_again = personal_center
            + "/buy_again";

    // 订单——申请退款
    private static final String METHOD_personal_center_chargeback_order = personal_center
            + "/chargeback_order";

    // 订单——删除订单
    private static final String METHOD_personal_center_delete_order = personal_center
            + "/delete_order";

    // 订单——申请售后
    private static final String METHOD_personal_center_ask_for_after_sale = personal_center
            + "/ask_for_after_sale";

    // 订单——评价
    private static final String METHOD_personal_center_order_evaluation = personal_center
            + "/order_evaluation";

    // 评价成功页面
    private static final String METHOD_personal_center_evaluation_success = personal_center
            + "/evaluation_success";

    // 获取售后单的商品
    private static final String METHOD_personal_center_get_after_sale_goods = personal_center
            + "/get_after_sale_goods";

    // 售后换货————商家发货
    private static final String METHOD_personal_center_send_out = personal_center
            + "/send_out";

    // 获取消息
    private static final String METHOD_personal_center_get_new_msg = personal_center
            + "/get_new_msg";

    // 资金明细
    private static final String METHOD_personal_center_money_detail = personal_center
            + "/money_detail";
    // 足迹————我的足迹
    private static final String METHOD_personal_center_get_footprint = personal_center
            + "/get_footprint";

    // 足迹————清空足迹
    private static final String METHOD_personal_center_footprint_clear = personal_center
            + "/footprint_clear";

    // 校验商品规格
    private static final String METHOD_goodsinfo_gcheck = Home_goodsinfo
             + "a=gcheck" +"";
    // 企业用户申请
    private static final String METHOD_personal_center_corp_apply = personal_center
            + "/corp_apply";

    // 获取银行信息（支行）
    private static final String METHOD_personal_center_get_public_tans_bank = personal_center
            + "/get_public_tans_bank";

    // 认证绑定手机号
    private static final String METHOD_personal_center_check_corp_user = personal_center
            + "/check_corp_user";

    // 转账企业用户——下一步
    private static final String METHOD_personal_center_order_trans_corp = personal_center
            + "/order_trans_corp";





    // #################################################################################////

    public static HRFCService getInstance() {
        // The first call creates the object. Every later call returns that same object.
        if (instance == null) {
            instance = new HRFCService();
        }
        return instance;
    }

//  推荐码校验
    public String personal_center_get_tjr(Map<String, Object> c_data) {
        // The route is written inline, not taken from a constant. The result is DOMAIN_MALL +
        // "/personal_center/referral_code_contrast", and c_data is handed to HttpUtil as the
        // request fields.
        String url = DOMAIN_MALL + "/personal_center"+ "/referral_code_contrast";
        // Starting from null means that if postRequestWithFile throws, the assignment below never
        // completes and the method returns null.
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            // The exception stops here. Nothing is rethrown, and the caller gets no cause, only
            // the null result.
            e.printStackTrace();
        }
        return result;
    }


    //  查询是否更新
    public String personal_center_version() {
        // The query "?type=2" is part of the URL itself, and HttpUtil is given null in place of a
        // field map, so that parameter is the only input this request carries.
        String url = DOMAIN_MALL + "/personal_center" + "/version?type=2";
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//  APP首页
    public String Home_Index(Map<String, Object> c_data) {
        // With hrfc.server unset, this resolves to DOMAIN + "/index.php?m=Home&c=Index&a=index".
        // The route takes no parameters of its own; anything the server needs must be in c_data.
        String url = DOMAIN + index + uri
                + METHOD_Home_Index;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 分类：一级分类下商铺
    public String Home_bar_clist() {
        // Takes no arguments and passes null as the field map. The URL ends in "c=bar&a=clist".
        String url = DOMAIN + index + uri + METHOD_Home_Bar_clist;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 首页——品牌(推荐商品)
    public String Home_Goodslist_get_brand_info(Map<String, Object> c_data) {
        // Resolves to the index.php prefix followed by "c=Goodslist&a=get_brand_info".
        String url = DOMAIN + index + uri
                + METHOD_Goodslist_get_brand_info;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 宝贝评价
    public String Home_get_eval_list(Map<String, Object> c_data) {
        // Resolves to the index.php prefix followed by "c=Eval&a=get_eval_list".
        String url = DOMAIN + index + uri
                + METHOD_Home_get_eval_list;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 查寻所有的粉丝
    public String person_getAllfansInfo(Map<String, Object> c_data) {
        // Like the referral-code check, this writes its route inline. The two fan queries below
        // take theirs from METHOD_person_* constants. All three go to DOMAIN_MALL under
        // /personal_center.
        String url = DOMAIN_MALL + "/personal_center" + "/get_userfans";
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 查寻直属粉丝
    public String person_getZsfansInfo(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/get_directly_under_fans", with no index.php part.
        String url = DOMAIN_MALL + METHOD_person_getZsfansInfo;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 查询推荐粉丝
    public String person_getTjfansInfo(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/get_referral_fans".
        String url = DOMAIN_MALL + METHOD_person_getTjfansInfo;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    查询公司成员
    public String person_getCompanyMember(Map<String, Object> c_data) {
        // Despite the person_ name, this goes to DOMAIN through index.php with the lower-case shop
        // controller, ending in "c=shop&a=get_corpuser".
        String url = DOMAIN + index + uri + METHOD_person_getCompanyMember;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    查询公司员工
    public String person_getCompanyMemberNoPay(Map<String, Object> c_data) {
        // Same controller as the member query above, with action get_nocorpuser.
        String url = DOMAIN + index + uri + METHOD_person_getCompanyMemberNoPay;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//公司佣金提成比例
    public String person_getCommissionInfo(Map<String, Object> c_data) {
        // Goes through index.php with "c=shop&a=up_golds", not through a /personal_center path.
        String url = DOMAIN + index + uri + METHOD_person_getCommissionInfo;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//公司员工个人及购买公用金
    public String person_getCommissionGwyj(Map<String, Object> c_data) {
        // Ends in "c=shop&a=buy_gold" on DOMAIN.
        String url = DOMAIN + index + uri + METHOD_person_getCommissionGwyj;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//佣金
    public String person_getCommissionTgfl(Map<String, Object> c_data) {
        // Ends in "c=shop&a=commission" on DOMAIN.
        String url = DOMAIN + index + uri + METHOD_person_getCommissionTgfl;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//查询公司员工推荐码
    public String person_getCompanyMemberReferralCode(Map<String, Object> c_data) {
        // Ends in "c=shop&a=get_sharecode" on DOMAIN. It is the last of the six routes that use
        // the lower-case shop controller.
        String url = DOMAIN + index + uri + METHOD_person_getCompanyMemberReferralCode;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//  掌上尊广告二级分类
    public String Home_Zhangshangzun_ad_twocate(Map<String, Object> c_data) {
        // Resolves to "c=Zhangshangzun&a=ad_twocate" after the index.php prefix.
        String url = DOMAIN + index + uri
                + METHOD_Home_Zhangshangzun_ad_twocate;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//  掌上尊首页
    public String Home_Zhangshangzun_index(Map<String, Object> c_data) {
        // Uses the same "a=index" action as Home_Index; only the controller part differs.
        String url = DOMAIN + index + uri
                + METHOD_Home_Zhangshangzun_index;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//  全城比价列表
    public String Home_Pricedown_clist(Map<String, Object> c_data) {
        // Uses the capitalised "c=Pricedown&" controller with action clist.
        String url = DOMAIN + index + uri + METHOD_Home_Pricedown_clist;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//  主题馆首页列表
    public String Home_zhuti_index(Map<String, Object> c_data) {
        // Sends the lower-case controller "c=zhuti&" with action index.
        String url = DOMAIN + index + uri + METHOD_Home_zhuti_index;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//  主题馆分页列表
    public String Home_zhuti_clist(Map<String, Object> c_data) {
        // Same controller as the method above, but with action clist.
        String url = DOMAIN + index + uri + METHOD_Home_zhuti_clist;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//  APP清趣馆广告二级分类详情
    public String Home_Qingquguan_ad_twocate(Map<String, Object> c_data) {
        // Resolves to "c=Qingquguan&a=ad_twocate".
        String url = DOMAIN + index + uri
                + METHOD_Home_Qingquguan_ad_twocate;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//  APP清趣馆分页列表
    public String Home_Qingquguan_index(Map<String, Object> c_data) {
        // The constant behind this method carries action clist, so the URL ends in
        // "c=Qingquguan&a=clist" although the method name says index.
        String url = DOMAIN + index + uri
                + METHOD_Home_Qingquguan_index;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//  APP全城比价广告二级分类
    public String Home_Pricedown_ad_twocate(Map<String, Object> c_data) {
        // Uses the capitalised Pricedown controller with action ad_twocate.
        String url = DOMAIN + index + uri
                + METHOD_Home_Pricedown_ad_twocate;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//  APP 全城比价二级分类列表
    public String Home_pricedown_get_twocate(Map<String, Object> c_data) {
        // Sends lower-case "c=pricedown&a=get_twocate". It differs in case from the two Pricedown
        // routes above.
        String url = DOMAIN + index + uri
                + METHOD_Home_pricedown_get_twocate;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//  APP今日劲爆  dayhui/clist
    public String Home_dayhui_clist(Map<String, Object> c_data) {
        // Sends "c=dayhui&a=clist" after the index.php prefix.
        String url = DOMAIN + index + uri
                + METHOD_Home_dayhui_clist;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//  APP精选  Jingxuan/clist
    public String Home_Jingxuan_clist(Map<String, Object> c_data) {
        // Sends "c=Jingxuan&a=clist" after the index.php prefix.
        String url = DOMAIN + index + uri
                + METHOD_Home_Jingxuan_clist;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//     添加/取消收藏商品
    public String Home_Goodsinfo_goods_collect(Map<String, Object> c_data) {
        // One route, "c=Goodsinfo&a=goods_collect", serves this method. Whatever distinguishes
        // adding from removing must travel in c_data.
        String url = DOMAIN + index + uri
                + METHOD_Home_Goodsinfo_goods_collect;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//  添加/取消收藏店铺
    public String Home_Shop_shop_collect(Map<String, Object> c_data) {
        // Uses the capitalised "c=Shop&" controller with action shop_collect. The shop detail
        // routes below use the same controller.
        String url = DOMAIN + index + uri
                + METHOD_Home_Shop_shop_collect;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//  店铺的基础信息
    public String Home_Shop_shop_info(Map<String, Object> c_data) {
        // Ends in "c=Shop&a=shop_info".
        String url = DOMAIN + index + uri + METHOD_Home_Shop_shop_info;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//  店铺商品的列表
    public String Home_Shop_shop_goods_list(Map<String, Object> c_data) {
        // Ends in "c=Shop&a=shop_goods_list".
        String url = DOMAIN + index + uri + METHOD_Home_Shop_shop_goods_list;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//  新上商品
    public String Home_Shop_new_list(Map<String, Object> c_data) {
        // Ends in "c=Shop&a=new_list".
        String url = DOMAIN + index + uri + METHOD_Home_Shop_new_list;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//  特价商品
    public String Home_Shop_prom_list(Map<String, Object> c_data) {
        // Ends in "c=Shop&a=prom_list".
        String url = DOMAIN + index + uri + METHOD_Home_Shop_prom_list;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    分类页——详细分类
    public String Home_cate_info(Map<String, Object> c_data) {
        // Sends the lower-case "c=cate&" controller with action get_cate_info.
        String url = DOMAIN + index + uri + METHOD_Home_cate_info;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    分类页——分类
    public String Home_cate(Map<String, Object> c_data) {
        // Sends "c=cate&a=index". Here index is a query action, unlike the /personal_center/index
        // path route.
        String url = DOMAIN + index + uri + METHOD_Home_cate;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    分类页——推荐分类
    public String get_recom_cate(Map<String, Object> c_data) {
        // Differs from the two category routes above by using the capitalised "c=Cate&"
        // controller.
        String url = DOMAIN + index + uri + METHOD_Home_cate_get_recom_cate;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    分类页——详细推荐产品列表
    public String get_goods_list(Map<String, Object> c_data) {
        // Shares the Goodslist controller with Home_Goodslist_get_brand_info, with action
        // get_goods_list.
        String url = DOMAIN + index + uri + METHOD_Home_get_goods_list;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    搜索
    public String new_search(Map<String, Object> c_data) {
        // The only route that uses the lower-case "c=search&" controller.
        String url = DOMAIN + index + uri + METHOD_Home_new_search;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    获取购物车商品数量
    public String Home_cart_get_cartgoodsnum(Map<String, Object> c_data) {
        // Ends in "c=cart&a=get_cartgoodsnum" on DOMAIN.
        String url = DOMAIN + index + uri + METHOD_Home_get_cartgoodsnum;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    新消息数量
    public String personal_center_get_new_msg_num(Map<String, Object> c_data) {
        // A mall path route: DOMAIN_MALL + "/personal_center/get_new_msg_num".
        String url = DOMAIN_MALL + METHOD_personal_center_get_new_msg_num;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    // 商品页
    public String Home_Goodsinfo(Map<String, Object> c_data) {
        // Sends action ginfo on "c=Goodsinfo&". Home_goodsinfo, near the end, calls a differently
        // cased controller.
        String url = DOMAIN + index + uri + METHOD_Home_Goodsinfo;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    搜索页
    public String Home_Search_clist(Map<String, Object> c_data) {
        // Ends in "c=Search&a=clist".
        String url = DOMAIN + index + uri + METHOD_Home_Search_clist;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    获取搜索热门历史记录
    public String Home_Search(Map<String, Object> c_data) {
        // Ends in "c=Search&a=search_hot_history".
        String url = DOMAIN + index + uri + METHOD_Home_Search;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    清空历史记录unsit_history
    public String Home_Search_clear(Map<String, Object> c_data) {
        // Ends in "c=Search&a=unsit_history" on the same controller as the history fetch above.
        String url = DOMAIN + index + uri + METHOD_Home_Search_clear;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    购物车界面的展示
    public String Home_get_cart_list(Map<String, Object> c_data) {
        // Ends in "c=cart&a=get_cart_list".
        String url = DOMAIN + index + uri + METHOD_Home_get_cart_list;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    添加到购物车
    public String Home_get_cart_add(Map<String, Object> c_data) {
        // Ends in "c=cart&a=add". The item fields travel only in c_data.
        String url = DOMAIN + index + uri + METHOD_Home_get_cart_add;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    批量删除购物车商品
    public String Home_get_cart_dele(Map<String, Object> c_data) {
        // Ends in "c=cart&a=cart_dele". Whatever marks the items to delete goes in c_data.
        String url = DOMAIN + index + uri + METHOD_Home_get_cart_dele;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    修改购物车商品的数量
    public String Home_get_cart_update(int d, String uid, String cid) {
        // METHOD_Home_get_cart_update already ends in "&uid=", so uid is appended directly. With d
        // = 1, uid "7" and cid "3", the URL ends in "a=cart_update&uid=7&cid=3&type=1". The values
        // are joined as given, with no encoding, and a null uid or cid becomes the text "null".
        String url = DOMAIN + index + uri + METHOD_Home_get_cart_update + uid + "&cid=" + cid + "&type=" + d;
        String result = null;
        try {
            // Null is passed as the field map because every value for this route is already in the
            // query string.
            result = HttpUtil.postRequestWithFile(url, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    设置新消息提醒
    public String personal_center_set_msg_hint(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/set_msg_hint".
        String url = DOMAIN_MALL + METHOD_personal_center_set_msg_hint;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//     提交意见反馈
    public String personal_center_recommend(Map<String, Object> c_data) {
        // Posts to /personal_center/recommend. personal_center_feedback below posts to a separate
        // /feedback route, and both carry the same Chinese comment.
        String url = DOMAIN_MALL + METHOD_personal_center_recommend;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    商家入驻首页
    public String personal_center_merchant_index(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/merchant_index".
        String url = DOMAIN_MALL + METHOD_personal_center_merchant_index;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    提交店铺资质
    public String personal_center_shop_qualification(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/shop_qualification".
        String url = DOMAIN_MALL + METHOD_personal_center_shop_qualification;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    经营范围
    public String personal_center_get_busines_scope() {
        // Takes no arguments and passes null as the field map.
        String url = DOMAIN_MALL + METHOD_personal_center_get_busines_scope;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    提交意见反馈
    public String personal_center_feedback(Map<String, Object> c_data) {
        // Posts c_data to /personal_center/feedback.
        String url = DOMAIN_MALL + METHOD_personal_center_feedback;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    个人中心
    public String personal_center_index(Map<String, Object> c_data) {
        // Resolves to DOMAIN_MALL + "/personal_center/index", a path route, not the index.php
        // query form.
        String url = DOMAIN_MALL + METHOD_personal_center_index;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//     我的钱包
    public String personal_center_my_money(Map<String, Object> c_data) {
        // Posts to /personal_center/my_money. The wallet method further down uses the separate
        // my_wallet route.
        String url = DOMAIN_MALL + METHOD_personal_center_my_money;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    缴纳保证金
    public String personal_center_pay_order(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/pay_order".
        String url = DOMAIN_MALL + METHOD_personal_center_pay_order;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    分配佣金前请求
    public String personal_center_handling_charge_ratio() {
        // This overload and the Map overload below build the same URL, because both constants hold
        // "/personal_center/handling_charge_ratio". This one sends null in place of fields.
        String url = DOMAIN_MALL + METHOD_personal_center_handling_charge_ratio_qingqiu;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    我的佣金
    public String personal_center_handling_charge_ratio(Map<String, Object> c_data) {
        // Java picks between the two overloads by their parameter lists, so passing any Map, even
        // an empty one, calls this version.
        String url = DOMAIN_MALL + METHOD_personal_center_handling_charge_ratio;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//     获取昵称、微信号、生日、头像
    public String personal_center_get_personal_info(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/get_personal_info".
        String url = DOMAIN_MALL + METHOD_personal_center_get_personal_info;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//     添加推荐人
public String personal_center_add_referee(Map<String, Object> c_data) {
    // Gives DOMAIN_MALL + "/personal_center/add_referee".
    String url = DOMAIN_MALL + METHOD_personal_center_add_referee;
    String result = null;
    try {
        result = HttpUtil.postRequestWithFile(url, c_data);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return result;
}
//      修改昵称、微信号、生日
    public String personal_center_update_personal_info(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/update_personal_info".
        String url = DOMAIN_MALL + METHOD_personal_center_update_personal_info;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    开店第一步
public String personal_center_set_new_shop(Map<String, Object> c_data) {
    // Posts to /personal_center/set_new_shop. The name, intro, avatar and sign-board setters below
    // use their own routes.
    String url = DOMAIN_MALL + METHOD_personal_center_set_new_shop;
    String result = null;
    try {
        result = HttpUtil.postRequestWithFile(url, c_data);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return result;
}

//    开店->编辑店铺名称
    public String personal_center_set_shop_name(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/set_shop_name".
        String url = DOMAIN_MALL + METHOD_personal_center_set_shop_name;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    开店->编辑店铺介绍
    public String personal_center_set_shop_intro(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/set_shop_intro".
        String url = DOMAIN_MALL + METHOD_personal_center_set_shop_intro;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    开店->设置店铺头像
    public String personal_center_set_shop_avatar(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/set_shop_avatar".
        String url = DOMAIN_MALL + METHOD_personal_center_set_shop_avatar;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    开店->添加店招
    public String personal_center_set_shop_sign_board(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/set_shop_sign_board".
        String url = DOMAIN_MALL + METHOD_personal_center_set_shop_sign_board;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    商品列表
    public String personal_center_goods_list(Map<String, Object> c_data) {
        // A mall path route, "/personal_center/goods_list". It is separate from the index.php
        // Goodslist controller that get_goods_list calls.
        String url = DOMAIN_MALL + METHOD_personal_center_goods_list;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    商品下架
public String personal_center_item_down_shelf(Map<String, Object> c_data) {
    // Gives DOMAIN_MALL + "/personal_center/item_down_shelf".
    String url = DOMAIN_MALL + METHOD_personal_center_item_down_shelf;
    String result = null;
    try {
        result = HttpUtil.postRequestWithFile(url, c_data);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return result;
}

//    商品删除
    public String personal_center_item_delete(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/item_delete".
        String url = DOMAIN_MALL + METHOD_personal_center_item_delete;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    我的收藏-商品
public String personal_center_goods_collection_list(Map<String, Object> c_data) {
    // Reads through /personal_center/goods_collection_list on DOMAIN_MALL.
    // Home_Goodsinfo_goods_collect posts to a different host base and route.
    String url = DOMAIN_MALL + METHOD_personal_center_goods_collection_list;
    String result = null;
    try {
        result = HttpUtil.postRequestWithFile(url, c_data);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return result;
}
//    我的收藏-店铺列表
    public String personal_center_shop_collection_list(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/shop_collection_list".
        String url = DOMAIN_MALL + METHOD_personal_center_shop_collection_list;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    钱包-我的钱包
    public String personal_center_my_wallet(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/my_wallet".
        String url = DOMAIN_MALL + METHOD_personal_center_my_wallet;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    钱包-我的银行卡信息
    public String personal_center_my_bank_card(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/my_bank_card".
        String url = DOMAIN_MALL + METHOD_personal_center_my_bank_card;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    钱包-提现
    public String personal_center_withdraw_deposit_to_bank_card(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/withdraw_deposit_to_bank_card".
        String url = DOMAIN_MALL + METHOD_personal_center_withdraw_deposit_to_bank_card;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    钱包-添加银行卡
    public String personal_center_add_bank_card(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/add_bank_card".
        String url = DOMAIN_MALL + METHOD_personal_center_add_bank_card;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    钱包-删除银行卡
    public String personal_center_del_bank_card(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/del_bank_card".
        String url = DOMAIN_MALL + METHOD_personal_center_del_bank_card;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    积分-我的积分
    public String personal_center_my_coin(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/my_coin".
        String url = DOMAIN_MALL + METHOD_personal_center_my_coin;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    我的地址
    public String get_receiver_address(Map<String, Object> c_data) {
        // The five address methods from here share the /personal_center prefix and differ only in
        // their last path segment.
        String url = DOMAIN_MALL + METHOD_get_receiver_address;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    删除收货地址
    public String del_receiver_address(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/del_receiver_address".
        String url = DOMAIN_MALL + METHOD_del_receiver_address;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    设置默认收货地址
    public String set_default_receiver_address(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/set_default_receiver_address".
        String url = DOMAIN_MALL + METHOD_set_default_receiver_address;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    添加地址
    public String add_receiver_address(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/add_receiver_address".
        String url = DOMAIN_MALL + METHOD_add_receiver_address;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    更新地址
    public String update_receiver_address(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/update_receiver_address".
        String url = DOMAIN_MALL + METHOD_update_receiver_address;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    注册
    public String personal_center_register(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/register".
        String url = DOMAIN_MALL + METHOD_personal_center_register;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    注册企业用户
    public String personal_center_corp_register(Map<String, Object> c_data) {
        // Posts to /personal_center/corp_register, a separate route from plain register.
        String url = DOMAIN_MALL + METHOD_personal_center_corp_register;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    登录
    public String personal_center_login(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/login".
        String url = DOMAIN_MALL + METHOD_personal_center_login;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    确认订单
    public String confirmorder_orderinfo(Map<String, Object> c_data) {
        // Order confirmation goes to DOMAIN through index.php with "c=confirmorder&a=orderinfo",
        // while the later order-handling routes use DOMAIN_MALL.
        String url = DOMAIN + index + uri + METHOD_confirmorder_orderinfo;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    添加订单
    public String Addorderinfo_addorder(Map<String, Object> c_data) {
        // Sends "c=Addorderinfo&a=addorder" on DOMAIN.
        String url = DOMAIN + index + uri + METHOD_Addorderinfo_addorder;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    忘记密码之验证用户
public String personal_center_get_captcha(Map<String, Object> c_data) {
    // Gives DOMAIN_MALL + "/personal_center/get_captcha".
    String url = DOMAIN_MALL + METHOD_personal_center_get_captcha;
    String result = null;
    try {
        result = HttpUtil.postRequestWithFile(url, c_data);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return result;
}
//    忘记密码之获得验证码图片
public String personal_center_app_captcha() {
    // The only route built on the /center prefix, giving DOMAIN_MALL + "/center/app_captcha". It
    // takes no arguments and passes null.
    String url = DOMAIN_MALL + METHOD_personal_center_app_captcha;
    String result = null;
    try {
        result = HttpUtil.postRequestWithFile(url, null);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return result;
}

//    忘记密码之校验验证码
public String personal_center_captcha_ontrast(Map<String, Object> c_data) {
    // Gives DOMAIN_MALL + "/personal_center/captcha_ontrast".
    String url = DOMAIN_MALL + METHOD_personal_center_captcha_ontrast;
    String result = null;
    try {
        result = HttpUtil.postRequestWithFile(url, c_data);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return result;
}
//    忘记密码之修改密码
public String personal_center_find_password(Map<String, Object> c_data) {
    // Gives DOMAIN_MALL + "/personal_center/find_password".
    String url = DOMAIN_MALL + METHOD_personal_center_find_password;
    String result = null;
    try {
        result = HttpUtil.postRequestWithFile(url, c_data);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return result;
}
//    修改密码
    public String personal_center_reset_password(Map<String, Object> c_data) {
        // Posts to /personal_center/reset_password, a separate route from find_password above.
        String url = DOMAIN_MALL + METHOD_personal_center_reset_password;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    地区列表
    public String personal_center_region_list() {
        // Takes no arguments and passes null as the field map.
        String url = DOMAIN_MALL + METHOD_personal_center_region_list;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    待付款
public String personal_center_shop_order(Map<String, Object> c_data) {
    // Gives DOMAIN_MALL + "/personal_center/shop_order".
    String url = DOMAIN_MALL + METHOD_personal_center_shop_order;
    String result = null;
    try {
        result = HttpUtil.postRequestWithFile(url, c_data);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return result;
}

//    订单————————》点击全部进入首页
    public String personal_center_order_index(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/order_index".
        String url = DOMAIN_MALL + METHOD_personal_center_order_index;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    订单——取消订单
    public String personal_center_cancel_order(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/cancel_order".
        String url = DOMAIN_MALL + METHOD_personal_center_cancel_order;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    订单——确认收货
    public String personal_center_confirm_receiving(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/confirm_receiving".
        String url = DOMAIN_MALL + METHOD_personal_center_confirm_receiving;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    订单——再来一单
    public String personal_center_buy_again(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/buy_again".
        String url = DOMAIN_MALL + METHOD_personal_center_buy_again;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    订单————>申请退款
    public String personal_center_chargeback_order(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/chargeback_order".
        String url = DOMAIN_MALL + METHOD_personal_center_chargeback_order;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    订单——删除订单
    public String personal_center_delete_order(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/delete_order".
        String url = DOMAIN_MALL + METHOD_personal_center_delete_order;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
//    订单——申请售后
    public String personal_center_ask_for_after_sale(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/ask_for_after_sale".
        String url = DOMAIN_MALL + METHOD_personal_center_ask_for_after_sale;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    订单——评价
public String personal_center_order_evaluation(Map<String, Object> c_data) {
    // Gives DOMAIN_MALL + "/personal_center/order_evaluation".
    String url = DOMAIN_MALL + METHOD_personal_center_order_evaluation;
    String result = null;
    try {
        result = HttpUtil.postRequestWithFile(url, c_data);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return result;
}

//    评价成功页面
    public String personal_center_evaluation_success(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/evaluation_success".
        String url = DOMAIN_MALL + METHOD_personal_center_evaluation_success;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    获取售后单的商品
public String personal_center_get_after_sale_goods(
        Map<String, Object> c_data) {
    // Gives DOMAIN_MALL + "/personal_center/get_after_sale_goods".
    String url = DOMAIN_MALL + METHOD_personal_center_get_after_sale_goods;
    String result = null;
    try {
        result = HttpUtil.postRequestWithFile(url, c_data);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return result;
}
//    售后换货————商家发货
    public String personal_center_send_out(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/send_out".
        String url = DOMAIN_MALL + METHOD_personal_center_send_out;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    获取消息
    public String personal_center_get_new_msg(Map<String, Object> c_data) {
        // Posts to /personal_center/get_new_msg. The message-count route used by
        // personal_center_get_new_msg_num is a different path.
        String url = DOMAIN_MALL + METHOD_personal_center_get_new_msg;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    资金明细
public String personal_center_money_detail(Map<String, Object> c_data) {
    // Gives DOMAIN_MALL + "/personal_center/money_detail".
    String url = DOMAIN_MALL + METHOD_personal_center_money_detail;
    String result = null;
    try {
        result = HttpUtil.postRequestWithFile(url, c_data);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return result;
}

    // 足迹————我的足迹
    public String personal_center_get_footprint(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/get_footprint".
        String url = DOMAIN_MALL + METHOD_personal_center_get_footprint;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 足迹————清空足迹
public String personal_center_footprint_clear(Map<String, Object> c_data) {
    // Gives DOMAIN_MALL + "/personal_center/footprint_clear".
    String url = DOMAIN_MALL + METHOD_personal_center_footprint_clear;
    String result = null;
    try {
        result = HttpUtil.postRequestWithFile(url, c_data);
    } catch (Exception e) {
        e.printStackTrace();
    }
    return result;
}

//    校验商品规格
    public String Home_goodsinfo(String gid, String attrId) {
        // METHOD_goodsinfo_gcheck has no trailing "&", which is why the added part begins with
        // "&gid=". With gid "5" and attrId "2", the URL is DOMAIN +
        // "/index.php?m=Home&c=goodsinfo&a=gcheck&gid=5&attr_id=2". Both values are joined
        // unencoded, and a null becomes "null".
        String url = DOMAIN + index + uri + METHOD_goodsinfo_gcheck + "&gid=" + gid + "&attr_id=" + attrId;
        String result = null;
        try {
            // Null is passed as the field map because gid and attr_id already travel in the query
            // string.
            result = HttpUtil.postRequestWithFile(url, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    企业用户申请
    public String personal_center_corp_apply(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/corp_apply".
        String url = DOMAIN_MALL + METHOD_personal_center_corp_apply;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 获取银行信息（支行）
    public String personal_center_get_public_tans_bank() {
        // Takes no arguments and passes null as the field map.
        String url = DOMAIN_MALL + METHOD_personal_center_get_public_tans_bank;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    认证绑定手机号
    public String personal_center_check_corp_user(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/check_corp_user".
        String url = DOMAIN_MALL + METHOD_personal_center_check_corp_user;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

//    转账企业用户——下一步
    public String personal_center_order_trans_corp(Map<String, Object> c_data) {
        // Gives DOMAIN_MALL + "/personal_center/order_trans_corp".
        String url = DOMAIN_MALL + METHOD_personal_center_order_trans_corp;
        String result = null;
        try {
            result = HttpUtil.postRequestWithFile(url, c_data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
