/*
 * Binds the app's command ids to model classes through the shared CommandExecutor singleton.
 * ensureInitialized first calls App.getInstance, then fetches the executor and, only if it is not
 * null, makes 51 registerCommand calls, each pairing one CommandID constant with one model class.
 * ensureUnInitialized hands the same executor an unregisterAllCommand call. Both methods are
 * static and keep no state of their own, so every binding lives in the executor. Nothing here
 * enforces call order: ensureUnInitialized may run before ensureInitialized, and ensureInitialized
 * may run more than once.
 */
package com.brarivio.palm.util;

import com.brarivio.palm.App;
import com.brarivio.palm.constant.CommandID;
import com.brarivio.palm.model.GetAccountModel;
import com.brarivio.palm.model.GetAccountNewModel;
import com.brarivio.palm.model.GetAdsScreenPopGroupModel;
import com.brarivio.palm.model.GetAnXinBaoModel;
import com.brarivio.palm.model.GetBindAccountIdentityInitPageViewModel;
import com.brarivio.palm.model.GetBridageAdsLaunchModel;
import com.brarivio.palm.model.GetCheckAppVersionModel;
import com.brarivio.palm.model.GetCityOrBankDictionariesModel;
import com.brarivio.palm.model.GetCouponCardShopListModel;
import com.brarivio.palm.model.GetCouponDetailInformationModel;
import com.brarivio.palm.model.GetCouponOrderDetailInformationModel;
import com.brarivio.palm.model.GetCouponOrderListModel;
import com.brarivio.palm.model.GetDepositBankDictionariesModel;
import com.brarivio.palm.model.GetExchangeDataModel;
import com.brarivio.palm.model.GetExchangeSmsCodeModel;
import com.brarivio.palm.model.GetForgotAccountPasswordModel;
import com.brarivio.palm.model.GetImageCodeModel;
import com.brarivio.palm.model.GetMyPropertyCarListModel;
import com.brarivio.palm.model.GetMyPropertyClaimsListModel;
import com.brarivio.palm.model.GetMyPropertyListModel;
import com.brarivio.palm.model.GetMyPropertyPolicyListModel;
import com.brarivio.palm.model.GetOrderListModel;
import com.brarivio.palm.model.GetPolicyInformationByReportIdModel;
import com.brarivio.palm.model.GetProductBranchListModel;
import com.brarivio.palm.model.GetProductGroupHomeModel;
import com.brarivio.palm.model.GetProductListPageoutModel;
import com.brarivio.palm.model.GetPurchaseCouponCardModel;
import com.brarivio.palm.model.GetSelfSurveyFlowConfigurerModel;
import com.brarivio.palm.model.GetSendVerificationCodeBHTModel;
import com.brarivio.palm.model.GetSmsCodeModel;
import com.brarivio.palm.model.GetUpdateRegistryPersonalMobileNoModel;
import com.brarivio.palm.model.GetUploadAdsScreenPopGroupLogModel;
import com.brarivio.palm.model.GetVerificationCodeModel;
import com.brarivio.palm.model.GetVerificationPhoneModel;
import com.brarivio.palm.model.GoBindAccountIdentityBeforeLoginModel;
import com.brarivio.palm.model.GoBindAccountIdentityModel;
import com.brarivio.palm.model.GoExchangeModel;
import com.brarivio.palm.model.GoFeedbackModel;
import com.brarivio.palm.model.GoSaveShareInfoModel;
import com.brarivio.palm.model.GoUploadPhotoModel;
import com.brarivio.palm.model.LoginModel;
import com.brarivio.palm.model.LogoutModel;
import com.brarivio.palm.model.PasswordChangeModel;
import com.brarivio.palm.model.PasswordValidateModel;
import com.brarivio.palm.model.QueryPhotoModel;
import com.brarivio.palm.model.QueryUnReadMessageModel;
import com.brarivio.palm.model.RegisterDeviceInfoAfterModel;
import com.brarivio.palm.model.RegisterDeviceInfoBeforeModel;
import com.brarivio.palm.model.SavePictureModel;
import com.brarivio.palm.model.SelfClaimsQueryNumberModel;
import com.brarivio.palm.model.SendPaymentInformationModel;

import framework.command.CommandExecutor;

