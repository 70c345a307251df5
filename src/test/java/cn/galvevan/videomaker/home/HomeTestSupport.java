package cn.galvevan.videomaker.home;

/** What the home tests share: the server stand-ins on 127.0.0.1. */
final class HomeTestSupport {

    /**
     * Starts stubs/server's stand-ins where the build has them; the outside addresses the home
     * screens reach point at 127.0.0.1 either way.
     */
    static void startStandIns() {
        System.setProperty("videomaker.analytics.url", System.getProperty("videomaker.analytics.url", "http://127.0.0.1:9"));
        System.setProperty("videomaker.nettime.url", System.getProperty("videomaker.nettime.url", "http://127.0.0.1:9"));
        try {
            Class.forName("stubs.server.StandIns").getMethod("start").invoke(null);
        } catch (ReflectiveOperationException e) {
            System.setProperty("videomaker.api.url", System.getProperty("videomaker.api.url", "http://127.0.0.1:9"));
        }
    }
}
