package com.selnerex.biyoulan.utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** Sharing through ShareSDK. */
public class ShareUtil {

    /**
     * Offers 微信好友 / 微信朋友圈 / QQ in a bottom sheet and shares a geek-circle post to the one picked;
     * the outcome goes to {@code listener}. The pick is kept in SharedPreferences "SharePlatform", key
     * "type" ("1" WeChat friend, "2" WeChat moments, "3" QQ) for the share count.
     *
     * @param anchorViewId the screen's root view (the sheet itself opens at the bottom of the window)
     * @param kind         1 a video (its cover image and link), 2 several images (link), 3 one image
     */
    public static void geekShare(final Context context, final PlatformActionListener listener, final String text,
                                 final String imageUrl, final String shareUrl, int anchorViewId, final int kind) {
        final String[] names = {Wechat.NAME, WechatMoments.NAME, QQ.NAME};
        String[] labels = {"微信好友", "微信朋友圈", "QQ"};
        ActionSheetDialog sheet = new ActionSheetDialog(context).builder(ActionSheetDialog.SheetItemColor.Blue)
                .setCancelable(true).setCanceledOnTouchOutside(true);
        for (int i = 0; i < names.length; i++) {
            sheet.addSheetItem(labels[i], ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
                @Override
                public void onClick(int which) {
                    context.getSharedPreferences("SharePlatform", Context.MODE_PRIVATE).edit()
                            .putString("type", String.valueOf(which)).apply();
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setTitle(text);
                    sp.setText(text);
                    sp.setImageUrl(imageUrl);
                    sp.setUrl(shareUrl);
                    sp.setTitleUrl(shareUrl);
                    sp.setShareType(kind == 3 ? Platform.SHARE_IMAGE : kind == 1 ? Platform.SHARE_VIDEO : Platform.SHARE_WEBPAGE);
                    Platform platform = ShareSDK.getPlatform(names[which - 1]);
                    platform.setPlatformActionListener(listener);
                    platform.share(sp);
                }
            });
        }
        sheet.show();
    }
}
