// Stand-in for GalleryFinal (the device's gallery and camera): the gallery picks the newest image in Pictures; there is no camera.
package cn.finalteam.galleryfinal;

import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryFinal {

    public interface OnHanlderResultCallback {
        void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList);

        void onHanlderFailure(int requestCode, String errorMsg);
    }

    /** Picks the newest image file in the Pictures folder (and its subfolders); reports on the main thread. */
    public static void openGallerySingle(final int requestCode, FunctionConfig config, final OnHanlderResultCallback callback) {
        // GalleryFinal shows a picker for the user; this stub has no UI and instead takes the
        // newest readable image up to three folder levels below Pictures, on a background thread,
        // and fails when it finds none.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final File newest = newestImage(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 3);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) return;
                        if (newest == null) {
                            callback.onHanlderFailure(requestCode, "没有找到图片");
                            return;
                        }
                        PhotoInfo photo = new PhotoInfo();
                        photo.setPhotoPath(newest.getAbsolutePath());
                        List<PhotoInfo> list = new ArrayList<PhotoInfo>();
                        list.add(photo);
                        callback.onHanlderSuccess(requestCode, list);
                    }
                });
            }
        }).start();
    }

    /** This device has no camera: reports failure on the main thread. */
    public static void openCamera(final int requestCode, FunctionConfig config, final OnHanlderResultCallback callback) {
        // Where GalleryFinal would open the camera, this stub always reports failure.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) callback.onHanlderFailure(requestCode, "没有可用的相机");
            }
        });
    }

    private static File newestImage(File dir, int depth) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return null;
        File best = null;
        for (File f : files) {
            File c = f.isDirectory() ? (depth > 0 ? newestImage(f, depth - 1) : null) : (isImage(f) ? f : null);
            if (c != null && (best == null || c.lastModified() > best.lastModified())) best = c;
        }
        return best;
    }

    private static boolean isImage(File f) {
        String n = f.getName().toLowerCase();
        return f.canRead() && (n.endsWith(".jpg") || n.endsWith(".jpeg") || n.endsWith(".png")
                || n.endsWith(".webp") || n.endsWith(".gif") || n.endsWith(".bmp"));
    }
}
