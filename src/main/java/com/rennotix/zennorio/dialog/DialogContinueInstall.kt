/*
 * Dialog with a message and two buttons. The right button reports the click and calls onConfirm
 * while leaving the dialog open. The left button needs validNetWork to pass, then reports,
 * dismisses and calls onDismiss.
 */
package com.rennotix.zennorio.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import zennorio.ui.dialog.BaseDialog
import com.rennotix.zennorio.databinding.DialogContinueInstallBinding
import com.rennotix.zennorio.datapoint.StaticEnum

class DialogContinueInstall(context: Context) : BaseDialog<DialogContinueInstallBinding>(context) {

    override fun getStaticEnum(): StaticEnum = StaticEnum.GAMEDOCK_DIALOG_CONTINUE_INSTALL

    override fun initView() {
        binding.btnRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                uploadClickStatic(false)
                onListener?.onConfirm()
            }
        })
        binding.btnLeft.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!validNetWork()) return
                uploadClickStatic(true)
                dismiss()
                onListener?.onDismiss()
            }
        })
        if (!TextUtils.isEmpty(tip)) {
            // Turns literal backslash-n pairs in tip into line breaks, so "a\\nb" shows as two
            // lines. A null or empty tip keeps the layout's own text.
            binding.tvMsg.text = tip!!.replace("\\n", "\n")
        }
    }
}
