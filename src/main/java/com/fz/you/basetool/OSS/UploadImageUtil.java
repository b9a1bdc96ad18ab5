/*
 * Uploads images by path through a shared OssService on a three-thread pool and reports the
 * resulting names to an UploadListener. Each path becomes an UploadImageTask. The single-path form
 * wraps it in a FutureTask, and the list form hands all tasks to invokeAll. Both forms block the
 * calling thread until the uploads finish, and the listener is called on that same thread.
 */
package com.fz.you.basetool.OSS;

import android.content.Context;

import com.fz.you.basetool.OSS.listener.UploadListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 根据路径上传图片，回调返回图片名
 */

public class UploadImageUtil {

    OssService service;
    /**
     * At most three tasks run at once; any further tasks wait in the pool's queue.
     */
    ExecutorService executor = Executors.newFixedThreadPool(3);

    //构造函数
    public UploadImageUtil(Context context){
        this.service = new OssService(context);
    }


    /**
     * 上传单张图片
     * @param path
     * @param listener
     */
    public void upload(String path, final UploadListener listener){
        if(path == null){
            listener.onError("no images");
        }else if(!new File(path).exists()){
            listener.onError("image not exist");
        }else{
            //create future task
            FutureTask<String> ft = createTask(path);
            //run future task
            _excut(ft);
            // get waits for the task's result. An exception thrown inside the task arrives as
            // ExecutionException, and its message goes to onError.
            try{
                String id = ft.get();
                listener.onComplete(id);
            }catch (InterruptedException e){
                listener.onError(e.getMessage());
            }catch (ExecutionException e){
                listener.onError(e.getMessage());
            }

        }
    }

    /**
     * 上传一批图片
     * @param paths 图片路径列表
     * @param listener
     */
    public void upload(List<String> paths, UploadListener listener){
        if(paths == null || paths.size() == 0){
            listener.onError("no images");
            return;
        }
        List<UploadImageTask> tasks = new ArrayList<>();
        for(String path : paths){
            tasks.add(createImageTask(path));
        }
        List<Future<String>> fs = new ArrayList<>();
        try{
            // invokeAll returns only after every task has finished, with futures in the same order
            // as paths; if it is interrupted, fs stays empty.
            fs = _excut(tasks);
        }catch (InterruptedException e){
            listener.onError(e.getMessage());
        }

        List<String> ids = new ArrayList<>();
        // A failed upload calls onError and adds no entry, so ids can be shorter than paths, and
        // onComplete still runs with what succeeded. For example, 3 paths with the second one
        // failing give two ids.
        for(Future<String> ft : fs){
            try{
                ids.add(ft.get());
            }catch (InterruptedException e){
                listener.onError(e.getMessage());
            }catch (ExecutionException e){
                listener.onError(e.getMessage());
            }
        }

        listener.onComplete(ids);
    }

    private FutureTask createTask(String path){
        return new FutureTask<>(new UploadImageTask(service,path));
    }

    private UploadImageTask createImageTask(String path){
        return new UploadImageTask(service,path);
    }

    private Future _excut(FutureTask ft){
        return executor.submit(ft);
    }

    private List<Future<String>> _excut(List<UploadImageTask> tasks) throws InterruptedException{
        return executor.invokeAll(tasks);
    }
}
