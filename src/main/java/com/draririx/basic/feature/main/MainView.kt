/*
 * Defines the contract between a screen and its presenting code, with state typed by MainState
 * through QkView. User actions come out as Observable streams, and the plain methods are commands
 * that drive the view from outside.
 */
package com.draririx.basic.feature.main

import android.app.Activity
import android.content.Intent
import com.draririx.basic.common.base.QkView
import io.reactivex.Observable
import io.reactivex.subjects.Subject

interface MainView : QkView<MainState> {

    val onNewIntentIntent: Observable<Intent>
    val activityResumedIntent: Observable<Boolean>
    val queryChangedIntent: Observable<CharSequence>
    val composeIntent: Observable<Unit>
    val toNotificationModeIntent: Observable<Unit>
    val toVivoModeIntent: Observable<Unit>
    val navigationIntent: Observable<NavItem>
    val confirmDeleteIntent: Observable<List<Long>>
    val conversationsSelectedIntent: Observable<List<Long>>
    val deleteConversationFromSwipeIntent: Observable<Long>
    val exitDeletingIntent: Observable<Unit>
    val warningEditingIntent: Observable<Unit>
    val deleteAllIntent: Observable<Unit>
    val logoutIntent: Observable<Unit>
    /**
     * Typed as Subject rather than Observable, so any holder of a MainView can subscribe to it and
     * also emit into it with onNext.
     */
    val homeIntent: Subject<Unit>
    val selectAllIntent: Observable<Unit>
    val deleteIntent: Observable<Unit>
    val markUnreadIntent: Observable<Unit>
    val unregisterIntent: Observable<Unit>
    val snackbarButtonIntent: Observable<Unit>
    val mangeVipIntent: Observable<Unit>
    /**
     * Emits an Int per selection instead of a typed item, so receivers must map the numbers
     * themselves.
     */
    val menusItemIntent: Observable<Int>
    val optionsItemIntent: Observable<Int>
    val showPrivacyIntent: Observable<Unit>
    val showUserServIntent: Observable<Unit>
    val opGuideIntent: Observable<Unit>
    val gotoInviteCodeIntent: Observable<Unit>
    val gotoConnectUsIntent: Observable<Unit>
    val keyboardEvent: Observable<Boolean>

    /**
     * Observable counterpart to displayMoniWeiting below, as the same name appears on both.
     */
    val showMoniWeiting: Observable<Unit>
    fun displayMoniWeiting(): Unit
    /**
     * Takes an Intent directly, alongside the onNewIntentIntent stream that emits Intent values.
     */
    fun handleNewIntent(intent: Intent): Unit
    fun gotoServiceMode(): Unit
    fun gotoNotificationMode(): Unit
    fun themeChanged(): Unit
    fun requestPermissions(): Unit
    fun requestDefaultSms(): Unit
    fun requestNotificationSmsPermission(): Unit
    fun clearSearch(): Unit
    fun clearSelection(): Unit
    fun showBlockingDialog(conversations: List<Long>, block: Boolean): Unit
    fun toggleAllConversationSelection(): Unit
    fun showDeleteDialog(conversations: List<Long>): Unit
    fun onKeyboardHide(show: Boolean): Unit
    fun logout(): Unit
    fun unregister(): Unit
    /**
     * Exposes the host Activity to callers that need an Android context.
     */
    fun getActivity(): Activity
}
