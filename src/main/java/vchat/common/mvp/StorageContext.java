/*
 * Holds the storage for one user. The constructor obtains both handles once: the SPUtils
 * preferences file named by the user id's decimal string, and the DbManager for that id. The
 * getters return these same objects.
 */
package vchat.common.mvp;

import com.blankj.utilcode.util.SPUtils;
import com.kevin.core.app.KlCore;

import vchat.common.greendao.DbManager;

/**
 * 用于存储关联用户id的一些信息
 */

public class StorageContext {
    private long userId;
    private SPUtils spUtils;
    private DbManager dbManager;

    public StorageContext(long userId) {
        this.userId = userId;
        spUtils = SPUtils.getInstance(String.valueOf(userId));
        dbManager = DbManager.getInstance(KlCore.getContext(),userId);
    }

    public DbManager getCurManager() {
        return dbManager;
    }

    public SPUtils getSpUtils() {
        return spUtils;
    }

    public long getUserId() {
        return userId;
    }
}
