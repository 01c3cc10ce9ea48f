/*
 * A dialog that shows a looping animated image and an optional message while work runs. Its
 * content view is built in init and rebuilt on every show, so the animation restarts and the last
 * message set is applied again each time.
 */
package com.elsanor.ihair.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsanor.ihair.user.R;

public class CustomLoadingDialog extends Dialog {

    ImageView ivProgress;

    TextView tvMessage;

    String message;

    public CustomLoadingDialog(Context context) {
        super(context);
        init();
    }

    public CustomLoadingDialog(Context context, int theme) {
        super(context, theme);
        init();
    }

    /**
     * A null or empty message keeps the layout's own text, and the content fills the dialog
     * window.
     */
    public void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View v = inflater.inflate(R.layout.layout_loading_dialog, null);
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.layoutDialog);
        ivProgress = (ImageView) v.findViewById(R.id.ivProgress);
        tvMessage = (TextView) v.findViewById(R.id.tvMessage);
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        Animation hyperspaceJumpAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.loading_animation);
        ivProgress.startAnimation(hyperspaceJumpAnimation);
        setContentView(v, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    }

    public void setProgressMsg(CharSequence message) {
        // A null CharSequence stays null; any other value is stored in its String form.
        setProgressMsg(message != null ? message.toString() : null);
    }

    public void setProgressMsg(String message) {
        this.message = message;
        // Updates the current view at once; show applies the stored copy again when it rebuilds
        // the content.
        tvMessage.setText(message);
    }

    @Override
    public void show() {
        // init runs after super.show() and replaces the content view that the constructor built.
        super.show();
        init();
    }

    @Override
    public void hide() {
        super.hide();
    }
}
