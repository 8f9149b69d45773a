/*
 * Shows the account-and-password login screen as a full-screen dialog and fills it with the stored
 * credentials when it is created. Tapping submit checks the trimmed input and passes it to
 * ControlUI.doLoadingLogin. An arrow button toggles a drop-down of saved accounts, newest first,
 * where each row fills in the fields or deletes that entry after confirmation. Other links open
 * the phone-login dialog, the registration dialog or a help chat page. When the dialog stops, it
 * reopens the login UI through ControlUI unless the user moved to the phone or registration
 * dialog.
 */
package com.sdk.inner.ui.dialog;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.inner.base.BaseInfo;
import com.sdk.inner.platform.ControlCenter;
import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.sohot.SobotMainActivity;
import com.sdk.inner.ui.uiUtils;
import com.sdk.inner.utils.CommonFunctionUtils;
import com.sdk.inner.utils.ResourceUtil;

/**
 * Views are found by resource name through ResourceUtil, so each id is looked up at runtime in
 * onCreate and again on every click.
 */
public class ZWAcountLoginDialog extends Dialog implements View.OnClickListener {
	public Context mContext;
	public EditText mAcount, mPsd;
	public Button submit;
	public TextView tv_acc;
	public LinearLayout ly_close;
	/**
	 * The saved-accounts drop-down. It is built on first use and set back to null when
	 * closePopWindow runs, so the next open builds a new ListView.
	 */
	public PopupWindow pop;
	public ListView mListView;
	public BaseInfo baseInfo;
	public LinearLayout mLoginMore;
	/**
	 * Tracks whether the drop-down is on screen; clickLoginMore uses it to toggle between show and
	 * dismiss.
	 */
	public boolean isShow = false;
	/**
	 * Cleared when the user leaves for the phone or registration dialog, so that onStop does not
	 * also reopen the main login UI.
	 */
	public boolean isStartMainLogin = true;
	public LoginHistoryAdapter mAdapter;
  public ImageView iv_more_account, iv_account_clear, iv_pwd_clear;
	public ZWPhoneLoginDialog mZWPhoneLoginDialog;
	public ZWRegDialog mZWRegDialog;

