/*
 * Runs an older warning editor screen as the view side of WarningDetailViewModelOLD. User actions
 * leave as RxJava streams: view clicks and text changes are wrapped lazily, and the dialog, menu,
 * back and activity-result callbacks push into PublishSubjects. The view model answers by calling
 * render and the show, hide and finish methods. onCreate must inject, set the content view and
 * attach the three list adapters before bindView subscribes, because the lazy streams look up
 * views and adapters on first use. Back is only reported. The screen closes in
 * finishWithCurrentData, which returns the bean under the same "bean" key it was opened with.
 */
package com.draririx.basic.feature.warningdetail

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.draririx.basic.common.base.QkThemedActivity
import com.draririx.basic.common.widget.XRecyclerView
import com.draririx.basic.extensions.Optional
import com.draririx.basic.feature.contacts.ContactsActivity
import com.draririx.networkrequest.models.res.bean.PhoneInfo
import com.draririx.networkrequest.models.res.bean.SmsFragment
import com.draririx.networkrequest.models.res.bean.WarningBean
import com.draririx.networkrequest.models.res.bean.WarningSound
import com.draririx.shanxing.R
import com.draririx.tixingbao.widgets.CommonDialog
import com.jakewharton.rxbinding2.view.clicks
import com.jakewharton.rxbinding2.widget.textChanges
import dagger.android.AndroidInjection
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import javax.inject.Inject

/**
 * The single-page warning editor: numbers, the "and" / "or" SMS fragments, duration, style,
 * ringtone and spoken text are all edited here; back validates and returns the bean as "bean".
 */
class WarningDetailActivityOLD : QkThemedActivity(), WarningDetailViewOLD {
    companion object {
        /**
         * Request code for the contacts screen; onActivityResult forwards a result only when it
         * carries this code and RESULT_OK.
         */
        const val REQUEST_CODE_PICK_PHONE_NO = 100
        /**
         * The duration dialog lists these in this order and maps the tapped index straight back
         * into the array, so the label order and the emitted value always agree.
         */
        private val DURATIONS = longArrayOf(WarningBean.DURATION_1, WarningBean.DURATION_2, WarningBean.DURATION_3,
            WarningBean.DURATION_4, WarningBean.DURATION_5, WarningBean.DURATION_6)
        /**
         * Uses the same index mapping as DURATIONS: tapping item 0 emits
         * WARING_STYLE_VIBRATE_AND_MUSIC, and item 2 emits WARING_STYLE_VIBRATE_ONLY.
         */
        private val STYLES = intArrayOf(WarningBean.WARING_STYLE_VIBRATE_AND_MUSIC, WarningBean.WARING_STYLE_MUSIC_ONLY,
            WarningBean.WARING_STYLE_VIBRATE_ONLY)
    }

    @Inject lateinit var phoneNoAdapter: WarningPhoneNoAdapterOLD
    /**
     * The "and" and "or" fragment adapters share a type but are separate injected fields; render
     * and the streams below never mix them.
     */
    @Inject lateinit var smsFragmentAdapterAnd: WarningSmsFragmentAdapterOLD
    @Inject lateinit var smsFragmentAdapterOr: WarningSmsFragmentAdapterOLD
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory
    @Inject lateinit var warningSoundAdapter: WarningSoundSelectionAdapterOLD

