// Stands in for the Aliyun OSS object store (endpoint oss-cn-hangzhou.aliyuncs.com): the OSS SDK reaches an IP
// endpoint path-style, PUT /{bucket}/{key} stores the object, GET/HEAD answer it, both as /{bucket}/{key} and as the
// bucket-less /{key} the SDK's presignPublicObjectURL builds for such an endpoint. Signatures are not checked.
package stubs.server;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OssStandIn extends StandInServer {
    /** Objects by "bucket/key". */
    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();

    @Override
    protected Reply serve(Req req) throws Exception {
        String p = req.path.startsWith("/") ? req.path.substring(1) : req.path;
        if ("PUT".equals(req.method)) {
            objects.put(p, req.body);
            return new Reply(200, "application/xml", new byte[0]).header("ETag", "\"" + BackendStandIn.hash(new String(req.body, "ISO-8859-1")).substring(0, 32).toUpperCase() + "\"")
                    .header("x-oss-request-id", "standin-" + System.nanoTime());
        }
        if ("GET".equals(req.method) || "HEAD".equals(req.method)) {
            byte[] data = objects.get(p);
            if (data == null) {
                for (Map.Entry<String, byte[]> e : objects.entrySet()) {
                    if (e.getKey().endsWith("/" + p) && e.getKey().indexOf('/') == e.getKey().length() - p.length() - 1) {
                        data = e.getValue();
                    }
                }
            }
            if (data == null) {
                return new Reply(404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes("UTF-8"));
            }
            return Reply.bytes(BackendStandIn.type(p), data);
        }
        return null;
    }
}
