/*
 * Shows a discount offer with up to two price options taken from the cached user info, and a
 * countdown that ticks every second until the offer ends. It also buys the selected VIP type
 * through WeChat payment. The buy button calls buyBuyWeixin, which creates a server order, keeps
 * localOrderID and outTradeID, and sends a signed PayReq through the WeChat SDK. The payment
 * outcome comes back as a WxPayResult on the EventBus. onMessage then checks the order with the
 * server using the stored IDs, writes the new expiry into prefs, shows the before-and-after dialog
 * and pops this fragment. The static prefs must be set before onCreate. EventBus registration and
 * the timer run from onCreate or onCreateView until onDestroy.
 */
package com.draririx.tixingbao.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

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
import com.draririx.networkrequest.models.res.UserResp;
import com.draririx.tixingbao.APIObserver;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.activities.BaseActivity;
import com.draririx.tixingbao.activities.BuyVipActivity;
import com.draririx.tixingbao.activities.WebActivity;
import com.draririx.tixingbao.eventbus.WxPayResult;
import com.draririx.tixingbao.widgets.CommonDialog;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewUserDiscountFragment extends Fragment {
    /**
     * Static and shared by all instances. It must be assigned before the fragment is created,
     * because onCreate reads user info from it right away.
     */
    public static Preferences prefs;
    /**
     * A single timer that lives as long as the fragment. onCreateView schedules the countdown on
     * it and onDestroy cancels it.
     */
    private final Timer timer = new Timer();
    private TextView hourView;
    private TextView dayView;
    private TextView minuteView;
    private TextView secondView;
    /**
     * Filled in by a successful order response in buyBuyWeixin and read back in onMessage to check
     * the order.
     */
    private int localOrderID;
    private String outTradeID;
    UserResp userInfo;
    /**
     * Starts at 3 and is replaced by the type of the option the user taps. Buying without tapping
     * either option sends 3.
     */
    private int vipType = 3;
    private List<View> praiseViewList;
    /**
     * Reset to false at each purchase and set to true when a WxPayResult arrives. onResume uses it
     * to hide a loading view that no result will clear.
     */
    private boolean weixinResponsed = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The stored user info and its Info must already exist. Every later price and countdown
        // lookup reads from this snapshot or from prefs.
        userInfo = prefs.getUserInfo().get().Info;
        AppContext.getInstance().track("discount_display");
    }

    @SuppressLint({"DefaultLocale", "SetTextI18n"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ALog.print("showNewUserPraiseFragment " + " onCreateView ");
        // Saves the current time each time the view is created, including when the view is
        // recreated.
        prefs.getLastPraiseShowTime().set(System.currentTimeMillis());
        View root = inflater.inflate(R.layout.fragment_discount, container, false);
        hourView = root.findViewById(R.id.hour);
        dayView = root.findViewById(R.id.day);
        minuteView = root.findViewById(R.id.minute);
        secondView = root.findViewById(R.id.seconds);

        TextView title = root.findViewById(R.id.title);
        // youHuiQuanName must be non-null. An empty name falls back to the built-in title.
        if (userInfo.youHuiQuanName.isEmpty())
            title.setText("恭喜获得新人专享优惠");
        else
            title.setText(userInfo.youHuiQuanName);

        // The list order matches indices into userInfo.prices: item 1 is prices[0] and item 2 is
        // prices[1].
        praiseViewList = new ArrayList<>();
        View praise_view1 = root.findViewById(R.id.praise_item1);
        praise_view1.setSelected(true);
        praiseViewList.add(praise_view1);
        View praise_view = root.findViewById(R.id.praise_item2);
        praiseViewList.add(praise_view);
        praise_view.setSelected(false);


        TextView viewById1 = root.findViewById(R.id.buy_button_text_1);
        // Tapping item 1 needs at least one price, and tapping item 2 needs at least two. Each tap
        // moves the selection, sets vipType and relabels the buy button with that option's price.
        praise_view1.setOnClickListener(v -> {
            vipType = userInfo.prices.get(0).type;
            praise_view1.setSelected(true);
            praise_view.setSelected(false);
            viewById1.setText(getString(R.string.buy_and_agree, userInfo.prices.get(0).price));
        });
        praise_view.setOnClickListener(v -> {
            vipType = userInfo.prices.get(1).type;
            praise_view1.setSelected(false);
            praise_view.setSelected(true);
            viewById1.setText(getString(R.string.buy_and_agree, userInfo.prices.get(1).price));
        });
        // The starting label always reads prices[0], so the list must not be empty even though the
        // loop below stops at its size.
        viewById1.setText(getString(R.string.buy_and_agree, userInfo.prices.get(0).price));
        // Fills as many views as both lists allow. With one price, item 2 keeps its layout text.
        for (int i = 0; i < praiseViewList.size() && i < userInfo.prices.size(); i++) {
            ((TextView) praiseViewList.get(i).findViewById(R.id.praise_time)).setText(userInfo.prices.get(i).title);
            ((TextView) praiseViewList.get(i).findViewById(R.id.praise_fee)).setText(userInfo.prices.get(i).price + "");
            TextView oldFee = praiseViewList.get(i).findViewById(R.id.old_fee);
            String oldFeeText = "￥" + userInfo.prices.get(i).prePrice;
            // A whole value such as 30.0 becomes "￥30.0" and is trimmed to "￥30". A value like
            // 29.9 is left as it is.
            if (oldFeeText.endsWith(".0")) {
                oldFeeText = oldFeeText.replace(".0", "");
            }
            oldFee.setText(oldFeeText);
        }

        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // The task runs on the timer thread, so updateView is posted to the root view to
                // touch the text views on the main thread. The first tick runs at once and then
                // every 1000 ms.
                root.post(() -> updateView());

            }
        }, 0, 1000);
        root.findViewById(R.id.close).setOnClickListener(v -> {
            getParentFragmentManager().popBackStack();
        });
        root.findViewById(R.id.buy_button).setOnClickListener(v -> buyBuyWeixin());

        root.findViewById(R.id.agree_vip).setOnClickListener(v -> {
            Intent i = new Intent(requireContext(), WebActivity.class);
            i.putExtra("title", "会员协议");
            i.putExtra("url", "https://www.app.example/protocol/vip.html");
            startActivity(i);
        });
        return root;
    }

    /**
     * Starts a purchase of vipType. The order is created on an IO thread and its result is handled
     * on the main thread. The subscription is bound through AutoDispose to this fragment's
     * lifecycle. On an OK result the returned IDs are stored and a signed PayReq is sent through
     * the WeChat SDK, and the outcome arrives later in onMessage.
     */
    private void buyBuyWeixin() {
        weixinResponsed = false;
        HashMap<String, String> prop = new HashMap<>();
        prop.put("vipType", String.valueOf(vipType));
        AppContext.getInstance().track("buy_vip_from_discount_dialog", prop);
        ((BaseActivity) requireActivity()).showLoadingView();
        ALog.print("购买VIP type = " + vipType);
        NewOrderReq newOrderReq = new NewOrderReq(vipType);
        // The app is registered on this API instance before sendReq uses it in the callback.
        final IWXAPI api = WXAPIFactory.createWXAPI(requireContext(), null);
        api.registerApp("YOUR_WX_APP_ID");
        RetrofitManager.API().newVipWxOrder(new ReqData<>(newOrderReq))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(new APIObserver<PrePayOrderResp>() {
                    @NonNull
                    @Override
                    protected Context getContext() {
                        return requireContext();
                    }

                    @Override
                    public void onNext(Result<PrePayOrderResp> result) {
                        super.onNext(result);
                        // A result that is not OK only hides the loading view, and no payment is
                        // started.
                        if (result.isOK()) {
                            PrePayOrderResp prePayOrderResp = result.data;
                            localOrderID = prePayOrderResp.localOrderID;
                            PayReq req = new PayReq();
                            outTradeID = prePayOrderResp.OutTradeID;
                            req.appId = "YOUR_WX_APP_ID";
                            req.partnerId = "YOUR_WX_PARTNER_ID";
                            req.prepayId = prePayOrderResp.prepayID;
                            req.packageValue = "Sign=WXPay";
                            req.nonceStr = BuyVipActivity.generateRandomString();
                            req.timeStamp = String.valueOf(System.currentTimeMillis());
                            // The string to sign joins appId, timeStamp, nonceStr and prepayId,
                            // each followed by a newline, in that order. The signature is over
                            // exactly these fields of req, so changing any of them after this line
                            // leaves req.sign out of step.
                            final String str = req.appId + '\n' + req.timeStamp + '\n' + req.nonceStr + '\n' + req.prepayId + '\n';
                            String sign = BuyVipActivity.sign(str);
                            req.sign = sign;
                            api.sendReq(req);
                        } else {
                            ((BaseActivity) requireActivity()).hideLoadingView(null);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        ((BaseActivity) requireActivity()).hideLoadingView(() -> super.onError(e));
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(WxPayResult result) {
        // Marks that a result arrived, so the delayed check in onResume leaves the loading view
        // alone.
        weixinResponsed = true;
        if (result.success) {
            // Uses the IDs stored by the last successful order response in buyBuyWeixin, so it
            // only makes sense after that response.
            WxPayQueryOrderReq req = new WxPayQueryOrderReq(localOrderID, outTradeID, "YOUR_WX_PARTNER_ID");
            RetrofitManager.API().checkWxOrder(new ReqData<>(req))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new APIObserver<CheckWxOrderResp>() {
                        @NonNull
                        @Override
                        protected Context getContext() {
                            return requireContext();
                        }

                        @Override
                        public void onNext(Result<CheckWxOrderResp> result) {
                            super.onNext(result);
                            if (result.isOK() && result.data != null) {
                                if (result.data.success) {
                                    // Only the expiry date is changed. The full cached user object
                                    // is written back, and the expire-tip counter is reset to 0.
                                    FullUserInfoResp fullUserInfoResp = prefs.getUserInfo().get();
                                    long oldExpireDate = fullUserInfoResp.Info.ExpireDate;
                                    fullUserInfoResp.Info.ExpireDate = result.data.newExpire;
                                    prefs.getUserInfo().set(fullUserInfoResp);
                                    prefs.getExpireTipCount().set(0);
                                    // The old expiry is captured before the overwrite so the
                                    // dialog can show old -> new. The fragment is then popped off
                                    // the back stack.
                                    showVipBuySuccessDialog(oldExpireDate);
                                    getParentFragmentManager().popBackStack();
                                } else {
                                    ((BaseActivity) requireActivity()).showToast("付款失败");
                                }
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            ALog.print("请求 checkWxOrder onError e:" + e.getMessage());
                            super.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            super.onComplete();
                            ((BaseActivity) requireActivity()).hideLoadingView(null);
                        }
                    });
        } else {
            ((BaseActivity) requireActivity()).hideLoadingView(null);
            ((BaseActivity) requireActivity()).showToast(getString(R.string.pay_fail));
        }
    }

    /**
     * Both dates use the yyyy-MM-dd pattern. The new value is read back from prefs, so it shows
     * what onMessage just stored.
     */
    private void showVipBuySuccessDialog(long oldExpireDate) {
        CommonDialog dialog = new CommonDialog((Activity) requireContext());
        dialog.setTitle("会员期限更新");
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        FullUserInfoResp fullUserInfoResp = prefs.getUserInfo().get();
        ALog.print("更新会员显示 date =" + simpleDateFormat.format(new Date(prefs.getUserInfo().get().Info.ExpireDate)));
        dialog.setMessage(simpleDateFormat.format(new Date(oldExpireDate)) + " -> " + simpleDateFormat.format(new Date(fullUserInfoResp.Info.ExpireDate)));
        dialog.setPositiveButton(R.string.confirm);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            return null;
        });
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs 200 ms after resume. If no payment result has come by then, for example after
        // coming back from the payment screen without one, it hides the loading view.
        requireView().postDelayed(() -> {
            if (!weixinResponsed && getActivity() != null) {
                ((BaseActivity) requireActivity()).hideLoadingView(null);
            }
        }, 200);
    }


    @SuppressLint("SetTextI18n")
    private void updateView() {
        long now = System.currentTimeMillis();

        // The offer ends newCutDays whole days after CreatedAt. The L suffixes keep the product in
        // long arithmetic. For example, 3 days adds 259,200,000 ms.
        long end = prefs.getUserInfo().get().Info.newCutDays * 24L * 3600L * 1000L + prefs.getUserInfo().get().Info.CreatedAt;
        long left = end - now;

        // Once the end time has passed, all four fields show an unpadded "0".
        if (left <= 0) {
            hourView.setText(String.valueOf(0));
            minuteView.setText(String.valueOf(0));
            secondView.setText(String.valueOf(0));
            dayView.setText(String.valueOf(0));
        } else {
            // Example: left = 90,061,000 ms gives 90,061 s. That is 1 day with 3,661 s left over,
            // which is 1 h, 1 min and 1 s, shown as "1", "01", "01", "01". Only hours, minutes and
            // seconds are padded to two digits.
            long totalSeconds = left / 1000;
            int days = (int) (totalSeconds / 3600 / 24);
            int leftSeconds = (int) (totalSeconds % (3600 * 24));

            int hours = (int) (leftSeconds / 3600);

            int minutes = (leftSeconds % 3600) / 60;
            int seconds = leftSeconds % 60;

            dayView.setText(String.valueOf(days));
            hourView.setText((hours < 10 ? "0" : "") + hours);
            minuteView.setText((minutes < 10 ? "0" : "") + minutes);
            secondView.setText((seconds < 10 ? "0" : "") + seconds);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown ticks. Unregistering pairs with the register call in onCreate, so no
        // payment events reach this fragment after it is destroyed.
        timer.cancel();
        EventBus.getDefault().unregister(this);
    }
}
