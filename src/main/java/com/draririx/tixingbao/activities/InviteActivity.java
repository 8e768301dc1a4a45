/*
 * Reads the signed-in user's invite code and the server config, fills the code into the share
 * text, and draws a 300 by 300 QR code of the share URL with the code appended. Tapping Share
 * hands the code and bitmap to ShareUtil.
 */
package com.draririx.tixingbao.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.draririx.basic.util.ALog;
import com.draririx.basic.util.Preferences;
import com.draririx.tixingbao.AppContext;
import com.draririx.tixingbao.R;
import com.draririx.tixingbao.ShareUtil;
import com.draririx.tixingbao.util.Util;

import java.util.HashMap;

/**
 * The user's own invite code, its share text and QR code, and a share button.
 */
public class InviteActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        Preferences prefs = AppContext.getInstance().prefs;
        boolean pureMode = prefs.getServerConfig().get().pureMode;
        String code = prefs.getUserInfo().get().Info.InviteCode;
        ((TextView) findViewById(R.id.invite_code)).setText(code);
        ((TextView) findViewById(R.id.invite_text)).setText(prefs.getServerConfig().get().shareInvite.replace("CODE", code));
        Bitmap qrcode = null;
        try {
            qrcode = Util.encodeAsBitmap(ShareUtil.getShareUrl(pureMode) + code, 300, 300);
            ((ImageView) findViewById(R.id.qrcode)).setImageBitmap(qrcode);
        } catch (Exception e) {
            ALog.print("invite qrcode failed: " + e.getMessage());
        }
        // Copied into an effectively final local for the lambda; it is null when the QR code could
        // not be made, and shareOut then gets null.
        Bitmap finalQrcode = qrcode;
        findViewById(R.id.share).setOnClickListener(v -> {
            HashMap<String, String> map = new HashMap<>();
            map.put("from", "invite_activity");
            AppContext.getInstance().track("share_out", map);
            ShareUtil.shareOut(this, pureMode, code, finalQrcode);
        });
    }
}
