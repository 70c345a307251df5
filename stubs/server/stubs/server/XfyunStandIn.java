// Stands in for the long-audio transcription service at http://raasr.xfyun.cn (/api/getProgress, /api/getResult),
// which the app polls with the task credentials the backend's v1.audio/toWords hands out. Tasks are opened by the
// backend stand-in with the sentences computed from the uploaded audio; a task reports status 9 (done) once its
// credentials check out, and its result is those sentences, with the word timing of each (wordsResultList).
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class XfyunStandIn extends StandInServer {
    public static final String APP_ID = "standin-app";
    public static final String SECRET = "standin-secret";

    public final Map<String, List<Compute.Sentence>> tasks = new ConcurrentHashMap<>();
    public final AtomicInteger ids = new AtomicInteger();

    /** Opens a task for these sentences and returns its id. */
    public String open(List<Compute.Sentence> sentences) {
        String id = "xf-" + ids.incrementAndGet();
        tasks.put(id, sentences);
        return id;
    }

    /** The service's request signature: Base64(HmacSHA1(md5(appId + ts), secret)). */
    public static String signa(String ts) {
        try {
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest((APP_ID + ts).getBytes(StandardCharsets.UTF_8))) {
                md5.append(String.format("%02x", b));
            }
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(SECRET.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
            return Base64.getEncoder().encodeToString(mac.doFinal(md5.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected Reply serve(Req req) {
        List<Compute.Sentence> sentences = tasks.get(req.field("task_id", ""));
        JsonObject answer = new JsonObject();
        if (sentences == null || !APP_ID.equals(req.field("app_id")) || !signa(req.field("ts", "")).equals(req.field("signa"))) {
            answer.addProperty("ok", -1);
            answer.addProperty("err_no", 26601);
            answer.addProperty("failed", "invalid task or signature");
            return Reply.json(answer);
        }
        answer.addProperty("ok", 0);
        answer.addProperty("err_no", 0);
        if ("/api/getProgress".equals(req.path)) {
            JsonObject status = new JsonObject();
            status.addProperty("status", 9);
            status.addProperty("desc", "done");
            answer.addProperty("data", status.toString());
            return Reply.json(answer);
        }
        if ("/api/getResult".equals(req.path)) {
            JsonArray list = new JsonArray();
            for (Compute.Sentence s : sentences) {
                JsonObject o = new JsonObject();
                o.addProperty("bg", String.valueOf(s.bg));
                o.addProperty("ed", String.valueOf(s.ed));
                o.addProperty("onebest", s.text);
                o.addProperty("speaker", "0");
                // Word timing as the service gives it with participles on: each character of the sentence
                // gets an equal share of its span, in 10 ms units from the sentence start, then a closing "。".
                JsonArray words = new JsonArray();
                long span = (s.ed - s.bg) / 10;
                int n = s.text.length();
                for (int i = 0; i <= n; i++) {
                    JsonObject w = new JsonObject();
                    w.addProperty("wordBg", i < n ? span * i / n : span);
                    w.addProperty("wordEd", i < n ? span * (i + 1) / n : span);
                    w.addProperty("wordsName", i < n ? s.text.substring(i, i + 1) : "。");
                    w.addProperty("wc", "1.0000");
                    w.addProperty("wp", i < n ? "n" : "p");
                    words.add(w);
                }
                o.add("wordsResultList", words);
                list.add(o);
            }
            answer.addProperty("data", list.toString());
            return Reply.json(answer);
        }
        return null;
    }
}
