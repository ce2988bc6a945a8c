/*
 * Lists the what's-new items read from JSON, with a footer row, and opens a video screen for each
 * of the rows at positions 0 to 5. The screen's own back button always opens MainActivity and
 * finishes. System back opens MainActivity only when a kit launch was seen through the IS_KIT
 * extra, either in onCreate or in onNewIntent.
 */
package com.sec.general.expr;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.general.expr.Utils.AppUtil;
import com.sec.general.expr.Utils.WhatIsNew_JsonUtil;
import com.sec.general.expr.adapter.WhatIsNewAdapter;
import com.sec.general.expr.bean.WhatIsNewItem;

import java.util.ArrayList;

public class WhatIsNewActivity extends BaseActivity 
{
	
	private WhatIsNewAdapter mAdapter;
	private ListView lv_main;
	private ImageView iv;
	/**
	 * Static and private, so it survives new instances; nothing in this class sets it back to
	 * false once an IS_KIT extra of 0 or more has been seen.
	 */
	private static boolean isKit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// -1 when the extra is missing; SPenActivity's back handling sends 0, which sets the flag.
		int KIT_CONN = getIntent().getIntExtra("IS_KIT", -1);
		if(KIT_CONN > -1)
		{
			isKit = true;
		}
		setContentView(R.layout.activity_whatisnew);
		
		lv_main = (ListView)findViewById(R.id.lv_main);
		ArrayList<WhatIsNewItem> mItemsFromFile = WhatIsNew_JsonUtil.GetJsonArrayList(this);
		// Inflated with no parent and added before setAdapter, the order older ListView versions
		// require for footers.
		View footerView = getLayoutInflater().inflate(R.layout.whatisnew_footer, null, false);
		AppUtil.changeTypeface((TextView)findViewById(R.id.tv_what_title), "SECRobotoCondensed-Bold");
		ImageButton btn_back = (ImageButton)findViewById(R.id.btn_back);
		
		btn_back.setOnClickListener(new View.OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				startActivity(new Intent(WhatIsNewActivity.this, MainActivity.class));	
				WhatIsNewActivity.this.finish();
				overridePendingTransition(0, 0);
			}
		});
		
		lv_main.addFooterView(footerView);
		mAdapter = new WhatIsNewAdapter(this, mItemsFromFile);
		lv_main.setAdapter(mAdapter);

		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				// Positions count rows from the top, with the footer after the items. Positions
				// above 5 open nothing. VIEW_TYPE is set only for rows 2 and 3.
				if(position == 0){
					/*** Great_Exp_Video1_S-Pen ***/
					startActivity(new Intent(WhatIsNewActivity.this, SPenActivity.class).putExtra("VIDEO_PATH", "SPen.mp4"));
					overridePendingTransition(0, 0);
				}
				else if(position == 1)
				{	
					/*** Great_Exp_Video2_Camera ***/
					startActivity(new Intent(WhatIsNewActivity.this, CameraExperienceActivity.class).putExtra("VIDEO_PATH", "Camera.mp4")); 
					overridePendingTransition(0, 0);
				}
				else if(position == 2)
				{	
					startActivity(new Intent(WhatIsNewActivity.this, GreatVideoActivity.class).putExtra("VIDEO_PATH", "InfinityDisplay_1.mp4").putExtra("VIEW_TYPE", "INFINITY"));
					overridePendingTransition(0, 0);
				}
				else if(position == 3)
				{	
					startActivity(new Intent(WhatIsNewActivity.this, GreatVideoActivity.class).putExtra("VIDEO_PATH", "MultiWindow.mp4").putExtra("VIEW_TYPE", "MULTI"));
					overridePendingTransition(0, 0);
				}
				else if(position == 4)
				{	
					startActivity(new Intent(WhatIsNewActivity.this, GreatVideoActivity.class).putExtra("VIDEO_PATH", "DeX.mp4"));
					overridePendingTransition(0, 0);
				}
				else if(position == 5)
				{	
					startActivity(new Intent(WhatIsNewActivity.this, GreatVideoActivity.class).putExtra("VIDEO_PATH", "BixBy.mp4"));
					overridePendingTransition(0, 0);
				}
				
			}
		});
		
	}
	
	@Override
	protected void onNewIntent(Intent intent) 
	{
		super.onNewIntent(intent);
		// Handles a new intent delivered to an existing instance in the same way as onCreate, so a
		// kit launch is still noticed.
		int KIT_CONN = intent.getIntExtra("IS_KIT", -1);
		if(KIT_CONN > -1)
		{
			isKit = true;
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		// super has already finished the screen; on a kit launch MainActivity is opened without a
		// transition.
		if(isKit)
		{
			startActivity(new Intent(this, MainActivity.class));
			overridePendingTransition(0, 0);
		}
    	
	}
	
}
