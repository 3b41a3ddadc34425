/*
 * Bottom-anchored choice sheet with three actions, each forwarded to a XuanzheListener before the
 * sheet closes. init runs once from the constructor and sets window placement, skin colours and
 * click handlers. show adds a fade-in on top of Dialog.show.
 */
package com.lantania.mba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lantania.mba.utils.SkinBuilder;
import com.lantania.mbabao.R;
import com.nineoldandroids.animation.ObjectAnimator;

public class XuanzhezhaopianDialog extends Dialog {

    private View popView;
    /**
     * May be null; every handler checks it, so the buttons then just close the sheet.
     */
    private XuanzheListener listener;

    public XuanzhezhaopianDialog(Context context, XuanzheListener listener) {
        super(context, R.style.main_menu_dialog);
        this.listener = listener;
        init();
    }

    private void init() {
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;
        // Applying the modified attributes anchors the window at the bottom edge.
        onWindowAttributesChanged(wl);
        setCanceledOnTouchOutside(true);

        popView = getLayoutInflater().inflate(R.layout.xuanzhe_zhaopian, null);

        SkinBuilder.setContentBackGround(popView.findViewById(R.id.layout1));
        SkinBuilder.setBackGround(popView.findViewById(R.id.layout2));

        popView.findViewById(R.id.tv_cancel).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.quxiao();
                        }

                        // Dismiss runs after the callback whether or not a listener is set, so the
                        // listener is called while the sheet is still showing.
                        dismiss();
                    }
                });

        popView.findViewById(R.id.tv_camera).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.paizhao();
                        }

                        dismiss();
                    }
                });

        popView.findViewById(R.id.tv_photo).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.tuku();
                        }

                        dismiss();
                    }
                });

        // Width is the full display width in pixels and height wraps the content, so the sheet
        // spans the screen horizontally.
        setContentView(popView, new LinearLayout.LayoutParams(window
                .getWindowManager().getDefaultDisplay().getWidth(),
                LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void show() {
        super.show();
        // On each show call, popView's alpha goes from 0.5 to 1 over 600 ms, starting after
        // super.show returns.
        ObjectAnimator animatorFade = ObjectAnimator.ofFloat(popView, "alpha",
                0.5f, 1f);
        animatorFade.setDuration(600);
        animatorFade.start();
    }

    /**
     * Each method matches one button: paizhao is tv_camera, tuku is tv_photo, quxiao is tv_cancel.
     */
    public interface XuanzheListener {
        void paizhao();

        void tuku();

        void quxiao();
    }

}
