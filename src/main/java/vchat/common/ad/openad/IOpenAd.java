/*
 * Open-screen ad contract: loadSync blocks for the result, while loadAd reports through
 * ILoadCallback.
 */
package vchat.common.ad.openad;

import android.content.Context;

import vchat.common.ad.IAd;

public interface IOpenAd extends IAd {
    boolean loadSync(Context context);

    void loadAd(Context context, ILoadCallback loadCallback);
}
