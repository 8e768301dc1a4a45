/*
 * Runs the app under Robolectric as the default SMS app, over an in-memory SMS provider, and
 * drives its screens as a user would. setUp registers PhoneSms under the "sms" authority and
 * grants SMS, contacts and audio permissions. It also makes the app the default SMS package and
 * stores a server config and a signed-in user who expires 30 days ahead. Each test seeds messages
 * with sms(), opens MainActivity with openMain and reads rows through row(), which lays the list
 * out so view holders exist. Incoming messages arrive as the hand-built SMS_DELIVER broadcast from
 * deliver(), and confirmation dialogs are accepted with confirm().
 */
package com.draririx.basic.feature.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.app.role.RoleManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony.Sms;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draririx.basic.feature.compose.ComposeActivity;
import com.draririx.basic.feature.compose.ConversationActivity;
import com.draririx.basic.service.PlayerService;
import com.draririx.AppTestSupport;
import com.draririx.basic.feature.warning.UpdateWarningUtil;
import com.draririx.basic.util.Preferences;
import com.draririx.basic.util.WarningPlayerServiceWorker;
import com.draririx.networkrequest.models.res.FullUserInfoResp;
import com.draririx.networkrequest.models.res.ServerConfigure;
import com.draririx.networkrequest.models.res.bean.SmsFragment;
import com.draririx.networkrequest.models.res.bean.WarningBean;
import com.draririx.networkrequest.models.res.bean.WarningData;
import com.draririx.shanxing.R;
import com.draririx.tixingbao.fragment.NewUserDiscountFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The app as the default SMS app, over SMS in the phone's SMS provider. */
@RunWith(RobolectricTestRunner.class)
public class SmsAppTest {
    /**
     * Fetched anew in every setUp; the fine-report test asks it what the app reported for a phone
     * number.
     */
    private static StandInServer server;
    private static final long OLD = 1577934000000L; // 2020-01-02, shown as a full date

    /** The phone's SMS provider: one table; a message without thread goes to its address's thread. */
    public static class PhoneSms extends ContentProvider {
        /**
         * The database comes from SQLiteDatabase.create(null) and lives in memory, so each
         * registered provider starts with an empty table.
         */
        SQLiteDatabase db;

        @Override public boolean onCreate() {
            db = SQLiteDatabase.create(null);
            // The columns use the Telephony.Sms names the app queries by. Unless the caller sets
            // them, the defaults make an inserted message unread, unseen, of type 1 (the inbox
            // type) and without a subscription.
            db.execSQL("CREATE TABLE sms(_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT, body TEXT, date INTEGER,"
                    + " date_sent INTEGER, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, type INTEGER DEFAULT 1, sub_id INTEGER DEFAULT -1)");
            return true;
        }

