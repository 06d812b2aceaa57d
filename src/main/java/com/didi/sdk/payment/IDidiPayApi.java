package com.didi.sdk.payment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.fastframe.model.ResultCallback;
import com.didi.sdk.payment.entity.CalculationInfo;
import com.didi.sdk.payment.entity.PayInfo;
import com.didi.sdk.payment.net.entity.RpcCreatePay;
import com.didi.sdk.payment.net.entity.RpcPay;
import com.didi.sdk.payment.net.entity.RpcPayResult;
import com.didi.sdk.payment.net.entity.RpcPayment;
import com.didi.sdk.view.dialog.ProgressDialogFragment;
import com.didichuxing.foundation.rpc.RpcService;

/**
 * 支付对外接口
 */
public interface IDidiPayApi {
	/**
	 * 设置Env
	 * 
	 * @param isOnline 是否线上环境
	 */
	void setEnv(boolean isOnline);
	
	/***
	 * 绑卡信息放置
	 * 
	 * @param key 键
	 * 
	 * @param objectid 值
	 */
	void putParam(String key,Object objectid);

	/**
	 * 创建支付意图,弹系统dialog支付。
	 * 
	 * @param activity 宿主activity
	 * @param pay 支付信息
	 * @param requestCode 请求code
	 */
	void pay(Activity activity, DidiPayData.Param pay, int requestCode);
	
	 /**
     * 创建支付意图,弹系统dialog支付。
     *
     * @param fragment 宿主Fragment
     * @param pay 支付信息
     * @param requestCode 请求code
     */

    void pay(android.app.Fragment fragment, DidiPayData.Param pay, int requestCode);
    
	/**
	 * 主动发起绑定pay拉起支付方式
	 * 
	 * @param activity 宿主activity
	 * @param pay 支付信息
	 * @param requestCode 请求code
	 */
	void sign(Activity activity, DIdiNoPasswordData.Param pay, int requestCode);
	
	/**
	   * 主动发起绑定pay拉起支付方式
	   * 
	   * @param fragment 宿主Fragment
	   * @param pay 支付信息
	   * @param requestCode 请求code
	   */
    void sign(android.app.Fragment fragment, DIdiNoPasswordData.Param pay, int requestCode);

	/**
	 * 主动发起二级钱包
	 * 
	 * @param mActivity 宿主activity
	 * @param wallet 钱包信息
	 */
	void wallet(Activity mActivity, DidiWalletData wallet);
	
	/**
	 * 主动发起二级钱包
	 * @param fragment 宿主Fragment
	 * @param wallet 钱包信息
	 */
	void wallet(android.app.Fragment fragment, DidiWalletData wallet);

	/**
	 * 老用户预授权
	 * 
	 * @param activity 宿主activity
	 * @param pay 支付信息
	 * @param requestCode 请求code
	 * 
	 */
	void prePay(Activity activity, DidiPrepayData.Param pay, int requestCode);

	/**
	   * 老用户预授权
	   * 
	   * @param fragment 宿主Fragment
	   * @param pay 支付信息
	   * @param requestCode 请求code
	   */
	void prePay(android.app.Fragment fragment, DidiPrepayData.Param pay, int requestCode);
	/**
	 * 
	 *  加载卡信息
	 * 
	 * @param activity 宿主activity
	 * @param param 支付信息
	 * @param requestCode 请求code
	 * 
	 */
	void creditCard(Activity activity, DidiCreditCardData.Param param, int requestCode);

	/**
	 * 
	 *  加载卡信息
	 * 
	 * @param fragment 宿主Fragment
	 * @param param 支付信息
	 * @param requestCode 请求code
	 * 
	 */
	void creditCard(Fragment fragment, DidiCreditCardData.Param param, int requestCode);
	
	/**
	 * 
	 *  加载卡信息
	 * @param activity 宿主activity
	 * @param param 支付信息
	 * 
	 */
	void creditCard(Context activity, DidiCreditCardData.Param param);
	
	/**
	 * 支付查询接口
	 * @param context 宿主Context
	 * @param param 支付信息
	 * @param callback 回调
	 */
	void queryPay(Context context, DidiPayData.Param param,
            final ResultCallback<RpcPayResult> callback);
	
	/**
	 * 支付计算接口
	 * @param context 宿主Context
	 * @param param 支付信息
	 * @param info 计算信息
	 * @param callback 回调
	 */
	void payCalculate(Context context, DidiPayData.Param param, final CalculationInfo info,
            final RpcService.Callback<RpcPay> callback);
	
	/**
	 * 免密进行paypal支付
	 * @param activity 宿主activity
	 * @param param 支付信息
	 * @param requestCode  请求code
	 */
	void paypal(Activity activity, DIdiNoPasswordData.Param param, int requestCode);

    /**
     * 免密进行paypal支付
     * @param activity 宿主activity
     * @param param 支付信息
     * @param requestCode  请求code
     */
    void paypal(Activity activity, final ProgressDialogFragment progressFragment, DIdiNoPasswordData.Param param, int requestCode);

	/**
	 * 免密进行paypal支付
	 * @param fragment 宿主Fragment
	 * @param param 支付信息
	 * @param requestCode  请求code
	 */
	void paypal(Fragment fragment, DIdiNoPasswordData.Param param, int requestCode);
	
	
	/**
	 *验证paypal激活rpc
	 *@param param 支付信息
	 */
	void paypalVerify(final Activity context, DIdiNoPasswordData.Param param, String paypal_account,
                             int returnCode, final RpcService.Callback<RpcBase> callback);

    /**
     * 创建支付
     * @param param
     * @param callback
     */
    void createPay(Context context,DidiPayData.Param param, PayInfo.Pay pay, final RpcService.Callback<RpcCreatePay> callback);
    
    /**
     * 获取用户支付方式
     * @param param
     * @param callback
     */
    void getPaymentInfo(Context context,DidiPayData.Param param, final RpcService.Callback<RpcPayment> callback);

	/**
	 * 电子钱包免密绑卡验证接口.
	 *
	 * @param context context
	 * @param phone 电话
	 * @param paypalAccount PayPal账号
	 * @param token 登录Token
	 * @param callback 回调
	 */
	void verify(Context context, String phone, String paypalAccount, String token, final RpcService.Callback<RpcBase> callback);
}
