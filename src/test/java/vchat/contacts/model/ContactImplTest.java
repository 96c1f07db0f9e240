/*
 * Tests the contacts provider obtained through its ARouter route, using a local backend where each
 * sign-in switches the current user. Two users who like each other are friends. syncFriends
 * fetches from a stored cursor and advances the per-user preference Contact_sync_from_server_time,
 * and a later dislike removes the friend on the next sync. Local user bases, blocking and
 * unblocking are checked through a StorageContext for the signed-in user. Visitor invites count as
 * unread only within the last week.
 */
package vchat.contacts.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static vchat.account.login.view.MineFragmentTest.await;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.SPUtils;
import com.kevin.core.http.net.RestClient;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import vchat.common.entity.response.UserInfo;
import vchat.common.greendao.im.ImInviteNtfVisitor;
import vchat.common.greendao.user.UserBase;
import vchat.common.manager.UserManager;
import vchat.common.mvp.StorageContext;
import vchat.server.BackendServerRule;

@RunWith(RobolectricTestRunner.class)
public class ContactImplTest {
    @Rule
    public final BackendServerRule server = BackendServerRule.onFreePort();
    private UserInternalProvider contacts;

    @Before
    public void setUp() throws Exception {
        // The route returns the provider implementation, which is cast to UserInternalProvider to
        // reach these methods.
        contacts = (UserInternalProvider) ARouter.getInstance().build("/contacts/model/interface").navigation();
    }

    /** Signs the account in on the backend; the app's session (token) becomes that account's. */
    public static UserInfo signIn(String account) {
        // Only the login account is sent. Signing the same account in again yields that account's
        // user once more, so other tests can switch back to a user.
        UserInfo user = RestClient.builder().url("/matche/user/userApi/AutoRegisterOrLoginUser")
                .param("login_account", account).build(UserInfo.class).execute();
        UserManager.getInstance().setUser(user);
        return user;
    }

    @Test
    public void friendsSyncFromTheCursorAndBlockingChangesTheRelation() throws Exception {
        UserInfo bob = signIn("5550102");
        UserInfo ann = signIn("5550101");
        // The backend gives each user an IM id of "ry" followed by the user id, for example user
        // 12 gets "ry12".
        assertEquals("ry" + bob.userId, contacts.fetchUserByUid(bob.userId).getRyId());
        // ann likes bob, then bob likes ann under his own session. The mutual like is what makes
        // them friends on the next sync.
        RestClient.builder().url("/matche/user/userApi/like").param("target_uid", bob.userId).build(String.class).execute();
        UserManager.getInstance().setUser(bob);
        RestClient.builder().url("/matche/user/userApi/like").param("target_uid", ann.userId).build(String.class).execute();
        UserManager.getInstance().setUser(ann);

        SPUtils prefs = SPUtils.getInstance(String.valueOf(ann.userId));
        contacts.syncFriends();
        // Sync runs in the background, and a positive cursor shows it has finished and stored its
        // position.
        await(() -> prefs.getLong("Contact_sync_from_server_time", 0L) > 0);
        assertEquals(bob.userId, contacts.getFriends().get(0).getUserId());
        // The cursor is kept to detect the next sync, whose stored value must be strictly greater.
        long cursor = prefs.getLong("Contact_sync_from_server_time", 0L);

        UserManager.getInstance().setUser(bob);
        // bob's dislike of ann breaks the mutual like, so the next sync removes him from ann's
        // friends.
        RestClient.builder().url("/matche/user/userApi/dislike").param("target_uid", ann.userId).build(String.class).execute();
        UserManager.getInstance().setUser(ann);
        contacts.syncFriends();
        await(() -> prefs.getLong("Contact_sync_from_server_time", 0L) > cursor);
        assertTrue(contacts.getFriends().isEmpty());

        StorageContext storage = new StorageContext(ann.userId);
        UserBase carl = new UserBase(2003L, "ry2003", "", 0, 0, "Carl", "");
        // Saving carl locally does not make him a relation user; only the block below adds one.
        contacts.saveUserBases(storage, carl);
        assertEquals("Carl", contacts.getLocalUserBase(2003L).getNickname());
        assertTrue(contacts.getRelationUsers(storage).isEmpty());
        contacts.addBlockUser(storage, contacts.getLocalUserBase(bob.userId));
        assertEquals(bob.userId, contacts.getRelationUsers(storage).get(0).getUserId());
        contacts.unblockUsers(storage, bob.userId);
        assertTrue(contacts.getRelationUsers(storage).isEmpty());
    }

    @Test
    public void visitorsCountUnreadOfTheLastWeek() {
        UserInfo ann = signIn("5550101");
        StorageContext storage = new StorageContext(ann.userId);
        // Invite access times are in seconds, so the one-week window is measured in seconds too.
        long now = System.currentTimeMillis() / 1000;
        contacts.handleVisitorInvite(invite(2001, now - 60));
        // Eight days back (8 * 24 * 3600 = 691,200 s) falls outside the last week. Only the invite
        // from a minute ago is therefore counted and listed.
        contacts.handleVisitorInvite(invite(2002, now - 8 * 24 * 3600));
        assertEquals(1, contacts.countUnreadVisitors(storage));
        assertEquals(1, contacts.getVisitors(storage).size());

        contacts.markVisitorsRead(storage);
        assertEquals(0, contacts.countUnreadVisitors(storage));
        // A new invite from the same visitor after marking read makes it unread again. It still
        // counts once, giving 1.
        contacts.handleVisitorInvite(invite(2001, now - 60));
        assertEquals(1, contacts.countUnreadVisitors(storage));
    }

    /**
     * Builds an invite whose visitor's IM id and nickname are derived from the user id, for
     * example 2001 gives "ry2001" and "v2001".
     */
    private static ImInviteNtfVisitor invite(long userId, long accessTime) {
        ImInviteNtfVisitor invite = new ImInviteNtfVisitor();
        invite.visitor = new UserBase(userId, "ry" + userId, "", 0, 0, "v" + userId, "");
        invite.access_time = accessTime;
        return invite;
    }
}
