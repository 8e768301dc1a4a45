/*
 * Handles the Retrofit reply to a text-to-speech request for txt. On success the audio is saved
 * through the view model's fileManager and the voice fields point at the new file. The clip then
 * plays once and ringtone playback is stopped. On an HTTP error the voice file is cleared instead.
 * Both updates go through viewModel.newState and leave editing off.
 */
package com.draririx.basic.feature.warningdetail

import android.media.MediaPlayer
import android.net.Uri
import android.widget.Toast

import com.draririx.basic.util.ALog

import java.io.File

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class VoiceTtsCallback(private var viewModel: WarningDetailViewModelOLD,
                                     private var txt: String,
                                     private var view: WarningDetailViewOLD) : Callback<ResponseBody> {
    /**
     * A network failure only logs; state, files and view stay as they were.
     */
    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        ALog.d("xgstag_op", "声音生成失败")
    }

    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        // A null response, and below a null body, return early after a log or toast, without
        // touching state.
        response ?: kotlin.run {
            ALog.d("xgstag_op", "response = null")
            return
        }
        if (response.isSuccessful) {
            val inputStream = response.body()?.byteStream()
            inputStream ?: kotlin.run {
                Toast.makeText(viewModel.context, "声音合成失败", Toast.LENGTH_LONG).show()
                return
            }
            Toast.makeText(viewModel.context, "声音合成成功", Toast.LENGTH_LONG).show()
            val voiceFileName = viewModel.fileManager.saveVoiceToFile(txt, inputStream)
            ALog.d("xgstag_op", "保存的voice file = $voiceFileName")

            // A null file name from the save skips the state update entirely, so the old voice
            // stays in place.
            voiceFileName?.let {
                viewModel.newState { val state = this
                    // The old file is deleted before voiceFile is overwritten; afterwards its path
                    // is no longer held in the state.
                    state.data.voiceFile?.let {
                        viewModel.fileManager.deleteFile(state.data.voiceFile!!)
                    }
                    state.data.voice = txt
                    state.data.voiceFile = voiceFileName
                    state.data.voiceResourceName = null
                    // create returns null when the file cannot be prepared; then nothing plays and
                    // voicePlaying keeps its previous value.
                    val player = MediaPlayer.create(viewModel.context, Uri.fromFile(File(voiceFileName)))
                    if (player != null) {
                        viewModel.voicePlayer = player
                        viewModel.voicePlayer.isLooping = false
                        viewModel.voicePlayer.start()
                        viewModel.voicePlaying = true
                        viewModel.voicePlayer.setOnCompletionListener {
                            viewModel.voicePlaying = false
                            view.changeVoiceState(viewModel.voicePlaying)
                        }
                    }
                    view.changeVoiceState(viewModel.voicePlaying)
                    // 关闭播放铃声
                    viewModel.stopRingtonePlayer(view)
                    // The copy holds the same data object mutated above, so the previous state
                    // sees these changes too.
                    state.copy(data = state.data, editing = false)

                }
            }

        } else {
            Toast.makeText(viewModel.context, "声音合成失败", Toast.LENGTH_LONG).show()

            // On an HTTP error any previous file is removed and voiceFile cleared, but voice still
            // becomes txt.
            viewModel.newState { val state = this
                state.data.voiceFile?.let {
                    viewModel.fileManager.deleteFile(state.data.voiceFile!!)
                }
                state.data.voice = txt
                state.data.voiceFile = null
                state.data.voiceResourceName = null
                state.copy(data = state.data, editing = false)
            }
        }

    }
}
