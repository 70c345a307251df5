/*
 * Fragment that lists voices fetched for a given type and hot flag, previews each one with a
 * single shared MediaPlayer, and posts the chosen voice over EventBus. newInstance stores type and
 * hot flag as arguments. initViews reads them along with the saved access token, builds the
 * adapter whose callbacks drive the player, and calls loadVoicePeople, which fills the list or
 * shows an error layout whose button retries. The player is created in initViews or when the root
 * view is reused, and released in onDestroyView. Hiding the fragment stops playback and clears the
 * row highlight, while pausePlayback and resumePlayback let a host pause and restore audio.
 */
package cn.galvevan.videomaker.fragment;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.BaseApplication;
import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.VoicePeopleAdapter;
import cn.galvevan.videomaker.base.BaseFragment;
import cn.galvevan.videomaker.bean.BaseResponse;
import cn.galvevan.videomaker.bean.VoicePeopleBean;
import cn.galvevan.videomaker.bean.event.AudioPeopleEvent;
import cn.galvevan.videomaker.dialog.LoadingDialog;

import java.io.IOException;
import java.util.List;

import app.util.MaterialApi;

import network.ApiManager;

import org.greenrobot.eventbus.EventBus;

import prefs.PreferenceStore;

import util.function.ThrowingConsumer;

public class AudioPeopleFragment extends BaseFragment {

    /**
     * type and hotFlag are sent as parameters of the list request. hotFlag is also passed to the
     * adapter as a boolean that is true only for 1.
     */
    public int type;
    public int hotFlag = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_listen_preview;
    }

    /**
     * The keys "type" and "isHot" must match the ones read back in initViews. If arguments are
     * missing, both values stay 0.
     */
    public static AudioPeopleFragment newInstance(int iType, int hotFlag) {

        AudioPeopleFragment fragment = new AudioPeopleFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", iType);
        bundle.putInt("isHot", hotFlag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @BindView(R.id.audio_people_layout)
    public RecyclerView audioPeopleLayout;
    @BindView(R.id.ll_network_error)
    public LinearLayout llNetworkError;


    /**
     * Records whether audio was playing at the last pausePlayback call, so resumePlayback restarts
     * only what it paused.
     */
    public boolean wasPlaying;
    public VoicePeopleAdapter voiceAdapter; //人声列表adapter
    public MediaPlayer mediaPlayer; // 音乐播放器

    public String accessToken;

    /**
     * onDestroyView releases the player and sets it to null, so a reused root view needs a fresh
     * player before the playback callbacks touch it.
     */
    @Override
    public void onRootViewReused() {
        super.onRootViewReused();
        if (null == mediaPlayer) {
            mediaPlayer = new MediaPlayer();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (null != mediaPlayer) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void initViews() {
        // The token is read once here and used for every later load, including retries from the
        // error button.
        accessToken = PreferenceStore.getInstance(BaseApplication.appContext).getString("access_token");
        Bundle bundle = getArguments();
        if (null != bundle) {
            type = bundle.getInt("type", 0);
            hotFlag = bundle.getInt("isHot", 0);
        }
        audioPeopleLayout.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mediaPlayer = new MediaPlayer();
        voiceAdapter = new VoicePeopleAdapter(R.layout.item_audio_people, hotFlag == 1, new VoicePeopleAdapter.OnVoiceActionListener() {
            @Override
            public void onPlay(String uri) {
                //1.停止正在播放的
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                try {
                    // reset returns the player to its idle state so that a new data source can be
                    // set on a player that already held one.
                    mediaPlayer.reset();
                    if (!uri.startsWith("http")) {
                        uri = "https://" + uri;
                    }

                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer.setDataSource(uri);
                    //3.准备音乐资源 (异步)
                    mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            if (mediaPlayer != null) {
                                mediaPlayer.start();
                            }
                        }
                    });
                    //4.设置音乐资源完成监听
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            if (mediaPlayer != null) {
                                mediaPlayer.stop();
                                voiceAdapter.clearSelection();
                            }
                        }
                    });
                    mediaPlayer.prepareAsync();
                } catch (IOException e) {
                    // A data source that fails to load is only logged. Nothing plays and the row
                    // selection stays as it was.
                    e.printStackTrace();
                }
            }

            @Override
            public void onStop(String uri) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }

            // Choosing a voice reports its id to MaterialApi with the fixed value 3 and posts its
            // voice and name as an AudioPeopleEvent.
            @Override
            public void onItemClick(VoicePeopleBean bean) {
                MaterialApi.reportAnchorUse(bean.getId(), 3);
                EventBus.getDefault().post(new AudioPeopleEvent(bean.getVoice(), bean.getName()));
            }
        });
        audioPeopleLayout.setAdapter(voiceAdapter);
        loadVoicePeople();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only when the fragment is added and becoming hidden. It stops playback and clears
        // the selection so a preview does not keep playing behind another page.
        if (isAdded() && !isVisibleToUser) {
            if (null != mediaPlayer) {
                mediaPlayer.stop();
                voiceAdapter.clearSelection();
            }
        }
    }

    @OnClick(R.id.button)
    public void onClick() {
        loadVoicePeople();
    }

    /**
     * The error layout is hidden first so that a retry starts from the list state. On success the
     * list shows the server data; on failure the list is hidden and the error layout shown. Both
     * paths dismiss the loading dialog.
     */
    public final void loadVoicePeople() {
        llNetworkError.setVisibility(View.GONE);
        addDisposable(ApiManager.getInstance().getApiService().getAnchorAudioConfig(accessToken, hotFlag, type)
                .compose(this.getSchedulerTransformer())
                .subscribe(new ThrowingConsumer<BaseResponse<List<VoicePeopleBean>>>() {
                    @Override
                    public void accept(BaseResponse<List<VoicePeopleBean>> listBaseResponse) throws Throwable {
                        voiceAdapter.setList(listBaseResponse.getData());
                        audioPeopleLayout.setVisibility(View.VISIBLE);
                        LoadingDialog.dismissDialog();
                    }
                }, new ThrowingConsumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Throwable {
                        LoadingDialog.dismissDialog();
                        audioPeopleLayout.setVisibility(View.GONE);
                        llNetworkError.setVisibility(View.VISIBLE);
                    }
                }));
    }


    /**
     * 用于暂停播放
     */
    public void pausePlayback() {
        // wasPlaying is captured before pausing, because isPlaying would report false afterwards.
        if (mediaPlayer != null) {
            wasPlaying = mediaPlayer.isPlaying();
            mediaPlayer.pause();
        }
    }

    /**
     * 用于恢复播放
     */
    public void resumePlayback() {
        // Restarts only when the last pause interrupted playback, then clears the flag so a second
        // call does nothing.
        if (wasPlaying) {
            mediaPlayer.start();
            wasPlaying = false;
        }
    }
}
