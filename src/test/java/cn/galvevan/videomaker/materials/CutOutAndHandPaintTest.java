/*
 * Exercises the hand-paint conversion, the cut-out screen and the web cut-out, reading the
 * backend, upload and conversion-service request logs kept in StandIns. The hand-paint mode is the
 * string stored under PrefsHelper.shouhuiKey: the tests use 3 for local tracing, 1 for upload to
 * the server, and 2 for the conversion service. convertFirstPicture seeds album 0 with one
 * picture, selects it in the gallery's convert mode and starts the batch. Results are read from
 * the gallery's transStatusMap and button label, from the stored albums, from the recorded
 * requests and uploads, and from AddMaterialEvent posts collected in added. The quota tests lower
 * or remove the catalogue's daily quotas, and tearDown puts both back to 10.
 */
package cn.galvevan.videomaker.materials;

import static cn.galvevan.videomaker.TestSupport.*;
import static cn.galvevan.videomaker.materials.MaterialsTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.core.ProjectStorage;
import app.util.HandPaintConverter;
import app.util.PrefsHelper;
import callbacks.ConvertCallback;
import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.AutoCutoutWebActivity;
import cn.galvevan.videomaker.activity.CutOutActivity;
import cn.galvevan.videomaker.activity.PictureGalleryActivity;
import cn.galvevan.videomaker.activity.VipActivity;
import cn.galvevan.videomaker.bean.AlbumBean;
import cn.galvevan.videomaker.bean.event.AddMaterialEvent;
import stubs.server.StandIns;

