/*
 * Reads, writes and deletes files on disk, on top of an async provider whose pool size the
 * constructor takes. The static helpers work on plain paths and never throw: failures are printed
 * or ignored, and reads return null. removePath resolves a path under external storage and hands
 * it to RecursionDeleteFile, which deletes the whole tree.
 */
package com.fo.export.dataprovider.filedataprovider;

import android.os.Environment;
import android.text.TextUtils;

import com.fo.export.dataprovider.AsyncDataProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 处理文件数据提供
 */
public class FileDataProvider extends AsyncDataProvider {
 
    
    
    /**
     * constructor
     * @param poolSize 并发线程数
     */
    public FileDataProvider(final int poolSize) {
        // Passes the thread count straight to AsyncDataProvider; the static helpers below use no
        // instance state.
        super(poolSize);
    }
    
    
    /**
     * 将数据保存到文件
     * @param filePathName 文件路径名称
     * @param data 数据
     */
    public static void saveToFile(final String filePathName,
            final byte[] data) {
        
        // A null or empty path or null data makes the call a silent no-op, while an empty array
        // still creates or truncates the file.
        if (TextUtils.isEmpty(filePathName) || data == null) {
            return;
        }
        
        OutputStream fos = null;
        try {
            
            File file = new File(filePathName);
            File dirFile = file.getParentFile();
            // Missing parent directories are created first, because FileOutputStream cannot open a
            // file in a directory that does not exist; the mkdirs result is not checked.
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
            
            // Opening without append replaces any existing content of the file.
            fos = new FileOutputStream(file);
            fos.write(data);
            
        } catch (Exception e) { 
            // Any failure is only printed, so the caller gets no signal that nothing, or only
            // part, was written.
            e.printStackTrace();
        }finally {
            // fos stays null if the open failed, so close runs only for a stream that was opened.
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                   e.printStackTrace();
                }
            }
        }
    }
    
    
    /**
     * 读取文件的方法
     * @param filePathName  文件路径名称
     * @return 文件数据
     */
    public static byte[] loadFile(final String filePathName) {
        
        // An empty path, a missing file and a zero length all return null, so callers cannot tell
        // an empty file from an absent one.
        if (TextUtils.isEmpty(filePathName)) {
            return null;
        }
        
        File file = new File(filePathName);
        if ((!file.exists())) {
            return null;
        }
        
        long fileLength = file.length();
        if (fileLength == 0) {
            return null;
        }
        
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            int fileSize = (int) fileLength;
            byte[] data = new byte[fileSize];
            // One read call must return the whole length; a shorter read, e.g. 100 of 120 bytes,
            // yields null instead of partial data.
            if (fis.read(data) != fileLength) {
                return null;
            }
            
            if (null == data || data.length <= 0) {
                return null;
            } else {
                return data;
            }
        
        } catch (OutOfMemoryError oe) {
            // OutOfMemoryError is an Error, not an Exception, so it needs its own catch to turn a
            // buffer too large to allocate into null.
            oe.printStackTrace();
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                if (null != fis) {
                    fis.close();
                }
            } catch (IOException e) {
               e.printStackTrace();
            }
        }
    }
    
    
    /**
     * 删除文件
     * @param filePathName 文件路径+名称
     */
    public static void removeFile(final String filePathName) {
        
        if (TextUtils.isEmpty(filePathName)) {
            return;
        }
        
        File file = new File(filePathName);
        if (file.exists()) {
            // The result of delete is ignored, so a failed delete is as silent as a missing file.
            file.delete();
        }
    }
    
    
    public static void removePath(String path){
        // The path is appended as-is to the storage root, so it must start with a separator:
        // "/cache" gives "<root>/cache".
        String destPath = Environment.getExternalStorageDirectory().getAbsolutePath() + path;
        File file = new File(destPath);
        RecursionDeleteFile(file);
    }
    
    /**
     * Deletes depth-first: a file goes at once, and a directory's children go before the
     * directory, because File.delete fails on a non-empty directory. A path that is neither a file
     * nor a directory, such as a missing one, is left alone.
     */
    public static void  RecursionDeleteFile(File file){
        if(file.isFile()){
            file.delete();
            return;
        }
        if(file.isDirectory()){
            File[] childFile = file.listFiles();
            // listFiles can return null on an I/O error; in that case, as for an empty directory,
            // the directory delete is tried directly.
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                RecursionDeleteFile(f);
            }
            file.delete();
        }
    }


}
