/*
 * Keeps local records of users, contacts and visitors, and fetches users from REST endpoints when
 * they are not stored locally, writing each result back. Public overrides with no storage
 * parameter resolve the default StorageContext. Lookups check built-in system users before the
 * user base table, and network results go through saveUserBase (insert or replace) or
 * updateUserBase (rewrite an existing row only). Read-compare-write steps on the user base table
 * share one lock. Successful writes post EventBus change events. Friend sync is incremental: the
 * server's update_time is kept per logged-in user in SPUtils under CACHE_KEY and sent back on the
 * next sync.
 */
package vchat.contacts.model

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.SPUtils
import com.google.gson.annotations.SerializedName
import com.kevin.core.app.AppManager
import com.kevin.core.http.net.RestClient
import com.kevin.core.http.net.ServerTimeManager
import com.kevin.core.http.net.exception.RestException
import com.kevin.core.utils.LogUtil
import com.kevin.core.utils.ThreadChecker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.greendao.query.QueryBuilder
import org.greenrobot.greendao.query.WhereCondition
import java.util.Collections
import java.util.WeakHashMap
import vchat.common.ContactBaseDao
import vchat.common.UserBaseDao
import vchat.common.VisitorDao
import vchat.common.analytics.Analytics
import vchat.common.event.ContactsUserChangeEvent
import vchat.common.event.UserChangeEvent
import vchat.common.event.VisitorChangeEvent
import vchat.common.greendao.DBHelper
import vchat.common.greendao.im.ImInviteNtfVisitor
import vchat.common.greendao.user.ContactBase
import vchat.common.greendao.user.User
import vchat.common.greendao.user.UserBase
import vchat.common.greendao.user.Visitor
import vchat.common.manager.UserManager
import vchat.common.model.GroupChatMember
import vchat.common.mvp.IExec
import vchat.common.mvp.LocaleException
import vchat.common.mvp.StorageContext
import vchat.common.mvp.exec
import vchat.common.provider.StorageProvider
import vchat.common.provider.group_chat.IGroupChatProvider
import vchat.common.util.ParamsUtils

/**
 * Registered under a route path so it can be looked up by that path; init does nothing, so the
 * only state is the lazy group chat provider and the lock.
 */
@Route(path = "/contacts/model/interface")
class ContactImpl : UserInternalProvider {
    /**
     * Created once, on the first getGroupChatProvider call, and given this instance to work with.
     */
    private val groupChatProviderLazy = lazy {
        GroupChatProviderImpl(this)
    }

    /**
     * Held around the lookup, comparison and write of a user base row in saveUserBase,
     * updateUserBase and saveGroupMembers, and around the batch write in saveUserBaseList, so two
     * threads cannot both read the same old row and then each write it.
     */
    private val lock = Any()

    /**
     * Callers divide the result by 1000 to get seconds, so it is used as milliseconds;
     * ThreadChecker.check() runs before every read.
     */
    private fun getServerTime(): Long {
        ThreadChecker.check()
        return ServerTimeManager.getInstance().serverTime
    }

    /**
     * A null context gives the provider's default storage; every override without a StorageContext
     * parameter passes null here.
     */
    private fun resolveStorage(context: StorageContext?): StorageContext {
        return StorageProvider.instance.getStorageContext(context)
    }

    private fun getUserBaseDao(context: StorageContext): UserBaseDao {
        return context.curManager.daoSession.userBaseDao
    }

    /**
     * Only one user per call: more than one throws RuntimeException, and an empty vararg fails at
     * users[0] with ArrayIndexOutOfBoundsException. The server answers with the blocked user,
     * which is stored through saveUserBase so the local relation matches the server.
     */
    override fun addBlockUser(context: StorageContext, vararg users: UserBase) {
        if (users.size > 1) {
            throw RuntimeException("暂时不支持多用户，可以提需求给zhangsan")
        }

        val params = WeakHashMap<String, Any>()
        params["slave_user_id"] = users[0].userId
        val builder = RestClient.builder()
        builder.url("/matche/user/userApi/addBlock")
        builder.params(params)

        saveUserBase(context, UserBase.fromUser(builder.build(User::class.java).execute()))
    }

