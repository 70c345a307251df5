/*
 * Shows a material picker: a tabbed ViewPager of material categories and a keyword search grid,
 * and returns the chosen material to the caller in the "materialPic" result extra. initViews
 * registers on EventBus, wires the search box and the result grid, then requests the category
 * list. setupTabs builds the tab titles and fragment list from that response, or on failure from
 * only the fixed and local-album tabs. Each text change starts searchMaterials, and the pending
 * request is cancelled first. A material comes back either from a tap on a downloaded search hit
 * or from a posted AddMaterialEvent; both paths also save it to the recent-material list in
 * ProjectStorage.
 */
package cn.galvevan.videomaker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import app.core.ProjectStorage;
import app.util.ImagePicker;
import app.util.MaterialDownloader;
import app.util.MediaFileUtils;
import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.MaterialAdapter;
import cn.galvevan.videomaker.adapter.ViewPagerAdapter;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.base.BaseFragment;
import cn.galvevan.videomaker.bean.AlbumBean;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.MaterialEntity;
import cn.galvevan.videomaker.bean.PicMaterialTypeEntity;
import cn.galvevan.videomaker.bean.event.AddMaterialEvent;
import cn.galvevan.videomaker.fragment.MaterialSubFragment;
import cn.galvevan.videomaker.fragment.PopularLatelySubFragment;
import cn.galvevan.videomaker.view.MagicIndicatorBindViewPager;
import cn.galvevan.videomaker.view.itemdecoration.GridItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;

import ui.DisplayUtils;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import network.ApiManager;

