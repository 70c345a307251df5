/*
 * Sends fire-and-forget statistics requests that report an id and a type to the service from
 * ApiManager. Each report method builds one request and passes it through its own applyIoSchedule
 * helper, so the call runs on the io scheduler and results arrive on the main thread. It then
 * subscribes with empty callbacks, so responses and errors are dropped and the returned Disposable
 * is not kept, leaving no way to cancel a request.
 */
package app.util;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.MaterialEntity;

import network.ApiManager;
import prefs.PreferenceStore;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;
import io.reactivex.rxjava3.schedulers.Schedulers;

public class MaterialApi {
    public static void reportAudioUse(int audioId, int type){
        ApiManager.getInstance().getApiService()
                .setAudioStatistics(audioId,type)
                .compose(MaterialApi::applyIoSchedule1)
                .subscribe(response -> {

                }, throwable -> {
                });
    }

    public static void reportBackgroundUse(int backgroundId,int type){
        // An id of zero or below sends no request at all. The same guard applies in
        // reportBroadcastUse, reportMaterial and reportFontUse, while reportAudioUse and
        // reportAnchorUse always send.
        if(backgroundId>0) {
            ApiManager.getInstance().getApiService()
                    .setBackgroundStatistics(backgroundId,type)
                    .compose(MaterialApi::applyIoSchedule2)
                    .subscribe(response -> {

                    }, throwable -> {
                    });
        }
    }

    public static void reportBroadcastUse(int broadcastId,int type){
        if(broadcastId>0){
            ApiManager.getInstance().getApiService()
                    .setBroadcastStatistics(broadcastId,type)
                    .compose(MaterialApi::applyIoSchedule3)
                    .subscribe(response -> {

                    }, throwable -> {
                    });
        }
    }


    /**
     * listBean must be non-null, since getId is called before the guard. The id is read twice,
     * once for the check and once for the request.
     */
    public static void reportMaterial(MaterialEntity.ListBean listBean,int type){
        if(listBean.getId()>0){
            ApiManager.getInstance().getApiService()
                    .setImageStatistics(listBean.getId(),type)
                    .compose(MaterialApi::applyIoSchedule4)
                    .subscribe(response -> {

                    }, throwable -> {
                    });
        }
    }

    public static void reportFontUse(int fontId,int type){
        if(fontId>0){
            ApiManager.getInstance().getApiService()
                    .setFontStatistics(fontId,type)
                    .compose(MaterialApi::applyIoSchedule5)
                    .subscribe(response -> {

                    }, throwable -> {
                    });
        }
    }

    /**
     * Adds the access_token string from PreferenceStore to the request. It is read each time this
     * method runs, not cached.
     */
    public static void reportAnchorUse(int anchorId,int type) {
        ApiManager.getInstance().getApiService()
                .setAnchorStatistics(PreferenceStore.getInstance(BaseApplication.appContext).getString("access_token"), anchorId, type)
                .compose(MaterialApi::applyIoSchedule6)
                .subscribe(response -> {

                }, throwable -> {
                });
    }

    /**
     * subscribeOn(Schedulers.io()) moves the subscription, and with it the request, off the
     * calling thread wherever it sits in the chain. observeOn(AndroidSchedulers.mainThread())
     * delivers the success and error callbacks on the main thread. applyIoSchedule2 to 6 have the
     * same body.
     */
    public static ObservableSource applyIoSchedule1(Observable upstream) {

        return upstream.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());

    }


    public static ObservableSource applyIoSchedule2(Observable upstream) {

        return upstream.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());

    }

    public static ObservableSource applyIoSchedule3(Observable upstream) {

        return upstream.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());

    }
    public static ObservableSource applyIoSchedule4(Observable upstream) {

        return upstream.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());

    }
    public static ObservableSource applyIoSchedule5(Observable upstream) {

        return upstream.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());

    }
    public static ObservableSource applyIoSchedule6(Observable upstream) {

        return upstream.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io());

    }
}
