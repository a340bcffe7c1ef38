/*
 * Turns rows of data into a list of image URLs and hands it to the banner with style 0, so the
 * images are cropped to fill.
 */
package com.selnerex.biyoulan.myview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.HashMap;

/** Slide show of the images whose URLs the rows hold under key {@code edition_img1}. */
public class MyMianSlideShowView extends GoodDetailBannerView {

    public MyMianSlideShowView(Context context) {
        super(context);
    }

    public MyMianSlideShowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rows without edition_img1 are skipped, so the dots count only rows that have an image; a
     * null list clears the banner.
     */
    public void setUrlData(ArrayList<HashMap<String, Object>> rows) {
        ArrayList<String> urls = new ArrayList<String>();
        if (rows != null) {
            for (HashMap<String, Object> row : rows) {
                Object url = row.get("edition_img1");
                if (url != null) {
                    urls.add(url.toString());
                }
            }
        }
        setList(urls, 0);
    }
}
