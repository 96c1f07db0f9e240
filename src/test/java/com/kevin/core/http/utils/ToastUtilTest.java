/*
 * Checks that ToastUtil's toast shows each call's own text and duration: a long toast first, then
 * a short one whose text and duration replace the first's.
 */
package com.kevin.core.http.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @Test
    public void sharedToastTakesEachCallsTextAndDuration() {
        ToastUtil.showLongToast("saved");
        // Idling the main looper runs any work the call posted before the toast is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        ToastUtil.showShortToast("sent");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("sent", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_SHORT, ShadowToast.getLatestToast().getDuration());
    }
}
