/*
 * Shows and edits the settings of one locally stored album chosen by its list position. initViews
 * loads the whole album list from ProjectStorage and picks one entry, and refreshViews fills the
 * name box, the material switch and the delete button from that entry. Edits go into the in-memory
 * AlbumBean, which is an element of the loaded list. They reach storage only when the whole list
 * is saved on confirm or delete; after either save a RefreshAlbumEvent is posted on EventBus and
 * the screen closes. The album at position 0 shows a fixed name and has no delete button.
 */
package cn.galvevan.videomaker.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.core.ProjectStorage;

import butterknife.BindView;
import butterknife.OnClick;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.AlbumBean;
import cn.galvevan.videomaker.bean.event.RefreshAlbumEvent;
import cn.galvevan.videomaker.dialog.CommonDialogFragment;
import cn.galvevan.videomaker.view.SwitchView;

import app.util.MediaFileUtils;
import app.util.StringUtils;
import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class AlbumSettingActivity extends cn.galvevan.videomaker.base.BaseActivity
{
    /**
     * 图库名字编辑框
     */
    @BindView(R.id.reset_name_et)
    public EditText resetNameEt;
    /**
     * 图库名字不能被修改
     */
    @BindView(R.id.name_can_not_change)
    public TextView nameCanNotChange;
    /**
     * 素材库自动写入开关
     */
    @BindView(R.id.switch_add_material)
    public SwitchView switchAddMaterial;
    /**
     * 删除图库按钮
     */
    @BindView(R.id.delete_album)
    public TextView deleteAlbum;

    /**
     * Index into albumList. It defaults to 0 when the intent carries no album_position extra,
     * which selects the fixed first album.
     */
    private int albumPosition;
    /**
     * An element of albumList itself, so changes made to it are written out whenever albumList is
     * saved.
     */
    private AlbumBean album;
    private List<AlbumBean> albumList;

    @Override
    public int getLayoutId()
    {
        return R.layout.activity_album_setting;
    }

    @Override
    public boolean shouldInit(Bundle savedInstanceState)
    {
        return true;
    }


    @Override
    public void initViews()
    {
        albumPosition = getIntent().getIntExtra("album_position", 0);
        albumList = ProjectStorage.getInstance().loadLocalAlbums();
        // A position past the end, e.g. 5 with three albums, closes the screen without showing
        // anything.
        if(albumPosition < albumList.size())
        {
            album = albumList.get(albumPosition);
            refreshViews();
        }
        else
        {
            finish();
        }
    }

    /**
     * 根据album的值来修改页面内容
     */
    private void refreshViews()
    {
        // Position 0 shows the fixed-name label instead of the edit box and hides delete. Other
        // albums get their title prefilled, with the cursor placed after the last character.
        if(albumPosition == 0)
        {
            nameCanNotChange.setVisibility(View.VISIBLE);
            resetNameEt.setVisibility(View.GONE);
            deleteAlbum.setVisibility(View.GONE);
        }
        else
        {
            nameCanNotChange.setVisibility(View.GONE);
            resetNameEt.setVisibility(View.VISIBLE);
            resetNameEt.setText(album.getAlbumTitle());
            resetNameEt.setSelection(album.getAlbumTitle().length());
            deleteAlbum.setVisibility(View.VISIBLE);
        }

        if(album.isAddMaterial())
        {
            switchAddMaterial.setChecked(true);
        }
        else
        {
            switchAddMaterial.setChecked(false);
        }
        // The switch only updates the in-memory flag. Leaving through the back button saves
        // nothing, so a toggle is kept only if confirm is pressed.
        switchAddMaterial.setOnCheckedChangeListener(new SwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchView view, boolean isChecked) {
                album.setAddMaterial(isChecked);
            }
        });

    }


    @OnClick({R.id.back_view, R.id.confirm_view, R.id.delete_album})
    public void onClick(View view) {
        switch(view.getId())
        {
            case R.id.back_view://返回按钮
                finish();
                break;
            case R.id.confirm_view://确定按钮
                if(albumPosition != 0)//不是第一个图库可以改名字
                {
                    // The name is trimmed before the check, so a name made only of spaces counts
                    // as empty: the toast is shown and nothing is saved.
                    if(StringUtils.isStringEmpty(resetNameEt.getText().toString().trim()))
                    {
                        ToastUtils.showRepeatingToast("图库名称不能为空", 1000);
                        return;
                    }
                    album.setAlbumTitle(resetNameEt.getText().toString().trim());
                }
                // Writes back the whole list, which already holds this album's changes because the
                // album is one of its elements.
                ProjectStorage.getInstance().saveLocalAlbums(albumList, null);
                EventBus.getDefault().post(new RefreshAlbumEvent(1));
                finish();
                break;
            case R.id.delete_album://删除图库按钮
            {
                // Removal, saving and the event post happen only inside the confirm listener;
                // dismissing the dialog leaves the album list untouched.
                CommonDialogFragment dialog = CommonDialogFragment.newInstance(4);//显示删除图库的确认框

                dialog
                    .setSelectorTitle("同时删除图库里的图片")
                    .setConfirmText("删除图库")
                    .setSelectorConfirmListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //从图库列表里删除掉图库
                            albumList.remove(album);
                            ProjectStorage.getInstance().saveLocalAlbums(albumList, null);
                            //通知刷新图库页面
                            EventBus.getDefault().post(new RefreshAlbumEvent(0));
                            //关闭dialog
                            dialog.dismiss();
                            //删除图片数据
                            new Thread(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    // Runs on a new thread after the album has left the list,
                                    // still holding its own album reference. The activity finishes
                                    // without waiting, so files may be removed after the screen
                                    // has closed. Each picture has five file paths deleted.
                                    for(AlbumBean.PictureBean bean : album.getPictureBeanList())
                                    {
                                        //删除图片的文件
                                        MediaFileUtils.deleteFilePath(bean.getCommonPicturePath());
                                        MediaFileUtils.deleteFilePath(bean.getOriginalPicturePath());
                                        MediaFileUtils.deleteFilePath(bean.getPeoplePicturePath());
                                        MediaFileUtils.deleteFilePath(bean.getSVGPath());
                                        MediaFileUtils.deleteFilePath(bean.getThingPicturePath());
                                    }
                                }
                            }).start();
                            //关闭本Activity
                            finish();
                        }
                    })
                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            dialog.dismiss();
                        }
                    })
                    .showDialog(getSupportFragmentManager());
            }
                break;
        }
    }


}