/**
 * Has no fields and is never instantiated here; callers use only the two static methods.
 */
public class Initializer {
	
	/**
	 * Safe to call more than once only if registerCommand tolerates re-registering the same id.
	 * Each id from 1001 to 1051 is bound to exactly one model class here.
	 */
	public static void ensureInitialized() {
		// The returned App is not kept, so this call matters only for whatever getInstance does on
		// its own, and it runs before any command is registered.
		App.getInstance();
		// Fetched once and reused for every registration below, so all bindings go into the same
		// executor instance.
		CommandExecutor ce = CommandExecutor.getInstance();
		// If the executor is null, the method returns quietly: no id below gets bound and no error
		// is raised or logged.
		if (ce != null) {
			// Each call passes a Class object, not an instance, so no model object is created
			// during registration.
			ce.registerCommand(CommandID.LOGIN_DO, LoginModel.class);
			ce.registerCommand(CommandID.GET_IMAGE_CODE, GetImageCodeModel.class);
			ce.registerCommand(CommandID.GET_PRODUCT_GROUP_HOME, GetProductGroupHomeModel.class);
			ce.registerCommand(CommandID.GET_PRODUCT_PAGEOUT, GetProductListPageoutModel.class);
			ce.registerCommand(CommandID.GET_PRODUCT_BRANCH, GetProductBranchListModel.class);
			ce.registerCommand(CommandID.GET_ACCOUNT, GetAccountModel.class);
			ce.registerCommand(CommandID.REGISTER_DEVICE_INFO_BEFORE, RegisterDeviceInfoBeforeModel.class);
			ce.registerCommand(CommandID.LOGOUT_DO, LogoutModel.class);
			ce.registerCommand(CommandID.REGISTER_DEVICE_INFO_AFTER, RegisterDeviceInfoAfterModel.class);
			ce.registerCommand(CommandID.GET_SMS_CODE, GetSmsCodeModel.class);
			ce.registerCommand(CommandID.GO_CHANGE_PSW, PasswordChangeModel.class);
			ce.registerCommand(CommandID.GET_EXCHANGE_DATA, GetExchangeDataModel.class);
			ce.registerCommand(CommandID.GET_EXCHANGE_SMS_CODE, GetExchangeSmsCodeModel.class);
			ce.registerCommand(CommandID.GO_EXCHANGE_CONFIRM, GoExchangeModel.class);
			ce.registerCommand(CommandID.GET_ORDER_LIST, GetOrderListModel.class);
			ce.registerCommand(CommandID.GO_VALIDATE_PSW, PasswordValidateModel.class);
			// A separate id from GET_ACCOUNT and bound to a different class, so the two account
			// requests cannot be confused.
			ce.registerCommand(CommandID.GET_ACCOUNT_NEW, GetAccountNewModel.class);
			ce.registerCommand(CommandID.GET_CHECKAPP_VERSION, GetCheckAppVersionModel.class);
			ce.registerCommand(CommandID.GO_UPLOAD_PHOTO, GoUploadPhotoModel.class);
			ce.registerCommand(CommandID.GET_ANXINBAO, GetAnXinBaoModel.class);
			ce.registerCommand(CommandID.GO_FEEDBACK, GoFeedbackModel.class);
			ce.registerCommand(CommandID.SAVE_SHARE_INFO, GoSaveShareInfoModel.class);
            ce.registerCommand(CommandID.GET_MY_PROPERTY_LIST, GetMyPropertyListModel.class);
            ce.registerCommand(CommandID.GET_MY_PROPERTY_POLICY_LIST, GetMyPropertyPolicyListModel.class);
            ce.registerCommand(CommandID.GET_MY_PROPERTY_CLAIMS_LIST, GetMyPropertyClaimsListModel.class);
            ce.registerCommand(CommandID.GET_MY_PROPERTY_CAR_LIST, GetMyPropertyCarListModel.class);
            ce.registerCommand(CommandID.GET_BIND_ACCOUNT_IDENTITY_INIT_PAGE_VIEW, GetBindAccountIdentityInitPageViewModel.class);
            ce.registerCommand(CommandID.GO_BIND_ACCOUNT_IDENTITY, GoBindAccountIdentityModel.class);
            ce.registerCommand(CommandID.GET_COUPON_CARD_SHOP, GetCouponCardShopListModel.class);
            ce.registerCommand(CommandID.GET_COUPON_ORDER_LIST, GetCouponOrderListModel.class);
            ce.registerCommand(CommandID.GET_COUPON_ORDER_DETAIL_INFORMATION, GetCouponOrderDetailInformationModel.class);
            ce.registerCommand(CommandID.GET_COUPON_DETAIL_INFORMATION, GetCouponDetailInformationModel.class);
            // The constant has no Get prefix but the class does; the binding depends only on the
            // constant, so renaming either side does not change it.
            ce.registerCommand(CommandID.PURCHASE_COUPON_CARD, GetPurchaseCouponCardModel.class);
			ce.registerCommand(CommandID.GET_ADS_SCREEN_POP_GROUP, GetAdsScreenPopGroupModel.class);
			//理赔
			ce.registerCommand(CommandID.SELF_CLAIMS_QUERYNUMBER, SelfClaimsQueryNumberModel.class);
			// Several constants in this group, such as GETDEPOSITBANKDICTIONARIES and
			// GETSELFSURVERYFLOWCONFIGURER, are spelled without separators and must be referenced
			// exactly as CommandID declares them.
			ce.registerCommand(CommandID.GET_POLICYINFORMATIONBYREPORTID, GetPolicyInformationByReportIdModel.class);
			ce.registerCommand(CommandID.GETDEPOSITBANKDICTIONARIES, GetDepositBankDictionariesModel.class);
			ce.registerCommand(CommandID.GETCITYORBANKDICTIONARIES, GetCityOrBankDictionariesModel.class);
			ce.registerCommand(CommandID.GETSELFSURVERYFLOWCONFIGURER, GetSelfSurveyFlowConfigurerModel.class);
			ce.registerCommand(CommandID.SENDPAYMENTINFORMATION, SendPaymentInformationModel.class);
			ce.registerCommand(CommandID.SELFCLAIMS_SAVE_PICTURE, SavePictureModel.class);
			ce.registerCommand(CommandID.SELFCLAIMS_QUERY_UNREAD_MESSAGE, QueryUnReadMessageModel.class);
			ce.registerCommand(CommandID.SELFCLAIMS_QUERY_TAKEPHOTO, QueryPhotoModel.class);
			// Registered separately from GET_ADS_SCREEN_POP_GROUP above, with its own id and model
			// class.
			ce.registerCommand(CommandID.UPLOAD_ADS_SCREEN_POP_GROUP_LOG, GetUploadAdsScreenPopGroupLogModel.class);
			ce.registerCommand(CommandID.GET_BRIDAGE_ADS_LAUNCH, GetBridageAdsLaunchModel.class);
			// Uses its own id, separate from GO_VALIDATE_PSW, and is bound to a different class
			// than PasswordValidateModel.
			ce.registerCommand(CommandID.GO_VALIDATE_PHONE, GetVerificationPhoneModel.class);
			ce.registerCommand(CommandID.GET_VERIFICATION_SMS_CODE, GetVerificationCodeModel.class);
			ce.registerCommand(CommandID.GET_SEND_VERIFICATION_CODE_FROM_BHT, GetSendVerificationCodeBHTModel.class);
			ce.registerCommand(CommandID.GO_FORGOT_ACCOUNT_PASSWORD, GetForgotAccountPasswordModel.class);
			ce.registerCommand(CommandID.GET_UPDATE_REGISTRY_PERSONAL_MOBILE_NO, GetUpdateRegistryPersonalMobileNoModel.class);
			// The before-login bind has its own id and class, distinct from
			// GO_BIND_ACCOUNT_IDENTITY above.
			ce.registerCommand(CommandID.GO_BIND_ACCOUNT_IDENTITY_BEFORE_LOGIN, GoBindAccountIdentityBeforeLoginModel.class);
		}
	}

	/**
	 * Clears the executor's registrations; a later ensureInitialized call is needed before these
	 * ids can be bound again.
	 */
	public static void ensureUnInitialized() {
		CommandExecutor ce = CommandExecutor.getInstance();
		// Unlike ensureInitialized, there is no null check on the executor before this call.
		ce.unregisterAllCommand();
	}
}
