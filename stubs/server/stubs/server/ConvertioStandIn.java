// Stands in for the file conversion API at https://api.convertio.co as the app uses it: PUT /convert/{id}/{name}
// uploads the picture of conversion {id}, GET /convert/{id}/status reports its step, GET /convert/{id}/dl answers the
// result as base64 content with its format: the picture traced into SVG (see Compute), or, when the upload is no
// picture it can read, the upload unchanged with the format it has.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConvertioStandIn extends StandInServer {
    /** Result per conversion id: [format, content]. */
    public final Map<String, String[]> results = new ConcurrentHashMap<>();

    @Override
    protected Reply serve(Req req) throws Exception {
        String[] seg = req.path.split("/");
        if (seg.length < 4 || !"convert".equals(seg[1])) {
            return null;
        }
        String id = seg[2];
        JsonObject data = new JsonObject();
        data.addProperty("id", id);
        if ("PUT".equals(req.method)) {
            String svg = Compute.traceSvg(req.body);
            if (svg != null) {
                results.put(id, new String[]{"svg", Base64.getEncoder().encodeToString(svg.getBytes("UTF-8"))});
            } else {
                String name = seg[3];
                results.put(id, new String[]{name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "bin", Base64.getEncoder().encodeToString(req.body)});
            }
            data.addProperty("file", seg[3]);
            data.addProperty("size", req.body.length);
            return answer(200, data);
        }
        String[] result = results.get(id);
        if (result == null) {
            JsonObject none = new JsonObject();
            none.addProperty("code", 404);
            none.addProperty("status", "error");
            none.addProperty("error", "No conversion with this id");
            return Reply.json(none);
        }
        if ("status".equals(seg[3])) {
            data.addProperty("step", "finish");
            data.addProperty("step_percent", "100");
            data.addProperty("minutes", "1");
            return answer(200, data);
        }
        if ("dl".equals(seg[3])) {
            data.addProperty("type", result[0]);
            data.addProperty("content", result[1]);
            return answer(200, data);
        }
        return null;
    }

    public static Reply answer(int code, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("status", "ok");
        o.add("data", data);
        return Reply.json(o);
    }
}
