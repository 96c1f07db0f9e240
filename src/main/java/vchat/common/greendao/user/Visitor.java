/*
 * A greenDAO entity that ties a user id to an access time, a read flag, an age and a profile
 * string, with the matching UserBase as a lazily loaded to-one relation. getUser loads that
 * UserBase through the DaoSession attached by __setDaoSession and caches it keyed by userId,
 * reloading once the id changes. delete, refresh and update forward to the VisitorDao taken from
 * the same session, so they throw DaoException until a session is attached.
 */
package vchat.common.greendao.user;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.DaoException;

import vchat.common.DaoSession;
import vchat.common.VisitorDao;

public class Visitor {

    /**
     * Foreign key for the to-one relation; getUser loads the UserBase with this id.
     */
    private long userId;
    /**
     * Defaults to the creation time; the full constructor overwrites it.
     */
    private long accessTime = System.currentTimeMillis();
    private int isRead;
    /**
     * Cached relation target, valid only while user__resolvedKey equals userId.
     */
    private UserBase user;
    private int age;
    private String profile;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient VisitorDao myDao;

    /**
     * The userId that the cached user was loaded for; null means never resolved.
     */
    private transient Long user__resolvedKey;

    /**
     * Leaves user unset; it is resolved on the first getUser call.
     */
    public Visitor(long userId, long accessTime, int isRead, int age,
        String profile) {
        this.userId = userId;
        this.accessTime = accessTime;
        this.isRead = isRead;
        this.age = age;
        this.profile = profile;
    }

    public Visitor() {
    }

    public long getAccessTime() {
        return accessTime;
    }

    public void setAccessTime(long accessTime) {
        this.accessTime = accessTime;
    }


    public int getIsRead() {
        return isRead;
    }

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    /** To-one relationship, resolved on first access. */
    public UserBase getUser() {
        long __key = this.userId;
        // Reloads when nothing was resolved yet or when setUserId has changed the key since, e.g.
        // the cache was for id 5 and userId is now 7.
        if (user__resolvedKey == null || !user__resolvedKey.equals(__key)) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            // The load runs outside the lock; only the assignment of the value and its key is
            // synchronized, so the two stay paired.
            UserBase userNew = daoSession.getUserBaseDao().load(__key);
            synchronized (this) {
                user = userNew;
                user__resolvedKey = __key;
            }
        }
        return user;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setUser(UserBase user) {
        if (user == null) {
            throw new DaoException("To-one property 'userId' has not-null constraint; cannot set to-one to null");
        }
        synchronized (this) {
            this.user = user;
            // Copies the id from the given user and marks it resolved, so the next getUser returns
            // this object without a database load.
            userId = user.getUserId();
            user__resolvedKey = userId;
        }
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }


    /**
     * called by internal mechanisms, do not call yourself.
     */
    public void setUserId(long userId) {
        // Changes only the key; the stale cached user is replaced on the next getUser because
        // user__resolvedKey no longer matches.
        this.userId = userId;
    }

    public long getUserId() {
        return userId;
    }

    @Override
    public String toString() {
        return "Visitor{" +
            "userId=" + userId +
            ", accessTime=" + accessTime +
            ", isRead=" + isRead +
            ", user=" + user +
            ", age=" + age +
            ", profile='" + profile + '\'' +
            '}';
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session detaches both the relation lookup and the active-entity calls.
        myDao = daoSession != null ? daoSession.getVisitorDao() : null;
    }
}
