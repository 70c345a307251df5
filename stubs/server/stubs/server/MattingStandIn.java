// Stands in for the cut-out (matting) service at http://www.cutout.example that app.util.MattingApi calls:
// POST /matting with a picture ("image") and a "type" (0 common, 1 people, 2 thing) answers the cut-out and its mask
// as base64 PNGs; POST /matting/url with the "url" of a picture put into the OSS stand-in answers the task, its
// status and the address of the cut-out, which GET /result/{task}.png serves. The cut-out is computed from the
// picture (see Compute). GET /mattingImg is the cut-out web page (AutoCutoutWebActivity): it links a finished cut-out,
// /result/sample-removebg-preview.png (a black square on transparency). Links to OSS objects without a port (as the
// OSS SDK's public links are) are read from the OSS stand-in.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class MattingStandIn extends StandInServer {
    public final Map<String, byte[]> results = new ConcurrentHashMap<>();
    public final AtomicInteger ids = new AtomicInteger();

    @Override
    protected Reply serve(Req req) throws Exception {
        if ("/matting".equals(req.path) && "POST".equals(req.method)) {
            Part image = req.files.get("image");
            byte[][] out = image == null ? null : Compute.matting(image.data, req.intField("type", 0));
            if (out == null) {
                return answer(415, "no picture", null);
            }
            String task = "mt-" + ids.incrementAndGet();
            results.put(task, out[0]);
            JsonObject data = new JsonObject();
            data.addProperty("task_id", task);
            data.addProperty("image", Base64.getEncoder().encodeToString(out[0]));
            data.addProperty("mask", Base64.getEncoder().encodeToString(out[1]));
            return answer(200, "ok", data);
        }
        if ("/matting/url".equals(req.path) && "POST".equals(req.method)) {
            byte[][] out = Compute.matting(ossObject(req.field("url", "")), req.intField("type", 0));
            if (out == null) {
                return answer(415, "no picture", null);
            }
            String task = "mt-" + ids.incrementAndGet();
            results.put(task, out[0]);
            JsonObject data = new JsonObject();
            data.addProperty("task_id", task);
            data.addProperty("status", "finish");
            data.addProperty("oss_url", url() + "/result/" + task + ".png");
            return answer(200, "ok", data);
        }
        if ("/mattingImg".equals(req.path)) {
            return new Reply(200, "text/html; charset=utf-8", ("<html><body><a href=\"" + url()
                    + "/result/sample-removebg-preview.png\">removebg-preview.png</a></body></html>").getBytes("UTF-8"));
        }
        if ("/result/sample-removebg-preview.png".equals(req.path)) {
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_ARGB);
            for (int y = 16; y < 48; y++) {
                for (int x = 16; x < 48; x++) {
                    img.setRGB(x, y, 0xFF000000);
                }
            }
            return Reply.bytes("image/png", Compute.png(img));
        }
        if (req.path.startsWith("/result/") && req.path.endsWith(".png")) {
            byte[] png = results.get(req.path.substring(8, req.path.length() - 4));
            return png == null ? null : Reply.bytes("image/png", png);
        }
        return null;
    }

    /**
     * The picture behind a link the app got from the OSS SDK: its public links carry no port, so one
     * of the OSS stand-in's objects is looked up by key; any other link is fetched.
     */
    public static byte[] ossObject(String url) throws java.io.IOException {
        java.net.URL u = new java.net.URL(url);
        if (u.getPort() == -1 && StandIns.oss != null) {
            String key = u.getPath().substring(1);
            for (Map.Entry<String, byte[]> e : StandIns.oss.objects.entrySet()) {
                if (e.getKey().equals(key) || e.getKey().endsWith("/" + key)) {
                    return e.getValue();
                }
            }
        }
        return fetch(url);
    }

    public static Reply answer(int code, String msg, JsonObject data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        if (data != null) {
            o.add("data", data);
        }
        return Reply.json(o);
    }
}
