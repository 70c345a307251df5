/*
 * Shows one tutorial article with an embedded video player. onCreate reads the article id and
 * title from the intent, binds views, creates a VideoPlayerView and calls loadArticle. loadArticle
 * fetches details off the main thread. On success it fills in author, date, HTML body and view
 * count, sizes the video container and adds the player to it; on failure or empty data it swaps to
 * the error layout. The player calls back onScreenChange to switch the container between its
 * normal and full-screen sizes. onDestroy releases the player, cancels a pending request and
 * unbinds the views.
 */
package cn.galvevan.videomaker.activity;

import android.view.WindowManager;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.core.ProjectStorage;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import cn.galvevan.videomaker.R;
import butterknife.Unbinder;

import cn.galvevan.videomaker.bean.ArticleDetailBean;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.view.VideoPlayerView;

import com.bumptech.glide.Glide;
import com.makeramen.roundedimageview.RoundedImageView;

import io.reactivex.rxjava3.disposables.Disposable;

import util.function.ThrowingConsumer;

import java.io.File;
import java.text.DecimalFormat;

import network.ApiManager;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableSource;

import io.reactivex.rxjava3.schedulers.Schedulers;

import ui.DisplayUtils;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;

import app.util.MediaFileUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

public class VideoTutorialActivity extends AppCompatActivity implements VideoPlayerView.ScreenChangeListener {
    @BindView(2131230987)
    public ViewGroup contentLayout;
    @BindView(2131230988)
    public TextView contentText;

    /**
     * Taken from the "id" intent extra. -1 means none was supplied, and the activity then closes
     * without loading.
     */
    public int articleId;
    /**
     * The full-screen and portrait sizes are computed in loadArticle from the video type and read
     * by onScreenChange. They stay 0 until a load succeeds.
     */
    public int fullscreenHeight;
    public int fullscreenWidth;
    @BindView(2131231123)
    public RoundedImageView headView;
    /**
     * The pending article request. Both result paths set it to null, so onDestroy only disposes a
     * request still in flight.
     */
    public Disposable loadDisposable;
    @BindView(2131231361)
    public TextView name;

    @BindView(2131231276)
    public ViewGroup netWorkError;
    @BindView(2131231373)
    public ViewGroup normalLayout;
    public int portraitVideoHeight;
    public int portraitVideoWidth;
    public int screenHeight;
    public int screenWidth;

    @BindView(2131231580)
    public TextView seePeopleNum;
    @BindView(R.id.time)
    public TextView time;
    @BindView(2131231712)
    public ViewGroup titleLayout;
    @BindView(2131231715)
    public TextView titleTv;
    public Unbinder unbinder;

    public String videoUrl;

