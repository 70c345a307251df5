/*
 * Starts one activity under Robolectric, runs the main looper for two seconds, then prints what is
 * on screen. show builds the intent from system properties, launches the activity and prints the
 * activity plus any activity it started. It then prints the view tree of the window and of each
 * dialog still showing, using dump, which walks views depth first and names ids through safeName.
 * save draws the window and those dialogs onto one bitmap, and only subclasses write it to a PNG.
 */
package cn.galvevan.videomaker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * Not a test (the name matches none of surefire's patterns): ShowApp runs it to start the app under Robolectric from
 * LaunchActivity (or -Dshow.activity with -Dshow.extras=key=value,...), let it settle, and print the activity and the
 * dialogs that are up with their texts and view tree. NativeAppViewer also saves a PNG. Audio files are read as a
 * device reads them (HostMedia).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostMedia.FileExtractor.class)
public class AppViewer {

  @Test
  public void show() throws Exception {
    // the server stand-ins, and shared storage mounted (the app keeps its user folders there)
    TestSupport.startStandIns();
    String name = System.getProperty("show.activity", "cn.galvevan.videomaker.activity.LaunchActivity");
    Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
    // An empty property splits to one empty string, which the '=' check skips. Each pair splits at
    // its first '=', so "page=3,title=a=b" gives the int extra page=3 and the string extra
    // title="a=b".
    for (String kv : System.getProperty("show.extras", "").split(",")) {
      if (!kv.contains("=")) continue;
      String k = kv.substring(0, kv.indexOf('=')), v = kv.substring(kv.indexOf('=') + 1);
      if (v.matches("-?\\d+")) intent.putExtra(k, Integer.parseInt(v)); else intent.putExtra(k, v);
    }
    Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
    // Runs main-thread work that becomes due within two simulated seconds, such as delayed posts,
    // before anything is printed.
    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    System.out.println("activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
    Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
    if (next != null) System.out.println("started: " + next.getComponent());
    View root = activity.getWindow().getDecorView();
    dump(root, "  ");
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      if (!d.isShowing()) continue;
      System.out.println("dialog: " + d.getClass().getName());
      dump(d.getWindow().getDecorView(), "  ");
    }
    // Only a subclass takes the screenshot. A plain AppViewer run just prints.
    if (getClass() != AppViewer.class) {
      File png = new File(System.getProperty("show.out", "target/screenshots/" + cls.getSimpleName() + ".png"));
      save(root, png);
      System.out.println("screenshot: " + png.getAbsolutePath());
    }
  }

  static void save(View root, File png) throws IOException {
    // The bitmap takes the size the decor view was laid out to.
    Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bmp);
    root.draw(canvas);
    // Dialog windows are drawn over the activity in the order they were shown, each from the
    // canvas origin.
    for (Dialog d : ShadowDialog.getShownDialogs()) {
      if (d.isShowing()) d.getWindow().getDecorView().draw(canvas);
    }
    // Going through the absolute file gives a parent folder even for a bare relative name.
    png.getAbsoluteFile().getParentFile().mkdirs();
    try (FileOutputStream out = new FileOutputStream(png)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
  }

  static void dump(View v, String indent) {
    // A GONE view and its whole subtree are left out. An INVISIBLE view is still printed, but
    // marked.
    if (v.getVisibility() == View.GONE) return;
    String id = v.getId() == View.NO_ID ? "" : " id=" + safeName(v);
    String text = v instanceof TextView ? " text=\"" + ((TextView) v).getText() + "\"" : "";
    System.out.println(indent + v.getClass().getSimpleName() + id + text
        + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]"
        + (v.getVisibility() == View.INVISIBLE ? " invisible" : ""));
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent + "  ");
    }
  }

  /**
   * Uses the id's resource entry name, and falls back to the id in hex when no resource carries
   * it, as with generated ids.
   */
  private static String safeName(View v) {
    try {
      return v.getResources().getResourceEntryName(v.getId());
    } catch (RuntimeException e) {
      return String.format("0x%08x", v.getId());
    }
  }
}