import net.lucode.hackware.magicindicator.MagicIndicator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MaterialActivity extends BaseActivity {
    @BindView(R.id.et_search)
    public EditText etSearch;
    @BindView(R.id.bt_search_delete)
    public ImageView btSearchDelete;
    @BindView(R.id.rc_material)
    public RecyclerView rcMaterial;
    @BindView(R.id.magic_indicator_material)
    public MagicIndicator magicIndicatorMaterial;
    @BindView(R.id.vp_material)
    public ViewPager vpMaterial;
    @BindView(R.id.ll_material)
    public RelativeLayout llMaterial;
    @BindView(R.id.ll_no_material)
    public LinearLayout llNoMaterial;

    /**
     * Cleared by the first setupTabs call, so the jump to the 热门 tab happens only once.
     */
    public boolean firstLoad = true;
    public String searchKeyword = "";
    /**
     * ViewPager pages, added in the same order as the tab titles; every title added by
     * addTabTitles or setupTabs gets exactly one fragment, so tab i shows page i.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    //search
    public MaterialAdapter adapter;
    /**
     * The latest search subscription, kept so that afterTextChanged can dispose it before the next
     * search and a late response for an older keyword cannot reach the views.
     */
    public Disposable searchDisposable;

    /**
     * Read from the launching intent's "freehandResolutionType" extra, with 1 when the extra is
     * absent.
     */
    public int resolutionType = 1;

    @Override
    public int getLayoutId() {
        return R.layout.activity_material;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void initViews() {
        // The guard matters because EventBus rejects a second registration of the same subscriber;
        // onDestroy unregisters behind the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        resolutionType = getIntent().getIntExtra("freehandResolutionType", 1);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The pending search is cancelled before the views are chosen, so an emptied box
                // is never overwritten by a late response.
                if (searchDisposable != null) {
                    searchDisposable.dispose();
                    removeDisposable(searchDisposable);
                    searchDisposable = null;
                }

                // Text made only of whitespace counts as empty: the category pager comes back, and
                // the search grid and the no-result view are hidden.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    //clear
                    btSearchDelete.setVisibility(View.GONE);
                    llMaterial.setVisibility(View.VISIBLE);
                    rcMaterial.setVisibility(View.GONE);
                    llNoMaterial.setVisibility(View.GONE);
                } else {
                    //start search
                    btSearchDelete.setVisibility(View.VISIBLE);
                    // The untrimmed text is sent, so leading or trailing spaces reach the search
                    // request.
                    searchMaterials(etSearch.getText().toString());
                }
            }
        });
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done or Next only hides the keyboard, because searching already runs on every
                // text change; returning true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT) {
                    InputMethodManager imm = (InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    return true;
                }
                return false;
            }
        });

        // Search hits use three columns with 8dp gaps; the adapter is attached to the RecyclerView
        // only when a search returns results.
        adapter = new MaterialAdapter(R.layout.item_material_search);
        rcMaterial.setLayoutManager(new GridLayoutManager(MaterialActivity.this, 3));
        rcMaterial.addItemDecoration(new GridItemDecoration(DisplayUtils.dpToPx(BaseApplication.context, 8.0), DisplayUtils.dpToPx(BaseApplication.context, 8.0), 0));
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                // A downloaded item is returned at once; any other item starts a download and the
                // activity stays open.
                if (MaterialActivity.this.adapter.getData().get(position).isDownloaded()) {
                    MaterialEntity.ListBean bean = MaterialActivity.this.adapter.getData().get(position);
                    // The recent list is loaded, any equal entry is removed, the item goes to the
                    // front and the list is saved; finish below does not wait for this.
                    ProjectStorage.getInstance().loadRecentMaterial(new ProjectStorage.LoadCallback<ArrayList<MaterialEntity.ListBean>>() {
                        @Override
                        public void onSuccess(ArrayList<MaterialEntity.ListBean> data) {
                            if (data == null) {
                                data = new ArrayList<>();
                            }
                            data.remove(bean);
                            data.add(0, bean);
                            ProjectStorage.getInstance().saveRecentMaterial(data, null);
                        }

                        @Override
                        public void onFailure() {

                        }
                    });

                    // putExtra with a bean needs ListBean to be Parcelable or Serializable for it
                    // to travel back to the caller.
                    Intent intent = new Intent();
                    intent.putExtra("materialPic", bean);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    MaterialDownloader.startDownload(MaterialActivity.this.adapter.getData().get(position), MaterialActivity.this);
                }
            }
        });
        loadMaterialTypes();
    }

    /**
     * Adds the fixed 最近 tab, one tab for each local album flagged isAddMaterial, and then the
     * fixed 热门 tab, with a fragment beside each title. The album index i counts the full local
     * list, not only the flagged albums. Example: albums [A unflagged, B flagged] give the titles
     * 最近, B, 热门, and B's fragment receives index 1.
     */
    public final void addTabTitles(List<String> titles) {
        titles.add("最近");
        fragments.add(PopularLatelySubFragment.newAlbumInstance(-2, -1, 0));
        List<AlbumBean> list = ProjectStorage.getInstance().loadLocalAlbums();
        for (int i = 0; i < list.size(); i++) {
            AlbumBean bean = list.get(i);
            if (bean.isAddMaterial()) {
                fragments.add(PopularLatelySubFragment.newAlbumInstance(-3, -1, i));
                titles.add(bean.getAlbumTitle());
            }
        }

        titles.add("热门");
        fragments.add(PopularLatelySubFragment.newAlbumInstance(-1, -1, 0));
    }

    /**
     * Success and failure both end in setupTabs, so the pager is built either way; a null list
     * means only the local tabs.
     */
    public final void loadMaterialTypes() {
        addDisposable(ApiManager.getInstance().getApiService().getImageCategories()
                .compose(getSchedulerTransformer())
                .subscribe(response -> onTypesLoaded(response),
                        e -> onTypesLoadFailed(e)));
    }

    private void onTypesLoaded(BaseResponse response) throws Throwable {
        setupTabs((List<PicMaterialTypeEntity>) response.getData());
    }

    /**
     * The error is dropped; null tells setupTabs to build only the fixed and album tabs.
     */
    private void onTypesLoadFailed(Throwable e) throws Throwable {
        setupTabs(null);
    }

    /**
     * The subscription is tracked by the activity and also kept in searchDisposable, so
     * afterTextChanged can cancel it.
     */
    public final void searchMaterials(String keyword) {
        addDisposable(searchDisposable = ApiManager.getInstance().getApiService().searchImages(keyword, 1, Integer.MAX_VALUE)
                .compose(getSchedulerTransformer())
                .subscribe(new Consumer<BaseResponse<MaterialEntity>>() {
                    @Override
                    public void accept(BaseResponse<MaterialEntity> listBaseResponse) throws Throwable {
                        List<MaterialEntity.ListBean> list = new ArrayList<>();
                        for (int i = 0; i < listBaseResponse.getData().getList().size(); i++) {
                            // Items with no SVG URL are left out of the results.
                            if (!TextUtils.isEmpty(listBaseResponse.getData().getList().get(i).getSvg())) {
                                // Local names come from the URL's last path segment, and the PNG
                                // name swaps the extension. Example: ".../star.svg" gives star.svg
                                // and star.png, and each is resolved through getMaterialFile.
                                String svgName = listBaseResponse.getData().getList().get(i).getSvg().substring(listBaseResponse.getData().getList().get(i).getSvg().lastIndexOf("/") + 1);
                                String svgLocalPath = ProjectStorage.getInstance().getMaterialFile(svgName, false);
                                String pngName = svgName.substring(0, svgName.lastIndexOf(".")) + ".png";
                                String pngLocalPath = ProjectStorage.getInstance().getMaterialFile(pngName, false);
                                // A PNG already on disk becomes the display path, but the
                                // downloaded flag depends only on the SVG file.
                                if (MediaFileUtils.pathExists(pngLocalPath)) {
                                    listBaseResponse.getData().getList().get(i).setLocalPath(pngLocalPath);
                                }
                                listBaseResponse.getData().getList().get(i).setSvgLocalPath(svgLocalPath);
                                listBaseResponse.getData().getList().get(i).setDownloaded(MediaFileUtils.pathExists(svgLocalPath));
                                list.add(listBaseResponse.getData().getList().get(i));
                            }
                        }
                        // A non-empty result replaces the category pager with the grid, and
                        // setList swaps in the whole list.
                        if (!list.isEmpty()) {
                            rcMaterial.setAdapter(adapter);
                            adapter.setList(list);
                            rcMaterial.setVisibility(View.VISIBLE);
                            llNoMaterial.setVisibility(View.GONE);
                            llMaterial.setVisibility(View.GONE);
                        } else {
                            //无结果
                            MaterialActivity.this.llNoMaterial.setVisibility(View.VISIBLE);
                            MaterialActivity.this.llMaterial.setVisibility(View.GONE);
                            rcMaterial.setVisibility(View.GONE);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        // Errors are logged and the no-result view replaces any earlier results,
                        // so the grid never shows matches for an older keyword.
                        throwable.printStackTrace();
                        rcMaterial.setVisibility(View.GONE);
                        llMaterial.setVisibility(View.GONE);
                        llNoMaterial.setVisibility(View.VISIBLE);
                    }
                }));
    }

    /**
     * Categories with children become a MaterialSubFragment; the others become a
     * PopularLatelySubFragment given the category's list index and cate_id. They follow the local
     * tabs, with titles and fragments added together.
     */
    public final void setupTabs(List<PicMaterialTypeEntity> list) {
        List<String> titles = new ArrayList<>();
        if (list != null) {
            addTabTitles(titles);
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getChildren() != null) {
                    fragments.add(MaterialSubFragment.newInstance(list.get(i).getChildren()));
                } else {
                    fragments.add(PopularLatelySubFragment.newInstance(i, list.get(i).getCate_id(), true));
                }
                titles.add(list.get(i).getName());
            }
            MagicIndicatorBindViewPager.magicIndicatorBindViewPager(magicIndicatorMaterial, vpMaterial, titles, this);
        } else {
            addTabTitles(titles);
            MagicIndicatorBindViewPager.magicIndicatorBindViewPager(magicIndicatorMaterial, vpMaterial, titles, this);
        }

        // A new ViewPagerAdapter wraps the shared fragments list; one page on each side of the
        // current page stays alive.
        vpMaterial.setOffscreenPageLimit(1);
        vpMaterial.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), fragments));
        // addTabTitles always adds 热门, so indexOf finds it; if a category or album has the same
        // title, the first match is used.
        if (firstLoad) {
            firstLoad = false;
            vpMaterial.setCurrentItem(titles.indexOf("热门"));
        }
    }

    /**
     * EventBus calls this on the main thread; the event's SVG and image paths fill a new bean that
     * is returned as the result.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void addMaterial(AddMaterialEvent event) {
        Intent intent = new Intent();
        MaterialEntity.ListBean bean = new MaterialEntity.ListBean();
        bean.setSvgLocalPath(event.getSvgPath());
        bean.setPng(event.getPath());
        bean.setLocalPath(event.getPath());
        intent.putExtra("materialPic", bean);
        // The recent list is updated on a new thread while the activity finishes at once. Here the
        // bean is put at the front without first removing an equal entry.
        new Thread(new Runnable() {
            @Override
            public void run() {
                //存到最近
                ProjectStorage.getInstance().loadRecentMaterial(new ProjectStorage.LoadCallback<ArrayList<MaterialEntity.ListBean>>() {
                    @Override
                    public void onSuccess(ArrayList<MaterialEntity.ListBean> data) {
                        if (data == null) {
                            data = new ArrayList<>();
                        }
                        data.add(0, bean);
                        ProjectStorage.getInstance().saveRecentMaterial(data, null);
                    }

                    @Override
                    public void onFailure() {

                    }
                });
            }
        }).start();
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @OnClick({R.id.bt_search_delete, R.id.back, R.id.action, R.id.iv_more})
    public void onViewClicked(View view) {
        // The clear button empties the box, which fires afterTextChanged; that cancels any search
        // and brings back the category pager.
        switch (view.getId()) {
            case R.id.back:
                finish();
                return;
            case R.id.bt_search_delete:
                btSearchDelete.setVisibility(View.GONE);
                searchKeyword = "";
                etSearch.setText("");
                return;
            case R.id.action:
                ImagePicker.pickMaterial(this);
                return;
            case R.id.iv_more:
                ImagePicker.pickAndCutImage(this);
                return;
        }
    }
}
