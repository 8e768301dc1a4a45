/*
 * Builds a configurable alert dialog on one inflated layout: each property setter writes straight
 * into a view of that layout and shows or hides it, so properties work before or after show().
 * Button setters attach click handlers that respect an optional countdown. A Timer ticks the
 * countdown once a second and posts each step back to the main thread; while it runs the dialog is
 * not cancelable and the buttons only toast. Dismissal runs the registered listeners, cancels the
 * timer and clears the shared hasDialogShowing flag. show() sizes the window from the screen size,
 * and onStart and button clicks send analytics with the current title and message texts.
 */
package com.draririx.tixingbao.widgets

import android.app.Activity
import android.content.DialogInterface
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import android.widget.VideoView

import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog

import com.draririx.basic.common.base.QkAdapter
import com.draririx.basic.common.widget.XRecyclerView
import com.draririx.basic.util.ALog
import com.draririx.tixingbao.AppContext
import com.draririx.tixingbao.R
import com.draririx.tixingbao.util.ScreenUtils
import com.umeng.analytics.MobclickAgent

import java.util.Timer
import java.util.TimerTask

class CommonDialog(private val context: Activity): AlertDialog(context, R.style.TransparentDialogTheme) {

    /**
     * One flag shared by every instance: show() sets it and dismissal clears it, so with two
     * dialogs open the last show or dismiss decides its value.
     */
    companion object {
        var hasDialogShowing = false
    }

    enum class DialogIconType{
        None,
        Warning,
        Info
    }

    /**
     * The dialog's single OnDismissListener slot is taken by the init block, so extra callers
     * register here and are called in the order they were added.
     */
    private val dismissListener = ArrayList<DialogInterface.OnDismissListener>()
    fun addDismissListener(listener: DialogInterface.OnDismissListener) {
        dismissListener.add(listener)
    }

    /**
     * Inflated with no parent and handed to setView in init; because properties initialise in
     * source order, this exists before any setter can run.
     */
    private val view = LayoutInflater.from(context).inflate(R.layout.common_dialog, null)

