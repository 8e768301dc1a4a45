/*
 * Turns the main screen's intents into MainState changes and calls back into the view. bindView
 * subscribes to each intent for the lifetime of the view's scope, and most state changes end in
 * reload, which reads the current page's conversations again. The ids of the checked conversations
 * are kept in selection, where the mark-unread and delete-all intents read them.
 */
package com.draririx.basic.feature.main

import android.content.Intent
import com.draririx.basic.common.Navigator
import com.draririx.basic.common.base.QkViewModel
import com.draririx.basic.feature.compose.ComposeActivity
import com.draririx.basic.interactor.MarkRead
import com.draririx.basic.manager.NotificationManager
import com.draririx.basic.manager.PermissionManager
import com.draririx.basic.repository.ConversationRepository
import com.draririx.basic.repository.MessageRepository
import com.draririx.basic.util.Preferences
import com.draririx.basic.util.checkBeFakuan
import com.draririx.tixingbao.util.OSUtils
import com.uber.autodispose.android.lifecycle.scope
import com.uber.autodispose.autoDisposable
import javax.inject.Inject

/**
 * The main screen's state: the inbox from the SMS provider, search, selection and its actions,
 * the default-SMS and permission state; the "me" tab's entries go to their screens.
 */
class MainViewModel @Inject constructor(
    private val navigator: Navigator,
    private val conversationRepo: ConversationRepository,
    private val messageRepo: MessageRepository,
    private val markRead: MarkRead,
    private val notificationManager: NotificationManager,
    private val permissionManager: PermissionManager,
    private val prefs: Preferences
) : QkViewModel<MainView, MainState>(MainState()) {

    /**
     * Holds the last ids from conversationsSelectedIntent; the mark-unread and delete-all intents
     * act on it and do nothing while it is empty.
     */
    private var selection = listOf<Long>()

    override fun bindView(view: MainView) {
        super.bindView(view)
        val scope = view.scope()

        // Only true resume events pass; each one re-reads the default-SMS and permission state,
        // then the rows.
        view.activityResumedIntent.filter { it }.autoDisposable(scope).subscribe {
            newState {
                // SMS permission counts as granted only when both reading and sending are granted.
                copy(defaultSms = permissionManager.isDefaultSms(),
                    smsPermission = permissionManager.hasReadSms() && permissionManager.hasSendSms(),
                    contactPermission = permissionManager.hasContacts(),
                    volumePermission = permissionManager.hasModifyAudioSettings())
            }
            reload()
        }
        // An SMS stored while the inbox is shown appears in it at once
        messageRepo.receivedMessages.autoDisposable(scope).subscribe { reload() }
        // The first emission is skipped, so only later intents reach handleNewIntent.
        view.onNewIntentIntent.skip(1).autoDisposable(scope).subscribe { view.handleNewIntent(it) }

        // A blank query returns to a fresh Inbox page; any other query starts a Searching page for
        // the trimmed text, so " bank " searches for "bank".
        view.queryChangedIntent.map { it.toString().trim() }.autoDisposable(scope).subscribe { query ->
            newState { copy(page = if (query.isEmpty()) Inbox() else Searching(query)) }
            reload()
        }

        view.navigationIntent.autoDisposable(scope).subscribe {
            // Takes the page from the state stream's first emission.
            val page = stateObservable.blockingFirst().page
            // A search is cleared before selecting is left, because Searching is tested first.
            when {
                page is Searching -> view.clearSearch()
                page is Inbox && page.selecting -> exitSelecting(view)
                else -> newState { copy(hasError = true) }
            }
        }

        view.conversationsSelectedIntent.autoDisposable(scope).subscribe { ids ->
            selection = ids
            // Checking a conversation enters selecting mode, and an empty selection does not leave
            // it. Ids [3, 5] give selecting true with selected 2; a later [] keeps selecting true
            // with selected 0. Only exitSelecting turns selecting off, and pages other than the
            // inbox are kept as they are.
            newState { copy(page = (page as? Inbox)?.let { it.copy(selecting = it.selecting || ids.isNotEmpty(), selected = ids.size) } ?: page) }
        }
        // Turns selecting on for the inbox page; other pages are unchanged.
        view.deleteIntent.autoDisposable(scope).subscribe { newState { copy(page = (page as? Inbox)?.copy(selecting = true) ?: page) } }
        view.exitDeletingIntent.autoDisposable(scope).subscribe { exitSelecting(view) }
        view.selectAllIntent.autoDisposable(scope).subscribe { view.toggleAllConversationSelection() }
        view.markUnreadIntent.filter { selection.isNotEmpty() }.autoDisposable(scope).subscribe {
            messageRepo.markUnread(*selection.toLongArray())
            // Each changed conversation's notification is updated before selecting is left.
            selection.forEach(notificationManager::update)
            exitSelecting(view)
        }
        // Asks for confirmation first; the deletion itself happens on confirmDeleteIntent.
        view.deleteAllIntent.filter { selection.isNotEmpty() }.autoDisposable(scope).subscribe { view.showDeleteDialog(selection) }
        view.deleteConversationFromSwipeIntent.autoDisposable(scope).subscribe { view.showDeleteDialog(listOf(it)) }
        view.confirmDeleteIntent.autoDisposable(scope).subscribe { ids ->
            conversationRepo.deleteConversations(*ids.toLongArray())
            ids.forEach(notificationManager::update)
            exitSelecting(view)
        }
        // "read all"
        view.menusItemIntent.autoDisposable(scope).subscribe {
            // Marks every unread conversation as read, by id, then reloads.
            markRead.execute(conversationRepo.getConversations().filter { it.unread }.map { it.id })
            reload()
        }

        view.snackbarButtonIntent.autoDisposable(scope).subscribe {
            val state = stateObservable.blockingFirst()
            // Becoming the default SMS app is asked for before permissions; when both are in
            // order, the tap does nothing.
            when {
                !state.defaultSms -> view.requestDefaultSms()
                !state.smsPermission || !state.volumePermission || !state.contactPermission -> view.requestPermissions()
            }
        }

        view.composeIntent.autoDisposable(scope).subscribe {
            // Opens ComposeActivity with no data and no extras, so both of its fields start empty.
            view.getActivity().startActivity(Intent(view.getActivity(), ComposeActivity::class.java))
        }
        view.warningEditingIntent.autoDisposable(scope).subscribe { navigator.showWaringSettings() }
        view.mangeVipIntent.autoDisposable(scope).subscribe { navigator.showBuyVipActivity() }
        view.showPrivacyIntent.autoDisposable(scope).subscribe {
            // Opens the privacy policy in the web screen; the user agreement below is opened the
            // same way.
            navigator.showWebActivity("隐私政策", "https://www.reminder-app.example/protocol/privacy_20240717.html", false)
        }
        view.showUserServIntent.autoDisposable(scope).subscribe {
            navigator.showWebActivity("用户协议", "https://www.reminder-app.example/protocol/agreement.html", false)
        }
        view.opGuideIntent.autoDisposable(scope).subscribe {
            // MIUI gets its own guide screen; both guide screens are opened with an empty string.
            if (OSUtils.isMIUI()) navigator.showNotificationModeMIUIGuideActivity("") else navigator.showNotificationModeGuideActivity("")
        }
        view.gotoInviteCodeIntent.autoDisposable(scope).subscribe { navigator.showInviteActivity() }
        view.gotoConnectUsIntent.autoDisposable(scope).subscribe { navigator.showConnectUsActivity() }
        view.toNotificationModeIntent.autoDisposable(scope).subscribe { view.gotoNotificationMode() }
        view.toVivoModeIntent.autoDisposable(scope).subscribe { view.gotoServiceMode() }
        view.unregisterIntent.autoDisposable(scope).subscribe { view.unregister() }
        view.logoutIntent.autoDisposable(scope).subscribe { view.logout() }
        view.showMoniWeiting.autoDisposable(scope).subscribe { view.displayMoniWeiting() }
        // onKeyboardHide gets true when the keyboard is not shown.
        view.keyboardEvent.autoDisposable(scope).subscribe { shown -> view.onKeyboardHide(!shown) }
    }

    private fun exitSelecting(view: MainView) {
        // Clears the view's checks, turns selecting off with a count of 0 on the inbox, and reads
        // the rows again.
        view.clearSelection()
        newState { copy(page = (page as? Inbox)?.copy(selecting = false, selected = 0) ?: page) }
        reload()
    }

    /**
     * Reads the shown page's rows again from the SMS provider. The first time the inbox can be read,
     * its fine SMS are counted for the main screen to report and show.
     */
    private fun reload() {
        // -1 marks "not counted yet". A stored count, even 0, is never counted again here, and
        // without read permission the count waits for a later reload.
        if (prefs.fakuanCount.get() == -1 && permissionManager.hasReadSms()) {
            prefs.fakuanCount.set(messageRepo.getInbox().count { checkBeFakuan(it.address, it.body) })
        }
        newState {
            // Inbox rows come from all conversations and Searching rows from the query; other
            // pages are kept as they are.
            copy(page = when (val page = page) {
                is Inbox -> page.copy(data = conversationRepo.getConversations())
                is Searching -> page.copy(data = conversationRepo.searchConversations(page.query))
                else -> page
            })
        }
    }
}
