/*
 * Widget and navigation helpers used by activities: a broadcast that refreshes the desktop
 * widget's data, a jump to the home screen, and a deprecated pin-guidance flow. The flow picks,
 * from the OSUtils checks on OS family and version, either a dialog that requests pinning through
 * Util.pinWidgetToDesktop or a dialog that plays a raw voice guide and then goes home. Both
 * dialogs act only when their positive button is pressed.
 */
package com.draririx.tixingbao.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.activities.BaseActivity;
import com.draririx.tixingbao.widgets.CommonDialog;

public class WidgetUtil
{
    public static void justUpdateWidget(Context context)
    {
        // Action is "com.draririx.tixingbao.widgetHeartBeat"; the explicit component delivers it
        // only to DesktopTipWidget.
        Intent updateWidget = new Intent("com.draririx.tixingbao." + "widgetHeartBeat");
        updateWidget.setComponent(new ComponentName(context.getPackageName(),
                "com.draririx.tixingbao.DesktopTipWidget"));
        // The receiver reads this extra as an update-only request.
        updateWidget.putExtra("update_extra_update_only", true);  // widget render data only
        updateWidget.addFlags(16777216);
        context.sendBroadcast(updateWidget);
    }

    /**
     * The shared AppContext flag is set before the home intent starts, so it is already in place
     * when this activity leaves the foreground.
     */
    public static void gotoHome(BaseActivity activity)
    {
        AppContext.getInstance().shouldNotTipNotKill = true;
        Intent i = new Intent();
        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_HOME);
        activity.startActivity(i);
    }

    @Deprecated
    private static void pinWidgetAuto(BaseActivity activity, @Nullable Runnable callback)
    {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setCancelable(false);
        dialog.setTitleRes(R.string.dialog_oppo_request_pin_widget_title);
        dialog.setImageRes(R.drawable.icon_widget_demo);
        dialog.setMessage(activity.getString(R.string.dialog_oppo_request_pin_widget_message));
        dialog.setMessageImportantRes(R.string.sms_pin_widget_tip_msg_important);
        dialog.setPositiveButton(R.string.pin);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            if (callback != null)
            {
                callback.run();
            }

            Util.pinWidgetToDesktop(activity);
            return null;
        });

        dialog.show();
    }

    @Deprecated
    private static void tipByVoice(BaseActivity activity, Runnable callback, @RawRes int resId, boolean flag, boolean alsoShowDialog)
    {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setCancelable(true);
        dialog.setTitleRes(R.string.pin_widget);
        dialog.setMessage(activity.getString(R.string.dialog_oppo_request_pin_widget_message) + "\n\n" + activity.getString(R.string.dialog_title_voice_message));
        dialog.setPositiveButton(R.string.yunxu);
        dialog.setPositiveButtonListener(() -> {
            dialog.dismiss();
            activity.startPlayVoice(resId, flag, alsoShowDialog);
            activity.uiHandler.post(callback);
            return null;
        });
        dialog.show();
    }

    @Deprecated
    public static void pinWidgetForCheck(BaseActivity activity)
    {
        if (OSUtils.isOppo(activity))
        {
            //color OS < 6
            if (OSUtils.getColorOSVersion() < 6)
            {
                tipByVoice(activity, () -> gotoHome(activity), R.raw.voice_oppo_5_guide_pin_widget, true, true);
            }

            //color OS 6
            else if (OSUtils.getColorOSVersion() == 6)
            {
                tipByVoice(activity, () -> gotoHome(activity), R.raw.voice_oppo_6_guide_pin_widget, true, true);
            }

            //color os 7 ~ 10
            else if (OSUtils.getColorOSVersion() >= 7 && OSUtils.getColorOSVersion() <= 10)
            {
                // Versions 7 to 10 request the pin first, then 500 ms later play the voice guide
                // only if the activity has not been paused by the system pin UI.
                pinWidgetAuto(activity, () -> {
                    activity.uiHandler.postDelayed(() -> {
                        if (!activity.isPaused)
                        {
                            tipByVoice(activity, () -> gotoHome(activity), R.raw.voice_oppo_6_guide_pin_widget, true, true);
                        }
                    }, 500);
                });
            }

            else
            {
                pinWidgetAuto(activity, null);
            }
        }

        else if (OSUtils.isFuntouchOS())
        {
            tipByVoice(activity, () -> gotoHome(activity), R.raw.voice_funtouch_pin_widget, true, true);
        }

        else if (OSUtils.isOriginOS())
        {
            if (OSUtils.getOriginOSVersion() == 1)
            {
                tipByVoice(activity, () -> gotoHome(activity), R.raw.voice_origin1_pin_widget, true, true);
            }
            else if (OSUtils.getOriginOSVersion() == 2 || OSUtils.getOriginOSVersion() == 3)
            {
                tipByVoice(activity, () -> gotoHome(activity), R.raw.voice_origin2_pin_widget, true, true);
            }

            else if (OSUtils.getOriginOSVersion() == 4)
            {
                tipByVoice(activity, () -> gotoHome(activity), R.raw.voice_origin4_pin_widget, true, true);
            }

            else
            {
                // Covers every other version value, including 0 and anything above 4.
                tipByVoice(activity, () -> gotoHome(activity), R.raw.voice_origin5_pin_widget, true, true);
            }
        }

        else
        {
            pinWidgetAuto(activity, null);
        }
    }
}
