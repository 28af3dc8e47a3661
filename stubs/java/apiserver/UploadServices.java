// Part of the small working replacement of the app's API server: upload policies (Upload.getOssInfoV2) and the form POST /upload that uses them.
package apiserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class UploadServices {

    private static final String ACCESS_ID = "apiserver";
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");

    private final byte[] mSecret = new byte[20];

    static void register(ApiServer server) {
        UploadServices services = new UploadServices();
        new SecureRandom().nextBytes(services.mSecret);
        server.on("Upload.getOssInfoV2", services::getOssInfo);
        server.onPath("/upload", ex -> services.receive(server.state(), ex));
    }

    /** Param ext: a signed policy for one new key "upload/ID.EXT", valid one hour, posted to this server. */
    private Object getOssInfo(Req req) throws Exception {
        String ext = req.str("ext").toLowerCase();
        String key = "upload/" + req.state().nextId() + "." + (ext.matches("[a-z0-9]{1,5}") ? ext : "jpg");
        // This policy holds only key and an expiration in epoch seconds, and receive() checks just
        // these two; Alibaba Cloud OSS takes an ISO 8601 expiration time and a conditions array,
        // and enforces every condition.
        JSONObject policy = new JSONObject(true);
        policy.put("key", key);
        policy.put("expiration", req.state().now() + 3600);
        String policyText = Base64.getEncoder().encodeToString(policy.toJSONString().getBytes(StandardCharsets.UTF_8));
        JSONObject info = new JSONObject(true);
        info.put("host", req.base() + "upload");
        info.put("key", key);
        info.put("policy", policyText);
        info.put("signature", sign(policyText));
        info.put("accessid", ACCESS_ID);
        info.put("success_action_status", "200");
        return Reply.ok("", info);
    }

    private String sign(String policy) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(mSecret, "HmacSHA1"));
        return Base64.getEncoder().encodeToString(mac.doFinal(policy.getBytes(StandardCharsets.UTF_8)));
    }

    /** The multipart form: key, policy, OSSAccessKeyId, signature, success_action_status, file. */
    private void receive(State state, HttpExchange ex) throws java.io.IOException {
        Map<String, byte[]> form = multipart(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes());
        String key = text(form, "key");
        String policy = text(form, "policy");
        JSONObject rule;
        boolean signed;
        try {
            rule = JSON.parseObject(new String(Base64.getDecoder().decode(policy), StandardCharsets.UTF_8));
            signed = sign(policy).equals(text(form, "signature"));
        } catch (Exception e) {
            rule = null;
            signed = false;
        }
        int status;
        if (!"POST".equals(ex.getRequestMethod()) || !form.containsKey("file")) {
            status = 400;
        } else if (!signed || rule == null || !ACCESS_ID.equals(text(form, "OSSAccessKeyId"))
                || !key.equals(rule.getString("key")) || rule.getLongValue("expiration") < state.now()) {
            status = 403;
        } else {
            state.putFile(key, form.get("file"));
            // The form's success_action_status is ignored here, so a stored file always gets 200
            // with an empty body; OSS answers 204 by default and otherwise the status the form
            // asks for.
            status = 200;
        }
        String body = status == 200 ? "" : "<Error><Code>" + (status == 403 ? "AccessDenied" : "InvalidArgument") + "</Code></Error>";
        ApiServer.send(ex, status, "application/xml", body.getBytes(StandardCharsets.UTF_8));
    }

    private static String text(Map<String, byte[]> form, String name) {
        byte[] value = form.get(name);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    /** Part name → part bytes of a multipart/form-data body. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // The first delimiter has no CRLF before it; searching from -2 lets one pattern find them all.
        int pos = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0) - 2;
        while (pos >= -2) {
            int start = pos + delimiter.length;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = headEnd < 0 ? -1 : indexOf(body, delimiter, headEnd + 4);
            if (next < 0 || (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')) {
                break;
            }
            Matcher name = NAME.matcher(new String(body, start, headEnd - start, StandardCharsets.UTF_8));
            if (name.find()) {
                parts.put(name.group(1), Arrays.copyOfRange(body, headEnd + 4, next));
            }
            pos = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
