/*
 * Lists the audio files found on the device by LocalMusicLoader and handles a tap on one of them.
 * Outside home mode the tap returns the name, path and waveform path to the calling activity and
 * finishes it; in home mode it opens a FreehandDialogFragment after a login check. loadLocalMusic
 * clears the list and asks the loader to reload, asking for storage permission first when needed,
 * and musicList is filled only in refreshLocalMusic, which copies the loader's list into the list
 * instance the adapter shares. Visibility hints trigger loading when the page is shown with an
 * empty list and stop playback when it is hidden.
 */
package cn.galvevan.videomaker.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.adapter.LocalMusicAdapter;
import cn.galvevan.videomaker.base.BaseFragment;
import cn.galvevan.videomaker.bean.LocalMusicBean;
import cn.galvevan.videomaker.bean.event.LocalMusicWaveRefreshEvent;
import cn.galvevan.videomaker.bean.event.RefreshLocalMusicEvent;
import cn.galvevan.videomaker.dialog.FreehandDialogFragment;
import cn.galvevan.videomaker.utils.permission.ZPermission;
import cn.galvevan.videomaker.view.itemdecoration.SpaceDividerItemDecoration;

import ui.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

import app.util.AppHelper;
import app.util.PermissionDialogs;
import app.util.PermissionPopup;
import app.activitystack.LocalMusicLoader;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * "本地音频"子页面, 显示手机本地所有音频文件
 */
public class LocalMusicFileFragment extends BaseFragment implements LocalMusicAdapter.OnMusicSelectListener {

  /// 本地音频适配器
  public LocalMusicAdapter adapter;
  /// 本地音频的列表数据
  public List<LocalMusicBean> musicList = new ArrayList<>();
  /**
   * Set from the "isHome" argument in initViews and checked on every selection.
   */
  public boolean homeMode;
  /**
   * Set by both onAttach overloads and used as the Activity for results, dialogs and permission
   * requests.
   */
  public Context context;

  @BindView(R.id.rc_local_music)
  public RecyclerView rcLocalMusic;

  @BindView(R.id.ll_no_audio)
  public LinearLayout llNoAudio;

  /**
   * Fragment的创建方法
   */
  public static LocalMusicFileFragment newInstance(boolean homeMode) {
    LocalMusicFileFragment fragment = new LocalMusicFileFragment();
    Bundle bundle = new Bundle();
    bundle.putBoolean("isHome", homeMode);
    fragment.setArguments(bundle);
    return fragment;
  }
  /**
   * 刷新列表的波形
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void RefreshLocalMusicWave(LocalMusicWaveRefreshEvent event) {
    // Only the rows matching the event's path are refreshed, using the index that rebuildPathIndex
    // keeps.
    String path = event.getPath();
    if (adapter != null) {
      adapter.refreshByPath(path);
    }
  }

  /**
   * 音频文件点击的处理函数
   */
  @Override
  public void onMusicSelect(LocalMusicBean bean) {
    // The caller reads the "audioName", "audioPath" and "audioWaveformPath" extras from the
    // result.
    if (!homeMode) {
      Intent intent = new Intent();
      intent.putExtra("audioName", bean.getName());
      intent.putExtra("audioPath", bean.getPath());
      intent.putExtra("audioWaveformPath", bean.getWaveformPath());
      ((Activity) context).setResult(Activity.RESULT_OK, intent);
      ((Activity) context).finish();
    } else {
      // If requireLogin returns false the selection is dropped.
      if (!AppHelper.requireLogin(context))
        return;
      FreehandDialogFragment fragment = FreehandDialogFragment.newInstance();
      fragment.setAudioPath(bean.getPath());
      fragment.setAudioName(bean.getName());
      fragment.setAudioWaveformPath(bean.getWaveformPath());
      // A time-based tag gives each shown dialog its own tag.
      fragment.show(
          ((FragmentActivity) context).getSupportFragmentManager(),
          "" + System.currentTimeMillis()
      );
    }
  }

  @Override
  public int getLayoutId() {
    return R.layout.fragment_local_music;
  }

  /**
   * Fragment的onAttach方法
   */
  @Override
  public void onAttach(@NonNull Context context) {
    super.onAttach(context);
    this.context = context;
  }

  /**
   * Fragment的销毁方法
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    /// 取消事件接收
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  /**
   * Fragment的暂停方法
   */
  @Override
  public void onPause() {
    super.onPause();
    /// 暂停所有音频的播放
    if (adapter != null) {
      adapter.pausePlayback();
    }
  }

