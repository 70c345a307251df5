// Entry point of the server stand-ins (it stands in for nothing itself): start() runs every stand-in of this folder
// on a free port of 127.0.0.1 and sets the system properties the app reads its outside addresses from; stop() ends
// them. The start command and the tests call start() (once per JVM; later calls reuse the running servers).
package stubs.server;

import java.io.File;
import java.io.IOException;

public final class StandIns {
    public static BackendStandIn backend;
    public static OssStandIn oss;
    public static ConvertioStandIn convertio;
    public static XfyunStandIn xfyun;
    public static TranscribeStandIn transcribe;
    public static AnalyticsStandIn analytics;
    public static MattingStandIn matting;

    private StandIns() {
    }

    public static synchronized void start() throws IOException {
        if (backend != null) {
            setProperties();
            return;
        }
        File data = new File(System.getProperty("videomaker.standins.data", "stubs/server/data"));
        xfyun = new XfyunStandIn();
        backend = new BackendStandIn(data, xfyun);
        oss = new OssStandIn();
        convertio = new ConvertioStandIn();
        transcribe = new TranscribeStandIn();
        analytics = new AnalyticsStandIn();
        matting = new MattingStandIn();
        for (StandInServer s : servers()) {
            s.start();
        }
        setProperties();
    }

    public static synchronized void stop() {
        if (backend == null) {
            return;
        }
        for (StandInServer s : servers()) {
            s.stop();
        }
        backend = null;
    }

    public static StandInServer[] servers() {
        return new StandInServer[]{backend, oss, convertio, xfyun, transcribe, analytics, matting};
    }

    /** The settings of README's "Stand-ins" list, each pointed at its stand-in. */
    public static void setProperties() {
        System.setProperty("videomaker.api.url", backend.url());
        System.setProperty("videomaker.backend.url", backend.url());
        System.setProperty("videomaker.article.url", backend.url());
        // By name, not by IP: the OSS SDK sends an IP endpoint no Host header (its ipWithHeader is unset) and fails.
        System.setProperty("videomaker.oss.endpoint", oss.url().replace("127.0.0.1", "localhost"));
        System.setProperty("videomaker.convertio.url", convertio.url());
        System.setProperty("videomaker.xfyun.url", xfyun.url());
        System.setProperty("videomaker.transcribe.url", transcribe.url());
        System.setProperty("videomaker.analytics.url", analytics.url());
        System.setProperty("videomaker.nettime.url", analytics.url() + "/");
        System.setProperty("videomaker.matting.url", matting.url());
        // the QQ sign-in stand-in's profile picture (stubs/java com.tencent.connect.UserInfo)
        System.setProperty("videomaker.qq.avatar.url", backend.abs("files/images/author.png"));
    }

    /** Runs the stand-ins on their own until the process is stopped, printing their addresses. */
    public static void main(String[] args) throws Exception {
        start();
        for (String k : new String[]{"videomaker.api.url", "videomaker.oss.endpoint", "videomaker.convertio.url", "videomaker.xfyun.url",
                "videomaker.transcribe.url", "videomaker.analytics.url", "videomaker.matting.url"}) {
            System.out.println(k + "=" + System.getProperty(k));
        }
        Thread.currentThread().join();
    }
}
