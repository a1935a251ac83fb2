package com.brarivio.palm.util;

import com.brarivio.palm.App;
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
 * Registers every request model with the shared CommandExecutor under a numeric command id, so a
 * command id can be mapped to the model class that handles it.
 */
public class Initializer {
	
	/**
	 * Safe to call more than once only if registerCommand tolerates re-registering the same id.
	 * Each id from 1001 to 1051 is bound to exactly one model class here.
	 */
	public static void ensureInitialized() {
		// Touching App first makes sure the application singleton exists before any model is
		// registered.
		App.getInstance();
		CommandExecutor ce = CommandExecutor.getInstance();
		// When the executor is not available, the method registers nothing and returns without
		// reporting it.
		if (ce != null) {
			// The ids are not registered in numeric order. A new model needs an id not yet used
			// below, or it would take over an existing command.
			ce.registerCommand(1001, LoginModel.class);
			ce.registerCommand(1005, GetImageCodeModel.class);
			ce.registerCommand(1015, GetProductGroupHomeModel.class);
			ce.registerCommand(1016, GetProductListPageoutModel.class);
			ce.registerCommand(1017, GetProductBranchListModel.class);
			ce.registerCommand(1007, GetAccountModel.class);
			ce.registerCommand(1003, RegisterDeviceInfoBeforeModel.class);
			ce.registerCommand(1004, LogoutModel.class);
			ce.registerCommand(1002, RegisterDeviceInfoAfterModel.class);
			ce.registerCommand(1006, GetSmsCodeModel.class);
			ce.registerCommand(1010, PasswordChangeModel.class);
			ce.registerCommand(1011, GetExchangeDataModel.class);
			ce.registerCommand(1012, GetExchangeSmsCodeModel.class);
			ce.registerCommand(1013, GoExchangeModel.class);
			ce.registerCommand(1014, GetOrderListModel.class);
			ce.registerCommand(1009, PasswordValidateModel.class);
			ce.registerCommand(1008, GetAccountNewModel.class);
			ce.registerCommand(1018, GetCheckAppVersionModel.class);
			ce.registerCommand(1019, GoUploadPhotoModel.class);
			ce.registerCommand(1020, GetAnXinBaoModel.class);
			ce.registerCommand(1021, GoFeedbackModel.class);
			ce.registerCommand(1022, GoSaveShareInfoModel.class);
            ce.registerCommand(1023, GetMyPropertyListModel.class);
            ce.registerCommand(1024, GetMyPropertyPolicyListModel.class);
            ce.registerCommand(1025, GetMyPropertyClaimsListModel.class);
            ce.registerCommand(1026, GetMyPropertyCarListModel.class);
            ce.registerCommand(1027, GetBindAccountIdentityInitPageViewModel.class);
            ce.registerCommand(1028, GoBindAccountIdentityModel.class);
            ce.registerCommand(1029, GetCouponCardShopListModel.class);
            ce.registerCommand(1030, GetCouponOrderListModel.class);
            ce.registerCommand(1031, GetCouponOrderDetailInformationModel.class);
            ce.registerCommand(1032, GetCouponDetailInformationModel.class);
            ce.registerCommand(1033, GetPurchaseCouponCardModel.class);
			ce.registerCommand(1034, GetAdsScreenPopGroupModel.class);
			//理赔
			ce.registerCommand(1035, SelfClaimsQueryNumberModel.class);
			ce.registerCommand(1036, GetPolicyInformationByReportIdModel.class);
			ce.registerCommand(1037, GetDepositBankDictionariesModel.class);
			ce.registerCommand(1038, GetCityOrBankDictionariesModel.class);
			ce.registerCommand(1039, GetSelfSurveyFlowConfigurerModel.class);
			ce.registerCommand(1040, SendPaymentInformationModel.class);
			ce.registerCommand(1041, SavePictureModel.class);
			ce.registerCommand(1042, QueryUnReadMessageModel.class);
			ce.registerCommand(1043, QueryPhotoModel.class);
			ce.registerCommand(1044, GetUploadAdsScreenPopGroupLogModel.class);
			ce.registerCommand(1045, GetBridageAdsLaunchModel.class);
			ce.registerCommand(1046, GetVerificationPhoneModel.class);
			ce.registerCommand(1047, GetVerificationCodeModel.class);
			ce.registerCommand(1048, GetSendVerificationCodeBHTModel.class);
			ce.registerCommand(1049, GetForgotAccountPasswordModel.class);
			ce.registerCommand(1050, GetUpdateRegistryPersonalMobileNoModel.class);
			ce.registerCommand(1051, GoBindAccountIdentityBeforeLoginModel.class);
		}
	}

	/**
	 * Unlike ensureInitialized, this has no null check, so it throws if
	 * CommandExecutor.getInstance returns null.
	 */
	public static void ensureUnInitialized() {
		CommandExecutor ce = CommandExecutor.getInstance();
		ce.unregisterAllCommand();
	}
}