/** Batch hand-paint, cut-out and web cut-out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
@Config(shadows = ShadowInetAddresses.class)
public class CutOutAndHandPaintTest {
    /**
     * Holds input files the app only reads: the broken gif and the photos handed to the cut-out
     * screen.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * AddMaterialEvent posts seen while registered, in delivery order. The list is empty at the
     * start of each test, as each test gets a new instance.
     */
    public final List<AddMaterialEvent> added = new ArrayList<>();

    @Subscribe
    public void onAdded(AddMaterialEvent event) {
        added.add(event);
    }

    @Before
    public void setUp() {
        startStandIns();
        signInThroughApp("cutout");
        grantPictures();
        // Registration is undone in tearDown so that only the running test's instance receives
        // events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        // The backend catalogue outlives each test, so the quotas that some tests set to 0 or
        // remove are put back to 10 for the next test.
        StandIns.backend.catalogue.getAsJsonObject("quota").addProperty("hand_paint_per_day", 10);
        StandIns.backend.catalogue.getAsJsonObject("quota").addProperty("matting_per_day", 10);
    }

    /** Album 0 holding one picture of a black square, as the gallery's add button leaves it. */
    private AlbumBean.PictureBean albumWithSquare() throws Exception {
        File png = squarePng(new File(ProjectStorage.getInstance().getLocalPictureDir()), "square.png");
        List<AlbumBean> albums = ProjectStorage.getInstance().loadLocalAlbums();
        AlbumBean.PictureBean picture = new AlbumBean.PictureBean();
        picture.setOriginalPicturePath(png.getPath());
        picture.setChoosePicturePath(png.getPath());
        // Appended to album 0, the album the gallery is opened on in these tests.
        albums.get(0).getPictureBeanList().add(picture);
        // Saved before the gallery is built, so the gallery lists the picture.
        ProjectStorage.getInstance().saveLocalAlbums(albums, null);
        return picture;
    }

    /** The SVG of album 0's first picture as stored (the albums file is rewritten from other threads meanwhile). */
    private static String savedSvg() {
        List<AlbumBean.PictureBean> pictures = ProjectStorage.getInstance().loadLocalAlbums().get(0).getPictureBeanList();
        // Returns null while album 0 has no pictures, so waitFor keeps polling instead of failing
        // on an empty list. getSVGPath also stays null until a conversion saves.
        return pictures.isEmpty() ? null : pictures.get(0).getSVGPath();
    }

    private PictureGalleryActivity convertFirstPicture() throws Exception {
        // Mode 3 is the local tracing mode used by the tests that pass no mode.
        return convertFirstPicture("3");
    }

    /** Album 0's picture through the gallery's convert mode, in the config's hand-paint mode. */
    private PictureGalleryActivity convertFirstPicture(String mode) throws Exception {
        albumWithSquare();
        // The mode is stored before the gallery is built and the batch started.
        PrefsHelper.putString(BaseApplication.appContext, PrefsHelper.shouhuiKey, mode);
        PictureGalleryActivity gallery = Robolectric.buildActivity(PictureGalleryActivity.class,
                new Intent().putExtra("album_position", 0)).setup().get();
        // The trans button enters convert mode, where the click on row 0 selects the picture; the
        // size check proves exactly one item is selected.
        gallery.findViewById(R.id.trans).performClick();
        clickRow(gallery.findViewById(R.id.picture_rv), 0);
        assertEquals(1, gallery.transPictures.size());
        // Starts the batch and returns at once, so callers poll for the outcome.
        gallery.findViewById(R.id.start_trans).performClick();
        return gallery;
    }

    @Test
    public void aBatchConversionTracesThePictureIntoAnSvgLocally() throws Exception {
        PictureGalleryActivity gallery = convertFirstPicture();
        AlbumBean.PictureBean picture = gallery.transPictures.get(0);
        // Polls the picture's status until it reads 已完成. The svg path is saved separately, so it
        // is awaited as well.
        waitFor("the conversion", () -> "已完成".equals(gallery.transStatusMap.get(picture)));
        waitFor("the saved svg", () -> savedSvg() != null);

        // The traced SVG embeds the cropped picture (what the outline holds is TracingThresholdTest's matter:
        // the legacy graphics mode draws nothing through a Canvas).
        String svg = new String(Files.readAllBytes(new File(savedSvg()).toPath()), StandardCharsets.UTF_8);
        // The traced SVG must at least be an svg document with a base64 PNG inside.
        assertTrue(svg, svg.contains("<svg") && svg.contains("data:image/png;base64,"));
        // The picture's own file is kept.
        assertTrue(new File(picture.getChoosePicturePath()).exists());
        // The start button's label turns into 完成 once the batch has ended.
        waitFor("the done button", () -> "完成".equals(((TextView) gallery.findViewById(R.id.start_trans)).getText().toString()));
        // A local result is still reported to the server.
        waitFor("the saved result", () -> StandIns.backend.requests.stream().anyMatch(r -> r.endsWith("v1.trans/saveResult")));
    }

    /** The local mode's quota request failing (the server answers 500) fails the picture and ends the batch. */
    @Test
    public void aFailedQuotaRequestFailsThePictureInTheLocalMode() throws Exception {
        // tearDown adds this key back for the following tests.
        StandIns.backend.catalogue.getAsJsonObject("quota").remove("hand_paint_per_day");
        PictureGalleryActivity gallery = convertFirstPicture();
        AlbumBean.PictureBean picture = gallery.transPictures.get(0);
        // The picture ends as 失败 instead of staying pending, and the batch still ends.
        waitFor("the failure", () -> "失败".equals(gallery.transStatusMap.get(picture)));
        waitFor("the done button", () -> "完成".equals(((TextView) gallery.findViewById(R.id.start_trans)).getText().toString()));
    }

    @Test
    public void theServerModeUploadsThePictureAndSavesTheAnsweredSvg() throws Exception {
        // Mode 1 uploads the picture and fetches the server's svg.
        PictureGalleryActivity gallery = convertFirstPicture("1");
        AlbumBean.PictureBean picture = gallery.transPictures.get(0);
        waitFor("the conversion", () -> "已完成".equals(gallery.transStatusMap.get(picture)));
        waitFor("the saved svg", () -> savedSvg() != null);
        assertTrue(new String(Files.readAllBytes(new File(savedSvg()).toPath()), StandardCharsets.UTF_8).contains("<svg"));
        // The upload is found by its object key in the storage log, under user/mh_to_img/.
        assertTrue(StandIns.oss.objects.keySet().stream().anyMatch(k -> k.contains("user/mh_to_img/")));
        assertTrue(StandIns.backend.requests.stream().anyMatch(r -> r.endsWith("v1.trans/getResult")));
    }

    @Test
    public void theConversionServiceModeSavesItsSvg() throws Exception {
        // Mode 2 goes to the conversion service, whose request log must not be empty afterwards.
        PictureGalleryActivity gallery = convertFirstPicture("2");
        AlbumBean.PictureBean picture = gallery.transPictures.get(0);
        waitFor("the conversion", () -> "已完成".equals(gallery.transStatusMap.get(picture)));
        waitFor("the saved svg", () -> savedSvg() != null);
        assertTrue(new File(savedSvg()).length() > 0);
        assertTrue(!StandIns.convertio.requests.isEmpty());
    }

    /**
     * A .gif whose bytes do not decode, converted in mode 1 once its upload is through (the call the cut-out screen
     * makes): the conversion reports its failure (256; a batch marks the item 失败) and nothing throws.
     */
    @Test
    public void aGifThatDoesNotDecodeEndsInTheConversionsFailure() throws Exception {
        // As on a phone, BitmapFactory answers null for bytes it cannot decode.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        // A GIF by its first bytes (GIF8), which no decoder reads.
        File gif = new File(folder.getRoot(), "broken.gif");
        Files.write(gif.toPath(), "GIF88a is no picture".getBytes(StandardCharsets.US_ASCII));
        PrefsHelper.putString(BaseApplication.appContext, PrefsHelper.shouhuiKey, "1");
        // Each callback is recorded as a string. The assertion right after the call requires the
        // error to be reported before convertFile returns, and exactly once.
        List<String> heard = new ArrayList<>();
        HandPaintConverter.convertFile(gif.getPath(), new ConvertCallback() {
            public void onSuccess(String id, String svg, String png) { heard.add("success " + svg); }
            public void onError(long code) { heard.add("error " + code); }
            public void onCancel() { heard.add("cancel"); }
        });
        assertEquals(Collections.singletonList("error 256"), heard);
    }

    @Test
    public void overTheDailyQuotaTheUnpaidUserIsSentToVip() throws Exception {
        // A daily hand-paint quota of 0 means the first conversion is already over it.
        StandIns.backend.catalogue.getAsJsonObject("quota").addProperty("hand_paint_per_day", 0);
        PictureGalleryActivity gallery = convertFirstPicture();
        // The quota dialog is a DialogFragment added to the gallery; its button leads to the VIP
        // screen with the event id for svg conversion.
        waitFor("the quota dialog", () -> gallery.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DialogFragment));
        DialogFragment dialog = (DialogFragment) gallery.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        dialog.getDialog().findViewById(R.id.button).performClick();
        idle();
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vip_svgconvertion", next.getStringExtra("event_id"));
    }

    @Test
    public void aCommonCutOutJoinsAlbumZeroAndTheEditor() throws Exception {
        File photo = squarePng(folder.getRoot(), "photo.png");
        CutOutActivity cutOut = Robolectric.buildActivity(CutOutActivity.class,
                new Intent().putExtra("picture_path", photo.getPath())).setup().get();
        cutOut.findViewById(R.id.common_cut).performClick();
        // The common cut runs asynchronously; a path set on the bean marks it done.
        waitFor("the cut-out", () -> cutOut.pictureBean.getCommonPicturePath() != null);
        String cut = cutOut.pictureBean.getCommonPicturePath();
        assertTrue(new File(cut).length() > 0);
        // The cut becomes the chosen picture.
        assertEquals(cut, cutOut.pictureBean.getChoosePicturePath());

        // Confirming saves the cut into album 0, posts exactly one AddMaterialEvent with its path,
        // and closes the screen.
        cutOut.findViewById(R.id.confirm_button).performClick();
        idle();
        assertTrue(cutOut.isFinishing());
        assertEquals(cut, ProjectStorage.getInstance().loadLocalAlbums().get(0).getPictureBeanList().get(0).getChoosePicturePath());
        assertEquals(1, added.size());
        assertEquals(cut, added.get(0).getPath());
    }

    @Test
    public void overTheCutOutQuotaTheUnpaidUserIsSentToVip() throws Exception {
        StandIns.backend.catalogue.getAsJsonObject("quota").addProperty("matting_per_day", 0);
        File photo = squarePng(folder.getRoot(), "photo.png");
        CutOutActivity cutOut = Robolectric.buildActivity(CutOutActivity.class,
                new Intent().putExtra("picture_path", photo.getPath())).setup().get();
        cutOut.findViewById(R.id.common_cut).performClick();
        // Only a dialog fragment whose dialog holds the button counts, so the wait and the lookup
        // both skip any other dialog fragment shown meanwhile.
        waitFor("the quota dialog", () -> cutOut.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                        && ((DialogFragment) f).getDialog().findViewById(R.id.button) != null));
        DialogFragment dialog = (DialogFragment) cutOut.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment && ((DialogFragment) f).getDialog().findViewById(R.id.button) != null).findFirst().get();
        dialog.getDialog().findViewById(R.id.button).performClick();
        idle();
        Intent next = shadowOf(cutOut).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vip_removebg", next.getStringExtra("event_id"));
        // No cut was made.
        assertEquals(null, cutOut.pictureBean.getCommonPicturePath());
    }

    /**
     * Depth-first search from view for the first TextView whose text equals the given text,
     * returning null when none matches. contentEquals compares the characters of any CharSequence,
     * so styled text matches too.
     */
    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aWebCutOutOfTheUsersPictureIsSavedIntoTheChosenAlbum() throws Exception {
        serveFileDownloaderInProcess();
        AutoCutoutWebActivity web = Robolectric.buildActivity(AutoCutoutWebActivity.class).setup().get();
        WebView webView = web.webView;
        // what the page the screen opened does in the web view: its form takes the user's picture (a red square on
        // white) and posts it
        String page = new String(StandInPages.get(shadowOf(webView).getLastLoadedUrl()), StandardCharsets.UTF_8);
        // The form's action attribute is the address the picture is posted to.
        java.util.regex.Matcher form = java.util.regex.Pattern.compile("<form[^>]*action=\"([^\"]+)\"").matcher(page);
        assertTrue(page, form.find() && page.contains("type=\"file\" name=\"image\""));
        // A 40x40 white picture with a red square covering x and y from 10 to 29.
        java.awt.image.BufferedImage picture = new java.awt.image.BufferedImage(40, 40, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 40; x++) {
            for (int y = 0; y < 40; y++) {
                picture.setRGB(x, y, x >= 10 && x < 30 && y >= 10 && y < 30 ? 0xFF0000 : 0xFFFFFF);
            }
        }
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(picture, "png", png);
        // Posts the PNG as the form's image field and reads the answer page.
        String answer = new String(StandInPages.postPicture(form.group(1), "image", png.toByteArray()), StandardCharsets.UTF_8);
        // The answer links the cut-out as a file ending in removebg-preview.png, and that link is
        // what is handed to the web view client.
        java.util.regex.Matcher cutOut = java.util.regex.Pattern.compile("href=\"([^\"]+removebg-preview\\.png)\"").matcher(answer);
        assertTrue(answer, cutOut.find());
        String link = cutOut.group(1);
        // A main-frame GET with a gesture, as a tap on that link would produce.
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(link); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        // True means the app handles the link itself instead of letting the web view load it; here
        // that brings up the album list dialog.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request));
        idle();
        Dialog list = ShadowDialog.getLatestDialog();
        // The album list dialog names album 0 by its default gallery title.
        View album = findText(list.getWindow().getDecorView(), "默认图库");
        assertNotNull(album);
        album.performClick();
        // Saving finishes asynchronously, so album 0 is polled until it holds the one picture.
        waitFor("the saved picture", () -> ProjectStorage.getInstance().loadLocalAlbums().get(0).getPictureBeanList().size() == 1);
        String saved = ProjectStorage.getInstance().loadLocalAlbums().get(0).getPictureBeanList().get(0).getChoosePicturePath();
        // the album's picture is the cut-out of the user's picture: the red square kept, the white around it gone
        java.awt.image.BufferedImage kept = javax.imageio.ImageIO.read(new File(saved));
        // The width is unchanged, the centre pixel (20, 20) is opaque red, and the corner pixel
        // (2, 2) has alpha 0, since shifting right by 24 keeps only the alpha byte.
        assertEquals(40, kept.getWidth());
        assertEquals(0xFFFF0000, kept.getRGB(20, 20));
        assertEquals(0, kept.getRGB(2, 2) >>> 24);

        Dialog confirm = ShadowDialog.getLatestDialog();
        // After saving, a dialog offers 去看看, which opens the gallery of album 0, the album chosen
        // above.
        findText(confirm.getWindow().getDecorView(), "去看看").performClick();
        idle();
        Intent next = shadowOf(web).getNextStartedActivity();
        assertEquals(PictureGalleryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("album_position", -1));
    }
}
