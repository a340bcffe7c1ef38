package com.selnerex.biyoulan.utils;

import android.app.Activity;

import cn.finalteam.galleryfinal.FunctionConfig;
import cn.finalteam.galleryfinal.model.PhotoInfo;

import java.util.List;

/** Options for picking a photo with GalleryFinal. */
public class GalleryFinalUtil {

    /** The options built by the last {@link #singleSelct} call, handed to GalleryFinal.open*. */
    public static FunctionConfig functionConfig;

    /**
     * Options to pick one photo: camera offered, editing, cropping (to cropWidth x cropHeight pixels,
     * square when equal) and rotating allowed as given; {@code selected} holds the photos already chosen.
     */
    public static void singleSelct(List<PhotoInfo> selected, Activity activity, boolean enableCamera, boolean enableEdit,
                                   boolean enableCrop, boolean enableRotate, String cropWidth, String cropHeight) {
        int w = parse(cropWidth), h = parse(cropHeight);
        functionConfig = new FunctionConfig.Builder()
                .setEnableCamera(enableCamera)
                .setEnableEdit(enableEdit)
                .setEnableCrop(enableCrop)
                .setEnableRotate(enableRotate)
                .setCropWidth(w)
                .setCropHeight(h)
                .setCropSquare(w > 0 && w == h)
                .setSelected(selected)
                .build();
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
