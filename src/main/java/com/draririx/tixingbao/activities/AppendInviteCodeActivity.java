/*
 * Lets a signed-in user attach an invite code and then shows what the code earned. onCreate
 * records the VIP expiry before any change, clamped to now. It shows either the code input or an
 * "already set" view, and wires the confirm button to send the code to the server. On success the
 * cached user record is replaced and displayDialog reads it back, showing either a discount-coupon
 * panel or a dialog with the VIP days gained since the recorded expiry. A second button, also
 * clicked automatically after ten seconds, closes the coupon panel and finishes the activity.
 */
package com.draririx.tixingbao.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.draririx.networkrequest.Result;
import com.draririx.networkrequest.RetrofitManager;
import com.draririx.networkrequest.models.req.AppendInviteCodeReq;
import com.draririx.networkrequest.models.req.ReqData;
import com.draririx.networkrequest.models.res.FullUserInfoResp;
import com.draririx.networkrequest.models.res.UserResp;
import com.draririx.networkrequest.models.res.VipPrice;
import com.draririx.tixingbao.APIObserver;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.widgets.CommonDialog;
import com.draririx.tixingbao.widgets.MyTextEditor;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;
import java.util.Optional;
import java.util.Timer;

public class AppendInviteCodeActivity extends BaseActivity {

    /**
     * Expiry timestamp in milliseconds taken before the invite code is applied; displayDialog
     * subtracts it from the new expiry to count the days gained.
     */
    long oldExpireAt;

    View confirmButton;

    boolean fromRegister;

    private Timer timer;

