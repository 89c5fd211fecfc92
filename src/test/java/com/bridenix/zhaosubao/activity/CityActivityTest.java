/*
 * Waits for the region table to be seeded, then opens CityActivity and walks its two lists: the
 * province list, the city list it fills for a clicked province, and the result it returns when a
 * city is clicked.
 */
package com.bridenix.zhaosubao.activity;

import static com.bridenix.zhaosubao.TestSupport.app;
import static com.bridenix.zhaosubao.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.bridenix.zhaosubao.R;
import com.bridenix.zhaosubao.domain.RegionDomain;
import com.bridenix.zhaosubao.support.SharePreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The region table MyApplication seeds from assets/z_region.json, read by CityActivity. */
@RunWith(RobolectricTestRunner.class)
public class CityActivityTest {

    @Test
    public void provincesLeaveOutTaiwanAndAProvinceListsItsCities() throws Exception {
        // Seeding runs in the background, and polling the had_init_region flag keeps the lists
        // from being read while still empty.
        await(() -> SharePreferenceUtil.getBoolean(app(), "had_init_region"));
        CityActivity activity = Robolectric.buildActivity(CityActivity.class, new Intent()).setup().get();
        ListView areas = (ListView) activity.findViewById(R.id.areaList);
        ListView cities = (ListView) activity.findViewById(R.id.cityList);
        boolean jiangsu = false;
        int jiangsuRow = -1;
        // Every province row must be level "1" and none may carry id 710000; the row with id
        // 320000 is kept for the click below.
        for (int i = 0; i < areas.getAdapter().getCount(); i++) {
            RegionDomain province = (RegionDomain) areas.getAdapter().getItem(i);
            assertFalse("710000".equals(province.getId()));
            assertEquals("1", province.getLevel());
            if ("320000".equals(province.getId())) {
                jiangsu = true;
                jiangsuRow = i;
            }
        }
        assertTrue(jiangsu);

        shadowOf(areas).performItemClick(jiangsuRow);
        // Clicking that row fills the city list with that province's three cities, and the third
        // is checked by name.
        assertEquals(3, cities.getAdapter().getCount());
        assertEquals("苏州市", ((RegionDomain) cities.getAdapter().getItem(2)).getName());

        shadowOf(cities).performItemClick(2);
        ShadowActivity shadow = shadowOf(activity);
        // Picking a city sets result code 4, returns the province as "area" and the city as "city"
        // (id 320500) as serializable RegionDomain extras, and finishes the screen.
        assertEquals(4, shadow.getResultCode());
        Intent result = shadow.getResultIntent();
        assertEquals("江苏省", ((RegionDomain) result.getSerializableExtra("area")).getName());
        assertEquals("320500", ((RegionDomain) result.getSerializableExtra("city")).getId());
        assertTrue(activity.isFinishing());
    }
}