    // Visitors of the last 7 days
    private fun recentVisitorCondition(): WhereCondition {
        // Worked example: a server time of 1,000,000,000 ms gives 1,000,000 s, minus 604,800 s (7
        // days), so visitors with AccessTime ≥ 395,200 match.
        val sinceTime = getServerTime() / 1000 - 7 * 24 * 3600
        return VisitorDao.Properties.AccessTime.ge(sinceTime.toInt())
    }

    /**
     * Only a contact with this globalId and userId 0 is matched, so a contact that is already
     * linked is never relinked; the event is posted only when a contact was changed.
     */
    private fun updateContactUserId(context: StorageContext, globalId: String, userId: Long) {
        findContactByGlobalId(context, globalId)?.let {
            it.userId = userId
            context.curManager.daoSession.contactBaseDao.insertOrReplace(it)
            EventBus.getDefault().post(ContactsUserChangeEvent())
        }
    }

    /**
     * userId takes precedence over ryId. If both are missing, UnsupportedOperationException is
     * thrown before any request. System users are returned without a request or a database write.
     * Otherwise the request sends slave_id or slave_ry_id, the calling screen as "from", the
     * common params and is_visitor 1/0.
     */
    private fun fetchUser(context: StorageContext, userId: Long?, ryId: String?, addRelation: Boolean, isVisitor: Boolean = false): User {
        val system = if (userId != null) {
            User.getSystemUserByUid(userId)
        } else if (!ryId.isNullOrEmpty()) {
            User.getSystemUserByRyId(ryId)
        } else {
            throw UnsupportedOperationException()
        }
        if (system != null) {
            return system
        }
        val params = WeakHashMap<String, Any>()
        if (userId != null) {
            params["slave_id"] = userId
        } else if (!ryId.isNullOrEmpty()) {
            params["slave_ry_id"] = ryId
        } else {
            throw UnsupportedOperationException()
        }
        params["from"] = getActivitySource()
        val builder = RestClient.builder()
        builder.url("/matche/user/userApi/getOtherUserInfo")
        ParamsUtils.addCommonParams(params)
        builder.params(params)
        builder.param("is_visitor", if (isVisitor) 1 else 0)
        val entity = builder.build(User::class.java).execute()
        entity.afterJsonBind()
        // addRelation true inserts the user if no row exists; false only refreshes a row that is
        // already stored, so an unknown user is returned but not persisted.
        if (addRelation) {
            saveUserBase(context, UserBase.fromUser(entity))
        } else {
            updateUserBase(context, UserBase.fromUser(entity))
        }
        return entity
    }

    /**
     * Returns false for a system user id, or when the stored row equals the given one, so fetching
     * the same unchanged user twice writes and posts nothing the second time. Otherwise it links a
     * waiting contact, stamps updateTime from the device clock, insertOrReplaces the row, posts
     * UserChangeEvent and returns true. The comparison happens before updateTime is changed.
     */
    private fun saveUserBase(context: StorageContext, user: UserBase): Boolean {
        val collision = User.getSystemUserByUid(user.userId)
        if (collision != null) {
            return false
        }

        synchronized(lock) {
            val current = findUserBaseByUid(context, user.userId)
            if (current == null || current != user) {
                updateContactUserId(context, user.globalId, user.userId)
                user.updateTime = System.currentTimeMillis()

                LogUtil.log("zhangsanrelation", "c " + user.showRemarkName + " " + user.relation)
                getUserBaseDao(context).insertOrReplace(user)

                EventBus.getDefault().post(UserChangeEvent(user.userId))
                return true
            }
        }
        return false
    }

    /**
     * Returns a local row first, including system users through findUserBaseByUid, and only goes
     * to the network on a miss; the "" ryId is ignored because userId is non-null.
     */
    private fun getUserBase(userId: Long, addRelation: Boolean): UserBase {
        val context = resolveStorage(null)
        val local = findUserBaseByUid(context, userId)
        if (local != null) {
            return local
        }

        return fetchUser(context, userId, "", addRelation)
    }

