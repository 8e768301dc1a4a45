/*
 * Receives WeChat payment callbacks. The activity hands its launch intent, or any later intent, to
 * the WeChat SDK, which calls back onReq or onResp. For a pay response, onResp posts a WxPayResult
 * success or failure event on the default EventBus, and both callbacks close the activity.
 * MyHandler is created but handles no messages.
 */
package com.draririx.shanxing.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.draririx.basic.util.ALog;
import com.draririx.tixingbao.eventbus.WxPayResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static String TAG = "MicroMsg.WXEntryActivity";
    private IWXAPI api;
    private MyHandler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
		handler= new MyHandler(this);
		// An exception while handling the launch intent is printed and not rethrown. In that case
		// neither callback runs and finish is not called from here.
		try {
			Intent intent = getIntent();
			api.handleIntent(intent, this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
		@Override
		protected void onNewIntent(Intent intent) {
			super.onNewIntent(intent);

			// Replaces the stored intent so that later getIntent calls return the new one before
			// the SDK handles it.
			setIntent(intent);
		    api.handleIntent(intent, this);
		}
	
		@Override
		public void onReq(BaseReq req) {
			// No request type gets special handling, so every request simply closes the activity.
			switch (req.getType()) {
			 default:
				 break;
			}

			finish();
		}
	
		@Override
		public void onResp(BaseResp resp) {
			ALog.print("微信app onRESP ----");
			if(resp.getType()== ConstantsAPI.COMMAND_PAY_BY_WX){
				// Only errCode 0 counts as success, and any other code posts a failure. Responses
				// of other types post nothing, but they still finish the activity.
				if(resp.errCode==0){
					EventBus.getDefault().post(new WxPayResult(true));
				}else {
					EventBus.getDefault().post(new WxPayResult(false));
				}

			}
			finish();
			
		}
		
    /**
     * Keeps only a weak reference to the activity, so a pending message would not stop the
     * finished activity from being garbage collected. handleMessage ignores every message.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<WXPayEntryActivity> wxEntryActivityWeakReference;

        public MyHandler(WXPayEntryActivity wxEntryActivity) {
            wxEntryActivityWeakReference = new WeakReference<WXPayEntryActivity>(wxEntryActivity);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }
}
