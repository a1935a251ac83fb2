/*
 * Collects the string keys used to store and read user, device and self-claims values, plus the
 * SP_ names of the configuration data groups that hold them. Most keys down to ANXINBAO_TARGET are
 * public static but not final. Any code can reassign them at run time, and they are read from the
 * field rather than inlined. The later final fields are compile-time constants.
 */
package com.brarivio.palm.constant;

public class KeyConstant {

    public static String tokenId = "tokenId";

    public static String IMEI = "imei";

    public static String isTokenFail = "isTokenFail";

    public static String accountId = "accountId";

    public static String accountName = "accountName";

    public static String maskAccountCode = "maskAccountCode";

    public static String accountCode = "accountCode";

    public static String certificateType = "certificateType";

    public static String certificateNumber = "certificateNumber";

    public static String personalMobileNo = "personalMobileNo";

    public static String maskPersonalMobileNo = "maskPersonalMobileNo";

    public static String memberId = "memberId";

    public static String maskExchangeMobileNo = "maskExchangeMobileNo";

    public static String exchangePoint = "exchangePoint";

    public static String photoUrl = "photoUrl";

    public static String deviceAppId = "deviceAppId";

    public static String channel_id = "channel_id";

    public static String isFirst = "isFirst";

    public static String isRegistry = "isRegistry";

    /**
     * Unlike the keys above, this value is "false" rather than the field's own name, so the stored
     * key text does not match what the name suggests.
     */
    public static String isRecordPop = "false";
    
    // app登录入口
    public static String EXCHAGE = "EXCHAGE";
    
    public static String WEBONLY = "WEBONLY";
    
    public static String TELDIALOG = "TELDIALOG";
    
    public static String ANXINBAO = "ANXINBAO";
    
    /**
     * Computed once when the class is initialised, giving "EXCHAGE,WEBONLY,TELDIALOG,ANXINBAO".
     * Because its four parts are not final, reassigning one of them later does not update this
     * string.
     */
    public static String PRO_TYPE = EXCHAGE + "," + WEBONLY + "," + TELDIALOG + "," + ANXINBAO;
    
    /**
     * These values live in mutable fields, so a run-time reassignment changes what every later
     * read returns.
     */
    public static String ANXINBAO_FUNC = "Axb";
    public static String ANXINBAO_SUBFUNC = "MyAssets";
    public static String ANXINBAO_DISPATCHSYSTEMNAME = "AxbSystem";
    public static String ANXINBAO_TARGET = "Assemble.PageInterface";
    
    /**
     * The stored key text is MSG_SELFCLAM_REPORTIDS, which differs from the field name. Search for
     * the value, not the name, when tracing stored data.
     */
    public static final String MSG_CASELIST_REPORTIDS = "MSG_SELFCLAM_REPORTIDS";
    
    /********** 配置文件相关数据 ***********/

    /**
     * 用户数据
     */
    public static final String SP_USER = "brarivio_services_user_sp";

    /**
     * 手机号记录数据
     */
    public static final String SP_PHONENUMBER_RECORD = "brarivio_phoneNumber_record_sp";

    /**
     * 系统配置数据
     */
    public static final String SP_SYSTEM_CONFIG = "brarivio_services_system_sp";

    public static final String SP_DEVICEID = "brarivio_services_deviceid_sp";

    public static final String SP_RECORD_POP_FLAG = "brarivio_services_record_pop_flag_sp";
    
    public static final String SELF_CLAIMS_MAXSEQNO = "SELF_CLAIMS_MAXSEQNO";
    
    public static final String SELF_CLAIMS_SUBMIT_CARTINFO_FINISH = "SELF_CLAIMS_SUBMIT_CARTINFO_FINISH";
    
    public static final String SELF_CLAIMS_LATITUDE = "SELF_CLAIMS_LATITUDE";
    
    public static final String SELF_CLAIMS_LONGITUDE = "SELF_CLAIMS_LONGITUDE";
    
    /**
     * The key text is GPS_TIME, without the SELF_CLAIMS_ prefix that the latitude and longitude
     * keys carry.
     */
    public static final String SELF_CLAIMS_GPS_TIME = "GPS_TIME";
    
    public static final String TYPE = "type";
    
    public static final String MESSAGE = "message";
    
    public static final String SENDTIME = "sendTime";
    
    public static final String SP_FLAG = "brarivio_services_flag_sp";
    
    public static final String SELFCLAM_CONFIGURERVERSION = "selfclaims_configurerVersion";
    
    public static final String SELFCLAM_NAME = "selfclam_name";
    
    public static final String SELFCLAM_TELEPHONE = "selfclaims_telephone";
    
    public static final String SELFCLAM_CASELIST_REPORTID = "selfclaims_reportid";
    
    public static final String SELFCLAM_CASELIST_CASETYPE = "selfclaims_CASETYPE";
    
    public static final String SELFCLAM_CASELIST_CARTNUMBER = "selfclaims_CartNumber";
    
    public static final String FLASH_MODE = "FLASH_MODE";
}
