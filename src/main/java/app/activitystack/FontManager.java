package app.activitystack;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.ColorStyleEnum;
import cn.galvevan.videomaker.bean.FontMaterialEntity;
import cn.galvevan.videomaker.bean.FontMaterialTypeEntity;

import app.core.ProjectStorage;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import network.ApiManager;
import app.util.ListCacheWriter;
import app.util.MediaFileUtils;
import app.util.PrefsHelper;
import app.util.TextViewUtils;

/**
 * Process-wide cache of fonts and color styles. Concurrent loads share one running request, and
 * their listeners wait in a queue.
 */
public class FontManager {
    public interface Callback2 {
        void onSuccess();

        void onFailure();
    }

    /**
     * Held weakly so a queued listener does not stay reachable through this singleton. Listeners
     * that have been collected are skipped.
     */
    public List<WeakReference<Callback2>> fontCallbacks;
    public List<WeakReference<Callback2>> colorCallbacks;

    public List<FontMaterialEntity.ListBean> fetchedFonts;
    public List<FontMaterialEntity.ListBean> fontList;
    public List<ColorStyleEnum> colorStyles;
    public ListCacheWriter fontStore;
    public u9.f_2<BaseResponse<FontMaterialEntity>> fontRequest;
    public u9.f_2<Integer> colorStyleRequest;
    public v9.a_2 disposables;

    public FontManager() {
        fontCallbacks = new ArrayList<>();
        colorCallbacks = new ArrayList<>();

        fetchedFonts = new ArrayList<>();
        fontList = new ArrayList<>();
        colorStyles = new ArrayList<>();
        fontStore = new ListCacheWriter();
        disposables = new v9.a_2();
    }

    public static FontManager getInstance() {
        return FontManager.InstanceHolder.getInstance();
    }

    public static <T> u9.i_2<T> applySchedulers(u9.f_2<T> observable) {
        return observable.u(t9.b_2.c()).D(ja.a_2.b());
    }

    public List<ColorStyleEnum> getColorStyles() {
        return colorStyles;
    }

    /**
     * A non-empty fetchedFonts means the network load succeeded. The same objects are returned
     * each time, so download flags are rechecked on disk and any earlier selection is cleared.
     */
    public List<FontMaterialEntity.ListBean> getFonts() {
        if (fetchedFonts.size() > 0) {
            // update fonts properties
            for (FontMaterialEntity.ListBean item : fontList) {
                if (!item.isLocalFont()) {
                    item.setDownload(MediaFileUtils.pathExists(item.getLocalPath()));
                }
                item.setSelected(false);
            }
            return fontList;
        }
        // Without fetched fonts, the preferences copy is used first, then the entries from
        // fontStore.
        String fontCache = PrefsHelper.getString(BaseApplication.context, "home_font_cache", "");
        if (!TextViewUtils.isStringEmpty(fontCache)) {
            w5.f_2 gson = new w5.f_2();
            List<FontMaterialEntity.ListBean> items = gson.j(fontCache, new c6.a_2<List<FontMaterialEntity.ListBean>>() {
            }.e());
            for (FontMaterialEntity.ListBean item : items) {
                if (!item.isLocalFont()) {
                    item.setDownload(MediaFileUtils.pathExists(item.getLocalPath()));
                }
                item.setSelected(false);
                fontList.add(item);
            }
            return fontList;
        }
        fontStore.fill(fontList);
        return fontList;
    }

