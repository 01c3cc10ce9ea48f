package com.elsanor.ihair.util;

import android.os.Environment;

import java.io.File;
import java.util.UUID;

public class Paths {
    /**
     * External storage root path, from
     * Environment.getExternalStorageDirectory().
     */
    public static String cardDirectory() {
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * Get application storage directory, used to store user options
     * 
     * @return e.g. /mnt/sdcard/ihair_user
     */
    public static String appDirectoryOption() {
        // All app folders hang under the external storage root. Only getRandomFile creates a
        // directory.
        return cardDirectory() + File.separator + "ihair_user";
    }

    /**
     * Get application cache directory, used to store cache data
     * 
     * @return e.g. /mnt/sdcard/ihair_user/cache
     */
    public static String CacheDirectoryOption() {
        return appDirectoryOption() + File.separator + "cache";
    }

    //相册图片全路劲
    public static String backgroundDirectoryOption() {
        return appDirectoryOption() + File.separator + "background";
    }

    //相册头像截图全路劲
    public static String avatarDirectoryOption() {
        return appDirectoryOption() + File.separator + "avatar";
    }

    //相机拍照图片全路劲
    public static String captureDirectoryOption() {
        return appDirectoryOption() + File.separator + "capture";
    }


    //获取临时相机文件，用来直接保存相机里面的图片用的
    public static File getTempCameraFile() {
        // Uses a fixed name, so each capture overwrites the previous one; the folder is not
        // created here.
        File file = new File(Paths.captureDirectoryOption(), "ihair_temp_camera.jpg");
        return file;
    }

    public static File getRandomFile(String suffix) {
        File file = new File(Paths.captureDirectoryOption(), UUID.randomUUID().toString() + suffix);
        // Creates the capture folder and removes any file already at the name, so the caller gets
        // an unused path.
        file.getParentFile().mkdirs();
        if (file.exists()) {
            file.delete();
        }
        return file;
    }

    public static File getRandomFile() {
        return getRandomFile(".jpg");
    }
}
