package com.pizidea.imagepicker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.pizidea.imagepicker.bean.ImageItem;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for AndroidImagePicker (the device gallery; not served by any registry). It opens no
 * screen and has no camera tile: the "picked" images are the jpg/jpeg/png files in
 * Environment.getExternalStoragePublicDirectory(DIRECTORY_PICTURES), sorted by name. Answers are
 * posted to the main thread.
 */
public class AndroidImagePicker {
    private static AndroidImagePicker instance;

    private OnImagePickCompleteListener pickListener;
    private OnImageCropCompleteListener cropListener;

    public interface OnImagePickCompleteListener {
        void onImagePickComplete(List<ImageItem> items);
    }

    public interface OnImageCropCompleteListener {
        void onImageCropComplete(Bitmap bmp, float ratio);
    }

    public static synchronized AndroidImagePicker getInstance() {
        if (instance == null) {
            instance = new AndroidImagePicker();
        }
        return instance;
    }

    /** 多选：答出图库中的全部图片 */
    public void pickMulti(Activity activity, boolean showCamera, OnImagePickCompleteListener listener) {
        pickListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<ImageItem> items = new ArrayList<>();
                for (File file : galleryImages()) {
                    items.add(new ImageItem(file.getAbsolutePath()));
                }
                if (pickListener != null) {
                    pickListener.onImagePickComplete(items);
                }
            }
        });
    }

    /**
     * 选一张并裁剪。It takes the first gallery image, its centred square scaled to cropSize x
     * cropSize, ratio 1. An empty gallery or an undecodable file gives no answer, as a cancelled pick.
     */
    public void pickAndCrop(Activity activity, boolean showCamera, final int cropSize,
                            OnImageCropCompleteListener listener) {
        cropListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                List<File> images = galleryImages();
                Bitmap source = images.isEmpty() ? null : BitmapFactory.decodeFile(images.get(0).getPath());
                if (source == null || cropListener == null) {
                    return;
                }
                int side = Math.min(source.getWidth(), source.getHeight());
                Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - side) / 2,
                        (source.getHeight() - side) / 2, side, side);
                cropListener.onImageCropComplete(Bitmap.createScaledBitmap(square, cropSize, cropSize, true), 1f);
            }
        });
    }

    /** 释放监听 */
    public void onDestroy() {
        pickListener = null;
        cropListener = null;
    }

    private static List<File> galleryImages() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File[] files = dir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                String name = file.getName().toLowerCase();
                return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
            }
        });
        if (files == null) {
            return new ArrayList<>();
        }
        Arrays.sort(files);
        return new ArrayList<>(Arrays.asList(files));
    }
}
