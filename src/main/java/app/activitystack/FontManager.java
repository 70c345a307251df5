/*
 * Keeps one process-wide set of fonts and colour styles and loads them on demand. loadFonts chains
 * a category request and a font-list request, then gives each font a local file path and a
 * download flag. It merges the fonts with the fontStore entries into fontList and saves that list
 * as JSON in preferences; getFonts serves fontList, falling back to the saved copy. Both loaders
 * queue weakly held listeners and, while a request is in flight, start no second one.
 * notifyCallbacks then tells each queued listener that is still reachable.
 */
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
import app.util.StringUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class FontManager {
    /**
     * Listener told once when the load it was queued for finishes.
     */
    public interface Callback2 {
        void onSuccess();

        void onFailure();
    }

    /**
     * Weak references let a screen be collected while its load is pending; such listeners are
     * skipped when the load finishes.
     */
    public List<WeakReference<Callback2>> fontCallbacks;
    public List<WeakReference<Callback2>> colorCallbacks;

    /**
     * fetchedFonts holds what the network returned and is only ever added to. Once it has entries,
     * loadFonts answers at once without another request.
     */
    public List<FontMaterialEntity.ListBean> fetchedFonts;
    /**
     * fontList is the list handed to callers. After a load it holds the fontStore entries followed
     * by the fetched fonts; otherwise it holds the preferences copy.
     */
    public List<FontMaterialEntity.ListBean> fontList;
    public List<ColorStyleEnum> colorStyles;
    public ListCacheWriter fontStore;
    /**
     * Non-null while a request is in flight, so later calls only queue their listener instead of
     * starting another request.
     */
    public Observable<BaseResponse<FontMaterialEntity>> fontRequest;
    public Observable<Integer> colorStyleRequest;
    public CompositeDisposable disposables;

    public FontManager() {
        fontCallbacks = new ArrayList<>();
        colorCallbacks = new ArrayList<>();

        fetchedFonts = new ArrayList<>();
        fontList = new ArrayList<>();
        colorStyles = new ArrayList<>();
        fontStore = new ListCacheWriter();
        disposables = new CompositeDisposable();
    }

    /**
     * The holder class is initialised on first use, giving one shared instance without explicit
     * locking.
     */
    public static FontManager getInstance() {
        return FontManager.InstanceHolder.getInstance();
    }

    /**
     * Work runs on the io scheduler and results arrive on the main thread. With subscribeOn, the
     * order of the two calls does not matter.
     */
    public static <T> ObservableSource<T> applySchedulers(Observable<T> observable) {
        return observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    public List<ColorStyleEnum> getColorStyles() {
        return colorStyles;
    }

    public List<FontMaterialEntity.ListBean> getFonts() {
        // Once fonts have been fetched, fontList is reused, but download flags are refreshed
        // against the disk and every selection is reset, so each caller starts with nothing
        // selected.
        if (fetchedFonts.size() > 0) {
            // update fonts properties
            for (FontMaterialEntity.ListBean item : fontList) {
                // Local fonts keep their download flag; only remote ones are checked for a file at
                // their local path.
                if (!item.isLocalFont()) {
                    item.setDownload(MediaFileUtils.pathExists(item.getLocalPath()));
                }
                item.setSelected(false);
            }
            return fontList;
        }
        // Without fetched fonts, the preferences copy is used first, then the entries from
        // fontStore. Either way the list is refilled, not appended to.
        fontList.clear();
        String fontCache = PrefsHelper.getString(BaseApplication.context, "home_font_cache", "");
        if (!StringUtils.isStringEmpty(fontCache)) {
            Gson gson = new Gson();
            List<FontMaterialEntity.ListBean> items = gson.fromJson(fontCache, new TypeToken<List<FontMaterialEntity.ListBean>>() {
            }.getType());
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
        // Colour styles come from the enum and are only added to, so once filled they are not
        // loaded again.
        if (colorStyles.size() > 0) {
            listener.onSuccess();
        } else {
            colorCallbacks.add(new WeakReference<>(listener));
            if (colorStyleRequest == null) {
                colorStyleRequest = Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) throws Throwable {
                        // Runs on the io thread; the emitted value only signals completion.
                        colorStyles.addAll(Arrays.asList(ColorStyleEnum.values()));
                        emitter.onNext(-1);
                        emitter.onComplete();
                    }
                });
                disposables.add(colorStyleRequest.compose(FontManager::applySchedulers).subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer integer) throws Throwable {
                        // Clearing the request before notifying means a later call can start a new
                        // one.
                        colorStyleRequest = null;
                        notifyCallbacks(colorCallbacks, true);
                    }
                }, new Consumer<Throwable>() {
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
            // fontList is cleared before the request so that the success handler rebuilds it from
            // scratch.
            fontList.clear();
            if (fontRequest == null) {
                // flatMap starts the font-list request only after the category request emits, and
                // an error in either reaches the error consumer.
                fontRequest = ApiManager.getInstance().getApiService().getFontCategories().flatMap(new Function<BaseResponse<List<FontMaterialTypeEntity>>, ObservableSource<BaseResponse<FontMaterialEntity>>>() {
                    @Override
                    public ObservableSource<BaseResponse<FontMaterialEntity>> apply(BaseResponse<List<FontMaterialTypeEntity>> listBaseResponse) throws Throwable {
                        // 类型列表的结果不用于请求字体详情
                        return ApiManager.getInstance().getApiService().getFontList();
                    }
                });
                disposables.add(fontRequest.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<BaseResponse<FontMaterialEntity>>() {
                    @Override
                    public void accept(BaseResponse<FontMaterialEntity> data) throws Throwable {
                        // The fontStore entries go in first, and the fetched fonts are appended
                        // after the loop.
                        fontStore.fill(fontList);
                        for (FontMaterialEntity.ListBean item : data.getData().getList()) {
                            // The local file name is the URL part after the last "/", without
                            // a query. For example, ".../f/a.ttf?v=2" gives "a.ttf".
                            String localFile = item.getTypeface_path().substring(item.getTypeface_path().lastIndexOf("/") + 1);
                            int queryIndex = localFile.lastIndexOf("?");
                            if (queryIndex >= 0) {
                                localFile = localFile.substring(0, queryIndex);
                            }
                            String fullPath = ProjectStorage.getInstance().getTypefaceFile(localFile, false);
                            item.setLocalPath(fullPath);
                            // The download flag reflects whether a file already exists at the
                            // derived path.
                            item.setDownload(MediaFileUtils.pathExists(fullPath));
                            fetchedFonts.add(item);
                            // Each preview image is preloaded into Glide's cache so that lists can
                            // show it without waiting.
                            com.bumptech.glide.Glide.with(BaseApplication.context).load(item.getPng()).preload(Integer.MIN_VALUE, Integer.MIN_VALUE);
                        }
                        fontList.addAll(fetchedFonts);
                        // The merged list is saved so getFonts can serve it before the next
                        // successful load.
                        PrefsHelper.putStringSync(BaseApplication.context, "home_font_cache", new Gson().toJson(fontList));
                        fontRequest = null;
                        notifyCallbacks(fontCallbacks, true);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Clearing fontRequest lets the next loadFonts start a new request, since
                        // fetchedFonts is still empty.
                        fontRequest = null;
                        notifyCallbacks(fontCallbacks, true);
                    }
                }));
            }
        }
    }

    /**
     * Each queued listener is told at most once. The queue is emptied first, so it is ready for the next load.
     */
    public final void notifyCallbacks(List<WeakReference<Callback2>> callbacks, boolean success) {
        // Iterating a copy lets a listener call loadFonts or loadColorStyles from inside its
        // callback: its new listener goes into the emptied list, not into the one being walked.
        List<WeakReference<Callback2>> pending = new ArrayList<>(callbacks);
        callbacks.clear();
        for (WeakReference<Callback2> item : pending) {
            if (item.get() != null) {
                if (success) {
                    item.get().onSuccess();
                } else {
                    item.get().onFailure();
                }
            }
        }
    }

    public static class InstanceHolder {
        public static final FontManager instance = new FontManager();

        public static FontManager getInstance() {
            return instance;
        }
    }
}
