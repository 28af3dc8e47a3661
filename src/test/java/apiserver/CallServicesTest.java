/*
 * Tests the call services: starting a paid call from a viewer to an anchor, billing on hang-up,
 * and reading the caller's coins. The tests never go through HTTP. The static call helper takes
 * the handler map out of the server by reflection and runs the named handler against a State the
 * caller passes in. The server's own data stays untouched, and each test works on the State that
 * its own instance loaded. Refusals come back as Reply.Failure, which call turns into an ordinary
 * Reply, so a refusal and a success are checked the same way.
 */
package apiserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.alibaba.fastjson.JSONObject;
import com.brivatro.livea.TestApp;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** The call rules, each on a fresh copy of the data. */
public class CallServicesTest {

    /**
     * Key/value pairs of the calling user that start spreads into each request as ME[0]..ME[3].
     * The tests assume this token is the one the data holds for 10001.
     */
    private static final String[] ME = {"uid", "10001", "token", "token10001"};
    /**
     * JUnit builds a new instance for every test method, so every test gets a State freshly loaded
     * from the data. Coins, calls and records that one test changes never reach another.
     */
    private final State mState;

    public CallServicesTest() throws Exception {
        mState = State.load();
    }

    private Reply call(String service, String... keysAndValues) throws Exception {
        return call(mState, service, keysAndValues);
    }

    /** Runs the server's handler of service on state, with the params given as keys and values. */
    @SuppressWarnings("unchecked")
    static Reply call(State state, String service, String... keysAndValues) throws Exception {
        // The arguments are read in pairs. An odd count throws ArrayIndexOutOfBoundsException on
        // the missing value, and a repeated key keeps its last value.
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        // mHandlers is read from the server of the running test class and is keyed by service
        // name. A name it doesn't hold gives a null handler, so the handle call below throws
        // NullPointerException instead of returning a reply.
        Field field = ApiServer.class.getDeclaredField("mHandlers");
        field.setAccessible(true);
        Handler handler = ((Map<String, Handler>) field.get(TestApp.server())).get(service);
        try {
            // Req carries the state that was passed in, so the handler reads and writes that State
            // and not the server's own.
            return (Reply) handler.handle(new Req(params, "http://127.0.0.1/", state));
        } catch (Reply.Failure e) {
            // A handler refuses by throwing Reply.Failure. Returning its reply lets a test assert
            // codes such as 700 or 1001 just as it asserts a success.
            return e.reply;
        }
    }

    private Reply start(String liveuid, String type) throws Exception {
        return call("Live.chatAudToAncStart", ME[0], ME[1], ME[2], ME[3], "liveuid", liveuid, "type", type);
    }

    @Test
    public void startChecksTheAnchorAndTheCoins() throws Exception {
        // A wrong token is refused with 700 before the anchor or the coins are looked at.
        assertEquals(700, call("Live.chatAudToAncStart", "uid", "10001", "token", "x", "liveuid", "10004", "type", "1").code);
        // An unknown anchor and a call to oneself are both refused with 1001.
        assertEquals(1001, start("99999", "1").code);
        assertEquals(1001, start("10001", "1").code);
        // Type 2 is checked against the anchor's voice switch and type 1 against isvideo. In the
        // data, 10007 has voice calls closed but still accepts video calls, as the last start
        // below shows.
        assertEquals("对方已关闭语音通话", start("10007", "2").msg);
        mState.userById("10004").put("isvideo", 0);
        assertEquals("对方已关闭视频通话", start("10004", "1").msg);
        // isdisturb set to 1 refuses the call whatever the type.
        mState.userById("10005").put("isdisturb", 1);
        assertEquals("对方开启了勿扰模式", start("10005", "1").msg);
        // 149 coins are not enough for a call to 10006, so the start is refused with the
        // insufficient-balance message.
        mState.userById("10001").put("coin", "149");
        assertEquals("余额不足，请先充值", start("10006", "1").msg);
        // None of the refused starts above may leave a row in calls.
        assertEquals(0, mState.list("calls").size());
        Reply ok = start("10007", "1");
        assertEquals(0, ok.code);
        // The accepted start reports 10007's price per minute, which is 60 here.
        assertEquals(60, ((JSONObject) ok.info.get(0)).getIntValue("price"));
    }

    @Test
    public void hangUpPaysEachStartedMinuteOnce() throws Exception {
        int records = mState.list("coin_records").size();
        String showid = ((JSONObject) start("10004", "1").info.get(0)).getString("showid");
        JSONObject stored = mState.find("calls", "showid", showid);
        // Moving the start 121 s into the past gives 2 full minutes plus 1 second, which bills as
        // 3 started minutes. At 10004's rate that is 300 coins, so 100 per minute.
        stored.put("starttime", mState.now() - 121);
        // Only the two parties may hang up. 10002 is refused with 1001.
        assertEquals(1001, call("Live.chatHangup", "uid", "10002", "token", "token10002", "showid", showid).code);
        // The anchor's hang-up ends the call and bills it once, for 300 coins.
        assertEquals("通话结束，共300金币", call("Live.chatHangup", "uid", "10004", "token", "token10004", "showid", showid).msg);
        // A second hang-up by the caller still answers 0 but charges nothing more: 1000 - 300
        // leaves the 700 checked below.
        assertEquals(0, call("Live.chatHangup", ME[0], ME[1], ME[2], ME[3], "showid", showid).code);
        assertEquals("700", mState.userById("10001").getString("coin"));
        assertEquals("3500", mState.userById("10004").getString("votes"));
        // The one billed call adds exactly two coin records, not one per hang-up.
        assertEquals(records + 2, mState.list("coin_records").size());
        // The call record is stored under the id "c" followed by the showid.
        JSONObject record = mState.find("call_records", "id", "c" + showid);
        assertEquals(300, record.getIntValue("total"));
        assertEquals("10004", record.getString("liveuid"));

        // 600 s is 10 minutes, or 1000 coins at 100 per minute. The caller holds only 150, so the
        // charge is capped at the balance: 150 is billed and 0 is left.
        mState.userById("10001").put("coin", "150");
        showid = ((JSONObject) start("10004", "1").info.get(0)).getString("showid");
        mState.find("calls", "showid", showid).put("starttime", mState.now() - 600);
        assertEquals("通话结束，共150金币", call("Live.chatHangup", ME[0], ME[1], ME[2], ME[3], "showid", showid).msg);
        assertEquals("0", mState.userById("10001").getString("coin"));
    }

    @Test
    public void onlyThePartiesSeeTheCallersCoins() throws Exception {
        String showid = ((JSONObject) start("10004", "1").info.get(0)).getString("showid");
        // The anchor of this call may read the caller's coins; the caller still holds the seeded
        // 1000.
        Reply coins = call("Live.getUserCoin", "uid", "10004", "token", "token10004", "touid", "10001", "showid", showid);
        assertEquals("1000", ((JSONObject) coins.info.get(0)).getString("coin"));
        // A user outside the call is refused, and so is the anchor when touid is not the caller of
        // this call.
        assertEquals(1001, call("Live.getUserCoin", "uid", "10005", "token", "token10005", "touid", "10001", "showid", showid).code);
        assertEquals(1001, call("Live.getUserCoin", "uid", "10004", "token", "token10004", "touid", "10002", "showid", showid).code);
        // showid 0 matches no call, so even the right parties get a non-zero code.
        assertFalse(call("Live.getUserCoin", "uid", "10004", "token", "token10004", "touid", "10001", "showid", "0").code == 0);
    }
}
