/*
 * Loads the device's local audio list from MediaStore on a background thread into a shared list,
 * then announces completion over EventBus. reload() starts one worker thread unless a load is
 * already running, as tracked by the loading flag. The worker clears the list, queries all
 * external audio sorted by title key, and keeps only .mp3, .aac or .m4a files with a nonzero
 * duration. Consumers read getMusicList() once a RefreshLocalMusicEvent arrives.
 */
package app.activitystack;

import android.database.Cursor;
import android.provider.MediaStore;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.LocalMusicBean;
import cn.galvevan.videomaker.bean.event.RefreshLocalMusicEvent;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.util.StringUtils;

public class LocalMusicLoader {
    public static LocalMusicLoader getInstance() {
        return InstanceHolder.getInstance();
    }

    private LocalMusicLoader() {

    }

    /**
     * Holder idiom: the JVM creates INSTANCE when this class is first initialised, which happens
     * on the first getInstance() call, and class initialisation is thread safe.
     */
    static final class InstanceHolder {
        private static final LocalMusicLoader INSTANCE = new LocalMusicLoader();

        static LocalMusicLoader getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Copy-on-write, so readers on other threads can iterate while the worker adds entries; each
     * iteration sees a snapshot.
     */
    private List<LocalMusicBean> musicList = new CopyOnWriteArrayList<>();
    private volatile boolean loading;

    public List<LocalMusicBean> getMusicList() {
        return musicList;
    }

    public void reload() {
        startLoad();
    }

    private void startLoad() {
        // A reload requested while a load runs is dropped, not queued.
        if (loading) {
            return;
        }

        loading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Cleared before the query, so a reader during a load sees the list refill entry
                // by entry.
                musicList.clear();
                try {
                    // A null projection returns every column.
                    Cursor cursor = BaseApplication.context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                            null, null, null, MediaStore.Audio.Media.TITLE_KEY);
                    if (cursor != null) {
                        try {
                        while (cursor.moveToNext()) {
                            LocalMusicBean bean = new LocalMusicBean();
                            bean.setId(cursor.getLong(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Media._ID)));
                            bean.setName(cursor.getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME)));
                            bean.setDuration(cursor.getInt(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)));
                            bean.setPath(cursor.getString(cursor
                                    .getColumnIndexOrThrow(MediaStore.Audio.Media.DATA)));
                            // The extension check is case-insensitive: "Song.MP3" passes, while
                            // "song.flac" or any track with duration 0 is skipped.
                            if (bean.getPath() == null || !(bean.getPath().toLowerCase().endsWith(".mp3") ||
                                    bean.getPath().toLowerCase().endsWith(".aac") ||
                                    bean.getPath().toLowerCase().endsWith(".m4a")) || bean.getDuration() == 0) {
                                continue;
                            }
                            // When the display name is empty, the file name after the last
                            // separator is used, e.g. "/sdcard/Music/a.mp3" gives "a.mp3"; with no
                            // separator, lastIndexOf is -1 and the whole path is kept.
                            if (StringUtils.isStringEmpty(bean.getName())) {
                                String path = bean.getPath();
                                bean.setName(path.substring(path.lastIndexOf(File.separator) + 1));
                            }

                            musicList.add(bean);
                        }
                        } finally {
                            // In finally so the cursor closes even when getColumnIndexOrThrow
                            // throws on a missing column.
                            cursor.close();
                        }
                        // Posted from the worker thread, and only after a non-null cursor was
                        // fully read.
                        EventBus.getDefault().post(new RefreshLocalMusicEvent());
                    }
                    // A query that gave no cursor ends the load too, or every later reload would be dropped.
                    loading = false;
                } catch (Exception e) {
                    // On any exception no event is posted and the list keeps whatever was added
                    // before the failure.
                    loading = false;
                }
            }
        }).start();
    }
}
