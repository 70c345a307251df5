/*
 * Checks that audio shared into the app through a VIEW intent on MusicShareInActivity ends up in
 * the signed-in user's local audio list. shareIn writes a file to the cache directory and sends it
 * to MusicShareInActivity, which finishes at once. It then pauses and resumes the home screen,
 * which runs the import. myAudio reads the list back through ProjectStorage's callback. An MP3
 * must be copied whole under local_audio with a name derived from the shared file. A text file
 * must leave no list entry and no copy behind.
 */
package cn.galvevan.videomaker.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.galvevan.videomaker.TestSupport;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import agreement.AgreementHelper;
import app.core.ProjectStorage;
import app.core.UserSession;
import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.activity.HomeActivity;
import cn.galvevan.videomaker.activity.MusicShareInActivity;
import cn.galvevan.videomaker.bean.LocalAudioEntity;

/** Audio shared in from another app is copied into the user's audio (MP3/AAC only) and listed in My audio. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MusicShareInTest {

    @Before
    public void setUp() {
        TestSupport.startStandIns();
        AgreementHelper.setAgreed();
        // A signed-in user is needed because imported audio is stored under that user's folder.
        TestSupport.signIn("tester");
    }

    /**
     * The list is returned as soon as loadLocalAudioInfo returns, so it holds only what the
     * callback delivered by then. Callers poll it with waitFor until it fills.
     */
    private static List<LocalAudioEntity> myAudio() {
        List<LocalAudioEntity> out = new ArrayList<>();
        ProjectStorage.getInstance().loadLocalAudioInfo(new ProjectStorage.LoadCallback<ArrayList<LocalAudioEntity>>() {
            @Override
            public void onSuccess(ArrayList<LocalAudioEntity> result) {
                // A null result is treated as an empty list rather than failing.
                if (result != null) {
                    out.addAll(result);
                }
            }

            @Override
            public void onFailure() {
            }
        });
        return out;
    }

    private static void shareIn(ActivityController<HomeActivity> home, String name, byte[] content) throws IOException {
        File file = new File(BaseApplication.instance.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(content);
        }
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "audio/*");
        MusicShareInActivity in = Robolectric.buildActivity(MusicShareInActivity.class, view).setup().get();
        assertTrue(in.isFinishing());
        // The import runs when the next screen comes back to the front.
        home.pause().resume();
    }

    @Test
    public void sharedMp3IsCopiedIntoMyAudio() throws IOException {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // A 256-byte buffer whose first three bytes are the ID3 tag marker that starts many MP3
        // files; the rest is zeros. The copy's length is checked against 256 below.
        byte[] mp3 = new byte[256];
        mp3[0] = 'I';
        mp3[1] = 'D';
        mp3[2] = '3';
        shareIn(home, "song.mp3", mp3);
        TestSupport.waitFor("imported audio", () -> !myAudio().isEmpty());

        LocalAudioEntity audio = myAudio().get(0);
        // The stored name is the shared file's base name followed by a dash, for example song- for
        // song.mp3.
        assertTrue(audio.getName().startsWith("song-"));
        assertTrue(audio.getPath().startsWith(UserSession.getExternalUserDir() + "/local_audio/"));
        assertTrue(audio.getPath().endsWith(".mp3"));
        // The copied file must be the same size as the shared one, 256 bytes.
        assertEquals(256, new File(audio.getPath()).length());
    }

    @Test
    public void aFileThatIsNotAacOrMp3IsRefused() throws IOException {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        shareIn(home, "notes.txt", "just text".getBytes());
        // Polls until the home screen is not finishing, giving the import a chance to run before
        // the list is checked.
        TestSupport.waitFor("import done", () -> !home.get().isFinishing());
        assertTrue(myAudio().isEmpty());
        // The copy is deleted again.
        File[] left = new File(UserSession.getExternalUserDir() + "/local_audio").listFiles((d, n) -> n.startsWith("notes-"));
        // listFiles returns null when local_audio does not exist, which also counts as nothing
        // left.
        assertEquals(0, left == null ? 0 : left.length);
    }
}
