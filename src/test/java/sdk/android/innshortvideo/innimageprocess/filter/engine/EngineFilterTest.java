/*
 * Exercises EngineFilter's life cycle under Robolectric. ndkInit runs with the application, then
 * initialize writes the skin color lookup table into the files directory. The same renderToTexture
 * call returns 1, then 2 after the whitening and LUT settings, and -1 after release. Adding effect
 * type 3 turns face detection on until release.
 */
package sdk.android.innshortvideo.innimageprocess.filter.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EngineFilterTest {

    @Test
    public void rendersWithTheSkinLutUntilReleased() {
        Context app = RuntimeEnvironment.getApplication();
        EngineFilter.ndkInit(app);
        EngineFilter filter = new EngineFilter();
        filter.initialize();
        assertEquals(257, new File(app.getFilesDir(), "lookup_table_skincolor.png").length());
        assertEquals(1, filter.renderToTexture(64, 64, 1, 2, 0f));

        filter.setWhiteStrength(0.5f);
        filter.setLutPaths(null, 1f);
        assertEquals(2, filter.renderToTexture(64, 64, 1, 2, 0f));
        filter.addEffectType(3);
        assertTrue(filter.needFaceDetection());

        filter.release();
        assertEquals(-1, filter.renderToTexture(64, 64, 1, 2, 0f));
        assertFalse(filter.needFaceDetection());
    }
}
