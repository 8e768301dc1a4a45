/*
 * Main screen of the app, with a conversation inbox and search list on one tab and a settings tab
 * on the other, switched by the two bottom tabs. It exposes click streams and subjects as MainView
 * intents. MainViewModel consumes them after bindView, and render redraws the screen from each
 * MainState it sends back. The Activity also runs an auto-advancing banner driven by Handler
 * messages, a demo panel that inserts a sample received SMS, and prompts for pinning the
 * home-screen widget, switching modes and granting permissions. The lazy view-backed intents call
 * findViewById when first read, so nothing may read them before setContentView runs in onCreate.
 */
package com.draririx.basic.feature.main

import android.Manifest
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.graphics.drawable.InsetDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.viewpager.widget.ViewPager

import com.draririx.shanxing.R
import com.draririx.basic.common.Navigator
import com.draririx.basic.common.base.QkThemedActivity
import com.draririx.basic.common.util.extensions.dismissKeyboard
import com.draririx.basic.common.util.extensions.autoScrollToStart
import com.draririx.basic.common.util.extensions.resolveThemeColor
import com.draririx.basic.common.util.extensions.scrapViews
import com.draririx.basic.common.util.extensions.setTint
import com.draririx.basic.common.util.extensions.setVisible
import com.draririx.basic.common.widget.MyDividerItemDecoration
import com.draririx.basic.common.widget.QkTextView
import com.draririx.basic.common.widget.XRecyclerView
import com.draririx.basic.feature.blocking.BlockingDialog
import com.draririx.basic.feature.conversations.ConversationsAdapter
import com.draririx.basic.feature.conversations.SwipingItemTouchCallback
import com.draririx.basic.feature.warning.UpdateWarningUtil
import com.draririx.basic.interactor.ReceiveSms
import com.draririx.basic.manager.NotificationManager
import com.draririx.basic.manager.PermissionManager
import com.draririx.basic.manager.ShortcutManager
import com.draririx.basic.manager.WidgetManager
import com.draririx.basic.repository.SyncRepository.SyncProgress
import com.draririx.basic.service.PlayerService
import com.draririx.basic.util.ALog
import com.draririx.networkrequest.Result
import com.draririx.networkrequest.RetrofitManager
import com.draririx.networkrequest.models.req.ConfigReq
import com.draririx.networkrequest.models.req.FakuanReq
import com.draririx.networkrequest.models.req.ReqData
import com.draririx.networkrequest.models.res.ServerConfigure
import com.draririx.tixingbao.APIObserver
import com.draririx.tixingbao.AppContext
import com.draririx.tixingbao.activities.LoginActivity
import com.draririx.tixingbao.event.WarningWorkStoped
import com.draririx.tixingbao.fragment.NewUserDiscountFragment
import com.draririx.tixingbao.util.OSUtils
import com.draririx.tixingbao.util.SoftKeyboardHelper
import com.draririx.tixingbao.util.VipUtil
import com.draririx.tixingbao.widgets.CommonDialog
import com.draririx.tixingbao.widgets.MyTextEditor
import com.draririx.tixingbao.widgets.ScrollingTextView
import com.jakewharton.rxbinding2.view.RxView
import com.jakewharton.rxbinding2.widget.RxTextView
import com.klinker.android.send_message.Utils
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.umeng.analytics.MobclickAgent

import dagger.android.AndroidInjection

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import java.io.IOException
import java.util.ArrayList

import javax.inject.Inject

