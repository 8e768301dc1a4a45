// Stands in for Kotlin Android Extensions' synthetic view properties of
// activity_warning_detial_info_list (the plugin is not used in this build): each property finds
// its view by id.
package kotlinx.android.synthetic.main.activity_warning_detial_info_list

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.draririx.shanxing.R

/**
 * Each property calls findViewById on every read, with no caching, so repeated use repeats the
 * lookup. The properties are only useful after setContentView has set the layout that holds these
 * ids.
 */
val Activity.warning_sound: View get() = findViewById(R.id.warning_sound)
val Activity.warning_style: View get() = findViewById(R.id.warning_style)
val Activity.ai_voice: View get() = findViewById(R.id.ai_voice)
val Activity.sms_fragments_abstract: View get() = findViewById(R.id.sms_fragments_abstract)
val Activity.warning_transfer: View get() = findViewById(R.id.warning_transfer)
val Activity.warning_duration: View get() = findViewById(R.id.warning_duration)
/**
 * Its declared EditText type fixes the generic type of findViewById, so the view with this id must
 * be an EditText.
 */
val Activity.warningTitleEdit: EditText get() = findViewById(R.id.warningTitleEdit)
/**
 * The _text properties are typed TextView so callers can set text directly, while the matching
 * rows above stay plain Views.
 */
val Activity.warning_sound_text: TextView get() = findViewById(R.id.warning_sound_text)
val Activity.sms_fragments_abstract_text: TextView get() = findViewById(R.id.sms_fragments_abstract_text)
val Activity.ai_voice_text: TextView get() = findViewById(R.id.ai_voice_text)
val Activity.warning_style_text: TextView get() = findViewById(R.id.warning_style_text)
val Activity.warning_duration_text: TextView get() = findViewById(R.id.warning_duration_text)
val Activity.warning_transfer_text: TextView get() = findViewById(R.id.warning_transfer_text)
val Activity.title_tip_must: View get() = findViewById(R.id.title_tip_must)
val Activity.trigger_tip_must: View get() = findViewById(R.id.trigger_tip_must)
