/*
 * Holds the absolute URLs of the app's server endpoints as string constants, grouped by the
 * Chinese comments into login, course, message, postbar, personal centre and order areas. Every
 * value is a full literal on the same host rather than a path joined to a shared base, so moving
 * to another host means editing each constant. As static final String literals they are
 * compile-time constants that Java inlines into calling classes, so those classes must be
 * recompiled after a change. The class holds no state and no methods.
 */
package com.obvotra.glib.constant;

public class Api {
    /**
     * 短信验证码获取
     */
    public static final String GET_CODE = "https://www.host.example//api/common/sendCode";
    /**
     * 登录
     */
    public static final String LOGIN = "https://www.host.example//api/user/login";
    /**
     * 微信登录
     */
    public static final String WX_LOGIN = "https://www.host.example/api/user/wx_login";
    /**
     * 绑定
     */
    public static final String BIND = "https://www.host.example//api/user/bind_mobile";
    /**
     * 协议
     */
    public static final String BLOCK = "https://www.host.example/api/driver.index/agreement";

    /**
     * 首页
     */
    public static final String MAIN = "https://www.host.example/api/postbar/index";
    /**
     * 课程
     */
    public static final String GET_STUDY = "https://www.host.example//api/course/gets";
    //课程详情
    public static final String KC_DETAIL = "https://www.host.example//api/course/get";
    /**
     * Resolves to integral_mall/exchange, the same mall module that JF_GOODS uses, even though it
     * sits among the course constants.
     */
    public static final String EXCHANGE = "https://www.host.example//api/integral_mall/exchange";

    /**
     * 课程分类
     */
    public static final String GET_STUDY_CATE = "https://www.host.example//api/course/getCategory";

    /**
     * 消息列表
     */
    public static final String MSG_LIST = "https://www.host.example//api/message/getlist";

    /**
     * 消息分类和未读消息数量
     */
    public static final String MSG_TYPE = "https://www.host.example//api/message/get_types";

    /**
     * 视频回放
     */
    public static final String GET_VIDEO = "https://www.host.example/api/course/getVideoUrl";

    /**
     * 直播
     */
    public static final String GET_PULL = "https://www.host.example/api/course/getLiveUrl";
    /**
     * 获取评论
     */
    public static final String PL_LIST = "https://www.host.example//api/course/getEvaluate";

    /**
     * 获取热门搜索
     */
    public static final String GET_KEY = "https://www.host.example//api/common/getHotSearch";

    /**
     * 我的
     */
    /**
     * 用户信息
     */
    public static final String USER_INFO = "https://www.host.example//api/center/profile";
    /**
     * 保存用户信息
     */
    public static final String SAVE = "https://www.host.example//api/center/modify_profile";
    /**
     * 提交反馈
     */
    public static final String SUGGEST = "https://www.host.example/api/feedback/submit";
    /**
     * 上传头像
     */
    public static final String UP_HEAD = "https://www.host.example/api/center/upload_avatar";
    /**
     * 获取关于我们
     */
    public static final String ABOUT = "https://www.host.example/api/common/about_us";
    /**
     * 用户中心
     */
    public static final String USER_CENTER = "https://www.host.example//api/center/index";
    /**
     * 有问必答
     */
    public static final String QUESTION_LIST = "https://www.host.example/api/postbar/evaluation_topic_list";
    /**
     * 保送列表
     */
    public static final String ORGAN_LIST = "https://www.host.example/api/postbar/organ_list";

    /**
     * 发布
     */
    public static final String RELRASE_ZL = "https://www.host.example//api/postbar/publish_data";

