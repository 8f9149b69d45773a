package com.rennotix.zennorio.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import zennorio.ui.dialog.BaseDialog
import app.helper.AdPrefs
import com.rennotix.zennorio.databinding.DialogEnterUpdateBinding
import com.rennotix.zennorio.datapoint.StaticEnum

/**
 * Two-button dialog that uses the same StaticEnum as DialogEnter. Both buttons require
 * validNetWork, store the checkbox under phone_traffic_tip and dismiss. The right button reports
 * false and calls onConfirm; the left reports true and calls onDismiss.
 */
class DialogEnterUpdate(context: Context) : BaseDialog<DialogEnterUpdateBinding>(context) {

    override fun getStaticEnum(): StaticEnum = StaticEnum.GAMEDOCK_DIALOG_ENTER_UPDATE

    override fun initView() {
        if (!TextUtils.isEmpty(tip)) {
            // Literal backslash-n in tip becomes a real line break; an empty tip leaves the layout
            // text.
            binding.tvMsg.text = tip!!.replace("\\n", "\n")
        }
        binding.btnRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When validNetWork fails, nothing is saved and the dialog stays open.
                if (!validNetWork()) return
                AdPrefs.putBoolean2(context, "phone_traffic_tip", binding.checkbox.isChecked)
                uploadClickStatic(false)
                dismiss()
                onListener?.onConfirm()
            }
        })
        binding.btnLeft.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!validNetWork()) return
                AdPrefs.putBoolean2(context, "phone_traffic_tip", binding.checkbox.isChecked)
                uploadClickStatic(true)
                dismiss()
                onListener?.onDismiss()
            }
        })
    }
}
