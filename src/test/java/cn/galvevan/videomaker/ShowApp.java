package cn.galvevan.videomaker;

import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start command: mvn -q test-compile exec:exec@show [-Dshow.activity=...] [-Dshow.extras=key=value,...].
 * Saves a PNG where the machine has Robolectric's native graphics; elsewhere prints the view tree only.
 */
public final class ShowApp {
  public static void main(String[] args) {
    Class<?> viewer = NativeRuntime.available() ? NativeAppViewer.class : AppViewer.class;
    if (viewer == AppViewer.class) System.out.println("no native graphics here: view tree only, no PNG");
    Result r = new JUnitCore().run(Request.method(viewer, "show"));
    for (Failure f : r.getFailures()) System.out.println(f.getTrace());
    System.exit(r.wasSuccessful() ? 0 : 1);
  }
}
