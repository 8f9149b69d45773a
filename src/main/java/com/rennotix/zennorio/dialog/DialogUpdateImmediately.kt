/*
 * Asks for an immediate update and can show a custom tip. Confirming first needs validNetWork to
 * pass. It then uploads the click statistic, stores the checkbox under phone_traffic_tip,
 * dismisses the dialog and calls onConfirm, in that order.
 */
package com.rennotix.zennorio.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import zennorio.ui.dialog.BaseDialog
import app.helper.AdPrefs
import com.rennotix.zennorio.databinding.DialogUpdateImmediatelyBinding
import com.rennotix.zennorio.datapoint.StaticEnum

class DialogUpdateImmediately(context: Context) :
    BaseDialog<DialogUpdateImmediatelyBinding>(context) {

    override fun getStaticEnum(): StaticEnum? {
        return StaticEnum.GAMEDOCK_DIALOG_UPDATE_IMMEDIATELY
    }

    override fun initView() {
        if (!TextUtils.isEmpty(tip)) {
            binding.tvMsg.setText(tip.replace("\\n", "\n"))
        }
        binding.btnRight.setOnClickListener(View.OnClickListener {
            // If the network check fails, the dialog stays open and nothing is saved or reported.
            if (!validNetWork()) return@OnClickListener
            uploadClickStatic(false)
            AdPrefs.putBoolean2(context, "phone_traffic_tip", binding.checkbox.isChecked)
            dismiss()
            onListener?.onConfirm()
        })
    }
}