    /**
     * A null collection gives an empty map. System users are filled in locally, and every other id
     * goes into one request. Example: [1, 500, 501] with 1 a system user sends slave_ids [500,
     * 501]. Result keys come from the returned users, so ids the server does not return are
     * absent.
     */
    private fun fetchUsersByIds(context: StorageContext, collection: Collection<Long>?, addRelation: Boolean): Map<Long, User> {
        val result = HashMap<Long, User>()
        collection ?: return result

        val missIds = ArrayList<Long>()
        collection.forEach { uid ->
            val system = User.getSystemUserByUid(uid)
            if (system != null) {
                result[system.userId] = system
            } else {
                missIds.add(uid)
            }
        }
        if (missIds.isEmpty()) {
            return result
        }
        val builder = RestClient.builder()
        builder.url("/matche/user/userApi/getOtherUserInfos")
        builder.param("slave_ids", missIds)
        val entity = builder.build(UserList::class.java).execute()
        entity.list.forEach {
            it.afterJsonBind()
            result[it.userId] = it
            if (addRelation) {
                saveUserBase(context, UserBase.fromUser(it))
            } else {
                updateUserBase(context, UserBase.fromUser(it))
            }
        }
        return result
    }

    /**
     * Counts visitors still unread (IsRead 0) whose access time falls within the last 7 days.
     */
    private fun countRecentUnreadVisitors(context: StorageContext): Long {
        val builder = context.curManager.daoSession.visitorDao.queryBuilder()
        builder.where(
            VisitorDao.Properties.IsRead.eq(0),
            recentVisitorCondition()
        )
        return builder.count()
    }

    /**
     * System users are skipped. Every other user is written, even when unchanged, but only changed
     * ones get a new updateTime and appear in the event's id list. The event is posted whenever
     * anything was written, even if that list is empty. The equality checks run outside the lock.
     */
    private fun saveUserBaseList(context: StorageContext, users: List<UserBase>) {
        val updateUsers = ArrayList<UserBase>()
        val changes = ArrayList<Long>()
        val relinkedContacts = ArrayList<ContactBase>()
        users.forEach {
            val collision = User.getSystemUserByUid(it.userId)
            if (collision != null) {
                return@forEach
            }

            LogUtil.log("zhangsanrelation", "a " + it.showRemarkName + " " + it.relation)
            updateUsers.add(it)
            // A missing stored row compares unequal, so new users count as changed.
            if (it != findUserBaseByUid(context, it.userId)) {
                it.updateTime = System.currentTimeMillis()
                changes.add(it.userId)
            }

            // Contacts waiting for this globalId are linked in memory here and saved together
            // after the users.
            findContactByGlobalId(context, it.globalId)?.let { c ->
                c.userId = it.userId
                relinkedContacts.add(c)
            }
        }
        // All users go in one transaction, under the lock, and one UserChangeEvent follows.
        if (updateUsers.isNotEmpty()) {
            synchronized(lock) {
                getUserBaseDao(context).insertOrReplaceInTx(updateUsers)
            }
            EventBus.getDefault().post(UserChangeEvent(changes))
        }
        if (relinkedContacts.isNotEmpty()) {
            context.curManager.daoSession.contactBaseDao.insertOrReplaceInTx(relinkedContacts)
            EventBus.getDefault().post(ContactsUserChangeEvent())
        }
    }

    /**
     * System users shadow the table. If several rows share the uid, the first returned by the
     * query wins.
     */
    private fun findUserBaseByUid(context: StorageContext, uid: Long): UserBase? {
        val current = User.getSystemUserByUid(uid)
        if (current != null) {
            return current
        }
        val builder = getUserBaseDao(context).queryBuilder()
        builder.where(
            UserBaseDao.Properties.UserId.eq(uid)
        )
        val list = builder.queryList()
        return if (list.isEmpty()) null else list[0]
    }

    /**
     * Same rule as findUserBaseByUid, keyed by ryId.
     */
    private fun findUserBaseByRyId(context: StorageContext, ryId: String): UserBase? {
        val current = User.getSystemUserByRyId(ryId)
        if (current != null) {
            return current
        }
        val builder = getUserBaseDao(context).queryBuilder()
        builder.where(
            UserBaseDao.Properties.RyId.eq(ryId)
        )
        val list = builder.queryList()
        return if (list.isEmpty()) null else list[0]
    }

    /**
     * Selects rows whose Relation has flag 2 and sorts them by UserBase's natural ordering. The
     * helper user is put first when requested, and the logged count excludes it.
     */
    private fun listFriends(context: StorageContext, appendHelper: Boolean): List<UserBase> {
        val builder = getUserBaseDao(context).queryBuilder()
        builder.where(
            DBHelper.hasFlag(UserBaseDao.Properties.Relation, 2)
        )

        val list = builder.queryList()
        Collections.sort(list)
        val result = ArrayList<UserBase>()

        if (appendHelper) {
            result.add(User.getHelper())
        }
        result.addAll(list)

        LogUtil.log("zhangsan", "获取好友列表" + list.size + " " + appendHelper)
        return result
    }

