/*
 * Lets the user crop an avatar from an image file whose path arrives in the "path" intent extra,
 * then uploads the cropped result. onCreate decodes the file through PhotoUtil into the
 * ClipImageLayout, or shows a toast if the path is empty, the file is missing or decoding returns
 * null. The header's right button takes the clipped bitmap, Base64-encodes its bytes and POSTs it
 * with the stored user id under request id 1006. On a success response it saves the returned
 * avatar, returns RESULT_OK and finishes; any other outcome leaves the screen open for another
 * try.
 */
package com.lantania.mba.v2.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.lantania.mba.v2.base.BaseActivity;
import com.lantania.mba.v2.base.MBAApplication;
import com.lantania.mba.v2.network.HttpManager;
import com.lantania.mba.v2.network.HttpParameters;
import com.lantania.mba.v2.network.MBACallback;
import com.lantania.mba.v2.utils.LogUtil;
import com.lantania.mba.v2.utils.PhotoUtil;
import com.lantania.mba.v2.utils.PreferenceUtil;
import com.lantania.mba.v2.utils.Utils;
import com.lantania.mba.v2.view.clip.ClipImageLayout;
import com.lantania.mbabao.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CropperImageActivity extends BaseActivity {
    private ClipImageLayout mClipImageLayout;
    private String path;
    View threeView;
    /**
     * Blocks repeated uploads: it is cleared when an upload starts and set again once any response
     * or failure arrives.
     */
    boolean isClickable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropper_image_layout);
        setTitle("裁剪头像");
        setRightButtonText("确定");
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        path = getIntent().getStringExtra("path");
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            // PhotoUtil.convertToBitmap receives 600 and 600 as size arguments along with the
            // path; a null result counts as a load failure.
            Bitmap bitmap = PhotoUtil.convertToBitmap(path, 600, 600);
            if (bitmap == null) {
                Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
            } else {
                mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
                mClipImageLayout.setBitmap(bitmap);
            }
        } else {
            Toast.makeText(this, "图片加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void headerRightButtonClick(View v) {
        if (isClickable) {
            isClickable = false;
            // Managed dialog id 1 stays up until removeDialog(1) runs in either callback.
            showDialog(1);
            Bitmap bitmap = mClipImageLayout.getRectBitmap();
            byte[] bytes = PhotoUtil.bitmap2Bytes(bitmap);
            // Base64.DEFAULT output contains line breaks every 76 characters; the encoded string
            // is sent exactly as produced.
            String img = Base64.encodeToString(bytes, android.util.Base64.DEFAULT);
            HttpParameters parameters = new HttpParameters();
            parameters.addHeader("action", "setavatar");
            parameters.addHeader("avatar_base64", img);
            // A missing user id is passed as null, the default given to getString.
            parameters.addHeader("uid",
                    PreferenceUtil.getInstance().getString("user_id", null));
            MBAApplication
                    .getInstance()
                    .request(HttpManager.HttpType.POST, 1006,
                            "http://app.service.example/mba/api/v1/?", parameters, new MBACallback() {
                                @Override
                                public void onSuccess(int id, Object result) {
                                    removeDialog(1);
                                    try {
                                        JSONObject obj = new JSONObject(result.toString());
                                        // isError 0 means success, and the new avatar is then read
                                        // from data.share_avatar and stored under user_avatar.
                                        int isError = obj.getInt("isError");
                                        if (isError == 0) {
                                            String avatar = obj.getJSONObject("data").getString(
                                                    "share_avatar");
                                            PreferenceUtil.getInstance().saveString("user_avatar",
                                                    avatar);
                                            Intent intent = new Intent();
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        } else {
                                            String errorMsg = obj.getString("errorMsg");
                                            // With an empty errorMsg no toast is shown, and
                                            // control falls through to re-enable the button below.
                                            if (!TextUtils.isEmpty(errorMsg)) {
                                                Toast.makeText(CropperImageActivity.this, errorMsg,
                                                        Toast.LENGTH_LONG).show();
                                                isClickable = true;
                                                return;
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // A malformed response is only logged; the button is still
                                        // re-enabled after the catch.
                                        LogUtil.getInstance().e("解析错误");
                                        e.printStackTrace();
                                    }
                                    isClickable = true;
                                }

                                @Override
                                public void onException(int id, Throwable throwable) {
                                    removeDialog(1);
                                    // A request failure re-enables the button so the user can
                                    // retry.
                                    Utils.toast("上传失败");
                                    isClickable = true;
                                }

                                @Override
                                public boolean isValidate() {
                                    return true;
                                }
                            });
        }
    }
}
