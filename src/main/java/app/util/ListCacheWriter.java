package app.util;

import android.content.res.AssetManager;

import app.core.ProjectStorage;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.FontMaterialEntity;
import cn.galvevan.videomaker.bean.FreehandPenPicEntity;
import cn.galvevan.videomaker.bean.FreehandPicBgEntity;
import cn.galvevan.videomaker.bean.VideoElementEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's built-in resources, shipped in assets and copied into the app's local folder, where
 * the lists of the editor read them: backgrounds (assets/local_background, copied to
 * ProjectStorage.getLocalBackgroundFile, e.g. the default scene background bg_101.png), pen
 * pictures (assets/pen, copied to <local>/pen_pic) and fonts (assets/fonts, read from assets).
 * prepare/attach/flush copy them (run on a worker thread when the home screen shows) and also
 * write any given drafts into the draft list.
 */
public class ListCacheWriter {
    public static final String BACKGROUND_ASSETS = "local_background";
    public static final String PEN_ASSETS = "pen";
    public static final String FONT_ASSETS = "fonts";

    public ProjectStorage storage;
    public List<VideoElementEntity> pending = new ArrayList<>();

    /** Remembers the drafts to write (may be empty) and where. */
    public void prepare(ProjectStorage storage, List<VideoElementEntity> drafts) {
        this.storage = storage;
        pending = drafts == null ? new ArrayList<VideoElementEntity>() : new ArrayList<>(drafts);
    }

    public void attach(ProjectStorage storage) {
        this.storage = storage;
    }

    /** Copies the built-in backgrounds and pen pictures not yet copied, and writes the prepared drafts. */
    public void flush() {
        ProjectStorage target = storage != null ? storage : ProjectStorage.getInstance();
        copyBackgrounds(target);
        copyPenPics(target);
        if (!pending.isEmpty()) {
            ArrayList<VideoElementEntity> drafts = target.loadDraftElements();
            drafts.addAll(pending);
            target.sortAndSaveDraftInfo(drafts, null);
            pending.clear();
        }
    }

    /** Appends the built-in backgrounds, ready to use (downloaded, no name, their file as picture). */
    public void fillFromStorage(ProjectStorage storage, List<FreehandPicBgEntity.ListBean> backgrounds) {
        for (String path : copyBackgrounds(storage)) {
            FreehandPicBgEntity.ListBean item = new FreehandPicBgEntity.ListBean();
            item.setFieldType(1);
            item.setLocalPath(path);
            item.setLocalPicPath(path);
            item.setDownload(true);
            backgrounds.add(item);
        }
    }

    /** Appends the built-in fonts, marked local and ready to use; their typeface path is the asset. */
    public void fill(List<FontMaterialEntity.ListBean> fonts) {
        for (String name : list(FONT_ASSETS)) {
            FontMaterialEntity.ListBean item = new FontMaterialEntity.ListBean();
            String assetPath = FONT_ASSETS + "/" + name;
            item.setName(MediaFileUtils.getFileNameWithoutExt(name));
            item.setTypeface_path(assetPath);
            item.setLocalPath(assetPath);
            item.setLocalFont(true);
            item.setDownload(true);
            fonts.add(item);
        }
    }

    /** The built-in pen pictures, copied into the local folder. */
    public List<FreehandPenPicEntity> loadPenPics(ProjectStorage storage) {
        List<FreehandPenPicEntity> result = new ArrayList<>();
        for (String path : copyPenPics(storage)) {
            result.add(new FreehandPenPicEntity(path));
        }
        return result;
    }

    private List<String> copyBackgrounds(ProjectStorage storage) {
        List<String> paths = new ArrayList<>();
        for (String name : list(BACKGROUND_ASSETS)) {
            String path = storage.getLocalBackgroundFile(name);
            if (copyAsset(BACKGROUND_ASSETS + "/" + name, new File(path))) {
                paths.add(path);
            }
        }
        return paths;
    }

    private List<String> copyPenPics(ProjectStorage storage) {
        List<String> paths = new ArrayList<>();
        for (String name : list(PEN_ASSETS)) {
            File file = new File(storage.getLocalPath() + "/pen_pic", name);
            if (copyAsset(PEN_ASSETS + "/" + name, file)) {
                paths.add(file.getAbsolutePath());
            }
        }
        return paths;
    }

    private static List<String> list(String assetDir) {
        try {
            String[] names = BaseApplication.appContext.getAssets().list(assetDir);
            if (names == null) {
                return new ArrayList<>();
            }
            Arrays.sort(names);
            return Arrays.asList(names);
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    /** True when the file is there (already, or copied now). */
    private static synchronized boolean copyAsset(String assetPath, File target) {
        if (target.exists() && target.length() > 0) {
            return true;
        }
        File parent = target.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        AssetManager assets = BaseApplication.appContext.getAssets();
        File temp = new File(target.getPath() + ".part");
        try (InputStream in = assets.open(assetPath); OutputStream out = new FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
            temp.delete();
            return false;
        }
        return temp.renameTo(target);
    }
}
