package cn.galvevan.videomaker.preview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaFormat;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import app.activitystack.ObjectCache;
import audio2.AdtsHeader;
import app.util.ClickUtil;
import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.TestSupport;
import cn.galvevan.videomaker.activity.PreviewActivity;
import cn.galvevan.videomaker.bean.ScenesEntity;
import cn.galvevan.videomaker.bean.ScenesMaterialEntity;
import cn.galvevan.videomaker.render.RenderTestSupport;
import cn.galvevan.videomaker.view.BgPoint;

/** What the preview tests share besides TestSupport: a project of one scene, the preview opened as the editor opens it. */
final class PreviewTestSupport {

    /** One scene with one picture material: entry animation plus rest make the whole project durationMs long. */
    static List<ScenesEntity> scenes(long durationMs, int width, int height) {
        RenderTestSupport.freshBuffers();
        ScenesMaterialEntity picture = RenderTestSupport.material(RenderTestSupport.picture(120, 80), width / 2f, height / 2f,
                "淡入", durationMs / 2, durationMs - durationMs / 2, "无动作", 0);
        ScenesEntity scene = RenderTestSupport.scene(width, height, picture);
        scene.setColorBg(0xFFFFFFFF);
        List<ScenesEntity> scenes = new ArrayList<>();
        scenes.add(scene);
        return scenes;
    }

    static ScenesMaterialEntity subtitle(long start, long end, String text) {
        ScenesMaterialEntity s = new ScenesMaterialEntity(true);
        s.setStartTime(start);
        s.setEndTime(end);
        s.setContent(text);
        s.setBgPoint(new BgPoint(360, 100));
        return s;
    }

    /** The intent FreehandActivity.previewClick builds: scenes and subtitles through ObjectCache. */
    static Intent intent(List<ScenesEntity> scenes, List<ScenesMaterialEntity> subtitles, String audio, int type, long videoId) {
        Intent intent = new Intent(BaseApplication.instance, PreviewActivity.class);
        intent.putExtra("data", scenes.hashCode());
        ObjectCache.getInstance().put(scenes.hashCode(), scenes);
        intent.putExtra("audio", audio);
        intent.putExtra("startPoint", 0L);
        intent.putExtra("endPoint", 0L);
        intent.putExtra("freehandResolutionType", type);
        intent.putExtra("video_id", videoId);
        intent.putExtra("subtitle", subtitles.hashCode());
        ObjectCache.getInstance().put(subtitles.hashCode(), subtitles);
        return intent;
    }

    static PreviewActivity open(Intent intent) {
        // the click throttle is process-wide; each test starts without earlier clicks
        ClickUtil.clickRecords = null;
        PreviewActivity activity = Robolectric.buildActivity(PreviewActivity.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    /**
     * Opens the preview and stops the playing it starts by itself, near its start. It starts once its renderer, built
     * on a thread of its own, is ready: on a slow machine after open returns, when a stop would find nothing to stop
     * and the picture would start later, moving the track's time under the test. The picture moves with the looper's
     * clock, and each frame of a free Choreographer moves the clock: so frames are held to the clock while the auto
     * play is waited for (waitFor moves it 20 ms a turn, the picture as far at most), it is stopped, and the frames go
     * free again once the work thread has dropped its progress animator and the screen has taken its last progress.
     */
    static PreviewActivity openStopped(Intent intent) {
        PreviewActivity activity = open(intent);
        ShadowChoreographer.setPaused(true);
        // its audio too, if it has one (the extractor open): a start still on its way would play it after the stop
        TestSupport.waitFor("the preview's auto play", () -> activity.autoPlaying
                && (activity.audioPlayer == null || activity.audioPlayer.extractor != null));
        activity.stopAutoPlay();
        // the work thread runs its messages in order: past this one, it has cancelled the progress animator
        AtomicBoolean stopped = new AtomicBoolean();
        activity.workHandler.post(() -> stopped.set(true));
        assertTrue("the stopped progress", TestSupport.idleUntil(stopped::get, 30));
        ShadowChoreographer.setPaused(false);
        // a frame asked for while frames were held runs once the clock has moved by a frame's time; the progress the
        // work thread sent before it stopped is taken with it
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay());
        return activity;
    }

    /**
     * An mp3 file of sizeBytes (an ID3 tag, then silence) that the host's media extractor reports as an
     * audio track of durationMs.
     */
    static String mp3(File dir, String name, int sizeBytes, long durationMs) throws IOException {
        File file = new File(dir, name);
        byte[] data = new byte[sizeBytes];
        data[0] = 'I';
        data[1] = 'D';
        data[2] = '3';
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        MediaFormat format = MediaFormat.createAudioFormat("audio/mpeg", 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, durationMs * 1000);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getAbsolutePath()), format, new byte[1024]);
        return file.getAbsolutePath();
    }

    /**
     * An AAC file as a phone records or downloads one: {@code frames} ADTS frames of 1024 samples at 44.1 kHz stereo,
     * each with 100 bytes of its own after its header (frame i's bytes are {@link #aacFrame}(i)).
     */
    static String aac(File dir, String name, int frames) throws IOException {
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            for (int i = 0; i < frames; i++) {
                byte[] frame = new byte[107];
                AdtsHeader.writeAdtsHeader(frame, frame.length, 44100, 2);
                System.arraycopy(aacFrame(i), 0, frame, 7, 100);
                out.write(frame);
            }
        }
        return file.getAbsolutePath();
    }

    static byte[] aacFrame(int i) {
        byte[] data = new byte[100];
        for (int j = 0; j < data.length; j++) data[j] = (byte) (i * 31 + j + 7);
        return data;
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return (T) f;
        }
        return null;
    }
}
