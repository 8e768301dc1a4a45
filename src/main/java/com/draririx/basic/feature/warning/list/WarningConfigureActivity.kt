/*
 * Connects the warning list screen to WarningListViewModel. It hands bindView its user-action
 * streams and implements WarningListView's callbacks: render, showWarningBean,
 * createNewWarningBean and showConfirmDeleteDialog. Row actions come from the injected adapter's
 * streams. A left swipe is passed to the adapter. Beans returned by WarningDetailActivity are
 * pushed into receiveNewWarningBean from onActivityResult.
 */
package com.draririx.basic.feature.warning.list

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.draririx.basic.common.base.QkThemedActivity
import com.draririx.basic.common.widget.XRecyclerView
import com.draririx.basic.feature.warning.detail.WarningDetailActivity
import com.draririx.networkrequest.models.res.bean.WarningBean
import com.draririx.shanxing.R
import com.draririx.tixingbao.widgets.CommonDialog
import com.jakewharton.rxbinding2.view.clicks
import dagger.android.AndroidInjection
import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import javax.inject.Inject

/**
 * The user's warnings: switch each on or off, swipe a row open to delete it, tap it to edit it in
 * WarningDetailActivity, or add a new one.
 */
class WarningConfigureActivity : QkThemedActivity(), WarningListView {
    companion object {
        /**
         * One request code serves both edit and create, so onActivityResult handles both results
         * the same way.
         */
        const val REQUEST_CODE_WARNING_DETAIL = 1
    }

    @Inject lateinit var adapter: WarningAdapter
    @Inject lateinit var viewModelFactory: ViewModelProvider.Factory

    /**
     * Lazy, so the factory is read only after injection in onCreate has set it.
     */
    private val viewModel: WarningListViewModel by lazy {
        ViewModelProviders.of(this, viewModelFactory).get(WarningListViewModel::class.java)
    }

    /**
     * These are lazy because adapter is a lateinit filled in onCreate; reading them earlier would
     * throw.
     */
    override val gotoWarningDetailIntent: Observable<WarningBean> by lazy { adapter.gotoWarningDetailIntent }
    override val deleteWarningItemIntent: Observable<WarningBean> by lazy { adapter.deleteWarningIntent }
    override val updateWarningItemIntent: Observable<WarningBean> by lazy { adapter.updateWarningDetailIntent }
    /**
     * Subjects the activity pushes into itself: a delete confirmed in the dialog, and a bean
     * returned by the detail screen.
     */
    override val confirmDeleteWarningItemIntent: Subject<WarningBean> = PublishSubject.create()
    /**
     * Lazy because the add_warning view exists only after setContentView.
     */
    override val createNewWarningBeanIntent: Observable<Unit> by lazy { findViewById<android.view.View>(R.id.add_warning).clicks() }
    override val receiveNewWarningBean: Subject<WarningBean> = PublishSubject.create()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate, so the injected fields are set before anything in
        // onCreate reads them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_warning_configure)
        showBackButton(true)
        val list = findViewById<XRecyclerView>(R.id.warning_list)
        list.adapter = adapter
        // Only left swipes are handled and dragging is off. onSwiped removes nothing itself; it
        // calls resetLastSwipedItem before swipeItem with the swiped position.
        ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT) {
            override fun onMove(rv: RecyclerView, vh: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) = false

            override fun onSwiped(vh: RecyclerView.ViewHolder, direction: Int) {
                adapter.resetLastSwipedItem()
                adapter.swipeItem(vh.adapterPosition)
            }
        }).attachToRecyclerView(list)
        // Bound last, after the adapter and swipe handling are in place, so anything bindView
        // triggers finds a ready list.
        viewModel.bindView(this)
    }

    override fun render(state: WarningListState) {
        // toList makes a new list, so later changes to the state's collection do not alter the
        // adapter's data.
        adapter.data = state.data.warnings.toList()
    }

    override fun showWarningBean(warningBean: WarningBean) {
        startActivityForResult(Intent(this, WarningDetailActivity::class.java).putExtra("bean", warningBean),
            REQUEST_CODE_WARNING_DETAIL)
    }

    override fun createNewWarningBean() {
        // No extra is sent here, so the detail screen gets no bean, unlike in showWarningBean.
        startActivityForResult(Intent(this, WarningDetailActivity::class.java), REQUEST_CODE_WARNING_DETAIL)
    }

    override fun showConfirmDeleteDialog(warningBean: WarningBean) {
        val d = CommonDialog(this)
        d.titleRes = R.string.dialog_delete_title
        d.message = getString(R.string.warning_delete_confirm, warningBean.title)
        d.positiveButton = R.string.button_delete
        d.negativeButton = R.string.button_cancel
        // Only the positive button emits the bean; cancel just dismisses and leaves the swiped row
        // as it is.
        d.positiveButtonListener = {
            d.dismiss()
            adapter.resetLastSwipedItem()
            confirmDeleteWarningItemIntent.onNext(warningBean)
        }
        d.negativeButtonListener = { d.dismiss() }
        d.show()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result carrying a WarningBean extra is forwarded; a cancel, null data or
        // missing extra emits nothing.
        if (requestCode == REQUEST_CODE_WARNING_DETAIL && resultCode == RESULT_OK) {
            (data?.getSerializableExtra("bean") as WarningBean?)?.let { receiveNewWarningBean.onNext(it) }
        }
    }
}
