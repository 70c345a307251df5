// Stands in for the transcription service at http://transcribe.example (/api/v4.record/convertStart and
// convertContent): convertStart fetches the audio the app put into the OSS stand-in and transcribes it (see Compute);
// convertContent answers the sentences of the task of that file_md5 (status 1), or 2012 while none is known.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TranscribeStandIn extends StandInServer {
    /** Sentences per file_md5. */
    public final Map<String, List<Compute.Sentence>> results = new ConcurrentHashMap<>();

    @Override
    protected Reply serve(Req req) throws Exception {
        JsonObject answer = new JsonObject();
        if ("/api/v4.record/convertStart".equals(req.path)) {
            String url = req.field("url", "");
            if (url.isEmpty()) {
                answer.addProperty("status", 0);
                answer.addProperty("msg", "url missing");
                return Reply.json(answer);
            }
            List<Compute.Sentence> sentences = Compute.recognise(fetch(url));
            results.put(req.field("file_md5", url), sentences);
            answer.addProperty("status", 1);
            answer.addProperty("msg", "ok");
            return Reply.json(answer);
        }
        if ("/api/v4.record/convertContent".equals(req.path)) {
            List<Compute.Sentence> sentences = results.get(req.field("file_md5", ""));
            if (sentences == null) {
                answer.addProperty("status", 2012);
                answer.addProperty("msg", "converting");
                return Reply.json(answer);
            }
            JsonArray content = new JsonArray();
            for (Compute.Sentence s : sentences) {
                JsonObject o = new JsonObject();
                o.addProperty("bg", String.valueOf(s.bg));
                o.addProperty("ed", String.valueOf(s.ed));
                o.addProperty("onebest", s.text);
                content.add(o);
            }
            JsonObject result = new JsonObject();
            result.add("content", content);
            answer.addProperty("status", 1);
            answer.addProperty("msg", "ok");
            answer.add("result", result);
            return Reply.json(answer);
        }
        return null;
    }
}
