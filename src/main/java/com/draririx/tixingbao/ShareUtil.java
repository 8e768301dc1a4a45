package com.draririx.tixingbao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.draririx.basic.util.ALog;
import com.draririx.networkrequest.models.res.ServerConfigure;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Sharing the app with one's invite code: the share page address and the system share sheet.
 */
public class ShareUtil {

    /**
     * Address of the download page; callers append the invite code.
     */
    public static String getShareUrl(boolean pureMode) {
        // Both prefixes end with the inviteCode parameter, so the code is appended with no
        // separator.
        return pureMode ? "https://www.reminder-app.example/share/pure.html?inviteCode="
                : "https://www.reminder-app.example/share/index.html?inviteCode=";
    }

    /**
     * Text of a share: the configured title, text and invite line (CODE replaced by the code), then the link.
     */
    public static String getShareText(boolean pureMode, String inviteCode) {
        ServerConfigure config = AppContext.getInstance().prefs.getServerConfig().get();
        // Every CODE in the invite line is replaced, e.g. "Use CODE" with code "AB12" gives "Use
        // AB12"; the four parts are joined by newlines.
        return config.shareTitle + "\n" + config.shareText + "\n" + config.shareInvite.replace("CODE", inviteCode)
                + "\n" + getShareUrl(pureMode) + inviteCode;
    }

    /**
     * Opens the system share sheet with the share text and, when it can be stored, the QR code picture.
     */
    public static void shareOut(Activity activity, boolean pureMode, String inviteCode, Bitmap qrcode) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, getShareText(pureMode, inviteCode));
        // Without a picture the share stays plain text.
        if (qrcode != null) {
            try {
                // One fixed file name, so each share overwrites the previous picture.
                File file = new File(activity.getExternalCacheDir(), "share_qrcode.png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    qrcode.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                // The authority must match the provider declared for this package, or this throws
                // and the picture is left out.
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
                // The type changes only after the file is written, so any failure leaves a text
                // share.
                send.setType("image/png");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                // Lets the receiving app read the content URI.
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } catch (Exception e) {
                ALog.print("share qrcode not attached: " + e.getMessage());
            }
        }
        // The chooser title is the configured share title.
        activity.startActivity(Intent.createChooser(send, AppContext.getInstance().prefs.getServerConfig().get().shareTitle));
    }
}
