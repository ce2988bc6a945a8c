/*
 * Shows the spec screen and styles two texts. A footnote starting at "\n*" in the memory subtitle
 * is recoloured and shrunk, and a disclaimer in the same style is added under the other subtitle.
 * When the screen is opened with VIEW_TYPE "WIDGET", both the back button and system back also
 * open MainActivity, so leaving doesn't end on an empty task.
 */
package com.sec.general.expr;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.general.expr.Utils.AppUtil;

public class SpecActivity extends BaseActivity 
{

	private String VIEW_TYPE;
	private ImageView iv;


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spec);
		AppUtil.changeTypeface((TextView)findViewById(R.id.tv_what_title), "SECRobotoCondensed-Bold");
		VIEW_TYPE = getIntent().getStringExtra("VIEW_TYPE");
		ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
		
		btn_back.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// The constant comes first in equals, so a missing VIEW_TYPE extra (null) just
				// fails the check.
				if("WIDGET".equals(VIEW_TYPE))
				{
					startActivity(new Intent(SpecActivity.this, MainActivity.class));	
				}
				
				SpecActivity.this.finish();
				overridePendingTransition(0, 0);
			}
		});
		
		// Colored text
		TextView sec_title05_sub00 = (TextView)findViewById(R.id.sec_title05_sub00);
		String memorySubtitle = sec_title05_sub00.getText().toString();
		// For "8GB\n* note" the span runs from the newline to the end, so only the footnote is
		// styled. The colour is #AARRGGBB with alpha cc, and the size is about 85% of the normal
		// text.
		if (memorySubtitle.contains("\n*")) {
			int startIdx = memorySubtitle.indexOf("\n*");
			int endIdx = memorySubtitle.length();
			Spannable sp = new SpannableStringBuilder(memorySubtitle);
			sp.setSpan(new ForegroundColorSpan(Color.parseColor("#cc0077c8")), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sp.setSpan(new RelativeSizeSpan(0.84615384615f), startIdx, endIdx, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			sec_title05_sub00.setText(sp);
		}
		TextView sec_title04_sub00 = (TextView)findViewById(R.id.sec_title04_sub00);
		CharSequence disclaimer = getString(R.string.sec_title04_sub01);
		Spannable sp = new SpannableStringBuilder(disclaimer);
		sp.setSpan(new ForegroundColorSpan(Color.parseColor("#cc0077c8")), 0, disclaimer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		sp.setSpan(new RelativeSizeSpan(0.84615384615f), 0, disclaimer.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// TextUtils.concat keeps the spans of the styled disclaimer, whereas plain string
		// concatenation would drop them.
		sec_title04_sub00.setText(TextUtils.concat(getString(R.string.sec_title04_sub00),"\n",sp));
				
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		
		// super has already finished the screen; for a widget launch MainActivity is opened next.
		if("WIDGET".equals(VIEW_TYPE))
		{
			startActivity(new Intent(SpecActivity.this, MainActivity.class));	
		}
	}

}
