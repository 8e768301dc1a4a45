/*
 * Shows and edits one warning's settings, and returns the edited warning to the screen that opened
 * it. The view model binds to this activity. It listens to the click and text streams declared
 * here and calls back into render, the goto methods and checkDataAndFinish. Each sub-editor is
 * started for a result with its own request code. Its returned bean is pushed back through
 * dataEditedIntent, so the view model sees every edit. The bean travels in intent extras under the
 * key "bean", both into the editors and back out to the caller.
 */
package com.draririx.basic.feature.warning.detail

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.draririx.basic.common.Navigator
import com.draririx.basic.common.base.QkThemedActivity
import com.draririx.basic.common.util.extensions.setVisible
import com.draririx.basic.util.ALog
import com.draririx.networkrequest.models.res.bean.WarningBean
import com.draririx.shanxing.R
import com.draririx.tixingbao.widgets.CommonDialog
import com.jakewharton.rxbinding2.view.clicks

import dagger.android.AndroidInjection

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

import kotlinx.android.synthetic.main.activity_warning_detial_info_list.*

import javax.inject.Inject

class WarningDetailActivity : QkThemedActivity(), WarningDetailView {
    /**
     * Request codes passed to the navigator when launching each editor; onActivityResult handles
     * all six the same way.
     */
    companion object{
        const val REQUEST_CODE_TRIGGER_EDITOR = 1
        const val REQUEST_CODE_STYLE_EDITOR = 2
        const val REQUEST_CODE_DURATION_EDITOR = 3
        const val REQUEST_CODE_SOUND_EDITOR = 4
        const val REQUEST_CODE_VOICE_EDITOR = 5
        public const val REQUEST_CODE_TRANSFER_EDITOR = 6
    }

    private var goFinish = false
    /**
     * Fed by the TextWatcher added in onCreate. Because render calls setText on the same field,
     * every render also emits the current title here.
     */
    override val titleChangeIntent:Subject<String> = PublishSubject.create<String>()
    /**
     * The click streams are lazy because the synthetic view lookups only work after
     * setContentView, and the view model subscribes to them in bindView.
     */
    override val editSoundIntent: Observable<Unit> by lazy{warning_sound.clicks()}
    override val editStyleIntent: Observable<Unit>  by lazy {warning_style.clicks()}
    override val editVoiceIntent: Observable<Unit> by lazy {ai_voice.clicks()}
    override val editTriggerIntent: Observable<Unit> by lazy {sms_fragments_abstract.clicks()}
    override val editTransferIntent: Observable<Unit> by lazy {warning_transfer.clicks()}
    override val dataEditedIntent:Subject<WarningBean> = PublishSubject.create<WarningBean>()
    override val editDurationIntent: Observable<Unit> by lazy{warning_duration.clicks()}
    override val backpressIntent:Subject<Unit> = PublishSubject.create<Unit>()
    @Inject lateinit var navigator:Navigator
    @Inject lateinit var viewModelFactory :ViewModelProvider.Factory

