/*
 * Shows the account registration form. onClick validates the trimmed account and password with
 * checkInput, requires the agreement checkbox, then hands the pair to ControlUI.doLoadingReg. The
 * close button dismisses the form and reopens the main login UI, and two links open user
 * agreements in a WebDialog.
 */
package com.sdk.inner.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.web.WebDialog;
import com.sdk.inner.utils.ResourceUtil;
import com.sdk.inner.utils.StringHelper;

public class ZWRegDialog extends Dialog implements View.OnClickListener {
  public Context mContext;
  public EditText mAcountEdit;
  public EditText mPsdEdit;
  public CheckBox mCheckBox;

  /**
   * Captured once when the dialog is built; submit writes the account into its regName.
   */
  public BaseInfo baseInfo = ControlCenter.getInstance().getBaseInfo();

  public ZWRegDialog(Context context) {
    super(context);
    mContext = context;
  }

  /**
   * Rules run in order and the first failure wins: both fields present, account 4 to 15
   * characters, password at least 6, the two different, no Chinese in the account, no spaces in
   * either. Account abc with password 123456 stops at the 4-character rule. Returns null when
   * every rule passes.
   */
  private String checkInput(String account, String password) {
    String error = null;

    if ((TextUtils.isEmpty(account)) || (TextUtils.isEmpty(password))) {
      error = "账号或密码都不能为空！";
    } else if (account.length() < 4){
      error = "账号不能低于4位字符";
    }else if (account.length() > 15) {
      error = "账号不能多于15位字符";
    } else if (password.length() < 6) {
      error = "密码不能低于6位字符";
    } else if (password.equals(account)) {
      error = "账号和密码不能一样！";
    }else{
      try {
        // 账号不能含有中文
        if (StringHelper.hasChinese(account)) {
          error = "账号密码中不能包含中文";

        }// 账号密码中不能包含空格
        else if (StringHelper.hasSpace(account)
                || StringHelper.hasSpace(password)) {
          error = "账号或密码中不能包含空格";
        }
      }catch (Exception e) {
        // Any exception from the StringHelper checks becomes a generic input error instead of
        // escaping the click handler.
        error = "账号密码输入错误";
        e.printStackTrace();
      }
    }

    return error;
  }

  public void onClick(View v) {
    if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
      dismiss();
      // Closing returns to the main login UI.
      ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.LOGIN);
    }

    if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "submit")) {
      String account = this.mAcountEdit.getText().toString().trim();
      String password = this.mPsdEdit.getText().toString().trim();
      // regName is written before validation, so it holds the last attempted account even when the
      // input is rejected.
      baseInfo.regName = account;

      String inputError = checkInput(account, password);

      // Input errors are reported ahead of an unchecked agreement box.
      if (inputError != null){
        //输入格式验证错误
        Toast.makeText(mContext,inputError,Toast.LENGTH_SHORT).show();
      }else if( !(this.mCheckBox.isChecked())){
        //未勾选用户协议
        Toast.makeText(mContext,"请勾选同意用户协议，即可进入游戏",Toast.LENGTH_SHORT).show();

      }else{
        //发送注册请求
        ControlUI.getInstance().doLoadingReg(account,password);
      }

    }

    if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), ("login_textview_xieyi"))) {
      // The WebDialog is built with ControlCenter's stored context rather than this dialog's.
      new WebDialog(ControlCenter.getInstance().getmContext(), ControlUI.WEB_TYPE.USER_AGREEMENT).show();
    }

    if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), ("login_textview_xieyi2"))) {
      new WebDialog(ControlCenter.getInstance().getmContext(), ControlUI.WEB_TYPE.USER_AGREEMENT2).show();
    }
  }

  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_layout_reg_acount"));
    getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
    findViewById(ResourceUtil.getIdResIDByName(getContext(), "submit")).setOnClickListener(this);
    this.mAcountEdit = ((EditText)findViewById(ResourceUtil.getIdResIDByName(getContext(), ("dialog_layout_login_acount_editacount"))));
    this.mPsdEdit = ((EditText)findViewById(ResourceUtil.getIdResIDByName(getContext(), ("dialog_layout_login_acount_psd"))));
    this.mCheckBox = ((CheckBox)findViewById(ResourceUtil.getIdResIDByName(getContext(), ("dialog_checkbox"))));
    findViewById(ResourceUtil.getIdResIDByName(getContext(), ("login_textview_xieyi"))).setOnClickListener(this);
    findViewById(ResourceUtil.getIdResIDByName(getContext(), ("login_textview_xieyi2"))).setOnClickListener(this);

    // Publishes this instance on ControlUI's mZWRegDialog field.
    ControlUI.getInstance().mZWRegDialog = this;
    setCanceledOnTouchOutside(false);
  }
}
