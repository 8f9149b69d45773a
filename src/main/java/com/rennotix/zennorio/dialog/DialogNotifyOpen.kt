/*
 * Asks the user to turn on notifications. The right button closes the dialog, calls onConfirm and
 * opens this app's system settings page. The close button closes it and calls onShow instead.
 */
package com.rennotix.zennorio.dialog

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.view.View
import zennorio.ui.dialog.BaseDialog
import com.rennotix.zennorio.databinding.DialogNotifyOpenBinding
import com.rennotix.zennorio.datapoint.StaticEnum

class DialogNotifyOpen(context: Context) : BaseDialog<DialogNotifyOpenBinding>(context) {
    override fun getStaticEnum(): StaticEnum? {
        return StaticEnum.GAMEDOCK_DIALOG_CHECK_NOTIFY
    }

    override fun initView() {
        binding.btRight.setOnClickListener(View.OnClickListener {
            dismiss()
            onListener?.onConfirm()
            launchAppDetailsSettings()
        })
        binding.btnClose.setOnClickListener(View.OnClickListener {
            dismiss()
            onListener?.onShow()
        })
    }

    private fun launchAppDetailsSettings() {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The package: scheme plus this app's own package name, for example
        // package:com.example.app, makes ACTION_APPLICATION_DETAILS_SETTINGS open the details page
        // of this one app.
        intent.data = Uri.parse("package:" + context.packageName)
        context.startActivity(intent)
    }
}
