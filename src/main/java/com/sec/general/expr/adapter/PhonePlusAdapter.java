/*
 * List adapter for the phone-plus screen that keeps only items whose Visible value is "1". Each
 * row inflates whatisnew_row and shows the header only on the first row. It loads the item's image
 * by name and sizes that image to the full display width at a 1020:540 ratio. Icon, title and
 * subtitle come from fixed resources chosen by the item's Name, "plus00" or "plus01". The display
 * width is read once, in the constructor.
 */
package com.sec.general.expr.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sec.general.expr.R;
import com.sec.general.expr.Utils.AppUtil;
import com.sec.general.expr.bean.PhonePlusItem;

import java.util.ArrayList;

public class PhonePlusAdapter extends BaseAdapter {

    private static int imageWidth;

    private LayoutInflater mInflater = null;
    private ArrayList<PhonePlusItem> mBean  = new ArrayList<PhonePlusItem>();
    private Activity mContext;
    /**
     * Screen width in pixels, captured once at construction.
     */
    private final int mDisplayWidth;

    public PhonePlusAdapter(Activity context, ArrayList<PhonePlusItem> mListItem) {
        mInflater = LayoutInflater.from(context);
        mContext = context;

        // Only visible items are shown
        for (PhonePlusItem data : mListItem) {
            // Only exactly "1" counts as visible; getVisible() must not return null here.
            if(data.getVisible().equals("1"))
                mBean.add(data);
        }

        final DisplayMetrics mDisplay = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(mDisplay);
        mDisplayWidth = mDisplay.widthPixels;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is not used, so ViewWrapper's
        // caching only saves repeated lookups within this call.
        View row = mInflater.inflate(R.layout.whatisnew_row, parent, false);
        ViewWrapper wrapper = new ViewWrapper(row);

        // Rows other than the first keep the header's visibility from the layout.
        if(position == 0){
            wrapper.headerLayout().setVisibility(View.VISIBLE);
        }

        String mDrawableName = mBean.get(position).getImagePath();
        AppUtil.setLocalImageCheck(mContext, mDrawableName, wrapper.ivTitle());
        // The height is derived from the width; for example, width 1080 gives 540*1080/1020 = 571
        // after integer division.
        setLayoutSize(wrapper.ivTitle(), mDisplayWidth, 1020, 540);

        AppUtil.changeTypeface(wrapper.tvPrgName(), "RobotoCondensed-Regular");
        AppUtil.changeTypeface(wrapper.tvTitle(), "Roboto-Medium");

        String program = mBean.get(position).getName();

        // The item's Name selects the resources; any other name leaves the icon and texts as the
        // layout defines them.
        setProgramIcon(wrapper.ivIcon(), program);
        setProgramName(wrapper.tvPrgName(), program);
        setProgramDesc(wrapper.tvTitle(), program);

        return row;
    }

    private void setProgramIcon(ImageView iv , String program){
        if("plus00".equals(program)){
            iv.setImageResource(R.drawable.great_exp_ic_gear_360);
        }else if("plus01".equals(program)){
            iv.setImageResource(R.drawable.great_exp_ic_gear_vr);
        }
    }

    private void setProgramName(TextView tv , String program){
        if("plus00".equals(program)){
            tv.setText(R.string.phone_title00);
        }else if("plus01".equals(program)){
            tv.setText(R.string.phone_title01);
        }
    }

    private void setProgramDesc(TextView tv , String program){
        if("plus00".equals(program)){
            tv.setText(R.string.phone_subtitle00);
        }else if("plus01".equals(program)){
            tv.setText(R.string.phone_subtitle01);
        }
    }
    /**
     * Finds each child view on first access and caches it for later calls.
     */
    class ViewWrapper {
        View base;
        View lyheader;
        ImageView iv_icon;
        ImageView ivTitle;
        TextView  tvTitle;
        TextView  tvPrgName;

        ViewWrapper(View base) {
            this.base = base;
        }

        View headerLayout () {
            if (lyheader == null) {
                lyheader = base.findViewById(R.id.lyheader);
            }
            return (lyheader);
        }

        ImageView ivIcon () {
            if (iv_icon == null) {
                iv_icon = (ImageView) base.findViewById(R.id.iv_icon);
            }
            return (iv_icon);
        }

        ImageView ivTitle () {
            if (ivTitle == null) {
                ivTitle = (ImageView) base.findViewById(R.id.ivTitle);
            }
            return (ivTitle);
        }

        TextView tvTitle () {
            if (tvTitle == null) {
                tvTitle = (TextView) base.findViewById(R.id.tvTitle);
            }
            return (tvTitle);
        }

        TextView tvPrgName () {
            if (tvPrgName == null) {
                tvPrgName = (TextView) base.findViewById(R.id.tvPrgName);
            }
            return (tvPrgName);
        }
    }

    /**
     * mBean is created at declaration, so this is the count of visible items.
     */
    @Override
    public int getCount() { return (mBean == null) ? 0 : mBean.size(); }

    @Override
    public Object getItem(int arg0) {return null;}

    @Override
    public long getItemId(int arg0) {return 0;}

    // Scales the view to the given width, keeping the rW:rH aspect ratio
    private void setLayoutSize(View v , int maxw , int rW ,int rH){
        // Multiplying before dividing keeps precision in integer arithmetic; dividing first would
        // give 540/1020 = 0.
        int imageHeight = rH * maxw / rW;
        v.getLayoutParams().width = maxw;
        v.getLayoutParams().height = imageHeight;
    }
}
