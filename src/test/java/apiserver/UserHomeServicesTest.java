/*
 * Tests the user home, follow, fans list and guard services without HTTP. It calls
 * CallServicesTest.call against a State that each test instance loads fresh. Users added by a test
 * live only in that instance's State.
 */
package apiserver;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

/** The services' rules, each on a fresh copy of the data. */
public class UserHomeServicesTest {

    private final State mState;

    public UserHomeServicesTest() throws Exception {
        mState = State.load();
    }

    private Reply call(String service, String... keysAndValues) throws Exception {
        return CallServicesTest.call(mState, service, keysAndValues);
    }

    @Test
    public void strangersAndBadRequestsAreRefused() throws Exception {
        assertEquals(700, call("User.getUserHome", "uid", "10001", "token", "wrong", "touid", "10004").code);
        // Following an unknown user is refused with 1001.
        assertEquals(1001, call("User.setAttent", "uid", "10001", "token", "token10001", "touid", "99999").code);
        String[] me = {"uid", "10001", "token", "token10001"};
        // Guarding oneself, an unknown gift id (7) and a count of 0 are all refused. The balance
        // stays at 1000, so none of these attempts charged anything.
        assertEquals("不能守护自己", call("Guard.buyGuard", me[0], me[1], me[2], me[3], "touid", "10001", "count", "1", "giftid", "101").msg);
        assertEquals(1002, call("Guard.buyGuard", me[0], me[1], me[2], me[3], "touid", "10004", "count", "1", "giftid", "7").code);
        assertEquals(1002, call("Guard.buyGuard", me[0], me[1], me[2], me[3], "touid", "10004", "count", "0", "giftid", "101").code);
        assertEquals("1000", mState.userById("10001").getString("coin"));
    }

    @Test
    public void fansAreCountedAndPaged() throws Exception {
        // 25 new users each follow 10004, which starts with no fans. Ids run 30000..300024 and
        // tokens "t"+i.
        for (int i = 0; i < 25; i++) {
            JSONObject user = new JSONObject();
            user.put("id", "3000" + i);
            user.put("token", "t" + i);
            mState.list("users").add(user);
            assertEquals(0, call("User.setAttent", "uid", "3000" + i, "token", "t" + i, "touid", "10004").code);
        }
        assertEquals("25", mState.userById("10004").getString("fans"));
        String[] anchor = {"uid", "10004", "token", "token10004"};
        // Pages hold 20 fans: page 1 has 20 and page 2 the remaining 5.
        assertEquals(20, call("User.getFansList", anchor[0], anchor[1], anchor[2], anchor[3], "p", "1").info.size());
        assertEquals(5, call("User.getFansList", anchor[0], anchor[1], anchor[2], anchor[3], "p", "2").info.size());
        // setAttent toggles: the same user calling it again unfollows, so 25 becomes 24.
        call("User.setAttent", "uid", "30000", "token", "t0", "touid", "10004");
        assertEquals("24", mState.userById("10004").getString("fans"));
    }
}