    /**
     * Same publish family as RELRASE_ZL's publish_data, at postbar/publish_ordinary; RELRASE_TP on
     * the next line uses publish_vote.
     */
    public static final String RELRASE_PT = "https://www.host.example//api/postbar/publish_ordinary";
    public static final String RELRASE_TP = "https://www.host.example//api/postbar/publish_vote";
    /**
     * 获取城市
     */
    public static final String GET_CITY = "https://www.host.example/api/postbar/get_area";
    /**
     * Resolves to postbar/postbar_list; the next three constants use the postbar paths collect,
     * like and comment_like, which differ only in the action name.
     */
    public static final String CATA_POST_LIST = "https://www.host.example/api/postbar/postbar_list";
    public static final String SC_POST = "https://www.host.example/api/postbar/collect";
    public static final String ZAN_POST = "https://www.host.example/api/postbar/like";
    public static final String ZAN_POST_PL = "https://www.host.example/api/postbar/comment_like";
    //上传图片
    public static final String UP_IMG = "https://www.host.example/api/postbar/upload_img";
    //获取文章分类
    public static final String POST_CATA = "https://www.host.example/api/postbar/get_postbar_category";
    //帖子详情
    public static final String POST_DETAIL = "https://www.host.example/api/postbar/detail";
    //评论
    public static final String ADD_PL = "https://www.host.example/api/postbar/comment";
    //测评结果
    public static final String PC_RESULT = "https://www.host.example/api/postbar/evaluation_result";
    /**
     * The path hasNewComment is camel case, unlike the snake-case postbar paths around it, so it
     * must be copied exactly.
     */
    public static final String GET_NEW = "https://www.host.example//api/postbar/hasNewComment";
    /**
     * search_list and search_hot live under postbar and are separate from GET_KEY, which reads
     * common/getHotSearch.
     */
    public static final String SEARCH_RESULT = "https://www.host.example/api/postbar/search_list";
    public static final String HOT_SEARCH = "https://www.host.example/api/postbar/search_hot";
    /**
     * evaluation_list, evaluation_share and evaluation_insert share a prefix with PC_RESULT's
     * evaluation_result and QUESTION_LIST's evaluation_topic_list.
     */
    public static final String CP_LIST = "https://www.host.example/api/postbar/evaluation_list";
    public static final String GET_SHARE = "https://www.host.example/api/postbar/evaluation_share";
    public static final String UP_PC = "https://www.host.example/api/postbar/evaluation_insert";
    /**
     * Uses upload_file, while UP_IMGS below uses upload_mult and UP_IMG uses upload_img, three
     * separate upload paths.
     */
    public static final String UP_FILE = "https://www.host.example/api/postbar/upload_file";
    /**
     * Resolves to postbar/school.
     */
    public static final String VR = "https://www.host.example/api/postbar/school";
    public static final String UP_IMGS = "https://www.host.example/api/postbar/upload_mult";
    /**
     * UP_VOTE targets postbar/vote, a different path from RELRASE_TP's postbar/publish_vote.
     */
    public static final String UP_VOTE = "https://www.host.example/api/postbar/vote";
    /**
     * organ_detail pairs with ORGAN_LIST's postbar/organ_list.
     */
    public static final String ORGAN_DETAIL = "https://www.host.example/api/postbar/organ_detail";
    public static final String GET_TIP = "https://www.host.example//api/postbar/get_tips";
    /**
     * Lives under common rather than postbar, like ABOUT and the policy and agreement constants.
     */
    public static final String PTJS = "https://www.host.example/api/common/introduce";
    /**
     * GET_FILE reads postbar/download, while GET_KC_FILE uses course/downloadFile.
     */
    public static final String GET_FILE = "https://www.host.example/api/postbar/download";