    public void loadColorStyles(Callback2 listener) {
        if (colorStyles.size() > 0) {
            listener.onSuccess();
        } else {
            // The listener is queued before the request check, so callers that arrive during a
            // running request are notified when it ends.
            colorCallbacks.add(new WeakReference<>(listener));
            if (colorStyleRequest == null) {
                colorStyleRequest = u9.f_2.g(new u9.h<Integer>() {
                    @Override
                    public void a(u9.g<Integer> emitter) throws Throwable {
                        // The styles come from the enum values. The emitted -1 only triggers the
                        // subscriber and is never read.
                        colorStyles.addAll(Arrays.asList(ColorStyleEnum.values()));
                        emitter.b(-1);
                        emitter.a();
                    }
                });
                disposables.a(colorStyleRequest.f(FontManager::applySchedulers).A(new x9.d<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Throwable {
                        // The request is cleared before notifying, so a listener can start a new
                        // load.
                        colorStyleRequest = null;
                        notifyCallbacks(colorCallbacks, true);
                    }
                }, new x9.d<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        colorStyleRequest = null;
                        notifyCallbacks(colorCallbacks, false);
                    }
                }));
            }
        }
    }

    public void loadFonts(Callback2 listener) {
        if (fetchedFonts.size() > 0) {
            listener.onSuccess();
        } else {
            fontCallbacks.add(new WeakReference<>(listener));
            // Emptied on every call without cached fonts, even while a request is running. The
            // response refills it.
            fontList.clear();
            if (fontRequest == null) {
                fontRequest = ApiManager.getInstance().getApiService().getFontTypes().m(new x9.e<BaseResponse<List<FontMaterialTypeEntity>>, u9.i_2<BaseResponse<FontMaterialEntity>>>() {
                    @Override
                    public u9.i_2<BaseResponse<FontMaterialEntity>> apply(BaseResponse<List<FontMaterialTypeEntity>> listBaseResponse) throws Throwable {
                        // 类型列表的结果不用于请求字体详情
                        return ApiManager.getInstance().getApiService().getFontDetails();
                    }
                });
                disposables.a(fontRequest.D(ja.a_2.b()).u(t9.b_2.c()).A(new x9.d<BaseResponse<FontMaterialEntity>>() {
                    @Override
                    public void accept(BaseResponse<FontMaterialEntity> data) throws Throwable {
                        // fontStore entries come first, followed by the fetched fonts.
                        fontStore.fill(fontList);
                        for (FontMaterialEntity.ListBean item : data.getData().getList()) {
                            // The local file name is the URL part between the last "/" and the
                            // last "?". For example, ".../f/a.ttf?v=2" gives "a.ttf". The URL must
                            // contain a "?" after its last "/", or substring throws.
                            String localFile = item.getTypeface_path().substring(item.getTypeface_path().lastIndexOf("/") + 1, item.getTypeface_path().lastIndexOf("?"));
                            String fullPath = ProjectStorage.getInstance().getTypefaceFile(localFile, false);
                            item.setLocalPath(fullPath);
                            item.setDownload(MediaFileUtils.pathExists(fullPath));
                            fetchedFonts.add(item);
                            com.bumptech.glide.b_2.t(BaseApplication.context).i(item.getPng()).o0(Integer.MIN_VALUE, Integer.MIN_VALUE);
                        }
                        fontList.addAll(fetchedFonts);
                        // Saved so getFonts can fall back to it before a fetch has succeeded.
                        PrefsHelper.putString2(BaseApplication.context, "home_font_cache", new w5.f_2().s(fontList));
                        fontRequest = null;
                        notifyCallbacks(fontCallbacks, true);
                    }
                }, new x9.d<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        fontRequest = null;
                        notifyCallbacks(fontCallbacks, true);
                    }
                }));
            }
        }
    }

    /**
     * Each queued listener is told at most once. The queue is then emptied for the next load.
     */
    public final void notifyCallbacks(List<WeakReference<Callback2>> callbacks, boolean success) {
        for (WeakReference<Callback2> item : callbacks) {
            if (item.get() != null) {
                if (success) {
                    item.get().onSuccess();
                } else {
                    item.get().onFailure();
                }
            }
        }
        callbacks.clear();
    }

    public static class InstanceHolder {
        public static final FontManager instance = new FontManager();

        public static FontManager getInstance() {
            return instance;
        }
    }
}
