/*
 * Supplies the list of scene background categories, fetched from the API and then kept in memory.
 * A successful response replaces the in-memory list and saves it as JSON in preferences under
 * scene_type_filter. A null body or an error falls back to that saved copy through loadCache.
 */
package app.activitystack;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.FreehandPicBgTypeEntity;

import java.util.ArrayList;
import java.util.List;

import callbacks.DataCallback;
import network.ApiManager;
import app.util.PrefsHelper;
import app.util.StringUtils;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class SceneTypeManager {
    /**
     * Empty until a fetch succeeds; once the list is non-empty, fetchSceneTypes answers at once.
     */
    public List<FreehandPicBgTypeEntity> sceneTypes;

    public SceneTypeManager() {
        sceneTypes = new ArrayList<>();
    }

    public static SceneTypeManager getInstance() {
        return SceneTypeManager.InstanceHolder.getInstance();
    }

    public static final class InstanceHolder {
        public static final SceneTypeManager instance = new SceneTypeManager();

        public static SceneTypeManager getInstance() {
            return instance;
        }
    }

    public static <T> ObservableSource<T> applySchedulers(Observable<T> observable) {
        return observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());
    }

    /**
     * Calls back only when the saved JSON parses to a non-empty list. With no saved copy the
     * callback is never called, so a failed first fetch gives the caller no result at all.
     */
    public final void loadCache(DataCallback<List<FreehandPicBgTypeEntity>> callback) {
        String json = PrefsHelper.getString(BaseApplication.context, "scene_type_filter", "");
        if (!StringUtils.isStringEmpty(json)) {
            Gson gson = new Gson();
            List<FreehandPicBgTypeEntity> items = gson.fromJson(json, new TypeToken<ArrayList<FreehandPicBgTypeEntity>>() {
            }.getType());
            if (items != null && items.size() > 0) {
                if (callback != null) {
                    callback.onResult(items);
                }
            }
        }
    }

    public void fetchSceneTypes(DataCallback<List<FreehandPicBgTypeEntity>> callback) {
        // No in-flight request is tracked, so each call made while the list is still empty starts
        // its own request.
        if (sceneTypes.size() == 0) {
            ApiManager.getInstance().getApiService().getBackgroundCategoriesByType(2).compose(SceneTypeManager::applySchedulers)
                    .subscribe(new Consumer<BaseResponse<List<FreehandPicBgTypeEntity>>>() {
                        @Override
                        public void accept(BaseResponse<List<FreehandPicBgTypeEntity>> response) throws Throwable {
                            // Only a non-null body replaces the list. Callers receive this live
                            // list itself, so clear and addAll also change what earlier callers
                            // hold.
                            if (response.getData() != null) {
                                sceneTypes.clear();
                                sceneTypes.addAll(response.getData());
                                Gson gson = new Gson();
                                PrefsHelper.putStringSync(BaseApplication.context, "scene_type_filter", gson.toJson(sceneTypes));
                                if (callback != null) {
                                    callback.onResult(sceneTypes);
                                }
                            } else {
                                SceneTypeManager.this.loadCache(callback);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            // Network errors fall back to the saved list, the same as a null
                            // response body.
                            SceneTypeManager.this.loadCache(callback);
                        }
                    });
        } else {
            // The callback gets the shared list, not a copy.
            if (callback != null) {
                callback.onResult(sceneTypes);
            }
        }
    }
}
