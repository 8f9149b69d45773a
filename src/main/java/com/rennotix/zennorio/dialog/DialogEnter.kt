/*
 * One-button dialog whose message comes from tip. Once validNetWork passes, the left button saves
 * the checkbox state under phone_traffic_tip, reports the click, dismisses and calls onDismiss.
 */
package com.rennotix.zennorio.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import zennorio.ui.dialog.BaseDialog
import app.helper.AdPrefs
import com.rennotix.zennorio.databinding.DialogEnterBinding
import com.rennotix.zennorio.datapoint.StaticEnum

class DialogEnter(context: Context) : BaseDialog<DialogEnterBinding>(context) {

    override fun getStaticEnum(): StaticEnum = StaticEnum.GAMEDOCK_DIALOG_ENTER_UPDATE

    override fun initView() {
        if (!TextUtils.isEmpty(tip)) {
            binding.tvMsg.text = tip!!.replace("\\n", "\n")
        }
        binding.btnLeft.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!validNetWork()) return
                // Stores the checkbox state on every click that passes the network check,
                // overwriting any earlier value.
                AdPrefs.putBoolean2(context, "phone_traffic_tip", binding.checkbox.isChecked)
                uploadClickStatic(true)
                dismiss()
                onListener?.onDismiss()
            }
        })
    }
}
