/*
 * Dialog with three controls. Left reports true, dismisses and calls onDismiss. Right reports
 * false and calls onConfirm but leaves the dialog open. The close button only dismisses, and none
 * of the three checks validNetWork.
 */
package com.rennotix.zennorio.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import zennorio.ui.dialog.BaseDialog
import com.rennotix.zennorio.databinding.DialogExitInstallBinding
import com.rennotix.zennorio.datapoint.StaticEnum

class DialogExitInstall(context: Context) : BaseDialog<DialogExitInstallBinding>(context) {

    override fun getStaticEnum(): StaticEnum = StaticEnum.GAMEDOCK_DIALOG_EXIT_INSTALL

    override fun initView() {
        if (!TextUtils.isEmpty(tip)) {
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
                onListener?.onConfirm()
            }
        })
        binding.btnClose.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Closes without a click report or listener callback, so onListener is not told
                // the dialog went away.
                dismiss()
            }
        })
    }
}
