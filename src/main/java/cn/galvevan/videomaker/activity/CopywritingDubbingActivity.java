/*
 * Holds a pager of audio sources, with one text tab per page in a horizontal strip. Callers start
 * it for a result with request code 10013 through one of three static helpers, which put
 * requestType and optional tab, id, title and right-button extras. When requestType is 100,
 * initViews fetches audio categories for the id and builds one online tab per category ahead of
 * the two local tabs. Otherwise, or if the request fails, only the two local tabs are built.
 * setupTabs fills fragments and tabViews in the same order, so a tab's tag, its list index and its
 * pager position are the same number.
 */
package cn.galvevan.videomaker.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.ViewPagerAdapter;
import cn.galvevan.videomaker.base.BaseActivity;
import cn.galvevan.videomaker.base.BaseFragment;
import cn.galvevan.videomaker.bean.AudioCategoryBean;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.fragment.DubbingFragment;
import cn.galvevan.videomaker.fragment.LocalAudioFragment;
import cn.galvevan.videomaker.fragment.LocalMusicFileFragment;

import network.ApiManager;

import ui.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.StringUtils;

import util.function.ThrowingConsumer;

public class CopywritingDubbingActivity extends BaseActivity {

    @BindView(R.id.ll_copywriter)
    public LinearLayout llCopywriter;
    @BindView(R.id.vp_copywriter)
    public ViewPager vpCopywriter;

    /**
     * setupTabs appends to this list and tabViews in the same loop, so index i in one matches
     * index i in the other and pager position i.
     */
    public List<BaseFragment> fragments = new ArrayList<>();
    public List<TextView> tabViews = new ArrayList<>();
    public ViewPagerAdapter pagerAdapter;
    /**
     * initViews overwrites this from the intent with a default of 0, so 256 applies only when a caller
     * passes it through startWithTab.
     */
    public int selectTab=256;
    /**
     * Puts no selectTab, so initViews falls back to 0 and the first tab opens.
     */
    public static void startForResult(Activity context,int reqCode){
        Intent intent = new Intent(context, CopywritingDubbingActivity.class);
        intent.putExtra("requestType",reqCode);
        context.startActivityForResult(intent, 10013);
    }
    public static void startWithTab(Activity context, int reqCode,int tabIndex) {
        Intent intent = new Intent(context, CopywritingDubbingActivity.class);
        intent.putExtra("requestType",reqCode);
        intent.putExtra("selectTab",tabIndex);
        context.startActivityForResult(intent, 10013);
    }

    /**
     * The result goes to the fragment, not its activity. With CLEAR_TOP, if this activity is
     * already running in the task, the activities above it are closed.
     */
    public static void startFromFragment(Fragment fragment, int reqCode, String id, String title, boolean isRight) {
        Intent intent = new Intent(fragment.getContext(), CopywritingDubbingActivity.class);
        intent.putExtra("requestType",reqCode);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        intent.putExtra("isRightVisible", isRight);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        fragment.startActivityForResult(intent, 10013);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_copywriting_dubbing;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState) {
        return true;
    }

    @Override
    public void initViews() {
        // The extras are read before setupTabs runs because it uses selectTab and dubbingId.
        // requestType defaults to 100, so a launch without that extra still fetches categories.
        selectTab=getIntent().getIntExtra("selectTab",0);
        requestType=getIntent().getIntExtra("requestType",100);
        dubbingId = getIntent().getStringExtra("id");
        titleText = getIntent().getStringExtra("title");
        rightVisible = getIntent().getBooleanExtra("isRightVisible", false);
        // Android uses the first state set that matches, so the unselected entry comes first; a
        // selected tab gets the second colour and every other tab the first.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_selected},
                new int[]{android.R.attr.state_selected}
        };

        int[] colors = new int[]{getResources().getColor(R.color.common_text_content),
                getResources().getColor(R.color.videomaker_control_bg_color)};

