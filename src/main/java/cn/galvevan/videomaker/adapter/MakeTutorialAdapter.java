/*
 * Lists tutorial entries with a title, subtitle and rounded picture, and opens the tutorial when a
 * row is clicked. Entries with an m3u8 value open VideoTutorialActivity with the entry's title and
 * article id. Entries without one open WebActivity on the entry's URL. The click listener is set
 * again on every bind and captures the bound entry.
 */
package cn.galvevan.videomaker.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ImageLoader;
import app.util.StringUtils;

import cn.galvevan.videomaker.activity.VideoTutorialActivity;
import cn.galvevan.videomaker.activity.WebActivity;
import cn.galvevan.videomaker.bean.VideoTutorialEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

public class MakeTutorialAdapter extends BaseQuickAdapter<VideoTutorialEntity.ListBean, BaseViewHolder> {


    public MakeTutorialAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, VideoTutorialEntity.ListBean listBean) {

        TextView txtTitle = helper.getView(2131231795);
        StringUtils.setTextIfNotEmpty(txtTitle, listBean.getTitle());

        TextView txtSubTitle = helper.getView(2131231794);
        StringUtils.setTextIfNotEmpty(txtSubTitle, listBean.getSubtitle());

        ImageView imgPic = helper.getView(2131231144);
        ImageLoader.loadRoundedImage(getContext(), imgPic, listBean.getImage(), 4);

        // Because the listener is replaced on every bind, a recycled row opens the entry it was
        // most recently bound to.
        helper.getView(2131231273).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String m3u8 = listBean.getM3u8();
                // A non-empty m3u8 marks a video tutorial; the activity receives only the title
                // and article id, not the m3u8 value itself.
                if(!StringUtils.isStringEmpty(m3u8)){
                    Intent intent = new Intent(getContext(), VideoTutorialActivity.class);
                    intent.putExtra("title", listBean.getTitle());
                    intent.putExtra("id", listBean.getArticle_id());
                    getContext().startActivity(intent);
                }else{
                    // Entries without a video open the entry's URL in a web page titled with the
                    // entry title.
                    WebActivity.start(getContext(), listBean.getTitle(), listBean.getUrl());
                }
            }
        });
    }
}
