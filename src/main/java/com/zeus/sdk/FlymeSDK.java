/*
 * Connects an AresSDK host layer to the Meizu game center platform for setup and single-item
 * payment. initSDK(Application, SDKParams) checks the host version and reads three Flyme
 * credentials into fields. It then initializes the platform and registers a resume callback. pay
 * builds a signed Bundle from PayParams using those fields and passes it to
 * MzGameCenterPlatform.singlePay. Both pay and the resume-time order confirmation report through
 * one shared listener, and initSDK must run before pay because the signature uses appID and
 * appSecret.
 */
package com.zeus.sdk;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.meizu.gamesdk.model.callback.MzPayListener;
import com.meizu.gamesdk.offline.core.MzGameCenterPlatform;
import com.meizu.gamesdk.utils.MD5Utils;
import com.zeus.sdk.param.PayParams;
import com.zeus.sdk.param.SDKParams;
import com.zeus.sdk.tools.InnerTools;
import com.zeus.sdk.tools.LogUtils;

public class FlymeSDK {
	private static FlymeSDK instance = null;
	private static final int ARES_SDK_VERSION = 20205;
	private static final String TAG = FlymeSDK.class.getName();
	private String appID;
	private String appKey;
	private String appSecret;
	
	/**
	 * Maps platform code 0 to result 10 and code 2 to result 33; any other code becomes result 11
	 * carrying the platform's error message.
	 */
	private MzPayListener mzPayListener = new MzPayListener() {
		@Override
		public void onPayResult(int code, Bundle info, String errorMsg) {
			switch(code) {
			case 0:
				AresSDK.getInstance().onResult(10, "pay success");
				break;
			case 2:
				AresSDK.getInstance().onResult(33, "pay cannel");
				break;
			default:
				AresSDK.getInstance().onResult(11, errorMsg);
				break;
			}
		}
	};
	
	/**
	 * Creates the one shared instance on the first call and returns it afterwards.
	 */
	public static FlymeSDK getInstance() {
		if(instance == null)
			instance = new FlymeSDK();
		
		return instance;
	}
	
	private FlymeSDK() {
	}
	
	private void checkAresSdkVersion() {
		// Shows only a short toast when the host reports a version below 20205; initialization
		// goes on either way.
		if(InnerTools.getAresSdkVersion() < ARES_SDK_VERSION) {
			Toast.makeText(AresSDK.getInstance().getApplication(), "zeus_sdk的版本过低，请联系我们更新.", Toast.LENGTH_SHORT).show();
		}
	}
	
	public void initSDK(Application application, SDKParams params) {
		LogUtils.i(TAG, "init MeizuSingleSDK. version >> 2.0.0");
		checkAresSdkVersion();
		parseSDKParams(params);
		initSDK(application);		
	}
	
	private void parseSDKParams(SDKParams params) {
		appID = params.getString("Flyme_AppID");
		appKey = params.getString("Flyme_AppKey");
		appSecret = params.getString("Flyme_AppSecret");
	}
	
	private void initSDK(Application application) {
		LogUtils.i(TAG, "Init Begin....");
		try {
			MzGameCenterPlatform.init(application, appID, appKey);
			// Each host resume calls orderQueryConfirm with the shared listener, so its outcomes
			// are reported with the same result codes as pay.
			AresSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

				@Override
				public void onResume() {
					MzGameCenterPlatform.orderQueryConfirm(AresSDK.getInstance().getContext(), mzPayListener);
				}
			});
			AresSDK.getInstance().onResult(1, "Init success");
		} catch (Exception e) {
			// Any exception from platform init reports result 2 with the exception message instead
			// of result 1.
			AresSDK.getInstance().onResult(2, e.getMessage());
			LogUtils.e(TAG, "Exception", e);
		}
	}	
	
	private Bundle generatePayInfo(PayParams data) {
		String cpUserInfo = data.getExtraMessage();
		if(cpUserInfo == null)
			cpUserInfo = "";
		// Total is unit price times quantity; for example, price 6 and buyNum 3 give "18".
		String totalPrice = String.valueOf(data.getPrice() * data.getBuyNum());
		String orderId = data.getOrderID();
		String productId = data.getProductId();
		String productSubject = data.getProductName();
		String productBody = data.getProductDesc();
		// Falls back to the product name when the description is null or empty.
		if(TextUtils.isEmpty(productBody))
			productBody = data.getProductName();
		int payType = 0;
		long createTime = System.currentTimeMillis();

        // Keys are appended in alphabetical order and joined by "&", then ":" and appSecret are
        // added. A null extra message was turned into "" above, so the string ends like
        // "user_info=:secret" rather than containing "null".
        StringBuilder sb = new StringBuilder();
        sb.append("app_id").append("=").append(appID).append("&");
        sb.append("cp_order_id").append("=").append(orderId).append("&");
        sb.append("create_time").append("=").append(createTime).append("&");
        sb.append("pay_type").append("=").append(payType).append("&");
        sb.append("product_body").append("=").append(productBody).append("&");
        sb.append("product_id").append("=").append(productId).append("&");
        sb.append("product_subject").append("=").append(productSubject).append("&");
        sb.append("total_price").append("=").append(totalPrice).append("&");
        sb.append("user_info").append("=").append(cpUserInfo);
        sb.append(":").append(appSecret);
        // 签名
        String sign = MD5Utils.sign(sb.toString());
        String signType = "md5";
        
        // These values must match the signed string, so createTime, payType and totalPrice are
        // computed once and reused here.
        Bundle payInfo = new Bundle();
        payInfo.putString("orderAppid", appID);
        payInfo.putString("cpInfo", cpUserInfo);
        payInfo.putString("amount", totalPrice);
        payInfo.putString("orderId", orderId);
        payInfo.putString("productBody", productBody);
        payInfo.putString("productId", productId);
        payInfo.putString("productSubject", productSubject);
        payInfo.putInt("payType", payType);
        payInfo.putString("sign", sign);
        payInfo.putString("signType", signType);
        payInfo.putBoolean("dis_sms", true);
        payInfo.putLong("createTime", createTime);
        // 接入渠道
        payInfo.putInt("payChannel", 0);
        
        return payInfo;
	}
	
	public void pay(PayParams data) {
		Bundle payInfo = generatePayInfo(data);
		// The outcome is delivered through mzPayListener, not returned from this method.
		MzGameCenterPlatform.singlePay(AresSDK.getInstance().getContext(), payInfo, mzPayListener);
	}
}
