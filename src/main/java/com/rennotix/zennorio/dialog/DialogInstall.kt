/*
 * Single-button dialog whose message comes from tip. The right button reports the click and calls
 * onConfirm without dismissing, so the dialog stays until the listener or other code closes it.
 */
package com.rennotix.zennorio.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import zennorio.ui.dialog.BaseDialog
import com.rennotix.zennorio.databinding.DialogInstallBinding
import com.rennotix.zennorio.datapoint.StaticEnum

class DialogInstall(context: Context) : BaseDialog<DialogInstallBinding>(context) {

    override fun getStaticEnum(): StaticEnum = StaticEnum.GAMEDOCK_DIALOG_INSTALL

    override fun initView() {
        if (!TextUtils.isEmpty(tip)) {
            binding.tvMsg.text = tip!!.replace("\\n", "\n")
        }
        binding.btnRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                uploadClickStatic(false)
                onListener?.onConfirm()
            }
        })
    }
}
