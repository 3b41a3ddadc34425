/*
 * Centred dialog with two actions: tapping the main layout starts WenjuanActivity from the
 * constructor's context and closes the dialog, while the right image only closes it, and a touch
 * outside also cancels it.
 */
package com.lantania.mba.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.lantania.mba.activity.WenjuanActivity;
import com.lantania.mbabao.R;

public class WenJuanDialog extends Dialog {

    View popView;

    public WenJuanDialog(final Context context) {
        super(context, R.style.dialog4);
        init(context);
    }

    private void init(final Context context) {
        popView = getLayoutInflater().inflate(R.layout.wenjuan_dialog_layout, null);
        Window window = getWindow();

        window.setGravity(Gravity.CENTER);

        popView.findViewById(R.id.layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Uses the context given to the constructor, so that context must be able to start
                // an activity.
                Intent intent = new Intent(context, WenjuanActivity.class);
                context.startActivity(intent);
                dismiss();
            }
        });

        popView.findViewById(R.id.right_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                dismiss();

            }
        });


        setCanceledOnTouchOutside(true);
        // The content fills the window with MATCH_PARENT in both directions.
        setContentView(popView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

    }


    /**
     * Adds nothing to Dialog.show; it only delegates to it.
     */
    public void show() {
        super.show();
    }
}
