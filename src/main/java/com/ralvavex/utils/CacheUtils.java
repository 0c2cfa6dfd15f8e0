/*
 * Keeps a List in a file in the app's private storage using Java serialization: cacheData writes
 * the whole list with one writeObject call and getCacheData reads it back with readObject. Before
 * reading, getCacheData checks the name against the context's file list through fileExsit. A
 * missing file and an unreadable one both give a new empty ArrayList instead of an exception.
 * Errors on write are only printed, so a caller cannot tell a failed save from a good one.
 */
package com.ralvavex.utils;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class CacheUtils {


    /**
     * The list and its elements must be Serializable for writeObject to succeed; MODE_PRIVATE
     * replaces any file already under fileName, so each call keeps only the latest list.
     */
    public static void cacheData(Context context,  List list, final String fileName) {
        ObjectOutputStream oos = null;
        try {
            FileOutputStream outputStream = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            oos = new ObjectOutputStream(outputStream);
            //调用writeObject()方法写入对象
            oos.writeObject(list);

            KLLog.d("saveData " + " fileName == " + fileName + ", list.size  ==  " + list.size());

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    public static List getCacheData(Context context, final String fileName) {

        if(fileExsit(context, fileName)){
            List cacheList = new ArrayList();
            ObjectInputStream ois = null;
            FileInputStream fileInputStream = null;
            try {
                fileInputStream = context.openFileInput(fileName);
                ois = new ObjectInputStream(fileInputStream);
                // The cast assumes cacheData wrote the file; any other stored type raises
                // ClassCastException, which the catch below turns into an empty list.
                cacheList = (List) ois.readObject();
                KLLog.d("getCacheData fileName == " + fileName + ", list.size " + cacheList.size());
            } catch (Exception e) {
                KLLog.e("getCacheData Exception  " + e.toString());
                return new ArrayList();
            } finally {
                if (ois != null) {
                    try {
                        ois.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (fileInputStream != null) {
                    // ois was never made, so the file is closed by itself.
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return cacheList;
        }else{
            KLLog.d(fileName + "文件名不存在");
            return new ArrayList();
        }

    }


    /**
     * Scans the names from fileList one by one and stops at the first equal one; an app with no
     * files gets false.
     */
    public static Boolean fileExsit(Context context,String fileName){
        Boolean isFileExsit = false;
        String files[] = context.fileList();
        for(String file:files) {
            isFileExsit = file.equals(fileName);
            if (isFileExsit) {
                break;
            }
        }
        return isFileExsit;
    }


}
