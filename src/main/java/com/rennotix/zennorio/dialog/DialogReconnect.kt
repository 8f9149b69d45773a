/*
 * Offers a reconnect button. When the network check passes, the button switches the message to a
 * connecting text, disables both the button and the message, and calls onConfirm. resetBtnConnect
 * undoes this after the attempt, so the caller must call it or the button stays disabled.
 */
package com.rennotix.zennorio.dialog

import android.content.Context
import android.text.TextUtils
import android.view.View
import zennorio.ui.dialog.BaseDialog
import com.asjd.tx.guopan.R
import com.rennotix.zennorio.databinding.DialogReconnectBinding
import com.rennotix.zennorio.datapoint.StaticEnum

class DialogReconnect(context: Context) : BaseDialog<DialogReconnectBinding>(
    context
) {

    override fun getStaticEnum(): StaticEnum = StaticEnum.GAMEDOCK_DIALOG_RECONNECT

    override fun initView() {
        if (!TextUtils.isEmpty(tip)) {
            // A tip may hold a backslash followed by n as two plain characters; replacing that
            // pair with a real newline splits the message onto separate lines.
            binding.tvMsg.setText(tip.replace("\\n", "\n"))
        }
        binding.btnConnect.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // When validNetWork returns false, the click ends here: the button stays enabled,
                // nothing is uploaded and the listener is not called.
                if (!validNetWork()) return
                uploadClickStatic(true)
                binding.tvMsg.setText(R.string.connecting)
                binding.tvMsg.isEnabled = false
                binding.btnConnect.isEnabled = false
                onListener?.onConfirm()
            }
        })
    }

    /**
     * Restores the button and the tip after a reconnect attempt and relabels the button "connect
     * again". It does nothing while binding is null.
     */
    fun resetBtnConnect() {
        binding?.let {
            if (it.btnConnect != null) {
                // Unlike initView, an empty tip here falls back to R.string.tip_reconnect, because
                // the message still shows the connecting text set on click.
                if (!TextUtils.isEmpty(tip)) it.tvMsg.setText(tip.replace("\\n", "\n")) else it.tvMsg.setText(R.string.tip_reconnect)
                it.btnConnect.setText(R.string.connect_again)
                it.btnConnect.isEnabled = true
                it.tvMsg.isEnabled = true
            }
        }
    }
}
