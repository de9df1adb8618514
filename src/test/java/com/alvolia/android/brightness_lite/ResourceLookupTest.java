/*
 * Checks two lookups by id against the platform: for a colour id, a stateful list with the
 * platform's default colour, and for a drawable id, a drawable created from that id.
 */
package com.alvolia.android.brightness_lite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import org.junit.Test;

public class ResourceLookupTest extends AppTest {

    @Test
    public void looksUpColorStateListAndDrawableById() {
        int colorId = android.support.v7.appcompat.R.color.abc_primary_text_material_dark;
        // The result must be stateful and share its default colour with app.getColorStateList for
        // the same id.
        ColorStateList colors = android.support.v7.b.a.b.a(app, colorId);
        assertTrue(colors.isStateful());
        assertEquals(app.getColorStateList(colorId).getDefaultColor(), colors.getDefaultColor());

        // The drawable's recorded source id must be the id that was asked for.
        Drawable drawable = android.support.v7.b.a.b.b(app, R.drawable.ic_check_white_27dp);
        assertEquals(R.drawable.ic_check_white_27dp, shadowOf(drawable).getCreatedFromResId());
    }
}