        private static String where(Uri uri, String selection) {
            return uri.getPathSegments().size() == 1 ? "_id=" + ContentUris.parseId(uri) : selection;
        }

        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return db.query("sms", projection, where(uri, selection), args, null, null, order);
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // A message without a thread joins the thread of any stored message from the same
            // address; otherwise it opens the next number. On an empty table the first address
            // gets 1, a second address gets 2, and another message from the first address gets 1
            // again.
            if (!values.containsKey(Sms.THREAD_ID)) {
                long thread = android.database.DatabaseUtils.longForQuery(db,
                        "SELECT IFNULL((SELECT thread_id FROM sms WHERE address=?), (SELECT IFNULL(MAX(thread_id), 0) + 1 FROM sms))",
                        new String[]{values.getAsString(Sms.ADDRESS)});
                values.put(Sms.THREAD_ID, thread);
            }
            // The new row id is appended to the standard SMS content URI, which is how sms() gets
            // it back; a failed insert puts -1 there.
            return ContentUris.withAppendedId(Sms.CONTENT_URI, db.insert("sms", null, values));
        }

        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return db.update("sms", values, where(uri, selection), args);
        }

        @Override public int delete(Uri uri, String selection, String[] args) {
            return db.delete("sms", where(uri, selection), args);
        }

        @Override public String getType(Uri uri) { return null; }
    }

    private Application app;
    private Preferences prefs;

    @Before
    public void setUp() throws Exception {
        // Fetched for every test so each one talks to the server AppTestSupport provides.
        server = AppTestSupport.server();
        app = RuntimeEnvironment.getApplication();
        prefs = new Preferences(app);
        // Sms.CONTENT_URI points at the "sms" authority, so every resolver call the app makes
        // lands in PhoneSms's table.
        Robolectric.setupContentProvider(PhoneSms.class, "sms");
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
                Manifest.permission.READ_CONTACTS, Manifest.permission.MODIFY_AUDIO_SETTINGS);
        // Makes the app the default SMS package; snackbarAsksForTheDefaultSmsRoleWhenNotDefault
        // overrides this for its own run.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        ServerConfigure config = new ServerConfigure();
        config.pureMode = true;
        prefs.getServerConfig().set(config);
        FullUserInfoResp user = prefs.getUserInfo().get();
        user.Token = "token";
        user.Info.PhoneNo = "13900001234";
        // The 30L keeps the product in long arithmetic: 30 days is 2,592,000,000 ms, above
        // Integer.MAX_VALUE, so int arithmetic would overflow.
        user.Info.ExpireDate = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        prefs.getUserInfo().set(user);
    }

    // ---- the user's steps ----

    private static void idle() {
        // Runs everything posted to the main looper, so loads, clicks and dialogs settle before
        // the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * No thread id is given, so PhoneSms assigns one by address; the value returned is the new row
     * id.
     */
    private long sms(String address, String body, long date, boolean read, int type) {
        ContentValues v = new ContentValues();
        v.put(Sms.ADDRESS, address);
        v.put(Sms.BODY, body);
        v.put(Sms.DATE, date);
        v.put(Sms.READ, read ? 1 : 0);
        v.put(Sms.TYPE, type);
        return ContentUris.parseId(app.getContentResolver().insert(Sms.CONTENT_URI, v));
    }

    /**
     * -1 means no message from that address remains, which the delete tests take as the
     * conversation being gone.
     */
    private long threadOf(String address) {
        try (Cursor c = app.getContentResolver().query(Sms.CONTENT_URI, null, "address=?", new String[]{address}, null)) {
            return c.moveToFirst() ? c.getLong(c.getColumnIndexOrThrow(Sms.THREAD_ID)) : -1;
        }
    }

    private MainActivity openMain() {
        // MainActivity is opened through its action rather than its class, then idled so the
        // list's first load is on screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent("com.draririx.tixingbao.basic.main")).setup().get();
        idle();
        return main;
    }

    private static RecyclerView list(MainActivity main) {
        idle();
        return main.findViewById(R.id.smsListRecyclerView);
    }

    /**
     * measure(0, 0) passes unspecified specs, and the layout at 320 by 2000 makes the RecyclerView
     * bind its rows; without it findViewHolderForAdapterPosition returns null.
     */
    private static View row(MainActivity main, int position) {
        RecyclerView list = list(main);
        list.measure(0, 0);
        list.layout(0, 0, 320, 2000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static boolean bold(TextView view) {
        // Accepts either a bold typeface or fake-bold paint, so a row counts as bold whichever way
        // it was emboldened.
        return (view.getTypeface().getStyle() & Typeface.BOLD) != 0 || view.getPaint().isFakeBoldText();
    }

    private static void confirm() {
        // Clicks ok_button on the most recent dialog; the caller must already have made that
        // dialog appear.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_button).performClick();
        idle();
    }

    // ---- the jobs ----

    @Test
    public void inboxListsConversationsWithUnreadBoldDraftLabelAndDate() {
        sms("10086", "您的话费余额不足", OLD, true, Sms.MESSAGE_TYPE_INBOX);
        sms("10086", "未发送的回复", OLD + 1000, true, Sms.MESSAGE_TYPE_DRAFT);
        sms("12123", "您的车辆违停已被记录", OLD + 5000, false, Sms.MESSAGE_TYPE_INBOX);
        MainActivity main = openMain();

        // Two addresses give two conversations. The unread 12123 message is the newest, so it
        // sorts first; the 10086 conversation ends in a read draft.
        assertEquals(2, list(main).getAdapter().getItemCount());
        View unread = row(main, 0);
        assertEquals("12123", text(unread, R.id.title));
        assertTrue(bold(unread.findViewById(R.id.title)));
        assertEquals(View.VISIBLE, unread.findViewById(R.id.unread).getVisibility());
        assertEquals("2020/1/2", text(unread, R.id.conversationDate));
        // The unread counter sits outside the list, in the activity's content view, and shows 1
        // for the single unread message.
        assertEquals("1", text(main.findViewById(android.R.id.content), R.id.unreadCount));

        View draft = row(main, 1);
        assertFalse(bold(draft.findViewById(R.id.title)));
        // A draft's snippet is the draft label, a space, then the draft text, and its read state
        // leaves the title regular.
        assertEquals(main.getString(R.string.main_draft) + " 未发送的回复", text(draft, R.id.conversationSnippet));
    }

    @Test
    public void tappingAConversationMarksItReadAndOpensIt() {
        sms("12123", "您的车辆违停已被记录", OLD, false, Sms.MESSAGE_TYPE_INBOX);
        MainActivity main = openMain();
        row(main, 0).performClick();
        idle();

        // Opening the conversation marked its message read, so no row with read=0 is left.
        try (Cursor c = app.getContentResolver().query(Sms.CONTENT_URI, null, "read=0", null, null)) {
            assertEquals(0, c.getCount());
        }
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(ConversationActivity.class.getName(), open.getComponent().getClassName());
        // The conversation screen is built from the very intent MainActivity started, so it sees
        // exactly the extras MainActivity sent.
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        idle();
        RecyclerView messages = conversation.findViewById(R.id.messages);
        messages.measure(0, 0);
        messages.layout(0, 0, 320, 2000);
        assertEquals("您的车辆违停已被记录", text(messages.findViewHolderForAdapterPosition(0).itemView, R.id.message_body));
    }

    @Test
    public void swipeDeleteAndMultiSelectDeleteRemoveConversations() {
        sms("10086", "话费", OLD, true, Sms.MESSAGE_TYPE_INBOX);
        sms("10010", "流量", OLD + 1, true, Sms.MESSAGE_TYPE_INBOX);
        sms("12123", "违停", OLD + 2, true, Sms.MESSAGE_TYPE_INBOX);
        MainActivity main = openMain();

        // the delete button a swipe uncovers
        main.conversationsAdapter.swipeItem(0);
        // Row 0 is 12123, the newest by date. After it is deleted, the next conversation moves
        // into position 0 and must not inherit the swiped offset.
        row(main, 0).findViewById(R.id.delete).performClick();
        idle();
        confirm();
        assertEquals(-1, threadOf("12123"));
        assertEquals(2, list(main).getAdapter().getItemCount());
        assertEquals("the next row is not shown swiped", 0, row(main, 0).getScrollX());

        // long press selects, a tap adds, "delete" removes both
        row(main, 0).performLongClick();
        idle();
        // The long press on 10010 starts selection and the tap on 10086 adds it, so the title
        // reports two selected before both are deleted.
        row(main, 1).performClick();
        idle();
        assertEquals(main.getString(R.string.main_title_selected, 2), text(main.findViewById(android.R.id.content), R.id.selectingTitle));
        main.findViewById(R.id.deleteSelected).performClick();
        idle();
        confirm();
        assertEquals(-1, threadOf("10086"));
        assertEquals(-1, threadOf("10010"));
        assertEquals(0, list(main).getAdapter().getItemCount());
    }

    @Test
    public void searchFindsAMessage() {
        sms("10086", "您的话费余额不足", OLD, true, Sms.MESSAGE_TYPE_INBOX);
        sms("12123", "您的车辆违停已被记录", OLD + 1, true, Sms.MESSAGE_TYPE_INBOX);
        MainActivity main = openMain();
        ((TextView) main.findViewById(R.id.toolbarSearch)).setText("违停");
        idle();

        // Only the conversation whose message body contains the query stays in the list, and its
        // snippet is that message.
        assertEquals(1, list(main).getAdapter().getItemCount());
        View hit = row(main, 0);
        assertEquals("12123", text(hit, R.id.title));
        assertEquals("您的车辆违停已被记录", text(hit, R.id.conversationSnippet));
    }

    @Test
    public void deliveredSmsIsStoredAndAMatchingWarningStartsTheAlarm() {
        WarningBean warning = new WarningBean();
        warning.id = 100001;
        warning.title = "违停提醒";
        warning.enable = true;
        warning.smsFragmentsAnd.add(new SmsFragment(1, "违停"));
        WarningData data = new WarningData();
        data.warnings = new ArrayList<>(List.of(warning));
        // The rule fires for any message containing its single "and" fragment; both the rule and
        // the warning service are switched on before MainActivity starts.
        prefs.getWarnings().set(data);
        prefs.getWarningServiceEnable().set(true);
        MainActivity main = openMain();

        // The broadcast goes to the app's SMS_DELIVER receiver, which has to both store the
        // message and check it against the rules.
        app.sendBroadcast(deliver("12123", "您的车辆违停已被记录"));
        idle();
        assertEquals("the inbox on screen shows it", 1, list(main).getAdapter().getItemCount());
        try (Cursor c = app.getContentResolver().query(Sms.CONTENT_URI, null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("12123", c.getString(c.getColumnIndexOrThrow(Sms.ADDRESS)));
            assertEquals("您的车辆违停已被记录", c.getString(c.getColumnIndexOrThrow(Sms.BODY)));
        }
        // The started service carries the matched rule itself, so its title shows which warning
        // fired.
        Intent alarm = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), alarm.getComponent().getClassName());
        assertEquals("违停提醒", ((WarningBean) alarm.getSerializableExtra(PlayerService.EXTRA_WARNING_INFO)).title);
        row(main, 0).performClick(); // read: its notification goes, no second alarm
        idle();
        // getNextStartedService already took the alarm intent off the queue, so null here means
        // reading the conversation started nothing new.
        assertEquals(null, shadowOf(app).getNextStartedService());

        // no matching warning: stored, no alarm
        app.sendBroadcast(deliver("10086", "您的话费余额不足"));
        idle();
        // Thread numbers start at 1, so a positive thread shows the unmatched message was still
        // stored.
        assertTrue(threadOf("10086") > 0);
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void testWarningSoundsTheAlarmAndTheOverlayClosesWhenItStops() {
        AppTestSupport.consentedApp();
        UpdateWarningUtil.updateWarningBeans(prefs); // the stand-in's rules
        MainActivity main = openMain();
        main.findViewById(R.id.settingMoniWeiting).performClick();
        idle();
        assertEquals(View.VISIBLE, main.findViewById(R.id.moni_root).getVisibility());
        main.findViewById(R.id.moni_weiting).performClick();
        idle();

        Intent alarm = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), alarm.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1, running the service on the intent the
        // overlay's button sent.
        Robolectric.buildService(PlayerService.class, alarm).create().startCommand(0, 1);
        assertTrue(WarningPlayerServiceWorker.isWorking());
        try {
            PlayerService.notification.contentIntent.send(); // tapping the alarm's notification stops it
        } catch (PendingIntent.CanceledException e) {
            throw new AssertionError(e);
        }
        idle();
        // Stopping the alarm must also hide the moni_root overlay that was shown before.
        assertFalse(WarningPlayerServiceWorker.isWorking());
        assertEquals(View.GONE, main.findViewById(R.id.moni_root).getVisibility());
    }

    @Test
    public void fineSmsInTheInboxAreReportedAndShownOnce() {
        AppTestSupport.consentedApp();
        String phone = "13900004321";
        AppTestSupport.signUp(phone, "secret1");
        String fine = "您的车辆在人民路不按规定停车，被交通技术监控设备记录了，请及时处理";
        sms("12123", fine, OLD, true, Sms.MESSAGE_TYPE_INBOX);
        // Two identical messages from 12123 are counted as two; the other sender's message is not
        // counted.
        sms("12123", fine, OLD + 1, true, Sms.MESSAGE_TYPE_INBOX);
        sms("10086", "您的话费余额不足", OLD + 2, true, Sms.MESSAGE_TYPE_INBOX);
        MainActivity main = openMain();

        // The expected dialog text is this resource formatted with the arguments 2 and 400.
        String text = main.getString(R.string.fakuan_sms_titp_content, 2, 400);
        assertEquals(1, fineDialogs(text));
        // Polls the server until it has recorded a count of 2 for this phone.
        AppTestSupport.waitFor("fine count report", () -> Integer.valueOf(2).equals(server.fakuanCount(phone)));
        // A second MainActivity is opened. fineDialogs counts every dialog shown during the test,
        // so a total of 1 means this start showed no new one.
        Robolectric.buildActivity(MainActivity.class, new Intent("com.draririx.tixingbao.basic.main")).setup();
        idle();
        assertEquals("shown once", 1, fineDialogs(text));
    }

    private static long fineDialogs(String text) {
        // Dialogs without an R.id.message view are skipped rather than failing the count.
        return ShadowDialog.getShownDialogs().stream().filter(d -> {
            TextView message = d.findViewById(R.id.message);
            return message != null && text.contentEquals(message.getText());
        }).count();
    }

    @Test
    public void newUserWithoutFineSmsGetsTheDiscountOffer() {
        AppTestSupport.consentedApp();
        AppTestSupport.signUp("13900004322", "secret1");
        sms("10086", "您的话费余额不足", OLD, true, Sms.MESSAGE_TYPE_INBOX);
        MainActivity main = openMain();
        // A signed-up user whose inbox holds no fine message gets NewUserDiscountFragment in the
        // main fragment container.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof NewUserDiscountFragment);
    }

    @Test
    public void messageSentFromComposeIsStoredInItsConversation() {
        AppTestSupport.phoneHasSmsService();
        ComposeActivity compose = Robolectric.buildActivity(ComposeActivity.class,
                new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:10086"))).setup().get();
        ((TextView) compose.findViewById(R.id.compose_body)).setText("查询话费");
        compose.findViewById(R.id.compose_send).performClick();
        // The shadow SmsManager records the multipart send; its first part is the typed body.
        assertEquals("查询话费", shadowOf(compose.getSystemService(SmsManager.class)).getLastSentMultipartTextMessageParams().getParts().get(0));

        // The conversation is opened by the thread PhoneSms gave 10086, so the sent message must
        // have been written to the provider.
        Intent open = new Intent(app, ConversationActivity.class).putExtra("threadId", threadOf("10086"));
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, open).setup().get();
        RecyclerView messages = conversation.findViewById(R.id.messages);
        messages.measure(0, 0);
        messages.layout(0, 0, 320, 2000);
        assertEquals("查询话费", text(messages.findViewHolderForAdapterPosition(0).itemView, R.id.message_body));
        try (Cursor c = app.getContentResolver().query(Sms.CONTENT_URI, null, "address=?", new String[]{"10086"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals(Sms.MESSAGE_TYPE_SENT, c.getInt(c.getColumnIndexOrThrow(Sms.TYPE)));
        }
        // An sms: link carrying a body query still fills the address field with the number alone.
        ComposeActivity fromLink = Robolectric.buildActivity(ComposeActivity.class,
                new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:10086?body=CXHF"))).setup().get();
        assertEquals("10086", ((TextView) fromLink.findViewById(R.id.compose_address)).getText().toString());
    }

    @Test
    public void sevenCharacterPhoneNumberShowsOnlyItsLastFour() {
        FullUserInfoResp user = prefs.getUserInfo().get();
        user.Info.PhoneNo = "5551234";
        prefs.getUserInfo().set(user);
        // A seven-character number keeps its last four digits behind four asterisks, although only
        // three characters are hidden.
        assertEquals("****1234", ((TextView) openMain().findViewById(R.id.my_name)).getText().toString());
    }

    @Test
    public void snackbarAsksForTheDefaultSmsRoleWhenNotDefault() {
        // Another package holds the default SMS role, which makes MainActivity show the snackbar.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.android.messaging");
        MainActivity main = openMain();
        View snackbar = main.findViewById(R.id.snackbar);
        assertEquals(View.VISIBLE, snackbar.getVisibility());
        assertEquals(main.getString(R.string.main_default_sms_title), text(snackbar, R.id.snackbarTitle));

        snackbar.findViewById(R.id.snackbarButton).performClick();
        idle();
        confirm();
        Intent ask = shadowOf(main).getNextStartedActivity();
        assertNotNull(ask);
        // filterEquals compares action, data, type, component and categories but not extras, so
        // the role name extra is checked on its own.
        assertTrue(ask.filterEquals(app.getSystemService(RoleManager.class).createRequestRoleIntent(RoleManager.ROLE_SMS)));
        assertEquals(RoleManager.ROLE_SMS, ask.getStringExtra(Intent.EXTRA_ROLE_NAME));
    }

    /** SMS_DELIVER as the radio hands an SMS to the default SMS app: one GSM PDU, UCS-2 text. */
    private static Intent deliver(String from, String body) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);     // no SMSC
        pdu.write(0x04);  // SMS-DELIVER
        // The address length is a count of digits, not bytes: 5 for 12123.
        pdu.write(from.length());
        pdu.write(0x81);
        // Digits are packed two per byte with each pair swapped, and an odd count is padded with
        // F: 12123 becomes 12123F and then the bytes 0x21, 0x21, 0xF3.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0);     // PID
        pdu.write(0x08);  // UCS-2
        // These are the fixed seven bytes the SMS-DELIVER layout places between the coding byte
        // and the text length.
        pdu.writeBytes(new byte[]{0x52, 0x10, 0x21, 0x21, 0x43, 0x65, 0x23});
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // The length byte counts the octets of the UTF-16BE text, two per character here, so a
        // 5-character body writes 10.
        pdu.write(text.length);
        pdu.writeBytes(text);
        Intent intent = new Intent(Sms.Intents.SMS_DELIVER_ACTION);
        // "pdus" and "format" are the extras Telephony.Sms.Intents.getMessagesFromIntent reads;
        // the array holds a single PDU.
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        return intent;
    }
}
