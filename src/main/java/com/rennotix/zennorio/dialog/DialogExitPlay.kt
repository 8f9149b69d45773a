/*
 * Two-button dialog in which both buttons report the click, dismiss, then notify the listener:
 * left reports true and calls onDismiss, right reports false and calls onConfirm. Neither button
 * needs validNetWork.
 */
package com.rennotix.zennorio.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import zennorio.ui.dialog.BaseDialog
import com.rennotix.zennorio.databinding.DialogExitPlayBinding
import com.rennotix.zennorio.datapoint.StaticEnum

class DialogExitPlay(context: Context) : BaseDialog<DialogExitPlayBinding>(context) {

    override fun getStaticEnum(): StaticEnum = StaticEnum.GAMEDOCK_DIALOG_EXIT_PLAY

    override fun initView() {
        if (!TextUtils.isEmpty(tip)) {
            // Literal backslash-n sequences in tip become line breaks; a null or empty tip keeps
            // the layout's text.
            binding.tvMsg.text = tip!!.replace("\\n", "\n")
        }
        binding.btnLeft.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                uploadClickStatic(true)
                dismiss()
                onListener?.onDismiss()
            }
        })
        binding.btnRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                uploadClickStatic(false)
                dismiss()
                onListener?.onConfirm()
            }
        })
    }
}
