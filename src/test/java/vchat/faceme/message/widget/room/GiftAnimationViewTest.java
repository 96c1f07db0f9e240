/*
 * Attaches a GiftAnimationView, built with no attributes, to a real activity window. It checks
 * that the view starts gone with its gift1, gift2 and join children invisible, that making it
 * visible from outside throws, and that once removed it has no Handler.
 */
package vchat.faceme.message.widget.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import vchat.faceme.message.R;

@RunWith(RobolectricTestRunner.class)
public class GiftAnimationViewTest {
    @Test
    public void startsHiddenRefusesOutsideVisibilityAndStopsOnDetach() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout room = new FrameLayout(activity);
        activity.setContentView(room);
        GiftAnimationView view = new GiftAnimationView(activity, null);
        room.addView(view);
        assertEquals(View.GONE, view.getVisibility());
        for (int id : new int[]{R.id.gift1, R.id.gift2, R.id.join}) {
            assertEquals(View.INVISIBLE, view.findCachedView(id).getVisibility());
        }
        assertThrows(RuntimeException.class, () -> view.setVisibility(View.VISIBLE));
        room.removeView(view);
        // View.getHandler() returns null once the view is detached from its window.
        assertEquals(null, view.getHandler());
    }
}
