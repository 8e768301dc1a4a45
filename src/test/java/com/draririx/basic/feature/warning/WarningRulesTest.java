/*
 * Drives the warning rule screens under Robolectric the way the system would. Each screen is built
 * from the intent its caller actually started, after a round trip through a Parcel, and its result
 * is handed back with receiveResult. setUp stores the privacy agreement, runs the app's
 * post-consent init and grants contacts access. It also serves one contact through PhoneContacts
 * and gives every MediaPlayer source a 500 ms length. The tests create, edit, disable, delete and
 * merge rules through WarningConfigureActivity and WarningDetailActivity with its editors, then
 * check what Preferences stored and what tryMatchWarningForMessage picks. The last test drives
 * WarningDetailActivityOLD's sound dialog.
 */
package com.draririx.basic.feature.warning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.draririx.AppTestSupport;
import com.draririx.basic.feature.contacts.ContactsActivity;
import com.draririx.basic.feature.warning.detail.WarningDetailActivity;
import com.draririx.basic.feature.warning.duration.WarningDurationActivity;
import com.draririx.basic.feature.warning.list.WarningConfigureActivity;
import com.draririx.basic.feature.warning.sound.WarningSoundActivity;
import com.draririx.basic.feature.warning.style.WarningStyleActivity;
import com.draririx.basic.feature.warning.trigger.WarningTriggerActivity;
import com.draririx.basic.feature.warning.voice.WarningVoiceActivity;
import com.draririx.basic.feature.warningdetail.WarningDetailActivityOLD;
import com.draririx.basic.util.MatchWarningUtilKt;
import com.draririx.basic.util.Preferences;
import com.draririx.networkrequest.models.res.ServerConfigure;
import com.draririx.networkrequest.models.res.bean.SmsFragment;
import com.draririx.networkrequest.models.res.bean.WarningBean;
import com.draririx.networkrequest.models.res.bean.WarningData;
import com.draririx.networkrequest.models.res.bean.WarningSound;
import com.draririx.shanxing.R;
import com.draririx.tixingbao.AppContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/**
 * The warning rules as the user edits them: the list (WarningConfigureActivity), the detail screen and
 * its editors, each screen started from the intent its caller sends and answering through its result.
 */
@RunWith(RobolectricTestRunner.class)
public class WarningRulesTest {
    /**
     * The one number PhoneContacts serves; the creation test picks it as the trigger's source and
     * matches messages from it.
     */
    private static final String ZHANG_SAN = "13800138000";
    private static StandInServer server;