    /**
     * Only contacts not yet linked to a user (UserId 0) match; with several, the first is
     * returned.
     */
    private fun findContactByGlobalId(context: StorageContext, globalId: String): ContactBase? {
        val builder = context.curManager.daoSession.contactBaseDao.queryBuilder()

        builder.where(
            ContactBaseDao.Properties.GlobalId.eq(globalId),
            ContactBaseDao.Properties.UserId.eq(0)
        )

        val list = builder.queryList()
        return if (list.isEmpty()) null else list[0]
    }

    /**
     * Unlike saveUserBase, a user with no stored row is left alone, and the write is update rather
     * than insertOrReplace, so it can only rewrite an existing row. Returns true only when the
     * stored row differed.
     */
    private fun updateUserBase(context: StorageContext, user: UserBase): Boolean {
        val collision = User.getSystemUserByUid(user.userId)
        if (collision != null) {
            return false
        }

        synchronized(lock) {
            val current = findUserBaseByUid(context, user.userId)
            if (current != null && current != user) {
                updateContactUserId(context, user.globalId, user.userId)
                user.updateTime = System.currentTimeMillis()

                LogUtil.log("zhangsanrelation", "b " + user.showRemarkName + " " + user.relation)
                getUserBaseDao(context).update(user)

                EventBus.getDefault().post(UserChangeEvent(user.userId))
                return true
            }
        }
        return false
    }

    /**
     * Builds a fresh query on each call and takes its instance for the calling thread, so the
     * query is not shared between threads.
     */
    private fun <T> QueryBuilder<T>.queryList(): List<T> {
        return build().forCurrentThread().list()
    }

    /**
     * Same single-user rule and storage path as addBlockUser, against the unblock endpoint.
     */
    override fun unblockUsers(storageContext: StorageContext, vararg userIds: Long) {
        if (userIds.size > 1) {
            throw RuntimeException("暂时不支持多用户，可以提需求给zhangsan")
        }

        val params = WeakHashMap<String, Any>()
        params["slave_user_id"] = userIds[0]
        val builder = RestClient.builder()
        builder.url("/matche/user/userApi/DelBlock")
        builder.params(params)

        saveUserBase(storageContext, UserBase.fromUser(builder.build(User::class.java).execute()))
    }

    override fun saveUser(user: UserBase): Boolean {
        return saveUserBase(resolveStorage(null), user)
    }

    /**
     * Returns visitors from the last 7 days, newest first, with their user attached. A visitor
     * whose user base cannot be found locally is dropped from the result, not fetched.
     */
    override fun getVisitors(storageContext: StorageContext): List<Visitor> {
        val builder = storageContext.curManager.daoSession.visitorDao.queryBuilder()
        builder.where(
            recentVisitorCondition()
        )
        builder.orderDesc(VisitorDao.Properties.AccessTime)

        val list = builder.queryList()
        val result = ArrayList<Visitor>()
        list.forEach { visitor ->
            val userBase = findUserBaseByUid(storageContext, visitor.userId)
            if (userBase != null) {
                visitor.user = userBase
                result.add(visitor)
            }
        }

        return result
    }

    override fun countUnreadVisitors(storageContext: StorageContext): Long {
        val builder = storageContext.curManager.daoSession.visitorDao.queryBuilder()
        builder.where(
            VisitorDao.Properties.IsRead.eq(0),
            recentVisitorCondition()
        )
        return builder.count()
    }

    /**
     * A RestException makes the task report false; both callbacks are empty, so the outcome is not
     * acted on, and other exceptions are not caught here.
     */
    override fun syncFriends() {
        exec(object : IExec<Boolean> {
            override fun fetchValueSync(): Boolean {
                return try {
                    syncFriendsFromServer()
                    true
                } catch (e: RestException) {
                    false
                }
            }

            override fun onGetValueSuccessful(value: Boolean) {
            }
            override fun onGetValueError(e: LocaleException) {}
        })
    }

