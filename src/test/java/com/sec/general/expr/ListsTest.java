/*
 * Drives the What's New, Phone Plus, Service, Spec and Settings screens under Robolectric and
 * checks their row titles, the intent each row or button starts, the footnote colouring, and how
 * settings choices shrink the lists. Each test builds fresh activities, takes the intents they
 * start one at a time with nextStarted, and reads row text by asking the adapter to build a row
 * directly. The settings test depends on call order: choices made in SettingActivity are read back
 * by list screens built after them.
 */
package com.sec.general.expr;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.sec.general.expr.Utils.WhatIsNew_JsonUtil;
import com.sec.general.expr.bean.WhatIsNewItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static com.sec.general.expr.AppTestSupport.nextStarted;
import static com.sec.general.expr.AppTestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * What's New, Phone Plus, Service, Spec and Settings, through their activities.
 */
@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test's activities are built only after
        // AppTestSupport.storage has run.
        AppTestSupport.storage();
    }

    /**
     * setup drives the activity through create, start and resume before lv_main is looked up; the
     * activity is not kept, so each call gives a new screen that reads whatever state is saved at
     * that moment.
     */
    private static ListView list(Class<? extends BaseActivity> screen) {
        return (ListView) Robolectric.buildActivity(screen).setup().get().findViewById(R.id.lv_main);
    }

    /**
     * Passing null as the recycled view makes the adapter inflate a new row, so titles can be read
     * without the ListView ever being laid out or measured.
     */
    private static String title(ListView lv, int position) {
        View row = lv.getAdapter().getView(position, null, lv);
        return ((TextView) row.findViewById(R.id.tvPrgName)).getText().toString();
    }

    /**
     * A null intent, meaning nothing was started, fails here with a NullPointerException rather
     * than an assertion message.
     */
    private static void assertOpens(Intent started, Class<?> screen, String video) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(video, started.getStringExtra("VIDEO_PATH"));
    }

    @Test
    public void whatsNewListsSixItemsAndEachRowOpensItsScreen() {
        ListView lv = list(WhatIsNewActivity.class);
        String[] titles = {"Pen", "Camera", "Edge-to-edge display", "Multi window", "Desktop mode", "Voice assistant"};
        Class<?>[] screens = {SPenActivity.class, CameraExperienceActivity.class, GreatVideoActivity.class,
                GreatVideoActivity.class, GreatVideoActivity.class, GreatVideoActivity.class};
        String[] videos = {"SPen.mp4", "Camera.mp4", "InfinityDisplay_1.mp4", "MultiWindow.mp4", "DeX.mp4", "BixBy.mp4"};
        // There are six item rows plus one more row at position 6, which is clicked after the
        // loop.
        assertEquals(6 + 1, lv.getCount());
        for (int i = 0; i < 6; i++) {
            assertEquals(titles[i], title(lv, i));
            // A null view still reaches the list's item click listener with position i; each
            // started intent is taken before the next click so the checks stay paired with their
            // rows.
            lv.performItemClick(null, i, 0);
            assertOpens(nextStarted(), screens[i], videos[i]);
        }
        // The row after the six items starts no activity.
        lv.performItemClick(null, 6, 0);
        assertNull(nextStarted());
    }

    @Test
    public void whatsNewBackButtonOpensHome() {
        WhatIsNewActivity screen = Robolectric.buildActivity(WhatIsNewActivity.class).setup().get();
        screen.findViewById(R.id.btn_back).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNewAppVersionReloadsTheListFromTheConfig() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        ArrayList<WhatIsNewItem> stale = new ArrayList<>();
        // Saves a one-item list and an older WHAT_VERSION of 0.9, so the next GetJsonArrayList
        // call sees a version that differs from the one it writes.
        stale.add(new WhatIsNewItem("SPEN", "old", "N", "", "1", "", "00"));
        WhatIsNew_JsonUtil.setData(app, stale);
        app.getSharedPreferences("what_is_new_version", 0).edit().putString("WHAT_VERSION", "0.9").commit();

        // The stale item is replaced by the six configured items, led by Pen, and the stored
        // version becomes 1.0.
        ArrayList<WhatIsNewItem> items = WhatIsNew_JsonUtil.GetJsonArrayList(app);
        assertEquals(6, items.size());
        assertEquals("Pen", items.get(0).getDescription());
        assertEquals("1.0", app.getSharedPreferences("what_is_new_version", 0).getString("WHAT_VERSION", ""));
    }

    @Test
    public void phonePlusRowsOpenTheirVideos() {
        ListView lv = list(PhonePlusActivity.class);
        // Unlike What's New, this list has no extra row after its items.
        assertEquals(2, lv.getCount());
        assertEquals("360 camera", title(lv, 0));
        assertEquals("VR headset", title(lv, 1));
        String[] videos = {"Gear360.mp4", "GearVR.mp4"};
        for (int i = 0; i < 2; i++) {
            lv.performItemClick(null, i, 0);
            Intent started = nextStarted();
            assertOpens(started, GreatVideoActivity.class, videos[i]);
            // Phone Plus rows also tag the intent with VIEW_TYPE PHONE.
            assertEquals("PHONE", started.getStringExtra("VIEW_TYPE"));
        }
    }

    @Test
    public void serviceItemOpensItsVideo() {
        ServiceActivity screen = Robolectric.buildActivity(ServiceActivity.class).setup().get();
        // Service shows its single item as fixed views rather than a list, so it is clicked
        // through viewItem.
        assertEquals("SERVICE", text(screen, R.id.tv_what_title));
        assertEquals("Switch", text(screen, R.id.tvPrgName));
        screen.findViewById(R.id.viewItem).performClick();
        assertOpens(nextStarted(), GreatVideoActivity.class, "SmartSwitch.mp4");
    }

    @Test
    public void specColoursItsFootnotes() {
        SpecActivity screen = Robolectric.buildActivity(SpecActivity.class).setup().get();
        Spanned memory = (Spanned) ((TextView) screen.findViewById(R.id.sec_title05_sub00)).getText();
        ForegroundColorSpan[] spans = memory.getSpans(0, memory.length(), ForegroundColorSpan.class);
        // The memory text carries one coloured span, starting at the newline that comes before its
        // asterisk footnote.
        assertEquals(1, spans.length);
        assertEquals(memory.toString().indexOf("\n*"), memory.getSpanStart(spans[0]));
        assertEquals(Color.parseColor("#cc0077c8"), spans[0].getForegroundColor());

        Spanned battery = (Spanned) ((TextView) screen.findViewById(R.id.sec_title04_sub00)).getText();
        spans = battery.getSpans(0, battery.length(), ForegroundColorSpan.class);
        String line = screen.getString(R.string.sec_title04_sub00);
        // The battery text is the two string resources joined by a newline; with a first line of
        // 20 characters, the span starts at 21, just after that newline.
        assertEquals(line + "\n" + screen.getString(R.string.sec_title04_sub01), battery.toString());
        assertEquals(line.length() + 1, battery.getSpanStart(spans[0]));
    }

    @Test
    public void specOpenedFromTheWidgetReturnsHome() {
        SpecActivity plain = Robolectric.buildActivity(SpecActivity.class).setup().get();
        plain.findViewById(R.id.btn_back).performClick();
        assertTrue(plain.isFinishing());
        // Opened without extras, back only finishes the screen and starts nothing.
        assertNull(nextStarted());

        // VIEW_TYPE WIDGET changes the back button so that it starts MainActivity.
        Intent widget = new Intent(RuntimeEnvironment.getApplication(), SpecActivity.class).putExtra("VIEW_TYPE", "WIDGET");
        SpecActivity fromWidget = Robolectric.buildActivity(SpecActivity.class, widget).setup().get();
        fromWidget.findViewById(R.id.btn_back).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    private static CheckBox checkBox(ListView lv, int position) {
        // Reads the chSetting checkbox from a newly built row, so it reflects the adapter's
        // current data and not a recycled view.
        return (CheckBox) lv.getAdapter().getView(position, null, lv).findViewById(R.id.chSetting);
    }

    @Test
    public void settingsHideItemsFromBothLists() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ListView lv = (ListView) settings.findViewById(R.id.lv_main);
        // The row at position 0 is an Order N item, and its checkbox is disabled.
        assertFalse("an Order N item can't be changed", checkBox(lv, 0).isEnabled());
        CheckBox camera = checkBox(lv, 1);
        assertTrue(camera.isChecked());
        // Unchecks Camera, which later drops it from What's New.
        camera.performClick();

        // btnPhone switches the same list to the two Phone Plus items, and unchecking row 0 hides
        // the 360 camera.
        settings.findViewById(R.id.btnPhone).performClick();
        assertEquals(2, lv.getAdapter().getCount());
        checkBox(lv, 0).performClick();

        // Screens built after the changes show five What's New items plus the extra row, with
        // Edge-to-edge moved up to position 1, and only the VR headset in Phone Plus.
        ListView whatsNew = list(WhatIsNewActivity.class);
        assertEquals(5 + 1, whatsNew.getCount());
        assertEquals("Edge-to-edge display", title(whatsNew, 1));
        ListView phonePlus = list(PhonePlusActivity.class);
        assertEquals(1, phonePlus.getCount());
        assertEquals("VR headset", title(phonePlus, 0));
    }
}