    /**
     * 个人中心
     */
    //我的预约
    public static final String GET_DHX = "https://www.host.example//api/course/getVerifications";
    //去核销
    public static final String GET_CODE_DETAIL = "https://www.host.example/api/course/getVerification";
    //确认使用
    public static final String CONFIRM_USE = "https://www.host.example/api/course/setVerification";
    //生源推荐
    public static final String POSTAL = "https://www.host.example/api/user/addPropose";
    //推荐信息
    public static final String GET_POSTAL = "https://www.host.example/api/user/getProposeInfo";
    //积分历史
    public static final String JF_HISTORY = "https://www.host.example/api/user/myIntegrals";
    //兑换码兑换
    public static final String CODE_DH = "https://www.host.example/api/pay/convert";
    //收益流水
    public static final String SY_HISTORY = "https://www.host.example/api/user/myProfits";
    /**
     * myBalances and myStudyRecord follow the same user/my path pattern as JF_HISTORY and
     * SY_HISTORY above.
     */
    public static final String YUE_HISTORY = "https://www.host.example/api/user/myBalances";
    public static final String XX_HISTORY = "https://www.host.example/api/user/myStudyRecord";
    //申请经销商
    public static final String UP_DLS = "https://www.host.example/api/center/apply_supplier";
    //我的vip
    public static final String MY_VIP = "https://www.host.example/api/center/my_member";
    //签到页面
    public static final String GET_SIGN = "https://www.host.example/api/center/sign_page";
    //签到
    public static final String SIGN = "https://www.host.example/api/center/sign";
    //我的发布
    public static final String MY_POST = "https://www.host.example/api/center/my_postbar";
    //获取充值协议
    public static final String CZXY = "https://www.host.example/api/common/recharge_agree";
    //新建订单支付
    public static final String GET_PAY = "https://www.host.example/api/order/pay";
    //取消订单
    public static final String CANCEL = "https://www.host.example/api/order/cancel";
    //添加充值记录
    public static final String GET_CZ = "https://www.host.example/api/pay/addRecharge";
    /**
     * Resolves to integral_mall/get_goods_list, the same module as EXCHANGE.
     */
    public static final String JF_GOODS = "https://www.host.example/api/integral_mall/get_goods_list";
    /**
     * MY_CODE resolves to center/my_extension and MY_TEAM to center/my_team.
     */
    public static final String MY_CODE = "https://www.host.example//api/center/my_extension";
    /**
     * course/myCollection differs from KC_SC, which uses course/collection.
     */
    public static final String MY_KC_SC = "https://www.host.example/api/course/myCollection";
    public static final String MY_TEAM = "https://www.host.example//api/center/my_team";
    /**
     * Resolves to center/postbar_collection, distinct from SC_POST's postbar/collect.
     */
    public static final String POST_SC = "https://www.host.example/api/center/postbar_collection";
    /**
     * Resolves to common/customer_service.
     */
    public static final String GET_KF = "https://www.host.example/api/common/customer_service";
    public static final String GET_KC_FILE = "https://www.host.example/api/course/downloadFile";
    /**
     * YSZC and YHXY are both under common, at private_policy and user_agreement, while BLOCK uses
     * driver.index/agreement instead.
     */
    public static final String YSZC = "https://www.host.example/api/common/private_policy";
    public static final String YHXY = "https://www.host.example/api/common/user_agreement";
    /**
     * Resolves to center/get_organ.
     */
    public static final String GET_JG = "https://www.host.example/api/center/get_organ";
    /**
     * Like BLOCK and CALL, this path sits under a driver-prefixed module instead of the plain
     * module names used elsewhere.
     */
    public static final String GET_LAUNCH = "https://www.host.example/api/driver.index/leader";
    /**
     * Resolves to course/getChatUsers.
     */
    public static final String GET_STUDENT = "https://www.host.example//api/course/getChatUsers";
    //新闻列表
    public static final String NEW_LIST = "https://www.host.example//api/news/getlist";
    //新闻详情
    public static final String NEW_DETAIL = "https://www.host.example//api/news/details";


    /**
     * 订单
     */
    public static final String TAKE_ORDER = "https://www.host.example/api/order/create";
    /**
     * Uses order/addCart, alongside SHOP_CART and SHOP_CART_DEL, which use getCarts and delCart in
     * the same module.
     */
    public static final String ADD_CART = "https://www.host.example/api/order/addCart";
    //订单列表
    public static final String ORDER_LIST = "https://www.host.example/api/order/getOrders";
    /**
     * Singular getOrder, set against ORDER_LIST's plural getOrders.
     */
    public static final String ORDER_DETAIL = "https://www.host.example/api/order/getOrder";
    /**
     * Uses order/evaluateLike, while ORDER_PJ uses order/evaluate.
     */
    public static final String ADD_KC_ZAN = "https://www.host.example/api/order/evaluateLike";
    public static final String SHOP_CART = "https://www.host.example/api/order/getCarts";
    public static final String SHOP_CART_DEL = "https://www.host.example/api/order/delCart";
    public static final String ORDER_PJ = "https://www.host.example/api/order/evaluate";
    /**
     * Resolves to course/collection.
     */
    public static final String KC_SC = "https://www.host.example/api/course/collection";
    public static final String CALL = "https://www.host.example/api/driver.order/call";
    /**
     * These three constants share the parent_class module, at the paths gets, addClick and
     * setLike.
     */
    public static final String CLOSSROOM_LIST = "https://www.host.example//api/parent_class/gets";
    public static final String ADD_CLICK = "https://www.host.example//api/parent_class/addClick";
    public static final String ADD_ROOM_ZAN = "https://www.host.example/api/parent_class/setLike";
    /**
     * Uses order/addRecharge, which differs from GET_CZ's pay/addRecharge: the two names point to
     * different modules.
     */
    public static final String  CZ = "https://www.host.example/api/order/addRecharge";
}