    /**
     * The id is treated as a ryId and always goes through fetchUser, so a non-system user is
     * requested from the server and inserted when missing.
     */
    override fun fetchUserById(id: String): User {
        return fetchUser(resolveStorage(null), null, id, true)
    }

    override fun fetchUsers(storageContext: StorageContext, collection: Collection<Long>?): Map<Long, User> {
        return fetchUsersByIds(storageContext, collection, false)
    }

    /**
     * Local only, no network. Ids ≤ 0 are skipped, system users come from a cache, and the rest
     * are read in one IN query. Example: [0, 7, 42] skips 0, and if 42 has no row the map holds
     * only 7. Ids with no stored row are left out.
     */
    override fun getUserBasesByIds(storageContext: StorageContext, targetIds: List<Long>): Map<Long, UserBase> {
        val caches = User.createSystemUsersCache()
        val result = HashMap<Long, UserBase>()
        val missIds = ArrayList<Long>()
        targetIds.forEach { targetId ->
            if (targetId <= 0) {
                return@forEach
            }
            val user = caches[targetId]
            if (user == null) {
                missIds.add(targetId)
            } else {
                result[targetId] = user
            }
        }
        if (missIds.isNotEmpty()) {
            val builder = storageContext.curManager.daoSession.userBaseDao.queryBuilder()
            builder.where(
                UserBaseDao.Properties.UserId.`in`(missIds)
            )
            builder.queryList().forEach {
                result[it.userId] = it
            }
        }

        return result
    }

    /**
     * First value from countRecentUnreadVisitors, second from countUnreadVisitors.
     */
    override fun getVisitorCounts(storageContext: StorageContext): Pair<Long, Long> {
        return countRecentUnreadVisitors(storageContext) to countUnreadVisitors(storageContext)
    }

    override fun getUserBaseByRyId(ryId: String): UserBase? {
        return findUserBaseByRyId(resolveStorage(null), ryId)
    }

    override fun searchUsers(searchWord: String): List<UserBase> {
        throw UnsupportedOperationException()
    }

    override fun getFriends(): List<UserBase> {
        return listFriends(resolveStorage(null), false)
    }

    override fun saveUserSource(userId: Long, source: Int) {
        exec(object : IExec<Boolean> {
            override fun fetchValueSync(): Boolean {
                return true
            }

            override fun onGetValueSuccessful(value: Boolean) {
            }
            override fun onGetValueError(e: LocaleException) {}
        })
    }

    /**
     * Local row first; on a miss the user is fetched and inserted with addRelation true.
     */
    override fun getUserBaseOrFetchByRyId(ryId: String): UserBase {
        val context = resolveStorage(null)
        val userBase = getUserBaseByRyId(ryId)
        if (userBase != null) {
            return userBase
        }

        return fetchUser(context, null, ryId, true)
    }

    override fun getGroupChatProvider(): IGroupChatProvider {
        return groupChatProviderLazy.value
    }

    override fun getUserBaseById(userId: Long, addRelation: Boolean): UserBase {
        return getUserBase(userId, addRelation)
    }

    override fun fetchUserBase(userId: Long): UserBase {
        return getUserBase(userId, true)
    }

    /**
     * Always goes through fetchUser, so a non-system user is requested with is_visitor 1 and only
     * an existing row is refreshed.
     */
    override fun fetchUserByUid(userId: Long): User {
        return fetchUser(resolveStorage(null), userId, "", false, true)
    }

    override fun init(context: Context?) {
    }

    override fun getLocalUserBase(userId: Long): UserBase? {
        return findUserBaseByUid(resolveStorage(null), userId)
    }

    // Which screen is asking for the user: 1 private chat, 2 contact detail, 0 elsewhere
    private fun getActivitySource(): Int {
        val topActivity = AppManager.getInstance().currentActivity()
        return when {
            topActivity?.javaClass?.name?.contains(".PrivateConversationActivity") == true -> 1
            topActivity?.javaClass?.name?.contains(".ContactsDetailActivity") == true -> 2
            else -> 0
        }
    }

    override fun clearUserData(storageContext: StorageContext) {
        storageContext.curManager.clear()
    }

    /**
     * Same path as fetchUserByUid but keyed by ryId.
     */
    override fun getUserByRyId(ryId: String): User {
        return fetchUser(resolveStorage(null), null, ryId, false, true)
    }

