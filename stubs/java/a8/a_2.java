// Stand-in for the configuration of the loader library that the code calls only by its obfuscated name a8.a_2
// (the library is not identified and no registry serves it, so the names stay as the code has
// them). Built by a8.d.f_2; holds the cache folder, three timeouts (ms), a count and two flags.
package a8;

import java.io.File;

public class a_2 {
    public final File cacheDir;
    public final int[] timeoutsMs;
    public final int count;
    public final boolean dFlag;
    public final boolean fFlag;

    public a_2(File cacheDir, int[] timeoutsMs, int count, boolean dFlag, boolean fFlag) {
        this.cacheDir = cacheDir;
        this.timeoutsMs = timeoutsMs;
        this.count = count;
        this.dFlag = dFlag;
        this.fFlag = fFlag;
    }
}
