/*
 * Picks the storage a call uses: the one given, else the signed-in user's.
 */
package vchat.common.provider;

import vchat.common.manager.UserManager;
import vchat.common.mvp.StorageContext;

/** Hands out the storage of the signed-in account where a caller gives none. */
public class StorageProvider {
    public static final StorageProvider instance = new StorageProvider();

    public StorageContext getStorageContext(StorageContext context) {
        // A null context builds a new StorageContext for the current user's id on every call.
        return context != null ? context : new StorageContext(UserManager.getInstance().getUser().userId);
    }
}
