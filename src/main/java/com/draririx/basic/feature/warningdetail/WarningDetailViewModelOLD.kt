/*
 * Backs a screen for editing one warning record: its phone numbers, "and"/"or" SMS fragment lists,
 * duration, style, ringtone and a text-to-speech voice clip. Each of the three lists follows the
 * same pattern. View intents push list-transforming functions into a reducer subject, and a scan
 * folds them over the starting list. Each result is written into the state's WarningBean and
 * republished on a BehaviorSubject, so later intents can read the latest list with withLatestFrom.
 * Two MediaPlayer instances are toggled so that at most one of them plays at a time. Saving runs
 * inside a state reducer that validates the bean, then shows a message or finishes the view.
 */
package com.draririx.basic.feature.warningdetail

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.text.TextUtils
import android.widget.Toast

import com.draririx.basic.common.base.QkViewModel
import com.draririx.basic.manager.FileManagerImpl
import com.draririx.basic.model.Recipient
import com.draririx.basic.repository.ContactRepository
import com.draririx.basic.repository.ConversationRepository
import com.draririx.basic.util.ALog
import com.draririx.basic.util.PhoneNumberUtils
import com.draririx.networkrequest.RetrofitManager
import com.draririx.networkrequest.models.res.bean.PhoneInfo
import com.draririx.networkrequest.models.res.bean.SmsFragment
import com.draririx.networkrequest.models.res.bean.WarningBean
import com.draririx.shanxing.R
import com.uber.autodispose.android.lifecycle.scope
import com.uber.autodispose.autoDisposable

import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.withLatestFrom
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.io.File

import javax.inject.Inject
import javax.inject.Named

/**
 * The initial state holds the injected bean, or a fresh bean whose id is the current time in
 * milliseconds; newItem is true only when no bean was injected.
 */