    /**
     * Lazy so the injected factory exists before the first read in bindView; ViewModelProviders
     * keeps the same instance for this activity across configuration changes.
     */
    private val viewModel: WarningDetailViewModelOLD by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(WarningDetailViewModelOLD::class.java)
    }

    private val titleEdit by lazy { findViewById<EditText>(R.id.title_edit) }
    /**
     * Holds the dialog opened by showSoundListDialog so hideSoundListDialog can dismiss it; it is
     * null when none is open.
     */
    private var soundDialog: CommonDialog? = null

    /**
     * Read from the field at the moment it is asked for, so it reflects typing that no render has
     * seen yet.
     */
    override val editingTitle: String get() = titleEdit.text.toString()
    /**
     * Subjects like this one are fed by the activity's own callbacks (menu, dialogs, back,
     * activity results); a PublishSubject replays nothing, so any emission before bindView
     * subscribes is lost.
     */
    override val optionsItemIntent: Subject<Int> = PublishSubject.create()
    /**
     * The view-backed streams are lazy because findViewById finds nothing before setContentView;
     * they are first read when bindView subscribes at the end of onCreate.
     */
    override val ringtoneSelectIntent: Observable<Unit> by lazy { findViewById<TextView>(R.id.ringtone_name).clicks() }
    override val editSmsOrIntent: Observable<SmsFragment> by lazy { smsFragmentAdapterOr.editSmsFragmentIntent }
    override val editSmsAndIntent: Observable<SmsFragment> by lazy { smsFragmentAdapterAnd.editSmsFragmentIntent }
    override val smsAndSavedIntent: Subject<SmsFragment> = PublishSubject.create()
    override val smsOrSavedIntent: Subject<SmsFragment> = PublishSubject.create()
    override val smsAndDeletedIntent: Observable<SmsFragment> by lazy { smsFragmentAdapterAnd.deleteSmsFragmentIntent }
    override val smsOrDeletedIntent: Observable<SmsFragment> by lazy { smsFragmentAdapterOr.deleteSmsFragmentIntent }
    override val smsAndEditFinishIntent: Subject<SmsFragment> = PublishSubject.create()
    override val smsOrEditFinishIntent: Subject<SmsFragment> = PublishSubject.create()
    override val voiceTextChangeIntent: Observable<String> by lazy {
        findViewById<EditText>(R.id.voice_text).textChanges().map { it.toString() }
    }
    override val voicePlayIntent: Observable<Unit> by lazy { findViewById<ImageView>(R.id.voice_play).clicks() }
    override val voiceGenerateIntent: Observable<Unit> by lazy { findViewById<TextView>(R.id.voice_generate).clicks() }
    override val backPressIntent: Subject<Boolean> = PublishSubject.create()
    override val addSmsOrIntent: Observable<Unit> by lazy { findViewById<TextView>(R.id.add_sms_or).clicks() }
    override val addSmsAndIntent: Observable<Unit> by lazy { findViewById<TextView>(R.id.add_sms_and).clicks() }
    override val phoneNosSelectedIntent: Subject<HashMap<String, String>> = PublishSubject.create()
    override val ringtoneClickedIntent: Observable<Unit> by lazy { findViewById<ImageView>(R.id.ringtone_play).clicks() }
    override val durationSelectedIntent: Subject<Long> = PublishSubject.create()
    override val addPhoneNoIntent: Observable<Unit> by lazy { findViewById<TextView>(R.id.add_phone).clicks() }
    override val phoneNoDeletedIntent: Observable<PhoneInfo> by lazy { phoneNoAdapter.deleteWarningIntent }
    /**
     * skipInitialValue drops the emission textChanges makes on subscribe, so the title set from
     * the intent just before bindView is not reported as an edit.
     */
    override val titleTextChangeIntent: Observable<String> by lazy { titleEdit.textChanges().skipInitialValue().map { it.toString() } }
    override val ringtoneConfirmedIntent: Subject<Optional<WarningSound>> = PublishSubject.create()
    override val styleSelectedIntent: Subject<Int> = PublishSubject.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection comes before super.onCreate and before anything reads the lateinit adapters or
        // the factory behind viewModel.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_warning_detail_old)
        showBackButton(true)
        findViewById<XRecyclerView>(R.id.phone_list).adapter = phoneNoAdapter
        findViewById<XRecyclerView>(R.id.sms_and_list).adapter = smsFragmentAdapterAnd
        findViewById<XRecyclerView>(R.id.sms_or_list).adapter = smsFragmentAdapterOr
        // The chosen duration is only emitted; the field's label changes when the view model
        // renders a new state.
        findViewById<TextView>(R.id.duration).setOnClickListener {
            AlertDialog.Builder(this)
                .setItems(DURATIONS.map { durationLabel(it) }.toTypedArray()) { _, i -> durationSelectedIntent.onNext(DURATIONS[i]) }
                .show()
        }
        findViewById<TextView>(R.id.style).setOnClickListener {
            AlertDialog.Builder(this)
                .setItems(STYLES.map { styleLabel(it) }.toTypedArray()) { _, i -> styleSelectedIntent.onNext(STYLES[i]) }
                .show()
        }
        // The title is filled once from the opening bean rather than in render, so re-renders
        // never overwrite what the user types; without a "bean" extra the let yields null.
        titleEdit.setText(intent.extras?.getSerializable("bean")?.let { (it as WarningBean).title })
        // Must stay last: subscribing reads the lazy streams, which need the content view and the
        // adapters attached above.
        viewModel.bindView(this)
    }

    /**
     * Each render gives the adapters new lists built by toList from the bean's collections and
     * passes one editing flag to all three, so the lists switch between view and edit mode
     * together.
     */
    override fun render(state: WarningDetailStateOLD) {
        val bean = state.data
        phoneNoAdapter.data = bean.phoneNumbers.toList()
        phoneNoAdapter.updateEditing(state.editing)
        smsFragmentAdapterAnd.data = bean.smsFragmentsAnd.toList()
        smsFragmentAdapterAnd.updateEditing(state.editing)
        smsFragmentAdapterOr.data = bean.smsFragmentsOr.toList()
        smsFragmentAdapterOr.updateEditing(state.editing)
        findViewById<TextView>(R.id.duration).text = durationLabel(bean.totalDuration)
        findViewById<TextView>(R.id.style).text = styleLabel(bean.style)
        findViewById<TextView>(R.id.ringtone_name).text = bean.sound.name
        val voiceText = findViewById<EditText>(R.id.voice_text)
        // Writing the same text back would fire textChanges again through voiceTextChangeIntent
        // and move the cursor while the user types, so the field is replaced only when the state
        // differs.
        if (voiceText.text.toString() != bean.voice) voiceText.setText(bean.voice)
    }

    /**
     * Maps one of the six duration constants to its string; any other value gives an empty label
     * and leaves the duration field blank.
     */
    private fun durationLabel(duration: Long): String = when (duration) {
        WarningBean.DURATION_1 -> getString(R.string.warning_duration_item_1)
        WarningBean.DURATION_2 -> getString(R.string.warning_duration_item_2)
        WarningBean.DURATION_3 -> getString(R.string.warning_duration_item_3)
        WarningBean.DURATION_4 -> getString(R.string.warning_duration_item_4)
        WarningBean.DURATION_5 -> getString(R.string.warning_duration_item_5)
        WarningBean.DURATION_6 -> getString(R.string.warning_duration_item_6)
        else -> ""
    }

    private fun styleLabel(style: Int): String = when (style) {
        WarningBean.WARING_STYLE_VIBRATE_ONLY -> getString(R.string.warning_format_vibrate_only)
        WarningBean.WARING_STYLE_VIBRATE_AND_MUSIC -> getString(R.string.warning_format_vibrate_with_sound)
        WarningBean.WARING_STYLE_MUSIC_ONLY -> getString(R.string.warning_format_sound_only)
        else -> ""
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.warning_detail_old, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the edit and save items go to the view model, as their ids; every other item falls
        // through to the base handling.
        if (item.itemId == R.id.edit || item.itemId == R.id.save) {
            optionsItemIntent.onNext(item.itemId)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * super is not called, so back never closes the screen by itself; this class calls finish only
     * in finishWithCurrentData.
     */
    override fun onBackPressed() {
        backPressIntent.onNext(true)
    }

    override fun finishWithCurrentData(bean: WarningBean) {
        setResult(RESULT_OK, Intent().putExtra("bean", bean))
        finish()
    }

    override fun changeRingtoneState(playing: Boolean) {
        findViewById<ImageView>(R.id.ringtone_play).setImageResource(if (playing) R.drawable.ic_pause else R.drawable.ic_play)
    }

    override fun changeVoiceState(playing: Boolean) {
        findViewById<ImageView>(R.id.voice_play).setImageResource(if (playing) R.drawable.ic_pause else R.drawable.ic_play)
    }

    /**
     * Each of the four entry points feeds its own subject. A new fragment and an edited one, in
     * the "and" list or the "or" list, therefore reach the view model on separate streams.
     */
    override fun showEditSmsFragmentToAddNewSmsOr() = editSmsFragment(null) { smsOrSavedIntent.onNext(it) }

    override fun showEditSmsFragmentToAddNewSmsAnd() = editSmsFragment(null) { smsAndSavedIntent.onNext(it) }

    override fun showEditSmsFragmentToEditSmsOr(fragment: SmsFragment) = editSmsFragment(fragment) { smsOrEditFinishIntent.onNext(it) }

    override fun showEditSmsFragmentToEditSmsAnd(fragment: SmsFragment) = editSmsFragment(fragment) { smsAndEditFinishIntent.onNext(it) }

    /**
     * Asks for the fragment's text: a new fragment is created, an existing one is changed in place.
     */
    private fun editSmsFragment(fragment: SmsFragment?, done: (SmsFragment) -> Unit) {
        val edit = EditText(this)
        edit.setText(fragment?.content)
        AlertDialog.Builder(this)
            .setView(edit)
            .setPositiveButton(R.string.confirm) { _, _ ->
                val text = edit.text.toString().trim()
                // Blank or whitespace-only input closes the dialog without calling done, so no
                // empty fragment is produced; "  fee " is passed on as "fee".
                if (text.isEmpty()) return@setPositiveButton
                // An existing fragment keeps its object and id and only gets the new content; a
                // new one takes the current time in milliseconds as its id.
                done(fragment?.apply { content = text } ?: SmsFragment(System.currentTimeMillis(), text))
            }
            .setNegativeButton(R.string.button_cancel, null)
            .show()
    }

    override fun showSoundListDialog(soundID: Int?) {
        // Starts empty, so confirming without picking a sound emits an empty Optional, the same as
        // cancelling.
        var selected = Optional<WarningSound>(null)
        warningSoundAdapter.setOldSoundID(soundID)
        warningSoundAdapter.data = WarningSound.values().toList()
        // Every selection change in the list replaces selected, so confirm sends the last sound
        // picked.
        warningSoundAdapter.selectedItemChanges.subscribe { selected = it }
        val d = CommonDialog(this)
        d.adapter = warningSoundAdapter
        d.positiveButton = R.string.confirm
        d.negativeButton = R.string.button_cancel
        d.positiveButtonListener = { ringtoneConfirmedIntent.onNext(selected) }
        d.negativeButtonListener = { ringtoneConfirmedIntent.onNext(Optional(null)) }
        // Runs on any dismissal, including a cancel that hits neither button, so the adapter's
        // onDetach happens however the dialog closes; oldDetailsSoundPreviewStopsWhenItsListCloses
        // expects a playing preview to be released then.
        d.addDismissListener { warningSoundAdapter.onDetach() }
        soundDialog = d
        d.show()
    }

    override fun hideSoundListDialog() {
        soundDialog?.dismiss()
        // Cleared after dismissing, so a second call does nothing.
        soundDialog = null
    }

    override fun showContacts() {
        startActivityForResult(Intent(this, ContactsActivity::class.java), REQUEST_CODE_PICK_PHONE_NO)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick or a result without a "chips" extra emits nothing; the extra is taken
        // as a map of strings to strings.
        if (requestCode == REQUEST_CODE_PICK_PHONE_NO && resultCode == RESULT_OK) {
            (data?.getSerializableExtra("chips") as HashMap<String, String>?)?.let { phoneNosSelectedIntent.onNext(it) }
        }
    }
}
