/*
 * Shows one service entry with an upper-cased title, a banner image sized to the screen width and
 * a back button that closes the screen without a transition animation. Tapping the entry opens
 * GreatVideoActivity with the SmartSwitch.mp4 video and the view type SMART_SWITCH.
 */
package com.sec.general.expr;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.general.expr.Utils.AppUtil;

public class ServiceActivity extends BaseActivity 
{

	private ImageView iv;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service);
		TextView tv_what_title = (TextView)findViewById(R.id.tv_what_title);
		// Upper-cases the layout's title text in code, using the default locale.
		tv_what_title.setText(tv_what_title.getText().toString().toUpperCase());
		AppUtil.changeTypeface(tv_what_title, "SECRobotoCondensed-Bold");
		DisplayMetrics mDisplay = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplay);
		final int mDisplayWidth = mDisplay.widthPixels;

		ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
		
		btn_back.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				ServiceActivity.this.finish();
				// Passing 0 for both animations removes the close transition.
				overridePendingTransition(0, 0);
			}
		});

		ImageView iv_icon = (ImageView)findViewById(R.id.iv_icon);
		ImageView ivTitle = (ImageView)findViewById(R.id.ivTitle);
		TextView tvTitle = (TextView)findViewById(R.id.tvTitle);
		TextView tvPrgName = (TextView)findViewById(R.id.tvPrgName);

		AppUtil.setLocalImageCheck(this, "great_exp_switch_bg.png", ivTitle);
		AppUtil.setLocalImageCheck(this, "great_exp_ic_switch.png", iv_icon);
		tvPrgName.setText(getString(R.string.smart_switch_title00));
		tvTitle.setText(getString(R.string.smart_switch_subtitle00));

		// Sizes the banner to the full display width while keeping a 1020:540 aspect ratio.
		setLayoutSize(ivTitle, mDisplayWidth, 1020, 540);
		AppUtil.changeTypeface(tvPrgName, "RobotoCondensed-Regular");
		AppUtil.changeTypeface(tvTitle, "Roboto-Medium");

		View viewItem = (View) findViewById(R.id.viewItem);
		viewItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(ServiceActivity.this, GreatVideoActivity.class).putExtra("VIDEO_PATH", "SmartSwitch.mp4").putExtra("VIEW_TYPE", "SMART_SWITCH"));
				overridePendingTransition(0, 0);
			}
		});

	}

	/**
	 * Computes the height as rH * maxw / rW in integer arithmetic, multiplying before dividing so
	 * less precision is lost. For example, maxw 1080 gives 540 * 1080 / 1020 = 571. The new sizes
	 * are written into the existing layout params, which onCreate sets before the first layout
	 * pass.
	 */
	private void setLayoutSize(View v, int maxw, int rW, int rH) {

		int imageHeight = (rH * maxw) / rW;
		v.getLayoutParams().width = maxw;
		v.getLayoutParams().height = imageHeight;

	}

}
