/*
 * Shows picked pictures in a grid in one of two modes. In select mode every cell shows a delete
 * button, and a tap on it hands that picture to OnPictureClickListener. Otherwise the delete
 * button is hidden and each cell shows a status text, looked up in statusMap by picture and
 * coloured by keywords in that text. The constructor keeps the caller's map reference, so the
 * caller can update an entry and then call refreshItem to redraw that picture's cell.
 */
package cn.galvevan.videomaker.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.galvevan.videomaker.R;
import cn.galvevan.videomaker.bean.AlbumBean;
import cn.galvevan.videomaker.view.RadiusSquareImageView;

import com.bumptech.glide.Glide;

import java.util.List;
import java.util.Map;

/**
 * 图片网格Adapter，显示图片及其处理状态
 */
public class TransSelectPictureAdapter extends RecyclerView.Adapter<TransSelectPictureAdapter.TransPictureViewHolder> {
    public Context context;
    public List<AlbumBean.PictureBean> pictures;
    public OnPictureClickListener pictureClickListener;
    public Map<AlbumBean.PictureBean, String> statusMap;

    /**
     * setSelectMode does not redraw anything, so cells that are already bound keep the old mode
     * until they are rebound.
     */
    public boolean selectMode = true; //是否支持图片选择

    public TransSelectPictureAdapter(Context context, List<AlbumBean.PictureBean> pictures, Map<AlbumBean.PictureBean, String> statusMap) {
        this.context = context;
        this.pictures = pictures;
        this.statusMap = statusMap;

    }


    @NonNull
    @Override
    public TransPictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_trans_select_picture, parent, false);
        return new TransPictureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TransPictureViewHolder holder, int position) {
        AlbumBean.PictureBean picture = pictures.get(position);
        // centerCrop fills the view's bounds and crops whatever part of the picture overflows
        // them.
        Glide.with(context).load(picture.getChoosePicturePath()).centerCrop().into(holder.pictureView);

        bindStatus(holder, picture);

    }

    public final void bindStatus(@NonNull TransPictureViewHolder holder, AlbumBean.PictureBean picture) {
        // Select mode clears the status text so that a recycled cell never shows a stale status.
        if(selectMode){
            holder.statusView.setText("");
            holder.deleteView.setVisibility(View.VISIBLE);
        }else{
            // With no entry or empty text, the status view is cleared.
            String statusText = statusMap.get(picture);
            if (!TextUtils.isEmpty(statusText)) {
                //同步状态
                if (statusText.contains("完成")) {
                    holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_13ca20));
                } else if (statusText.contains("失败") || statusText.contains("图片违规")) {
                    holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_FD3232));
                } else if (statusText.contains("取消")) {
                    holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.color_f9a720));
                } else {
                    holder.statusView.setTextColor(ContextCompat.getColor(context, R.color.white));
                }

                holder.statusView.setText(statusText);
            } else {
                holder.statusView.setText("");
            }
            holder.deleteView.setVisibility(View.GONE);
        }

    }

    public void refreshItem(AlbumBean.PictureBean pictureBean){
        // The position is found with indexOf, which compares by equals, so the first equal picture
        // in the list is the one refreshed.
        notifyItemChanged(pictures.indexOf(pictureBean));
    }


    @Override
    public int getItemCount() {
        return pictures != null ? pictures.size() : 0;
    }

    public class TransPictureViewHolder extends RecyclerView.ViewHolder {
        public RadiusSquareImageView pictureView;
        public TextView statusView;
        public ImageView deleteView;

        public TransPictureViewHolder(@NonNull View itemView) {
            super(itemView);
            pictureView = itemView.findViewById(R.id.imv_thumb);
            statusView = itemView.findViewById(R.id.tv_status);
            deleteView = itemView.findViewById(R.id.iv_delete);

            deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(pictureClickListener != null){
                        // getAdapterPosition is -1 for a detached holder, and such a tap fails the
                        // check and reports nothing.
                        if (getAdapterPosition() > -1 && getAdapterPosition() < pictures.size()) {
                            pictureClickListener.onPictureClick(pictures.get(getAdapterPosition()));
                        }
                    }
                }
            });
        }
    }

    public void setPictureClickListener(OnPictureClickListener listener) {
        this.pictureClickListener = listener;
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public interface OnPictureClickListener {
        void onPictureClick(AlbumBean.PictureBean picture);
    }
}
