/*
 * Keeps one greenDAO session per user id in a static map, each on its own database file named from
 * the id. getInstance opens it on first use and reuses it afterwards, and clear empties every
 * table of that session.
 */
package vchat.common.greendao;

import android.content.Context;

import org.greenrobot.greendao.AbstractDao;

import java.util.HashMap;
import java.util.Map;

import vchat.common.DaoMaster;
import vchat.common.DaoSession;

/** The database of one account (a file per user id) and its greenDAO session. */
public class DbManager {
    private static final Map<Long, DbManager> OPEN = new HashMap<>();

    private final Context context;
    private final DaoSession daoSession;

    private DbManager(Context context, long userId) {
        this.context = context;
        // greenDAO's DevOpenHelper drops and recreates all tables when the schema version changes,
        // so an upgrade loses the stored rows.
        daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(context, "user_" + userId + ".db").getWritableDb())
                .newSession();
    }

    /** The account's database, opened on first use and kept open. */
    public static synchronized DbManager getInstance(Context context, long userId) {
        Context app = context.getApplicationContext();
        DbManager manager = OPEN.get(userId);
        // A stored manager holding a different application context is replaced by a new one.
        if (manager == null || manager.context != app) {
            manager = new DbManager(app, userId);
            OPEN.put(userId, manager);
        }
        return manager;
    }

    public DaoSession getDaoSession() {
        return daoSession;
    }

    /** Deletes all of the account's rows. */
    public void clear() {
        for (AbstractDao<?, ?> dao : daoSession.getAllDaos()) {
            dao.deleteAll();
        }
        // Also drops the session's cached entities so none outlive their deleted rows.
        daoSession.clear();
    }
}
