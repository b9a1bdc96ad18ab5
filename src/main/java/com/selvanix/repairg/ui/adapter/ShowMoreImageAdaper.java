/*
 * Shows the picked images in a RecyclerView and adds a trailing "add" cell while there are fewer
 * than max images. The list is copied in the constructor and in setImages, so later changes to the
 * caller's list appear only after another setImages. Each bind decodes a downsampled thumbnail
 * from the image's file path. Clicks report the image's index, or -1 for the add cell.
 */
package com.selvanix.repairg.ui.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pizidea.imagepicker.bean.ImageItem;
import com.selvanix.repairg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选图片列表，图片数少于上限时末尾多一个“添加”格。点击图片报告其下标，点击添加格报告 -1
 * （AddUserRequirementActivity.IMAGE_ITEM_ADD）。
 */
public class ShowMoreImageAdaper extends RecyclerView.Adapter<ShowMoreImageAdaper.ImageViewHolder> {
    /** 缩略图的目标边长（像素） */
    private static final int THUMB_SIZE = 200;

    private LayoutInflater inflater;
    private List<ImageItem> images;
    /**
     * The image limit: once the list reaches it, the add cell disappears.
     */
    private int max;
    private OnRecyclerViewItemClickListener listener;

    public ShowMoreImageAdaper(Context context, List<ImageItem> images, int max) {
        this.inflater = LayoutInflater.from(context);
        this.images = new ArrayList<>(images);
        this.max = max;
    }

    /**
     * 复制给定列表并刷新
     */
    public void setImages(List<ImageItem> images) {
        this.images = new ArrayList<>(images);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Example with max 3: two images give 3 items (two images plus add), and three images give
        // 3 items with no add cell.
        return images.size() < max ? images.size() + 1 : images.size();
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.item_show_image, parent, false));
    }

    @Override
    public void onBindViewHolder(final ImageViewHolder holder, int position) {
        // Only the last position can be the add cell, because it lies one past the images.
        final boolean isAdd = position >= images.size();
        if (isAdd) {
            // Clears the image so a recycled holder does not keep showing an old bitmap.
            holder.iv_img.setImageDrawable(null);
            holder.iv_img.setVisibility(View.GONE);
            holder.tv_add.setVisibility(View.VISIBLE);
        } else {
            holder.tv_add.setVisibility(View.GONE);
            holder.iv_img.setVisibility(View.VISIBLE);
            holder.iv_img.setImageBitmap(decode(images.get(position).path));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The add cell reports -1; an image reports getAdapterPosition at click time,
                    // so the index stays correct after items shift.
                    listener.onItemClick(v, isAdd ? -1 : holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * 按缩略图大小采样解码，避免整张大图进内存
     */
    private static android.graphics.Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass reads only the width and height, not the pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Doubles the sample while both halved sides stay at least THUMB_SIZE. Example: 1600x1200
        // goes 1 to 2 (800, 600), then 2 to 4 (400, 300), then stops because 1200/8 = 150 < 200,
        // so the image is decoded at about 400x300.
        while (options.outWidth / (sample * 2) >= THUMB_SIZE && options.outHeight / (sample * 2) >= THUMB_SIZE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView iv_img;
        private TextView tv_add;

        ImageViewHolder(View itemView) {
            super(itemView);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            tv_add = (TextView) itemView.findViewById(R.id.tv_add);
        }
    }

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }
}
