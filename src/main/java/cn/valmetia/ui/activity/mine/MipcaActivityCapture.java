/*
 * Reads a barcode from a single photo. initView either asks for the camera permission under
 * request code 9 or, when it is already held, calls openCamera, which launches the camera app
 * under request code 1001. onRequestPermissionsResult calls openCamera once the permission is
 * granted, and onActivityResult passes the returned Bitmap to the static decode and writes the
 * result into tvResult. resultText is set in initView before either callback can use it. A denied
 * permission, a missing camera app and an unreadable picture each end as a message in that view,
 * while a cancelled capture leaves the view unchanged.
 */
package cn.valmetia.ui.activity.mine;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.ui.activity.base.ActivityBase;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: the picture comes from the device's camera app (the camera itself is not part of the
 * app), the code in it is decoded with zxing and its text is shown.
 */
public class MipcaActivityCapture extends ActivityBase {

    private TextView resultText;

    @Override
    public int getLayoutId() {
        return R.layout.activity_capture;
    }

    @Override
    public void initToolBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("扫一扫");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView() {
        resultText = (TextView) findViewById(R.id.tvResult);
        // When the permission is missing, it is only requested here, and the camera opens later
        // from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // The request code 9 must equal the one onRequestPermissionsResult checks.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 9);
        } else {
            openCamera();
        }
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initAdapter() {
    }

    @Override
    public void bindData() {
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + MipcaActivityCapture.class.getSimpleName();
    }

    @Override
    public void onViewClick(View v) {
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // resolveActivity gives null when no app handles ACTION_IMAGE_CAPTURE, and starting the
        // intent then would throw ActivityNotFoundException.
        if (intent.resolveActivity(getPackageManager()) != null) {
            // The request code 1001 must equal the one onActivityResult checks.
            startActivityForResult(intent, 1001);
        } else {
            resultText.setText("没有可用的相机");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 9) {
            // An empty grantResults array, which Android gives for an interrupted request, is
            // treated like a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else {
                resultText.setText("请开启学堂app拍照权限...");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Without EXTRA_OUTPUT the camera app returns only a small thumbnail under the "data"
        // extra, so decoding works on that low-resolution picture.
        if (requestCode == 1001 && resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
            String text = decode((Bitmap) data.getExtras().get("data"));
            resultText.setText(text != null ? text : "未识别到二维码");
        }
    }

    /**
     * The text of the barcode in the picture, or null when none is found.
     */
    public static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Holds one ARGB int per pixel, row by row; for example, a 160 by 120 thumbnail fills
        // 19,200 ints.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER makes the reader spend more time searching, which suits one still picture
        // rather than a live preview.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // RGBLuminanceSource turns the pixels into grey levels, HybridBinarizer thresholds
            // them into black and white, and MultiFormatReader tries each format it knows, because
            // no POSSIBLE_FORMATS hint limits it.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels))), hints).getText();
        } catch (ReaderException e) {
            // NotFoundException, ChecksumException and FormatException all extend ReaderException,
            // so a picture with no code and one with a damaged code both give null.
            return null;
        }
    }
}
