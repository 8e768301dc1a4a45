/*
 * Shows a full-screen guide that may first offer one of three welcome cards, then runs a
 * five-second countdown before the confirm button starts the next screen in a fresh task.
 * initYouHuiQuan tries the agent-discount card, the invite card and the new-user card in that
 * order, and shows only the first one whose conditions hold. Each card is accepted by its button,
 * or automatically after ten seconds through myHandler. Accepting records a preference flag so the
 * card is not offered again, then startGuideBeginTimer hides the cards and starts the countdown.
 * The fields seconds, timerBegin and timerCanceled are shared by the click handler, the accept
 * methods, the timer and onDestroy.
 */
package com.draririx.tixingbao.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.draririx.basic.common.Navigator;
import com.draririx.basic.util.Preferences;
import com.draririx.networkrequest.models.res.FullUserInfoResp;
import com.draririx.networkrequest.models.res.VipPrice;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.function.Predicate;

import javax.inject.Inject;

public class TipMustFinishGuideActivity extends BaseActivity {
    private View confirmButton;
    private View container3;
    private ViewGroup textTitleLayout;
    private FrameLayout imageTitleLayout;
    private TextView zhekouView;
    private TextView fuli1Pre;
    private TextView fuli1PreSub;
    private TextView fuli1;
    private TextView fuli2Pre;
    private TextView fuli2PreSub;
    private TextView fuli2;
    private TextView fuli3Pre;
    private TextView fuli3PreSub;
    private TextView fuli3;
    private View container2;
    private TextView title1;
    private TextView title2;
    private Typeface typeface;
    private boolean fromRegister;
    private Timer guidingBeginTimer;
    /**
     * Set once the countdown starts; from then on the accept methods return early, so a late
     * auto-accept message or a second tap cannot restart anything.
     */
    private boolean timerBegin = false;
    /**
     * Shared by the countdown tick and onDestroy so that only one of them cancels the timer.
     */
    private boolean timerCanceled = false;
    /**
     * Countdown value in seconds; the confirm click is refused while it is above zero, and each
     * tick decrements it, so it ends at -1.
     */
    private int seconds = 5;

    /**
     * One message code per card; each card posts its own code with a ten-second delay, and its
     * accept method removes that code again.
     */
    private static final int MSG_CALL_gotAgentZheKouQuan = 100;
    private static final int MSG_CALL_gotNewUserPraise = 100 + 1;
    private static final int MSG_CALL_gotUserInvitingPraise = 100 + 2;

