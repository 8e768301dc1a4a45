/*
 * Contract for the warning list screen: user actions are exposed as Observables of the affected
 * WarningBean (or Unit for creation), and the show and create methods let the screen's logic drive
 * the UI.
 */
package com.draririx.basic.feature.warning.list

import com.draririx.basic.common.base.QkView
import com.draririx.networkrequest.models.res.bean.WarningBean

import io.reactivex.Observable

interface WarningListView : QkView<WarningListState> {

    val gotoWarningDetailIntent : Observable<WarningBean>

    fun showWarningBean(warningBean: WarningBean)

    val deleteWarningItemIntent : Observable<WarningBean>
    fun showConfirmDeleteDialog(warningBean: WarningBean)
    val confirmDeleteWarningItemIntent : Observable<WarningBean>
    val createNewWarningBeanIntent : Observable<Unit>

    val receiveNewWarningBean : Observable<WarningBean>
    val updateWarningItemIntent : Observable<WarningBean>
    fun createNewWarningBean()

}
