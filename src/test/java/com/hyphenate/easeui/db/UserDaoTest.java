/*
 * Checks the UserDao contact store on Robolectric's application: insert, existence check, lookup,
 * listing for contacts, an in-place update of avatar and nickname, a second insert that acts as an
 * update, and clearing. A second test registers a phone number on a LeaseServer and reads the
 * account back through EaseRetrofitHelper's API, where the nickname is the number with its middle
 * digits masked.
 */
package com.hyphenate.easeui.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrevio.ifzxh.AppTestSupport;
import com.alrevio.ifzxh.stub.LeaseServer;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.model.GetHXusername;
import com.hyphenate.easeui.retrofit.EaseRetrofitHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The contact store: a contact is kept, listed, updated in place and cleared; names come from the server. */
@RunWith(RobolectricTestRunner.class)
public class UserDaoTest {
    @Test
    public void keepsUpdatesAndClearsContacts() {
        UserDao dao = UserDao.getInstance(RuntimeEnvironment.getApplication());
        EaseUser user = new EaseUser("hx_1001");
        user.setNickname("张三");
        user.setAvatar("http://127.0.0.1:8098/a.png");
        dao.insertUser(user);

        assertTrue(dao.isExist("hx_1001"));
        // An unknown username gives false rather than an error.
        assertFalse(dao.isExist("hx_2002"));
        assertEquals("张三", dao.getUser("hx_1001").getNickname());
        List<EaseUser> contacts = dao.getUserForContacts();
        assertEquals(1, contacts.size());
        assertEquals("hx_1001", contacts.get(0).getUsername());
        assertEquals("张三", contacts.get(0).getNickname());
        assertEquals("http://127.0.0.1:8098/a.png", contacts.get(0).getAvatar());

        // Changes avatar and nickname of the row with that username without inserting a new row.
        dao.updateUserPicAndNickname("hx_1001", "http://127.0.0.1:8098/b.png", "李四");
        assertEquals("李四", dao.getUser("hx_1001").getNickname());
        assertEquals("http://127.0.0.1:8098/b.png", dao.getUser("hx_1001").getAvatar());

        // inserting a known contact again updates its row instead of adding one
        user.setNickname("王五");
        dao.insertUser(user);
        // Still one row: insertUser on a username already stored replaces its values instead of
        // adding a row.
        assertEquals(1, dao.getUserForContacts().size());
        assertEquals("王五", dao.getUser("hx_1001").getNickname());

        dao.deleteAll();
        assertFalse(dao.isExist("hx_1001"));
        // After deleteAll, a lookup returns null, not an empty EaseUser.
        assertNull(dao.getUser("hx_1001"));
        assertTrue(dao.getUserForContacts().isEmpty());
    }

    @Test
    public void looksUpTheAccountsNicknameOnTheServer() throws Exception {
        LeaseServer server = new LeaseServer();
        server.start();
        // The server is started here rather than in @Before, so finally stops it even when an
        // assertion fails.
        try {
            AppTestSupport.register(server, "13800000031");
            GetHXusername.DataBean found = EaseRetrofitHelper.getInstance().getApi()
                    .getHXUsername(AppTestSupport.sig("username", "13800000031")).blockingFirst().getData();
            assertEquals("13800000031", found.getUsername());
            // Four middle digits are masked: 13800000031 becomes 138****0031.
            assertEquals("138****0031", found.getNickName());
        } finally {
            server.stop();
        }
    }
}
