/*
 * Gathers the string command names sent in requests, run-time switches for logging and debug
 * toasts, and file and directory names for the self-claims flow. The literal String constants are
 * compile-time constants and are inlined into callers. The non-final fields (debug flags,
 * loggerLever, DATA_NAME, GPS times) are read at run time and can be changed by any code. SD_ROOT
 * is computed when the class is initialised. That happens on first use of a non-inlined member
 * such as a flag, not on reading an inlined command string.
 */
package com.brarivio.palm.constant;

import android.os.Environment;

/**
 * 系统常量定义,相关命令,线上是否使用日志都在此处定义
 * 
 */
public class SystemConstant {

    /********** 系统请求命令数据 ***********/

    /**
     * 默认标识,用户未设置默认命令
     */
    public static final String DEFAULT = "Default";

    /**
     * 新消息广播action
     */
    public static final String PULL_MESSAGE_ACTION = "com.brarivio.palm.pull_message_action_havenew";

    /**
     * 修改账户密码
     */
    public static final String CHANGEACCOUNTPASSWORD = "ChangeAccountPassword";

    /**
     * 查询套餐首页
     */
    public static final String ENQUIRYPRODUCTGROUPHOMEPACKAGE = "EnquiryProductGroupHomePackage";

    /**
     * 查询分公司下套餐
     */
    public static final String ENQUIRYPRODUCTGROUPPACKAGEBYGROUPBRANCH = "EnquiryProductGroupPackageByGroupBranch";

    /**
     * 兑换套餐首页包含广告
     */
    public static final String ENQUIRYPRODUCTPAGEOUT = "EnquiryProductPageout";

    /**
     * 是否使用log *
     */
    public static boolean onSuccessDebug = false;
    /**
     * Independent of onSuccessDebug; both start false and, being non-final, can be switched at run
     * time.
     */
    public static boolean onErrorDebug = false;

    /** 错误信息节点 */
    public static final String[] ERROR_KEYS = { "errorMessage" };

    /**
     * log级别,用于app中全局的log及toast控制
     */
    public static int loggerLever = 7;

    /**
     * Calls Environment.getExternalStorageDirectory() once during class initialisation and keeps
     * that absolute path, so a later change of external storage is not reflected here.
     */
    public final static String SD_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Same value as DBConstant.DATA_NAME but a separate, non-final field; changing this one leaves
     * the other as "palm.db".
     */
    public static String DATA_NAME = "palm.db";

    /**
     * 生成调试toast,用于app中调试信息提示,如果成功请求后处理出错
     */
    public static boolean showDebugToast = false;

    /**
     * Both are non-final ints with no unit stated here. GPS_INVALID_TIME is six times
     * GPS_LOOP_TIME (180 / 30), a ratio that changes if either is reassigned.
     */
    public static int GPS_INVALID_TIME = 180;
    public static int GPS_LOOP_TIME = 30;

    public static final String CHECKAPPVERSION = "CheckAppVersion";

    // 根据手机号查询报案信息
    public static final String GETREPORTCASEINFORMATIONBYTELNO = "GetReportCaseInformationsByTelNo";

    // 用于查询未读报案进度列表
    public static final String GETNEWMEAASGEBYREPORTIDSANDTELNO = "GetNewMessagesByReportIdsAndTelNo";

    // 用于上传报案的司机险照片
    public static final String UPLOADACCIDENTVEHICLERESOURCE = "UploadAccidentVehicleResource";

    // 反馈接口命令
    public static final String FEEDBACK = "Feedback";

    // 我的资产页面相关接口
    public static final String GETMYPROPERTYLIST = "getFinancialAssertSummaryPackage";
    /**
     * These values start with a lowercase letter, unlike most commands here, and do not repeat
     * their field names. For example, GETMYPROPERTYCARLIST sends
     * "getAssetGroupsForAssetCarDetail", so use the value when matching a request.
     */
    public static final String GETMYPROPERTYCARLIST = "getAssetGroupsForAssetCarDetail";
    public static final String GETMYPROPERTYCLAIMSLIST = "getAssetCompanyGroupsForAssetClaimDetail";
    public static final String GETMYPROPERTYPOLICYLIST = "getAssetCompanyGroupsForAssetPolicyDetail";

    /************ 核心系统账户相关方法 **************/
    // 注册核心系统账户
    public static final String REGISTERCOREACCOUNT = "RegisterCoreAccount";
    // tokenId获取当前账户
    public static final String GETCURRENTCOREACCOUNTBYTOKENID = "GetCurrentCoreAccountByTokenId";
    // tokenId获取当前复杂版账户
    public static final String GETCOMPLEXACCOUNTBYTOKENID = "GetComplexAccountByTokenId";
    // 绑定账户身份信息初始界面查询
    public static final String GETBINDACCOUNTIDENTITYINITPAGEVIEW = "GetBindAccountIdentityInitPageView";
    // 绑定账户身份信息
    public static final String BINDACCOUNTIDENTITY = "BindAccountIdentity";
    // 登陆前绑定账户身份信息
    public static final String BINDACCOUNTIDENTITYBEFORELOGIN = "BindAccountIdentityBeforeLogin";
    // 上传证件照
    public static final String UPLOADFACEPHOTO = "UploadFacePhoto";