    // Auto-accepts the shown offer when the user does not tap it in time
    public Handler myHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_CALL_gotAgentZheKouQuan:
                    gotAgentZheKouQuan();
                    break;
                case MSG_CALL_gotNewUserPraise:
                    gotNewUserPraise();
                    break;
                case MSG_CALL_gotUserInvitingPraise:
                    gotUserInvitingPraise();
                    break;
            }
        }
    };

    @Inject
    Preferences prefs;
    @Inject
    Navigator navigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tip_must_finish_guide);

        this.typeface = ResourcesCompat.getFont(this, R.font.alimama_bold);

        confirmButton = findViewById(R.id.confirm);

        // Every card requires this flag, so without the "new_user" extra the guide goes straight
        // to the countdown.
        fromRegister = getIntent().getBooleanExtra("new_user", false);

        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        getWindow().setStatusBarColor(getColor(R.color.black40));

        // This only sets the inactive look; clicks still reach the listener, which checks seconds
        // instead.
        confirmButton.setActivated(false);

        confirmButton.setOnClickListener(v -> {
            if (seconds > 0) {
                Toast.makeText(this, "请仔细阅读提示内容，等待倒计时结束", Toast.LENGTH_LONG).show();
                return;
            }
            // Once the countdown has ended, start the next screen through an implicit action;
            // NEW_TASK together with CLEAR_TASK clears the current task first, so Back cannot
            // return to this guide.
            Intent intent = new Intent("com.draririx.shanxing.action.vo.main_notification");
            intent.addCategory("android.intent.category.DEFAULT");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        });

        initYouHuiQuan();
    }

    private void initYouHuiQuan() {
        // A fresh Timer is created each time the chain runs, including the rerun from
        // gotUserInvitingPraise, so startGuideBeginTimer schedules on the current instance.
        guidingBeginTimer = new Timer();

        // Order matters: only the first card whose conditions hold is shown, and the countdown
        // starts here only when none is shown.
        if (this.tryShowAgentZhekouQuan()) {
            return;
        }
        if (this.tryShowNewUserInvitingPraise()) {
            return;
        }
        if (this.tryShowNewUserPraise()) {
            return;
        }

        startGuideBeginTimer();
    }

    @SuppressLint("SetTextI18n")
    private boolean tryShowAgentZhekouQuan() {
        // Precondition: stored user info with a non-null Info must be present, since its fields
        // are read directly.
        FullUserInfoResp fullUserInfoResp = AppContext.getInstance().prefs.getUserInfo().get();
        // Shown only while the agent-discount flag is unset, for a registration launch with a
        // positive agent discount.
        if (
                !AppContext.getInstance().prefs.getNewUserZheKouTiped().get()
                        && fromRegister
                        && fullUserInfoResp.Info.agentZheKou > 0
        ) {
            initContainer3();
            container3.setVisibility(View.VISIBLE);
            textTitleLayout.setVisibility(View.GONE);
            // The (int) cast drops any fractional part of the discount before it is shown, here
            // and in the first and third rows.
            zhekouView.setText(String.valueOf((int) fullUserInfoResp.Info.agentZheKou));
            imageTitleLayout.setVisibility(View.VISIBLE);

            fuli1Pre.setText(String.valueOf((int) fullUserInfoResp.Info.agentZheKou));
            fuli1PreSub.setVisibility(View.VISIBLE);
            fuli1PreSub.setText("折");
            fuli1.setText("年/季VIP");

            fuli2Pre.setText("送");
            fuli2PreSub.setVisibility(View.GONE);
            fuli2.setText(fullUserInfoResp.Info.freeDays + "天免费VIP");

            // Third row: a positive onceTimes shows that many free reminders. Otherwise the first
            // price with type 4 is shown together with the discount, and if no such price exists
            // the row keeps its layout text.
            if (fullUserInfoResp.Info.onceTimes > 0) {
                fuli3Pre.setText("送");
                fuli3PreSub.setVisibility(View.GONE);
                fuli3.setText(fullUserInfoResp.Info.onceTimes + "次违停提醒");
            } else {
                VipPrice firstTimePrice = fullUserInfoResp.Info.prices.stream().filter(new Predicate<VipPrice>() {
                    @Override
                    public boolean test(VipPrice vipPrice) {
                        return vipPrice.type == 4;
                    }
                }).findFirst().orElse(null);
                if (firstTimePrice != null) {
                    fuli3Pre.setText(String.valueOf((int) fullUserInfoResp.Info.agentZheKou));
                    fuli3PreSub.setVisibility(View.VISIBLE);
                    fuli3PreSub.setText("折");
                    fuli3.setText("￥" + firstTimePrice.price + "首违提醒");
                }
            }

            View btn = container3.findViewById(R.id.btn);

            // Auto-accept after ten seconds; if the button is tapped first, gotAgentZheKouQuan
            // removes this pending message.
            myHandler.sendEmptyMessageDelayed(MSG_CALL_gotAgentZheKouQuan, 10000);

            btn.setOnClickListener((v) -> {
                this.gotAgentZheKouQuan();
            });
            return true;
        }
        return false;
    }

    @SuppressLint("SetTextI18n")
    private boolean tryShowNewUserPraise() {
        FullUserInfoResp fullUserInfoResp = AppContext.getInstance().prefs.getUserInfo().get();
        // ExpireDate - CreatedAt is divided from milliseconds down to whole days, e.g. 604,800,000
        // / 3600 / 24 / 1000 = 7. This card needs freeDays to cover at least that span, and no
        // agent.
        if (
                !AppContext.getInstance().prefs.getNewUserPraiseTiped().get()
                        && fullUserInfoResp.Info.freeDays >= (fullUserInfoResp.Info.ExpireDate - fullUserInfoResp.Info.CreatedAt) / 3600 / 24 / 1000
                        && fullUserInfoResp.Info.fromAgentID < 1
                        && fromRegister
        ) {
            initContainer2();
            container2.setVisibility(View.VISIBLE);
            title1.setText("新用户");

            fuli1Pre.setText("送");
            fuli1PreSub.setVisibility(View.GONE);
            fuli1.setText(fullUserInfoResp.Info.freeDays + "天免费VIP");

            if (fullUserInfoResp.Info.onceTimes > 0) {
                fuli2Pre.setText("送");
                fuli2Pre.setVisibility(View.VISIBLE);
                fuli2PreSub.setVisibility(View.GONE);
                fuli2.setText(fullUserInfoResp.Info.onceTimes + "次违停提醒");
            } else {
                VipPrice firstTimePrice = fullUserInfoResp.Info.prices.stream().filter((price) -> {
                    return price.type == 4;
                }).findFirst().orElse(null);
                if (firstTimePrice != null) {
                    fuli2Pre.setText("折");
                    fuli2PreSub.setVisibility(View.GONE);
                    fuli2.setText("￥" + firstTimePrice.price + "首违提醒");
                }
            }
            View btn = container2.findViewById(R.id.btn);

            myHandler.sendEmptyMessageDelayed(MSG_CALL_gotNewUserPraise, 10000);

            btn.setOnClickListener((v) -> {
                this.gotNewUserPraise();
            });
            return true;
        }
        return false;
    }

    @SuppressLint("SetTextI18n")
    private boolean tryShowNewUserInvitingPraise() {
        FullUserInfoResp fullUserInfoResp = AppContext.getInstance().prefs.getUserInfo().get();
        // This is the opposite of the day test in tryShowNewUserPraise: the span must exceed
        // freeDays, and an inviting user must be set. So for the same user info, at most one of
        // the two day tests can hold.
        if (
                !AppContext.getInstance().prefs.getNewUserInvitingPraiseTiped().get()
                        && fullUserInfoResp.Info.freeDays < (fullUserInfoResp.Info.ExpireDate - fullUserInfoResp.Info.CreatedAt) / 3600 / 24 / 1000
                        && fullUserInfoResp.Info.fromUserID > 0
                        && fullUserInfoResp.Info.fromAgentID < 1
                        && fromRegister
        ) {
            initContainer2();
            container2.setVisibility(View.VISIBLE);
            title1.setText("邀请码");

            fuli1Pre.setText("送");
            fuli1PreSub.setVisibility(View.GONE);
            // Shows the full span in days rather than freeDays, e.g. a 10-day span with freeDays 7
            // shows 10.
            fuli1.setText((fullUserInfoResp.Info.ExpireDate - fullUserInfoResp.Info.CreatedAt) / 3600 / 24 / 1000 + "天免费VIP");

            if (fullUserInfoResp.Info.onceTimes > 0) {
                fuli2Pre.setText("送");
                fuli2Pre.setVisibility(View.VISIBLE);
                fuli2PreSub.setVisibility(View.GONE);
                fuli2.setText(fullUserInfoResp.Info.onceTimes + "次违停提醒");
            } else {
                VipPrice firstTimePrice = fullUserInfoResp.Info.prices.stream().filter((price) -> {
                    return price.type == 4;
                }).findFirst().orElse(null);
                if (firstTimePrice != null) {
                    fuli2Pre.setText("折");
                    fuli2PreSub.setVisibility(View.GONE);
                    fuli2.setText("￥" + firstTimePrice.price + "首违提醒");
                }
            }

            View btn = container2.findViewById(R.id.btn);

            myHandler.sendEmptyMessageDelayed(MSG_CALL_gotUserInvitingPraise, 10000);

            btn.setOnClickListener((v) -> {
                this.gotUserInvitingPraise();
            });
            return true;
        }
        return false;
    }

    /**
     * Binds the discount card's views and applies the bold font. It overwrites the shared fuli and
     * title fields, so they point into whichever card was bound last.
     */
    private void initContainer3() {
        this.container3 = (View) this.findViewById(R.id.new_user_container_3);
        this.imageTitleLayout = (FrameLayout) this.findViewById(R.id.image_title);
        this.textTitleLayout = (ViewGroup) this.findViewById(R.id.text_title);
        this.title1 = (TextView) this.textTitleLayout.findViewById(R.id.title1);
        this.title2 = (TextView) this.textTitleLayout.findViewById(R.id.title2);
        this.zhekouView = (TextView) this.container3.findViewById(R.id.zhekou);
        this.zhekouView.setTypeface(typeface);
        this.fuli1Pre = (TextView) this.container3.findViewById(R.id.fuli_1_pre);
        this.fuli1PreSub = (TextView) this.container3.findViewById(R.id.fuli_1_pre_sub);
        this.fuli1 = (TextView) this.container3.findViewById(R.id.fuli_1);
        this.fuli1Pre.setTypeface(typeface);
        this.fuli1PreSub.setTypeface(typeface);
        this.fuli1.setTypeface(typeface);

        this.fuli2Pre = (TextView) this.container3.findViewById(R.id.fuli_2_pre);
        this.fuli2PreSub = (TextView) this.container3.findViewById(R.id.fuli_2_pre_sub);
        this.fuli2 = (TextView) this.container3.findViewById(R.id.fuli_2);
        this.fuli2Pre.setTypeface(typeface);
        this.fuli2PreSub.setTypeface(typeface);
        this.fuli2.setTypeface(typeface);

        this.fuli3Pre = (TextView) this.container3.findViewById(R.id.fuli_3_pre);
        this.fuli3PreSub = (TextView) this.container3.findViewById(R.id.fuli_3_pre_sub);
        this.fuli3 = (TextView) this.container3.findViewById(R.id.fuli_3);
        this.fuli3Pre.setTypeface(typeface);
        this.fuli3PreSub.setTypeface(typeface);
        this.fuli3.setTypeface(typeface);
    }

    /**
     * Does the same as initContainer3 for the second card, which has no third row and no zhekou
     * view; the fuli3 fields are left as they were.
     */
    private void initContainer2() {
        this.container2 = (View) this.findViewById(R.id.new_user_container_2);
        this.imageTitleLayout = (FrameLayout) this.findViewById(R.id.image_title);
        this.title1 = (TextView) this.container2.findViewById(R.id.title1);
        this.title2 = (TextView) this.container2.findViewById(R.id.title2);
        this.title1.setTypeface(typeface);
        this.title2.setTypeface(typeface);

        this.fuli1Pre = (TextView) this.container2.findViewById(R.id.fuli_1_pre);
        this.fuli1PreSub = (TextView) this.container2.findViewById(R.id.fuli_1_pre_sub);
        this.fuli1 = (TextView) this.container2.findViewById(R.id.fuli_1);
        this.fuli1Pre.setTypeface(typeface);
        this.fuli1PreSub.setTypeface(typeface);
        this.fuli1.setTypeface(typeface);

        this.fuli2Pre = (TextView) this.container2.findViewById(R.id.fuli_2_pre);
        this.fuli2PreSub = (TextView) this.container2.findViewById(R.id.fuli_2_pre_sub);
        this.fuli2 = (TextView) this.container2.findViewById(R.id.fuli_2);
        this.fuli2Pre.setTypeface(typeface);
        this.fuli2PreSub.setTypeface(typeface);
        this.fuli2.setTypeface(typeface);

    }

    /**
     * Returns early if the activity is destroyed or the countdown has already begun, so the
     * delayed message and a tap cannot both run the accept.
     */
    private void gotAgentZheKouQuan() {
        if (isDestroyed()) {
            return;
        }
        if (timerBegin) {
            return;
        }
        myHandler.removeMessages(MSG_CALL_gotAgentZheKouQuan);

        this.container3.setVisibility(View.GONE);

        // Marks the card as seen so tryShowAgentZhekouQuan skips it on later launches.
        AppContext.getInstance().prefs.getNewUserZheKouTiped().set(true);
        showToast("已收下优惠券");

        this.startGuideBeginTimer();
    }

    /**
     * Uses the same guards as gotAgentZheKouQuan; this card is hidden by startGuideBeginTimer,
     * which hides both containers.
     */
    private void gotNewUserPraise() {
        if (isDestroyed()) {
            return;
        }
        if (timerBegin) {
            return;
        }

        myHandler.removeMessages(MSG_CALL_gotNewUserPraise);

        AppContext.getInstance().prefs.getNewUserPraiseTiped().set(true);
        showToast("已收下福利");

        this.startGuideBeginTimer();
    }

    private void gotUserInvitingPraise() {
        if (isDestroyed()) {
            return;
        }
        if (timerBegin) {
            return;
        }
        myHandler.removeMessages(MSG_CALL_gotUserInvitingPraise);

        // The flag must be set before the chain reruns, or tryShowNewUserInvitingPraise would show
        // the same card again.
        AppContext.getInstance().prefs.getNewUserInvitingPraiseTiped().set(true);
        showToast("已收下福利");

        // This re-runs the card chain, which replaces the Timer and may show the next eligible
        // card. Because timerBegin is still false at that point, that card can still be shown. If
        // nothing is shown, the chain itself starts the countdown.
        this.initYouHuiQuan();
    }


    private void startGuideBeginTimer() {
        // Shows the dark backdrop and hides any card before counting down; a container is still
        // null when its card was never bound.
        findViewById(R.id.black_bg).setVisibility(View.VISIBLE);

        if (this.container3 != null) {
            this.container3.setVisibility(View.GONE);
        }
        if (container2 != null) {
            container2.setVisibility(View.GONE);
        }

        getWindow().setStatusBarColor(getColor(R.color.black40));

        // The countdown view id comes from the com.draririx.shanxing R class rather than this
        // module's R.
        TextView msgCountDown = (TextView) findViewById(com.draririx.shanxing.R.id.message_count_down);

        // Set before scheduling, so any accept call that arrives from here on returns early.
        timerBegin = true;

        // The first tick runs at once, then one every 1000 ms on the timer thread, and each tick
        // posts to the UI thread, where seconds is read and changed. With seconds at 5, the ticks
        // at 0 to 4 s show 5 down to 1. The tick at 5 s hides the label, activates the button and
        // cancels the timer.
        guidingBeginTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                TipMustFinishGuideActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (seconds > 0) {
                            msgCountDown.setText("倒计时" + seconds + "秒");
                        } else {
                            msgCountDown.setVisibility(View.INVISIBLE);
                            confirmButton.setActivated(true);
                            // Guarded by timerCanceled, which onDestroy also checks.
                            if (!timerCanceled) {
                                guidingBeginTimer.cancel();
                                timerCanceled = true;
                            }
                        }
                        seconds--;
                    }
                });
            }
        }, 0, 1000);
    }

    @Override
    protected void onDestroy() {
        // The timer is null only when onCreate did not reach initYouHuiQuan. Canceling stops
        // pending ticks so none post to a destroyed activity.
        if (guidingBeginTimer != null) {
            if (!timerCanceled) {
                guidingBeginTimer.cancel();
                timerCanceled = true;
            }
        }
        super.onDestroy();
    }
}
