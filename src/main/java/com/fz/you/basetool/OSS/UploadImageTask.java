/*
 * Wraps a single image upload as a Callable so an executor can run it off the calling thread;
 * call() hands the stored path to OssService.syncPutImage and returns its answer.
 */
package com.fz.you.basetool.OSS;

import java.util.concurrent.Callable;

/**
 * 上传一张图片的任务，结果为 OSS 上的图片名（文件不存在时为 null）
 */
public class UploadImageTask implements Callable<String> {
    private final OssService service;
    private final String path;

    public UploadImageTask(OssService service, String path) {
        this.service = service;
        this.path = path;
    }

    @Override
    public String call() throws Exception {
        return service.syncPutImage(path);
    }
}
