/*
 * Keeps the warning list state in step with actions from the view and saves each change to
 * prefs.warnings. The state starts from the stored list. bindView subscribes to each view intent
 * and ties it to the view's lifecycle. Navigation intents only call back into the view. The
 * update, receive and confirm-delete intents change the current list object in place, store it,
 * and then emit a copied state.
 */
package com.draririx.basic.feature.warning.list

import android.content.Context
import android.widget.Toast
import com.draririx.basic.common.base.QkViewModel
import com.draririx.basic.util.ALog
import com.draririx.basic.util.Preferences
import com.uber.autodispose.android.lifecycle.scope
import com.uber.autodispose.kotlin.autoDisposable
import io.reactivex.rxkotlin.plusAssign
import javax.inject.Inject

class WarningListViewModel @Inject constructor(
        private val prefs: Preferences,
        private val context: Context
) : QkViewModel<WarningListView, WarningListState>(WarningListState(data =  prefs.warnings.get())) {
    val TAG : String = WarningListViewModel::class.java.simpleName
    var editing = false

    init {
        ALog.d(TAG, "构造函数 warnings.size=  " + prefs.warnings.get().warnings.size)
    }

    override fun bindView(view: WarningListView) {
        super.bindView(view)


        disposables += view.createNewWarningBeanIntent.autoDisposable(view.scope()).subscribe { view.createNewWarningBean() }
        // Deleting only opens a confirmation dialog; the list is changed later, by
        // confirmDeleteWarningItemIntent.
        disposables += view.deleteWarningItemIntent.autoDisposable(view.scope()).subscribe {
            view.showConfirmDeleteDialog(it)
        }
        disposables += view.updateWarningItemIntent.autoDisposable(view.scope()).subscribe{
            // The event's payload is not used; the current list is stored as it stands.
            newState {
                val warningdata =  data
                prefs.warnings.set(warningdata)
                copy(data = warningdata)

            }
        }
        disposables += view.gotoWarningDetailIntent.autoDisposable(view.scope()).subscribe {
            view.showWarningBean(it)

        }

        disposables += view.receiveNewWarningBean.autoDisposable(view.scope()).subscribe {
            newState {
                val warningdata =  data
                // This is an upsert by id: a bean whose id matches an existing entry replaces it
                // at that index, and an unknown id (index -1) appends the bean to the end.
                val index: Int = warningdata.warnings.indexOfFirst { warningBean -> warningBean.id == it.id }
                if (index > -1) {
                    warningdata.warnings.set(index ,it)

                } else {
                    warningdata.warnings.add(it)
                }

                prefs.warnings.set(warningdata)
                copy(data = warningdata)

            }
        }

        disposables += view.confirmDeleteWarningItemIntent.autoDisposable(view.scope()).subscribe {
            newState {
                val warningdata =  data
                // Built-in warnings (ids below 100000) can't be deleted
                if (it.id < 100000) {
                    Toast.makeText(context,"自带警报不能删除，不需要可点击右侧按钮关闭", Toast.LENGTH_LONG).show()
                } else  {
                    // Removal matches the bean by equality, not by id.
                    warningdata.warnings.remove(it)
                    prefs.warnings.set(warningdata)
                }
                // Runs in both branches, so a state is emitted even when deletion is refused.
                copy(data = warningdata)
            }

        }
    }
}
