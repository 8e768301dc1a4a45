/*
 * Declares the contract for the warning detail screen as a QkView over WarningDetailStateOLD.
 * Observable properties emit user actions, such as title edits, ringtone and style choices, phone
 * number changes and SMS edits. Functions let the observing code drive the screen back: finish
 * with data, flip playback indicators, and open the SMS editors, the sound list or contacts.
 */
package com.draririx.basic.feature.warningdetail

import com.draririx.basic.common.base.QkView
import com.draririx.basic.extensions.Optional
import com.draririx.networkrequest.models.res.bean.PhoneInfo
import com.draririx.networkrequest.models.res.bean.SmsFragment
import com.draririx.networkrequest.models.res.bean.WarningBean
import com.draririx.networkrequest.models.res.bean.WarningSound

import io.reactivex.Observable

import java.util.HashMap

import kotlin.Unit

interface WarningDetailViewOLD : QkView<WarningDetailStateOLD> {

    val editingTitle: String
    val optionsItemIntent: Observable<Int>
    val ringtoneSelectIntent: Observable<Unit>

    /**
     * SMS actions come in parallel Or and And streams, one set per kind, for edit, save, delete
     * and finish-editing.
     */
    val editSmsOrIntent: Observable<SmsFragment>
    val editSmsAndIntent: Observable<SmsFragment>
    val smsAndSavedIntent: Observable<SmsFragment>
    val smsOrSavedIntent: Observable<SmsFragment>
    val smsAndDeletedIntent: Observable<SmsFragment>
    val smsOrDeletedIntent: Observable<SmsFragment>
    val smsAndEditFinishIntent: Observable<SmsFragment>
    val smsOrEditFinishIntent: Observable<SmsFragment>
    val voiceTextChangeIntent: Observable<String>
    val voicePlayIntent: Observable<Unit>
    val voiceGenerateIntent: Observable<Unit>
    val backPressIntent: Observable<Boolean>
    val addSmsOrIntent: Observable<Unit>
    val addSmsAndIntent: Observable<Unit>
    val phoneNosSelectedIntent: Observable<HashMap<String, String>>
    val ringtoneClickedIntent: Observable<Unit>
    val durationSelectedIntent: Observable<Long>
    val addPhoneNoIntent: Observable<Unit>
    val phoneNoDeletedIntent: Observable<PhoneInfo>
    val titleTextChangeIntent: Observable<String>
    /**
     * The Optional wrapper lets a confirmation carry no sound, since RxJava streams cannot emit
     * null.
     */
    val ringtoneConfirmedIntent: Observable<Optional<WarningSound>>
    val styleSelectedIntent: Observable<Int>

    fun finishWithCurrentData(bean: WarningBean)
    fun changeRingtoneState(playing: Boolean)
    fun changeVoiceState(playing: Boolean)

    /**
     * Adding opens the editor without an SmsFragment, while editing passes the existing one.
     */
    fun showEditSmsFragmentToAddNewSmsOr()
    fun showEditSmsFragmentToAddNewSmsAnd()
    fun showEditSmsFragmentToEditSmsOr(fragment: SmsFragment)
    fun showEditSmsFragmentToEditSmsAnd(fragment: SmsFragment)
    /**
     * The sound ID may be null.
     */
    fun showSoundListDialog(soundID: Int?)
    fun hideSoundListDialog()
    fun showContacts()

}