    /**
     * Lazy so the factory is read only after AndroidInjection.inject has filled it in onCreate.
     */
    private val viewModel:WarningDetailViewModel by lazy {
        ViewModelProviders.of(this,viewModelFactory).get(WarningDetailViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Injection runs before super.onCreate so navigator and viewModelFactory are ready before
        // anything can use them.
        AndroidInjection.inject(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_warning_detial_info_list)
        showBackButton(true)
        // Must follow setContentView, since binding resolves the lazy click observables against
        // the inflated views.
        viewModel.bindView(this)
        warningTitleEdit.addTextChangedListener(object:TextWatcher{
            override fun afterTextChanged(s: Editable?) {
                titleChangeIntent.onNext(s.toString())
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })
    }

    /**
     * Rebuilds every label from state.data on each state emission. Once goFinish is true,
     * rendering is skipped.
     */
    override fun render(state: WarningDetailState) {
        ALog.d("xgstag_op","WarningDetailActivity render")
        if(goFinish) return
        warning_sound_text.text= (state.data.sound.name)
        warningTitleEdit.setText(state.data.title)
        // Puts the cursor at the end of the title; a null title gives position 0.
        warningTitleEdit.setSelection(state.data.title?.length?:0)

        // Builds the trigger summary from three parts. For example, phone "123", AND fragments
        // ["a","b"] and NEG fragments ["c"] give "[123] 包含[a, b]不包含[c]". joinToString uses ", " by
        // default, and the NEG part has no leading space.
        val triggerPhoneStr = if (!TextUtils.isEmpty(state.data.sourcePhone?.phoneNo)){
            (state.data.sourcePhone.phoneNo).let{if (it.isNotEmpty())"[$it]" else "" }
        }else ""

        val triggerAndStr = if (state.data.smsFragmentsAnd!=null){
            (state.data.smsFragmentsAnd.map { it.content }).joinToString().let {
                if (it.isNotEmpty()) " 包含[$it]" else ""
            }
        }else ""

        val triggerNegStr = if (state.data.smsFragmentsNeg!=null){
            (state.data.smsFragmentsNeg.map{it.content}).joinToString().let {
                if (it.isNotEmpty()) "不包含[$it]" else ""
            }
        }else ""

        val triggerStr = triggerPhoneStr+triggerAndStr+triggerNegStr

        // With no phone and no fragments the summary is empty, so the hint text is shown in hint
        // color instead.
        if (triggerStr.isNullOrEmpty()){
            sms_fragments_abstract_text.setTextColor(getColor(R.color.edit_hint_text_color))
            sms_fragments_abstract_text.setText(R.string.hint_input_sms_trigger)
        }else{
            sms_fragments_abstract_text.setTextColor(getColor(R.color.black))
            sms_fragments_abstract_text.setText(triggerStr)
        }

        if(state.data.voice.isEmpty()){
            ai_voice_text.setText(R.string.ai_voice_empty)
        }else{
            ai_voice_text.setText(state.data.voice)
        }

        // Only style codes 1, 3 and 4 have labels; any other code shows blank text.
        warning_style_text.setText(
            when(state.data.style){
                1->resources.getString(R.string.warning_format_vibrate_only)
                3->resources.getString(R.string.warning_format_vibrate_with_sound)
                4->resources.getString(R.string.warning_format_sound_only)
                else->""
            }
        )

        // The duration is matched exactly against Long values. For example, 300 picks item 4,
        // while an unlisted value such as 120 shows an empty label.
        val durationStr = when(state.data.totalDuration){
            10.toLong()-> resources.getString(R.string.warning_duration_item_1)
            30.toLong()-> resources.getString(R.string.warning_duration_item_2)
            60.toLong()-> resources.getString(R.string.warning_duration_item_3)
            300.toLong()-> resources.getString(R.string.warning_duration_item_4)
            600.toLong()-> resources.getString(R.string.warning_duration_item_5)
            86400.toLong()-> resources.getString(R.string.warning_duration_item_6)
            else->""
        }
        warning_duration_text.text = durationStr

        // render only clears the required-field markers. They are switched on in
        // checkDataAndFinish.
        if (!TextUtils.isEmpty(state.data.title)){
            warningTitleEdit.setActivated(false)
            title_tip_must.setVisible(false)
        }
        if ((state.data.smsFragmentsAnd!=null && state.data.smsFragmentsAnd.isNotEmpty())){
            sms_fragments_abstract_text.setActivated(false)
            trigger_tip_must.setVisible(false)
        }

        // Target numbers are joined with "," and no space. An empty list shows the hint in hint
        // color.
        val transferString = (state.data.transferTargetPhoneNos).joinToString(",")
        warning_transfer_text.setText(if (transferString.isEmpty())getText(R.string.hint_input_sms_transfer) else transferString)
        warning_transfer_text.setTextColor(getColor(if (transferString.isNullOrEmpty())R.color.edit_hint_text_color else R.color.black))
    }

    /**
     * super is not called. The press goes to the view model through backpressIntent, so leaving
     * the screen runs through its handling.
     */
    override fun onBackPressed() {
        backpressIntent.onNext(Unit)
    }

    /**
     * The title is required, and the trigger counts as filled if either the AND fragments or the
     * source phone is non-empty. The markers are set for both fields before choosing. If either
     * field is missing, a dialog asks the user to continue or give up. The message names the
     * title, the trigger, or both joined by a conjunction. Continue only dismisses the dialog;
     * give up finishes with RESULT_CANCELED. Otherwise the bean is returned with RESULT_OK.
     */
    override fun checkDataAndFinish(bean: WarningBean) {
        val titleNullOrEmpty = TextUtils.isEmpty(bean.title)
        val triggerNullOrEmpty = (bean.smsFragmentsAnd==null || bean.smsFragmentsAnd.isEmpty())&& (bean.sourcePhone==null || bean.sourcePhone.isEmpty())
        title_tip_must.setVisible(titleNullOrEmpty)
        warningTitleEdit.setActivated(titleNullOrEmpty)
        trigger_tip_must.setVisible(triggerNullOrEmpty)
        sms_fragments_abstract_text.setActivated(triggerNullOrEmpty)
        if (titleNullOrEmpty||triggerNullOrEmpty){
            val d = CommonDialog(R@this)
            d.setTitle("确定要返回？")
            d.setMessage("警报的${if (titleNullOrEmpty)"标题" else ""}${if (titleNullOrEmpty&&triggerNullOrEmpty)"和" else ""}${if (triggerNullOrEmpty)"触发内容" else ""}不能为空，要保存当前警报，请继续编辑")
            d.setIconType(CommonDialog.DialogIconType.Warning)
            d.setPositiveButton(R.string.warning_edit_continue)
            d.setNegativeButton(R.string.warning_edit_give_up)
            d.setPositiveButtonListener{
                d.dismiss()
            }
            d.setNegativeButtonListener {
                setResult(RESULT_CANCELED)
                finish()
            }
            d.show()
        }else{
            val data = Intent()
            data.putExtra("bean",bean)
            setResult(RESULT_OK,data)
            finish()
        }
    }

    /**
     * Results with a code other than RESULT_OK are ignored. So is a missing or null "bean" extra,
     * because the cast yields null and run is skipped.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when(requestCode){
            REQUEST_CODE_TRIGGER_EDITOR,
            REQUEST_CODE_STYLE_EDITOR,
            REQUEST_CODE_DURATION_EDITOR,
            REQUEST_CODE_SOUND_EDITOR,
            REQUEST_CODE_VOICE_EDITOR,
            REQUEST_CODE_TRANSFER_EDITOR->{
                if(resultCode== RESULT_OK){
                    var bean = (data?.getSerializableExtra("bean")) as WarningBean?
                    bean?.run{
                        // The view model gets the edited bean first. Then it is stored as this
                        // activity's pending result, so the caller receives it even before an
                        // explicit save.
                        dataEditedIntent.onNext(bean)
                        var data = Intent()
                        data.putExtra("bean",bean)
                        setResult(RESULT_OK,data)
                    }
                }
            }
        }
    }

    /**
     * Each goto passes the current bean and a request code, so the editor's result lands in
     * onActivityResult.
     */
    override fun gotoTriggerEditor(bean:WarningBean){
        navigator.showTriggerEditorActivity(REQUEST_CODE_TRIGGER_EDITOR,this,bean)
    }

    override fun gotoTransferEditor(bean:WarningBean){
        requestPermissionForSendSMS(bean)
    }

    /**
     * Without SEND_SMS already granted, this only requests it with code 100 and returns. The
     * transfer editor opens only when the permission is already held.
     */
    private fun requestPermissionForSendSMS(bean:WarningBean) {
        if (ContextCompat.checkSelfPermission(
                this,
            Manifest.permission.SEND_SMS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf<String>(
                    Manifest.permission.SEND_SMS
                ), 100
            )
        } else {
            navigator.showTransferEditorActivity(REQUEST_CODE_TRANSFER_EDITOR,this,bean)
        }
    }

    override fun gotoStyleSelector(bean:WarningBean){
        navigator.showStyleEditorActivity(REQUEST_CODE_STYLE_EDITOR,this,bean)
    }

    override fun gotoDurationSelector(bean:WarningBean){
        navigator.showDurationEditorActivity(REQUEST_CODE_DURATION_EDITOR,this,bean)
    }

    override fun gotoSoundSelector(bean:WarningBean){
        navigator.showSoundEditorActivity(REQUEST_CODE_SOUND_EDITOR,this,bean)
    }

    override fun gotoVoiceEditor(bean:WarningBean){
        navigator.showVoiceEditorActivity(REQUEST_CODE_VOICE_EDITOR,this,bean)
    }

}
