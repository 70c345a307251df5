/*
 * Shows a two-column grid of albums whose first row is a fixed shortcut, with the remaining rows
 * mirroring the list loaded from ProjectStorage. initViews registers with EventBus, wires the
 * adapter, loads the albums and attaches the adapter listener. A RefreshAlbumEvent reloads the
 * list on the main thread, and onDestroy unregisters. Two lists share state: albums feeds the
 * adapter and holds the shortcut plus the saved items, while savedAlbums is what gets written
 * back, so each add or delete changes both before saving. manageMode drives the adapter's edit
 * mode and the admin label.
 */
package cn.galvevan.videomaker.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.core.ProjectStorage;

import app.util.AppHelper;
import app.util.ClickUtil;
import app.util.MediaFileUtils;
import app.util.ToastUtils;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.AutoCutoutWebActivity;
import cn.galvevan.videomaker.activity.PictureGalleryActivity;
import cn.galvevan.videomaker.adapter.AlbumAdapter;
import cn.galvevan.videomaker.base.BaseFragment;
import cn.galvevan.videomaker.bean.AlbumBean;
import cn.galvevan.videomaker.bean.event.RefreshAlbumEvent;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;
import cn.galvevan.videomaker.dialog.NewAlbumDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.lxj.xpopup.XPopup;


public class PictureAlbumFragment extends BaseFragment {

    @BindView(R.id.ivAdd)
    public AppCompatImageView ivAdd;
    @BindView(R.id.albumRc)
    public RecyclerView albumRc;
    @BindView(R.id.admin)
    public TextView admin;
    /**
     * Backing list handed to AlbumAdapter; index 0 is the shortcut, so albums index i > 0 matches
     * savedAlbums index i - 1 while both lists change together.
     */
    public List<AlbumBean> albums = new ArrayList<>();
    public AlbumAdapter albumAdapter;
    /**
     * Null until loadAlbums runs; the add and delete handlers change it and then save it whole
     * through ProjectStorage.
     */
    public List<AlbumBean> savedAlbums;
    /**
     * Mirrors the adapter's edit mode; turned off when an album is added or when the list drops to
     * two items or fewer.
     */
    public boolean manageMode = false;