  /**
   * Fragment的恢复方法
   */
  @Override
  public void onResume() {
    super.onResume();
    /// 恢复所有音频的播放
    if (adapter != null) {
      adapter.resumePlayback();
    }
  }

  /**
   * 初始化Fragment布局里的UI控件
   */
  @Override
  public void initViews() {
    /// 注册自身的事件接收
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    /// 获取传入的参数
    if (getArguments() != null) {
      // Without arguments homeMode stays false, so selections return a result.
      Bundle bundle = getArguments();
      homeMode = bundle.getBoolean("isHome");
    }
    /// 设置RecyclerView的布局样式
    rcLocalMusic.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
    /// 设置分割线
    rcLocalMusic.addItemDecoration(new SpaceDividerItemDecoration(1,0, DisplayUtils.dpToPx(context,5.0),0));
    /// 设置适配器
    adapter = new LocalMusicAdapter(context, musicList);
    // The adapter gets the musicList instance itself, so clear and addAll in refreshLocalMusic
    // change its data in place.
    rcLocalMusic.setAdapter(adapter);
    adapter.setListener(this);
    // The page shown first was told so before its views existed: it loads now.
    if (getUserVisibleHint()) {
      loadLocalMusic(true);
    }
  }
  /**
   * 读取本地音频的事件接收函数
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void refreshLocalMusic(RefreshLocalMusicEvent event) {
    /// 重新获取本地音频文件列表
    musicList.clear();
    // Replaces the contents rather than the list object, keeping the adapter's reference valid.
    musicList.addAll(LocalMusicLoader.getInstance().getMusicList());
    /// 刷新音频列表
    if (llNoAudio!= null) {
      if (musicList.size() > 0) {
        llNoAudio.setVisibility(View.GONE);
        rcLocalMusic.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
        // Rebuilt after each data change so lookups by path match the new rows.
        adapter.rebuildPathIndex();
      } else {
        rcLocalMusic.setVisibility(View.GONE);
        llNoAudio.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * 读取并展示本地音频列表
   */
  public final void loadLocalMusic(boolean showPopup) {
    // The list stays empty until refreshLocalMusic copies the loader's data into it.
    musicList.clear();
    /// 检查读取存储空间权限是否通过
    if (ZPermission.with(context, "READ_AUDIO_STORAGE").hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      LocalMusicLoader.getInstance().reload();
    } else if (showPopup){
      /// 权限判断
      final PermissionPopup popupNotice = new PermissionPopup(getContext(), "读取文件权限", "读取本地文件，方便用户返回信息，请点击下方\"乐创\"获取权限");
      ZPermission.with(context, "READ_AUDIO_STORAGE").setCallback(new ZPermission.PermissionCallback() {
        @Override
        public void onGranted(List<String> permissions) {
          popupNotice.dismiss();
          LocalMusicLoader.getInstance().reload();
        }

        @Override
        public void onDenied(List<String> deniedForever, List<String> denied) {
          popupNotice.dismiss();
          // A permanent denial opens the storage permission dialog; otherwise the empty layout is
          // shown.
          if (deniedForever.size() > 0) {
            PermissionDialogs.showStoragePermissionDialog((Activity) LocalMusicFileFragment.this.getContext(), "无法打开本地图库");
          } else {
            if (llNoAudio!= null) {
              llNoAudio.setVisibility(View.VISIBLE);
            }
            if (rcLocalMusic != null) {
              rcLocalMusic.setVisibility(View.GONE);
            }
          }
        }
      }).start();
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Hiding the page stops playback; showing it only acts once the views are bound.
    if (!isVisibleToUser) {
      /// 停止所有音频的播放
      if (adapter != null) {
        adapter.stopPlayback();
      }
    } else if (rcLocalMusic != null) {
      /// 重新加载本地音频
      if (musicList.size() > 0 && rcLocalMusic.getChildCount() == 0) {
        llNoAudio.setVisibility(View.GONE);
        rcLocalMusic.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
      } else if (musicList.size() == 0) {
        // An empty list starts a load and shows the empty layout until data arrives.
        loadLocalMusic(true);
        rcLocalMusic.setVisibility(View.GONE);
        llNoAudio.setVisibility(View.VISIBLE);
      }
    }
  }

  /**
   * Fragment的onAttach方法
   */
  @Override
  public void onAttach(@NonNull Activity activity) {
    super.onAttach(activity);
    // The Activity overload sets the same field as the Context one.
    this.context = activity;
  }
}
