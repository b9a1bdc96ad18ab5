package com.fz.you.basetool.OSS.listener;

import java.util.List;

/**
 * Single uploads end in onComplete(String), batches in onComplete(List). In a batch, onError may
 * come before onComplete.
 */
public interface UploadListener{
    /**
     * 完成时回调
     * @param picName 图片名字
     */
    void onComplete(String picName);

    /**
     * 完成时回调
     * @param picNames 图片名字列表
     */
    void onComplete(List<String> picNames);

    /**
     * 更新上传进度
     * @param progress
     */
    void onProgress(int progress);

    /**
     * 出错回调
     * @param msg
     */
    void onError(String msg);
}
