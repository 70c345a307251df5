/*
 * Binds video tutorial entries into list rows, with a rounded cover image, a title, a left margin
 * on every row except the first, and a click handler per row. The click handler chooses a
 * destination from the entry's m3u8 field: entries that have one open VideoTutorialActivity, and
 * the rest open their url in WebActivity.
 */
package cn.galvevan.videomaker.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.activity.VideoTutorialActivity;
import cn.galvevan.videomaker.activity.WebActivity;
import cn.galvevan.videomaker.bean.VideoTutorialEntity;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import ui.DisplayUtils;

import app.util.ClickUtil;
import app.util.ImageLoader;
import app.util.StringUtils;

import net.soulwolf.widget.ratiolayout.widget.RatioRelativeLayout;

public class VideoCaseAdapter extends BaseQuickAdapter<VideoTutorialEntity.ListBean, BaseViewHolder> {


    public VideoCaseAdapter(int layoutResId) {
        super(layoutResId);
    }

    @Override
    public void convert(BaseViewHolder helper, final VideoTutorialEntity.ListBean item) {

        ImageLoader.loadRoundedImage(getContext(), (ImageView) helper.getView(R.id.image_cover), item.getImage(), 4);
        StringUtils.setTextIfNotEmpty((TextView) helper.getView(R.id.text_title), item.getTitle());

        RatioRelativeLayout relativeLayout = helper.getView(R.id.ratio_layout);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) relativeLayout.getLayoutParams();
        // Position 0 gets no left margin, and every later row is pushed right by 14 dp converted
        // to pixels for the current screen. Both branches set the margins because recycled views
        // keep the layout params from the position they last showed.
        if (helper.getAdapterPosition() != 0) {
            layoutParams.setMargins(DisplayUtils.dpToPx(getContext(), 14.0), 0, 0, 0);
        } else {
            layoutParams.setMargins(0, 0, 0, 0);
        }
        relativeLayout.setLayoutParams(layoutParams);

        helper.getView(R.id.ratio_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The navigation work runs inside the ClickUtil.ClickListenerAdapter passed to
                // ClickUtil.onViewClick rather than directly in this listener, and super.onClick
                // is called after the navigation.
                ClickUtil.onViewClick(v, new ClickUtil.ClickListenerAdapter() {
                    @Override
                    public void onClick(View v) {
                        // If StringUtils.isStringEmpty says the m3u8 field has content,
                        // VideoTutorialActivity is opened with only the title and article_id as
                        // extras, not the m3u8 value. Otherwise the entry's url is shown in
                        // WebActivity under the same title.
                        if (!StringUtils.isStringEmpty(item.getM3u8())) {
                            Intent intent = new Intent(getContext(), VideoTutorialActivity.class);
                            intent.putExtra("title", item.getTitle());
                            intent.putExtra("id", item.getArticle_id());
                            getContext().startActivity(intent);
                        } else {
                            WebActivity.start(getContext(), item.getTitle(), item.getUrl());
                        }

                        super.onClick(v);
                    }
                });
            }
        });

    }
}
