/*
 * Shows how far a resource package update has got and lets the user continue it. The progress
 * comes from the GlobalDownloadManagerEx instance. It appears either at the xx.xx marker of a
 * custom tip or in a built-in message.
 */
package com.rennotix.zennorio.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import zennorio.ui.dialog.BaseDialog
import app.helper.AdPrefs
import app.helper.NumberFormatter
import com.rennotix.zennorio.databinding.DialogUpdateContinueBinding
import com.rennotix.zennorio.datapoint.StaticEnum
import com.rennotix.zennorio.download.GlobalDownloadManagerEx

class DialogUpdateContinue(context: Context) : BaseDialog<DialogUpdateContinueBinding>(context) {
    override fun getStaticEnum(): StaticEnum? {
        return StaticEnum.GAMEDOCK_DIALOG_UPDATE_CONTINUE
    }

    override fun initView() {
        val impl: GlobalDownloadManagerEx = GlobalDownloadManagerEx.getImpl()
        // getProgress is scaled by 100 before NumberFormatter.round is applied with 1; for
        // example, a progress of 0.5 becomes round(50.0, 1).
        val percent: Double = NumberFormatter.round(impl.getProgress() * 100, 1)
        if (!TextUtils.isEmpty(tip)) {
            // With percent 50.0, xx.xx is filled by Double.toString as 50.0, while the built-in
            // text formats it with %.2f as 50.00 and %% adds a literal percent sign.
            binding.tvMsg.setText(tip.replace("\\n", "\n").replace("xx.xx", percent.toString()))
        } else {
            binding.tvMsg.setText(
                String.format("新资源包已更新%.2f%%，更新完成后\n可体验最新游戏内容", percent)
            )
        }
        binding.btnRight.setOnClickListener(View.OnClickListener {
            if (!validNetWork()) return@OnClickListener
            uploadClickStatic(false)
            // The checkbox is saved under the same phone_traffic_tip key that DialogPhoneTraffic
            // writes.
            AdPrefs.putBoolean2(context, "phone_traffic_tip", binding.checkbox.isChecked)
            dismiss()
            onListener?.onConfirm()
        })
    }
}
