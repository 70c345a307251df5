package cn.galvevan.videomaker.audiolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;

import app.audio.PlayerController;
import cn.galvevan.videomaker.activity.CopywritingDubbingActivity;
import cn.galvevan.videomaker.adapter.LocalMusicAdapter;
import cn.galvevan.videomaker.bean.LocalMusicBean;
import cn.galvevan.videomaker.fragment.LocalMusicFileFragment;

/** Job #57: the device's music (MediaStore) is listed in the Device audio tab, only .mp3/.aac/.m4a with a duration, and plays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DeviceMusicTest {

    ActivityController<CopywritingDubbingActivity> screen;

    @Before
    public void setUp() {
        AudioLibTestSupport.startStandIns();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_AUDIO);
        RoboCursor rows = new RoboCursor();
        rows.setColumnNames(Arrays.asList(MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA));
        rows.setResults(new Object[][]{
                {1L, "晨曲.mp3", 3000, "/sdcard/Music/晨曲.mp3"},
                {2L, "录音.wav", 3000, "/sdcard/Music/录音.wav"},
                {3L, "空白.m4a", 0, "/sdcard/Music/空白.m4a"},
                {4L, "", 2000, "/sdcard/Music/LOOP.AAC"},
                {5L, "notes.txt", 1000, "/sdcard/Download/notes.txt"}});
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).setCursor(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, rows);
    }

    @After
    public void tearDown() {
        screen.pause().stop().destroy();
    }

    @Test
    public void deviceTabListsTheDevicesMusicAndATapPlaysIt() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopywritingDubbingActivity.class).putExtra("requestType", 7);
        screen = Robolectric.buildActivity(CopywritingDubbingActivity.class, intent).setup();
        CopywritingDubbingActivity picker = screen.get();
        picker.tabViews.get(1).performClick();
        LocalMusicFileFragment device = (LocalMusicFileFragment) picker.fragments.get(1);
        RecyclerView list = device.rcLocalMusic;
        AudioLibTestSupport.waitFor("the device music", () -> device.musicList.size() == 2 && list.findViewHolderForAdapterPosition(1) != null);

        List<String> names = new ArrayList<>();
        for (LocalMusicBean bean : device.musicList) {
            names.add(bean.getName());
        }
        // .wav, .txt and the zero-length file are not listed; an empty name falls back to the file name
        assertEquals(Arrays.asList("晨曲.mp3", "LOOP.AAC"), names);
        LocalMusicAdapter.LocalMusicItem second = (LocalMusicAdapter.LocalMusicItem) list.findViewHolderForAdapterPosition(1);
        assertEquals("LOOP.AAC", ((TextView) second.titleText).getText().toString());

        second.contentView.performClick();
        assertEquals(1, device.adapter.playingPosition);
        assertTrue(device.adapter.playing);
        assertEquals("/sdcard/Music/LOOP.AAC", PlayerController.getInstance().getDataSource());
    }
}