    /**
     * Resolves the id through getString and passes it to title, so the view is updated in one
     * place; null clears and hides the title.
     */
    @StringRes
    var titleRes: Int? = null
        set(value) {
            field = value
            title = if (value != null) context.getString(value) else null
        }
    /**
     * A null or blank value hides the title view (GONE), so it takes no space in the layout.
     */
    var title: String? = null
        set(value) {
            field = value
            view.findViewById<TextView>(R.id.title).text = value
            view.findViewById<TextView>(R.id.title).visibility = if (value.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

    /**
     * Expects a non-null drawable id; the !! makes assigning null throw, and the image view is
     * only ever made visible here, never hidden again.
     */
    var imageRes: Int? = null

        set(value) {
            field = value
            view.findViewById<ImageView>(R.id.image).setImageResource(value!!)
            view.findViewById<ImageView>(R.id.image).visibility = View.VISIBLE
        }

    /**
     * Setting a raw resource id wires up the whole player: container and video become visible,
     * playback starts once prepared, and the play button restarts it from the beginning.
     */
    var videoRes: Int? = null
        set(value) {
            field = value
            view.findViewById<FrameLayout>(R.id.videoContainer).visibility = View.VISIBLE
            // Builds an android.resource URI from the package name and the numeric resource id,
            // which VideoView can open directly.
            val str = "android.resource://" + context.packageName + "/" + value
            view.findViewById<VideoView>(R.id.video).setVideoURI(Uri.parse(str))
            view.findViewById<VideoView>(R.id.video).visibility = View.VISIBLE
            // Playback starts on its own once prepared, so the play button is hidden until the
            // first run ends.
            view.findViewById<VideoView>(R.id.video).setOnPreparedListener {
                ALog.print("onPrepared")
                view.findViewById<VideoView>(R.id.video).seekTo(0)
                view.findViewById<ImageView>(R.id.playBtn).visibility = View.GONE
                view.findViewById<VideoView>(R.id.video).start()
            }
            // autoReplayVideo is read when playback ends, not when videoRes is set, so it may be
            // set in either order.
            view.findViewById<VideoView>(R.id.video).setOnCompletionListener {
                if (autoReplayVideo) {
                    view.findViewById<VideoView>(R.id.video).seekTo(0)
                    view.findViewById<VideoView>(R.id.video).start()
                } else {
                    view.findViewById<VideoView>(R.id.video).pause()
                    view.findViewById<ImageView>(R.id.playBtn).visibility = View.VISIBLE
                }
            }
            view.findViewById<ImageView>(R.id.playBtn).setOnClickListener {
                view.findViewById<VideoView>(R.id.video).seekTo(0)
                view.findViewById<VideoView>(R.id.video).start()
                it.visibility = View.GONE
            }
        }


    /**
     * When true the video loops; when false it stops after one run and the play button comes back.
     */
    var autoReplayVideo = false

    // While the countdown runs the dialog can't be cancelled and the buttons stay inactive
    var countDown: Int = 0
        set(value) {
            field = value
            // timerCount holds the seconds still to wait; the buttons read it on click, so it must
            // be set before the timer starts.
            timerCount = value
            if (value > 0) {
                setCancelable(false)
                view.findViewById<TextView>(R.id.message_count_down).visibility = View.VISIBLE
                view.findViewById<TextView>(R.id.message_count_down).text = context.getString(R.string.dialog_countdown_pre, timerCount)
                view.findViewById<TextView>(R.id.ok_button).isActivated = false
                view.findViewById<TextView>(R.id.cancel_button).isActivated = false
                view.findViewById<TextView>(R.id.middle_button).isActivated = false
                // First tick after one second, then every second. Example: countDown = 3 shows 3,
                // then 2, then 1, and on the third tick timerCount reaches 0, the label is hidden,
                // the timer is cancelled and all three buttons are activated again.
                timer.scheduleAtFixedRate(object : TimerTask() {
                    override fun run() {
                        timerCount--
                        val mainHandler = Handler(Looper.getMainLooper())
                        // TimerTask runs on the Timer's background thread, so view changes are
                        // posted to the main looper; the decrement above happens off the main
                        // thread.
                        mainHandler.post {
                            // The tick that brings the count to 0 re-enables the buttons instead
                            // of showing a zero.
                            if (timerCount<=0) {
                                view.findViewById<TextView>(R.id.message_count_down).visibility = View.INVISIBLE
                                timer.cancel()
                                view.findViewById<TextView>(R.id.ok_button).isActivated = true
                                view.findViewById<TextView>(R.id.cancel_button).isActivated = true
                                view.findViewById<TextView>(R.id.middle_button).isActivated = true
                            } else {
                                view.findViewById<TextView>(R.id.message_count_down).text = context.getString(R.string.dialog_countdown_pre, timerCount)
                            }
                        }
                    }
                }, 1000, 1000)
            }
        }

    /**
     * Zero means no countdown; any positive value makes button clicks only show a toast.
     */
    private var timerCount = 0
    /**
     * Cancelled in the dismiss listener and when the count reaches zero; a cancelled Timer cannot
     * schedule again.
     */
    private val timer = Timer()


    /**
     * message and messageCharSequence write to the same TextView, so whichever is set last is
     * shown.
     */
    var message: String? = null
        set(value) {
            field = value
            // LinkMovementMethod makes link spans in the text respond to taps.
            view.findViewById<TextView>(R.id.message).movementMethod = LinkMovementMethod.getInstance()
            view.findViewById<TextView>(R.id.message).text = value
            view.findViewById<TextView>(R.id.message).visibility = if (value.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    /**
     * Goes through message, so a null id clears and hides the message view.
     */
    @StringRes
    var messageRes: Int? = null
        set(value) {
            field = value
            message = if (value != null) context.getString(value) else null
        }

    /**
     * Keeps spans such as links or styling that converting to String in message would drop.
     */
    var messageCharSequence: CharSequence? = null
        set(value) {
            field = value
            view.findViewById<TextView>(R.id.message).text = value
            view.findViewById<TextView>(R.id.message).movementMethod = LinkMovementMethod.getInstance()
            view.findViewById<TextView>(R.id.message).visibility = if (value.isNullOrBlank()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }


    /**
     * Resolves the id and passes it to messageImportant; null hides that view.
     */
    @StringRes
    var messageImportantRes: Int? = null
        set(value) {
            field = value
            messageImportant = if (value != null) context.getString(value) else null
        }
    /**
     * Separate text view for highlighted content; the same visibility rule applies, blank or null
     * hides it.
     */
    var messageImportant: String? = null
        set(value) {
            field = value
            view.findViewById<TextView>(R.id.message_important).movementMethod =
                LinkMovementMethod.getInstance()
            view.findViewById<TextView>(R.id.message_important).text = value
            view.findViewById<TextView>(R.id.message_important).visibility =
                if (value.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        }

    /**
     * Span-keeping form of messageImportant; both write the same TextView, so the last one set
     * wins.
     */
    var messageImportantCharSequence: CharSequence? = null
        set(value) {
            field = value
            view.findViewById<TextView>(R.id.message_important).text = value
            view.findViewById<TextView>(R.id.message_important).movementMethod =
                LinkMovementMethod.getInstance()
            view.findViewById<TextView>(R.id.message_important).visibility =
                if (value.isNullOrBlank()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
        }


    /**
     * Only visibility depends on the type: None or null hides the icon, and Warning and Info both
     * get the same drawable.
     */
    var iconType: DialogIconType? = null
        set(value) {
            field = value
            view.findViewById<ImageView>(R.id.icon).visibility = if(value == null || value == DialogIconType.None) {
                View.GONE
            } else {
                View.VISIBLE
            }
            view.findViewById<ImageView>(R.id.icon).setImageResource(R.drawable.ic_dialog_error)
        }

    /**
     * Passing null both detaches the adapter and hides the list.
     */
    var adapter: QkAdapter<*>? = null
        set(value) {
            field = value
            view.findViewById<XRecyclerView>(R.id.list).setAdapter(value)
            view.findViewById<XRecyclerView>(R.id.list).visibility = if (value == null) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }

    /**
     * When null, clicking the middle button just dismisses; when set, the listener runs instead
     * and must dismiss the dialog itself if needed.
     */
    var midButtonListener: (()->Unit)? = null
    @StringRes
    var midButton: Int? = null
        set(value) {
            field = value
            if (value!=null) {
                view.findViewById<TextView>(R.id.middle_button).setText(value)
            }
            view.findViewById<TextView>(R.id.middle_button).visibility = if (value!=null) View.VISIBLE else View.GONE
            // Reads timerCount at the time of setting, so a button added during a running
            // countdown starts inactive.
            view.findViewById<TextView>(R.id.middle_button).isActivated = timerCount<=0
            view.findViewById<TextView>(R.id.middle_button).setOnClickListener {
                // Clicks during the countdown show a long toast and return before the listener and
                // tracking run.
                if (timerCount>0) {
                    Toast.makeText(context,"请仔细阅读提示内容，等待倒计时结束", Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }
                // invoke() on a non-null lambda yields Unit, never null, so the run block that
                // dismisses runs only when no listener is set.
                midButtonListener?.invoke() ?: kotlin.run {
                    this.dismiss()
                }
                // The event records the current texts of the three views, so it reflects whatever
                // was shown at click time.
                val map = HashMap<String,String>().apply {
                    put("title", view.findViewById<TextView>(R.id.title).text.toString())
                    put("message", view.findViewById<TextView>(R.id.message).text.toString())
                    put("important", view.findViewById<TextView>(R.id.message_important).text.toString())
                }
                AppContext.getInstance().track("CommonDialog_mid_click", map)
            }
        }
    /**
     * Same rule as the middle button: without a listener, clicking positive dismisses.
     */
    var positiveButtonListener: (()->Unit)? = null
    @StringRes
    var positiveButton: Int? = null
        set(value) {
            field = value
            if (value!=null) {
                view.findViewById<TextView>(R.id.ok_button).setText(value)
            }
            view.findViewById<TextView>(R.id.ok_button).visibility = if (value!=null) View.VISIBLE else View.GONE
            view.findViewById<TextView>(R.id.ok_button).isActivated = timerCount<=0
            view.findViewById<TextView>(R.id.ok_button).setOnClickListener {
                if (timerCount>0) {
                    Toast.makeText(context,"请仔细阅读提示内容，等待倒计时结束", Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }
                positiveButtonListener?.invoke() ?: kotlin.run {
                    this.dismiss()
                }
                val map = HashMap<String,String>().apply {
                    put("title", view.findViewById<TextView>(R.id.title).text.toString())
                    put("message", view.findViewById<TextView>(R.id.message).text.toString())
                    put("important", view.findViewById<TextView>(R.id.message_important).text.toString())
                }
                AppContext.getInstance().track("CommonDialog_positive_click", map)
            }
        }
    /**
     * Same rule as the other buttons: without a listener, clicking negative dismisses.
     */
    var negativeButtonListener: (()->Unit)? = null
    @StringRes
    var negativeButton: Int? = null
        set(value) {
            field = value
            if (value!=null) {
                view.findViewById<TextView>(R.id.cancel_button).setText(value)
            }
            view.findViewById<TextView>(R.id.cancel_button).visibility = if (value!=null) View.VISIBLE else View.GONE
            view.findViewById<TextView>(R.id.cancel_button).isActivated = timerCount<=0
            view.findViewById<TextView>(R.id.cancel_button).setOnClickListener {
                if (timerCount>0) {
                    Toast.makeText(context,"请仔细阅读提示内容，等待倒计时结束", Toast.LENGTH_LONG).show()
                    return@setOnClickListener
                }
                negativeButtonListener?.invoke() ?: kotlin.run {
                    this.dismiss()
                }
                val map = HashMap<String,String>().apply {
                    put("title", view.findViewById<TextView>(R.id.title).text.toString())
                    put("message", view.findViewById<TextView>(R.id.message).text.toString())
                    put("important", view.findViewById<TextView>(R.id.message_important).text.toString())
                }
                AppContext.getInstance().track("CommonDialog_neg_click", map)
            }
        }
    /**
     * Each assignment replaces the dialog's cancel listener; assigning null keeps a listener
     * installed that does nothing.
     */
    var cancelListener: (()->Unit)? = null
        set(value) {
            field = value
            setOnCancelListener {
                value?.invoke()
            }
        }

    init {
        // Runs for every dismissal path, including cancel and the button fallback, so shared
        // cleanup lives here: flag, extra listeners, timer.
        this.setOnDismissListener {
            ALog.print("fastGuide_miui dismiss title = $title")
            hasDialogShowing = false
            dismissListener.forEach {
                it.onDismiss(this)
            }
            // Stops a countdown still running when the dialog closes, so no later ticks post to
            // its views.
            timer.cancel()
        }
        setView(view)
        // With a longer countdown, scroll the content to its end once the dialog is up
        view.postDelayed({
            // countDown is read when the delay ends, so a value set after construction counts.
            // isShowing is checked first, so findViewById with !! runs only while shown;
            // smoothScrollTo clamps the large y offset to the bottom.
            if (this.isShowing && countDown>2) {
                (findViewById<ScrollView>(R.id.scroll_root)!!).smoothScrollTo(0, 100000)
            }
        }, 2000)

    }

    override fun onStart() {
        super.onStart()
        // The page name includes the title text, and onPageEnd below builds the same name, so
        // changing the title while shown makes the two names differ.
        MobclickAgent.onPageStart("CommonDialog_${view.findViewById<TextView>(R.id.title).text}")
        val map = HashMap<String,String>().apply {
            put("title", view.findViewById<TextView>(R.id.title).text.toString())
            put("message", view.findViewById<TextView>(R.id.message).text.toString())
            put("important", view.findViewById<TextView>(R.id.message_important).text.toString())
        }
        AppContext.getInstance().track("CommonDialog", map)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        MobclickAgent.onPageEnd("CommonDialog_${view.findViewById<TextView>(R.id.title).text}")

    }

    override fun show() {
        super.show()
        // Example: a 2000 px tall screen gives 1600; when the content is shorter than that, the
        // scroll view's minimum height is set to the content height.
        val maxHeight = ScreenUtils.getScreenHeight(context) * 4 / 5
        if (maxHeight>findViewById<LinearLayout>(R.id.dialog_content)!!.height) {
            findViewById<ScrollView>(R.id.scroll_root)!!.minimumHeight = findViewById<LinearLayout>(R.id.dialog_content)!!.height
        }
        val layoutParams = window?.attributes
        // The window width is set to five sixths of the screen width, e.g. 900 px on a 1080 px
        // screen; the attributes are reassigned so the window applies them.
        layoutParams?.width = ScreenUtils.getScreenWidth(context)*5/6
        if (layoutParams != null) {
            window?.attributes = layoutParams
        }
        ALog.print("展示对话框：${view.findViewById<TextView>(R.id.title).text}")
        // Set only after super.show() returns, so the flag is false while the base show() is
        // running.
        hasDialogShowing = true
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
    }

    // Setter forms for Kotlin callers (Java calls the properties' setters by these names); the two
    // overrides route AlertDialog's own title and message into this dialog's views.
    override fun setTitle(title: CharSequence?) { this.title = title?.toString() }
    override fun setMessage(message: CharSequence?) { this.message = message?.toString() }
    fun setTitleRes(@StringRes res: Int) { titleRes = res }
    fun setMessageRes(@StringRes res: Int) { messageRes = res }
    fun setMessageImportantRes(@StringRes res: Int) { messageImportantRes = res }
    fun setPositiveButton(@StringRes res: Int) { positiveButton = res }
    fun setNegativeButton(@StringRes res: Int) { negativeButton = res }
    fun setMidButton(@StringRes res: Int) { midButton = res }
    @JvmName("setIconTypeOf") fun setIconType(type: DialogIconType) { iconType = type }
    @JvmName("setPositiveListener") fun setPositiveButtonListener(l: () -> Unit) { positiveButtonListener = l }
    @JvmName("setNegativeListener") fun setNegativeButtonListener(l: () -> Unit) { negativeButtonListener = l }
    @JvmName("setMidListener") fun setMidButtonListener(l: () -> Unit) { midButtonListener = l }

    /**
     * The dismiss listener also clears the flag; clearing it here as well keeps it false right
     * after dismiss() returns.
     */
    override fun dismiss() {
        super.dismiss()
        hasDialogShowing = false
    }

}
