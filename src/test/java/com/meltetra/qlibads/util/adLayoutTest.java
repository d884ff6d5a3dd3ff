/*
 * Checks that adLayout takes its position and size from the CGRect passed to setRect, as read from
 * the view's bounds after layout, and that a zero rect is refused, leaving both the stored rect
 * and the size as they were.
 */
package com.meltetra.qlibads.util;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.meltetra.qdlib.CardsLibPGActivity;
import com.meltetra.qdlib.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class adLayoutTest {
    @Test
    public void placedAndSizedByItsRectAndAZeroRectIsRefused() {
        CardsLibPGActivity activity = Host.launch(CardsLibPGActivity.class).get();
        FrameLayout frame = new FrameLayout(activity);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(frame);
        adLayout ad = new adLayout(activity);
        frame.addView(ad);

        ad.setRect(CGRect.CGRectMake(10, 20, 320, 50));
        // Bounds are read only after idling, since getLeft and getWidth change only after a layout
        // pass.
        Host.idle(100);
        assertEquals(10, ad.getLeft());
        assertEquals(20, ad.getTop());
        assertEquals(320, ad.getWidth());
        assertEquals(50, ad.getHeight());

        ad.setRect(CGRect.RectZero);
        Host.idle(100);
        assertTrue(CGRect.EqualToRect(CGRect.CGRectMake(10, 20, 320, 50), ad.getRect()));
        assertEquals(320, ad.getWidth());
        assertEquals(50, ad.getHeight());
    }
}