    /**
     * Empty ryIds are skipped, system users come from a cache and the rest from one IN query;
     * results are keyed by the stored row's ryId.
     */
    override fun getUserBasesByRyIds(targetIds: List<String>): Map<String, UserBase> {
        val context = resolveStorage(null)
        val caches = User.createRongyunSystemUsersCache()
        val result = HashMap<String, UserBase>()
        val missIds = ArrayList<String>()
        targetIds.forEach { targetId ->
            if (targetId.isEmpty()) {
                return@forEach
            }

            // also returns the non-null user, so missIds.add runs only when the cache has no
            // entry.
            caches[targetId]?.also {
                result[targetId] = it
            } ?: missIds.add(targetId)
        }
        if (missIds.isNotEmpty()) {
            val builder = getUserBaseDao(context).queryBuilder()
            builder.where(
                UserBaseDao.Properties.RyId.`in`(missIds)
            )
            builder.queryList()
                .forEach {
                    result[it.ryId] = it
                }
        }

        return result
    }

    /**
     * Selects rows whose Relation has flag 8 and sorts the returned list in place before returning
     * it.
     */
    override fun getRelationUsers(storageContext: StorageContext): List<UserBase> {
        val builder = getUserBaseDao(storageContext).queryBuilder()
        builder.where(
            DBHelper.hasFlag(UserBaseDao.Properties.Relation, 8)
        )

        return builder.queryList().also {
            Collections.sort(it)
        }
    }

    /**
     * Does nothing when no user is logged in (id 0). The last update_time is read from an SPUtils
     * file named by the user id, defaulting to 0, and sent as unix_time. Any exception from the
     * request propagates to syncFriends.
     */
    private fun syncFriendsFromServer() {
        val context = resolveStorage(null)
        val params = WeakHashMap<String, Any>()
        val userId = UserManager.getInstance()?.user?.userId ?: 0L

        if (userId != 0L) {
            LogUtil.log("zhangsan", "" + SPUtils.getInstance(userId.toString()).getLong(CACHE_KEY, 0L))
            params["unix_time"] = SPUtils.getInstance(userId.toString()).getLong(CACHE_KEY, 0L)
            val builder = RestClient.builder()
            builder.url("/matche/user/userApi/GetFriendsByTime")
            ParamsUtils.addCommonParams(params)
            builder.params(params)
            val response = builder.build(ServerResponse::class.java).execute()

            // The timestamp advances only when saveServerResponse returns true; an empty response
            // leaves it as is, so the next sync sends the same unix_time.
            if (saveServerResponse(context, response)) {
                SPUtils.getInstance(userId.toString()).put(CACHE_KEY, response.update_time)
            }
        }
    }

    /**
     * Members are stored as user base rows. A new member is inserted whole, while an existing row
     * only takes the new nickname and avatar, keeping its other fields. Events are posted once
     * after the loop, and contacts are relinked in one transaction.
     */
    override fun saveGroupMembers(storageContext: StorageContext, target: List<GroupChatMember>) {
        val updatedUserBases = ArrayList<Long>()
        val relinkedContacts = ArrayList<ContactBase>()
        target.forEach {
            val collision = User.getSystemUserByUid(it.userId)
            if (collision != null) {
                return@forEach
            }
            // A missing globalId is reported to analytics, but the member is still processed.
            if (it.globalId.isNullOrEmpty()) {
                Analytics.getInstance().reportException(RuntimeException("globalId 是null的?"))
            }
            synchronized(lock) {
                val base = findUserBaseByUid(storageContext, it.userId)
                // The row was just found missing under the lock, so a plain insert is used.
                if (base == null) {
                    it.updateTime = System.currentTimeMillis()
                    LogUtil.log("zhangsanrelation", "e " + it.showRemarkName + " " + it.relation)

                    storageContext.curManager.daoSession.userBaseDao.insert(it)
                    updatedUserBases.add(it.userId)
                } else if (base.nickname != it.nickname || base.avatar != it.avatar) {
                    base.updateTime = System.currentTimeMillis()
                    base.nickname = it.nickname
                    base.avatar = it.avatar
                    LogUtil.log("zhangsanrelation", "d " + it.showRemarkName + " " + it.relation)
                    storageContext.curManager.daoSession.userBaseDao
                        .update(base)
                    updatedUserBases.add(it.userId)
                }
            }

            findContactByGlobalId(storageContext, it.globalId)?.let { c ->
                c.userId = it.userId
                relinkedContacts.add(c)
            }
        }
        if (updatedUserBases.isNotEmpty()) {
            EventBus.getDefault().post(UserChangeEvent(updatedUserBases))
        }
        if (relinkedContacts.isNotEmpty()) {
            storageContext.curManager.daoSession.contactBaseDao.insertOrReplaceInTx(relinkedContacts)
            EventBus.getDefault().post(ContactsUserChangeEvent())
        }
    }

