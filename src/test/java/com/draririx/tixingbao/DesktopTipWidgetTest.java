/*
 * Checks which texts and indicators the desktop widget shows in three modes, and what its taps
 * start. The modes are notification mode, the old background service, and the old default-SMS app.
 * The widget gets data either from the update broadcast or from WidgetUtil's direct refresh. The
 * views Robolectric inflates for widget id 7 are then read back. The WidgetHost shadow forwards
 * provider-addressed updates to the bound ids, so getViewFor sees them. Tests change sign-in,
 * expiry and mode flags between refreshes.
 */
package com.draririx.tixingbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.draririx.tixingbao.activities.LaunchActivity;
import com.draririx.tixingbao.activities.MVOMainActivity;
import com.draririx.tixingbao.util.WidgetUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowTelephony;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The desktop widget's state in each mode for a VIP, an expiring VIP and a signed-out user, and its taps. */
@Config(shadows = DesktopTipWidgetTest.WidgetHost.class)
public class DesktopTipWidgetTest extends ServicesTestBase {
    /** The launcher side Robolectric lacks: updates addressed to the provider. */
    @Implements(AppWidgetManager.class)
    public static class WidgetHost extends ShadowAppWidgetManager {
        /**
         * Forwards to the id-based overload with every id bound to the provider, here only WIDGET.
         * Updates the provider sends by ComponentName then reach getViewFor.
         */
        @Implementation
        protected void updateAppWidget(ComponentName provider, RemoteViews views) {
            updateAppWidget(getAppWidgetIds(provider), views);
        }
    }

    /**
     * Bound to the provider before each test; the update broadcast names the same id.
     */
    private static final int WIDGET = 7;
    private ShadowAppWidgetManager widgets;

    @Before
    public void widgetOnDesktop() {
        widgets = shadowOf(AppWidgetManager.getInstance(app));
        // After this, getAppWidgetIds for DesktopTipWidget returns {7}.
        widgets.bindAppWidgetId(WIDGET, new ComponentName(app, DesktopTipWidget.class));
    }

    /** The launcher's periodic update broadcast. */
    private View update() {
        // An explicit component, so only the widget provider receives it. The idle then runs the
        // work the provider queued on the main looper.
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .setComponent(new ComponentName(app, DesktopTipWidget.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{WIDGET}));
        idle(100);
        return widgets.getViewFor(WIDGET);
    }

    private View tap(int id) {
        // Taps the currently inflated view; the fresh view is read afterwards because a tap can
        // trigger another update.
        widgets.getViewFor(WIDGET).findViewById(id).performClick();
        idle(100);
        return widgets.getViewFor(WIDGET);
    }

    private static String text(View widget, int id) {
        TextView v = widget.findViewById(id);
        // Null for a hidden view, so assertions tell a hidden field apart from one that shows
        // text.
        return v.getVisibility() == View.VISIBLE ? v.getText().toString() : null;
    }

    private Intent nextActivity() {
        Intent i = shadowOf(app).getNextStartedActivity();
        // Drains any further started activities, so the next call sees only intents from later
        // taps.
        while (shadowOf(app).getNextStartedActivity() != null) { }
        return i;
    }

    private static String date(long ts) {
        // Uses the default time zone and this pattern to rebuild the date the widget shows.
        return new SimpleDateFormat("yyyy/MM/dd").format(new Date(ts));
    }

    /** What the app sends the widget when its data changed (WidgetUtil.justUpdateWidget). */
    private View heartBeat() {
        WidgetUtil.justUpdateWidget(app);
        idle(100);
        return widgets.getViewFor(WIDGET);
    }

