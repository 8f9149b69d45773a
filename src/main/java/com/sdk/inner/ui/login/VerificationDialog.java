/*
 * Builds and shows a full-screen, non-dismissable dialog with a flag image, a text image and an
 * orange confirm button. The button closes the SDK UI and opens an ID verification dialog.
 * createUI assembles a vertical layout sized from the inherited mWidth and mHeight, and onCreate
 * installs it as the content view.
 */
package com.sdk.inner.ui.login;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.sdk.inner.platform.ControlUI;
import com.sdk.inner.ui.BaseDialog;
import com.sdk.inner.ui.dialog.IDVerifyDialog;
import com.sdk.inner.ui.uiState;
import com.sdk.inner.ui.uiUtils;

@SuppressWarnings("deprecation")
public class VerificationDialog extends BaseDialog {
	
	/**
	 * Created on the first confirm click and reused on later clicks, so it stays null until then.
	 */
	public IDVerifyDialog mIDVerifyDialog;
	
	public VerificationDialog(Context context) {
		this(TYPE.ID_VERIFICATION, context);	
	}
	
	/**
	 * Whatever type is passed, the superclass always receives ID_VERIFICATION.
	 */
	public VerificationDialog(TYPE type,Context context) {
		super(TYPE.ID_VERIFICATION, context);		
	}
	
	private LinearLayout createUI(Context context){
		LinearLayout base = (LinearLayout) uiUtils.createLayout(uiUtils.LAYOUT.LOGIN_BASE, context);
		base.setBackgroundColor(0xFFfafafa);
		base.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		base.setWeightSum(1); // 可跟控件的权重联动
		base.setOrientation(LinearLayout.VERTICAL); 						
				//flag
				LinearLayout flagView = new LinearLayout(mContext);
				// Height 0 with weight 0.5 of the base's weightSum 1 gives this row half the base
				// height. The three rows use 0.5 + 0.19 + 0.20 = 0.89, so 0.11 of the height stays
				// empty.
				LinearLayout.LayoutParams flagViewParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0,0.5f);
				flagView.setOrientation(LinearLayout.HORIZONTAL);
				flagView.setWeightSum(1); // 可跟控件的权重联动
				flagView.setGravity(Gravity.CENTER_HORIZONTAL);
				flagViewParam.setMargins(0, (int) (mHeight*0.08), 0, 0);
				flagView.setLayoutParams(flagViewParam);
					//flag UI
					ImageView game_flag = new ImageView(mContext);
					// The flag is mHeight*0.375 wide; with mHeight 800 that is 300 px, centred by
					// the row's gravity.
					LinearLayout.LayoutParams flagLayoutParam = new LinearLayout.LayoutParams((int)(mHeight*0.3/0.8), LayoutParams.MATCH_PARENT);
					game_flag.setImageBitmap(uiState.getResMap().get("game_flag"));
					// This drawable replaces the bitmap set just above, so this call decides what
					// is shown.
					game_flag.setImageDrawable(new BitmapDrawable(uiState.getResMap().get("game_flag")));					
					game_flag.setScaleType(ScaleType.FIT_CENTER);
					
				//text
				LinearLayout textLayout = new LinearLayout(mContext);
				LinearLayout.LayoutParams textLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0,0.19f);
				textLayout.setOrientation(LinearLayout.VERTICAL);
				textLayout.setGravity(Gravity.CENTER_VERTICAL);
				textLayoutParam.setMargins(0, 0, 0, 0);
				
					//text UI
					ImageView game_text_verification = new ImageView(mContext);
					game_text_verification.setPadding(0, 0, 0, 0);
					LinearLayout.LayoutParams flagTextLayoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
					game_text_verification.setImageBitmap(uiState.getResMap().get("game_text_verification"));
					game_text_verification.setScaleType(ScaleType.FIT_CENTER);

				//button
				Button confirm = new Button(mContext);
				// The button is 0.89 of mWidth wide with 0.053 margins on each side, filling 0.996
				// of the width; with mWidth 1000 that is 890 px plus 53 px either side.
				LinearLayout.LayoutParams confirmBtParam = new LinearLayout.LayoutParams((int)(mWidth*0.89f),0,0.20f);
				confirmBtParam.setMargins((int)(mWidth * 0.053), (int) (mHeight*0.05f), (int)(mWidth*0.053), 0);
				GradientDrawable drawChange = new GradientDrawable();//创建drawable
				drawChange.setShape(GradientDrawable.RECTANGLE);
				drawChange.setColor(0xFFfea501);	
				drawChange.setStroke(uiUtils.getDipSize(1), 0xFFc9c9c9);
				// The radius is in pixels, not dip, unlike the stroke width above.
				drawChange.setCornerRadius(6);
				confirm.setBackgroundDrawable(drawChange);
				confirm.setText("前往完善");
				confirm.setTextColor(Color.WHITE);
				confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP,16);
				
				confirm.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// The SDK UI is closed before the verification dialog is shown.
						ControlUI.getInstance().closeSDKUI();
						if (mIDVerifyDialog==null) {
							mIDVerifyDialog = new IDVerifyDialog(mContext);
						}
						mIDVerifyDialog.show();
					}
				});	

		flagView.addView(game_flag, flagLayoutParam);
		
		textLayout.addView(game_text_verification, flagTextLayoutParam);
		
		// The order of these addView calls sets the top-to-bottom order: flag, text, then button.
		base.addView(flagView, flagViewParam);
		
		base.addView(textLayout, textLayoutParam);

		base.addView(confirm, confirmBtParam);
		
		
		return base;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(createUI(mContext),
				new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));		
		// Back presses and outside touches are ignored, so the confirm button is the only exit the
		// dialog offers.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

}