    /************* 我的资产模块使用复杂版核心系统账户方法 *************/
    // 检查及跳转注册账户
    public static final String CHECKANDGOTOREGISTRYACCOUNT = "CheckAndGoToRegistryAccount";
    // 登陆后注册保存账户信息
    public static final String REGISTRLOGINACCOUNTINFO = "RegistryLoginAccountInfo";
    // 登陆前注册保存账户信息
    public static final String REGISTRBEFORELOGINACCOUNTINFO = "RegistryBeforeLoginAccountInfo";
    // 检查账户验证码
    public static final String CHECKUNREGISTRYACCOUNTCODE = "CheckUnRegistryAccountCode";
    // 获取图片验证码
    public static final String DRAWVERIFICATIONCODEAPPIMAGE = "DrawVerificationCodeAppImage";
    // 重置账户密码
    public static final String VALIDATEPASSWORDCHANGE = "ValidatePasswordChange";
    public static final String FORGOTACCOUNTPASSWORD = "ForgotAccountPassword";
    
    // 验证未注册账户个人手机号
    public static final String VALIDATEPHONECHANGE = "CheckUnRegistryAccount";
    
    // 修改已注册账户的个人手机号
    public static final String UPDATEREGISTRYPERSONALMOBILENO = "UpdateRegistryPersonalMobileNo";

    // 登陆后兑换神卡专区页面接口
    public static final String GETCOUPONCARDSHOPLIST = "GetCouponCardShopPageout";
    public static final String PURCHASECOUPONCARD = "PurchaseCouponCard";
    public static final String GETCOUPONORDERLIST = "GetCouponOrderListByAccount";
    public static final String GETCOUPONDETAILINFORMATION = "GetCouponDetailInformation";
    public static final String GETCOUPONORDERDETAILINFORMATION = "GetCouponOrderDetailInformation";

    // 轮播广告相关查询更多广告与投放广告位
    public static final String GETADSSCREENPOPGROUP = "GetAdsScreenPopGroup";
    /**
     * The value text must stay exactly as written, Bridage included, since it is itself the
     * command name sent.
     */
    public static final String GETBRIDAGEADSLAUNCH = "GetBridageAdsLaunch";
    public static final String UPLOADADSSCREENPOPGROUPLOG = "UploadAdsScreenPopGroupLog";
    /**
     * Grouped with the ad commands, and shares its name with CommandID.SENDPAYMENTINFORMATION
     * (1040); the two constants are not linked in code.
     */
    public static final String SENDPAYMENTINFORMATION = "SendPaymentInformation";

    // 鑫安心页面
    public static final String LOGIN = "Login";
    public static final String LOGOUT = "Logout";
    public static final String GETANXINBAOINTRODUCEPAGENEW = "AuthorityDispatch";//鑫安心引导登陆页
    public static final String GETANXINBAOINTRODUCEPAGE = "GetAnXinBaoIntroducePage";//鑫安心我的资产页
    public static final String SAVESHAREINFORMATION = "SaveShareInformation";//鑫安心分享内容

    // 定损相关的公共常量
    public static final String SELFCLAIMS_TAKEPHOTO_ROOT = "selfclaims_photo";// 签字、拍照等生成的文件放置的主目录
    /**
     * Plain directory names with no separator or root, unlike SD_ROOT, which is an absolute path.
     */
    public static final String SELFCLAIMS_XML_ROOT = "selfclaims_xml";// 配置xml文件放置的主目录
    public static final String SELFCLAIMS_GLOBALXML_NAME = "globalsettings.xml";
    /**
     * Has the same base name as SELFCLAIMS_GLOBALXML_NAME but ends in .txt, despite the _json in
     * the field name. The .txt text is what appears as the file name.
     */
    public static final String SELFCLAIMS_GLOBALXML_NAME_json = "globalsettings.txt";
    
    // 根据报案号查询保单信息
    public static final String GETPOLICYINFORMATIONBYREPORTID = "GetPolicyInformationByReportId";
    // 开户行及城市字典查询
    public static final String GETDEPOSITBANKDICTIONARIES = "GetDepositBankDictionaries";
    public static final String GETCITYORBANKDICTIONARIES = "GetCityOrBankDictionaries";
    //获取自助查勘流程配置
    public static final String GETSELFSURVERYFLOWCONFIGURER = "GetSelfSurveyFlowConfigurer";
    //鉴权功能接口
    public static final String SENDSMSVERIFICATIONCODE = "SendSMSVerificationCode"; //发送验证码
    /**
     * Differs from SENDSMSVERIFICATIONCODE only by the ByBHT suffix in its value. Per its comment,
     * it is the variant that is passed a phone number.
     */
    public static final String SENDVERIFICATIONCODEFROMBHT = "SendSMSVerificationCodeByBHT"; //发送验证码(传手机号)
}