    int seconds = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_append_invitecode);
        // Read from the cached profile before any request, so it holds the pre-code expiry, not
        // the updated one.
        oldExpireAt = AppContext.getInstance().prefs.getUserInfo().get().Info.ExpireDate;
        // Clamping to now counts a lapsed membership's reward from today: expired yesterday with a
        // new expiry of now plus 7 days gives 7 days, not 8.
        if (oldExpireAt < System.currentTimeMillis()) {
            oldExpireAt = System.currentTimeMillis();
        }
        confirmButton = findViewById(R.id.confirm);
        View blackBg = findViewById(R.id.black_bg);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(getColor(R.color.black40));
        UserResp info = AppContext.getInstance().prefs.getUserInfo().get().Info;
        // A positive referring-user or agent id means an inviter is already bound, so the input is
        // hidden and the "already set" view is shown instead.
        if (info.fromUserID > 0 || info.fromAgentID > 0) {
            findViewById(R.id.invite_code_input_container).setVisibility(View.GONE);
            findViewById(R.id.invite_code_has_set).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.invite_code_input_container).setVisibility(View.VISIBLE);
            findViewById(R.id.invite_code_has_set).setVisibility(View.GONE);
        }
        confirmButton.setActivated(false);

        confirmButton.setOnClickListener((view) -> {
            AppContext.getInstance().track("register_start");
            AppendInviteCodeReq req = new AppendInviteCodeReq();
            // requireNonNull throws if the editor returns null text; an empty code is stopped
            // below with a toast before any request is sent.
            req.inviteCode = Objects.requireNonNull(((MyTextEditor)findViewById(R.id.invite_code)).getText()).toString();
            if (req.inviteCode.isEmpty()) {
                Toast.makeText(this, "邀请码不能为空", Toast.LENGTH_SHORT).show();
                return;
            }
            // The request runs on the io scheduler and delivers on the main thread; AutoDispose
            // ties the subscription to this activity's lifecycle so callbacks stop once it ends.
            RetrofitManager.API().appendInviteCode(new ReqData<>(req))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(new APIObserver<UserResp>() {
                        @Override
                        public void onComplete() {
                            super.onComplete();
                        }

                        @Override
                        public void onNext(@NonNull Result<UserResp> result) {
                            super.onNext(result);
                            // Only Info in the cached full profile is swapped for the server's
                            // record and written back, so displayDialog sees the new expiry,
                            // discount and prices.
                            if (result.isOK()) {
                                FullUserInfoResp p = AppContext.getInstance().prefs.getUserInfo().get();
                                p.Info = result.data;
                                AppContext.getInstance().prefs.getUserInfo().set(p);
                                displayDialog();
                            } else {
                                AppendInviteCodeActivity.this.showToast(result.codeMsg);
                            }
                        }

                        @Override
                        public void onError(@NonNull Throwable e) {
                            super.onError(e);
                        }

                        @NonNull
                        @Override
                        protected Context getContext() {
                            return AppendInviteCodeActivity.this;
                        }
                    });

        });
        // Posted on uiHandler, this click fires ten seconds after creation even without a tap; the
        // handler returns early while the coupon panel is hidden, so it only acts once
        // displayDialog has shown the panel.
        View btn = findViewById(R.id.btn);
        uiHandler.postDelayed(btn::performClick, 10000);
        btn.setOnClickListener((view)->{
            if (findViewById(R.id.youhuiquan_container).getVisibility() == View.GONE) {
                return;
            }
            findViewById(R.id.youhuiquan_container).setVisibility(View.GONE);
            blackBg.setVisibility(View.VISIBLE);
            // Marks the new-user discount tip as seen, the same flag the VIP-days dialog sets.
            AppContext.getInstance().prefs.getNewUserZheKouTiped().set(true);
            getWindow().setStatusBarColor(getColor(R.color.black40));
            showToast("已收下优惠券");
            finish();
        });
    }

    /**
     * Picks the reward display by agentZheKou: a positive discount fills and shows the coupon
     * panel; otherwise a dialog reports extra VIP days, and zero or negative days show nothing and
     * leave the activity open.
     */
    @SuppressLint("SetTextI18n")
    private void displayDialog() {
        View view = findViewById(R.id.youhuiquan_container);
        FullUserInfoResp userInfo = AppContext.getInstance().prefs.getUserInfo().get();
        TextView title = findViewById(R.id.title);
        title.setText(userInfo.Info.youHuiQuanName);
        if (userInfo.Info.agentZheKou > 0) {
            // Year price is matched by the literal type 3 and season price by the named constant;
            // the first match of each is used.
            Optional<VipPrice> yearPrice = userInfo.Info.prices.stream().filter(p -> p.type == 3).findFirst();
            Optional<VipPrice> seasonPrice = userInfo.Info.prices.stream().filter(p -> p.type == VipPrice.PRICE_TYPE_SEASON).findFirst();
            // The coupon is shown only when both a year and a season price exist; if either is
            // missing nothing is displayed.
            if (!yearPrice.isPresent() || !seasonPrice.isPresent()) return;
            view.setVisibility(View.VISIBLE);
            TextView zheText = findViewById(R.id.zhekou);
            TextView zheText2 = findViewById(R.id.zhe_year);
            TextView zheText3 = findViewById(R.id.zhe_season);
            TextView zheTextDesc2 = findViewById(R.id.zhe_season_desc);
            TextView zheTextDesc3 = findViewById(R.id.zhe_year_desc);
            boolean being2Digits = false;
            String val = String.valueOf(userInfo.Info.agentZheKou);
            // A discount within 0.01 of its floor prints as a whole number, e.g. 8.0 becomes "8";
            // 8.5 stays "8.5" and sets being2Digits so the text sizes shrink to 30 and 25 to fit.
            if (Math.abs(Math.floor(userInfo.Info.agentZheKou) - userInfo.Info.agentZheKou) < 0.01) {
                val = String.valueOf((int) userInfo.Info.agentZheKou);
            } else {
                being2Digits = true;
            }

            zheText.setText(val);
            zheText2.setText(val);
            zheText3.setText(val);

            if (being2Digits) {
                zheText.setTextSize(30);
                zheText2.setTextSize(25);
                zheText3.setTextSize(25);
            }

            zheTextDesc3.setText("年/季VIP专享");
            zheTextDesc2.setText(String.valueOf(seasonPrice.get().price));

        } else {
            // Milliseconds turned into whole days by integer division, truncating: a gain of 7.5
            // days shows as 7.
            long diff = ((userInfo.Info.ExpireDate - oldExpireAt) / 3600 / 24 / 1000);
            if (diff > 0) {
                CommonDialog tipDialog = new CommonDialog(this);
                tipDialog.setTitleRes(R.string.dialog_default_tip);
                tipDialog.setMessage("恭喜您，获得额外" + diff + "天VIP\n\n完美用车体验从今日开始！");
                tipDialog.setPositiveButton(R.string.i_know);
                tipDialog.setPositiveButtonListener(() -> {
                    tipDialog.dismiss();
                    AppContext.getInstance().prefs.getNewUserZheKouTiped().set(true);
                    finish();
                    return null;
                });
                tipDialog.show();
            }
        }
    }

}
