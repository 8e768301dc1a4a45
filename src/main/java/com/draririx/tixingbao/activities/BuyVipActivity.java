/*
 * Lists the VIP prices cached with the signed-in user, lets one be picked, then asks the server
 * for a WeChat prepay order and hands a signed PayReq to the WeChat app. The order ids the server
 * returns are kept in fields until WeChat's answer arrives as a WxPayResult on the EventBus.
 * onMessage then asks the server to confirm that order and, on success, writes the new expiry date
 * into the cached user. The loading view stays up from the buy tap until the order is refused,
 * WeChat cannot be opened, this screen resumes, or the confirmation returns.
 */
package com.draririx.tixingbao.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.draririx.basic.util.ALog;
import com.draririx.basic.util.Preferences;
import com.draririx.networkrequest.Result;
import com.draririx.networkrequest.RetrofitManager;
import com.draririx.networkrequest.models.req.NewOrderReq;
import com.draririx.networkrequest.models.req.ReqData;
import com.draririx.networkrequest.models.req.WxPayQueryOrderReq;
import com.draririx.networkrequest.models.res.CheckWxOrderResp;
import com.draririx.networkrequest.models.res.FullUserInfoResp;
import com.draririx.networkrequest.models.res.PrePayOrderResp;
import com.draririx.networkrequest.models.res.VipPrice;
import com.draririx.tixingbao.APIObserver;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.eventbus.WxPayResult;
import com.draririx.tixingbao.widgets.CommonDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * VIP purchase: the account's VIP prices, a WeChat order on the server, then WeChat Pay; the order is
 * checked with the server when WeChat answers.
 */
public class BuyVipActivity extends BaseActivity {
    private static final String WX_APP_ID = "YOUR_WX_APP_ID";
    private static final String WX_PARTNER_ID = "YOUR_WX_PARTNER_ID";
    /** Merchant API private key (PKCS#8, base64) for the WeChat Pay signature. */
    private static final String WX_MCH_PRIVATE_KEY = "YOUR_WX_MCH_PRIVATE_KEY";
    /**
     * Alphabet for generateRandomString: 26 upper-case letters, 26 lower-case letters and 10
     * digits, 62 characters in all.
     */
    private static final String CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";

