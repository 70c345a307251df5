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
    public static void loadMaterials(int keyword, int page){
        ApiManager.getInstance().getApiService()
                .setAudioStatistics(keyword,page)
                .compose(MaterialApi::applyIoSchedule1)
                .subscribe(response -> {

                }, throwable -> {
                });
    }

    public static void loadMaterialsByCategory(int lable,int page){
        // A label of zero or below sends no request at all. The same guard applies to group,
        // subGroup and listBean id, while loadMaterials always sends.
        if(lable>0) {
            ApiManager.getInstance().getApiService()
                    .setBackgroundStatistics(lable,page)
                    .compose(MaterialApi::applyIoSchedule2)
                    .subscribe(response -> {

                    }, throwable -> {
                    });
        }
    }

    public static void loadMaterialsByGroup(int lableGroup,int page){
        if(lableGroup>0){
            ApiManager.getInstance().getApiService()
                    .setBroadcastStatistics(lableGroup,page)
                    .compose(MaterialApi::applyIoSchedule3)
                    .subscribe(response -> {

                    }, throwable -> {
                    });
        }
    }


    public static void reportMaterial(MaterialEntity.ListBean listBean,int page){
        // listBean must be non-null; its id is read before any check.
        if(listBean.getId()>0){
            ApiManager.getInstance().getApiService()
                    .setImageStatistics(listBean.getId(),page)
                    .compose(MaterialApi::applyIoSchedule4)
                    .subscribe(response -> {

                    }, throwable -> {
                    });
        }
    }

    public static void loadTemplates(int subGroup,int page){
        if(subGroup>0){
            ApiManager.getInstance().getApiService()
                    .setFontStatistics(subGroup,page)
                    .compose(MaterialApi::applyIoSchedule5)
                    .subscribe(response -> {

                    }, throwable -> {
                    });
        }
    }

    public static void loadMaterialsWithToken(int lable,int page) {
        // The token is read from preferences under "access_token" on every call, so a changed
        // token applies to the next request.
        ApiManager.getInstance().getApiService()
                .setAnchorStatistics(PreferenceStore.getInstance(BaseApplication.appContext).getString("access_token"), lable, page)
                .compose(MaterialApi::applyIoSchedule6)
                .subscribe(response -> {

                }, throwable -> {
                });
    }

    /**
     * The six applyIoSchedule methods are identical; each is referenced by one request only, so
     * changing one leaves the others as they are.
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
