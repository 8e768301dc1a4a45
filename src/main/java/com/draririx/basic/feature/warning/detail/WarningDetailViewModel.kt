/*
 * Drives a warning detail screen by holding one WarningBean as its state and reacting to the
 * view's intent streams. Each edit intent is paired with the latest state through withLatestFrom,
 * and its bean is handed to the matching navigation method on the view. Title changes and edited
 * beans replace the state, while a back press passes the bean to the view for a final check. All
 * subscriptions start in bindView and are bound to the view's lifecycle scope as well as the
 * disposables set.
 */
package com.draririx.basic.feature.warning.detail

import android.content.Context

import com.draririx.basic.common.base.QkViewModel
import com.draririx.basic.manager.FileManagerImpl
import com.draririx.basic.repository.ContactRepository
import com.draririx.basic.repository.ConversationRepository
import com.draririx.basic.util.ALog
import com.draririx.basic.util.PhoneNumberUtils
import com.draririx.basic.util.Preferences
import com.draririx.networkrequest.models.res.bean.WarningBean
import com.uber.autodispose.AutoDispose.autoDisposable
import com.uber.autodispose.android.lifecycle.scope

import io.reactivex.rxkotlin.plusAssign

import javax.inject.Inject
import javax.inject.Named

class WarningDetailViewModel @Inject constructor(private val context: Context
                                                 ,@Named("initWarningBean") private val initBean: WarningBean?
                                                 , private val contactRepo: ContactRepository
                                                 , private val conversationRepo: ConversationRepository
                                                 , private val phoneNumberUtils: PhoneNumberUtils
                                                 , private val fileManager: FileManagerImpl
                                                 , private val prefs:  Preferences): QkViewModel<WarningDetailView, WarningDetailState>
    (WarningDetailState(initBean ?: WarningBean().apply { this.id = System.currentTimeMillis() })) {
    val TAG = WarningDetailViewModel::class.java.simpleName
    init {
        ALog.d(TAG, "构造函数 WarningDetailViewModel")
    }
    override fun bindView(view: WarningDetailView) {
        super.bindView(view)

        // withLatestFrom ignores the click value and emits only the latest state, so a click that
        // arrives before stateObservable has emitted anything is dropped.
        disposables += view.editTriggerIntent.withLatestFrom(stateObservable) {
            i_, state ->
            state
        }.`as`(autoDisposable(view.scope())).subscribe {
                state ->
            view.gotoTriggerEditor(state.data)
        }

        disposables += view.editStyleIntent.withLatestFrom(stateObservable) {
                i_, state ->
            state
        }.`as`(autoDisposable(view.scope())).subscribe {
                state ->
            view.gotoStyleSelector(state.data)
        }

        disposables += view.editDurationIntent.withLatestFrom(stateObservable) {
                i_, state ->
            state
        }.`as`(autoDisposable(view.scope())).subscribe {
                state ->
            view.gotoDurationSelector(state.data)
        }

        disposables += view.editSoundIntent.withLatestFrom(stateObservable) {
                i_, state ->
            state
        }.`as`(autoDisposable(view.scope())).subscribe {
                state ->
            view.gotoSoundSelector(state.data)
        }

        disposables += view.editVoiceIntent.withLatestFrom(stateObservable) {
                i_, state ->
            state
        }.`as`(autoDisposable(view.scope())).subscribe {
                state ->
            view.gotoVoiceEditor(state.data)
        }

        disposables += view.editTransferIntent.withLatestFrom(stateObservable) {
                i_, state ->
            state
        }.`as`(autoDisposable(view.scope())).subscribe {
                state ->
            view.gotoTransferEditor(state.data)
        }

        // first is true when the typed title equals the current one, so re-emitting an unchanged
        // title causes no state update.
        disposables += view.titleChangeIntent.withLatestFrom(stateObservable) {
                newTitle, state ->
            Pair(first = newTitle == state.data.title, second = newTitle)
        }.`as`(autoDisposable(view.scope())).subscribe {
            pair ->
            if (!pair.first) {
                newState {
                    // apply mutates the existing bean in place and returns it, so copy wraps that
                    // same object; titleEdited records that the title was set from the view.
                    copy(data = data.apply {
                        title = pair.second
                        titleEdited = true
                    })
                }
            }
        }

        // The view receives the current bean and decides whether the screen may finish.
        disposables += view.backpressIntent.withLatestFrom(stateObservable) {
            i_, state ->
            state
        }.`as`(autoDisposable(view.scope())).subscribe {
            state ->
            view.checkDataAndFinish(state.data)
        }

        // A whole edited bean replaces the state's bean outright, with no comparison against the
        // current state.
        disposables += view.dataEditedIntent.`as`(autoDisposable(view.scope())).subscribe {
            newBean ->
            newState {
                copy(data = newBean)
            }
        }
    }


}
