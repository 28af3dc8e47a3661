// Part of the small working replacement of the app's API server: the server's data, seeded from stubs/api-data.json, and its files.
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

/**
 * One per server. The API services run one at a time while holding this object's lock, so they may read and change
 * root() freely; a test may change values too, e.g. {@code server.state().root().getJSONObject("config").put("maintain_switch", 1)}.
 */
public class State {

    private final JSONObject mRoot;
    private final Map<String, String> mSmsCodes = new HashMap<>();
    private final Map<String, byte[]> mFiles = new HashMap<>();

    State(JSONObject root) {
        mRoot = root;
    }

    /** Reads the data file: system property apiserver.data, else stubs/api-data.json here or in a parent directory. */
    static State load() throws IOException {
        String path = System.getProperty("apiserver.data");
        File file = path != null ? new File(path) : null;
        for (File dir = new File("").getAbsoluteFile(); file == null && dir != null; dir = dir.getParentFile()) {
            File candidate = new File(dir, "stubs/api-data.json");
            file = candidate.isFile() ? candidate : null;
        }
        if (file == null) {
            throw new IOException("stubs/api-data.json not found");
        }
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return new State(JSON.parseObject(text, Feature.OrderedField));
    }

    public synchronized JSONObject root() {
        return mRoot;
    }

    /** The top-level array under key, created empty when missing. */
    public synchronized JSONArray list(String key) {
        JSONArray list = mRoot.getJSONArray(key);
        if (list == null) {
            list = new JSONArray();
            mRoot.put(key, list);
        }
        return list;
    }

    /** The user of this id, else null; a VIP whose vip_endtime has come (as MeServices reads it) is VIP no more. */
    public synchronized JSONObject userById(String id) {
        JSONObject user = find("users", "id", id);
        String end = user == null ? "" : user.getString("vip_endtime");
        if (end != null && !end.isEmpty() && end.compareTo(LocalDate.now().toString()) <= 0) {
            user.put("isvip", 0);
        }
        return user;
    }

    public synchronized JSONObject userByMobile(String mobile) {
        return find("users", "mobile", mobile);
    }

    /** The first object of list key whose field equals value, else null. */
    public synchronized JSONObject find(String key, String field, String value) {
        for (Object o : list(key)) {
            JSONObject obj = (JSONObject) o;
            if (value != null && !value.isEmpty() && value.equals(obj.getString(field))) {
                return obj;
            }
        }
        return null;
    }

    /** A new id, counted from the data's "next_id". */
    public synchronized long nextId() {
        long id = mRoot.getLongValue("next_id");
        mRoot.put("next_id", id + 1);
        return id;
    }

    /** Seconds. */
    public long now() {
        return System.currentTimeMillis() / 1000;
    }

    /** Phone number → the last SMS code issued to it. */
    public synchronized Map<String, String> smsCodes() {
        return mSmsCodes;
    }

    public synchronized void putFile(String name, byte[] data) {
        mFiles.put(name, data);
    }

    public synchronized byte[] file(String name) {
        return mFiles.get(name);
    }

    public synchronized boolean hasFile(String name) {
        return mFiles.containsKey(name);
    }
}