import me.everything.android.ui.overscroll.VerticalOverScrollBounceEffectDecorator
import me.everything.android.ui.overscroll.adapters.RecyclerViewOverScrollDecorAdapter

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainActivity : QkThemedActivity(), MainView {

    @Inject
    lateinit var receiveMessage: ReceiveSms

    @Inject
    lateinit var permissionManager: PermissionManager

    @Inject
    lateinit var blockingDialog: BlockingDialog

    /**
     * Shared container that onDestroy disposes; the Rx subscriptions made in this class are scoped
     * with AutoDispose instead.
     */
    @Inject
    lateinit var disposables: CompositeDisposable

    @Inject
    lateinit var navigator: Navigator

    /**
     * Shared by the list, the swipe callback, and the selection and swipe-delete intents below, so
     * all four act on the same rows.
     */
    @Inject
    lateinit var conversationsAdapter: ConversationsAdapter

    @Inject
    lateinit var drawerBadgesExperiment: DrawerBadgesExperiment

    @Inject
    lateinit var searchAdapter: SearchAdapter

    /**
     * Needs its right area size and adapter set in onCreate before itemTouchHelper attaches it;
     * render attaches it only on the inbox page when not selecting.
     */
    @Inject
    lateinit var itemTouchCallback: SwipingItemTouchCallback

    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    @Inject
    lateinit var notificationManager: NotificationManager

    @Inject
    lateinit var shortcutManager: ShortcutManager

    @Inject
    lateinit var widgetManager: WidgetManager

    /**
     * Receives the launch intent in onCreate and every non-null intent delivered later through
     * onNewIntent.
     */
    override val onNewIntentIntent: Subject<Intent> = PublishSubject.create()
    /**
     * Emits true from onResume, except when a service-mode switch left the app without the default
     * SMS role, and false from every onPause.
     */
    override val activityResumedIntent: Subject<Boolean> = PublishSubject.create()
    /**
     * RxTextView.textChanges emits the current text as soon as it is subscribed, then again on
     * each edit, including the clear done by clearSearch.
     */
    override val queryChangedIntent by lazy {
        val editor = findViewById<MyTextEditor>(R.id.toolbarSearch)
        RxTextView
            .textChanges(editor)
    }
    /**
     * As with every click intent below, the stream is created lazily so findViewById runs after
     * setContentView, and each click is mapped to Unit.
     */
    override val composeIntent by lazy {
        RxView
            .clicks(findViewById<ImageView>(R.id.compose))
            .map { Unit
            }
    }
    override val exitDeletingIntent by lazy {
        RxView
            .clicks(findViewById<ImageView>(R.id.btnExitSelecting))
            .map { Unit
            }
    }
    override val opGuideIntent by lazy {
        RxView
            .clicks(findViewById<LinearLayout>(R.id.settingOpGuide4OV))
            .map { Unit
            }
    }
    override val selectAllIntent by lazy {
        RxView
            .clicks(findViewById<LinearLayout>(R.id.selectAll))
            .map { Unit
            }
    }
    override val markUnreadIntent by lazy {
        RxView
            .clicks(findViewById<LinearLayout>(R.id.markUnread))
            .map { Unit
            }
    }
    /**
     * Fed by clicks on the edit image view in the toolbar.
     */
    override val deleteIntent by lazy {
        RxView
            .clicks(findViewById<ImageView>(R.id.edit))
            .map { Unit
            }
    }

    /**
     * Fed by clicks on the deleteSelected row of the selection buttons.
     */
    override val deleteAllIntent by lazy {
        RxView
            .clicks(findViewById<LinearLayout>(R.id.deleteSelected))
            .map { Unit
            }
    }

    override val warningEditingIntent by lazy {
        RxView
            .clicks(findViewById<LinearLayout>(R.id.settingWaring))
            .map { Unit
            }
    }
    override val mangeVipIntent by lazy {
        RxView
            .clicks(findViewById<LinearLayout>(R.id.settingVip))
            .map { Unit
            }
    }

    override val showPrivacyIntent by lazy {
        RxView
            .clicks(findViewById<LinearLayout>(R.id.privacy))
            .map { Unit
            }
    }

    override val showUserServIntent by lazy {
        RxView
            .clicks(findViewById<LinearLayout>(R.id.user_serv))
            .map { Unit
            }
    }

    /**
     * onCreate hides the view behind this intent, so it can only be clicked if the view is made
     * visible again.
     */
    override val toVivoModeIntent by lazy {
        RxView
            .clicks(findViewById<LinearLayout>(R.id.settingSwitchMode))
            .map { Unit
            }
    }

    /**
     * onCreate shows the view behind this intent only when OSUtils.isVIVO() is false.
     */
    override val toNotificationModeIntent by lazy {
        RxView
            .clicks(findViewById<LinearLayout>(R.id.settingSwitch2NotifyMode))
            .map { Unit
            }
    }

    override val unregisterIntent by lazy {
        RxView
            .clicks(findViewById<LinearLayout>(R.id.unregister))
            .map { Unit
            }
    }

    /**
     * Emits when the settings row for the demo panel is clicked.
     */
    override val showMoniWeiting by lazy {
        RxView
            .clicks(findViewById<LinearLayout>(R.id.settingMoniWeiting))
            .map { Unit
            }
    }

    override val gotoInviteCodeIntent by lazy {
        RxView
            .clicks(findViewById<LinearLayout>(R.id.settingMyInviteCode))
            .map { Unit
            }
    }

    override val gotoConnectUsIntent by lazy {
        RxView
            .clicks(findViewById<LinearLayout>(R.id.settingConnectUs))
            .map { Unit
            }
    }

    /**
     * Fed by the SoftKeyboardHelper listener set up in onCreate: true when the keyboard shows,
     * false when it hides.
     */
    override val keyboardEvent: Subject<Boolean> = PublishSubject.create()
    /**
     * Set when the user taps pin in the widget dialog; onResume clears it and shows the dialog
     * again if the widget is still not recorded as added.
     */
    var piningWidget: Boolean = false
    /**
     * True from onPause until the next onResume.
     */
    var pagePausing: Boolean = false

    override val logoutIntent by lazy {
        RxView
            .clicks(findViewById<LinearLayout>(R.id.exit_login))
            .map { Unit
            }
    }

    override val homeIntent: Subject<Unit> = PublishSubject.create()

    /**
     * Back presses are the only source merged here, so navigation events come only from
     * onBackPressed.
     */
    override val navigationIntent: Observable<NavItem>
        by lazy {
            Observable.merge(listOf(backPressedSubject))
        }
    override val optionsItemIntent: Subject<Int> = PublishSubject.create()
    override val menusItemIntent: Subject<Int> = PublishSubject.create()
    override val conversationsSelectedIntent by lazy { conversationsAdapter.selectionChanges }
    /**
     * Emitted only from the delete dialog's positive button, with the same id list the dialog was
     * opened for.
     */
    override val confirmDeleteIntent: Subject<List<Long>> = PublishSubject.create()
    override val deleteConversationFromSwipeIntent by lazy { conversationsAdapter.deleteConversations }
    /**
     * Fed from snackbar button clicks once the snackbar stub inflates, and disposed on ON_DESTROY.
     */
    override val snackbarButtonIntent: Subject<Unit> = PublishSubject.create()

    /**
     * Created on first access in onCreate through the injected factory, so the view model is
     * scoped to this Activity.
     */
    private val viewModel by lazy { ViewModelProviders.of(this, viewModelFactory)[MainViewModel::class.java] }

    private val itemTouchHelper by lazy { ItemTouchHelper(itemTouchCallback) }
    /**
     * Animates the progress bar's progress property. render replaces the 0 to 0 range with
     * setIntValues before each start, so the bar moves from its current value to the new one.
     */
    private val progressAnimator by lazy {
        ObjectAnimator.ofInt(
            findViewById<ProgressBar>(R.id.syncingProgress),
            "progress",
            0,
            0
        )
    }
    /**
     * Can still be a ViewStub when read. Calling setVisibility on the held stub inflates it when
     * made visible and afterwards forwards to the inflated layout, which is why findViewById on
     * the snackbar texts can return null.
     */
    private val snackbar by lazy { findViewById<View>(R.id.snackbar) }
    /**
     * Same stub behaviour as snackbar. The inflate hook in onCreate tints the progress bar when
     * the layout first appears.
     */
    private val syncing by lazy { findViewById<View>(R.id.syncing) }
    /**
     * Back-press events that onBackPressed sends when no fragment is on the back stack.
     */
    private val backPressedSubject: Subject<NavItem> = PublishSubject.create()
    /**
     * True when the finger moved up or stayed put in the last move event (current y minus touch
     * point y is at most 0).
     */
    var direction: Boolean = false

    /**
     * Search bar height in pixels. The search container's top margin is kept between -marginTop
     * (fully hidden) and 0 (fully shown).
     */
    var marginTop = 0

    /**
     * Read from the list's recorded touch point on each move; mCurrentY is the event's current y.
     */
    var mFirstY = 0
    var mCurrentY = 0

    private var looperIndex = 0
    private var showingNotifiactionSMSRequestDialog = false
    lateinit var bannerPagerAdapter: BannerPagerAdapter;
    /**
     * Null until renderMoniWeiting first inflates the stub; that null check also makes the
     * EventBus registration happen only once.
     */
    private var monitWeitingView: View? = null
    /**
     * Cleared when the demo panel is shown and set once every banner URL request has answered;
     * banner visibility also requires the keyboard to be hidden.
     */
    var shouldShowBanner = false
    var pinCouldRetryTimes = 2
    /**
     * what code of the banner-advance message; the next constant is the delay between advances,
     * 10,000 ms.
     */
    private val MSG_WHAT_BANNER_SWITCH = 100
    private val BANNER_SWITCH_DELAY = 10000L
    /**
     * Handles messages on the main thread. Any message without its own callback advances the
     * banner pager by one page with smooth scrolling. Runnables given to handler.post run on their
     * own and never reach this callback.
     */
    val handler = Handler(
        Looper.getMainLooper(),
        Handler.Callback {
            // No follow-up message is queued here. onPageSelected queues the next one when the
            // page actually changes, so if the page cannot change the auto-advance stops.
            findViewById<ViewPager>(R.id.bannerPager).setCurrentItem(
                findViewById<ViewPager>(
                    R.id.bannerPager
                ).getCurrentItem() + 1, true
            )
            return@Callback true
        })

    @SuppressLint("UseCompatLoadingForDrawables", "SetTextI18n")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Dagger's Android convention is to inject before super.onCreate, so injected members are
        // ready for the base class.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        ALog.print("swtiching MainActivity-------onCreate")
        // Must come before bindView, because the view model subscribes to the lazy intents, and
        // those look up views in this layout.
        setContentView(R.layout.main_activity)

        viewModel.bindView(this)

        // Hands the launch intent to the view model just as onNewIntent does for later intents.
        onNewIntentIntent.onNext(intent)
        findViewById<LinearLayout>(R.id.settingSwitch2NotifyMode).setVisible(!OSUtils.isVIVO())
        findViewById<LinearLayout>(R.id.settingSwitchMode).setVisible(false)
        // Starts the first banner auto-advance 10 seconds after creation.
        handler.sendEmptyMessageDelayed(MSG_WHAT_BANNER_SWITCH, BANNER_SWITCH_DELAY)
        findViewById<ViewPager>(R.id.bannerPager).addOnPageChangeListener (object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            // Restarting the timer on every page change means a manual swipe also pushes the next
            // automatic advance 10 seconds out.
            override fun onPageSelected(position: Int) {
                handler.removeMessages(MSG_WHAT_BANNER_SWITCH)
                handler.sendEmptyMessageDelayed(MSG_WHAT_BANNER_SWITCH, BANNER_SWITCH_DELAY)
            }

            override fun onPageScrollStateChanged(state: Int) {

                // When scrolling settles on page 0 or urls.size + 1 it jumps without animation to
                // urls.size or 1. For example, with 3 urls the pages are 0 to 4: settling on 4
                // jumps to 1 and settling on 0 jumps to 3.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    // currentItem是viewpager当前的页面
                    val currentItem = findViewById<ViewPager>(R.id.bannerPager).getCurrentItem()

                    if (currentItem == urls.size + 1) {
                        findViewById<ViewPager>(R.id.bannerPager).setCurrentItem(1, false)
                    } else if (currentItem == 0) {
                        findViewById<ViewPager>(R.id.bannerPager).setCurrentItem(urls.size, false)
                    }
                }
            }
        })
        // The home tab starts active. Each tab click below shows its own root, hides the other and
        // swaps the activated state, which drives the tab colours.
        findViewById<LinearLayout>(R.id.tab_home).setActivated(true)
        findViewById<LinearLayout>(R.id.tab_me).setActivated(false)
        findViewById<LinearLayout>(R.id.tab_home).setOnClickListener{
            findViewById<LinearLayout>(R.id.sms_root).setVisible(true);
            findViewById<LinearLayout>(R.id.me_root).setVisible(false);
            findViewById<LinearLayout>(R.id.tab_home).setActivated(true)
            findViewById<LinearLayout>(R.id.tab_me).setActivated(false)
        }
        findViewById<LinearLayout>(R.id.tab_me).setOnClickListener{
            findViewById<LinearLayout>(R.id.sms_root).setVisible(false);
            findViewById<LinearLayout>(R.id.me_root).setVisible(true);
            findViewById<LinearLayout>(R.id.tab_home).setActivated(false)
            findViewById<LinearLayout>(R.id.tab_me).setActivated(true)
        }

        (snackbar as? ViewStub)?.setOnInflateListener { _, _ ->
            RxView.clicks(findViewById<QkTextView>(R.id.snackbarButton))
                .map { Unit }
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@MainActivity, Lifecycle.Event.ON_DESTROY)))
                .subscribe(snackbarButtonIntent)
        }

        (syncing as? ViewStub)?.setOnInflateListener { _, _ ->
            findViewById<ProgressBar>(R.id.syncingProgress)?.progressTintList = ColorStateList.valueOf(theme.blockingFirst().theme)
            // Runs when the syncing stub inflates. Together with the line above it tints the new
            // progress bar with the current theme colour, read by blocking on the theme stream.
            findViewById<ProgressBar>(R.id.syncingProgress)?.indeterminateTintList = ColorStateList.valueOf(theme.blockingFirst().theme)
        }

        // Sends the clicked view's id, or 0 if the view is null, to the view model as a menu
        // action, then stops PlayerService.
        findViewById<ImageView>(R.id.readAll).setOnClickListener {
            ALog.print( "readAll 按钮点击" )
            menusItemIntent.onNext(it?.id ?: 0)
            PlayerService.stop()
        }

        // Width in pixels of the swipe-revealed delete area, which the swipe callback needs before
        // it handles swipes.
        val rightAreaSize = resources.getDimensionPixelSize(R.dimen.conversation_delete_button_size)

        itemTouchCallback.setRightAreaSize(rightAreaSize)
        itemTouchCallback.adapter = conversationsAdapter

        conversationsAdapter.autoScrollToStart(findViewById<XRecyclerView>(R.id.smsListRecyclerView))

        // The divider is inset by the content start margin, so each line begins where the row text
        // begins rather than at the screen edge.
        val divider = getDrawable(R.drawable.divider_warning_list)!!
        val start = resources.getDimensionPixelSize(R.dimen.conversation_content_start_margin)
        val inset = InsetDrawable(divider, start, 0, 0, 0)
        val itemDecoration = MyDividerItemDecoration(this, LinearLayout.VERTICAL, false)
        itemDecoration.setDrawable(inset)
        findViewById<XRecyclerView>(R.id.smsListRecyclerView).addItemDecoration(itemDecoration)
        // Scoped with AutoDispose to this lifecycle. On each theme emission the sync progress bar
        // is tinted again; the ?. calls skip it while the bar is still inside an uninflated stub.
        theme
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe { theme ->
                val states =
                    arrayOf(
                        intArrayOf(android.R.attr.state_activated),
                        intArrayOf(-android.R.attr.state_activated)
                    )
                val colors = intArrayOf(theme.theme, resolveThemeColor(android.R.attr.textColorSecondary))
                val tabColor = ColorStateList(states, colors)


                findViewById<ProgressBar>(R.id.syncingProgress)?.progressTintList = ColorStateList.valueOf(theme.theme)
                findViewById<ProgressBar>(R.id.syncingProgress)?.indeterminateTintList = ColorStateList.valueOf(theme.theme)

            }
        // Wires the list's drag gestures to show and hide the search bar, and turns off change
        // animations on the list.
        syncTouchSmsListViewAndSearch()
        // If the stored flag says the widget was added but the launcher reports no instances of
        // its provider, the flag is reset. The check below then shows the pin dialog again, as
        // happens after the user removes the widget.
        if (prefs.isWidgetAdded().get() == true) {
            val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(this);
            val allWidgetIds: IntArray = appWidgetManager.getAppWidgetIds(
                ComponentName(getPackageName(), "com.draririx.tixingbao.DesktopTipWidget")
            )
            ALog.print("widget 个数"+allWidgetIds.size)
            if (allWidgetIds.size == 0){
                prefs.isWidgetAdded().set(false)

            }
        }
        if (prefs.isWidgetAdded().get() != true) {
            displayPinWidgetDialog()
        }

        // Keyboard show and hide are turned into keyboardEvent values for the view model rather
        // than handled here.
        SoftKeyboardHelper(this).setKeyboardListener(findViewById<LinearLayout>(R.id.sms_root), object : SoftKeyboardHelper.SoftKeyboardListener{
            override fun onSoftKeyboardShow(softKeyboardHeight: Int) {
                keyboardEvent.onNext(true)
            }

            override fun onSoftKeyboardHide(softKeyboardHeight: Int) {
                keyboardEvent.onNext(false)
            }

        })

        // In pureMode neither the demo panel nor the banner is set up.
        if (prefs.getServerConfig().get().pureMode){

        } else {
            // The demo panel is shown only if it has not run, the app was installed less than
            // 86400000*10 = 864,000,000 ms (10 days) ago, and it has been shown fewer than 10
            // times. Each showing adds 1 to the count; in every other case the banner loads
            // instead.
            if (prefs.getMoniWeitingHasRun().get() == false && System.currentTimeMillis()- prefs.getAppInstallTime().get()< 86400000*10 && 10> prefs.getMoniWeiTingShowTimes().get()){
                prefs.getMoniWeiTingShowTimes().set(prefs.getMoniWeiTingShowTimes().get() + 1)
                renderMoniWeiting()
            }else {
                renderBanner()
            }
        }
        val phoneNo = prefs.getUserInfo().get().Info.PhoneNo
        // Masks all but the first and last four digits. For an 11-digit number, the prefix is
        // phoneNo.length - 8 = 3 characters, so 13812345678 becomes 138****5678; a 7-character
        // number has none.
        if (phoneNo.length > 6){
            val fontPrefix = phoneNo.substring(0, maxOf(0, phoneNo.length - 4 - 4))
            val last4 = phoneNo.substring(phoneNo.length - 4)
            findViewById<TextView>(R.id.my_name).setText(fontPrefix + "****" + last4)
        }
        checkVIP()
        bindDeviceInfo(prefs)
        // The three booleans are passed to the navigator as they are; they are not read here.
        findViewById<LinearLayout>(R.id.settingDemoVideo).setOnClickListener {
            navigator.showDemoVideoActivity(false, false, true)
        }
        // API 28 and lower use the int versionCode; newer levels use longVersionCode. Either way
        // the label reads versionName-code.
        val packageInfo = packageManager.getPackageInfo(application.packageName, PackageManager.GET_RECEIVERS);
        if (Build.VERSION.SDK_INT <= 28){
            findViewById<TextView>(R.id.version).text= "当前版本：" + packageInfo.versionName +"-" + packageInfo.versionCode
        }else {
            findViewById<TextView>(R.id.version).text= "当前版本：" + packageInfo.versionName +"-" + packageInfo.longVersionCode
        }

        processDeeplink(navigator, prefs)
    }

    /**
     * piningWidget is set before the system pin request so that onResume, after the user returns,
     * can show this dialog again if the widget is still not marked as added. Below API 26, or when
     * the launcher cannot pin widgets, the button only closes the dialog.
     */
    public fun displayPinWidgetDialog(){
        val dialog = CommonDialog(this)
        dialog.setTitleRes(R.string.sms_pin_widget_tip_title)
        dialog.setMessageRes(R.string.sms_pin_widget_tip_msg)
        dialog.setMessageImportantRes(R.string.sms_pin_widget_tip_msg_important)
        dialog.setPositiveButton(R.string.pin)
        dialog.setPositiveButtonListener {
            piningWidget = true
            val appWidgetManager = AppWidgetManager.getInstance(this)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && appWidgetManager.isRequestPinAppWidgetSupported) {
                appWidgetManager.requestPinAppWidget(
                    ComponentName(getPackageName(), "com.draririx.tixingbao.DesktopTipWidget"),
                    null,
                    null
                )
            }
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Confirming only stores false in the SMS app mode preference; cancelling closes the dialog
     * without any change.
     */
    override fun gotoNotificationMode() {
        val dialog = CommonDialog(this)
        dialog.setTitle(getString(R.string.dialog_title_mode_switch))
        dialog.setMessage(getString(R.string.tip_mode_switch_to_notify))
        dialog.setPositiveButton(R.string.button_switch)
        dialog.setNegativeButton(R.string.button_cancel)
        dialog.setNegativeButtonListener {
            dialog.dismiss()
        }
        dialog.setPositiveButtonListener {
            prefs.getUseSmsAppMode().set(false)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Confirming does not switch modes directly. It opens a second dialog that sends the user to
     * the default-app settings.
     */
    override fun gotoServiceMode() {
        val dialog = CommonDialog(this)
        dialog.setTitleRes(R.string.dialog_title_mode_switch)
        dialog.setMessage(getString(R.string.tip_mode_switch_to_service))
        dialog.setPositiveButton(R.string.button_switch)
        dialog.setNegativeButton(R.string.button_cancel)
        dialog.setPositiveButtonListener {
            abortDefaultSmsApp()
            dialog.dismiss()
        }
        dialog.setNegativeButtonListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Sets the SwitchingToServiceMode flag before opening the default-apps settings. On return,
     * onResume reads the flag to see whether the default SMS role was given up.
     * OSUtils.isSamsung() picks a different message text.
     */
    private fun abortDefaultSmsApp() {
        var res = R.raw.huawei_reset_sms
        if (OSUtils.isSamsung()){
            res = if (OSUtils.getSamsungOsVersion() < 9){
                R.raw.samsung_exp_reset_sms_app
            } else {
                R.raw.samsung_reset_sms_app
            }
        }

        val dialog = CommonDialog(this)
        dialog.setTitleRes(R.string.dialog_title_default_sms_abort)
        dialog.setMessage(getString(if (OSUtils.isSamsung()) R.string.tip_mode_switch_to_old_sms_app_samsung else R.string.tip_mode_switch_to_old_sms_app))
        dialog.setPositiveButton(R.string.button_goto_change_sms)
        dialog.setPositiveButtonListener {
            prefs.getSwitchingToServiceMode().set(true)
            startActivity(Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS))
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Resets the has-run flag, forces the home tab into view in the same way the home tab click
     * does, and shows the demo panel again.
     */
    override fun displayMoniWeiting() {
        prefs.getMoniWeitingHasRun().set( false)
        findViewById<LinearLayout>(R.id.sms_root).setVisible(true);
        findViewById<LinearLayout>(R.id.me_root).setVisible(false);
        findViewById<LinearLayout>(R.id.tab_home).setActivated(true)
        findViewById<LinearLayout>(R.id.tab_me).setActivated(false)
        renderMoniWeiting()
    }

    /**
     * Adds the discount fragment only within newCutDays of CreatedAt (both treated as
     * milliseconds), at most once per 3600*1000*10 = 36,000,000 ms (10 hours), and only when the
     * stored fakuan count is -2. For example, newCutDays = 3 gives a window of 259,200,000 ms
     * after account creation.
     */
    fun showPraiseFragment() {
        val createdAt = prefs.getUserInfo().get().Info.CreatedAt
        val newCutDays = prefs.getUserInfo().get().Info.newCutDays
        if( System.currentTimeMillis() < createdAt + newCutDays*24*3600*1000L) {

            if (System.currentTimeMillis() - prefs.getLastPraiseShowTime().get() > 3600*1000*10){
                AppContext.getInstance().track("show_praise_fragment")
                // The show time is stored before the count check, so a call that adds no fragment
                // still starts the 10-hour wait.
                prefs.getLastPraiseShowTime().set(System.currentTimeMillis())
                if (prefs.getFakuanCount().get() != null && prefs.getFakuanCount().get() == -2) {
                    // The fragment reads prefs from a static field, so it has to be set before the
                    // transaction adds the fragment.
                    NewUserDiscountFragment.prefs = prefs
                    // Added to the back stack under praise, so onBackPressed pops it before any
                    // back event reaches the view model. commitAllowingStateLoss lets this run
                    // even after the state has been saved.
                    supportFragmentManager
                        .beginTransaction()
                        .setReorderingAllowed(true)
                        .addToBackStack("praise")
                        .add(R.id.fragment_container, NewUserDiscountFragment::class.java, null)
                        .commitAllowingStateLoss()
                }
            }
        }

    }

    override fun onUserInteraction() {
        super.onUserInteraction()
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
    }

    /**
     * Asks VipUtil to open the purchase flow only when the launch intent's action is the buyVIP
     * action string; any other action passes false.
     */
    private fun checkVIP() {
        ALog.print("extra checkVip "+getIntent().getBooleanExtra("checkVip", false) + "  action="+getIntent().getAction())
        VipUtil.checkVIP( getIntent().getAction() == "com.draririx.shanxing.basic.main\$buyVIP" ,prefs, this, navigator)
    }

    /**
     * Same check as checkVIP, applied to intents delivered after creation.
     */
    override fun handleNewIntent(intent: Intent) {
        VipUtil.checkVIP( intent.getAction() == "com.draririx.shanxing.basic.main\$buyVIP" ,prefs, this, navigator)
    }

    /**
     * Delivered on the main thread, and only while registered, which happens the first time
     * renderMoniWeiting runs. The work is posted to the edit view's queue, then hides the demo
     * panel and marks it as run, just as the cancel button does.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessage(event: WarningWorkStoped) {

        findViewById<ImageView>(R.id.edit).post {
            findViewById<FrameLayout>(R.id.moni_root).setVisible(false)
            prefs.getMoniWeitingHasRun().set(true)
        }
    }

    /**
     * The stub is inflated only once; later calls reuse the same view and reset its click
     * listeners. Showing the panel also hides the banner and clears shouldShowBanner.
     */
    private fun renderMoniWeiting(){
        ALog.print("renderMoniWeiting")
        if(monitWeitingView == null){
            EventBus.getDefault().register(this)
            monitWeitingView =  findViewById<ViewStub>(R.id.moni_weiting_stub).inflate()
        }
        monitWeitingView?.findViewById<View>(R.id.cancel_moni_weiting)
            ?.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    findViewById<FrameLayout>(R.id.moni_root).setVisible(false)
                    prefs.getMoniWeitingHasRun().set(true)
                }
            })
        findViewById<FrameLayout>(R.id.moni_root).setVisible(true)
        shouldShowBanner = false
        findViewById<CardView>(R.id.banner).setVisible(false)
        monitWeitingView!!.findViewById<View>(R.id.moni_weiting)
            .setOnClickListener {
                AppContext.getInstance().track("click_moni_weiting")
                // phone0 is the current time in ms modulo 10000, from 0 to 9999, and a last digit
                // of 0 is bumped by 1. For example, 4370 becomes 4371, giving sender
                // 00000000004371, while 2731 stays as it is.
                val phone0 = System.currentTimeMillis()%10000;
                val myPhone = "0000000000"+(if (phone0 % 10 == 0L) phone0 +1 else phone0);
                val msg = "【XX交警】您的XXXX汽车豫AXXXXX于年XX月X日XX时XX分在XX东路口至XX路口段未按规定停放已被记录，请立即驶离，未及时驶离的，将依法予以处罚，谢谢配合!【XX交警】"
                // The fixed sample text is stored as a received SMS with the current time. Its
                // thread's conversation is then looked up so a notification can be updated for it.
                val message = messageRepo
                    .insertReceivedSms(
                        -1,
                        myPhone,
                        msg,
                        System.currentTimeMillis()
                    )
                val conversation = conversationRepo.getOrCreateConversation(message.threadId)

                // Only a conversation that was found or created gets a notification update; the
                // badge and widget counts below refresh in every case.
                if (conversation != null){
                    notificationManager.update(conversation.id)
                }

                shortcutManager.updateBadge()
                widgetManager.updateUnreadCount()
                // Fire-and-forget report on the io scheduler. Both handlers are empty, so the
                // response and any error are dropped.
                RetrofitManager.API().reportMoniWeiting().subscribeOn(Schedulers.io())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                    .subscribe({ data ->}, {})

            }
    }

    private fun renderBanner() {
        // Fetches the server config on io and handles it on the main thread. The stored config is
        // replaced only when the result is OK and has data.
        RetrofitManager.API().getServerConfig(ReqData(ConfigReq(prefs.getUserInfo().get().Info.Id))).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
            .subscribe(object: APIObserver<ServerConfigure>(){
                override fun getContext(): Context = this@MainActivity
                // On an OK result with data, the new config replaces the stored one, the warning
                // beans are rebuilt from it, and the praise fragment check runs. A non-OK result
                // is only logged.
                override fun onNext(result: Result<ServerConfigure>) {
                    super.onNext(result)
                    if (result.isOK){
                        if ( result.data == null){
                            return
                        }
                        prefs.getServerConfig().set(result.data!!)
                        UpdateWarningUtil.updateWarningBeans(prefs)
                        showPraiseFragment()
                    } else {
                        ALog.d("renderBanner", "请求失败"+result.code +"--"+ result.codeMsg)
                    }
                }
                // Reads the stored config, which is still the older one when the result was not
                // OK. If the stream ends with an error, onComplete does not run and no banners
                // load.
                override fun onComplete() {
                    super.onComplete()
                    if( !prefs.getServerConfig().get().shouldShowBanner) return
                    updateBanner()
                }
            })
    }

    /**
     * Clears urls, then enqueues one GET per banner, each to a page URL built from that banner's
     * topicID. A request builder is reused, but every build makes a new Request.
     */
    private fun updateBanner() {
        val client = OkHttpClient()
        val request = Request.Builder()
        urls.clear()
        val total = prefs.getServerConfig().get().banners.size
        prefs.getUserInfo()
        // 添加图片 URL 到 ArrayList 中
        for (banner in prefs.getServerConfig().get().banners) {
            val tiebaURL = "https://tieba.baidu.com/p/"+banner.topicID
            val requestObj = request.url(tiebaURL)
                .method("get", null)
                .build()
            client.newCall(requestObj).enqueue(object : Callback {
                override fun onFailure(call: Call, e: IOException) {
                    ALog.d("updateBanner", "request failed: " + e.message)
                }

                // Runs on an OkHttp thread and counts any HTTP response, whatever its status. Only
                // when every banner has answered is the banner enabled on the main thread. For
                // example, with 3 banners where one request fails, urls stops at 2 and the banner
                // stays off.
                override fun onResponse(call: Call, response: Response) {
                    response.close()
                    // Callbacks can run at the same time, so adding and checking the count are
                    // done under the lock on urls. Entries follow the order responses arrive, not
                    // banner order.
                    synchronized(urls) {
                        urls.add(tiebaURL)
                        if (urls.size == total) {
                            handler.post {
                                shouldShowBanner = true
                                startTextLooper()
                            }
                        }
                    }
                }
            })
        }
    }


    /**
     * Filled by updateBanner's callbacks. Its size decides the wrap-around pages in the pager
     * listener.
     */
    public val urls = ArrayList<String>()


    /**
     * With no looper texts the scrolling text is hidden. Otherwise each text is prefixed by five
     * spaces and joined, so a and b give "     a     b", then set and shown on the main thread.
     */
    fun startTextLooper(){
        if (prefs.getServerConfig().get().looperTexts.size < 1){
            findViewById<ScrollingTextView>(R.id.banner_looper_text).setVisibility(View.GONE)
            return
        }
        var text = ""
        for (i in  prefs.getServerConfig().get().looperTexts) {
            text = text + "     " +i
        }
        handler.post {
            findViewById<ScrollingTextView>(R.id.banner_looper_text).setText(text)
            findViewById<ScrollingTextView>(R.id.banner_looper_text).setVisibility(View.VISIBLE)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    fun syncTouchSmsListViewAndSearch() {
        marginTop = resources.getDimensionPixelSize(R.dimen.search_bar_height)
        object :
            VerticalOverScrollBounceEffectDecorator(RecyclerViewOverScrollDecorAdapter(findViewById<XRecyclerView>(R.id.smsListRecyclerView))) {
            override fun onTouch(v: View, event: MotionEvent): Boolean {
                when (event.action) {
                    // The margin moves by the offset from the touch point and is clamped to
                    // -marginTop going up and 0 going down. No change is made once the bar is
                    // already fully hidden or fully shown in that direction.
                    MotionEvent.ACTION_MOVE -> {
                        mFirstY = findViewById<XRecyclerView>(R.id.smsListRecyclerView).touchPointY
                        mCurrentY = event.y.toInt()
                        val top = findViewById<FrameLayout>(R.id.toolbarSearchContainer).layoutParams as LinearLayout.LayoutParams
                        direction = mCurrentY - mFirstY <= 0
                        if (direction) {
                            if (top.topMargin > -marginTop) {
                                top.topMargin = top.topMargin + (mCurrentY - mFirstY)
                                if (top.topMargin < -marginTop) {
                                    top.topMargin = -marginTop
                                }
                                ALog.d("uuu", "top2:" + top.topMargin)
                                findViewById<MyTextEditor>(R.id.toolbarSearch).requestLayout()
                            }
                        } else {
                            if (top.topMargin < 0) {
                                top.topMargin = top.topMargin + (mCurrentY - mFirstY)
                                if (top.topMargin > 0) {
                                    top.topMargin = 0
                                }
                                findViewById<MyTextEditor>(R.id.toolbarSearch).requestLayout()
                            }
                        }
                    }

                    // On release the bar snaps to whichever end is nearer. With marginTop 120, a
                    // margin of -50 is above -60 and snaps to 0, while -70 snaps to -120.
                    MotionEvent.ACTION_UP -> {
                        val top = findViewById<FrameLayout>(R.id.toolbarSearchContainer).layoutParams as LinearLayout.LayoutParams
                        if (top.topMargin > -marginTop / 2) {
                            top.topMargin = 0
                            findViewById<MyTextEditor>(R.id.toolbarSearch).requestLayout()
                        } else {
                            top.topMargin = -marginTop
                            findViewById<MyTextEditor>(R.id.toolbarSearch).requestLayout()
                        }
                    }
                }


                // Passing every event on to the decorator keeps its bounce overscroll on the list.
                return super.onTouch(v, event)
            }
        }
        ALog.d("xgstag_op", "smsListRecyclerView.itemAnimator.changeDuration = " + findViewById<XRecyclerView>(R.id.smsListRecyclerView).itemAnimator?.getChangeDuration())
        // A change duration of 0 stops the item animator's change animation, so rows updated in
        // place do not cross-fade.
        findViewById<XRecyclerView>(R.id.smsListRecyclerView).itemAnimator?.setChangeDuration(0)
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.let(onNewIntentIntent::onNext)
    }

    /**
     * A state with hasError ends the Activity before anything is drawn. Otherwise the page type
     * (Inbox or Searching) chooses the adapter, toolbars and empty text, then sync progress and
     * the permission snackbar are applied.
     */
    override fun render(state: MainState) {
        ALog.print("MainActivity render---")
        if (state.hasError) {
            finish()
            return
        }

        if (state.page is Inbox) {
            state.page.addContact
        }
        if (state.page is Inbox) {
            state.page.markPinned
        }
        if (state.page is Inbox) {
            state.page.markRead
        }

        findViewById<ImageView>(R.id.compose).setVisible(state.page is Inbox)

        // The empty view is given to whichever adapter owns the current page and taken away from
        // the other one.
        conversationsAdapter.emptyView = if (state.page is Inbox) findViewById<QkTextView>(R.id.empty) else null
        conversationsAdapter.setEditing(state.page is Inbox && state.page.selecting)

        searchAdapter.emptyView = if (state.page is Searching) findViewById<QkTextView>(R.id.empty) else null
        // Selecting mode hides the normal toolbar and bottom buttons, shows the selection bar and
        // a mask over the search bar, and turns off the search field.
        if (state.page is Inbox) {
            findViewById<LinearLayout>(R.id.home_toolbar).setVisible(!state.page.selecting)
            findViewById<MyTextEditor>(R.id.toolbarSearch).setEnabled(!state.page.selecting)
            // 编辑模式下文案
            findViewById<LinearLayout>(R.id.selecting_bar).setVisible(state.page.selecting)
            findViewById<View>(R.id.search_bar_mask).setVisible(state.page.selecting)
            findViewById<LinearLayout>(R.id.select_buttons).setVisible(state.page.selecting)
            findViewById<LinearLayout>(R.id.main_bottom_buttons).setVisible(!state.page.selecting)
            // The delete button is enabled and drawn black only when at least one conversation is
            // selected; otherwise it is disabled and grey.
            findViewById<ImageView>(R.id.delete_selected_button).setEnabled(state.page.selected > 0)

            findViewById<ImageView>(R.id.delete_selected_button).setTint(getColor(if (state.page.selected > 0) R.color.black else R.color.grey04))
            findViewById<QkTextView>(R.id.delete_selected_text).setTextColor(getColor(if (state.page.selected > 0) R.color.black else R.color.grey04))

            // The unread badge is hidden when the data is null or has no unread conversations, and
            // otherwise shows the count.
            val unreadCount = state.page.data?.count { it.unread }
            if (unreadCount == null || unreadCount == 0) {
                findViewById<TextView>(R.id.unreadCount).setVisible(false)
            } else {
                findViewById<TextView>(R.id.unreadCount).setVisible(true)
                findViewById<TextView>(R.id.unreadCount).setText(unreadCount.toString())
            }
            findViewById<TextView>(R.id.selectingTitle).setText(
                if(state.page.selected ==0)getString(R.string.main_title_selected_zero) else
                    resources.getString(R.string.main_title_selected, state.page.selected)
            )

            // The adapter is assigned only when it differs, so each render does not reset the
            // list.
            if (findViewById<XRecyclerView>(R.id.smsListRecyclerView).adapter != conversationsAdapter) {
                findViewById<XRecyclerView>(R.id.smsListRecyclerView).adapter = conversationsAdapter
            }

            conversationsAdapter.updateData(state.page.data)
            // Detaching the swipe helper while selecting keeps swipe-to-delete from competing with
            // selection taps.
            itemTouchHelper.attachToRecyclerView(if (state.page.selecting) null else findViewById<XRecyclerView>(R.id.smsListRecyclerView))
            findViewById<QkTextView>(R.id.empty).setText(R.string.inbox_empty_text)
        } else if (state.page is Searching) {
            findViewById<LinearLayout>(R.id.select_buttons).setVisible(false)
            findViewById<MyTextEditor>(R.id.toolbarSearch).setEnabled(true)
            // 搜索模式下文案
            findViewById<LinearLayout>(R.id.home_toolbar).setVisible(true)
            showBackButton(true)
            if (findViewById<XRecyclerView>(R.id.smsListRecyclerView).adapter != searchAdapter) {
                findViewById<XRecyclerView>(R.id.smsListRecyclerView).adapter = searchAdapter
            }

            searchAdapter.data = state.page.data.orEmpty()
            itemTouchHelper.attachToRecyclerView(null)
            findViewById<QkTextView>(R.id.empty).setText(R.string.inbox_search_empty_text)
        }

        when (val syncing = state.syncing) {
            is SyncProgress.Idle -> {
                // The snackbar shows while any of the five flags (default SMS, SMS, contacts,
                // notification SMS, volume) is false.
                this.syncing.setVisibility(View.GONE)
                snackbar.setVisibility(if (state.defaultSms && state.smsPermission && state
                        .contactPermission && state.notificationSmsPermission && state.volumePermission
                ) View.GONE else View.VISIBLE)

                // A positive fakuan count is tracked and reported to the server, fire-and-forget;
                // both result handlers are empty.
                if(prefs.getFakuanCount().get().toInt() > 0){
                    AppContext.getInstance().track("fakuanCount", null, prefs.getFakuanCount().get().toInt())
                    RetrofitManager.API().reportFakuanCount(
                        ReqData(
                            FakuanReq(
                                prefs.getUserInfo().get().Info.Id,
                                prefs.getFakuanCount().get().toInt()
                            )
                        )
                    ).subscribeOn(Schedulers.io())
                        .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                        .subscribe({ data ->
                        }, {
                        })
                }

                // The dialog shows the count and the count times 200, so 3 gives 600. The count is
                // then set to -2, which keeps later renders from showing it again and lets
                // showPraiseFragment add its fragment.
                if (prefs.getFakuanCount().get().toInt() > 0) {
                    val dailog = CommonDialog(this)
                    dailog.setTitleRes(R.string.fakuan_sms_titp_title)
                    dailog.setMessage(
                        getString(
                            R.string.fakuan_sms_titp_content,
                            prefs.getFakuanCount().get(),
                            prefs.getFakuanCount().get().toInt() * 200
                        )
                    )
                    dailog.setPositiveButton(R.string.vip_button_buy_text_4_new)
                    dailog.setNegativeButton(R.string.vip_button_cancel)
                    dailog.setPositiveButtonListener {
                        VipUtil.checkVIP(true, prefs, this, navigator)
                        dailog.dismiss()
                    }
                    dailog.setNegativeButtonListener {
                        dailog.dismiss()
                        showPraiseFragment()
                    }
                    dailog.show()
                    prefs.getFakuanCount().set(-2)
                } else if( prefs.getFakuanCount().get() != null && prefs.getFakuanCount().get() == 0) {
                    prefs.getFakuanCount().set(-2)
                    showPraiseFragment()
                }
            }

            is SyncProgress.Running -> {
                this.syncing.setVisibility(View.VISIBLE)
                findViewById<ProgressBar>(R.id.syncingProgress).max = syncing.max
                // Animates from the bar's current progress to the new value, with max set first so
                // the target falls in range.
                progressAnimator.setIntValues(findViewById<ProgressBar>(R.id.syncingProgress).progress, syncing.progress)
                progressAnimator.start()
                findViewById<ProgressBar>(R.id.syncingProgress).isIndeterminate = syncing.indeterminate
                snackbar.setVisibility(View.GONE)
            }
        }

        // Texts are chosen in priority order: default SMS, SMS, volume, contacts. The ?. calls
        // skip them while the snackbar is still an uninflated stub. If only the notification-SMS
        // permission is missing, a dialog is shown instead.
        if (!state.defaultSms) {
            findViewById<QkTextView>(R.id.snackbarTitle)?.setText(R.string.main_default_sms_title)
            findViewById<QkTextView>(R.id.snackbarMessage)?.setText(R.string.main_default_sms_message)
            findViewById<QkTextView>(R.id.snackbarButton)?.setText(R.string.main_permission_allow)
        } else if (!state.smsPermission) {
            findViewById<QkTextView>(R.id.snackbarTitle)?.setText(R.string.main_permission_required)
            findViewById<QkTextView>(R.id.snackbarMessage)?.setText(R.string.main_permission_sms)
            findViewById<QkTextView>(R.id.snackbarButton)?.setText(R.string.main_permission_allow)
        } else if (!state.volumePermission) {
            findViewById<QkTextView>(R.id.snackbarTitle)?.setText(R.string.main_permission_required)
            findViewById<QkTextView>(R.id.snackbarMessage)?.setText(R.string.main_permission_volume)
            findViewById<QkTextView>(R.id.snackbarButton)?.setText(R.string.main_permission_allow)
        } else if (!state.contactPermission) {
            findViewById<QkTextView>(R.id.snackbarTitle)?.setText(R.string.main_permission_required)
            findViewById<QkTextView>(R.id.snackbarMessage)?.setText(R.string.main_permission_contacts)
            findViewById<QkTextView>(R.id.snackbarButton)?.setText(R.string.main_permission_allow)
        } else if (!state.notificationSmsPermission){
            requestNotificationSmsPermission()
        }
    }

    override fun onResume() {
        super.onResume()
        pagePausing = false
        ALog.print("switchingToServiceMode = " + prefs.getSwitchingToServiceMode().get() + "  isDefaultSMS = "+ Utils.isDefaultSmsApp( this))
        // After a service-mode switch, losing the default SMS role turns off SMS app mode and
        // opens the demo video, and no resumed event is sent. Still being the default only clears
        // the switch flag.
        if (prefs.getSwitchingToServiceMode().get()){
            if (!Utils.isDefaultSmsApp( this)){
                prefs.getUseSmsAppMode().set( false)
                ALog.print("swtiching navigator.showDemoVideoActivity-------")
                navigator.showDemoVideoActivity(true, false, false)
            } else {
                prefs.getSwitchingToServiceMode().set(false)
                activityResumedIntent.onNext(true)
            }
        } else
            activityResumedIntent.onNext(true)
        updateWidget()
        var brand = OSUtils.getBrand();
        var model = android.os.Build.MODEL    // 手机型号

        var release = android.os.Build.VERSION.RELEASE   // 系统版本号
        var sdkInt = android.os.Build.VERSION.SDK_INT    // SDK版本
        var product = android.os.Build.PRODUCT   // 产品名称
        var os = android.os.Build.VERSION.BASE_OS
        var board = android.os.Build.BOARD
        var displayId = android.os.Build.DISPLAY
        ALog.print("brand = "+ brand +" model = "+ model+
                " manufacture = "+ OSUtils.getManufacture() +
                "   version = "+ release + " sdkInt = " + sdkInt
                + "  product = "+product + " os = "+os+ " board = " + board + " display = "+ displayId)

        // Returning from the system pin prompt: the dialog is offered again only if the widget is
        // still not marked as added.
        if (piningWidget){
            piningWidget = false
            if (prefs.isWidgetAdded().get() != true) {
                displayPinWidgetDialog()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        pagePausing = true
        ALog.print("MainActivity--- onPause")
        // Tells the view model the screen is no longer in front. Clearing focus below also takes
        // focus out of the search field.
        activityResumedIntent.onNext(false)
        findViewById<MyTextEditor>(R.id.toolbarSearch).clearFocus()
    }


    override fun onDestroy() {
        super.onDestroy()
        // Disposes the injected container; the AutoDispose subscriptions end on their own
        // lifecycle events.
        disposables.dispose()
        EventBus.getDefault().unregister(this)
    }

    override fun requestDefaultSms() {
        ALog.d("xgstag_op", "requestDefaultSms isDefaultSmsApp = " + Utils.isDefaultSmsApp(this))
        // Does nothing when the app is already the default SMS app or while a service-mode switch
        // is in progress.
        if (!Utils.isDefaultSmsApp(this)) {
            if (prefs.getSwitchingToServiceMode().get()){
                return
            }
            val dialog = CommonDialog(this)
            dialog.setTitleRes(R.string.default_sms_request_title)
            dialog.setMessageRes(R.string.default_sms_request_msg)
            dialog.setNegativeButton(R.string.switch_mode_service_button)
            // Choosing service mode here turns off SMS app mode and opens the demo video, in the
            // same way onResume does after the role is given up.
            dialog.setNegativeButtonListener {
                prefs.getUseSmsAppMode().set(false)
                navigator.showDemoVideoActivity(true, false, false)
                dialog.dismiss()
            }
            dialog.setPositiveButton(R.string.agree)
            dialog.setPositiveButtonListener {
                dialog.dismiss()
                navigator.showDefaultSmsDialog(this)
            }
            dialog.show()
        }
    }

    /**
     * Manual route: sends the user to the default-apps settings instead of asking through the
     * navigator's dialog.
     */
    fun showRequestDefaultSmsDialog() {
        val dialog = CommonDialog(this)
        dialog.setTitleRes(R.string.default_sms_request_title)
        dialog.setMessage(getString(R.string.default_sms_request_msg_mannual))
        dialog.setPositiveButton(R.string.go_to_setting)
        dialog.setNegativeButton(R.string.button_cancel)
        dialog.setPositiveButtonListener {
            startActivity(Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS))
            dialog.dismiss()
        }
        dialog.setNegativeButtonListener {
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun requestPermissions() {
        ALog.print( "requestPermissions--")
        // Request code 0; the results are not handled in this class.
        ActivityCompat.requestPermissions(this,
                arrayOf(
                        Manifest.permission.READ_SMS,
                        Manifest.permission.SEND_SMS,
                        Manifest.permission.READ_CONTACTS,
                        Manifest.permission.MODIFY_AUDIO_SETTINGS), 0)
    }

    /**
     * Holds the most recent notification-SMS dialog so requestNotificationSmsPermission can tell
     * whether one is still showing.
     */
    private var notificationSmsDialog: CommonDialog? = null

    override fun requestNotificationSmsPermission() {
        // render asks again on every state while the permission is missing; one dialog is enough
        if (notificationSmsDialog?.isShowing == true) return
        val dialog = CommonDialog(this)
        notificationSmsDialog = dialog
        dialog.setTitleRes(R.string.dialog_title_read_notification_sms)
        dialog.setMessageRes(R.string.dialog_msg_read_notification_sms)
        dialog.setPositiveButton(R.string.button_grant)
        // Granting opens the permission settings through OSUtils. The dialog has no negative
        // button.
        dialog.setPositiveButtonListener {
            OSUtils.goPermissionSettings(this)
            dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * Setting null text clears the field, and the text change makes queryChangedIntent emit the
     * empty query.
     */
    override fun clearSearch() {
        dismissKeyboard()
        findViewById<MyTextEditor>(R.id.toolbarSearch).setText(null)
    }

    override fun showBackButton(show: Boolean) {
    }

    override fun clearSelection() {
        conversationsAdapter.clearSelection()
    }

    override fun themeChanged() {
        // Scrapping the list's views forces every row to be rebound, so rows pick up the new
        // theme.
        findViewById<XRecyclerView>(R.id.smsListRecyclerView).scrapViews()


    }

    override fun showBlockingDialog(conversations: List<Long>, block: Boolean) {
        blockingDialog.show(this, conversations, block)
    }

    override fun showDeleteDialog(conversations: List<Long>) {
        val count = conversations.size
        val dialog = CommonDialog(this)
        dialog.setTitleRes(R.string.dialog_delete_title)
        // The count is passed both as the plural quantity and as the format argument, so the
        // message fits the number of conversations.
        dialog.setMessage(resources.getQuantityString(R.plurals.dialog_delete_message, count, count))
        dialog.setPositiveButton(R.string.button_delete)
        dialog.setPositiveButtonListener {
            // The adapter's swiped value is reset to -1 before the ids go to the view model, which
            // then performs the delete.
            conversationsAdapter.swiped = -1
            confirmDeleteIntent.onNext(conversations)
            dialog.dismiss()
        }
        dialog.setNegativeButton(R.string.button_cancel)
        dialog.show()
    }

    override fun toggleAllConversationSelection() {
        conversationsAdapter.toggleAllConversationSelection()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Every item id goes to the view model, and returning true marks every item as handled
        // here.
        optionsItemIntent.onNext(item.itemId)
        return true
    }

    override fun onBackPressed() {
        // A fragment on the back stack, such as the discount fragment, is popped first. Otherwise
        // the press becomes NavItem.BACK for the view model, and super is not called, so the
        // Activity does not close here.
        if (supportFragmentManager.getBackStackEntryCount() == 0){
            backPressedSubject.onNext(NavItem.BACK)
        } else {
            supportFragmentManager.popBackStack()
        }

    }

    override fun onKeyboardHide(hide: Boolean) {
        // Posted to the list root's queue. The banner appears only when the keyboard is hidden and
        // shouldShowBanner is set.
        findViewById<LinearLayout>(R.id.sms_root).post{
            findViewById<CardView>(R.id.banner).setVisible(hide && shouldShowBanner)
            findViewById<LinearLayout>(R.id.main_bottom_buttons).setVisible(hide)
        }
    }

    override fun unregister() {
        val dialog = CommonDialog(this)
        dialog.setTitle(getString(R.string.dialog_default_tip))
        dialog.setMessage(getString(R.string.dialog_msg_unregister))
        dialog.setPositiveButton(R.string.confirm)
        dialog.setNegativeButton(R.string.button_cancel)
        dialog.setNegativeButtonListener {
            dialog.dismiss()
        }
        // The dialog closes right away. An OK server answer logs out locally, any other answer
        // shows an error toast, and the error handler is empty.
        dialog.setPositiveButtonListener {
            RetrofitManager.API().unregister()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe({ data ->
                    if (data.isOK){
                        doLocalLogout()
                    } else {
                        showToast(getString(R.string.common_error))
                    }
                }, { e ->

                })
            dialog.dismiss()
        }
        dialog.show()
    }

    override fun logout(){
        doLocalLogout()
    }

    /**
     * Signs the analytics profile out and runs AppContext's logout. It then starts LoginActivity
     * with NEW_TASK and CLEAR_TASK so this task's activities are removed.
     */
    private fun doLocalLogout() {
        MobclickAgent.onProfileSignOff()
        AppContext.getInstance().onLogout()
        var loginIntent = Intent(this@MainActivity, LoginActivity::class.java)
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        loginIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(loginIntent)

        // Sends the widget provider a heartbeat broadcast with the update-only extra set to true,
        // addressed to that provider's component.
        val updateIntent = Intent("com.draririx.tixingbao.widgetHeartBeat")
        updateIntent.setComponent(
            ComponentName(
                getPackageName(),
                "com.draririx.tixingbao.DesktopTipWidget"
            )
        )
        updateIntent.putExtra(
            "update_extra_update_only",
            true
        )
        updateIntent.addFlags(0x01000000)
        ALog.print("1")
        sendBroadcast(updateIntent)
    }

    override fun getActivity(): Activity {
        return this;
    }
}
