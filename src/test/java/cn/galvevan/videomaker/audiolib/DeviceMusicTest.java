/*
 * Checks that the device audio tab lists MediaStore songs, filters them and plays the one tapped.
 * setUp grants the audio permissions and registers DeviceMediaStore under the MediaStore
 * authority, then inserts five rows through the content resolver. Each test builds
 * CopywritingDubbingActivity opened on the device tab, and tearDown takes it down. Of the five
 * rows, only the .mp3 and the upper-case .AAC, both with a duration, are listed. The second test
 * adds a row with a null path and checks that it is skipped without losing the rows after it.
 */
package cn.galvevan.videomaker.audiolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import cn.galvevan.videomaker.TestSupport;
import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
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

import app.audio.PlayerController;
import cn.galvevan.videomaker.activity.CopywritingDubbingActivity;
import cn.galvevan.videomaker.adapter.LocalMusicAdapter;
import cn.galvevan.videomaker.bean.LocalMusicBean;
import cn.galvevan.videomaker.fragment.LocalMusicFileFragment;

/** The device's music (MediaStore) is listed in the Device audio tab (also when the picker opens on it), only .mp3/.aac/.m4a with a duration, and plays. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class DeviceMusicTest {

    /**
     * Kept so tearDown can destroy whichever screen the test built; it stays null if no screen was
     * built.
     */
    ActivityController<CopywritingDubbingActivity> screen;

    @Before
    public void setUp() {
        TestSupport.startStandIns();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_MEDIA_AUDIO);
        // the device's music as MediaStore holds it (Robolectric's own fake has no title_key column to sort by)
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        // The five rows, in order: a listed .mp3, an unlisted .wav, an .m4a with zero duration, a
        // listed upper-case .AAC and an unlisted .txt.
        insert("晨曲.mp3", 3000);
        insert("录音.wav", 3000);
        insert("空白.m4a", 0);
        insert("LOOP.AAC", 2000);
        insert("notes.txt", 1000);
    }

    /**
     * Inserts through the resolver, so the row lands in DeviceMediaStore. The path is the name
     * placed under the Music folder.
     */
    static void insert(String name, long duration) {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Audio.Media.DURATION, duration);
        row.put(MediaStore.Audio.Media.DATA, "/storage/emulated/0/Music/" + name);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** The audio table of MediaStore: rows as inserted, the columns the app reads. */
    public static class DeviceMediaStore extends ContentProvider {
        /**
         * Every query returns these four columns in this order. The projection, selection and sort
         * order are ignored, so any filtering seen in the tab comes from the app.
         */
        static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.DATA};
        /**
         * Rows are kept in insertion order, and each row's id is its 1-based position.
         */
        final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(COLUMNS);
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The id is the row count before adding plus one, so the first row gets 1, and the
            // returned uri ends with it. A null DATA value stays null in the row.
            rows.add(new Object[]{rows.size() + 1L, values.getAsString(COLUMNS[1]), values.getAsLong(COLUMNS[2]), values.getAsString(COLUMNS[3])});
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public String getType(Uri uri) {
            // Types, deletes and updates are left empty because the tests only insert and query.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @After
    public void tearDown() {
        // Only a test that built a screen has one to pause, stop and destroy.
        if (screen != null) {
            screen.pause().stop().destroy();
        }
    }

    @Test
    public void deviceTabListsTheDevicesMusicAndATapPlaysIt() {
        // as the editor's voice menu "local" opens it: straight on the device tab (selectTab 256)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopywritingDubbingActivity.class)
                .putExtra("requestType", 101).putExtra("selectTab", 256);
        screen = Robolectric.buildActivity(CopywritingDubbingActivity.class, intent).setup();
        CopywritingDubbingActivity picker = screen.get();
        // Under requestType 101 the device tab is current at index 1, and its fragment is fetched
        // by that same index.
        assertEquals(1, picker.vpCopywriter.getCurrentItem());
        LocalMusicFileFragment device = (LocalMusicFileFragment) picker.fragments.get(1);
        RecyclerView list = device.rcLocalMusic;
        // The test waits until both listed songs are in musicList and the second row has a bound
        // view holder, so the row can be read and clicked.
        TestSupport.waitFor("the device music", () -> device.musicList.size() == 2 && list.findViewHolderForAdapterPosition(1) != null);

        List<String> names = new ArrayList<>();
        for (LocalMusicBean bean : device.musicList) {
            names.add(bean.getName());
        }
        // .wav, .txt and the file without a duration are not listed; the extension's case doesn't matter
        assertEquals(Arrays.asList("晨曲.mp3", "LOOP.AAC"), names);
        LocalMusicAdapter.LocalMusicItem second = (LocalMusicAdapter.LocalMusicItem) list.findViewHolderForAdapterPosition(1);
        assertEquals("LOOP.AAC", ((TextView) second.titleText).getText().toString());

        // Clicking the row's content view makes the adapter mark position 1 as playing. The song's
        // path becomes the shared PlayerController's data source.
        second.contentView.performClick();
        assertEquals(1, device.adapter.playingPosition);
        assertTrue(device.adapter.playing);
        assertEquals(device.musicList.get(1).getPath(), PlayerController.getInstance().getDataSource());
        assertTrue(device.musicList.get(1).getPath().endsWith("/Music/LOOP.AAC"));
    }

    /** A song MediaStore gives no file path for (newer platforms leave it null) is left out; the songs after it are still listed. */
    @Test
    public void aSongWithoutAPathDoesNotEmptyTheList() {
        // Inserted after setUp's five rows, so the null-path row comes before the extra song
        // inserted next.
        ContentValues noPath = new ContentValues();
        noPath.put(MediaStore.Audio.Media.DISPLAY_NAME, "云端.mp3");
        noPath.put(MediaStore.Audio.Media.DURATION, 3000L);
        noPath.putNull(MediaStore.Audio.Media.DATA);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, noPath);
        insert("晚安.mp3", 4000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CopywritingDubbingActivity.class)
                .putExtra("requestType", 101).putExtra("selectTab", 256);
        screen = Robolectric.buildActivity(CopywritingDubbingActivity.class, intent).setup();
        LocalMusicFileFragment device = (LocalMusicFileFragment) screen.get().fragments.get(1);
        // Three songs are expected: the two from setUp, and the song inserted after the null-path
        // row.
        TestSupport.waitFor("the device music", () -> device.musicList.size() == 3);

        List<String> names = new ArrayList<>();
        for (LocalMusicBean bean : device.musicList) {
            names.add(bean.getName());
        }
        assertEquals(Arrays.asList("晨曲.mp3", "LOOP.AAC", "晚安.mp3"), names);
        // The row at position 2 must be bound to the last song, so the adapter shows the same
        // filtered list.
        LocalMusicAdapter.LocalMusicItem last = (LocalMusicAdapter.LocalMusicItem) device.rcLocalMusic.getChildViewHolder(TestSupport.row(device.rcLocalMusic, 2));
        assertEquals("晚安.mp3", ((TextView) last.titleText).getText().toString());
    }
}
