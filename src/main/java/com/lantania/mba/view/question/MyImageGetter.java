/*
 * Supplies drawables for image tags when HTML is rendered into a TextView. getDrawable maps each
 * source URL to a cache file named from Common.md5 of the URL plus its extension, under the cache
 * path and package name. If that file exists and decodes, the image is sized at once; otherwise a
 * placeholder URLDrawable is returned and an ImageGetterAsyncTask downloads the file, writes it to
 * that path and decodes it. On the UI thread the task then swaps the image into the placeholder
 * and re-sets the TextView text so the new bounds are laid out. All sizing uses scale and margin,
 * computed once in the constructor from the screen width.
 */
package com.lantania.mba.view.question;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.TextView;

import com.lantania.mba.base.MBAApplication;
import com.lantania.mba.utils.LogUtil;
import com.lantania.mba.utils.Utils;
import com.lantania.mbabao.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyImageGetter implements Html.ImageGetter {
    /**
     * Its text is set again after each download so that the new image bounds are used.
     */
    private Context context;
    private TextView tv;
    /**
     * scale is the enlargement for small pictures. margin is the horizontal margin kept clear of
     * them.
     */
    private double scale = 2;
    /**
     * Used as the top edge of the bounds: fitted images start at +top in getDrawable, and
     * scaled-up ones start at -top.
     */
    private int top = 10;
    private int margin = 50;

    public MyImageGetter(Context context, TextView tv) {
        this.context = context;
        this.tv = tv;


        // d is the screen width divided by 540. On 1080 that gives d = 2, scale 6 and margin 180.
        // On 480 it gives scale ≈ 1.78 and margin ≈ 44.
        double d = MBAApplication.getScreenWidth() / 540.0;
        // Widths 540, 720 and 1080 get preset scale and margin values. Any other width keeps the
        // base margin 50 and multiplies scale by d.
        if (MBAApplication.getScreenWidth() == 540) {

            scale = 2;
            margin = 50;
        } else if (MBAApplication.getScreenWidth() == 1080) {
            scale = 6;
            margin = 90;
        } else if (MBAApplication.getScreenWidth() == 720) {

            scale = 3;
            margin = 70;
        } else {
            // On a 480 screen d is about 0.89, so scale becomes about 1.78.
            scale = scale * d;
        }
        // Runs for every width, including the preset ones: on 720, d is about 1.33 and margin 70
        // becomes 93.
        margin = (int) (margin * d);
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = null;
        LogUtil.getInstance().e("source = " + source);
        // The same URL always maps to the same file, so a cached picture is reused across calls
        // and screens.
        String str = Common.md5(source);
        String sdcardPath = Utils.getCachePath();
        // ext is the text after the last dot, so for "a/b.png" it is "png"; a source without a dot
        // gives the whole string.
        String[] ss = source.split("\\.");
        String ext = ss[ss.length - 1];
        String path = sdcardPath + "/" + context.getPackageName() + "/" + str + "." + ext;
        //先判定本地是否有缓存图片
        if (new File(path).exists()) {
            // Returns null when the file cannot be decoded, and that case falls through to a fresh
            // download that overwrites the file.
            drawable = Drawable.createFromPath(path);

            if (drawable != null) {
                // Pictures wider than the screen, or too wide once multiplied by scale, are fitted
                // to screen width minus margin. Others are drawn scale times larger. On a 540
                // screen a 200 px picture becomes 400, while 300 px would be 600 and is fitted to
                // 490.
                if (drawable.getIntrinsicWidth() > MBAApplication.getScreenWidth()) {
                    float i = (float) (MBAApplication.getScreenWidth() - margin) / (float) drawable.getIntrinsicWidth();
                    drawable.setBounds(0, top, (int) (drawable.getIntrinsicWidth() * i), (int) (drawable.getIntrinsicHeight() * i));
                } else if ((int) ((float) drawable.getIntrinsicWidth() * scale) > MBAApplication.getScreenWidth() - margin) {
                    float i = (float) (MBAApplication.getScreenWidth() - margin) / (float) drawable.getIntrinsicWidth();
                    drawable.setBounds(0, top, (int) (drawable.getIntrinsicWidth() * i), (int) (drawable.getIntrinsicHeight() * i));
                } else {
                    drawable.setBounds(0, -top, (int) ((float) drawable.getIntrinsicWidth() * scale), (int) ((float) drawable.getIntrinsicHeight() * scale));
                }
            } else {

                // The placeholder is returned at once, and the task fills it in when the download
                // finishes.
                drawable = new URLDrawable(context);
                ImageGetterAsyncTask getterTask = new ImageGetterAsyncTask((URLDrawable) drawable);
                //下载图片
                getterTask.execute(path, source);
            }
        } else {
            // No cached file: download to path, then decode from there.
            drawable = new URLDrawable(context);
            ImageGetterAsyncTask getterTask = new ImageGetterAsyncTask((URLDrawable) drawable);
            getterTask.execute(path, source);
        }


        // Either a sized image, or a placeholder whose bounds are those of the default picture
        // until the download completes.
        return drawable;
    }

    /**
     * Placeholder that draws whatever drawable it wraps: first the default item picture, then the
     * downloaded one.
     */
    class URLDrawable extends BitmapDrawable {

        // the drawable that you need to set, you could set the initial drawing
        // with the loading image if you need to

        private Drawable drawable;

        @SuppressWarnings("deprecation")
        public URLDrawable(Context context) {
            drawable = context.getResources().getDrawable(R.drawable.defalult_news_item_small);
            // Both the wrapper's own bounds and the wrapped picture's bounds are set, since the
            // TextView lays out by the outer bounds while draw delegates to the inner drawable.
            setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }

        /**
         * Same three sizing rules as getDrawable, applied to both the wrapper and the wrapped
         * picture; here only the first branch starts at +top.
         */
        private void setDrawable(Drawable nDrawable) {
            drawable = nDrawable;
            //设置图片宽高
            if (drawable.getIntrinsicWidth() > MBAApplication.getScreenWidth()) {
                float i = (float) (MBAApplication.getScreenWidth() - margin) / (float) drawable.getIntrinsicWidth();
                setBounds(0, top, (int) (drawable.getIntrinsicWidth() * i), (int) (drawable.getIntrinsicHeight() * i));
                drawable.setBounds(0, top, (int) (drawable.getIntrinsicWidth() * i), (int) (drawable.getIntrinsicHeight() * i));
            } else if ((int) ((float) drawable.getIntrinsicWidth() * scale) > MBAApplication.getScreenWidth() - margin) {
                float i = (float) (MBAApplication.getScreenWidth() - margin) / (float) drawable.getIntrinsicWidth();
                setBounds(0, -top, (int) (drawable.getIntrinsicWidth() * i), (int) (drawable.getIntrinsicHeight() * i));
                drawable.setBounds(0, -top, (int) (drawable.getIntrinsicWidth() * i), (int) (drawable.getIntrinsicHeight() * i));
            } else {
                setBounds(0, -top, (int) ((float) drawable.getIntrinsicWidth() * scale), (int) ((float) drawable.getIntrinsicHeight() * scale));
                drawable.setBounds(0, -top, (int) ((float) drawable.getIntrinsicWidth() * scale), (int) ((float) drawable.getIntrinsicHeight() * scale));
            }
            // Requests a redraw; layout is refreshed separately when onPostExecute re-sets the
            // TextView text.
            invalidateSelf();
        }

        @Override
        public void draw(Canvas canvas) {
            if (drawable != null) {
                drawable.draw(canvas);
            }
        }
    }

    /**
     * Runs the download off the UI thread and hands the decoded picture back to its URLDrawable.
     */
    public class ImageGetterAsyncTask extends AsyncTask<String, Void, Drawable> {
        private URLDrawable urlDrawable;

        public ImageGetterAsyncTask(URLDrawable d) {
            this.urlDrawable = d;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            // The order matches execute(path, source): cache path first, URL second.
            String path = params[0];
            String source = params[1];
            int i = 0;
            InputStream in = null;
            try {
                HttpGet http = new HttpGet(source);
                HttpClient client = new DefaultHttpClient();
                // 发送请求
                HttpResponse response = client.execute(http);
                // 获取HttpEntity
                HttpEntity entity = response.getEntity();
                // Buffers the response body, so the content stream stays readable once the request
                // completes.
                BufferedHttpEntity bufferedHttpEntity = new BufferedHttpEntity(entity);
                // 获取内容
                in = bufferedHttpEntity.getContent();
            } catch (Exception e) {
                if (i != 0) {
                    try {
                        in.close();
                    } catch (Exception ex) {
                    }
                }
            }

            // Any request failure leaves in null, the task yields null and the placeholder keeps
            // its default picture.
            if (in == null) {
                return null;
            }

            try {
                Drawable drawable = null;

                File cacheFile = new File(path);
                String basePath = cacheFile.getParent();
                File basePathFile = new File(basePath);
                // Creates the cache directory tree on first use.
                if (!basePathFile.exists()) {
                    //创建目录
                    basePathFile.mkdirs();
                }
                cacheFile.createNewFile();
                FileOutputStream fileout = new FileOutputStream(cacheFile);
                byte[] buffer = new byte[4096];
                int readLength = 0;
                // Copies in 4096-byte chunks until read returns -1 at the end of the stream.
                while ((readLength = in.read(buffer)) != -1) {
                    fileout.write(buffer, 0, readLength);
                }
                fileout.flush();
                // Decodes from the written file rather than the stream, so the cached copy is what
                // is shown; this gives null if the data is not an image.
                drawable = Drawable.createFromPath(path);
                return drawable;

            } catch (Exception e) {
            }
            // Any write or decode exception ends here, so the placeholder is left unchanged.
            return null;
        }

        @Override
        protected void onPostExecute(Drawable result) {

            // set the correct bound according to the result from HTTP call
            if (result != null) {
                LogUtil.getInstance().e("onPostExecute");
                // Runs on the UI thread, and the TextView text is then set again so it lays out
                // the new bounds.
                urlDrawable.setDrawable(result);
                // redraw the image by invalidating the container
                tv.setText(tv.getText());
            }

        }

    }


}
