/*
 * Runs one warning alert from start to stop. start records the bean, holds a wake lock, posts the
 * notification, forwards the SMS to the bean's target numbers, and then vibrates, plays a looping
 * ExoPlayer playlist, or both, depending on bean.style. While the alert runs, two background
 * threads poll once a second: one stops the alert when the music volume drops, and the other keeps
 * the speakerphone, communication mode and audio focus in place and ends the alert when
 * totalDuration has passed. stop is the single teardown path: it releases the player, vibration,
 * wake lock and focus, restores the saved volumes and mode, and posts events. onCreate must run
 * before start, and start reads prefs, so the worker has to be built with the Preferences
 * constructor.
 */
package com.draririx.basic.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import com.draririx.basic.data.R;
import com.draririx.basic.eventbus.CLSEvent;
import com.draririx.basic.notification.ServiceNotificationStatus;
import com.draririx.networkrequest.models.res.bean.WarningBean;
import com.draririx.tixingbao.ActivityCollector;
import com.draririx.tixingbao.Global;
import com.draririx.tixingbao.event.SmsTransferFailure;
import com.draririx.tixingbao.event.WarningWorkStarted;
import com.draririx.tixingbao.event.WarningWorkStoped;
import com.draririx.tixingbao.util.OSUtils;
import com.draririx.tixingbao.util.SoundUtil;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.FileDataSource;
import com.google.android.exoplayer2.upstream.RawResourceDataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Each instance holds the state of one alert. isWorking, notificationTS, playPreTip and
 * lastBluetoothAudioConnectedTs are static, so every instance shares them.
 */
public class WarningPlayerServiceWorker {

    /**
     * stop clears this to null; no other code in this class assigns it.
     */
    public String smsID;

    /**
     * start sets this to true and stop sets it to false. tryUpdateLowerVolume and updateVolume
     * return false without changing any volume while it is false.
     */
    private static boolean isWorking = false;

    /**
     * When true, the work-mode delays are skipped, so sound and full volume begin at once.
     */
    public boolean isMoniWeiting ;

    public long getNotificationTs() {
        return notificationTS;
    }

    /**
     * Taken from the notification's "ts" long extra in start, or -1 when that extra is absent.
     */
    private static long notificationTS = -1;

    /**
     * Returns an empty string until start has set bean.
     */
    public String getWarningText(){
        if(bean == null){
            return "";
        }
        return bean.title;
    }

    public static boolean isWorking(){
        return isWorking;
    }

    /**
     * In stop, when this is true and the screen is not interactive, the whole process exits after
     * restoring audio.
     */
    private boolean isSmsMode = false;

    /**
     * Nothing in this class changes this flag, so the pre_voice clip always comes before a voice
     * file or voice resource.
     */
    private static boolean playPreTip = true;

    private SimpleExoPlayer mExoPlayer;
    private Context context;
    private Service mService;
    private PowerManager.WakeLock mWakeLock;
    private AudioManager mAudioManager;
    private Preferences prefs;
    private FinishListener mFinishListener;

    /**
     * originBean may be null. bean supplies the style, duration, volume and sound choices used
     * everywhere below.
     */
    private WarningBean originBean;
    private WarningBean bean;

    /**
     * onCreate clears this and the first stop sets it. Delayed runnables and both polling threads
     * check it to end early, and stop uses it to run only once.
     */
    private boolean mStop = false;

    private Vibrator vibrator;
    /**
     * The handler's vibration loop stops re-posting itself once this is true.
     */
    private boolean vibrateStoped = false;

    private BluetoothAudioChecker bluetoothAudioChecker;

    private static final int MSG_WHAT_VIBRATE = 100;

    /**
     * currentVolume is the snapshot taken in startPlaySound and written back by restoreAudioState;
     * while it is null nothing is restored. playingVolume is the volume-down watcher's previous
     * reading.
     */
    private Volume currentVolume = null;
    private Volume playingVolume = null;

    /**
     * These three values are read from prefs in start and decide which spoken tip startPlaySound
     * adds after expiry.
     */
    private boolean mCheckHasOnceTimes = false;
    private int mOnceTimes = -1;
    private boolean mNeedTipAfterExpire = false;

    /**
     * Set by updateVolume. The watcher takes readings only after this is true, so its baseline is
     * the volume the alert itself set.
     */
    private boolean volumeSet = false;

    /**
     * Holds the most recent focus request, which abandonAudioFocus releases.
     */
    private  AudioFocusRequest mFocusRequest;

    /**
     * Saved in startPlaySound before switching to speakerphone and communication mode, and written
     * back in restoreAudioState.
     */
    private int currentAudioMode;
    private boolean currentSpeakerIsOn;

    /**
     * Only voiceCall, ring and music are ever filled in by this class.
     */
    static class Volume {
        private int voiceCall;
        private int ring;
        private int music;
        private int alarm;
        private int system;
        private int notification;
    }

    /**
     * Time at which an alert start last found Bluetooth audio connected. The volume-down watcher
     * is skipped for 60 seconds after it.
     */
    private static long lastBluetoothAudioConnectedTs = -1;

    /**
     * Kept for the analytics event posted by stop; the phone number and body are sent only as MD5
     * hashes.
     */
    private String lastWarningPhone;
    private String lastWarningSmsBody;
    private String lastWarningSMSID;

    /**
     * Called from stop with the fromUser value passed to stop, before audio is restored.
     */
    public interface FinishListener {
        void onStop(boolean fromUser);
    }