    @OnClick({R.id.ivAdd, R.id.admin})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivAdd:
                // The add dialog is reachable only when AppHelper.checkLogin returns true for this
                // activity.
                if (AppHelper.checkLogin(getActivity(), true)) {
                    ClickUtil.onViewClick(view, new ClickUtil.ClickListenerAdapter() {
                        @Override
                        public void onClick(View view) {
                            // Manage mode is switched off before the dialog opens, so the new
                            // album does not appear in edit mode.
                            if (albumAdapter != null) {
                                manageMode = false;
                                albumAdapter.setEditMode(false);
                                refreshAdminView();
                            }
                            NewAlbumDialog newAlbumDialog = new NewAlbumDialog(getContext());
                            newAlbumDialog.setConfirmListener(new NewAlbumDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(AlbumBean bean) {
                                    // The new album is appended to both lists, and the adapter is
                                    // told of one insert at the last index; with the shortcut plus
                                    // 3 saved albums, the new row lands at index 4.
                                    albums.add(bean);
                                    albumAdapter.notifyItemInserted(albums.size() - 1);
                                    savedAlbums.add(bean);
                                    ProjectStorage.getInstance().saveLocalAlbums(savedAlbums, null);
                                }
                            });
                            // The popup ignores taps outside it, opens the soft keyboard, moves up
                            // with it, and is destroyed when dismissed.
                            new XPopup.Builder(getContext())
                                    .hasShadowBg(true)
                                    .dismissOnTouchOutside(false)
                                    .isDarkTheme(false)
                                    .hasStatusBar(false)
                                    .autoOpenSoftInput(true)
                                    .isDestroyOnDismiss(true)
                                    .moveUpToKeyboard(true)
                                    .asCustom(newAlbumDialog)
                                    .show();


                        }
                    });
                }

                break;

            case R.id.admin:
                ClickUtil.onViewClick(view, new ClickUtil.ClickListenerAdapter() {
                    @Override
                    public void onClick(View view) {
                        if (albumAdapter != null) {
                            // With two items or fewer the toggle is refused and a toast is shown
                            // instead.
                            if (albumAdapter.getItemCount() <= 2) {
                                ToastUtils.showRepeatingToast("您还没创建图库", 1000L);
                            } else {
                                // Each tap flips manageMode, pushes the new value to the adapter
                                // and relabels the admin text.
                                manageMode = !manageMode;
                                albumAdapter.setEditMode(manageMode);
                                refreshAdminView();
                            }
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onDestroy() {
        // Unregistering only when registered keeps a repeat onDestroy from hitting EventBus with
        // an unknown subscriber.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    @Override
    public void initViews() {
        // The isRegistered check avoids the exception EventBus throws when the same subscriber
        // registers twice, for example if initViews runs again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        albumRc.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // The adapter is given the albums list itself, so later edits to albums show up once the
        // adapter is notified.
        albumAdapter = new AlbumAdapter(getContext(), albums);
        albumRc.setAdapter(albumAdapter);
        // loadAlbums and bindAlbumListener both use albumAdapter, so they must run after it is
        // created.
        loadAlbums();
        refreshAdminView();
        bindAlbumListener();
    }

    @Override
    public int getLayoutId() {
        return 2131427483;
    }

    /**
     * Rebuilds albums from scratch: it clears the list, adds the shortcut at index 0, appends
     * everything from loadLocalAlbums and refreshes the whole adapter.
     */
    public final void loadAlbums() {
        albums.clear();
        // The first entry is a fixed shortcut to the auto cutout page
        AlbumBean albumBean = new AlbumBean();
        albumBean.setAlbumImageId(2131558439);
        albumBean.setAlbumSub("快速AI自动抠图网");
        albumBean.setAlbumTitle("一键抠图");
        albums.add(albumBean);
        // savedAlbums is replaced by the list just loaded, so later adds and deletes change and
        // save this new list.
        savedAlbums = ProjectStorage.getInstance().loadLocalAlbums();
        albums.addAll(savedAlbums);
        albumAdapter.notifyDataSetChanged();
    }

    public final void refreshAdminView() {
        // Both controls are made visible on every call; the label text depends only on manageMode.
        admin.setVisibility(View.VISIBLE);
        ivAdd.setVisibility(View.VISIBLE);
        if (manageMode) {
            admin.setText("取消");
        } else {
            admin.setText("管理");
        }
    }

    public final void bindAlbumListener() {
        albumAdapter.setListener(new AlbumAdapter.OnAlbumActionListener() {

            @Override
            public void onAlbumClick(final int position) {
                // Asks for confirmation before deleting the album at this position, which is
                // fixed when the dialog opens.
                final CommonDialogFragment dialogFragment = CommonDialogFragment.newInstance2(4);
                dialogFragment.setSelectorTitle("同时删除图库中图片")
                        .setConfirmText("删除图库")
                        .setSelectorConfirmListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                ClickUtil.onViewClick(v, new ClickUtil.ClickListenerAdapter() {
                                    @Override
                                    public void onClick(View view) {
                                        // The bean is read before removal so that it can later be
                                        // removed from savedAlbums by equality and its files
                                        // deleted.
                                        final AlbumBean bean = albums.get(position);
                                        albumAdapter.notifyItemRemoved(position);
                                        albums.remove(position);
                                        // Rows from position to the end are re-bound so their
                                        // positions shift. Example: 5 rows, position = 2 → 4 left,
                                        // range (2, 2).
                                        albumAdapter.notifyItemRangeChanged(position, albums.size() - position);
                                        savedAlbums.remove(bean);
                                        // Once the adapter reports two items or fewer, manage mode
                                        // is forced off, using the same threshold as the admin
                                        // button.
                                        if (albumAdapter.getItemCount() <= 2) {
                                            manageMode = false;
                                            albumAdapter.setEditMode(false);
                                            refreshAdminView();
                                        }
                                        // Saved before the file deletion starts, with the removed
                                        // album already left out of the list.
                                        ProjectStorage.getInstance().saveLocalAlbums(savedAlbums,null);
                                        // Delete the album's picture files off the main thread
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // For each picture of the removed album, five stored
                                                // paths are deleted; the thread touches only bean,
                                                // which neither list still holds.
                                                for (AlbumBean.PictureBean pictureBean : bean.getPictureBeanList()) {
                                                    MediaFileUtils.deleteFilePath(pictureBean.getCommonPicturePath());
                                                    MediaFileUtils.deleteFilePath(pictureBean.getOriginalPicturePath());
                                                    MediaFileUtils.deleteFilePath(pictureBean.getPeoplePicturePath());
                                                    MediaFileUtils.deleteFilePath(pictureBean.getSVGPath());
                                                    MediaFileUtils.deleteFilePath(pictureBean.getThingPicturePath());
                                                }
                                            }
                                        }).start();
                                        // The dialog closes right after the thread starts, without
                                        // waiting for the deletion.
                                        dialogFragment.dismiss();
                                    }
                                });
                            }
                        })
                        .setSelectorCancelListener(new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                ClickUtil.onViewClick(v, new ClickUtil.ClickListenerAdapter() {
                                    @Override
                                    public void onClick(View v) {
                                        dialogFragment.dismiss();
                                    }
                                });

                            }
                        })
                        .showDialog(getFragmentManager());
            }

            @Override
            public void onAlbumSelect(int position) {
                // Position 0 is the cutout shortcut, the rest are saved albums
                if (position > 0) {
                    Intent intent = new Intent(getActivity(), PictureGalleryActivity.class);
                    intent.putExtra("album_position", position - 1);
                    startActivity(intent);
                } else {
                    // The cutout page opens only when checkLogin returns true.
                    if (AppHelper.checkLogin(getActivity(), true)) {
                        Intent intent = new Intent(getActivity(), AutoCutoutWebActivity.class);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Runs on the main thread because of ThreadMode.MAIN, so loadAlbums can touch the adapter;
     * every RefreshAlbumEvent causes a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void deleteAlbum(RefreshAlbumEvent event) {
        loadAlbums();
    }
}
