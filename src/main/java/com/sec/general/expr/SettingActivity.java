/*
 * Loads two item lists from JSON, one of what's-new entries and one of phone-plus entries, and
 * shows the first in one list view through a shared SettingAdapter. Two buttons switch the adapter
 * between the lists and record the choice in isType; item clicks read that flag.
 */
package com.sec.general.expr;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.sec.general.expr.Utils.PhonePlus_JsonUtil;
import com.sec.general.expr.Utils.WhatIsNew_JsonUtil;
import com.sec.general.expr.adapter.SettingAdapter;
import com.sec.general.expr.bean.PhonePlusItem;
import com.sec.general.expr.bean.WhatIsNewItem;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity 
{

	private ArrayList<WhatIsNewItem> wItem;
	private ArrayList<PhonePlusItem> pItem;
	private SettingAdapter mAdapter;
	private ListView lv_main;
	
	/**
	 * Static, so it keeps the last choice across instances; onCreate doesn't reset it, even though
	 * the adapter always starts on the what's-new list.
	 */
	private static boolean isType = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		
		lv_main = (ListView)findViewById(R.id.lv_main);
		
		Button btnWhat = (Button)findViewById(R.id.btnWhat);
		Button btnPhone = (Button)findViewById(R.id.btnPhone);
		
		// The listeners are set before mAdapter exists, but clicks can only arrive after onCreate
		// returns, by which point the adapter has been assigned.
		btnWhat.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAdapter.setWhatList(wItem);
				isType = true;
			}
		});
		
		btnPhone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mAdapter.setPhoneList(pItem);
				isType = false;
			}
		});
		
		
		// Both lists are loaded up front, so switching lists only swaps the adapter's data.
		wItem = WhatIsNew_JsonUtil.GetJsonArrayList(this);
		pItem = PhonePlus_JsonUtil.GetJsonArrayList(this);
		  
		mAdapter = new SettingAdapter(this);
		lv_main.setAdapter(mAdapter);
		mAdapter.setWhatList(wItem);
		
		
		lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) 
			{
				if(isType)
				{
					
				}
			}
		});
		
	}

}
