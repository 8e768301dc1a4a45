/*
 * Lists WarningSound entries, marks the previously chosen sound with a red row background, and
 * lets each row preview its sound on a looping MediaPlayer. One player is shared by the whole
 * adapter, and playingSoundID records which sound it belongs to, so binding shows a pause icon
 * only on that row while it plays. Tapping a row publishes the choice on selectedItemChanges and
 * releases any preview; onDetach does the same cleanup. setOldSoundID only takes effect on rows
 * bound after it is called.
 */
package com.draririx.basic.feature.warningdetail

import android.content.Context
import android.graphics.Color
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import com.draririx.basic.common.base.QkAdapter
import com.draririx.basic.common.base.QkViewHolder
import com.draririx.basic.common.widget.QkTextView
import com.draririx.basic.extensions.Optional
import com.draririx.networkrequest.models.res.bean.WarningSound
import com.draririx.shanxing.R
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.Subject
import javax.inject.Inject

class WarningSoundSelectionAdapterOLD @Inject constructor(
    private val context: Context
) : QkAdapter<WarningSound>() {
    val selectedItemChanges: Subject<Optional<WarningSound>> = BehaviorSubject.create()
    private var player: MediaPlayer? = null
    /**
     * -1 means no sound; the value stays set after a preview ends, so the icon checks also require
     * the player to exist and be playing.
     */
    private var playingSoundID: Int = -1
    private var oldSoundID: Int = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QkViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_warning_sound_selection_item, parent, false)
        val holder =  QkViewHolder(view)


        holder.itemView.setOnClickListener {
            val item = getItem(holder.adapterPosition)
            selectedItemChanges.onNext(Optional(item))
            player?.let {
                it.release()
                player = null
            }
        }

        return holder
    }

    fun setOldSoundID(soundId: Int?) {
        // A null id maps to -1, so no row is highlighted unless an item's id is itself -1.
        oldSoundID = soundId ?: -1
    }

    override fun onBindViewHolder(holder: QkViewHolder, position: Int) {
        val item = getItem(position)

        holder.containerView.findViewById<QkTextView>(com.draririx.tixingbao.R.id.sound_name).text = item.name
        if (item.id == oldSoundID) {
            holder.itemView.setBackgroundColor(Color.RED)
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE)
        }
        holder.containerView.findViewById<ImageView>(com.draririx.tixingbao.R.id.play).setImageResource(
            player?.let {
                if (it.isPlaying && playingSoundID == item.id) {
                    R.drawable.ic_pause
                } else {
                    R.drawable.ic_play
                }
            } ?: R.drawable.ic_play
        )

        holder.containerView.findViewById<ImageView>(com.draririx.tixingbao.R.id.play).setOnClickListener {
            player?.let {
                // A tap on the row that is playing stops and releases the player and returns; any
                // other tap falls through and starts a new preview.
                if (it.isPlaying && playingSoundID == item.id) {
                    it.stop()
                    holder.containerView.findViewById<ImageView>(com.draririx.tixingbao.R.id.play).setImageResource(R.drawable.ic_play)
                    player?.release()
                    player = null
                    return@setOnClickListener
                }

            }
            holder.containerView.findViewById<ImageView>(com.draririx.tixingbao.R.id.play).setImageResource(R.drawable.ic_pause)
            player?.release()
            playingSoundID = item.id
            // The sound id doubles as the raw resource id of the audio file
            player = MediaPlayer.create(holder.itemView.context, item.id).apply {
                isLooping = true
            }.also {
                it.start()
            }
            // Rebinds every row so the one that was playing before switches back to the play icon.
            notifyDataSetChanged()
        }
    }

    /** Stops and releases a running preview, for when the sound list closes. */
    fun onDetach() {
        player?.release()
        player = null
    }
}