        ColorStateList tabTextColors = new ColorStateList(states, colors);
        // Both the success consumer and the error consumer call setupTabs, so the pager is built
        // after the request ends either way; on error only the two local tabs appear.
        if (requestType==100){
            addDisposable(ApiManager.getInstance().getApiService().getAudioCategories(dubbingId)
                    .compose(getSchedulerTransformer())
                    .subscribe(new ThrowingConsumer<BaseResponse<List<AudioCategoryBean>>>() {
                        @Override
                        public void accept(BaseResponse<List<AudioCategoryBean>> audioCategoryBeanBaseResponse) throws Throwable {
                            setupTabs(audioCategoryBeanBaseResponse,tabTextColors);
                        }
                    }, new ThrowingConsumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) throws Throwable {
                            setupTabs(null,tabTextColors);
                        }
                    }));
        }else {
            setupTabs(null,tabTextColors);
        }

        if (!StringUtils.isStringEmpty(titleText)) {
            title.setText(titleText);
        }

        // When shown, the right-hand text finishes the activity with RESULT_OK, audioName 无背景音乐
        // and an empty audioPath, without any page being used.
        if (rightVisible) {
            rightTv.setVisibility(View.VISIBLE);
            rightTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent();
                    intent.putExtra("audioName","无背景音乐");
                    intent.putExtra("audioPath","");
                    setResult(RESULT_OK,intent);
                    finish();
                }
            });
        } else {
            rightTv.setVisibility(View.GONE);
        }
    }

    /**
     * Builds tabs and pages from result, or only the two local ones when result is null, then
     * attaches the adapter and selects the starting tab. It appends to fragments, tabViews and the
     * strip without clearing them first.
     */
    public final void setupTabs(BaseResponse<List<AudioCategoryBean>> result, ColorStateList tabTextColors) {
        if (result==null) {
            for (int i = 0; i < 2; i++) {
                TextView textView = new TextView(this);

                if (i==0){
                    fragments.add(LocalAudioFragment.newInstance(false));
                    textView.setText("我的音频");
                }else {
                    fragments.add(LocalMusicFileFragment.newInstance(false));
                    textView.setText("本地音频");
                }
                textView.setTextColor(tabTextColors);
                textView.setBackground(getResources().getDrawable(R.drawable.round_oval_tab_bg));
                textView.setTextSize(15);
                textView.setGravity(Gravity.CENTER);
                textView.setSelected(false);
                textView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this,88.0),LinearLayout.LayoutParams.MATCH_PARENT));

                textView.setTag(i);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tag holds the creation index, which equals the pager position
                        // because both lists were filled in the same loop.
                        final int pageIndex = (int) v.getTag();
                        vpCopywriter.setCurrentItem(pageIndex);

                        for (TextView tabView : tabViews) {
                            tabView.setSelected(false);
                        }
                        tabViews.get(pageIndex).setSelected(true);
                    }
                });
                llCopywriter.addView(textView);
                tabViews.add(textView);
            }
        }else {
            // Two extra slots follow the categories. With three categories the loop runs i = 0 to
            // 4: 0 to 2 are category pages, 3 is 我的音频 and 4 is 本地音频.
            for (int i = 0; i < result.getData().size()+2; i++) {
                TextView textView = new TextView(this);

                if (i<result.getData().size()){
                    textView.setText(result.getData().get(i).getName());
                    // The last argument is true only when the id passed in equals "3"; with a null
                    // id, equals returns false.
                    fragments.add(DubbingFragment.newInstance(result.getData().get(i).getCate_id(), false,"3".equals(dubbingId)));
                }else if (i==result.getData().size()){
                    textView.setText("我的音频");
                    fragments.add(LocalAudioFragment.newInstance(false));
                }else {
                    fragments.add(LocalMusicFileFragment.newInstance(false));
                    textView.setText("本地音频");
                }
                textView.setTextColor(tabTextColors);
                textView.setBackground(getResources().getDrawable(R.drawable.round_oval_tab_bg));
                textView.setTextSize(15);
                textView.setGravity(Gravity.CENTER);
                textView.setSelected(false);
                textView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this,88.0),LinearLayout.LayoutParams.MATCH_PARENT));

                textView.setTag(i);
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final int pageIndex = (int) v.getTag();
                        vpCopywriter.setCurrentItem(pageIndex);

                        for (TextView tabView : tabViews) {
                            tabView.setSelected(false);
                        }
                        tabViews.get(pageIndex).setSelected(true);
                    }
                });
                llCopywriter.addView(textView);
                tabViews.add(textView);
            }
        }

        pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments, 0);
        vpCopywriter.setAdapter(pagerAdapter);
        // A limit equal to the page count keeps every page's fragment alive once created, so
        // switching tabs does not recreate them.
        vpCopywriter.setOffscreenPageLimit(fragments.size());
        vpCopywriter.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {

            }

            @Override
            public void onPageSelected(int position) {
                for (TextView tabView : tabViews) {
                    tabView.setSelected(false);
                }
                tabViews.get(position).setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // 256 opens the local audio tab, any other value opens the first tab
        if (selectTab==256){
            // In both branches 本地音频 is the last tab, so this search finds it. Selecting it here
            // bypasses the tab's click listener, so the highlight and the page are set by hand.
            for (int i=0;i<tabViews.size();i++){
                TextView tabView=tabViews.get(i);
                if (tabView.getText().equals("本地音频")){
                    tabView.setSelected(true);
                    vpCopywriter.setCurrentItem(i);
                    break;
                }
            }
        }else {
            // Index 0 is the first category page when categories loaded, otherwise 我的音频.
            tabViews.get(0).setSelected(true);
            vpCopywriter.setCurrentItem(0);
        }
    }

    /**
     * Null when the caller used startForResult or startWithTab, which put no id; initViews still
     * passes it to getAudioCategories when requestType is 100.
     */
    public String dubbingId;
    /**
     * 100 is the default in initViews and the only value that triggers the category request.
     */
    public int requestType;
    public String titleText;
    @BindView(R.id.title)
    public TextView title;
    @BindView(R.id.right_tv)
    public TextView rightTv;
    public boolean rightVisible;
    @OnClick(R.id.back_button)
    public void onViewClicked() {
        finish();
    }
}