class WarningDetailViewModelOLD @Inject constructor(
    val context: Context,
    @Named("initWarningBean") private val initBean: WarningBean?,
    private val contactRepo: ContactRepository,
    private val conversationRepo: ConversationRepository,
    private val phoneNumberUtils: PhoneNumberUtils,
    val fileManager: FileManagerImpl
) : QkViewModel<WarningDetailViewOLD, WarningDetailStateOLD>(
    WarningDetailStateOLD(
        data = initBean ?: WarningBean().apply { id = System.currentTimeMillis() },
        newItem = initBean == null
    )
) {
    val TAG: String = WarningDetailViewModelOLD::class.java.simpleName

    var editing: Boolean = false

    private val chipsReducer: Subject<(List<PhoneInfo>) -> List<PhoneInfo>> = PublishSubject.create()
    private val selectedChips: Subject<List<PhoneInfo>> = BehaviorSubject.createDefault(listOf())

    private val smsAndReducer: Subject<(List<SmsFragment>) -> List<SmsFragment>> = PublishSubject.create()
    private val selectedSmsAnd: Subject<List<SmsFragment>> = BehaviorSubject.createDefault(listOf())

    private val smsOrReducer: Subject<(List<SmsFragment>) -> List<SmsFragment>> = PublishSubject.create()
    private val selectedSmsOr: Subject<List<SmsFragment>> = BehaviorSubject.createDefault(listOf())

    init {
        ALog.d(TAG, "构造函数 WarningDetailViewModel")
        // Seeds the chip list before bindView, so a selection that arrives before the chip reducer
        // emits is still compared against the injected numbers.
        selectedChips.onNext(initBean?.phoneNumbers ?: arrayListOf())

    }

    override fun bindView(view: WarningDetailViewOLD) {
        super.bindView(view)
        disposables += view.optionsItemIntent
            .autoDisposable(view.scope())
            .subscribe {
                when (it) {
                    R.id.edit -> {
                        editing = true
                        newState(EnterEditState)
                    }

                    R.id.save -> {
                        editing = false
                        saveData(view, false)
                    }
                }
            }

        // Both players are stopped on any back press; the boolean decides whether to also save and
        // exit, which only happens if validation passes.
        disposables += view.backPressIntent
            .autoDisposable(view.scope())
            .subscribe {
                stopRingtonePlayer(view)
                view.changeRingtoneState(false)
                stopVoicePlayer(view)
                view.changeVoiceState(false)
                if (it) saveData(view, true)
            }

        disposables += view.addPhoneNoIntent
            .autoDisposable(view.scope())
            .subscribe { view.showContacts() }

        // Each map key is a picked phone number and its value is an optional contact lookup key.
        disposables += view.phoneNosSelectedIntent
            // Keep only the picked numbers that are not already among the chips
            .withLatestFrom(selectedChips) { contactMap, alreadyContacts ->
                LinkedHashMap<String, String?>().apply {
                    // Numbers that phoneNumberUtils.compare treats as equal to an existing chip
                    // are skipped. For example, picking two numbers where one is already a chip
                    // leaves a one-entry map, and picking only duplicates gives an empty map,
                    // which the next filter drops.
                    contactMap.forEach { (phoneNo, id) ->
                        if (alreadyContacts.any { contact ->
                                phoneNumberUtils.compare(
                                    phoneNo,
                                    contact.phoneNo
                                )
                            }) return@forEach
                        // A LinkedHashMap keeps the numbers in the order they were picked.
                        put(phoneNo, id)
                    }
                }
            }
            .filter { it.isNotEmpty() }
            .map { contactMap ->
                contactMap.entries.map { (phoneNo, id) ->
                    conversationRepo.recipients
                        .asSequence()
                        .filter { it.contact?.lookupKey == id }
                        .firstOrNull { phoneNumberUtils.compare(it.address, phoneNo) }
                        ?: Recipient(
                            address = phoneNo,
                            contact = id?.let { contactRepo.getUnmanagedContact(it) }
                        )
                }
            }
            .map { list ->
                list.map { recipient ->
                    PhoneInfo().apply {
                        // A known recipient is reused only when its contact lookup key matches and
                        // its address compares equal. Otherwise a new Recipient is built, whose
                        // contact is looked up only when a key exists, and a recipient without a
                        // contact falls back to the unknown-name string.
                        name = recipient.contact?.name ?: context.getString(R.string.unknown_name)
                        phoneNo = recipient.address
                    }
                }
            }
            .autoDisposable(view.scope())
            .subscribe { list -> chipsReducer.onNext { phoneNumbers -> phoneNumbers + list } }

        // scan emits its seed first, so subscribing also writes the initial numbers into the
        // state. Every reducer function is then applied to the previous list, and appends and
        // deletes take effect in the order they were sent.
        disposables += chipsReducer
            .scan(
                initBean?.phoneNumbers ?: arrayListOf(),
                { t1, t2 -> t2.invoke(t1) }
            )
            .doOnNext {
                // The bean is mutated in place via apply and then placed in a copied state, so the
                // state and the bean both refer to the same object.
                newState { copy(data = data.apply { phoneNumbers = it }) }
            }
            .subscribe { selectedChips.onNext(it) }

        // Removes every chip that is equal to the deleted value, so duplicates are removed
        // together.
        disposables += view.phoneNoDeletedIntent
            .autoDisposable(view.scope())
            .subscribe { phoneNoToDel -> chipsReducer.onNext { phoneNumbers -> phoneNumbers.filter { it != phoneNoToDel } } }

        // A null result from the combiner leaves the list unchanged; otherwise the fragment is
        // appended to the end.
        view.smsAndSavedIntent
            .withLatestFrom(selectedSmsAnd, SmsAndCombiner())
            .autoDisposable(view.scope())
            .subscribe { fragment ->
                ALog.d("xgxtag_op", "newFragment = $fragment")
                smsAndReducer.onNext { list ->
                    fragment?.let { list + fragment } ?: list
                }
            }

        view.smsAndEditFinishIntent
            .autoDisposable(view.scope())
            .subscribe { smsAndReducer.onNext(ResetSmsAndReducer) }

        // Works the same way as the chip scan: the seed comes from the injected bean or an empty
        // list, and the result is mirrored into state and into selectedSmsAnd.
        disposables += smsAndReducer
            .scan(
                initBean?.smsFragmentsAnd ?: emptyList(),
                { t1, t2 -> t2.invoke(t1) }
            )
            .doOnNext {
                newState { copy(data = data.apply { smsFragmentsAnd = it }) }
            }
            .subscribe { selectedSmsAnd.onNext(it) }

        // Deletion matches on id, so every fragment that shares the deleted fragment's id is
        // removed.
        disposables += view.smsAndDeletedIntent
            .autoDisposable(view.scope())
            .subscribe { deletedAnd ->
                smsAndReducer.onNext { list -> list.filter { it.id != deletedAnd.id } }
            }

        disposables += view.smsOrSavedIntent
            .withLatestFrom(selectedSmsOr, SmsOrCombiner())
            .autoDisposable(view.scope())
            .subscribe { fragment ->
                smsOrReducer.onNext { list ->
                    fragment?.let { list + fragment } ?: list
                }
            }

        // Mirrors the "and" pipeline for the "or" fragment list.
        disposables += smsOrReducer
            .scan(
                initBean?.smsFragmentsOr ?: emptyList(),
                { t1, t2 -> t2.invoke(t1) }
            )
            .doOnNext {
                newState { copy(data = data.apply { smsFragmentsOr = it }) }
            }
            .subscribe { selectedSmsOr.onNext(it) }

        disposables += view.smsOrDeletedIntent
            .autoDisposable(view.scope())
            .subscribe { deletedOr ->
                smsOrReducer.onNext { list -> list.filter { it.id != deletedOr.id } }
            }

        view.smsOrEditFinishIntent
            .autoDisposable(view.scope())
            .subscribe { smsOrReducer.onNext(ResetSmsOrReducer) }

        disposables += view.editSmsAndIntent
            .autoDisposable(view.scope())
            .subscribe {
                ALog.d("xgstag_op", "编辑短信 片段 and")
                view.showEditSmsFragmentToEditSmsAnd(it)
            }

        disposables += view.addSmsAndIntent
            .autoDisposable(view.scope())
            .subscribe {
                ALog.d("xgstag_op", "添加短信 片段 and")
                view.showEditSmsFragmentToAddNewSmsAnd()
            }

        disposables += view.editSmsOrIntent
            .autoDisposable(view.scope())
            .subscribe {
                ALog.d("xgstag_op", "编辑短信 片段 or")
                view.showEditSmsFragmentToEditSmsOr(it)
            }

        disposables += view.addSmsOrIntent
            .autoDisposable(view.scope())
            .subscribe {
                ALog.d("xgstag_op", "添加短信 片段 or")
                view.showEditSmsFragmentToAddNewSmsOr()
            }

        disposables += view.durationSelectedIntent
            .autoDisposable(view.scope())
            .subscribe {
                ALog.d("xgstag_op", "duration 选择变了 $it")
                // A value of -1 is ignored, which leaves the previous totalDuration in place.
                if (it != -1L) {
                    newState { copy(data = data.apply { totalDuration = it }) }
                }
            }

        disposables += view.styleSelectedIntent
            .autoDisposable(view.scope())
            .subscribe {
                ALog.d("xgstag_op", "style变了 $it")
                newState { copy(data = data.apply { style = it }) }
            }

        // Toggles playback. Starting creates a new looping player from the resource id that the
        // combiner produced, and then stops the voice player so that the two never overlap.
        disposables += view.ringtoneClickedIntent
            .withLatestFrom(stateObservable, RingtoneClickedCombiner())
            .autoDisposable(view.scope())
            .subscribe {
                ALog.d("xgstag_op", "ringtoneClicked ")
                if (ringtonePlaying) {
                    stopRingtonePlayer(view)
                } else {
                    // The playing flag is set only after the player is assigned, so
                    // stopRingtonePlayer never touches an uninitialized lateinit field.
                    ringtonePlayer = MediaPlayer.create(context, it.id).apply {
                        isLooping = true
                        start()
                    }
                    ringtonePlaying = true

                    stopVoicePlayer(view)
                }

                view.changeRingtoneState(ringtonePlaying)
            }

        // Opens the sound picker on the current selection. Any preview that is playing is stopped
        // first, so it does not keep playing behind the dialog.
        disposables += view.ringtoneSelectIntent
            .withLatestFrom(stateObservable, RingtoneSelectCombiner())
            .autoDisposable(view.scope())
            .subscribe {
                view.showSoundListDialog(it.id)
                stopRingtonePlayer(view)
                view.changeRingtoneState(ringtonePlaying)
            }

        disposables += view.ringtoneConfirmedIntent
            .withLatestFrom(stateObservable, RingtoneConfirmedCombiner())
            .autoDisposable(view.scope())
            .subscribe {
                view.hideSoundListDialog()
                // The sound is replaced only when the combiner returns a non-null value.
                if (it.notNull()) newState { copy(data = data.apply { sound = it.value!! }) }
            }

        // The subscriber discards the result, so the only work done here is whatever the combiner
        // does when it is called.
        disposables += view.titleTextChangeIntent
            .withLatestFrom(stateObservable, TitleTextChangeCombiner())
            .autoDisposable(view.scope())
            .subscribe()

        // Each generate tap is paired with the most recent voice text. The TTS request is
        // asynchronous, and VoiceTtsCallback receives this view model, the text and the view to
        // handle the reply.
        disposables += view.voiceGenerateIntent
            .withLatestFrom(view.voiceTextChangeIntent, VoiceGenerateCombiner())
            .autoDisposable(view.scope())
            .subscribe { text ->
                stopVoicePlayer(view)

                RetrofitManager.TTS().textToVoice(text, "zh", 5)
                    .enqueue(VoiceTtsCallback(this, text, view))
            }

        view.voicePlayIntent
            .withLatestFrom(stateObservable, VoicePlayCombiner())
            .autoDisposable(view.scope())
            .subscribe { filePath ->
                if (voicePlaying) {
                    stopVoicePlayer(view)
                } else {
                    // MediaPlayer.create returns null when the file cannot be opened. In that case
                    // the subscriber returns early, leaving voicePlaying false and the view
                    // unchanged.
                    voicePlayer =
                        MediaPlayer.create(context, Uri.fromFile(File(filePath)))?.apply {
                            isLooping = false
                            start()
                        } ?: return@subscribe
                    voicePlaying = true

                    // Because this player does not loop, the completion listener resets the flag
                    // and the view when the clip ends, and a later tap will create a new player.
                    voicePlayer.setOnCompletionListener {
                        voicePlaying = false
                        view.changeVoiceState(false)
                    }

                    stopRingtonePlayer(view)
                }

                view.changeVoiceState(voicePlaying)
            }
    }

    // Only accessed while ringtonePlaying is true, which is set after a successful assignment.
    private lateinit var ringtonePlayer: MediaPlayer
    private var ringtonePlaying: Boolean = false

    // The player is released after stopping and is never reused; the next play creates a new one.
    // The view is told that playback stopped even when nothing was playing.
    fun stopRingtonePlayer(view: WarningDetailViewOLD) {
        if (ringtonePlaying) {
            ringtonePlayer.stop()
            ringtonePlayer.release()
            ringtonePlaying = false
        }
        view.changeRingtoneState(false)
    }

    // Same rule as the ringtone player: voicePlaying guards every access.
    lateinit var voicePlayer: MediaPlayer
    var voicePlaying: Boolean = false

    private fun stopVoicePlayer(view: WarningDetailViewOLD) {
        if (voicePlaying) {
            voicePlayer.stop()
            voicePlayer.release()
            voicePlaying = false
        }

        view.changeVoiceState(false)
    }

    // Validation, the toast and finishing the view all run inside the state reducer, using the
    // bean from the latest state. The returned copy keeps the bean and sets the state's second
    // constructor field to true when validation failed.
    private fun saveData(view: WarningDetailViewOLD, exit: Boolean) {
        newState {
            val shouldNotExit = validate(view, data)
            if (shouldNotExit.isNotEmpty()) {
                Toast.makeText(context, shouldNotExit, Toast.LENGTH_LONG).show()
            }

            val finished = shouldNotExit.isEmpty()
            if (finished && exit) {
                view.finishWithCurrentData(data)
            }

            copy(data, !finished)
        }
    }

    // Returns the first failing rule's message, or an empty string when the data is valid. The
    // title is read from the view's current text rather than from the bean. For example, a title
    // with no phone numbers and a single "or" fragment passes, because only all three lists being
    // empty is rejected.
    private fun validate(view: WarningDetailViewOLD, data: WarningBean): String {
        if (TextUtils.isEmpty(view.editingTitle)) {
            return "标题不能为空"
        }

        if (data.phoneNumbers.isEmpty()
            && data.smsFragmentsAnd.isEmpty()
            && data.smsFragmentsOr.isEmpty()
        ) {
            return "手机号，短信片段不能同时为空"
        }

        return ""
    }
}
