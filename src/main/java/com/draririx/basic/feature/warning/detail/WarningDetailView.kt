/*
 * Defines the contract between the warning detail screen and its presenter. The view exposes user
 * actions as Observable streams and renders WarningDetailState. It also offers navigation calls
 * that each hand the current WarningBean to an editor or selector.
 */
package com.draririx.basic.feature.warning.detail

import com.draririx.basic.common.base.QkView
import com.draririx.networkrequest.models.res.bean.WarningBean
import io.reactivex.Observable

interface WarningDetailView : QkView<WarningDetailState> {
    /**
     * 完成按钮点击
     */
    fun checkDataAndFinish(bean: WarningBean)

    /**
     * 修改标题
     */
    val titleChangeIntent: Observable<String>

    /**
     * 选择声音
     */
    val editSoundIntent: Observable<Unit>

    /**
     * 选择触发方式
     */
    val editTriggerIntent: Observable<Unit>

    /**
     * 选择语音播报
     */
    val editVoiceIntent: Observable<Unit>

    /**
     * 选择样式
     */
    val editStyleIntent: Observable<Unit>

    /**
     * 选择时长
     */
    val editDurationIntent: Observable<Unit>

    /**
     * 选择转移
     */
    val editTransferIntent: Observable<Unit>

    /**
     * Each goto method pairs with the matching edit*Intent stream and receives the bean to edit.
     */
    fun gotoSoundSelector(bean: WarningBean)

    fun gotoTriggerEditor(bean: WarningBean)

    fun gotoVoiceEditor(bean: WarningBean)

    fun gotoStyleSelector(bean: WarningBean)

    fun gotoDurationSelector(bean: WarningBean)

    fun gotoTransferEditor(bean: WarningBean)

    /**
     * Emits a whole WarningBean, unlike titleChangeIntent, which carries only a String.
     */
    val dataEditedIntent: Observable<WarningBean>

    val backpressIntent: Observable<Unit>

}