    @BindView(2131231856)
    public LinearLayout videoParentLayout;
    public VideoPlayerView videoPlayerView;
    public int videoType;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131427403);
        // Keeps the display on while this window is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Creates the project's external local directory, with any missing parents, if it does not
        // exist yet.
        if(!MediaFileUtils.pathExists(ProjectStorage.getInstance().getExternalLocalDir())) {
            new File(ProjectStorage.getInstance().getExternalLocalDir()).mkdirs();
        }
        // Must come before any use of the @BindView fields, such as titleTv below.
        this.unbinder = ButterKnife.bind(this);
        this.screenWidth = DisplayUtils.getScreenWidth(this);
        this.screenHeight = DisplayUtils.getScreenHeight(this);
        this.videoPlayerView = new VideoPlayerView(this);
        this.videoPlayerView.setScreenChangeListener(this);
        this.articleId = this.getIntent().getIntExtra("id", -1);
        String title = this.getIntent().getStringExtra("title");
        // With a missing id the activity finishes at once and shows a short toast; no request is
        // made.
        if(this.articleId == -1) {
            this.finish();
            ToastUtils.showRepeatingToast("文章不存在", 1000L);
        }
        else {
            if(!StringUtils.isStringEmpty(title)) {
                this.titleTv.setText(title);
            }

            // The player fills its container, whose size loadArticle sets. The player is only
            // attached to the layout after a successful load.
            this.videoPlayerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            this.loadArticle(this.articleId);
        }
    }

    // Requests run on the io scheduler and deliver results on the main thread
    public static ObservableSource applySchedulers(Observable observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    public final void loadArticle(int id) {
        // Hides the error layout so a repeated load starts from the normal state.
        this.netWorkError.setVisibility(View.GONE);
        // Both the success and the error consumer run on the main thread through applySchedulers.
        this.loadDisposable = ApiManager.getInstance().getApiService().getArticleDetails(id).compose(observable -> applySchedulers(observable)).subscribe(new ThrowingConsumer<BaseResponse<ArticleDetailBean>>() {

            @Override
            public void accept(BaseResponse<ArticleDetailBean> response) throws Throwable {
                ArticleDetailBean data = response.getData();
                // Results that arrive after the activity started finishing or was destroyed are
                // dropped, so no view is touched after teardown.
                if(!VideoTutorialActivity.this.isDestroyed() && !VideoTutorialActivity.this.isFinishing()) {
                    VideoTutorialActivity.this.loadDisposable = null;
                    // A response without data falls through to the same error layout as a failed
                    // request.
                    if(data != null) {
                        VideoTutorialActivity.this.normalLayout.setVisibility(View.VISIBLE);
                        VideoTutorialActivity.this.name.setText(data.getAuthor_name());
                        VideoTutorialActivity.this.time.setText(data.getCreate_time());
                        // The author avatar loads asynchronously, with a placeholder shown until
                        // it arrives.
                        Glide.with(VideoTutorialActivity.this).asDrawable().placeholder(2131165332).load(data.getAuthor_head_pic()).into(VideoTutorialActivity.this.headView);
                        VideoTutorialActivity.this.contentText.setText(Html.fromHtml(data.getContent()));
                        long pageViews = data.getPage_views();
                        // Counts up to 1000 are shown as they are. 10000 and above are shown in
                        // units of ten thousand with "w+", and everything between in thousands
                        // with "k+", each with one decimal. For example, 1500 gives "1.5k+" and
                        // 25000 gives "2.5w+".
                        if(pageViews <= 1000L) {
                            VideoTutorialActivity.this.seePeopleNum.setText("" + pageViews);
                        }
                        else if(pageViews >= 10000L) {
                            String tenThousands = new DecimalFormat("0.0").format(pageViews * 1.0F / 10000.0F) + "w+";
                            // Any ".0" in the formatted text is rewritten to ".1", so 20000 shows
                            // as "2.1w+" and 2000 as "2.1k+".
                            VideoTutorialActivity.this.seePeopleNum.setText(tenThousands.replace(".0", ".1"));
                        }
                        else {
                            String thousands = new DecimalFormat("0.0").format(pageViews * 1.0F / 1000.0F) + "k+";
                            VideoTutorialActivity.this.seePeopleNum.setText(thousands.replace(".0", ".1"));
                        }

                        VideoTutorialActivity.this.videoType = data.getVideo_type();
                        // Type 1 gets a tall container: full screen width and the screen height
                        // minus 200dp. Its full-screen size is the screen size with the axes
                        // unchanged.
                        if(VideoTutorialActivity.this.videoType == 1) {
                            VideoTutorialActivity.this.portraitVideoHeight = VideoTutorialActivity.this.screenHeight - DisplayUtils.dpToPx(VideoTutorialActivity.this, 200.0);
                            VideoTutorialActivity.this.portraitVideoWidth = VideoTutorialActivity.this.screenWidth;
                            VideoTutorialActivity.this.fullscreenHeight = VideoTutorialActivity.this.screenHeight;
                            VideoTutorialActivity.this.fullscreenWidth = VideoTutorialActivity.this.portraitVideoWidth;
                        }
                        else {
                            // Any other type gets a full-width container 250dp high, and its
                            // full-screen size swaps the screen's width and height.
                            VideoTutorialActivity.this.portraitVideoWidth = VideoTutorialActivity.this.screenWidth;
                            VideoTutorialActivity.this.portraitVideoHeight = DisplayUtils.dpToPx(VideoTutorialActivity.this, 250.0);
                            VideoTutorialActivity.this.fullscreenHeight = VideoTutorialActivity.this.screenWidth;
                            VideoTutorialActivity.this.fullscreenWidth = VideoTutorialActivity.this.screenHeight;
                        }

                        if(data.getM3u8().startsWith("http")) {
                            VideoTutorialActivity.this.videoUrl = data.getM3u8();
                        }
                        else {
                            VideoTutorialActivity.this.videoUrl = "http://" + data.getM3u8();
                        }

                        VideoTutorialActivity.this.videoPlayerView.loadUrl(VideoTutorialActivity.this.videoUrl);
                        // The container gets its portrait size before the player is added. This is
                        // the only addView call, so the player enters the layout only on success.
                        ViewGroup.LayoutParams layoutParams = VideoTutorialActivity.this.videoParentLayout.getLayoutParams();
                        layoutParams.height = VideoTutorialActivity.this.portraitVideoHeight;
                        layoutParams.width = VideoTutorialActivity.this.portraitVideoWidth;
                        VideoTutorialActivity.this.videoParentLayout.setLayoutParams(layoutParams);
                        VideoTutorialActivity.this.videoParentLayout.addView(VideoTutorialActivity.this.videoPlayerView);
                        return;
                    }

                    VideoTutorialActivity.this.normalLayout.setVisibility(View.GONE);
                    VideoTutorialActivity.this.netWorkError.setVisibility(View.VISIBLE);
                }
            }
        }, new ThrowingConsumer<Throwable>() {

            @Override
            public void accept(Throwable error) throws Throwable {
                // Same lifecycle guard as the success path. Clearing loadDisposable here also
                // keeps onDestroy from disposing a request that has already ended.
                if(!VideoTutorialActivity.this.isDestroyed() && !VideoTutorialActivity.this.isFinishing()) {
                    VideoTutorialActivity.this.loadDisposable = null;
                    VideoTutorialActivity.this.normalLayout.setVisibility(View.GONE);
                    VideoTutorialActivity.this.netWorkError.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * One listed view re-runs loadArticle with the stored id; the other closes the activity.
     */
    @OnClick({2131231203, 2131230892})
    public void onClick(View view) {
        switch(view.getId()) {
            case 2131230892: {
                this.loadArticle(this.articleId);
                return;
            }
            case 2131231203: {
                this.finish();
                return;
            }
        }
    }

    @Override
    public void onDestroy() {
        if(this.videoPlayerView != null) {
            // Releasing the player before super.onDestroy stops playback while the views still
            // exist.
            this.videoPlayerView.release();
        }

        // Disposing stops a request still in flight from delivering into a destroyed activity.
        if(this.loadDisposable != null) {
            this.loadDisposable.dispose();
        }

        super.onDestroy();
        // unbind runs after super and nulls every bound field, so nothing may use those fields
        // afterwards.
        this.unbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(this.videoPlayerView != null) {
            // Pauses playback whenever the activity leaves the foreground.
            this.videoPlayerView.onPause();
        }
    }

    @Override
    public void onScreenChange(boolean fullscreen) {
        ViewGroup.LayoutParams layoutParams;
        if(fullscreen) {
            this.titleLayout.setVisibility(View.GONE);
            this.contentLayout.setVisibility(View.GONE);
            layoutParams = this.videoParentLayout.getLayoutParams();
            layoutParams.width = this.fullscreenWidth;
            layoutParams.height = this.fullscreenHeight;
            this.videoParentLayout.setLayoutParams(layoutParams);
            this.videoPlayerView.initVideoView(this.fullscreenWidth, this.fullscreenHeight);
        }
        else {
            layoutParams = this.videoParentLayout.getLayoutParams();
            layoutParams.width = this.portraitVideoWidth;
            layoutParams.height = this.portraitVideoHeight;
            this.videoParentLayout.setLayoutParams(layoutParams);
            this.titleLayout.setVisibility(View.VISIBLE);
            this.contentLayout.setVisibility(View.VISIBLE);
            this.videoPlayerView.initVideoView(this.portraitVideoWidth, this.portraitVideoHeight);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }
}
