/*
 * Measures a ChituCommonLayout under the given device qualifiers and checks its size in portrait
 * and landscape; with mdpi, one dp is one pixel.
 */
package com.tt.hwsdk.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.talletra.play.GameTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ChituCommonLayoutTest extends GameTestBase {

    private static int[] measured(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        ChituCommonLayout layout = new ChituCommonLayout(RuntimeEnvironment.getApplication(), null);
        // UNSPECIFIED specs let the layout pick its own size.
        int any = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(any, any);
        return new int[]{layout.getMeasuredWidth(), layout.getMeasuredHeight()};
    }

    @Test
    public void measuresFiveByFourPointSevenBaseUnitsInPortraitAndFiveByFourInLandscape() {
        int[] portrait = measured("w1080dp-h1920dp-port-mdpi");
        // Portrait base unit 180: 5 × 180 = 900 wide and 4.7 × 180 = 846 high.
        assertEquals(900, portrait[0]);
        assertEquals(846, portrait[1]);
        int[] landscape = measured("w1920dp-h1080dp-land-mdpi");
        // Landscape base unit 216: 5 × 216 = 1080 wide and 4 × 216 = 864 high.
        assertEquals(1080, landscape[0]);
        assertEquals(864, landscape[1]);
    }
}
