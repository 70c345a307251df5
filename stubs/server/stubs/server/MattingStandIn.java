// Stands in for the cut-out (matting) service at http://www.cutout.example that app.util.MattingApi calls:
// POST /matting with a picture ("image") and a "type" (0 common, 1 people, 2 thing) answers the cut-out and its mask
// as base64 PNGs; POST /matting/url with the "url" of a picture put into the OSS stand-in answers the task, its
// status and the address of the cut-out, which GET /result/{task}.png serves. The cut-out is computed from the
// picture (see Compute). GET /mattingImg is the cut-out web page (AutoCutoutWebActivity): a plain upload form
// (picture "image", kind "type") posting to /mattingImg, whose answer shows the cut-out computed from that picture
// and links it as /result/{task}-removebg-preview.png, the link the screen saves into an album. Links to OSS
// objects without a port (as the OSS SDK's public links are) are read from the OSS stand-in.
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
            if (!"POST".equals(req.method)) {
                return page(form(""));
            }
            Part image = req.files.get("image");
            byte[][] out = image == null || image.data.length == 0 ? null : Compute.matting(image.data, req.intField("type", 0));
            if (out == null) {
                return page(form("<p>请选择一张图片</p>"));
            }
            String link = url() + "/result/mt-" + ids.incrementAndGet() + "-removebg-preview.png";
            results.put(link.substring(link.lastIndexOf('/') + 1, link.length() - 4), out[0]);
            return page("<p><img src=\"" + link + "\" style=\"max-width:100%\"></p><p><a href=\"" + link
                    + "\">保存 removebg-preview.png</a></p><p><a href=\"" + url() + "/mattingImg\">再抠一张</a></p>");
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

    /** The upload form of the cut-out page, after a note. */
    public String form(String note) {
        return note + "<form method=\"post\" action=\"" + url() + "/mattingImg\" enctype=\"multipart/form-data\">"
                + "<p><input type=\"file\" name=\"image\" accept=\"image/*\"></p>"
                + "<p><label><input type=\"radio\" name=\"type\" value=\"0\" checked>通用</label> "
                + "<label><input type=\"radio\" name=\"type\" value=\"1\">人像</label> "
                + "<label><input type=\"radio\" name=\"type\" value=\"2\">物品</label></p>"
                + "<p><button type=\"submit\">开始抠图</button></p></form>";
    }

    public static Reply page(String body) throws java.io.UnsupportedEncodingException {
        return new Reply(200, "text/html; charset=utf-8", ("<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>一键抠图</title></head><body>" + body + "</body></html>").getBytes("UTF-8"));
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
