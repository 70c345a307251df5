// Stands in for the analytics back end at https://data.sample-vendor.example (the cn.nt.lib.analytics reporting SDK):
// /report/index/, /report/backList/ and /Transfer/reportEvent keep the reported JSON and answer code 1 with the
// device's ztid (a number handed out per device on first report); /Transfer/sdk_auth answers the ztid,
// /Transfer/getSubscribeStatus "not subscribed", /sls/getToken log-upload credentials. /Transfer/getSecret, the
// OAID certificate (a licence of the device-id SDK), is refused.
package stubs.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class AnalyticsStandIn extends StandInServer {
    /** Report bodies as received, oldest first. */
    public final List<String> reports = Collections.synchronizedList(new ArrayList<>());
    public final Map<String, String> ztids = new ConcurrentHashMap<>();
    public final AtomicInteger next = new AtomicInteger(100000);

    @Override
    protected Reply serve(Req req) {
        JsonObject data = new JsonObject();
        switch (req.path) {
            case "/report/index/":
            case "/report/backList/":
            case "/Transfer/reportEvent":
                reports.add(req.path + " " + req.text());
                data.addProperty("ztid", ztid(req));
                return answer(1, "ok", data);
            case "/Transfer/sdk_auth":
                data.addProperty("ztid", ztid(req));
                return answer(1, "ok", data);
            case "/Transfer/getSubscribeStatus":
                data.addProperty("subscribe_status", false);
                return answer(1, "ok", data);
            case "/sls/getToken":
                data.addProperty("AccessKeyId", "STS.standin-log");
                data.addProperty("AccessKeySecret", "standin-log-secret");
                data.addProperty("SecurityToken", "standin-log-token");
                data.addProperty("Expiration", "2099-01-01T00:00:00Z");
                data.addProperty("StatusCode", 200);
                return answer(1, "ok", data);
            case "/Transfer/getSecret":
                return answer(0, "refused", null);
            default:
                return null;
        }
    }

    /** One ztid per reporting app (its "appid" header). */
    public String ztid(Req req) {
        String device = req.headers.getOrDefault("appid", "");
        return ztids.computeIfAbsent(device, d -> String.valueOf(next.incrementAndGet()));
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