    /**
     * Each user is saved on its own, so each changed user posts its own UserChangeEvent, unlike
     * the batch in saveUserBaseList.
     */
    override fun saveUserBases(storageContext: StorageContext, vararg users: UserBase) {
        users.forEach { saveUserBase(storageContext, it) }
    }

    /**
     * A visitor with no row gets its user saved first, then the visitor row. An existing row is
     * rewritten when the access time differs or it was already read, which resets isRead to 0.
     * Example: same access_time and isRead 0 gives no write and no event.
     */
    override fun handleVisitorInvite(visitor: ImInviteNtfVisitor) {
        val orm = resolveStorage(null).curManager.daoSession.visitorDao
        val builder = orm.queryBuilder()
        builder.where(
            VisitorDao.Properties.UserId.eq(visitor.visitor.userId)
        )
        val ormVisitor = builder.unique()
        val needSave = if (ormVisitor == null) {
            saveUser(visitor.visitor)
            true
        } else if (visitor.access_time != ormVisitor.accessTime || ormVisitor.isRead != 0) {
            true
        } else {
            false
        }
        if (needSave) {
            orm.insertOrReplace(
                Visitor(
                    visitor.visitor.userId,
                    visitor.access_time,
                    0,
                    visitor.age,
                    visitor.profile ?: ""
                )
            )
            EventBus.getDefault().post(VisitorChangeEvent(visitor.visitor.userId))
        }
    }

    /**
     * With no uid given, every unread visitor is marked, with no 7-day limit. Matching rows get
     * isRead 1, are written in one transaction, and one event carries their user ids.
     */
    override fun markVisitorsRead(storageContext: StorageContext, vararg uid: Long) {
        val builder = storageContext.curManager.daoSession.visitorDao.queryBuilder()
        if (uid.isNotEmpty()) {
            builder.where(
                VisitorDao.Properties.UserId.`in`(uid.asList()),
                VisitorDao.Properties.IsRead.eq(0)
            )
        } else {
            builder.where(VisitorDao.Properties.IsRead.eq(0))
        }

        val list = builder.queryList()
        if (list.isEmpty()) {
            return
        }
        val updateIds = HashSet<Long>()
        list.forEach {
            it.isRead = 1
            updateIds.add(it.userId)
        }
        storageContext.curManager.daoSession.visitorDao.insertOrReplaceInTx(list)
        if (updateIds.isNotEmpty()) {
            EventBus.getDefault().post(VisitorChangeEvent(updateIds))
        }
    }

    /**
     * A null or empty relation_info returns false. Users with id ≤ 0 are dropped, but true is
     * still returned when all are dropped. Example: two users with ids 0 and 5 store only 5 and
     * return true, so the sync timestamp moves on.
     */
    private fun saveServerResponse(context: StorageContext, response: ServerResponse): Boolean {
        if (response.relation_info.isNullOrEmpty()) {
            return false
        }

        val list = ArrayList<UserBase>()
        response.relation_info.forEach {
            if (it.userId > 0) {
                list.add(UserBase.fromUser(it))
            }
        }
        if (list.isNotEmpty()) {
            saveUserBaseList(context, list)
        }
        LogUtil.log("zhangsan", "插入用户" + list.size)

        return true
    }

    private companion object {
        /**
         * Key inside each user's SPUtils file holding the server update_time of the last stored
         * friend sync.
         */
        const val CACHE_KEY = "Contact_sync_from_server_time"
    }

    /**
     * Batch user response body from the multi-user endpoint; the users arrive in relation_infos.
     */
    private data class UserList(
        @SerializedName("relation_infos")
        val list: List<User>
    )

    /**
     * Friend sync response body; update_time is saved and sent back as unix_time on the next sync.
     */
    private data class ServerResponse(
        @SerializedName("relation_info")
        val relation_info: List<User>,
        @SerializedName("update_time")
        val update_time: Long
    )
}
