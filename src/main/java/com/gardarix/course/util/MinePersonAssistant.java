/*
 * Caches one object on internal storage using Java serialization and loads it back. writeToFile
 * replaces the file MinePersonInfo.txt with the serialized object, and readFromFile deserializes
 * the first object in that file. Both methods catch every exception and only print its stack
 * trace, so a caller learns of a failure only because nothing was written or because the read
 * returns null.
 */
package com.gardarix.course.util;

import android.content.Context;

import com.gardarix.course.log.Logg;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 个人信息缓存
 */
public class MinePersonAssistant {

    private static final String TAG = "MinePersonAssistant";

    /**
     * 将对象写入文件
     * @param context 上下文
     * @param mPersonInfo 个人信息
     */
    public static void writeToFile(Context context, Object mPersonInfo) {
        // Null input returns before the file is opened, so any object cached earlier stays in
        // place.
        if (mPersonInfo == null || context == null) {
            return;
        }

        // 创建文件写出流
        FileOutputStream fos;
        ObjectOutputStream oos = null;

        try {
            // 将对象写入文件
            fos = context.openFileOutput("MinePersonInfo.txt", Context.MODE_PRIVATE);
            // Opening with MODE_PRIVATE truncates earlier content, so the file holds only the
            // latest object.
            oos = new ObjectOutputStream(fos);
            // The object and everything it references must be Serializable; if not, the exception
            // is caught below and the file can be left incomplete.
            oos.writeObject(mPersonInfo);
            Logg.e(TAG, "Write success");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (oos != null) {
                try {
                    // Closing the object stream also closes the file stream beneath it.
                    oos.flush();
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 从本地读取对象
     * @param context 上下文
     */
    public static Object readFromFile(Context context) {
        if(context != null) {
            // 读取文件
            FileInputStream fis = null;
            try {
                fis = context.openFileInput("MinePersonInfo.txt");
                ObjectInputStream ois = new ObjectInputStream(fis);
                // The caller must cast the result; a stored class that no longer deserializes ends
                // in the catch blocks and then in a null return.
                Object mPersonInfo = ois.readObject();
                ois.close();
                return mPersonInfo;
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // A failed read skips ois.close() above.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Reached on a null context or on any read failure, including a file that has not been
        // written yet.
        return null;
    }
}
