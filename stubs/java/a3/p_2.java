// Stand-in for the init config of the push/analytics SDK that the code calls only by its obfuscated name a3.p_2
// (the library is not identified and no registry serves it, so the names stay as the code has
// them). It keeps the app id, the channel and the options the code sets.
package a3;

public class p_2 {
    public final String appId;
    public final String channel;
    /** The int option set by z0 (the code sets 0). */
    public int intOption;
    /** The flags set by t0, u0 and v0. */
    public boolean t0Flag;
    public boolean u0Flag;
    public boolean v0Flag;

    public p_2(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void z0(int value) {
        intOption = value;
    }

    public void t0(boolean value) {
        t0Flag = value;
    }

    public void u0(boolean value) {
        u0Flag = value;
    }

    public void v0(boolean value) {
        v0Flag = value;
    }
}
