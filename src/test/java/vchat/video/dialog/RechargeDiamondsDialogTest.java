/*
 * Shows a RechargeDiamondsDialog over a bare AppCompatActivity with a balance of 120 and a
 * listener that collects the picked products, then checks it against the local backend. The
 * product list loads four items, a click reports its product and dismisses the dialog, and a
 * failed load dismisses the dialog too.
 */
package vchat.video.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import vchat.common.entity.ProductInfo;
import vchat.server.BackendServerRule;
import vchat.video.R;

@RunWith(RobolectricTestRunner.class)
public class RechargeDiamondsDialogTest {
    @Rule
    public final BackendServerRule server = BackendServerRule.onFreePort();
    private final List<ProductInfo> picked = new ArrayList<>();

    private RechargeDiamondsDialog show() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RechargeDiamondsDialog dialog = new RechargeDiamondsDialog();
        Bundle args = new Bundle();
        args.putInt("from", 3);
        args.putLong("KEY_DIAMONDS", 120);
        dialog.setArguments(args);
        dialog.setRechargeListener(picked::add);
        dialog.show(activity.getSupportFragmentManager(), "recharge");
        // show() commits its fragment transaction on the main looper, so this idle is what lets
        // requireView() work afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(true, done.getAsBoolean());
    }

    @Test
    public void showsFourProductsAndReportsThePick() throws Exception {
        RechargeDiamondsDialog dialog = show();
        assertEquals("My diamonds: 120", ((TextView) dialog.requireView().findViewById(R.id.title)).getText().toString());
        RecyclerView list = dialog.requireView().findViewById(R.id.recycler_view);
        // Products arrive over the network, so the test waits for four rows.
        await(() -> list.getChildCount() == 4);
        assertEquals("$ 4", ((TextView) list.getChildAt(1).findViewById(R.id.price)).getText().toString());

        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The server's second product, priced $ 4, carries 500 diamonds.
        assertEquals(500L, picked.get(0).diamond);
        // Idling above let the dismissal commit, so the dialog is no longer added.
        assertFalse(dialog.isAdded());
    }

    @Test
    public void aFailedLoadCloses() throws Exception {
        // Stopped before showing: RestClient still points at the server's URL, but nothing answers
        // there, so the load fails.
        server.stop();
        RechargeDiamondsDialog dialog = show();
        await(() -> !dialog.isAdded());
    }
}
