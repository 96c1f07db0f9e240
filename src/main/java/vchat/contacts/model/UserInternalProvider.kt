/*
 * Contract of the contacts model as an ARouter IProvider: callers look it up by its route and call
 * these methods for users, relations, visitors and group members. Most reads and writes take a
 * StorageContext naming the storage they act on; the rest take none. The Kotlin types tell callers
 * what to expect: lookups typed UserBase? may return null, while the others declare non-null
 * results.
 */
package vchat.contacts.model

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import vchat.common.greendao.im.ImInviteNtfVisitor
import vchat.common.greendao.user.User
import vchat.common.greendao.user.UserBase
import vchat.common.greendao.user.Visitor
import vchat.common.model.GroupChatMember
import vchat.common.mvp.StorageContext
import vchat.common.provider.group_chat.IGroupChatProvider

/** The contacts model (ARouter provider "/contacts/model/interface"): users, relations and visitors. */
interface UserInternalProvider : IProvider {
    /**
     * Takes zero or more users per call; unblockUsers and markVisitorsRead likewise take their IDs
     * as varargs.
     */
    fun addBlockUser(context: StorageContext, vararg users: UserBase)
    fun unblockUsers(storageContext: StorageContext, vararg userIds: Long)
    fun saveUser(user: UserBase): Boolean
    fun getVisitors(storageContext: StorageContext): List<Visitor>
    fun countUnreadVisitors(storageContext: StorageContext): Long
    fun syncFriends()
    fun fetchUserById(id: String): User
    /**
     * The collection may be null. Results come back as a map keyed by Long.
     */
    fun fetchUsers(storageContext: StorageContext, collection: Collection<Long>?): Map<Long, User>
    fun getUserBasesByIds(storageContext: StorageContext, targetIds: List<Long>): Map<Long, UserBase>
    fun getVisitorCounts(storageContext: StorageContext): Pair<Long, Long>
    /**
     * Nullable result, unlike getUserBaseOrFetchByRyId, whose declared UserBase is non-null.
     */
    fun getUserBaseByRyId(ryId: String): UserBase?
    fun searchUsers(searchWord: String): List<UserBase>
    fun getFriends(): List<UserBase>
    fun saveUserSource(userId: Long, source: Int)
    fun getUserBaseOrFetchByRyId(ryId: String): UserBase
    fun getGroupChatProvider(): IGroupChatProvider
    fun getUserBaseById(userId: Long, addRelation: Boolean): UserBase
    fun fetchUserBase(userId: Long): UserBase
    fun fetchUserByUid(userId: Long): User
    /**
     * Overrides IProvider.init, which ARouter calls with a context when it first creates the
     * provider; the context may be null.
     */
    override fun init(context: Context?)
    fun getLocalUserBase(userId: Long): UserBase?
    fun clearUserData(storageContext: StorageContext)
    fun getUserByRyId(ryId: String): User
    fun getUserBasesByRyIds(targetIds: List<String>): Map<String, UserBase>
    fun getRelationUsers(storageContext: StorageContext): List<UserBase>
    fun saveGroupMembers(storageContext: StorageContext, target: List<GroupChatMember>)
    fun saveUserBases(storageContext: StorageContext, vararg users: UserBase)
    fun handleVisitorInvite(visitor: ImInviteNtfVisitor)
    fun markVisitorsRead(storageContext: StorageContext, vararg uid: Long)
}
