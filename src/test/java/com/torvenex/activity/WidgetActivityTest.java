/*
 * Checks only that WidgetActivity goes through create, start and resume under Robolectric without
 * finishing itself right away.
 */
package com.torvenex.activity;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WidgetActivityTest {

    @Test
    public void opensAsAScreen() {
        WidgetActivity activity = Robolectric.buildActivity(WidgetActivity.class).setup().get();

        assertFalse(activity.isFinishing());
    }
}
