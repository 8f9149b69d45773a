/*
 * Asks whether to download over mobile data. The answer goes into the companion flag
 * allowThisTimeDownLoad. The checkbox state is saved under the key phone_traffic_tip, which the
 * two update dialogs also write.
 */
package com.rennotix.zennorio.dialog

import android.content.Context
import android.text.TextUtils
import zennorio.ui.dialog.BaseDialog
import app.helper.AdPrefs
import com.rennotix.zennorio.databinding.DialogPhoneTrafficBinding
import com.rennotix.zennorio.datapoint.StaticEnum

class DialogPhoneTraffic(context: Context) : BaseDialog<DialogPhoneTrafficBinding>(context) {
    /**
     * The flag lives in the companion object, so every instance shares it, and it keeps its value
     * after the dialog closes until a button sets it again.
     */
    companion object {
        /** 本次是否允许使用手机流量下载 */
        var allowThisTimeDownLoad: Boolean = false
    }

    override fun getStaticEnum(): StaticEnum? {
        return null
    }

    override fun initView() {
        if (!TextUtils.isEmpty(tip)) {
            binding.tvMsg.setText(tip.replace("\\n", "\n"))
        }
        binding.btnLeft.setOnClickListener {
            allowThisTimeDownLoad = false
            dismiss()
            onListener?.onDismiss()
        }
        binding.btnRight.setOnClickListener {
            // Only the right button saves the checkbox, so cancelling leaves the stored value
            // unchanged.
            AdPrefs.putBoolean2(context, "phone_traffic_tip", binding.checkbox.isChecked)
            allowThisTimeDownLoad = true
            dismiss()
            onListener?.onConfirm()
        }
    }
}
