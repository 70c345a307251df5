package app.util;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.bean.MaterialEntity;

import network.ApiManager;
import prefs.PreferenceStore;

public class MaterialApi {
    public static void loadMaterials(int keyword, int page){
        ApiManager.getInstance().getApiService()
                .getMaterials(keyword,page)
                .f(MaterialApi::applyIoSchedule1)
                .A(response -> {

                }, throwable -> {
                });
    }

    public static void loadMaterialsByCategory(int lable,int page){
        // A label of zero or below sends no request at all. The same guard applies to group,
        // subGroup and listBean id, while loadMaterials always sends.
        if(lable>0) {
            ApiManager.getInstance().getApiService()
                    .getMaterialsByCategory(lable,page)
                    .f(MaterialApi::applyIoSchedule2)
                    .A(response -> {

                    }, throwable -> {
                    });
        }
    }

    public static void loadMaterialsByGroup(int lableGroup,int page){
        if(lableGroup>0){
            ApiManager.getInstance().getApiService()
                    .getMaterialsByGroup(lableGroup,page)
                    .f(MaterialApi::applyIoSchedule3)
                    .A(response -> {

                    }, throwable -> {
                    });
        }
    }


    public static void reportMaterial(MaterialEntity.ListBean listBean,int page){
        // listBean must be non-null; its id is read before any check.
        if(listBean.getId()>0){
            ApiManager.getInstance().getApiService()
                    .reportMaterial(listBean.getId(),page)
                    .f(MaterialApi::applyIoSchedule4)
                    .A(response -> {

                    }, throwable -> {
                    });
        }
    }

    public static void loadTemplates(int subGroup,int page){
        if(subGroup>0){
            ApiManager.getInstance().getApiService()
                    .getTemplates(subGroup,page)
                    .f(MaterialApi::applyIoSchedule5)
                    .A(response -> {

                    }, throwable -> {
                    });
        }
    }

    public static void loadMaterialsWithToken(int lable,int page) {
        // The token is read from preferences under "access_token" on every call, so a changed
        // token applies to the next request.
        ApiManager.getInstance().getApiService()
                .getMaterialsWithToken(PreferenceStore.getInstance(BaseApplication.appContext).getString("access_token"), lable, page)
                .f(MaterialApi::applyIoSchedule6)
                .A(response -> {

                }, throwable -> {
                });
    }

    /**
     * The six applyIoSchedule methods are identical; each is referenced by one request only, so
     * changing one leaves the others as they are.
     */
    public static u9.i_2 applyIoSchedule1(u9.f_2 upstream) {

        return upstream.u(t9.b_2.c()).D(ja.a_2.b());

    }


    public static u9.i_2 applyIoSchedule2(u9.f_2 upstream) {

        return upstream.u(t9.b_2.c()).D(ja.a_2.b());

    }

    public static u9.i_2 applyIoSchedule3(u9.f_2 upstream) {

        return upstream.u(t9.b_2.c()).D(ja.a_2.b());

    }
    public static u9.i_2 applyIoSchedule4(u9.f_2 upstream) {

        return upstream.u(t9.b_2.c()).D(ja.a_2.b());

    }
    public static u9.i_2 applyIoSchedule5(u9.f_2 upstream) {

        return upstream.u(t9.b_2.c()).D(ja.a_2.b());

    }
    public static u9.i_2 applyIoSchedule6(u9.f_2 upstream) {

        return upstream.u(t9.b_2.c()).D(ja.a_2.b());

    }
}
