/*
 * Keeps two in-memory catalogues for a background picker: solid colours parsed from a fixed hex
 * table, and picture backgrounds fetched from the API and merged with what is stored on the
 * device. Each loader returns at once when its list is already filled. Otherwise it puts the
 * caller's listener in a weak-reference wait list and starts a request only if none is in flight,
 * so callers arriving together share one load. Work runs on the io scheduler, results land on the
 * main thread, and notifyListeners then empties the wait list. getBackgroundList rebuilds
 * localBackgrounds on demand from the downloaded catalogue, and reset forces a fresh network load.
 */
package app.activitystack;

import android.graphics.Color;

import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.ColorBGEnum;
import cn.galvevan.videomaker.bean.FreehandPicBgEntity;
import cn.galvevan.videomaker.bean.FreehandPicBgTypeEntity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.core.ProjectStorage;
import app.util.ListCacheWriter;
import app.util.MediaFileUtils;

import network.ApiManager;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.functions.Function;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class BackgroundRepository {
    /**
     * Filled only by the colour load's success handler; while it is empty, loadColors treats the
     * colours as not yet loaded.
     */
    public List<ColorBGEnum> colorList = new ArrayList<>();
    /**
     * Parsed in array order by Color.parseColor, so the picker gets the colours in this order; an
     * entry it cannot parse fails the whole load and waiting listeners get onFailed.
     */
    public String[] colorHexes = new String[]{
            "#FFFFFF",
            "#ABABAB",
            "#797979",
            "#52585B",
            "#000000",
            "#FDF1DA",
            "#FCC665",
            "#DFAC42",
            "#BF8D2F",
            "#866422",
            "#664C1A",
            "#DFB7A5",
            "#FEB296",
            "#CF9379",
            "#E48E71",
            "#BE6F50",
            "#9B5337",
            "#64A98F",
            "#3BAE82",
            "#209E6C",
            "#197937",
            "#196D53",
            "#15543B",
            "#71A4AE",
            "#1699B4",
            "#32899A",
            "#196D7D",
            "#0C5C6B",
            "#043F4D",
            "#9CC2F4",
            "#74A0D9",
            "#3080E8",
            "#1763C7",
            "#104891",
            "#0C3265",
            "#8881D7",
            "#7166EE",
            "#5346E1",
            "#4338B9",
            "#372F88",
            "#241F69",
            "#D1B2D8",
            "#BE98C7",
            "#A45EB5",
            "#8A24A4",
            "#4F1891",
            "#451C6F",
            "#F49CC8",
            "#E388B6",
            "#EE68AB",
            "#DA4891",
            "#C72A6E",
            "#A02461",
            "#F4A09C",
            "#E17E7A",
            "#FF5C5B",
            "#EC3535",
            "#C72615",
            "#8C180D"};
    /**
     * Rebuilt in this order: a placeholder item at index 0, then whatever
     * ListCacheWriter.fillFromStorage appends, then every downloadable item with its local path
     * and download flag set.
     */
    public List<FreehandPicBgEntity.ListBean> localBackgrounds = new ArrayList<>(); // 本地存储的背景
    public List<FreehandPicBgEntity.ListBean> downloadableBackgrounds = new ArrayList<>(); // 可下载的背景
    /**
     * Listeners are held weakly, so a caller that is collected before the load ends is skipped
     * rather than kept alive.
     */
    public List<WeakReference<BackgroundLoadListener>> colorCallbacks = new ArrayList<>(); // 加载完成后的回调
    public List<WeakReference<BackgroundLoadListener>> bgCallbacks = new ArrayList<>(); // 加载完成后的回调
    public CompositeDisposable disposables = new CompositeDisposable(); // 用于管理 Observable
    /**
     * Non-null only while a request is in flight; callers arriving meanwhile only join the wait
     * list instead of starting another request.
     */
    public Observable<BaseResponse<FreehandPicBgEntity>> bgLoadTask;
    public Observable<Integer> colorLoadTask;
    public interface BackgroundLoadListener {
        void onLoaded();
        void onFailed();
    }
    public BackgroundRepository() {}

    /**
     * Holder idiom: INSTANCE is created when this nested class is first initialized, which the JVM
     * does once. The outer constructor stays public, so other instances can still be made, and
     * they do not share this state.
     */
    public static class InstanceHolder {
        public static final BackgroundRepository INSTANCE = new BackgroundRepository();
        public static BackgroundRepository getInstance() {
            return INSTANCE;
        }
    }
    public static BackgroundRepository getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Operators run on the io scheduler and results are delivered on the main thread, so the
     * success handlers that touch the lists and call the listeners run there.
     */
    public static <T> ObservableSource<T> applySchedulers(Observable<T> observable) {
        return observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    /**
     * Returns the live list, not a copy; it stays empty until loadColors has succeeded.
     */
    public List<ColorBGEnum> getColors() {
        return colorList;
    }

    public void loadColors(BackgroundLoadListener listener) {
        if (colorList.size() > 0) {
            listener.onLoaded();
            return;
        }

        // Registered before the in-flight check, so a caller arriving while a load runs is told by
        // that same load.
        colorCallbacks.add(new WeakReference<>(listener));

        if (colorLoadTask == null) {
            // Colours are built into this local list off the main thread and copied into colorList
            // only on the main thread, so readers never see a half-filled colorList.
            final List<ColorBGEnum> built = new ArrayList<>();
            colorLoadTask = Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Throwable {
                    // Emptied at the start of each subscription so a repeated run cannot append
                    // duplicates.
                    built.clear();
                    for (int i = 0; i < colorHexes.length; i++) {
                        ColorBGEnum color = new ColorBGEnum(Color.parseColor(colorHexes[i]));
                        color.setColorStr(colorHexes[i]);
                        built.add(color);
                    }
                    // The emitted value is only a completion signal; the consumer ignores it.
                    emitter.onNext(-1);
                    emitter.onComplete();
                }
            });
            disposables.add(colorLoadTask.compose(observable -> applySchedulers(observable)).subscribe(new Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Throwable {
                    colorList.clear();
                    colorList.addAll(built);
                    colorLoadTask = null;
                    notifyListeners(colorCallbacks, true);
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Throwable {
                    // Reset on failure as well; otherwise every later loadColors would only queue
                    // behind a finished task and never be told.
                    colorLoadTask = null;
                    notifyListeners(colorCallbacks, false);
                }
            }));
        }
    }

    public void loadBackgrounds(BackgroundLoadListener listener) {
        ProjectStorage downloadService = ProjectStorage.getInstance();
        // Whether the backgrounds are loaded is judged by the downloadable list alone, so an empty
        // server list counts as not loaded and refetches on every call.
        if (downloadableBackgrounds.size() > 0) {
            listener.onLoaded();
            return;
        }

        bgCallbacks.add(new WeakReference<>(listener));

        if (bgLoadTask == null) {
            // Two requests in sequence: the category call must succeed first, but its body is not
            // used; flatMap always continues with getBackgroundLimited(1000), and that response is
            // the one delivered.
            bgLoadTask = ApiManager.getInstance().getApiService().getBackgroundCategories()
                    .flatMap(new Function<BaseResponse<List<FreehandPicBgTypeEntity>>, ObservableSource<BaseResponse<FreehandPicBgEntity>>>() {
                        @Override
                        public ObservableSource<BaseResponse<FreehandPicBgEntity>> apply(BaseResponse<List<FreehandPicBgTypeEntity>> listBaseResponse) throws Throwable {
                            return ApiManager.getInstance().getApiService().getBackgroundLimited(1000);
                        }
                    });

            disposables.add(bgLoadTask.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<BaseResponse<FreehandPicBgEntity>>() {
                        @Override
                        public void accept(BaseResponse<FreehandPicBgEntity> response) throws Throwable {
                            // If the response has no data or no list, both lists stay as they
                            // were, yet the listeners are still told onLoaded.
                            if (response.getData() != null && response.getData().getList() != null) {
                                List<FreehandPicBgEntity.ListBean> list = response.getData().getList();
                                downloadableBackgrounds.clear();
                                downloadableBackgrounds.addAll(list);
                                // 更新 localBackgrounds
                                addDefaultItem();

                                new ListCacheWriter().fillFromStorage(downloadService, localBackgrounds);

                                for (FreehandPicBgEntity.ListBean item : list) {
                                    // 设置本地路径及是否已下载
                                    String name = item.getBackground_path().substring(item.getBackground_path().lastIndexOf("/"));
                                    // background_path must contain '/'. The name taken just above
                                    // keeps the slash, e.g. 'bg/sea/wave.jpg' gives '/wave.jpg',
                                    // and that is what getBackgroundFile receives.
                                    String filePathWithName = ProjectStorage.getInstance().getBackgroundFile(name, false);
                                    item.setLocalPath(filePathWithName);
                                    // The download flag reflects the file on disk at this moment,
                                    // so it is refreshed each time the list is rebuilt.
                                    item.setDownload(MediaFileUtils.pathExists(filePathWithName));
                                    localBackgrounds.add(item);
                                }
                            }
                            bgLoadTask = null;
                            notifyListeners(bgCallbacks, true);
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            bgLoadTask = null;
                            // The failure path also passes true, so waiting callers get onLoaded
                            // even when the request failed, with the lists left unchanged.
                            notifyListeners(bgCallbacks, true);
                        }
                    }));
        }
    }

    public final void notifyListeners(List<WeakReference<BackgroundLoadListener>> callbacks, boolean flag) {
        // 通知监听器加载完成
        for (WeakReference<BackgroundLoadListener> callback : callbacks) {
            // A listener collected while waiting reads null here and is skipped.
            if (callback.get() != null) {
                if (flag) {
                    callback.get().onLoaded();
                } else {
                    callback.get().onFailed();
                }

            }
        }
        // Clearing makes each registration fire at most once; later callers must register again.
        callbacks.clear(); // 清空回调引用
    }

    // 添加默认项

    public final void addDefaultItem(){
        // Clears first, so every rebuild starts from scratch and the placeholder with field type 0
        // always sits at index 0.
        localBackgrounds.clear();
        FreehandPicBgEntity.ListBean listBean = new FreehandPicBgEntity.ListBean();
        listBean.setFieldType(0);
        localBackgrounds.add(listBean);
    }

    public void reset() {
        localBackgrounds.clear();
        downloadableBackgrounds.clear();
        // With downloadableBackgrounds now empty, this call cannot take the early return; if a
        // load is already running, the no-op listener just joins its wait list.
        loadBackgrounds(new BackgroundLoadListener() {
            @Override
            public void onLoaded() {}

            @Override
            public void onFailed() {}
        });
    }


    public List<FreehandPicBgEntity.ListBean> getBackgroundList() {
        // After a rebuild localBackgrounds holds the placeholder plus every downloadable item, so
        // it is larger than downloadableBackgrounds; e.g. 5 downloadable and 6 local returns the
        // cached list. An empty downloadable list fails the check, so every call rebuilds.
        ProjectStorage downloadService = ProjectStorage.getInstance();
        // 返回可用的背景列表
        // 如果有下载的，跳过。
        if (localBackgrounds.size() > 0 && downloadableBackgrounds.size() > 0 && localBackgrounds.size() > downloadableBackgrounds.size()) {
            return localBackgrounds;
        }
        // Same rebuild as the success handler in loadBackgrounds. The returned list is the live
        // field, so a later rebuild changes what earlier callers hold.
        addDefaultItem();

        new ListCacheWriter().fillFromStorage(downloadService, localBackgrounds);

        for (FreehandPicBgEntity.ListBean item : downloadableBackgrounds) {
            // 设置本地路径及是否已下载
            String name = item.getBackground_path().substring(item.getBackground_path().lastIndexOf("/"));
            String filePathWithName = ProjectStorage.getInstance().getBackgroundFile(name, false);
            item.setLocalPath(filePathWithName);
            item.setDownload(MediaFileUtils.pathExists(filePathWithName));
            localBackgrounds.add(item);
        }

        return localBackgrounds;
    }
}
