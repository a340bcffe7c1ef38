// Stand-in for the easemob chat SDK (a sign-in and messaging service): the folders where it keeps files.
package com.easemob.util;

import android.content.Context;
import android.os.Environment;

import com.easemob.chat.EMChat;

import java.io.File;

public class PathUtil {
    private static final PathUtil INSTANCE = new PathUtil();

    public static PathUtil getInstance() {
        return INSTANCE;
    }

    /** The image folder: under the app's files once EMChat is initialised, else under external storage. */
    public File getImagePath() {
        Context ctx = EMChat.getInstance().getAppContext();
        File base = ctx != null ? ctx.getFilesDir() : new File(Environment.getExternalStorageDirectory(), "easemob");
        File dir = new File(base, "image");
        dir.mkdirs();
        return dir;
    }
}
