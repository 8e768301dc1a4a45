package com.draririx.tixingbao;

import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.draririx.AppTestSupport;
import com.draririx.basic.feature.warning.UpdateWarningUtil;
import com.draririx.basic.util.Preferences;
import com.draririx.networkrequest.models.res.FullUserInfoResp;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** The app after the privacy consent, with the stand-in's config and warnings; sound plays through shadow MediaPlayers. */
@RunWith(RobolectricTestRunner.class)
public abstract class ServicesTestBase {
    /**
     * Milliseconds in a day: 24 × 3600 × 1000 = 86,400,000.
     */
    protected static final long DAY = 24L * 3600 * 1000;
    /**
     * Static so the counter keeps counting across tests in one JVM and every sign-up gets a new
     * number. The first is 13700000001, and numbers keep 11 digits up to 9999 sign-ups.
     */
    private static int phoneSeq;
    protected StandInServer server;
    protected AppContext app;
    protected Preferences prefs;
    protected final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void startApp() throws Exception {
        server = AppTestSupport.server();
        app = AppTestSupport.consentedApp();
        prefs = app.prefs;
        app.doInitWorkAfterPrivacyAccept2();
        UpdateWarningUtil.updateWarningBeans(prefs);
        // Every media source reports 60 s of length and no preparation delay, so a started alarm
        // is still playing after the idles in a test.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Every player created is kept so soundPlaying() can ask each one.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @After
    public void stopAlarm() {
        // An alarm still sounding would carry its players and the static worker into the next
        // test.
        app.stopWarning("test_end");
    }

    /** A new account on the stand-in, signed in in the app; returns its phone number. */
    protected String signUp() {
        String phone = String.format("1370000%04d", ++phoneSeq);
        AppTestSupport.signUp(phone, "secret1");
        return phone;
    }

    protected void setExpireDate(long expireDate) {
        FullUserInfoResp user = prefs.getUserInfo().get();
        user.Info.ExpireDate = expireDate;
        prefs.getUserInfo().set(user);
    }

    protected boolean soundPlaying() {
        for (MediaPlayer p : players) {
            try {
                // Asking a released player throws IllegalStateException; such a player counts as
                // not playing.
                if (p.isPlaying()) return true;
            } catch (IllegalStateException released) {
                // a released player
            }
        }
        return false;
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper until the condition holds (HTTP answers and the worker's threads run on their own). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        AppTestSupport.waitFor(what, condition);
    }
}