	public ZWAcountLoginDialog(Context context) {
		super(context, ResourceUtil.getStyleResIDByName(context, "dialogFullScreen"));
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getLayoutResIDByName(getContext(), "dialog_layout_login_acount"));
		// A transparent window background lets the layout's own shapes show instead of the default
		// dialog frame.
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		findViewById(ResourceUtil.getIdResIDByName(getContext(), "float_close")).setOnClickListener(this);
		mAcount = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_login_acount_editacount"));
		mPsd = (EditText) findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_login_acount_psd"));
		submit = (Button) findViewById(ResourceUtil.getIdResIDByName(getContext(), "submit"));
    iv_more_account = (ImageView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_iv_login_more_account"));
    iv_account_clear = (ImageView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_iv_login_account_clear"));
    iv_pwd_clear = (ImageView) findViewById(ResourceUtil.getIdResIDByName(getContext(), "zw_iv_login_pwd_clear"));
    iv_more_account.setOnClickListener(this);
    iv_account_clear.setOnClickListener(this);
    iv_pwd_clear.setOnClickListener(this);
		setCanceledOnTouchOutside(false);
		submit.setOnClickListener(this);
		findViewById(ResourceUtil.getIdResIDByName(getContext(), "login_textview_phone")).setOnClickListener(this);
		findViewById(ResourceUtil.getIdResIDByName(getContext(), "login_textview_reg")).setOnClickListener(this);
		findViewById(ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_forget_pass_txt")).setOnClickListener(this);
		submit.setOnClickListener(this);
		// Registers this instance with ControlUI so other parts of the SDK can reach the open
		// dialog.
		ControlUI.getInstance().mZWAcountLoginDialog = this;
		baseInfo = ControlCenter.getInstance().getBaseInfo();
		// Prefills from the current login record; an empty user or password leaves that field
		// blank.
		if (!TextUtils.isEmpty(baseInfo.login.getU())) {
			mAcount.setText(baseInfo.login.getU());
		}
		if (!TextUtils.isEmpty(baseInfo.login.getP())) {
			mPsd.setText(baseInfo.login.getP());
		}
	}

	@Override
	public void dismiss() {
		// Closes the drop-down first so the popup does not stay attached after the dialog window
		// is gone.
		closePopWindow();
		super.dismiss();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void clickLoginMore() {
		// Does nothing when there is no saved account, so the arrow has no effect on an empty
		// history.
		if (baseInfo.loginList != null && baseInfo.loginList.size() >= 1) {
			if (pop == null) {
				if (mAdapter == null) {
					mAdapter = new LoginHistoryAdapter();
				}
				mListView = new ListView(mContext);
				GradientDrawable normal = new GradientDrawable();
				normal.setColor(0xfaffffff);
				// The radii come in x/y pairs for top-left, top-right, bottom-right and
				// bottom-left, so only the two bottom corners are rounded, by 15 px.
				normal.setCornerRadii(new float[]{0, 0, 0, 0, 15, 15, 15, 15});
				normal.setStroke(1, 0xffd2d2d2);
				mListView.setBackground(normal);
				mListView.setDivider(new ColorDrawable(0xffc0c3c4));
				mListView.setDividerHeight(1);
				// The popup is as wide as the account field at the moment of the click and opens 1
				// px below it.
				pop = new PopupWindow(mListView, mAcount.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
				mListView.setAdapter(mAdapter);
				pop.setBackgroundDrawable(new ColorDrawable());
				pop.setOutsideTouchable(true);
				pop.showAsDropDown(mAcount, 0, 1);
				isShow = true;
			} else {
				// On later clicks the existing popup is toggled rather than rebuilt.
				if (isShow) {
					pop.dismiss();
					isShow = false;
				} else {
					if (!isShow) {
						pop.showAsDropDown(mAcount, 0, 1);
						isShow = true;
					}
				}
			}
		}
	}


	private void closePopWindow() {
		if (isShow && pop != null) {
			pop.dismiss();
			// Dropping the reference makes the next clickLoginMore build a fresh popup and list.
			pop = null;
			isShow = false;
		}
	}

	/**
	 * Reads baseInfo.loginList directly, so deletions show up once notifyDataSetChanged is called.
	 */
	public class LoginHistoryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return baseInfo.loginList == null ? 0 : baseInfo.loginList.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns only the position; the row data is read from loginList in getView.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View layout;
			final ViewHolder holder;
			// createLoginMore sets the fields ly_close and tv_acc as a side effect, so they must
			// be copied into the holder right after it returns, before another row is built.
			if (convertView == null) {
				holder = new ViewHolder();
				layout = createLoginMore(mContext);
				holder.del_iv = ly_close;
				holder.account_tv = tv_acc;
				layout.setTag(holder);
			} else {
				layout = convertView;
				holder = (ViewHolder) layout.getTag();
			}

			// 填充新数据
			if (holder != null) {
				// 列表倒序显示，最近的账号在最上面
				int index = baseInfo.loginList.size() - 1 - position;
				// The list is shown in reverse. With 3 saved accounts, position 0 maps to index 2,
				// the most recent one.
				if (baseInfo.loginList.get(index) == null) {
					return null;
				}
				final String name = baseInfo.loginList.get(index).getU();
				final String password = baseInfo.loginList.get(index).getP();
				// Each row and its views take their list position as their id.
				layout.setId(position);
				holder.setId(position);
				holder.account_tv.setText(name);
				//选择账号填充
				holder.account_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Picking a row copies that account's saved user and password into the
						// fields and closes the drop-down.
						mAcount.setText(name);
						mPsd.setText(password);
						closePopWindow();
					}
				});
        //删除记录
				holder.del_iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Deletion goes through a confirmation that the user cannot cancel by
						// tapping outside; only the positive button changes the list.
						AlertDialog ad = new AlertDialog.Builder(mContext)
								.setMessage("您确定要删除： " + name + "的账号信息吗？")
								.setCancelable(false)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// Removes the entry by name from the shared list. Once the
										// list is empty the popup closes; otherwise the rows are
										// redrawn.
										CommonFunctionUtils.delete_loginList(mContext, baseInfo.loginList, name);
										if (baseInfo.loginList.isEmpty()) {
											closePopWindow();
										} else {
											mAdapter.notifyDataSetChanged();
										}
									}
								})
								.setNegativeButton("取消", null).create();
						ad.show();
					}
				});

			}
			return layout;
		}

		/**
		 * Holds the close button and name label of one row, so a recycled row can be refilled
		 * without rebuilding it.
		 */
		public class ViewHolder {
			public LinearLayout del_iv;
			public TextView account_tv;

			public void setId(int id) {
				del_iv.setId(id);
				account_tv.setId(id);
			}
		}
	}

	//创建弹窗样式
	private LinearLayout createLoginMore(Context context) {
		// Builds one row split by weights 1:8:2, so the spacer, name and delete button take 1/11,
		// 8/11 and 2/11 of the width.
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout name_layout = new LinearLayout(context);
		name_layout.setOrientation(LinearLayout.VERTICAL);
		name_layout.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

		tv_acc = new TextView(context);
		tv_acc.setTextColor(0xC0000000);
		name_layout.addView(tv_acc);

		ly_close = createImageLayout("game_close_little", 2, context);
		row.addView(new View(context), getLayoutParamH(1));
		row.addView(name_layout, getLayoutParamH(8));
		// The delete area is 0.85 times the account field's height. For a 100 px field it is 85 px
		// tall.
		LinearLayout.LayoutParams rel_layoutParams = new LinearLayout.LayoutParams(0, (int) (mAcount.getHeight() * 0.85), 2);
		row.addView(ly_close, rel_layoutParams);
		return row;
	}


	/**
	 * Input is trimmed before the check, so leading and trailing spaces do not count toward the
	 * length.
	 */
	private void do_login() {
		String account = mAcount.getText().toString().trim();
		String password = mPsd.getText().toString().trim();
		if (checkLoginInputText(account, password)) {
			ControlUI.getInstance().doLoadingLogin(account, password);
		}
	}

	/**
	 * Only checks for null and for a minimum length of 4. For example, "abc" fails and shows a
	 * toast, while "abcd" passes.
	 */
	public boolean checkLoginInputText(String account, String password) {
		if (account == null
				|| account.length() < 4) {
			Toast.makeText(mContext, "账号应为4–20个数字，字母或下划线", Toast.LENGTH_SHORT).show();
			return false;
		} else if (password == null || password.length() < 4) {
			Toast.makeText(mContext, "密码应至少为4个字符，区分大小写", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * 创建一个居中显示图片的竖向布局。
	 *
	 * @param path    图片资源名
	 * @param weight  图片所占的比例
	 * @param context 上下文
	 * @return 返回值
	 */
	public LinearLayout createImageLayout(String path, float weight, Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setGravity(Gravity.CENTER);
		// The weight sum is 2 plus the image weight. With weight 2 the sum is 4, so the image
		// fills half the height and stays centred.
		linearLayout.setWeightSum(2 + weight);
		ImageView imageView = new ImageView(context);

		Bitmap bitmap = uiUtils.getResBitmap(path);
		imageView.setImageBitmap(bitmap);
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		linearLayout.addView(imageView, getLayoutParamV(weight));

		return linearLayout;
	}

	/**
	 * Uses zero height plus a weight, so a vertical LinearLayout shares out the height.
	 */
	public LinearLayout.LayoutParams getLayoutParamV(float weight) {
		return new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, weight);
	}

	/**
	 * Uses zero width plus a weight, so a horizontal LinearLayout shares out the width.
	 */
	public LinearLayout.LayoutParams getLayoutParamH(float weight) {
		return new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, weight);
	}

	/**
	 * Each branch compares the clicked id with one looked up by name; every check runs, but a view
	 * matches at most one of them.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "float_close")) {
			dismiss();
		}
		if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "dialog_layout_forget_pass_txt")) {
			// Opens the help chat page in a new task, because mContext may not be an Activity.
			Intent intent = new Intent(mContext, SobotMainActivity.class);
			intent.putExtra("address", "https://chat.sobot.com/chat/h5/v2/index.html?sysnum=YOUR_SOBOT_SYSNUM&channelid=20");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
		if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "submit")) {
			do_login();
		}
		if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "login_textview_phone")) {

			if (mZWPhoneLoginDialog == null) {
				mZWPhoneLoginDialog = new ZWPhoneLoginDialog(mContext);
			}
			mZWPhoneLoginDialog.show();
			// Set before dismiss, because dismissing leads to onStop, which reads this flag.
			isStartMainLogin = false;
			dismiss();

		}
		if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "login_textview_reg")) {

			if (mZWRegDialog == null) {
				mZWRegDialog = new ZWRegDialog(mContext);
			}
			mZWRegDialog.show();
			isStartMainLogin = false;
			dismiss();

		}
    if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "zw_iv_login_account_clear")) {
      mAcount.setText("");
    }
    if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "zw_iv_login_more_account")) {
      clickLoginMore();
    }
    if (v.getId() == ResourceUtil.getIdResIDByName(getContext(), "zw_iv_login_pwd_clear")) {
      mPsd.setText("");
    }
	}


	@Override
	public void onStop() {
		super.onStop();
		// Returns the user to the main login UI whenever the dialog closes for any reason other
		// than moving to the phone or registration dialog.
		if (isStartMainLogin) {
			ControlUI.getInstance().startUI(mContext, ControlUI.LOGIN_TYPE.LOGIN);
		}


	}

	@Override
	public void show() {
		super.show();
	}
}
