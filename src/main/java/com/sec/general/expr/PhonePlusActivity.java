/*
 * Shows the items returned by PhonePlus_JsonUtil in a ListView through PhonePlusAdapter, and opens
 * GreatVideoActivity for the first two rows. The back button finishes the activity with no exit
 * animation.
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
import com.sec.general.expr.Utils.PhonePlus_JsonUtil;
import com.sec.general.expr.adapter.PhonePlusAdapter;
import com.sec.general.expr.bean.PhonePlusItem;

import java.util.ArrayList;

public class PhonePlusActivity extends BaseActivity {

    private ImageView iv;
    private ListView lv_main;
    private PhonePlusAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phoneplus);

        lv_main = (ListView) findViewById(R.id.lv_main);

        TextView tv_what_title = (TextView) findViewById(R.id.tv_what_title);
        AppUtil.changeTypeface(tv_what_title, "SECRobotoCondensed-Bold");

        ImageButton btn_back = (ImageButton) findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(0, 0);
            }
        });

        // The list is read once, in onCreate, and passed to the adapter.
        final ArrayList<PhonePlusItem> mItemsFromFile = PhonePlus_JsonUtil.GetJsonArrayList(this);

        mAdapter = new PhonePlusAdapter(PhonePlusActivity.this, mItemsFromFile);
        lv_main.setAdapter(mAdapter);
        lv_main.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The video is chosen by row position, not by item data: row 0 plays the first
                // path and row 1 the second, both with VIEW_TYPE PHONE, and rows from position 2
                // onward do nothing.
                switch (position){
                    case 0:
                        startActivity(new Intent(PhonePlusActivity.this, GreatVideoActivity.class).putExtra("VIDEO_PATH", "Gear360.mp4").putExtra("VIEW_TYPE", "PHONE"));
                        overridePendingTransition(0, 0);
                        break;
                    case 1:
                        startActivity(new Intent(PhonePlusActivity.this, GreatVideoActivity.class).putExtra("VIDEO_PATH", "GearVR.mp4").putExtra("VIEW_TYPE", "PHONE"));
                        overridePendingTransition(0, 0);

                        break;
                }
            }
        });
    }
}
