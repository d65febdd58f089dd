package com.zalvolio.fairs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.graphics.Bitmap;

import com.zalvolio.fairs.ci.CIImages;
import com.zalvolio.fairs.pois.POITools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FairsResourcesTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void poiIconIsFoundByItsCategoryUidAndAnUnknownCategoryHasNone() {
        Bitmap icon = POITools.getImageFor(context, "063B50F6-EFFB-47FF-A125-371682715D8F");
        assertNotNull(icon);
        assertEquals(24, icon.getWidth());
        assertNull(POITools.getImageFor(context, "00000000-0000-0000-0000-000000000000"));
    }

    @Test
    public void everyBitmapTheCodeDecodesIsAnImage() {
        int[] decoded = { R.drawable.zalvolio_ar_on, R.drawable.zalvolio_ar_off, R.drawable.zalvolio_btn_round_buddy,
                R.drawable.zalvolio_btn_set_position_normal, R.drawable.zalvolio_btn_set_position_pressed,
                R.drawable.zalvolio_cnt_bubble_normal, R.drawable.zalvolio_cnt_bubble_pressed, R.drawable.zalvolio_disclosure,
                R.drawable.zalvolio_button_favorite, R.drawable.zalvolio_button_favorite_set, R.drawable.zalvolio_button_map,
                R.drawable.zalvolio_button_navigation, R.drawable.zalvolio_button_notes, R.drawable.zalvolio_button_calendar,
                R.drawable.zalvolio_btn_guide_normal, R.drawable.zalvolio_btn_guide_pressed };
        for (int id : decoded)
            assertNotNull(context.getResources().getResourceEntryName(id), CIImages.getImage(context, "none.png", id));
    }
}
