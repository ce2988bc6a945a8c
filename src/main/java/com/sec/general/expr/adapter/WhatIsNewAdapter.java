/*
 * Turns a list of WhatIsNewItem beans into rows of a "what's new" list. The constructor keeps only
 * items whose visible flag is "1" and reads the screen width once. getView inflates a row for each
 * position and loads the item's image path into the banner view through AppUtil. It then sizes
 * that banner to the full screen width at a 1020:540 ratio and fills the icon, name and
 * description from fixed resources chosen by the item's name. ViewWrapper finds each child view on
 * first request, and only the first row shows the header block.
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
import com.sec.general.expr.bean.WhatIsNewItem;

import java.util.ArrayList;

public class WhatIsNewAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;

    private static int    imageWidth = 0;
    /**
     * Full display width in pixels, taken once in the constructor; every banner uses it as its
     * width.
     */
    private final  int    mDisplayWidth;

    private Activity      mContext;
    /**
     * Holds only the items that passed the visibility filter, in input order, so a list position
     * indexes this list rather than the caller's.
     */
    private ArrayList<WhatIsNewItem> mBean  = new ArrayList<WhatIsNewItem>();

    public WhatIsNewAdapter(Activity context, ArrayList<WhatIsNewItem> mListItem) {
        mInflater = LayoutInflater.from(context);
        mContext = context;

        // Items whose flag is anything other than "1" are dropped here, so they never get a row or
        // a position.
        for (WhatIsNewItem data : mListItem) {
            if (data.getVisible().equals("1")) {
                mBean.add(data);
            }
        }

        // Reads the default display's metrics from the activity's window manager.
        DisplayMetrics mDisplay = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(mDisplay);
        this.mDisplayWidth = mDisplay.widthPixels;
    }

    @Override
    public int getCount() {
        // The count is the size of the filtered list, so hidden items never reach getView.
        return mBean == null ? 0 : mBean.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is not used, so the wrapper's cached
        // lookups belong to this row alone.
        View row = mInflater.inflate(R.layout.whatisnew_row, parent, false);
        ViewWrapper wrapper = new ViewWrapper(row);

        String mDrawableName = mBean.get(position).getImagePath();

        // Only the row at position 0 is switched to show the header; other rows keep whatever
        // visibility the layout gives it.
        if (position == 0) {
            wrapper.headerLayout().setVisibility(View.VISIBLE);
        }

        AppUtil.setLocalImageCheck(mContext, mDrawableName, wrapper.ivTitle());
        // Stretches the banner to the screen width and keeps the 1020:540 shape; see setLayoutSize
        // for the arithmetic.
        setLayoutSize(wrapper.ivTitle(), mDisplayWidth, 1020, 540);

        // The item's name is the key that picks the icon, title and subtitle resources below.
        final String program = mBean.get(position).getName();
        AppUtil.changeTypeface(wrapper.tvPrgName(), "RobotoCondensed-Regular");
        AppUtil.changeTypeface(wrapper.tvTitle(), "Roboto-Medium");
        setProgramIcon(wrapper.ivIcon(), program);
        setProgramName(wrapper.tvPrgName(), program);
        setProgramDesc(wrapper.tvTitle(), program);

        return row;
    }

    /**
     * Names are matched exactly and case-sensitively; a name matching none of the six leaves the
     * icon unchanged.
     */
    private void setProgramIcon(ImageView iv, String program) {
        if ("SPEN".equals(program)) {
            iv.setImageResource(R.drawable.great_exp_ic_spen);
        } else if ("CAMERA".equals(program)) {
            iv.setImageResource(R.drawable.great_exp_ic_camera);
        } else if ("INFINTYDISPLAY".equals(program)) {
            iv.setImageResource(R.drawable.great_exp_ic_display);
        } else if ("BIXBY".equals(program)) {
            iv.setImageResource(R.drawable.great_exp_ic_bixby);
        } else if ("MULTIWINDOW".equals(program)) {
            iv.setImageResource(R.drawable.great_exp_ic_multiwindow);
        } else if ("DEX".equals(program)) {
            iv.setImageResource(R.drawable.great_exp_ic_dex);
        }
    }

    /**
     * The title indexes follow the order SPEN, CAMERA, INFINTYDISPLAY, MULTIWINDOW, DEX, BIXBY,
     * which differs from the branch order in setProgramIcon; an unknown name leaves the text
     * unchanged.
     */
    private void setProgramName(TextView tv, String program) {
        if ("SPEN".equals(program)) {
            tv.setText(R.string.what_title00);
        } else if ("CAMERA".equals(program)) {
            tv.setText(R.string.what_title01);
        } else if ("INFINTYDISPLAY".equals(program)) {
            tv.setText(R.string.what_title02);
        } else if ("MULTIWINDOW".equals(program)) {
            tv.setText(R.string.what_title03);
        } else if ("DEX".equals(program)) {
            tv.setText(R.string.what_title04);
        } else if ("BIXBY".equals(program)) {
            tv.setText(R.string.what_title05);
        }
    }

    /**
     * Uses the same name-to-index order as setProgramName, so the title and subtitle of a row
     * always come from the same index.
     */
    private void setProgramDesc(TextView tv, String program) {
        if ("SPEN".equals(program)) {
            tv.setText(R.string.what_subtitle00);
        } else if ("CAMERA".equals(program)) {
            tv.setText(R.string.what_subtitle01);
        } else if ("INFINTYDISPLAY".equals(program)) {
            tv.setText(R.string.what_subtitle02);
        } else if ("MULTIWINDOW".equals(program)) {
            tv.setText(R.string.what_subtitle03);
        } else if ("DEX".equals(program)) {
            tv.setText(R.string.what_subtitle04);
        } else if ("BIXBY".equals(program)) {
            tv.setText(R.string.what_subtitle05);
        }
    }

    /**
     * Looks up each child view by id on its first request and caches it for the rest of this row's
     * life.
     */
    class ViewWrapper {

        View     base, lyheader;
        ImageView iv_icon, ivTitle;
        TextView  tvTitle, tvPrgName;

        ViewWrapper(View base) {
            this.base = base;
        }

        View headerLayout() {
            if (lyheader == null) {
                lyheader = base.findViewById(R.id.lyheader);
            }
            return lyheader;
        }

        ImageView ivIcon() {
            if (iv_icon == null) {
                iv_icon = (ImageView) base.findViewById(R.id.iv_icon);
            }
            return iv_icon;
        }

        ImageView ivTitle() {
            if (ivTitle == null) {
                ivTitle = (ImageView) base.findViewById(R.id.ivTitle);
            }
            return ivTitle;
        }

        TextView tvTitle() {
            if (tvTitle == null) {
                tvTitle = (TextView) base.findViewById(R.id.tvTitle);
            }
            return tvTitle;
        }

        TextView tvPrgName() {
            if (tvPrgName == null) {
                tvPrgName = (TextView) base.findViewById(R.id.tvPrgName);
            }
            return tvPrgName;
        }
    }

    /**
     * The height keeps the rW:rH ratio at width maxw, multiplying before dividing so the integer
     * division loses less; for example maxw 1080 gives 540 * 1080 / 1020 = 571. Both values are
     * written into the view's existing layout params in place.
     */
    private void setLayoutSize(View v, int maxw, int rW, int rH) {
        int imageHeight = (rH * maxw) / rW;

        v.getLayoutParams().width  = maxw;
        v.getLayoutParams().height = imageHeight;
    }

}
