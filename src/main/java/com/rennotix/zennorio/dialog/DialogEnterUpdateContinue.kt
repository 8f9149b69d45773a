/*
 * Dialog that shows how far the global download has got, inserted into tip or into a built-in
 * message. Its confirm and dismiss buttons both save the checkbox under phone_traffic_tip.
 */
package com.rennotix.zennorio.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import zennorio.ui.dialog.BaseDialog
import app.helper.AdPrefs
import app.helper.NumberFormatter
import com.rennotix.zennorio.databinding.DialogEnterUpdateContinueBinding
import com.rennotix.zennorio.datapoint.StaticEnum
import com.rennotix.zennorio.download.GlobalDownloadManagerEx

class DialogEnterUpdateContinue(context: Context) : BaseDialog<DialogEnterUpdateContinueBinding>(context) {

    override fun getStaticEnum(): StaticEnum = StaticEnum.GAMEDOCK_DIALOG_ENTER_UPDATE_CONTINUE

    override fun initView() {
        // progress times 100 gives the percentage, so a progress of 0.5 gives 50.0 before
        // NumberFormatter.round is applied.
        val percent = GlobalDownloadManagerEx.getImpl().progress * 100f
        val roundedPercent: Double = NumberFormatter.round(percent, 1)
        if (!TextUtils.isEmpty(tip)) {
            // Every xx.xx in tip is replaced by roundedPercent.toString(), for example 50.0.
            binding.tvMsg.text = tip!!.replace("\\n", "\n").replace("xx.xx", roundedPercent.toString())
        } else {
            // Without a tip, %.1f%% prints the value with one decimal followed by a percent sign,
            // for example 50.0%.
            binding.tvMsg.text = String.format("新资源包已更新%.1f%%，更新完成后\n可体验最新游戏内容", roundedPercent)
        }
        binding.btnRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Unlike the left button, this one skips the network check and reports the click
                // before saving the checkbox.
                uploadClickStatic(false)
                AdPrefs.putBoolean2(context, "phone_traffic_tip", binding.checkbox.isChecked)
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
