/*
 * Shows the gift icon on a 360x640dp xxhdpi screen, 1080 px wide at 3x density. A repeated show
 * must add no second view, and the icon must be 150 px square, flush right and centred on the
 * requested height. A click must start a view intent for its link, and hide must remove the view.
 */
package com.ixvotec.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ixvotec.GameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class GiftIconTest {
    @Test
    public void giftIconShowsWholeAtTheRightEdgeOpensItsUrlAndHides() {
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        AdControlManager.getInstance().ShowGiftIcon(activity, 0, 300, 10, 10);
        AdControlManager.getInstance().ShowGiftIcon(activity, 0, 300, 10, 10);
        // The second identical ShowGiftIcon call leaves a single child under content.
        assertEquals(1, content.getChildCount());
        ImageView icon = (ImageView) content.findViewWithTag("InternalPushIcon");
        assertNotNull(icon.getDrawable());
        FrameLayout.LayoutParams place = (FrameLayout.LayoutParams) icon.getLayoutParams();
        assertEquals(150, place.width);
        assertEquals(150, place.height);
        // 1080 - 150 puts the whole icon against the right edge, even though the second argument
        // passed was 0.
        assertEquals(1080 - 150, place.leftMargin);
        // Half of 150 is 75, so a top margin of 300 - 75 centres the icon on the 300 passed in.
        assertEquals(300 - 75, place.topMargin);

        icon.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("http://engine.tuicoco.com/index/activity?appKey=YOUR_APP_KEY&adslotId=200237"),
                opened.getData());

        AdControlManager.getInstance().hideGiftIcon(activity);
        View hidden = content.findViewWithTag("InternalPushIcon");
        assertNull(hidden);
    }
}
