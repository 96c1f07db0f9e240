/*
 * Inflates the ad item layout and runs its countdown twice. A countdown of 0 calls the callback at
 * once and keeps the close area hidden. A countdown of 1 calls it once time runs out and then
 * shows the close area and button.
 */
package vchat.common.ad;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;

import com.norvarel.framework.core.utils.ScreenUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import vchat.common.R;

@RunWith(RobolectricTestRunner.class)
public class AdItemViewLayoutTest {

    @Test
    public void closeAreaShowsAfterTheCountdownOnly() throws Exception {
        AdItemViewLayout layout = (AdItemViewLayout) LayoutInflater.from(RuntimeEnvironment.getApplication())
                .inflate(R.layout.layout_ad_item, null);
        View area = layout.findViewById(R.id.ad_close_area);
        // The counter lives in an array so the lambda can increment it.
        int[] finished = {0};
        layout.setCallBack(() -> finished[0]++);

        layout.setCountDown(0, null);
        layout.startCountDown();
        assertEquals(1, finished[0]);
        assertEquals(View.GONE, area.getVisibility());

        layout.setCountDown(1, 4);
        // Setting the countdown also sizes the close area to 25 dp.
        assertEquals(ScreenUtil.dip2px(25), area.getLayoutParams().width);
        layout.startCountDown();
        // Waits up to 200 rounds of 50 ms, about 10 s, idling the main looper each round, for the
        // second callback.
        for (int i = 0; i < 200 && finished[0] < 2; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, finished[0]);
        assertEquals(View.VISIBLE, area.getVisibility());
        assertEquals(View.VISIBLE, layout.findViewById(R.id.ad_close).getVisibility());
    }
}