    /** Contacts as the phone's contacts provider serves them: one person with one mobile number. */
    public static class PhoneContacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Phone queries on /data/phones paths get one row, filled column by column from the
            // requested projection, with null for any column not handled here.
            String path = uri.getPath();
            if (path.startsWith("/data/phones")) {
                MatrixCursor c = new MatrixCursor(projection);
                List<Object> row = new ArrayList<>();
                for (String column : projection) {
                    switch (column) {
                        case Phone._ID: row.add(7L); break;
                        case Phone.LOOKUP_KEY: row.add("lookup-zhangsan"); break;
                        case Phone.DISPLAY_NAME: row.add("张三"); break;
                        case Phone.NUMBER: row.add(ZHANG_SAN); break;
                        case Phone.TYPE: row.add(Phone.TYPE_MOBILE); break;
                        case Phone.IS_SUPER_PRIMARY: row.add(1); break;
                        default: row.add(null);
                    }
                }
                c.addRow(row);
                return c;
            }
            // Other queries get only an _ID column: one contact with id 1 under /contacts, and no
            // rows anywhere else.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts._ID});
            if (path.startsWith("/contacts")) c.addRow(new Object[]{1L});
            return c;
        }

        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    private Preferences prefs;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.server();
        AppContext app = AppContext.getInstance();
        prefs = new Preferences(app);
        prefs.getPrivacyAgreed().set(20240717);
        // Runs the app's post-consent initialization after the agreement value is stored.
        app.doInitWorkAfterPrivacyAccept1();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // ContactsActivity's queries reach PhoneContacts through the contacts authority.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // Every MediaPlayer source reports a 500 ms length and a zero preparation delay, so
        // previews and the generated voice can play under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    // ---- the user's steps ----

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An intent as the system hands it over: written to a parcel and read back. */
    private static Intent delivered(Intent intent) {
        // A screen that finished without a result intent passes null through unchanged.
        if (intent == null) return null;
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        p.setDataPosition(0);
        // Parcelling serializes the extras, so the receiving screen gets fresh objects rather than
        // the caller's, as it would on a device.
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** Starts the screen [caller] asked for, checking it is the expected one. */
    private static <T extends Activity> T open(Activity caller, Class<T> screen) {
        // Only peeks: returnTo later takes the same request off the queue, so each open must be
        // paired with its returnTo before the caller starts another screen.
        Intent request = shadowOf(caller).peekNextStartedActivity();
        assertNotNull("nothing started by " + caller, request);
        assertEquals(screen.getName(), request.getComponent().getClassName());
        T started = Robolectric.buildActivity(screen, delivered(request)).setup().get();
        idle();
        return started;
    }

    /** Hands the result of [screen], which has finished, back to the caller that started it. */
    private static void returnTo(Activity caller, Activity screen) {
        // The screen must have called finish before its result is read.
        assertTrue(screen + " is still open", screen.isFinishing());
        Intent request = shadowOf(caller).getNextStartedActivityForResult().intent;
        // The result intent is parcelled too, then delivered with the screen's result code to the
        // caller's onActivityResult.
        shadowOf(caller).receiveResult(request, shadowOf(screen).getResultCode(), delivered(shadowOf(screen).getResultIntent()));
        idle();
    }

    private static View row(Activity activity, int listId, int position) {
        idle();
        RecyclerView list = activity.findViewById(listId);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        assertTrue(d.isShowing());
        return d;
    }

    private static WarningBean userWarning(long id, String title, String keyword) {
        WarningBean bean = new WarningBean();
        bean.id = id;
        bean.title = title;
        bean.smsFragmentsAnd.add(new SmsFragment(1, keyword));
        return bean;
    }

    private void saveWarnings(WarningBean... beans) {
        WarningData data = new WarningData();
        data.warnings = new ArrayList<>(List.of(beans));
        prefs.getWarnings().set(data);
    }

    private WarningBean saved(long id) {
        for (WarningBean bean : prefs.getWarnings().get().warnings) if (bean.id == id) return bean;
        return null;
    }

    private static void typeKeyword(Activity trigger, int addButton, int listId, String text) {
        click(trigger, addButton);
        RecyclerView list = trigger.findViewById(listId);
        // The add button appends an empty row; the last position is that new row, and the text
        // goes into its sms_content field.
        EditText edit = row(trigger, listId, list.getAdapter().getItemCount() - 1).findViewById(R.id.sms_content);
        edit.setText(text);
    }

    // ---- jobs ----

    @Test
    public void createWarningWithEveryPartAndItIsTheOneMatched() throws Exception {
        // Starts from an empty rule list, so the new warning ends up at index 0.
        saveWarnings();
        WarningConfigureActivity list = Robolectric.buildActivity(WarningConfigureActivity.class).setup().get();
        click(list, R.id.add_warning);
        WarningDetailActivity detail = open(list, WarningDetailActivity.class);
        ((EditText) detail.findViewById(R.id.warningTitleEdit)).setText("小区门口违停");

        // trigger: the source number picked from the contacts, two keywords, one excluded keyword
        click(detail, R.id.sms_fragments_abstract);
        WarningTriggerActivity trigger = open(detail, WarningTriggerActivity.class);
        click(trigger, R.id.warning_source_phone_choose_btn);
        ContactsActivity contacts = open(trigger, ContactsActivity.class);
        // Tapping the contact shows a picker dialog of numbers; the first is chosen and confirmed,
        // which finishes ContactsActivity with the pick.
        row(contacts, R.id.contacts, 0).performClick();
        Dialog picker = dialog();
        idle();
        ((RecyclerView) picker.findViewById(R.id.list)).findViewHolderForAdapterPosition(0).itemView.performClick();
        picker.findViewById(R.id.ok_button).performClick();
        returnTo(trigger, contacts);
        assertEquals(ZHANG_SAN, ((EditText) trigger.findViewById(R.id.warning_source_phone_text)).getText().toString());
        // Two keywords go to the "and" list and the third to the excluded list, each typed into a
        // freshly added row.
        typeKeyword(trigger, R.id.add_key_word_btn, R.id.sms_framgments_recycler, "违停");
        typeKeyword(trigger, R.id.add_key_word_btn, R.id.sms_framgments_recycler, "挪车");
        typeKeyword(trigger, R.id.add_key_word_neg_btn, R.id.sms_framgments_recycler_neg, "测试");
        click(trigger, R.id.save_btn);
        returnTo(detail, trigger);

        click(detail, R.id.warning_style);
        WarningStyleActivity style = open(detail, WarningStyleActivity.class);
        row(style, R.id.option_recycler, 1).performClick(); // sound only
        returnTo(detail, style);

        click(detail, R.id.warning_duration);
        WarningDurationActivity duration = open(detail, WarningDurationActivity.class);
        row(duration, R.id.option_recycler, 2).performClick(); // one minute
        returnTo(detail, duration);

        click(detail, R.id.warning_sound);
        WarningSoundActivity sound = open(detail, WarningSoundActivity.class);
        // The volume is set before the sound row is picked, and both come back in the sound
        // screen's result.
        click(sound, R.id.volume75);
        row(sound, R.id.option_recycler, 1).performClick();
        returnTo(detail, sound);

        click(detail, R.id.ai_voice);
        WarningVoiceActivity voice = open(detail, WarningVoiceActivity.class);
        ((EditText) voice.findViewById(R.id.warning_voice_text)).setText("有人通知你挪车");
        click(voice, R.id.generate_voice);
        // Voice generation finishes asynchronously, so this polls up to 200 times every 50 ms, 10
        // s in all, until the voice screen has set a result.
        for (int i = 0; i < 200 && shadowOf(voice).getResultIntent() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        voice.onBackPressed();
        returnTo(detail, voice);

        // Back on the detail screen hands the finished rule to the list, which stores it.
        detail.onBackPressed();
        returnTo(list, detail);

        WarningBean bean = prefs.getWarnings().get().warnings.get(0);
        assertEquals("小区门口违停", bean.title);
        assertEquals(ZHANG_SAN, bean.sourcePhone.phoneNo);
        assertEquals("违停", bean.smsFragmentsAnd.get(0).content);
        assertEquals("挪车", bean.smsFragmentsAnd.get(1).content);
        assertEquals("测试", bean.smsFragmentsNeg.get(0).content);
        assertEquals(WarningBean.WARING_STYLE_MUSIC_ONLY, bean.style);
        assertEquals(60, bean.totalDuration);
        assertEquals(WarningSound.values()[1], bean.sound);
        assertEquals(75, bean.volume);
        assertEquals("有人通知你挪车", bean.voice);
        assertTrue(new File(bean.voiceFile).length() > 44);

        // A message from the picked number containing both keywords matches this rule; the
        // excluded keyword or another sender gives no match.
        assertEquals(bean.id, MatchWarningUtilKt.tryMatchWarningForMessage(prefs, ZHANG_SAN,
                "您的车辆在小区门口违停，请尽快挪车", false).id);
        assertNull(MatchWarningUtilKt.tryMatchWarningForMessage(prefs, ZHANG_SAN,
                "测试：您的车辆违停，请挪车", false));
        assertNull(MatchWarningUtilKt.tryMatchWarningForMessage(prefs, "10086",
                "您的车辆在小区门口违停，请尽快挪车", false));
    }

    @Test
    public void editedWarningReplacesTheSavedOne() {
        saveWarnings(userWarning(200001, "旧标题", "违停"));
        WarningConfigureActivity list = Robolectric.buildActivity(WarningConfigureActivity.class).setup().get();
        row(list, R.id.warning_list, 0).performClick();
        WarningDetailActivity detail = open(list, WarningDetailActivity.class);
        ((EditText) detail.findViewById(R.id.warningTitleEdit)).setText("新标题");
        detail.onBackPressed();
        returnTo(list, detail);

        // Editing replaces the rule with the same id instead of adding one, and marks its title as
        // edited.
        assertEquals(1, prefs.getWarnings().get().warnings.size());
        assertEquals("新标题", saved(200001).title);
        assertTrue(saved(200001).titleEdited);
    }

    @Test
    public void disablingAWarningIsSaved() {
        saveWarnings(userWarning(200001, "违停提醒", "违停"));
        WarningConfigureActivity list = Robolectric.buildActivity(WarningConfigureActivity.class).setup().get();
        // The enable switch saves at once, without a back press, and a disabled rule no longer
        // matches its keyword.
        row(list, R.id.warning_list, 0).findViewById(R.id.enable).performClick();

        assertFalse(saved(200001).enable);
        assertNull(MatchWarningUtilKt.tryMatchWarningForMessage(prefs, "10086", "违停", false));
    }

    @Test
    public void userWarningIsDeletedAfterConfirming() {
        saveWarnings(userWarning(200001, "违停提醒", "违停"), userWarning(200002, "拖车提醒", "拖车"));
        WarningConfigureActivity list = Robolectric.buildActivity(WarningConfigureActivity.class).setup().get();
        // Row 1 is the second rule, 200002; its delete asks for confirmation before anything is
        // removed.
        row(list, R.id.warning_list, 1).findViewById(R.id.delete).performClick();
        dialog().findViewById(R.id.ok_button).performClick();
        idle();

        assertNull(saved(200002));
        assertNotNull(saved(200001));
        assertEquals(1, ((RecyclerView) list.findViewById(R.id.warning_list)).getAdapter().getItemCount());
    }

    @Test
    public void builtInWarningRefusesDeletion() {
        // A rule with the built-in id WARNING_ID_WEITING_200 survives a confirmed delete, and a
        // toast explains why.
        saveWarnings(userWarning(WarningBean.WARNING_ID_WEITING_200, "违停罚款", "违停"));
        WarningConfigureActivity list = Robolectric.buildActivity(WarningConfigureActivity.class).setup().get();
        row(list, R.id.warning_list, 0).findViewById(R.id.delete).performClick();
        dialog().findViewById(R.id.ok_button).performClick();
        idle();

        assertNotNull(saved(WarningBean.WARNING_ID_WEITING_200));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("自带警报不能删除"));
    }

    @Test
    public void leavingDetailWithoutTriggerAsksFirst() {
        // Built with no intent, so the detail screen starts a new rule that has no trigger.
        WarningDetailActivity detail = Robolectric.buildActivity(WarningDetailActivity.class).setup().get();
        ((EditText) detail.findViewById(R.id.warningTitleEdit)).setText("只有标题");
        detail.onBackPressed();
        idle();

        Dialog ask = dialog();
        assertFalse(detail.isFinishing());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.trigger_tip_must).getVisibility());
        ask.findViewById(R.id.cancel_button).performClick(); // give up
        // Giving up closes the screen with RESULT_CANCELED, so the caller receives no rule.
        assertTrue(detail.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(detail).getResultCode());
    }

    @Test
    public void serverWarningsMergeIntoTheUsersOnes() {
        // The user renamed rule 1 and created 200001; the server sends rule 1 at version 2 with a
        // new keyword, plus a new rule 4.
        WarningBean renamed = userWarning(1, "我的违停标题", "违停");
        renamed.titleEdited = true;
        saveWarnings(renamed, userWarning(200001, "自建提醒", "挪车"));
        WarningBean newer = userWarning(1, "违停罚款", "罚款");
        newer.version = 2;
        ServerConfigure config = prefs.getServerConfig().get();
        config.warningBeans = List.of(newer, userWarning(4, "拖车提醒", "拖车"));
        prefs.getServerConfig().set(config);

        UpdateWarningUtil.updateWarningBeans(prefs);

        List<WarningBean> merged = prefs.getWarnings().get().warnings;
        // Rule 1 keeps the user's edited title but takes the server's keyword, 200001 is
        // untouched, and rule 4 is appended last, giving three rules.
        assertEquals(3, merged.size());
        assertEquals(4, merged.get(2).id);
        assertEquals("我的违停标题", merged.get(0).title);
        assertEquals("罚款", merged.get(0).smsFragmentsAnd.get(0).content);
        assertEquals("挪车", saved(200001).smsFragmentsAnd.get(0).content);
    }

    @Test
    public void oldDetailsSoundPreviewStopsWhenItsListCloses() {
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every MediaPlayer created, so the preview started from the dialog is the last
        // one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), WarningDetailActivityOLD.class)
                .putExtra("bean", userWarning(7, "违停", "违停"));
        WarningDetailActivityOLD detail = Robolectric.buildActivity(WarningDetailActivityOLD.class, open).setup().get();
        // Tapping the ringtone name opens the old screen's sound dialog; its list is laid out by
        // hand so row 0 is bound.
        click(detail, R.id.ringtone_name);
        RecyclerView sounds = dialog().findViewById(R.id.list);
        sounds.measure(0, 0);
        sounds.layout(0, 0, 320, 2000);
        sounds.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.play).performClick();
        MediaPlayer preview = players.get(players.size() - 1);
        assertTrue(preview.isPlaying());
        // Cancelling presses neither button, yet the dialog's dismiss handling must release the
        // preview, which leaves it in the END state.
        dialog().cancel();
        idle();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(preview).getState());
    }
}
