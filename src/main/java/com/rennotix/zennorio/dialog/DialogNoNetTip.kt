/*
 * Shows a no-network tip whose right button only forwards the tap to onListener.onConfirm, without
 * dismissing the dialog itself; getStaticEnum returns null, so no StaticEnum is tied to it.
 */
package com.rennotix.zennorio.dialog

import android.content.Context
import android.view.View
import zennorio.ui.dialog.BaseDialog
import com.rennotix.zennorio.databinding.DialogNoNetTipBinding
import com.rennotix.zennorio.datapoint.StaticEnum

class DialogNoNetTip(context: Context) :
    BaseDialog<DialogNoNetTipBinding>(context) {

    override fun getStaticEnum(): StaticEnum? {
        return null
    }

    override fun initView() {
        binding.btnRight.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onListener?.onConfirm()
            }
        })
    }
}
