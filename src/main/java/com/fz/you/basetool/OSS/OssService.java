/*
 * Uploads local image files to an object-storage bucket through the OSS SDK, either blocking or
 * with callbacks. The constructor builds one client that gets temporary credentials from
 * STSGetter. Both upload methods name the object with a random UUID plus the file's extension,
 * check that the file exists, attach a server callback parameter and put the object. The blocking
 * form returns the generated name, while the callback form reports progress, the name or an error
 * to an UploadListener.
 */
package com.fz.you.basetool.OSS;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.fz.you.basetool.OSS.listener.UploadListener;

import java.io.File;
import java.util.HashMap;
import java.util.UUID;

/**
 * 阿里云OSS上传类
 */

public class OssService {
    private OSS oss;
    private final String endpoint = "https://oss-cn-hangzhou.aliyuncs.com";
    /**
     * Address the storage service is asked to call after a put, built from the shared server base
     * and callback path.
     */
    private final String callbackAddress = OSSConstans.SERVERBASE+OSSConstans.STSCALLBACK;
    private final String bucket = OSSConstans.BUCKET;

    /**
     * Both timeouts are 15 seconds, at most 5 requests run at once, and a failed request is
     * retried up to 2 more times.
     */
    public OssService(Context context){
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000);
        conf.setSocketTimeout(15 * 1000);
        conf.setMaxConcurrentRequest(5);
        conf.setMaxErrorRetry(2);
        oss = new OSSClient(context, endpoint, STSGetter.getInstance(), conf);
    }

    /**
     * Blocks the calling thread until the put finishes. Returns the generated name without the
     * folder prefix, returns null when the file is missing, and throws ClientException for any
     * status other than 200.
     */
    public String syncPutImage(String localFile) throws ClientException,
            ServiceException {
        UUID uuid = UUID.randomUUID();
        // For example /sdcard/a.jpg becomes the UUID text followed by .jpg, and the object key
        // adds the folder prefix in front of that.
        String picName = uuid.toString() + getFileName(localFile);
        String object = "weixiubang/" + picName;

        File file = new File(localFile);
        if (!file.exists()) {
            Log.w("syncPutImage", "FileNotExist");
            Log.w("LocalFile", localFile);
            return null;
        }

        PutObjectRequest put = new PutObjectRequest(bucket, object, localFile);

        if (callbackAddress != null) {
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", callbackAddress);
                    // The ${object} variable is left for the storage service to fill in with the
                    // object key when it calls back.
                    put("callbackBody", "filename=${object}");
                }
            });
        }
        PutObjectResult result = oss.putObject(put);

        if (result.getStatusCode() == 200) {
            return picName;
        } else {
            throw new ClientException("bad request");
        }
    }

    /**
     * Returns the text from the last dot onward, keeping the dot, so a.b.png gives .png.
     */
    private String getFileName(String localFile) {
        String result = null;
        if (localFile.lastIndexOf(".") != -1) {
            result = localFile.substring(localFile.lastIndexOf("."));
        } else {
            result = localFile;
        }
        return result;
    }

    /**
     * Returns at once and the SDK runs the put in the background, so the callbacks below do not
     * arrive on the caller's thread. A missing file only logs, and the listener is never called.
     */
    public void asyncPutImage(String localFile,final UploadListener listener) {

        UUID uuid = UUID.randomUUID();
        final String picName = uuid.toString() + getFileName(localFile);
        String object = "weixiubang/" + picName;

        // 文件
        File file = new File(localFile);
        if (!file.exists()) {
            Log.w("AsyncPutImage", "FileNotExist");
            Log.w("LocalFile", localFile);
            return;
        }

        PutObjectRequest put = new PutObjectRequest(bucket, object, localFile);

        if (callbackAddress != null) {
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", callbackAddress);
                    put("callbackBody", "filename=${object}");
                }
            });
        }


        // 设置上传过程回调
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize,
                                   long totalSize) {

              // Multiplies before dividing so that integer division keeps the percentage: 512 of
              // 2048 bytes gives 51200 / 2048 = 25, where 512 / 2048 would give 0.
              int  progress = (int)(100 * currentSize / totalSize);

                listener.onProgress(progress);
            }
        });

        oss.asyncPutObject(put,
                new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request,
                                          PutObjectResult result) {
                        Log.d("PutObject", "UploadSuccess");
                        Log.d("ETag", result.getETag());
                        Log.d("RequestId", result.getRequestId());

                        listener.onComplete(picName);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request,
                                          ClientException clientExcepion, ServiceException serviceException) {
                        // 请求异常
                        String info = null;
                        // Client and service exceptions are each reported, so when both are set
                        // onError fires twice.
                        if (clientExcepion != null) {
                            // 本地异常如网络异常等
                            clientExcepion.printStackTrace();

                            info = clientExcepion.toString();

                            listener.onError(info);
                        }
                        if (serviceException != null) {
                            // A 203 status goes to onComplete with the raw response text in place
                            // of the generated name; every other service status goes to onError.
                            if(serviceException.getStatusCode() == 203){
                                listener.onComplete(serviceException.getRawMessage());
                            }else{
                                // 服务异常
                                Log.e("ErrorCode", serviceException.getErrorCode());
                                Log.e("RequestId", serviceException.getRequestId());
                                Log.e("HostId", serviceException.getHostId());
                                Log.e("RawMessage", serviceException.getRawMessage());
                                info = serviceException.toString();

                                listener.onError(info);
                            }
                        }
                    }
                });
    }
}
