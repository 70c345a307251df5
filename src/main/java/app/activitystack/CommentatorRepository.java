/*
 * Loads the list of commentator professions and, for each profession, its list of styles, keeping
 * both in memory and in shared preferences as JSON. Each load answers from memory when it holds a
 * non-empty list; otherwise it asks the network, with the request on the io scheduler and the
 * result on the main thread. A network success replaces the memory copy, writes the JSON copy and
 * calls back, while a null payload or an error falls back to the JSON copy. Lists read back from
 * JSON go to the callback but are not put into memory, so the next load asks the network again.
 */
package app.activitystack;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.CommentatorProfessionEntity;
import cn.galvevan.videomaker.bean.CommentatorStyleEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util.PrefsHelper;
import app.util.StringUtils;
import app.util.ToastUtils;
import callbacks.DataCallback;
import network.ApiManager;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public class CommentatorRepository {

    /**
     * Filled only by a network success; while it is empty, every loadProfessions call goes to the
     * network.
     */
    public List<CommentatorProfessionEntity> professions = new ArrayList<>();
    /**
     * Keyed by profession id; an entry that is null or empty counts as a miss.
     */
    public Map<Integer, List<CommentatorStyleEntity.ListBean>> styleCache = new HashMap<>();

    public CommentatorRepository() {
    }

    public static CommentatorRepository getInstance() {
        return CommentatorRepoHolder.getInstance();
    }

    public void loadProfessions(DataCallback<List<CommentatorProfessionEntity>> callback) {
        // Callers receive this field itself, not a copy, so they share the list that later network
        // results clear and refill.
        if (professions.size() == 0) {
            ApiManager.getInstance().getApiService().getBroadcastCategories(0)
                    .compose(observable -> observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()))
                    .subscribe(new Consumer<BaseResponse<List<CommentatorProfessionEntity>>>() {
                        @Override
                        public void accept(BaseResponse<List<CommentatorProfessionEntity>> listBaseResponse) throws Throwable {
                            if(listBaseResponse.getData() != null) {
                                // Clearing before adding keeps the list free of duplicates if two
                                // requests started while it was empty and both succeed, since both
                                // results run in turn on the main thread.
                                professions.clear();
                                professions.addAll(listBaseResponse.getData());
                                PrefsHelper.putStringSync(BaseApplication.appContext, "commentator_profession_filter", new Gson().toJson(professions));
                                if(callback != null) {
                                    callback.onResult(professions);
                                }
                            } else {
                                readCachedProfessions(callback);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            readCachedProfessions(callback);
                        }
                    });
        } else {
            if(callback != null) {
                callback.onResult(professions);
            }
        }
    }

    public void loadStyles(final int professionId, DataCallback<List<CommentatorStyleEntity.ListBean>> callback) {
        // A hit hands back the cached list object itself.
        if(styleCache.get(professionId) != null && styleCache.get(professionId).size() > 0) {
            if(callback != null) {
                callback.onResult(styleCache.get(professionId));
            }
        } else {
            ApiManager.getInstance().getApiService().getBroadcastList(0, professionId, "", 1, 1000)
                    .compose(observable -> observable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()))
                    .subscribe(new Consumer<BaseResponse<CommentatorStyleEntity>>() {
                        @Override
                        public void accept(BaseResponse<CommentatorStyleEntity> commentatorStyleEntityBaseResponse) throws Throwable {
                            if(commentatorStyleEntityBaseResponse.getData() != null) {
                                List<CommentatorStyleEntity.ListBean> list = commentatorStyleEntityBaseResponse.getData().getList();
                                styleCache.put(professionId, list);
                                // For profession 3, for example, the list is cached under key 3
                                // and written to the preference "commentator_style_filter_3",
                                // which readCachedStyles reads back.
                                PrefsHelper.putStringSync(BaseApplication.appContext, "commentator_style_filter_" + professionId, new Gson().toJson(list));
                                if(callback != null) {
                                    callback.onResult(list);
                                }
                            } else {
                                readCachedStyles(professionId, callback);
                            }
                        }
                    }, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            readCachedStyles(professionId, callback);
                        }
                    });
        }
    }

    /**
     * Calls back only when the stored JSON parses to a non-empty list. An empty preference or an
     * empty parsed list leaves the callback uncalled, so a caller waiting on it gets no answer.
     */
    public final void readCachedProfessions(DataCallback<List<CommentatorProfessionEntity>> callback) {
        String json = PrefsHelper.getString(BaseApplication.appContext, "commentator_profession_filter", "");
        if (!StringUtils.isStringEmpty(json)) {
            List<CommentatorProfessionEntity> list = new Gson()
                    .fromJson(json, new TypeToken<ArrayList<CommentatorProfessionEntity>>() {
                    }.getType());
            if (list != null && list.size() > 0) {
                if (callback != null) {
                    callback.onResult(list);
                }
            }
        }
    }

    /**
     * Unlike readCachedProfessions, a missing preference shows a network-error toast and calls
     * back with an empty list, so the caller always hears something in that case. Stored JSON that
     * parses to an empty list still gets no callback.
     */
    public final void readCachedStyles(int professionId, DataCallback<List<CommentatorStyleEntity.ListBean>> callback) {
        String json = PrefsHelper.getString(BaseApplication.appContext, "commentator_style_filter_" + professionId, "");
        if (!StringUtils.isStringEmpty(json)) {
            List<CommentatorStyleEntity.ListBean> list = new Gson()
                    .fromJson(json, new TypeToken<ArrayList<CommentatorStyleEntity.ListBean>>() {
                    }.getType());
            if (list != null && list.size() > 0) {
                if (callback != null) {
                    callback.onResult(list);
                }
            }
        } else {
            ToastUtils.showRepeatingToast("网络异常", 1000L);
            if (callback != null) {
                callback.onResult(new ArrayList<>());
            }
        }
    }

    public static final class CommentatorRepoHolder {
        public static final CommentatorRepository instance = new CommentatorRepository();

        public static CommentatorRepository getInstance() {
            return instance;
        }
    }
}
