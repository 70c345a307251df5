// Stand-in for the loader library's singleton and config builder, which the code calls only by obfuscated
// names: a8.d.f() (the instance), g(config) (install the config) and a8.d.f_2 (the builder) (the
// library is not identified and no registry serves it). A plain stand-in: g keeps the config and makes its
// cache folder.
package a8;

import android.content.Context;

import java.io.File;

public class d {
    private static final d instance = new d();

    private a_2 config;

    private d() {
    }

    public static d f() {
        return instance;
    }

    public void g(a_2 config) {
        this.config = config;
        if (config.cacheDir != null && !config.cacheDir.isDirectory()) config.cacheDir.mkdirs();
    }

    public static class f_2 {
        private final Context context;
        private File cacheDir;
        private int[] timeoutsMs = new int[3];
        private int count;
        private boolean dFlag;
        private boolean fFlag;

        public f_2(Context context) {
            this.context = context;
        }

        /** The cache folder; the app's cache folder if none is given. */
        public f_2 b(File cacheDir) {
            this.cacheDir = cacheDir;
            return this;
        }

        public f_2 c(int count) {
            this.count = count;
            return this;
        }

        public f_2 d(boolean flag) {
            dFlag = flag;
            return this;
        }

        /** Three timeouts in ms (the code gives 30 s, 30 s and 60 s). */
        public f_2 e(int first, int second, int third) {
            timeoutsMs = new int[]{first, second, third};
            return this;
        }

        public f_2 f(boolean flag) {
            fFlag = flag;
            return this;
        }

        public a_2 a() {
            return new a_2(cacheDir != null ? cacheDir : context.getCacheDir(), timeoutsMs, count, dFlag, fFlag);
        }
    }
}
