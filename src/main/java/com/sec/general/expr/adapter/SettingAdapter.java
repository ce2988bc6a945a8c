/*
 * Settings list adapter that shows either the WhatIsNewItem list or the PhonePlusItem list. Each
 * row has a name, a description and a checkbox bound to the item's Visible value. Ticking the
 * checkbox updates that item and passes the whole list to the matching JsonUtil.setData, which
 * rewrites that preference store. Rows whose Order is "N" have their checkbox disabled. The
 * setters choose which list is shown through a static flag, so every instance shares the current
 * mode.
 */
package com.sec.general.expr.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.sec.general.expr.R;
import com.sec.general.expr.Utils.PhonePlus_JsonUtil;
import com.sec.general.expr.Utils.WhatIsNew_JsonUtil;
import com.sec.general.expr.bean.PhonePlusItem;
import com.sec.general.expr.bean.WhatIsNewItem;

import java.util.ArrayList;

public class SettingAdapter extends BaseAdapter {

    private static int imageWidth;
    private LayoutInflater mInflater = null;
    private ArrayList<WhatIsNewItem> mWBean;
    private ArrayList<PhonePlusItem> mPBean;
    private Activity mContext;
    // true: "what is new" list, false: "phone plus" list
    private static boolean isType = true;
    
    public SettingAdapter(Activity context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;

    }

    /**
     * Keeps the caller's list by reference; checkbox clicks change those same item objects.
     */
    public void setWhatList(ArrayList<WhatIsNewItem> mListItem){
    	isType = true;
    	mWBean = mListItem;
    	notifyDataSetChanged();
    }
    
    public void setPhoneList(ArrayList<PhonePlusItem> mListItem){
    	isType = false;
    	mPBean = mListItem;
    	notifyDataSetChanged();
    }
    
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = mInflater.inflate(R.layout.setting_row, parent, false);
        ViewWrapper wrapper = new ViewWrapper(row);

        if(isType){
	        WhatIsNewItem data = mWBean.get(position);
	        wrapper.tvTitle().setText(data.getName());
	        wrapper.tvSubTitle().setText(data.getDescription());
	        // The listener takes the item from the checkbox tag rather than from the captured row
	        // data.
	        wrapper.chSetting().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox)v;
					WhatIsNewItem data = (WhatIsNewItem)cb.getTag();
					data.setVisible(isBooleanFromInteger(cb.isChecked()));
					// The full list is passed because setData clears the store first; a partial
					// list would delete the other items.
					WhatIsNew_JsonUtil.setData(mContext, mWBean);
				}
			});
	        // Order "N" items can't be toggled, because a disabled checkbox gets no clicks.
	        if(data.getOrder().equals("N"))
	        	wrapper.chSetting().setEnabled(false);
	        
	        // setChecked does not fire an OnClickListener, so binding the row never writes to
	        // storage.
	        wrapper.chSetting().setChecked(isBooleanToInteger(data.getVisible()));
	        // The tag set here is read back in onClick.
	        wrapper.chSetting().setTag(data);
        }else{
        	// Same binding as above, but persisted through PhonePlus_JsonUtil.
        	PhonePlusItem data = mPBean.get(position);
	        wrapper.tvTitle().setText(data.getName());
	        wrapper.tvSubTitle().setText(data.getDescription());
	        wrapper.chSetting().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CheckBox cb = (CheckBox)v;
					PhonePlusItem data = (PhonePlusItem)cb.getTag();
					data.setVisible(isBooleanFromInteger(cb.isChecked()));
					PhonePlus_JsonUtil.setData(mContext, mPBean);
				}
			});
	        
	        if(data.getOrder().equals("N"))
	        	wrapper.chSetting().setEnabled(false);
	        wrapper.chSetting().setChecked(isBooleanToInteger(data.getVisible()));
	        wrapper.chSetting().setTag(data);
        }
        
        return row;
    }

    /**
     * Only "1" maps to true; "0" or any other text maps to false.
     */
    private boolean isBooleanToInteger(String val) {
        if(val.equals("1")) return true;
        else  return false;
    }
    
    /**
     * Inverse of isBooleanToInteger, producing the "1"/"0" form stored in Visible.
     */
    private String isBooleanFromInteger(boolean val) {
        if(val) return "1";
        else  return "0";
    }
    
    /**
     * Looks up each row child on first use and keeps it.
     */
    class ViewWrapper {
        View base;
        TextView tvTitle;
        TextView tvSubTitle;
        CheckBox chSetting;
        ViewWrapper(View base) {
            this.base = base;
        }
        TextView tvTitle () {
            if (tvTitle == null) {
                tvTitle = (TextView) base.findViewById(R.id.tvTitle);
            }
            return (tvTitle);
        }

        TextView tvSubTitle () {
            if (tvSubTitle == null) {
            	tvSubTitle = (TextView) base.findViewById(R.id.tvSubTitle);
            }
            return (tvSubTitle);
        }
        
        CheckBox chSetting(){
        	if (chSetting == null) {
        		chSetting = (CheckBox) base.findViewById(R.id.chSetting);
            }
            return (chSetting);
        }
    }

    /**
     * Counts whichever list the current static mode selects; a list not set yet counts as 0.
     */
    @Override
    public int getCount() { 
    	if(isType){
    		return (mWBean == null) ? 0 : mWBean.size();
    	}else{
    		return (mPBean == null) ? 0 : mPBean.size();
    	}
    }

    @Override
    public Object getItem(int arg0) {return null;}

    @Override
    public long getItemId(int arg0) {return 0;}
}