    @Test
    public void notificationMode() {
        // The account's own expiry stays within the window, so the expiry tip appears with its
        // date, and tapping it asks for a VIP check.
        signUp(); // a new account has 3 free days: it expires within 5 days
        View w = update();
        assertEquals("VIP将于" + date(prefs.getUserInfo().get().Info.ExpireDate) + "到期，点击续费", text(w, R.id.tip_vip_expired));
        tap(R.id.tip_vip_expired);
        Intent buy = nextActivity();
        assertEquals("com.draririx.tixingbao.action.vo.main_notification", buy.getAction());
        assertTrue(buy.getBooleanExtra("checkVip", false));

        // Thirty days pushes expiry past the five-day window, so the running text and face_working
        // replace the expiry tip.
        setExpireDate(System.currentTimeMillis() + 30 * DAY);
        w = update();
        assertEquals("警报服务运行中", text(w, R.id.tip));
        assertEquals(View.VISIBLE, w.findViewById(R.id.face_working).getVisibility());

        // Once signed out, the widget shows the sign-in prompt, and tapping its root opens
        // LaunchActivity.
        app.onLogout();
        w = update();
        assertEquals("请点击登录", text(w, R.id.tip));
        tap(R.id.root);
        assertEquals(LaunchActivity.class.getName(), nextActivity().getComponent().getClassName());
    }

    @Test
    public void oldBackgroundServiceMode() {
        prefs.getKeepUseOldVersion().set(true);
        View w = update();
        assertEquals("请点击登录", text(w, R.id.tip));
        // Old-version mode with nobody signed in stops OVSmsService on update.
        assertEquals(OVSmsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        signUp();
        // Kept because setExpireDate only changes the local copy; the waitFor below proves the
        // update fetched the account again.
        long serverExpiry = prefs.getUserInfo().get().Info.ExpireDate;
        setExpireDate(System.currentTimeMillis() + 30 * DAY);
        w = update();
        assertEquals("点击开启警报服务", text(w, R.id.tip));
        // The root tap toggles the service on: OVSmsService is started and the tip offers to close
        // it.
        w = tap(R.id.root);
        assertEquals(OVSmsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("警报服务运行中，点击关闭", text(w, R.id.tip));
        assertEquals(View.VISIBLE, w.findViewById(R.id.face_working).getVisibility());
        // the update asked the server for the account (user/userInfo, source "widget")
        waitFor("user info from the server", () -> prefs.getUserInfo().get().Info.ExpireDate == serverExpiry);

        // By now the fetched expiry is back within the window, so a direct refresh shows the
        // expiry tip.
        w = heartBeat();
        assertEquals("VIP将于" + date(serverExpiry) + "到期，点击续费", text(w, R.id.tip_vip_expired));
        tap(R.id.tip_vip_expired);
        Intent main = nextActivity();
        // The check resolves the intent through the package manager, so it also passes when the
        // intent names no component.
        assertEquals(MVOMainActivity.class.getName(), app.getPackageManager().resolveActivity(main, 0).activityInfo.name);
        assertTrue(main.getBooleanExtra("checkVip", false));
    }

    @Test
    public void oldDefaultSmsAppMode() {
        prefs.getKeepUseOldVersion().set(true);
        // Both flags select default-SMS app mode; this mode is only refreshed here through
        // heartBeat.
        prefs.getUseSmsAppMode().set(true);
        View w = heartBeat();
        assertEquals("请点击设为默认短信应用", text(w, R.id.sms_default_app_status_2));

        // Once the app is the default SMS package, the status moves from the set-default prompt to
        // the sign-in prompt.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        assertEquals("请点击登录", text(heartBeat(), R.id.sms_default_app_status_2));
        tap(R.id.root);
        assertEquals(LaunchActivity.class.getName(), nextActivity().getComponent().getClassName());

        // Signed in and expiring soon, the second status shows the expiry date, and the root tap
        // asks to buy VIP.
        signUp();
        w = heartBeat();
        assertEquals("短信警报已开启", text(w, R.id.sms_default_app_status));
        assertEquals("VIP将于" + date(prefs.getUserInfo().get().Info.ExpireDate) + "到期，点击续费", text(w, R.id.sms_default_app_status_2));
        tap(R.id.root);
        assertEquals("com.draririx.shanxing.basic.main$buyVIP", nextActivity().getAction());
    }
}
