/*
 * Takes a photo with the device's camera app, looks for a QR code in it and opens
 * QrcodeResultActivity with the decoded text. onCreate starts the capture, and onActivityResult
 * takes the returned Bitmap and passes it to decode. The activity always finishes after the result
 * is handled, whether or not a code was found.
 */
package com.selnerex.biyoulan.myzxing;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.geek.QrcodeResultActivity;
import com.selnerex.biyoulan.utils.ToastUtils;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: takes a picture with the camera app, reads the QR code in it and shows the result.
 */
public class CaptureActivity extends BaseActivity {

    /**
     * Request code that tags the camera request, so onActivityResult ignores results from any
     * other request.
     */
    private static final int REQUEST_PICTURE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain);
        ((TextView) findViewById(R.id.tv_plain_title)).setText("扫一扫");
        // The camera is started only on first creation; after a recreation such as a rotation, the
        // pending result still arrives, and starting again would open a second capture.
        if (savedInstanceState == null) {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_PICTURE);
            } catch (ActivityNotFoundException e) {
                ToastUtils.makeShortText(this, "没有可用的相机");
                finish();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICTURE) {
            return;
        }
        // Without EXTRA_OUTPUT, the camera app returns the picture as a Bitmap under the "data"
        // extra. Cancel, a missing intent or missing extras all give null here.
        Object picture = resultCode == RESULT_OK && data != null && data.getExtras() != null ? data.getExtras().get("data") : null;
        // The instanceof check turns null or a non-Bitmap extra into "no code found".
        String msg = picture instanceof Bitmap ? decode((Bitmap) picture) : null;
        if (msg == null) {
            ToastUtils.makeShortText(this, "未识别到二维码");
        } else {
            startActivity(new Intent(this, QrcodeResultActivity.class).putExtra("msg", msg));
        }
        finish();
    }

    /** The text of the QR code in the picture, or null when none is found. */
    static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // ARGB pixels in row-major order, one int each; for example a 160x120 picture gives 19200
        // ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        // TRY_HARDER has ZXing spend more time searching, which favours finding a code over speed.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
