/*
 * Lets the user type a text, turns it into speech through a remote text-to-speech call, saves the
 * returned audio through the file manager, plays it, and hands the edited WarningBean back as the
 * activity result. onCreate reads the "bean" extra, remembers its original voice text and file,
 * and wires the editor, the generate button and the play view. A successful generation deletes any
 * file generated earlier in this session, points the bean at the new file, plays it and sets
 * RESULT_OK, while a failure hides the play view and sets RESULT_CANCELED. On back press the
 * original file is deleted when the text was cleared or a new voice replaced it. The one
 * MediaPlayer in voicePlayer is shared by generation, replay, playback completion and onDestroy,
 * so stopVoicePlayer always runs before startPlayVoice.
 */
package com.draririx.basic.feature.warning.voice;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.draririx.basic.manager.FileManagerImpl;
import com.draririx.basic.util.ALog;
import com.draririx.networkrequest.RetrofitManager;
import com.draririx.networkrequest.models.res.bean.WarningBean;
import com.draririx.shanxing.R;
import com.draririx.tixingbao.activities.BaseActivity;
import com.draririx.tixingbao.widgets.MyTextEditor;

import dagger.android.AndroidInjection;

import java.io.File;
import java.io.InputStream;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class WarningVoiceActivity extends BaseActivity {

    /**
     * Set by AndroidInjection.inject in onCreate, so it must not be used before that call.
     */
    @Inject
    FileManagerImpl fileManager;

    // 新建声音input，初始文字内容
    private MyTextEditor textEditor;


    /**
     * Generate button; it is enabled only while the editor holds non-empty text.
     */
    private View generate;


    /**
     * Replay control; it is visible only while a playable voice file exists, and a tap replays
     * bean.voiceFile.
     */
    private View voicePlayView;

    /**
     * Holds the current player, or null when nothing is prepared; stopVoicePlayer releases it and
     * resets it to null.
     */
    private MediaPlayer voicePlayer = null;
    // 最初始时是否含有已保存的有效语音
    private String oriVoiceFile;
    private String oriVoiceText;
    /**
     * True when the bean arrived with text and an existing file, or after a successful generation,
     * and false after a failure; onBackPressed checks it before deleting the original file.
     */
    private boolean newVoiceSuccess = false;


    /**
     * Taken from the intent, changed in place by generation and back press, and sent back under
     * the same "bean" key.
     */
    private WarningBean bean;


    @Override
    @SuppressLint({"AutoDispose", "CheckResult"})
    protected void onCreate(@Nullable Bundle icicle) {
        super.onCreate(icicle);
        AndroidInjection.inject(this);
        setContentView(R.layout.activity_warning_ai_voice);



        // The launching intent must carry a "bean" extra, because the next line dereferences it
        // without a null check.
        bean = (WarningBean) getIntent().getSerializableExtra("bean");

        oriVoiceText = bean.voice;
        oriVoiceFile = bean.voiceFile;
        // The entry voice counts as valid only when a path is set, the text is non-empty and the
        // file is present on disk.
        if (oriVoiceFile != null && !TextUtils.isEmpty(oriVoiceText)) {
            if (new File(oriVoiceFile).exists()) newVoiceSuccess = true;
        }
        textEditor = findViewById(R.id.warning_voice_text);
        generate = findViewById(R.id.generate_voice);

        textEditor.setText(bean.voice);
        // Sets the starting state; the watcher below keeps the button in step with every later
        // edit.
        generate.setEnabled(!TextUtils.isEmpty(bean.voice));

        textEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                generate.setEnabled(!TextUtils.isEmpty(s.toString()));
            }
        });


        generate.setOnClickListener((v) -> {
            // The text is captured at click time, so the saved file and bean.voice match the text
            // that was sent even if the user edits while the request is running.
            final String txt = textEditor.getText().toString();

            // The request is enqueued asynchronously, so the callback arrives after the click
            // handler returns.
            RetrofitManager.TTS().textToVoice(
                            textEditor.getText().toString(),
                            "zh",
                            5)
                    .enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> response) {
                    if (response == null) {
                        onGenerateFailed();
                        return;
                    }
                    if (response.isSuccessful()) {
                        if (response.body() == null) {
                            onGenerateFailed();
                            return;
                        }
                        InputStream byteStream = response.body().byteStream();
                        // A null or empty file name from the save is handled below as a failed
                        // generation.
                        String voiceFileName = fileManager.saveVoiceToFile(txt, byteStream);
                        ALog.d("xgstag_op", "保存的voice file = " + voiceFileName);
                        if (TextUtils.isEmpty(voiceFileName)) {
                            onGenerateFailed();
                            return;
                        }
                        // bean.voiceFile differs from the entry file only when an earlier
                        // generation in this session produced it, so that file is now superseded
                        // and is deleted; the entry file is left for onBackPressed to decide.
                        if (bean.voiceFile != null && !bean.voiceFile.equals(oriVoiceFile)) {
                            // 删除新生成的又被覆盖掉的声音文件
                            fileManager.deleteFile(bean.voiceFile);
                        }
                        // voicePlayView is assigned later in onCreate, but a click can only happen
                        // after onCreate returns, so it is set by the time this runs.
                        voicePlayView.setVisibility(View.VISIBLE);
                        bean.voice = txt;
                        bean.voiceFile = voiceFileName;
                        bean.voiceResourceName = null;
                        // Releases any player still running before a new one is created for the
                        // new file.
                        stopVoicePlayer();
                        startPlayVoice(voiceFileName);
                        newVoiceSuccess = true;
                        Intent intent = new Intent();
                        intent.putExtra("bean", bean);
                        // The result is replaced on every success, and a later failure or back
                        // press can overwrite it again.
                        setResult(RESULT_OK, intent);
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {
                    onGenerateFailed();
                }
            });
        });


        voicePlayView = findViewById(R.id.voice_play_view);

        voicePlayView.setOnClickListener((view) -> {
            stopVoicePlayer();
            startPlayVoice(bean.voiceFile);
        });

        // INVISIBLE keeps the view's layout space at start, whereas a failure uses GONE.
        voicePlayView.setVisibility(newVoiceSuccess ? View.VISIBLE : View.INVISIBLE);
    }

    // 生成语音失败啦
    private void onGenerateFailed() {
        newVoiceSuccess = false;
        voicePlayView.setVisibility(View.GONE);
        showToast(getString(R.string.voice_generate_faild));

        // Replaces any earlier RESULT_OK, so after a failed retry the caller gets no bean even
        // though bean may already hold an earlier generated file.
        setResult(RESULT_CANCELED, new Intent());
    }

    private void stopVoicePlayer() {
        // Calling it again is harmless: once voicePlayer is null, nothing happens.
        if (voicePlayer != null) {
            if (voicePlayer.isPlaying()) {
                voicePlayer.stop();
            }
            voicePlayer.release();
            voicePlayer = null;
        }
    }


    // 播放位于 path(全路径)的 音频
    private void startPlayVoice(String path) {
        // MediaPlayer.create returns null when the file cannot be prepared, and playback is then
        // skipped.
        voicePlayer = MediaPlayer.create(this, Uri.fromFile(new File(path)));
        if (voicePlayer == null) return;
        voicePlayer.start();
        // Releases the player as soon as playback ends, so finished players are not kept open.
        voicePlayer.setOnCompletionListener(mp -> stopVoicePlayer());
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // An empty editor on back means the voice was removed: the bean is cleared, the entry file
        // is deleted and the cleared bean is returned with RESULT_OK.
        if (textEditor.getText() != null && textEditor.getText().toString().isEmpty()) {
            bean.voiceFile = null;
            bean.voice = "";
            if (oriVoiceFile != null) {
                fileManager.deleteFile(oriVoiceFile);
            }
            Intent intent = new Intent();
            intent.putExtra("bean", bean);
            setResult(RESULT_OK, intent);
        } else {
            // delete the old file
            if (oriVoiceFile != null && bean.voiceFile != null && !bean.voiceFile.equals(oriVoiceFile) && newVoiceSuccess) {
                fileManager.deleteFile(oriVoiceFile);
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player so that it does not outlive the activity.
        stopVoicePlayer();
    }
}
