/*
 * Reads a whole file into memory as a DataTask and reports the outcome through the DataObserver
 * singleton. deal() announces the start, checks path, existence and size, reads the bytes into
 * data, then calls processFileData() as a hook before announcing success. Each failure sets state
 * 4 with a DataTaskException carrying a message, the path and a detail, and notifies failure.
 * getUrl exposes the path, and destroy clears the path and data after the parent's cleanup.
 */
package com.fo.export.dataprovider.filedataprovider;

import android.text.TextUtils;

import com.fo.export.dataprovider.DataObserver;
import com.fo.export.dataprovider.DataTask;
import com.fo.export.util.DLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileDataTask extends DataTask {
    
    /**
     * LOG_TAG
     */
    public static final String LOG_TAG = "FILE_REQUEST_TASK";
    
    /**
     * Path read by deal(), also returned as the task's URL.
     */
    public String filePathName;
    
    /**
     * Filled by deal() with the whole file; it stays set even after a failed read and is cleared
     * only by destroy().
     */
    public byte[] data;
    
    
    public FileDataTask() {
        // Every constructor sets type 0; identify and the path stay null unless passed in.
        this.type = 0;
    }
    
    public FileDataTask(final String identify) {
        this.type = 0;
        this.identify = identify;
    }
    
    
    /**
     * constructor
     */
    public FileDataTask(final String identify, 
                            final String filePathName) {
        this.type = 0;
        this.identify = identify;
        this.filePathName = filePathName;
    }
    
    
    /**
     * @see com.fo.export.dataprovider.DataTask#
     *      destroy()
     */
    @Override
    public void destroy() {
        // Parent cleanup runs first, then the byte buffer is dropped so a task that is still
        // referenced no longer holds the file contents.
        super.destroy();
        this.filePathName = null;
        this.data = null;
    }
    

    /**
     * @see com.fo.export.dataprovider.DataTask#
     *      getUrl()
     */
    @Override
    public String getUrl() {
        // Returns the file path as this task's URL.
        return this.filePathName;
    }
    

    /**
     * @see com.fo.export.dataprovider.DataTask#
     *      deal()
     */
    @Override
    public void deal() {
        
        // 通知观察者，任务开始了
        DataObserver.getInstance().notifyRequestStart(this);
        
        // The start is announced before any check, so observers see a start even for tasks that
        // fail at once; clearing the previous exception lets a rerun start clean.
        this.state = 1;
        this.taskException = null;
        
        // Each pre-check below fails fast: state 4, an exception with a readable message and the
        // failed condition, one failure notification, then return.
        if (TextUtils.isEmpty(this.filePathName)) {
            // url为空
            this.state = 4;
            this.taskException = new DataTaskException(
                    -1, "文件名无效。",
                    this.filePathName, "mUrl == null || mUrl.length() == 0");
            DataObserver.getInstance().notifyRequestFailed(this);
            return;
        }
        
        // 查看是否具有该文件
        File bmpFile = new File(this.filePathName);
        if (!bmpFile.exists()) {
            this.state = 4;
            this.taskException = new DataTaskException(
                    -1, "文件不存在。",
                    this.filePathName, "!exists");
            DataObserver.getInstance().notifyRequestFailed(this);
            return;
        }
        
        long fileSize = bmpFile.length();
        if (fileSize == 0) {
            this.state = 4;
            this.taskException = new DataTaskException(
                    -1, "文件尺寸无效。",
                    this.filePathName, "fileSize == 0");
            DataObserver.getInstance().notifyRequestFailed(this);
            return;
        }
        
        FileInputStream fis = null;
        try {
            
            fis = new FileInputStream(bmpFile);
            this.data = new byte[(int) fileSize];
            // One read must return the full length, e.g. 100 bytes for a 100-byte file; otherwise
            // a read error is recorded.
            if (fis.read(this.data) != fileSize) {
                this.state = 4;
                this.taskException = new DataTaskException(
                        -1, "文件读取错误。",
                        this.filePathName, "fis.read(mResponseData) != fileSize");
                DataObserver.getInstance().notifyRequestFailed(this);
            }
        
            if (null == this.data || this.data.length <= 0) {
                this.state = 4;
                this.taskException = new DataTaskException(
                        -1, "文件数据为空。",
                        this.filePathName, "empty response");
            } else {
                // State 2 is set before processing and is overwritten with 4 if processFileData()
                // returns false.
                this.state = 2;
            }
            
            if (this.taskException != null) {
                DataObserver.getInstance().notifyRequestFailed(this);
            } else {
                // processFileData() runs only when no exception was recorded, and its result
                // decides whether the task counts as a success.
                if (processFileData()) {
                    DataObserver.getInstance().notifyRequestSuccess(this);
                } else {
                    this.state = 4;
                    this.taskException = new DataTaskException(
                            -1, "处理数据失败。",
                            this.filePathName, "处理数据失败。");
                    DataObserver.getInstance().notifyRequestFailed(this);
                }
            }
            
        } catch (OutOfMemoryError error) {
            // Caught apart from Exception, since OutOfMemoryError is an Error; a file too large to
            // buffer becomes a reported failure instead of propagating.
            this.state = 4;
            this.taskException = new DataTaskException(
                    -1, "内存不足，请重试。",
                    this.filePathName, error.toString());
            DataObserver.getInstance().notifyRequestFailed(this);
        } catch (Exception exception) {
            // Any other exception, e.g. the file vanishing between the checks and the open, is
            // reported as an unknown error with its text as the detail.
            this.state = 4;
            this.taskException = new DataTaskException(
                    -1, "未知错误。",
                    this.filePathName, exception.toString());
            DataObserver.getInstance().notifyRequestFailed(this);
        } finally {
            // 关闭文件流
            try {
                if (null != fis) {
                    fis.close();
                }
            } catch (IOException e) {
                // Close failures are only logged; the outcome already sent to observers stands.
                DLog.e(LOG_TAG, "close", e);
            }
        }
        
    }
    
    
    /**
     * 处理文件数据。
     * 
     * @return 是否成功
     */
    public boolean processFileData() {
        
        // The default accepts every read; an override can parse data and return false to make
        // deal() report a processing failure.
        return true;
    }

}
