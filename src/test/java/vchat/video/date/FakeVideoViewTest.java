/*
 * Plays a FakeVideoView against the local backend and counts its two callbacks: the first frame,
 * and the call made sec seconds after it. A video the server serves must show a frame first and
 * then call exactly once after the delay. A URL the server cannot serve must call at once and
 * never report a frame.
 */
package vchat.video.date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import vchat.server.BackendServerRule;

@RunWith(RobolectricTestRunner.class)
public class FakeVideoViewTest {
    @Rule
    public final BackendServerRule server = BackendServerRule.onFreePort();
    private int firstFrames;
    private int calls;

    private FakeVideoView play(String url, int sec) {
        return new FakeVideoView(RuntimeEnvironment.getApplication(), url, sec, () -> {
            calls++;
            // Kotlin function types return Unit, so each Java lambda returns Unit.INSTANCE.
            return kotlin.Unit.INSTANCE;
        }, () -> {
            firstFrames++;
            return kotlin.Unit.INSTANCE;
        });
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** An MP4 header: an 'mvhd' box (version 0) of a 10 s movie. */
    private String tenSecondVideo() {
        // Big-endian fields after the 8-byte box header: version and flags, creation time and
        // modification time are all 0, then timescale 1000 and duration 10000, so 10000 / 1000 =
        // 10 s; the remaining bytes stay zero.
        ByteBuffer mvhd = ByteBuffer.allocate(108).putInt(108).put("mvhd".getBytes()).putInt(0).putInt(0).putInt(0)
                .putInt(1000).putInt(10000);
        return server.store("date.mp4", mvhd.array());
    }

    @Test
    public void callsOnceAfterTheDelayFromTheFirstFrame() throws Exception {
        play(tenSecondVideo(), 3);
        await(() -> firstFrames == 1);
        // This is Robolectric's clock: 2900 ms is short of the 3 s delay, 3100 ms passes it, and
        // 10 s more show the call never repeats.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, calls);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(1, calls);
    }

    @Test
    public void aVideoThatFailsCallsAtOnce() throws Exception {
        // Never stored on the server, so loading fails and the call comes without a first frame.
        play(server.url() + "/files/missing.mp4", 3);
        await(() -> calls == 1);
        assertEquals(0, firstFrames);
    }
}