    private Preferences prefs;
    /**
     * Type of the selected price; it stays 0 until a price item is clicked, and buyByWeixin does
     * nothing while it is 0.
     */
    private int vipType;
    /**
     * Order ids from the prepay response, sent back to the server in onMessage to confirm that
     * same order.
     */
    private int localOrderID;
    private String outTradeID;
    /** True from handing the order to WeChat until this screen is back or WeChat answers. */
    private boolean waitingWeixin = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_vip);
        prefs = AppContext.getInstance().prefs;
        EventBus.getDefault().register(this);
        showExpireDate();
        LinearLayout list = findViewById(R.id.price_list);
        TextView buy = findViewById(R.id.buy);
        // Reads the cached user without a check, so this screen needs a stored user with Info
        // present; showExpireDate relies on the same.
        List<VipPrice> prices = prefs.getUserInfo().get().Info.prices;
        if (prices != null) {
            for (VipPrice price : prices) {
                // Inflated against the list so it gets the list's layout params, but not attached;
                // addView below attaches it.
                TextView item = (TextView) getLayoutInflater().inflate(R.layout.item_vip_price, list, false);
                item.setText(getString(R.string.vip_price_item, price.title, price.desc, fee(price.price), fee(price.prePrice)));
                item.setOnClickListener(v -> {
                    // Marks only the tapped item as selected, so exactly one price shows as
                    // chosen.
                    for (int i = 0; i < list.getChildCount(); i++) {
                        list.getChildAt(i).setSelected(list.getChildAt(i) == v);
                    }
                    vipType = price.type;
                    buy.setText(getString(R.string.vip_buy_button, fee(price.price)));
                });
                list.addView(item);
            }
            // Selecting the first price up front sets vipType and puts a fee on the buy button;
            // with no prices vipType stays 0 and buying does nothing.
            if (!prices.isEmpty()) {
                list.getChildAt(0).performClick();
            }
        }
        buy.setOnClickListener(v -> buyByWeixin());
        findViewById(R.id.agree_vip).setOnClickListener(v -> {
            Intent i = new Intent(this, WebActivity.class);
            i.putExtra("title", "会员协议");
            i.putExtra("url", "https://www.app.example/protocol/vip.html");
            startActivity(i);
        });
    }

    private void showExpireDate() {
        // ExpireDate is taken as epoch milliseconds and shown as year-month-day in the device time
        // zone.
        long expire = prefs.getUserInfo().get().Info.ExpireDate;
        ((TextView) findViewById(R.id.expire_date)).setText(getString(R.string.vip_expire_date,
                new SimpleDateFormat("yyyy-MM-dd").format(new Date(expire))));
    }

    /**
     * Drops a zero fraction: 30.0 casts to 30, matches, and gives "30", while 29.9 casts to 29,
     * differs, and gives "29.9".
     */
    private static String fee(float price) {
        return price == (int) price ? String.valueOf((int) price) : String.valueOf(price);
    }

    private void buyByWeixin() {
        if (vipType == 0) {
            return;
        }
        AppContext.getInstance().track("buy_vip_start");
        showLoadingView();
        // The WeChat API object is made for each purchase and registered with the app id before
        // sendReq uses it.
        final IWXAPI api = WXAPIFactory.createWXAPI(this, null);
        api.registerApp(WX_APP_ID);
        // AutoDispose ends the subscription at the lifecycle event matching the screen's state
        // when it subscribes, so no callback arrives after that point.
        RetrofitManager.API().newVipWxOrder(new ReqData<>(new NewOrderReq(vipType)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<Result<PrePayOrderResp>>autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new APIObserver<PrePayOrderResp>() {
                    @NonNull
                    @Override
                    protected Context getContext() {
                        return BuyVipActivity.this;
                    }

                    @Override
                    public void onNext(Result<PrePayOrderResp> result) {
                        // On a refused order the loading view is hidden and the server's message
                        // shown; the order fields keep their previous values.
                        if (!result.isOK() || result.data == null) {
                            hideLoadingView(() -> showToastWithWarningIcon(result.codeMsg));
                            return;
                        }
                        localOrderID = result.data.localOrderID;
                        outTradeID = result.data.OutTradeID;
                        PayReq req = new PayReq();
                        req.appId = WX_APP_ID;
                        req.partnerId = WX_PARTNER_ID;
                        req.prepayId = result.data.prepayID;
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = generateRandomString();
                        req.timeStamp = String.valueOf(System.currentTimeMillis());
                        // The signed text is appId, timestamp, nonce and prepay id, each followed
                        // by a newline, built from the same fields placed in the request so the
                        // signature covers exactly the values sent.
                        req.sign = sign(req.appId + '\n' + req.timeStamp + '\n' + req.nonceStr + '\n' + req.prepayId + '\n');
                        // sendReq reports whether the request was handed to WeChat; when it was,
                        // the loading view stays up and is hidden later by onResume or onMessage.
                        waitingWeixin = api.sendReq(req);
                        if (!waitingWeixin) {
                            hideLoadingView(() -> showToast(getString(R.string.weixin_pay_unavailable)));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Hides the loading view first, then leaves the error to APIObserver.
                        hideLoadingView(() -> super.onError(e));
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back from WeChat without an answer: the loading view must not stay.
        if (waitingWeixin) {
            // Cleared first so a later resume does not hide the loading view again.
            waitingWeixin = false;
            hideLoadingView(null);
        }
    }

    /**
     * Delivered on the main thread, so the fields and views can be used directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(WxPayResult result) {
        // Cleared so that onResume afterwards does not hide the loading view shown below for the
        // confirmation.
        waitingWeixin = false;
        if (!result.success) {
            hideLoadingView(null);
            showToast(getString(R.string.pay_fail));
            return;
        }
        showLoadingView();
        // Confirms the order with the ids saved from the prepay response; the server's reply, not
        // WeChat's answer, decides whether the VIP time changes.
        RetrofitManager.API().checkWxOrder(new ReqData<>(new WxPayQueryOrderReq(localOrderID, outTradeID, WX_PARTNER_ID)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.<Result<CheckWxOrderResp>>autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new APIObserver<CheckWxOrderResp>() {
                    @NonNull
                    @Override
                    protected Context getContext() {
                        return BuyVipActivity.this;
                    }

                    @Override
                    public void onNext(Result<CheckWxOrderResp> r) {
                        hideLoadingView(() -> {
                            if (r.isOK() && r.data != null && r.data.success) {
                                // Updates the cached user in place and stores it back, so anything
                                // reading the prefs afterwards sees the new expiry date.
                                FullUserInfoResp user = prefs.getUserInfo().get();
                                long oldExpire = user.Info.ExpireDate;
                                user.Info.ExpireDate = r.data.newExpire;
                                prefs.getUserInfo().set(user);
                                // The expiry-tip counter restarts from 0 for the new date.
                                prefs.getExpireTipCount().set(0);
                                showExpireDate();
                                SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                                CommonDialog dialog = new CommonDialog(BuyVipActivity.this);
                                dialog.setTitle("会员期限更新");
                                dialog.setMessage(f.format(new Date(oldExpire)) + " -> " + f.format(new Date(r.data.newExpire)));
                                dialog.setPositiveButton(R.string.confirm);
                                dialog.setPositiveButtonListener(() -> {
                                    dialog.dismiss();
                                    return null;
                                });
                                dialog.show();
                            } else {
                                // Not paid (or not known to be): nothing changes.
                                showToast(getString(R.string.vip_buy_fail_tip));
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideLoadingView(() -> super.onError(e));
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with register in onCreate; without it EventBus keeps a reference to the destroyed
        // screen and keeps delivering WxPayResult to it.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Nonce for a WeChat Pay request: 32 letters and digits.
     */
    public static String generateRandomString() {
        // SecureRandom picks each of the 32 characters uniformly from the 62 in CHARS.
        SecureRandom random = new SecureRandom();
        StringBuilder sb = new StringBuilder(32);
        for (int i = 0; i < 32; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    /**
     * WeChat Pay APP signature: SHA256withRSA with the merchant key, base64. Empty when the key can't be
     * used; WeChat then refuses the payment.
     */
    public static String sign(String message) {
        try {
            // The key is base64 of PKCS#8 bytes; a decode or key-parse failure lands in the catch
            // below.
            byte[] key = Base64.decode(WX_MCH_PRIVATE_KEY, Base64.DEFAULT);
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(key)));
            signer.update(message.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP keeps the base64 signature on one line, with no newlines inserted.
            return Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            ALog.print("wx pay sign failed: " + e.getMessage());
            return "";
        }
    }
}
