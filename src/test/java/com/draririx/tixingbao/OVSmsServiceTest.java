/*
 * Tests the old background-service mode in two parts. First, a started OVSmsService should react
 * to messages inserted into a test SMS provider. A non-matching sender and body leave the alarm
 * off; a matching one creates a playing worker and starts a shadow player. Second, MVOMainActivity
 * opened with checkVip should warn about expiry in a dialog, and its switch should start and stop
 * the service.
 */
package com.draririx.tixingbao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.PowerManager;
import android.widget.TextView;

import com.draririx.tixingbao.activities.MVOMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import java.util.ArrayList;
import java.util.List;

/** The old background-service mode: its main screen, and the service that sounds the alarm for new SMS in the provider. */
public class OVSmsServiceTest extends ServicesTestBase {

    /** The phone's SMS provider (content://sms): the radio inserts each received SMS into the inbox. */
    public static class SmsProvider extends ContentProvider {
        /**
         * Each row is {id, address, body}; ids run 1, 2, 3… because rows are never removed.
         */
        private final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[]{"_id", "address", "body"});
            // The first selection argument is read as an id lower bound, and the selection string
            // itself is ignored. With ids 1 and 2 and args {"1"}, only row 2 comes back; null args
            // return every row.
            long after = args == null ? -1 : Long.parseLong(args[0]);
            for (int i = 0; i < rows.size(); i++) {
                // Any sort ending in DESC reverses insertion order, so the newest message comes
                // first.
                Object[] row = rows.get(sort != null && sort.endsWith("DESC") ? rows.size() - 1 - i : i);
                if ((long) row[0] > after) c.addRow(row);
            }
            return c;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The first insert gets id 1, the second id 2, and so on.
            long id = rows.size() + 1;
            rows.add(new Object[]{id, values.getAsString("address"), values.getAsString("body")});
            // Without this notification, observers registered on the URI would never learn of the
            // new message.
            getContext().getContentResolver().notifyChange(uri, null);
            return ContentUris.withAppendedId(uri, id);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    private void receiveSms(String from, String body) {
        ContentValues v = new ContentValues();
        v.put("address", from);
        v.put("body", body);
        app.getContentResolver().insert(Uri.parse("content://sms/inbox"), v);
        // A full second of shadow time lets the observer callback and the service's check run.
        idle(1000);
    }

    @Test
    public void matchingSmsInTheProviderStartsTheAlarm() {
        signUp();
        prefs.getKeepUseOldVersion().set(true);
        Robolectric.setupContentProvider(SmsProvider.class, "sms");
        shadowOf(app.getSystemService(PowerManager.class)).setIsInteractive(false); // screen off: no widget ticks
        // A static field that can carry a worker over from an earlier test. Clearing it makes the
        // assertNull below meaningful.
        OVSmsService.serviceWorker = null;
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(OVSmsService.class, new Intent().putExtra("from", "挂件点击事件 开启服务")).create().startCommand(0, 1);

        receiveSms("10086", "您的话费账单已出");
        // The first message does not match, so no worker was created.
        assertNull(OVSmsService.serviceWorker);
        receiveSms("12122", "【某地交警】您的车辆在人民路违停，请立即驶离停车位");
        assertTrue(OVSmsService.serviceWorker.isPlaying());
        assertTrue(soundPlaying());
    }

    @Test
    public void mainScreenOpenedForTheVipCheckWarnsAndSwitchesTheService() {
        signUp(); // 3 free days: expires within 5 days
        prefs.getKeepUseOldVersion().set(true);
        MVOMainActivity main = Robolectric.buildActivity(MVOMainActivity.class,
                new Intent("com.draririx.tixingbao.action.vo.main").putExtra("checkVip", true)).setup().get();
        // Rebuilds the dialog's date with this pattern and the default time zone.
        String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(prefs.getUserInfo().get().Info.ExpireDate));
        // checkVip makes the activity open its expiry dialog during setup.
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals("您的VIP将于" + date + "到期，到期后将无法警报", message.getText().toString());

        // Each click toggles the service; the status text follows the start and the stop.
        main.findViewById(R.id.service_switch).performClick();
        assertEquals(OVSmsService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals("警报服务运行中", ((TextView) main.findViewById(R.id.service_status)).getText().toString());
        main.findViewById(R.id.service_switch).performClick();
        assertEquals(OVSmsService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals("警报服务已关闭", ((TextView) main.findViewById(R.id.service_status)).getText().toString());
    }
}
