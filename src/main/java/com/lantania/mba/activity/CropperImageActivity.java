/*
 * Lets the user crop the image at the file path given in the "path" extra and upload it as an
 * avatar. onCreate decodes the file through PhotoUtil into ClipImageLayout. The right header
 * button takes the cropped rectangle, Base64-encodes its bytes and POSTs them with request id 1006
 * and the stored user id. On isError 0 it saves the returned share_avatar as "user_avatar" and
 * finishes with RESULT_OK; otherwise it shows errorMsg.
 */
package com.lantania.mba.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.lantania.mba.base.BaseActivity;
import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.network.HttpManager;
import com.lantania.mba.network.HttpParameters;
import com.lantania.mba.network.MBACallback;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.PhotoUtil;
import com.lantania.mba.utils.PreferenceUtil;
import com.lantania.mba.utils.Utils;
import com.lantania.mba.view.clip.ClipImageLayout;
import com.lantania.mbabao.R;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class CropperImageActivity extends BaseActivity {

    private ClipImageLayout mClipImageLayout;
    private String path;
    View threeView;

    /**
     * Cleared when an upload starts and set again in every callback path, so taps made while
     * waiting do nothing.
     */
    boolean isClickable = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cropper_image_layout);
        setTitle("裁剪头像");
        setRightButtonText("确定");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        path = getIntent().getStringExtra("path");
        // An empty path, a missing file or a failed decode only shows a toast; the activity stays
        // open with no bitmap set.
        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
            Bitmap bitmap = PhotoUtil.convertToBitmap(path, 600, 600);
            if (bitmap == null) {
                Toast.makeText(CropperImageActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
            } else {
                mClipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
                mClipImageLayout.setBitmap(bitmap);
            }
        } else {
            Toast.makeText(CropperImageActivity.this, "图片加载失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void headerRightButtonClick(View v) {
        if (isClickable) {
            isClickable = false;
            showDialog(1);
            Bitmap bitmap = mClipImageLayout.getRectBitmap();
            byte[] bs = PhotoUtil.bitmap2Bytes(bitmap);
            // Base64.DEFAULT inserts line breaks into the encoded string.
            String img = Base64.encodeToString(bs, Base64.DEFAULT);
            HttpParameters params = new HttpParameters();
            params.addHeader("action", "setavatar");
            params.addHeader("avatar_base64", img);
            // Sends null if "user_id" was never saved.
            params.addHeader("uid", PreferenceUtil.getInstance().getString("user_id", null));
            MBAApplication.getInstance().request(HttpManager.HttpType.POST, 1006, "http://api.app.example/v1.4/?", params, new MBACallback() {
                @Override
                public void onSuccess(int id, Object result) {
                    // Dialog 1, shown when the upload started, is removed first on both paths.
                    removeDialog(1);
                    try {
                        JSONObject obj = new JSONObject(result.toString());
                        int isError = obj.getInt("isError");
                        if (isError == 0) {
                            String avatar = obj.getJSONObject("data").getString("share_avatar");
                            PreferenceUtil.getInstance().saveString("user_avatar", avatar);
                            Intent intent = new Intent();
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            // With an empty errorMsg nothing is shown, and the screen stays open
                            // for another try.
                            String errorMsg = obj.getString("errorMsg");
                            if (!TextUtils.isEmpty(errorMsg)) {
                                Toast.makeText(CropperImageActivity.this, errorMsg, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (JSONException e) {
                        // After a parse error the dialog is already gone and isClickable is reset
                        // below, so the user can retry.
                        LogUtil.getInstance().e("解析错误");
                        e.printStackTrace();
                    }
                    isClickable = true;
                }

                @Override
                public void onException(int id, Throwable cause) {
                    removeDialog(1);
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