    /**
     * Runs on the main looper. Each vibrate message starts a repeating waveform and posts the
     * message again 1500 ms later, which matches one 500 + 1000 ms cycle. This continues until
     * vibrateStoped is set.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == MSG_WHAT_VIBRATE){
                ALog.print("handleMessage vibrateStoped = "+vibrateStoped+"----");
                if(vibrateStoped){
                    return;
                }
                vibrator.vibrate(VibrationEffect.createWaveform(vibrateTimings,0));
                handler.sendEmptyMessageDelayed(MSG_WHAT_VIBRATE,1500L);
            }

        }
    };

    /**
     * This constructor leaves prefs null, and start dereferences prefs.
     */
    public WarningPlayerServiceWorker(boolean isSmsMode,boolean isMoniWeiting) {
        this.isSmsMode = isSmsMode;
        this.isMoniWeiting = isMoniWeiting;
    }

    public WarningPlayerServiceWorker(Preferences prefs, boolean isSmsMode,boolean isMoniWeiting) {
        this.isSmsMode = isSmsMode;
        this.isMoniWeiting = isMoniWeiting;
        this.prefs = prefs;
    }

    /**
     * Stores the Service when context is one, so start can call startForeground on it. The wake
     * lock turns the screen on and is not reference counted, so a single release undoes any number
     * of acquire calls.
     */
    public void onCreate(Context context) {
        if (context instanceof Service) {
            mService = (Service) context;
        }
        this.context = context;
        bluetoothAudioChecker = new BluetoothAudioChecker(context);
        mStop = false;

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if(pm!=null){
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, context.getPackageName()+":WakeLock");
            mWakeLock.setReferenceCounted(false);
        }
    }

    public void setFinishListener(FinishListener listener) {
        mFinishListener = listener;
    }

    /**
     * Returns false if the alert is already stopped, although soundPlayedTs is reset even in that
     * case. On the first call it tears everything down and returns true.
     */
    public boolean stop(boolean fromUser,@Nullable String flag) {
        soundPlayedTs = -1;
        if (mStop) {
            return false;
        }
        HashMap<String,String> pstop = new HashMap<>();
        // Records the calling thread's stack trace, so the event shows which path stopped the
        // alert.
        pstop.put("from",Arrays.toString(Thread.getAllStackTraces().get(Thread.currentThread())));
        pstop.put("flag",flag == null ? "" : flag);
        EventBus.getDefault().post(new CLSEvent("warning_stop_from",pstop,-1));



        // Set first, so delayed runnables and the polling threads see the stop before resources
        // are released.
        mStop = true;
        smsID = null;

        ALog.print("stop");

        vibrateStoped = true;

        isWorking = false;

        if(vibrator!=null){
            vibrator.cancel();
        }

        if(mExoPlayer != null){
            mExoPlayer.release();
        }

        if(bean!=null){
            HashMap<String,String> paramsM = new HashMap<>();
            paramsM.put("warn_id",String.valueOf(bean.id));
            paramsM.put("warn_title",String.valueOf(bean.title));
            paramsM.put("fromUser",String.valueOf(fromUser));

            paramsM.put("sms_phone", UtilsKt.getMd5(this.lastWarningPhone));
            paramsM.put("sms_body", UtilsKt.getMd5(this.lastWarningSmsBody));

            paramsM.put("sms_id", this.lastWarningSMSID);
            EventBus.getDefault().post(new CLSEvent("warning_stop",paramsM,-1));

        }

        Global.WarningSoundIsPlaying = false;

        ServiceNotificationStatus.Companion.setStatus(ServiceNotificationStatus.Status.WAITING);
            ALog.d("xgstag_op", "stop -- ");

        if (mFinishListener != null) {
            mFinishListener.onStop(fromUser);
        }

        // In SMS mode with the screen off, focus and audio are restored here first because
        // System.exit ends the process.
        if (context != null && isSmsMode) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if(!pm.isInteractive()){
                abandonAudioFocus();
                restoreAudioState();
                System.exit(0);
                ActivityCollector.finishAll();
            }
        }

        if(mWakeLock != null){
            mWakeLock.release();
        }

        // Focus is abandoned before the saved volumes, speaker state and mode are written back.
        abandonAudioFocus();
        restoreAudioState();


        EventBus.getDefault().post(new WarningWorkStoped());

        return true;
    }

    /**
     * Reads the global notification status rather than this instance's state.
     */
    public boolean isPlaying() {
        return ServiceNotificationStatus.Companion.isPlayingWarning();
    }

    /**
     * Delegates with the fixed SMS id "fakeSmsID", which appears in the analytics events.
     */
    public void start(@Nullable WarningBean originBean, WarningBean bean, String lastWarningPhone, String lastWarningSmsBody,Notification notification,boolean onScreenLock) {
        start(originBean,bean,lastWarningPhone, lastWarningSmsBody,notification,"fakeSmsID",onScreenLock);
    }

    /**
     * Requires onCreate to have set context, prefs to be non-null and notification to be non-null.
     * lastWarningSmsBody is stored before startVibrate because startPlaySound can run
     * synchronously from there and reads it.
     */
    public void start(@Nullable WarningBean originBean, WarningBean bean, String lastWarningPhone, String lastWarningSmsBody, Notification notification, String lastWarningSMSID, boolean onScreenLock) {
        ALog.d("xgstag_op", "onStartCommand notification = " + notification);
        ServiceNotificationStatus.Companion.setStatus(ServiceNotificationStatus.Status.PLAYING_WORNING);

        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        if(mWakeLock != null){
            mWakeLock.acquire();
        }

        this.bean = bean;
        this.originBean = originBean;
        isWorking = true;

        this.lastWarningSmsBody = lastWarningSmsBody;

        // Clearing this makes the volume-down watcher take a fresh baseline for the new alert.
        playingVolume = null;
        mCheckHasOnceTimes = prefs.checkHasOnceTimes();
        mOnceTimes = prefs.getUserInfo().get().Info.onceTimes;

        mNeedTipAfterExpire = prefs.shouldTipOnceAfterExpired();

        startVibrate(originBean,bean);
        startRunningThread();

        notificationTS = notification.extras.getLong("ts",-1);

        tryTransferSms(lastWarningPhone, lastWarningSmsBody, bean.transferTargetPhoneNos);

        Global.WarningSoundIsPlaying = true;

        // A previous stop left this true; the vibration loop returns immediately while it is true.
        vibrateStoped = false;

        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(19003, notification);

        // When onScreenLock is true, the notification is posted but the service is not moved to
        // the foreground.
        if(!onScreenLock){
            if (mService != null) {
                mService.startForeground(19003, notification);
            }
        }


        HashMap<String,String> paramsM = new HashMap<>();
        paramsM.put("warn_id",String.valueOf(bean.id));
        paramsM.put("warn_title",String.valueOf(bean.title));

        paramsM.put("sms_id", lastWarningSMSID);
        paramsM.put("sms_body", UtilsKt.getMd5(lastWarningSmsBody));
        paramsM.put("sms_phone", UtilsKt.getMd5(lastWarningPhone));
        EventBus.getDefault().post(new CLSEvent("warning_start",paramsM,-1));


        this.lastWarningPhone = lastWarningPhone;
        this.lastWarningSMSID = lastWarningSMSID;

        EventBus.getDefault().post(new WarningWorkStarted());
    }

    /**
     * Sends nothing when the target list is null or empty or the SMS body is empty. Otherwise each
     * target gets the full forwarded message.
     */
    private void tryTransferSms(String sender, String smsBody, List<String> transferTargetPhoneNos) {
        if(transferTargetPhoneNos == null){
            return;
        }

        if(transferTargetPhoneNos.isEmpty()){
            return;
        }

        if(TextUtils.isEmpty(smsBody)){
            return;
        }

        for (String target : transferTargetPhoneNos) {
            sendSMSS(sender,smsBody,target);
        }

    }

    /**
     * Builds the text from a fixed header line, the source number and the body, then splits it
     * with divideMessage and sends each part. A failed part posts SmsTransferFailure with that
     * part's length and the loop goes on with the next part. A failure outside the loop posts -1
     * as the part length and false. No sent or delivery intents are passed, so "success" only
     * means no exception was thrown.
     */
    private void sendSMSS(String sender, String smsBody, String targetPhone){

        String smsContent = "【1212闪醒转发短信】"+"\n来源号码:"+sender+"\n"+smsBody;

        try{
            ALog.d("手机",targetPhone);
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> texts = smsManager.divideMessage(smsContent);
            for (int i = 0; i < texts.size(); i++) {
                String contentPart = "";
                boolean success = true;

                try{
                    contentPart = texts.get(i);
                    smsManager.sendTextMessage(targetPhone, null, contentPart, null, null);
                }catch (Exception e){
                    e.printStackTrace();
                    success = false;
                    EventBus.getDefault().post(new SmsTransferFailure(e.getMessage(),contentPart.length(),smsContent.length(),true));
                }

                if(success){
                    ALog.d("发送状态","成功");
                }else{
                    ALog.d("发送状态","失败");
                }
            }
        }catch (Exception e){
            EventBus.getDefault().post(new SmsTransferFailure(e.getMessage(),-1,smsContent.length(),false));
        }
    }


    /**
     * Starts the volume-down watcher unless Bluetooth audio is connected now or was seen less than
     * 60 s ago, or the server config turns useVolDown off. Example: Bluetooth seen 40 s before
     * this alert means no watcher; 90 s before means the watcher runs.
     */
    private void startRunningThread() {

        boolean isBlueComeOn = bluetoothAudioChecker.isBluetoothAudioConnected();
        EventBus.getDefault().post(new CLSEvent("blue_earphone_connected_state",null,isBlueComeOn ? 1 : 0));

        if (isBlueComeOn) {
            lastBluetoothAudioConnectedTs = System.currentTimeMillis();
            return;
        } else {
            long delta = System.currentTimeMillis()-(lastBluetoothAudioConnectedTs);
            if (delta <= (1000 * 60L)) {
                EventBus.getDefault().post(new CLSEvent("blue_earphone_connected_less_than_1_min",null,0));
                return;
            }
        }

        boolean useVolDown = prefs.getServerConfig().get().useVolDown;
        if(!useVolDown){
            return;
        }

        // Polls every second until bean.totalDuration seconds have passed (never when it is
        // 86400), until mStop is set, or until the music volume drops.
        new Thread(() -> {
            long startDate = System.currentTimeMillis();
            long now = startDate;
            boolean isVolChangeDown = false;
            // a total duration of 86400 seconds means play until stopped
            while ((startDate + (bean.totalDuration * 1000) > now) || bean.totalDuration == 86400) {
                try {
                    if (volumeSet) {

                        int vocciCall = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
                        int music = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        int ring = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);

                        // On the first reading, a music volume of 0 is raised to 1, so a later
                        // press can still lower it below the baseline.
                        if (playingVolume == null) {
                            if (music == 0) {
                                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, AudioManager.FLAG_VIBRATE);
                                music = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            }
                        } else {

                            boolean isBluetoothComming = bluetoothAudioChecker.isBluetoothAudioConnected();

                            // Only the music stream is compared; the voice-call and ring values
                            // are just logged. Example: previous reading 10 and current 9, with no
                            // Bluetooth now or in the last minute, leads to stop(true,
                            // "vol_down").
                            if ((music < playingVolume.music)
                                    && (!isBluetoothComming)
                                    && (System.currentTimeMillis()-lastBluetoothAudioConnectedTs) > (1000 * 60L)) {
                                ALog.print("voiceCall = " + vocciCall + " last = " + playingVolume.voiceCall);
                                ALog.print("music = " + music + " last = " + playingVolume.music);
                                ALog.print("ring = " + ring + " last = " + playingVolume.ring);

                                isVolChangeDown = true;
                                break;
                            }
                        }

                        // The baseline is replaced every second, so each reading is compared with
                        // the one a second earlier, not with the first.
                        Volume volume = new Volume();
                        volume.voiceCall = vocciCall;
                        volume.music = music;
                        volume.ring = ring;

                        playingVolume = volume;
                    }

                    Thread.sleep(1000);
                    if (mStop) {
                        break;
                    }
                    now = System.currentTimeMillis();
                } catch (Exception e) {
                    if (mStop) {
                        break;
                    }
                    ALog.d("xgstag_op", "运行---- e = " + e.getMessage());
                }
            }

            // stop runs on this worker thread and reports the stop as coming from the user.
            if (isVolChangeDown){
                stop(true,"vol_down");
            }
        }).start();
    }

    /**
     * Picks the mode from bean.style. Style 3 vibrates and plays sound, possibly after a delay; 1
     * only vibrates, over a silent loop; 2 vibrates first and then plays sound; 4 plays only
     * sound. Any other style starts nothing here.
     */
    private void startVibrate(@Nullable WarningBean originBean, WarningBean bean) {
        vibrator = context.getApplicationContext().getSystemService(Vibrator.class);


        if (bean.style == 3) {
            handler.sendEmptyMessage(MSG_WHAT_VIBRATE);
            tryPlaySoundWithVibrateDelay();
        } else if(bean.style == 1){
            vibrateOnly(true);
        }else if(bean.style == 2){

            handler.sendEmptyMessage(MSG_WHAT_VIBRATE);

            // The vibration lead is 20% of totalDuration in seconds, clamped to 5..20. For
            // example, 60 gives 12, 10 gives 2 which becomes 5, and 300 gives 60 which becomes 20.
            long delayTime = (bean.totalDuration * 2) / 10;
            if(delayTime > 20L){
                delayTime = 20L;
            }

            if(delayTime < 5L){
                delayTime = 5L;
            }

            // After the lead time, vibration stops and sound starts with addSilent set, unless the
            // alert was stopped first.
            handler.postDelayed(()->{
                vibrator.cancel();
                vibrateStoped = true;
                if(!mStop){
                    startPlaySound(originBean,bean,true);
                }
            },delayTime * 1000);

        }else if(bean.style == 4){
            startPlaySound(originBean,bean,true);
        }
    }

    /**
     * With needSilent, a short silent clip loops on the ring stream when isOriginOS() is true and
     * on the music stream otherwise. If that clip cannot be loaded, the method returns before
     * vibration starts. Otherwise it starts the vibration loop and calls stop after
     * bean.totalDuration seconds.
     */
    private void vibrateOnly(boolean needSilent) {

        if(needSilent){
            mExoPlayer = ExoPlayerFactory.newSimpleInstance(context.getApplicationContext());

            if (OSUtils.isOriginOS()) {
                mExoPlayer.setAudioStreamType(AudioManager.STREAM_RING);
            } else {
                mExoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }

            ALog.d("xgstag_op","无声开始播放");
            mExoPlayer.setPlayWhenReady(true);

            MediaSource silenSource = getRawAudioMediaSource(R.raw.silent_short);
            if(silenSource == null){
                return;
            }
            final LoopingMediaSource loopingSilence = new LoopingMediaSource(silenSource);

            mExoPlayer.prepare(loopingSilence);
        }

        handler.sendEmptyMessage(MSG_WHAT_VIBRATE);
        ALog.print("仅震动模式：启动震动-----bean.totalDuration = "+bean.totalDuration+ "秒");
        handler.postDelayed(()->{
            vibrateStoped = true;
            vibrator.cancel();
            ALog.print("仅震动模式：-----停止");
            stop(false,"vibrate_only_stop");
        },bean.totalDuration * 1000);
    }

    /**
     * In work mode, and when isMoniWeiting is false, sound starts after 15 s for durations of at
     * least 60 s and after 10 s for at least 20 s; otherwise it starts at once. For example, a 45
     * s alert in work mode waits 10 s.
     */
    private void tryPlaySoundWithVibrateDelay() {
        if(bean.totalDuration >= 60 && prefs.getWarningIsWorkMode().get() && !isMoniWeiting){

            handler.postDelayed(()->{
                if(!mStop){
                    startPlaySound(originBean,bean);
                }
            },15000L);

        }else if(bean.totalDuration >= 20 && prefs.getWarningIsWorkMode().get() && !isMoniWeiting){
            handler.postDelayed(()->{
                if(!mStop){
                    startPlaySound(originBean,bean);
                }
            },10000L);
        }else{
            startPlaySound(originBean,bean);
        }
    }

    /**
     * For a waveform, the timings alternate between off and on, starting with off, so each cycle
     * is 500 ms off and then 1000 ms on.
     */
    long[] vibrateTimings = new long[]{
            500,
            1000
    };

    /**
     * Opens the raw resource to get its URI and wraps it in an ExtractorMediaSource whose factory
     * always returns that one opened data source. Returns null if any step throws.
     */
    private MediaSource getRawAudioMediaSource(@RawRes int id) {

        MediaSource audioSource = null;
        try {
            //  获取资源 URI
            DataSpec dataSpec = new DataSpec(RawResourceDataSource.buildRawResourceUri(id));
            //  创建 RawResource 资源读取对象
            final RawResourceDataSource rawResourceDataSource = new RawResourceDataSource(context.getApplicationContext());
            rawResourceDataSource.open(dataSpec);
            //  通过 DataSource Factory 创建 DataSource 实例
            //  最后获取数据源 URI 创建 MediaSource 播放资源
            DataSource.Factory factory = () -> rawResourceDataSource;
            audioSource = new ExtractorMediaSource(rawResourceDataSource.getUri(),
                    factory, new DefaultExtractorsFactory(), null, null);
            return audioSource;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * An open failure is only printed; the media source is built anyway from whatever URI the data
     * source reports.
     */
    private MediaSource getFileAudioMeidaSource(Uri uri) {

        MediaSource audioSource = null;

        DataSpec dataSpec = new DataSpec(uri);

        final FileDataSource rawResourceDataSource = new FileDataSource();


        try {
            rawResourceDataSource.open(dataSpec);
        } catch (FileDataSource.FileDataSourceException e) {
            e.printStackTrace();
        }

        DataSource.Factory factory = () -> rawResourceDataSource;
        audioSource = new ExtractorMediaSource(rawResourceDataSource.getUri(),
                factory, new DefaultExtractorsFactory(), null, null);
        return audioSource;
    }

    private void startPlaySound(@Nullable WarningBean originBean, WarningBean bean) {
        startPlaySound(originBean, bean, false);
    }

    /**
     * Does nothing for style 1. Otherwise it switches to speakerphone in communication mode, takes
     * focus, snapshots the volumes for restoreAudioState, sets the alert volume, builds the
     * playlist and starts a looping player with a duration thread.
     */
    private void startPlaySound(@Nullable WarningBean originBean, WarningBean bean, boolean addSilent) {
        if(bean.style == 1){
            return;
        }

        ALog.d("xgstag_op", "startPlaySound 使用喇叭播放");
        currentAudioMode = mAudioManager.getMode();
        currentSpeakerIsOn = mAudioManager.isSpeakerphoneOn();

        mAudioManager.setSpeakerphoneOn(true);
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        requestAudioFocus();


        final int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        final int maxRingVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
        int maxCallVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
        ALog.print("maxVolume -- music" + maxVolume + "   call " + maxCallVolume);

        currentVolume = new Volume();
        currentVolume.voiceCall = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        currentVolume.music = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        currentVolume.ring = mAudioManager.getStreamVolume(AudioManager.STREAM_RING);

        // isSilent can become true only when isOriginOS() is true and tryUpdateLowerVolume returns
        // false, for example when the ring change throws. Elsewhere the volume is set 500 ms later
        // and its result is not used.
        boolean isSilent = false;
        if(!OSUtils.isOriginOS()){
            handler.postDelayed(()->{

                tryUpdateLowerVolume(bean.totalDuration, maxCallVolume, maxRingVolume, maxVolume);
            },500L);

        }else{
            isSilent = !(tryUpdateLowerVolume(bean.totalDuration, maxCallVolume, maxRingVolume, maxVolume));
            ALog.print("origin-----------isInDoNotDisturb = "+isSilent);
        }

        // When sound follows the style-2 vibration and the ring volume could not be set, vibration
        // is restarted with a timed stop and no silent loop.
        if(addSilent && isSilent){
            vibrateOnly(false);
        }

        AudioAttributes.Builder attr = new AudioAttributes.Builder();
        attr.setContentType(C.CONTENT_TYPE_MUSIC);


        if(OSUtils.isOriginOS()){
            if(isSilent){
                attr.setUsage(C.USAGE_MEDIA);
                ALog.print("-----------勿扰模式,使用MEDIA,将会使用 媒体 音量，完全取决于当前手机音量了。");
            }else{
                attr.setUsage(C.USAGE_NOTIFICATION_RINGTONE);
                ALog.print("-----------使用 USAGE_NOTIFICATION_RINGTONE");
            }
        }else{
            attr.setUsage(C.USAGE_MEDIA);
            ALog.print("-----------非 origin 使用 USAGE_NOTIFICATION_RINGTONE");
        }

        mExoPlayer = ExoPlayerFactory.newSimpleInstance(context.getApplicationContext());
        mExoPlayer.setAudioAttributes(attr.build());


        final ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();

         ConcatenatingMediaSource playList = new ConcatenatingMediaSource();
         // The beep chosen by bean.sound is always the first entry of the playlist.
         MediaSource beep = getRawAudioMediaSource(SoundUtil.getSoundID(bean.sound));
         // Without a beep the method returns before anything is added to the list or prepared.
         if(beep == null){
             return;
         }
         playList.addMediaSource(beep);

        // An existing voice file takes priority over a named voice resource. When isOriginOS() is
        // true, the resource id comes from resourceMapLarge even if that lookup gives null. With
        // neither, the playlist holds only the beep.
        if (!TextUtils.isEmpty(bean.voiceFile) && new File(bean.voiceFile).exists()) {
            if(playPreTip){
                playList.addMediaSource(getRawAudioMediaSource(OSUtils.isOriginOS() ? R.raw.pre_voice_10 : R.raw.pre_voice));
            }

            playList.addMediaSource(getFileAudioMeidaSource(Uri.fromFile(new File(bean.voiceFile))));
        }else  if (!TextUtils.isEmpty(bean.voiceResourceName)){
            Integer soundId = WarningBean.resourceMap.get(bean.voiceResourceName);
            if(OSUtils.isOriginOS()){
                soundId = WarningBean.resourceMapLarge.get(bean.voiceResourceName);
            }
            if (soundId != null) {

                if(playPreTip){
                    playList.addMediaSource(getRawAudioMediaSource(OSUtils.isOriginOS() ? R.raw.pre_voice_10 : R.raw.pre_voice));
                }

                playList.addMediaSource(getRawAudioMediaSource(soundId));
            }
        }

        // Each alert uses up one of the remaining how-to-stop tips, appends the spoken tip and
        // shows a toast. Any failure to show the toast is ignored.
        if(prefs.getTipHowStopWarningTimesLeft().get() > 0){
            prefs.getTipHowStopWarningTimesLeft().set(prefs.getTipHowStopWarningTimesLeft().get()-1);
            playList.addMediaSource(getRawAudioMediaSource(OSUtils.isOriginOS() ? R.raw.voice_tell_user_how_stop_10:R.raw.voice_tell_user_how_stop));
            try{
                Toast.makeText(context,"点击警报通知即可结束警报",Toast.LENGTH_LONG).show();
            }catch (Exception e){

            }
        }

        // For a logged-in user who has not expired, an expiry countdown is added when the server's
        // latestDays is 1..99 and mOnceTimes ≤ 0. Example: 3065 minutes left gives day 2, hour 3
        // and min 5.
        if(prefs != null && prefs.isLogin() == true){
            if(prefs.getUserInfo().get().Info.ExpireDate >= System.currentTimeMillis()){
                int latestDays = prefs.getServerConfig().get().voiceTipWillExpireLatestDays;

                ConcatenatingMediaSource exProvider = new ConcatenatingMediaSource();

                if(latestDays > 0 && latestDays < 100 && mOnceTimes <= 0){
                    long delta = prefs.getUserInfo().get().Info.ExpireDate-System.currentTimeMillis();
                    ALog.print("delta = "+delta);
                    long min = (delta/1000/60)%60;
                    long hour = ((delta/1000/60)/60)%24;
                    long day = ((delta/1000/60)/60)/24;

                    if(day > latestDays){
                        //IN safe period. no warning
                    }else{

                        ALog.print("day = "+day+" hour = "+hour+" min = "+min);

                        if(day > 99){
                            day = 99;
                        }

                        // With under a minute left, all three parts are 0, so no tip is added and
                        // the playlist stays unchanged.
                        if(min > 0 || hour > 0 || day > 0){
                            exProvider.addMediaSource(getRawAudioMediaSource(R.raw.voice_expire_tip_pre));
                        }

                        if(day > 0){
                            List<Integer> dayRes = SoundUtil.parseNumberToVoices((int) day);
                            for (int i = 0; i < dayRes.size(); i++) {
                                exProvider.addMediaSource(getRawAudioMediaSource(dayRes.get(i)));
                            }
                            exProvider.addMediaSource(getRawAudioMediaSource(R.raw.voice_number_day));
                        }

                        if(hour > 0){
                            List<Integer> hourRes = SoundUtil.parseNumberToVoices((int) hour);
                            for (int i = 0; i < hourRes.size(); i++) {
                                exProvider.addMediaSource(getRawAudioMediaSource(hourRes.get(i)));
                            }
                            exProvider.addMediaSource(getRawAudioMediaSource(R.raw.voice_number_hour));
                        }

                        if(min > 0){
                            List<Integer> minRes = SoundUtil.parseNumberToVoices((int) min);
                            for (int i = 0; i < minRes.size(); i++) {
                                exProvider.addMediaSource(getRawAudioMediaSource(minRes.get(i)));
                            }
                            exProvider.addMediaSource(getRawAudioMediaSource(R.raw.voice_fenzhong));
                        }

                        if(min > 0 || hour > 0 || day > 0){
                            exProvider.addMediaSource(getRawAudioMediaSource(R.raw.voice_expire_tip_post));

                            // The result is the base playlist twice followed by the spoken
                            // countdown, and the whole sequence loops.
                            ConcatenatingMediaSource withPre = new ConcatenatingMediaSource();
                            withPre.addMediaSource(playList);
                            withPre.addMediaSource(playList);
                            withPre.addMediaSource(exProvider);
                            playList = withPre;
                        }
                    }
                }
            }else{


                // After expiry, at most one of three tips is used, in this order. The third branch
                // shares its first conditions with the second, so it is reached with those true
                // only when keMianFa is set and isRealtimeWeiTingSms returns true. Each branch
                // posts an analytics event.
                if(mNeedTipAfterExpire){
                        ConcatenatingMediaSource tip = new ConcatenatingMediaSource();

                    tip.addMediaSource(getRawAudioMediaSource(OSUtils.isOriginOS() ? R.raw.voice_last_warning_tip_10 : R.raw.voice_last_warning_tip));

                    ConcatenatingMediaSource finalTip = new ConcatenatingMediaSource();
                        finalTip.addMediaSource(getRawAudioMediaSource(OSUtils.isOriginOS() ? R.raw.pre_voice_10 : R.raw.pre_voice));
                        finalTip.addMediaSource(tip);
                        finalTip.addMediaSource(playList);
                        finalTip.addMediaSource(playList);

                    EventBus.getDefault().post(new CLSEvent("expire_voice_tip",null,-1));

                    // Each of the three tips records the current time as the last after-expiry
                    // warning.
                    prefs.getLastWarningAfterExpireTS().set(System.currentTimeMillis());

                        playList = finalTip;

                }else if(mCheckHasOnceTimes && originBean != null && originBean.for12123 && !(originBean.keMianFa && isRealtimeWeiTingSms(lastWarningSmsBody))){

                    ConcatenatingMediaSource tail = new ConcatenatingMediaSource();

                    int tipRes = -1;
                    if(OSUtils.isOriginOS()){
                        if(originBean.keMianFa){
                            tipRes = R.raw.not_realtime_weiting_tip_10;
                        }else{
                            tipRes = R.raw.voice_not_mianfa_not_cost_once_10;
                        }

                    }else{

                        if(originBean.keMianFa){
                            tipRes = R.raw.not_realtime_weiting_tip;
                        }else{
                            tipRes = R.raw.voice_not_mianfa_not_cost_once;
                        }
                    }

                    tail.addMediaSource(getRawAudioMediaSource(tipRes));


                    ConcatenatingMediaSource finalTip = new ConcatenatingMediaSource();
                        finalTip.addMediaSource(playList);
                        finalTip.addMediaSource(tail);
                        finalTip.addMediaSource(playList);

                    EventBus.getDefault().post(new CLSEvent("not_cost_once_voice_tip",null,-1));
                    prefs.getLastWarningAfterExpireTS().set(System.currentTimeMillis());
                        playList = finalTip;

                    }else if(mCheckHasOnceTimes && originBean != null && originBean.for12123 && mOnceTimes == 1){

                        ConcatenatingMediaSource tail = new ConcatenatingMediaSource();

                    tail.addMediaSource(getRawAudioMediaSource(OSUtils.isOriginOS() ? R.raw.voice_last_weiting_warning_10 : R.raw.voice_last_weiting_warning));

                        MediaSource lowVolume1 = getRawAudioMediaSource(OSUtils.isOriginOS() ? R.raw.pre_voice_10 : R.raw.pre_voice);

                    ConcatenatingMediaSource finalTip = new ConcatenatingMediaSource();
                        finalTip.addMediaSource(playList);
                        finalTip.addMediaSource(lowVolume1);
                        finalTip.addMediaSource(tail);
                        finalTip.addMediaSource(playList);

                    EventBus.getDefault().post(new CLSEvent("last_once_time_voice_tip",null,-1));
                    prefs.getLastWarningAfterExpireTS().set(System.currentTimeMillis());
                        playList = finalTip;
                    }
            }
        }

        // The playlist loops with no end of its own; the thread below enforces bean.totalDuration.
        final LoopingMediaSource finalPlay =  new LoopingMediaSource(playList);
        mExoPlayer.prepare(finalPlay);
        mExoPlayer.setPlayWhenReady(true);

        mExoPlayer.addListener(new com.google.android.exoplayer2.Player.EventListener(){
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                ALog.print("playbackState = "+playbackState);
            }
        });

        ALog.print("voiceFile = " + bean.voiceFile);

        long start = System.currentTimeMillis();
        // Every second this thread reasserts speakerphone, communication mode and a new focus
        // request. When the duration has passed (never for 86400), it calls stop(false,
        // "sound_finish"). If mStop ends the loop instead, stopFromUser stays true and stop is not
        // called again.
        new Thread(() -> {
            long now = start;
            boolean stopFromUser = true;
            while (true) {
                // a total duration of 86400 seconds means play until stopped
                if (start + (bean.totalDuration * 1000) <= now && bean.totalDuration != 86400) {
                    stopFromUser = false;
                    break;
                }
                ALog.d("xgstag_op", "运行----");
                try {
                    mAudioManager.setSpeakerphoneOn(true);
                    mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                    requestAudioFocus();


                    Thread.sleep(1000);
                    if (mStop) {
                        break;
                    }

                    now = System.currentTimeMillis();

                } catch (Exception e) {
                    ALog.d("xgstag_op", "e = " + e.getMessage());
                }
            }

            ALog.d("xgstag_op", "循环结束 stopFromUser = " + stopFromUser);
            if (!stopFromUser) {
                stop(false,"sound_finish");
            }
        }).start();



        // stop resets this to -1. It stays -1 whenever startPlaySound returns early.
        soundPlayedTs = System.currentTimeMillis();
    }

    /**
     * Each call builds a new AUDIOFOCUS_GAIN request for media/music that does not accept delayed
     * gain, and replaces mFocusRequest with it. The listener only logs, and the request's result
     * is ignored.
     */
    private void requestAudioFocus(){

        android.media.AudioAttributes.Builder constructor = new android.media.AudioAttributes.Builder();
        constructor.setUsage(android.media.AudioAttributes.USAGE_MEDIA)
                .setContentType(android.media.AudioAttributes.CONTENT_TYPE_MUSIC);

        AudioFocusRequest.Builder focusRequestC = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN);
        AudioFocusRequest mFocusRequest = focusRequestC.setAudioAttributes(constructor.build())
                .setAcceptsDelayedFocusGain(false)
                .setOnAudioFocusChangeListener(new AudioManager.OnAudioFocusChangeListener() {
                    @Override
                    public void onAudioFocusChange(int i) {
                        ALog.d("xgstag_op","voice focus change : "+i);
                    }
                })
                .build();

        this.mFocusRequest = mFocusRequest;

        mAudioManager.requestAudioFocus(mFocusRequest);

    }

    /**
     * Does nothing to AudioManager when no request has been made since the last abandon.
     */
    private void abandonAudioFocus(){
        if(mFocusRequest!=null){
            mAudioManager.abandonAudioFocusRequest(mFocusRequest);
        }
        mFocusRequest = null;
    }

    /**
     * Runs only after startPlaySound has taken a snapshot. Music and voice-call volumes are always
     * written back, but ring only when isOriginOS() is true, since only then was ring changed.
     * Speaker state and mode are restored last.
     */
    private void restoreAudioState(){
        if(mAudioManager != null && currentVolume != null){
            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume.music, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE);
            mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, currentVolume.voiceCall, AudioManager.FLAG_VIBRATE);
            if(OSUtils.isOriginOS()){
                try{
                    mAudioManager.setStreamVolume(AudioManager.STREAM_RING, currentVolume.ring, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE);
                }catch(Exception e){
                    ALog.print("-----------勿扰模式，会崩溃 ring");
                }

            }
            mAudioManager.setSpeakerphoneOn(currentSpeakerIsOn);
            mAudioManager.setMode(currentAudioMode);
        }
    }

    /**
     * In work mode, and when isMoniWeiting is false, volume starts at 50% and rises to 100% after
     * 15 s or 10 s, the same thresholds as tryPlaySoundWithVibrateDelay. Returns the first
     * updateVolume result, which is false when not working or when the ring change failed.
     */
    private boolean tryUpdateLowerVolume(long totalDuration, int maxCallVolume, int maxRingVolume, int maxVolume) {
        boolean isInDoNotDisturb = false;

        if (!isWorking){
            return false;
        }

        if(bean.totalDuration >= 60 && prefs.getWarningIsWorkMode().get() && !isMoniWeiting){
            isInDoNotDisturb = updateVolume(maxCallVolume, maxRingVolume, maxVolume, 50);

            handler.postDelayed(()->{
                if(!mStop){
                    updateVolume(maxCallVolume, maxRingVolume, maxVolume, 100);
                }
            },15000);
        }else if(bean.totalDuration >= 20 && prefs.getWarningIsWorkMode().get() && !isMoniWeiting){
            isInDoNotDisturb = updateVolume(maxCallVolume, maxRingVolume, maxVolume, 50);

            handler.postDelayed(()->{
                if(!mStop){
                    updateVolume(maxCallVolume, maxRingVolume, maxVolume, 100);
                }
            },10000);
        }else{
            isInDoNotDisturb = updateVolume(maxCallVolume, maxRingVolume, maxVolume, 100);
        }

        return isInDoNotDisturb;
    }

    /**
     * Each stream gets max × bean.volume / 100 × percen / 100, using integer division at every
     * step, and is raised to 1 when bean.volume > 0 but the result is 0. Example: max 15, volume
     * 80, percen 50 gives 1200/100 = 12, then 600/100 = 6.
     */
    private boolean updateVolume(int maxCallVolume, int maxRingVolume, int maxVolume, int percen) {

        if (!isWorking){
            return false;
        }

        int sizeCall = (maxCallVolume * bean.volume) / 100 * percen / 100;
        if (bean.volume > 0 && sizeCall == 0) {
            sizeCall = 1;
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, sizeCall, AudioManager.FLAG_VIBRATE);


        if(OSUtils.isOriginOS()){
            ALog.print("勿扰模式 updateVolume");
            try{
                // The ring level ignores percen and always uses the full bean.volume share.
                int sizeRing = (maxRingVolume * bean.volume) / 100;
                if (bean.volume > 0 && sizeRing == 0) {
                    sizeRing = 1;
                }

                mAudioManager.setStreamVolume(AudioManager.STREAM_RING, sizeRing, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE);
                ALog.print("勿扰模式 设置后的ring vol = "+mAudioManager.getStreamVolume(AudioManager.STREAM_RING));
            }catch(Exception e){
                ALog.print("-----------勿扰模式，会崩溃");
                volumeSet = true;
                return false;
            }
        }

        int sizeMusic = (maxVolume * bean.volume) / 100 * percen / 100;
        if (bean.volume > 0 && sizeMusic == 0) {
            sizeMusic = 1;
        }

        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, sizeMusic, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_VIBRATE);
        volumeSet = true;


        return true;
    }


    private long soundPlayedTs = -1;

    public long getSoundPlayedTs(){
        return soundPlayedTs;
    }

    /**
     * The time comes from StringUtil.getTimeFromString. The SMS counts as real-time when it is
     * less than 3 minutes old or less than 10 minutes in the future. Example: 2 minutes old gives
     * true, and 5 minutes old gives false.
     */
    private boolean isRealtimeWeiTingSms(String body){
        long ts = StringUtil.getTimeFromString(body);
        long now = System.currentTimeMillis();
        if(now >= ts){//当前时间 比 短信时间大
            long delta = now-ts;
            if(delta >= (1 * 60 * 1000 * 3L)){
                return false;
            }
            return true;
        }else{//当前时间 比 短信 小
            long delta = ts-now;
            if(delta >= (1 * 60 * 1000 * 10L)){
                return false;
            }
            return true;
        }
    }
}
