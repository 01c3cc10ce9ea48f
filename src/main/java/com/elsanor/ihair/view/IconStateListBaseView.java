/*
 * Base for a compound view that holds an icon, a message text and a loading spinner inflated from
 * one layout, plus two state-list drawables that setDrawable fills. The two lists hold opposite
 * images: one shows the pressed image only while pressed or focused, and the other shows it at all
 * other times. The fields are protected so subclasses can assign a list to the icon and toggle the
 * spinner. reLogin sends the user to the login screen.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elsanor.ihair.ui.user.LoginActivity;
import com.elsanor.ihair.user.R;

public class IconStateListBaseView extends LinearLayout {
    protected ImageView btnIconStateList;
    protected ProgressBar pbLoading;
    protected StateListDrawable noMarkStateListDrawable = new StateListDrawable();
    protected StateListDrawable markStateListDrawable = new StateListDrawable();
    protected TextView tvMessage;

    public IconStateListBaseView(Context context) {
        super(context);
        init();
    }

    public IconStateListBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The layout is inflated without a parent and added as the only child, so the layout params of
     * its root are not applied. The spinner starts hidden and the icon starts shown.
     */
    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View rootView = inflater.inflate(R.layout.layout_icon_state_list, null);
        btnIconStateList = (ImageView) rootView.findViewById(R.id.btnIconStateList);
        btnIconStateList.setVisibility(View.VISIBLE);
        tvMessage = (TextView) rootView.findViewById(R.id.tvMessage);
        pbLoading = (ProgressBar) rootView.findViewById(R.id.pbLoad);
        pbLoading.setVisibility(GONE);
        addView(rootView);
    }

    /**
     * Either id may be -1 to leave that image null. Each call appends entries to both lists rather
     * than replacing them, and a StateListDrawable uses the first entry whose states all match.
     */
    public void setDrawable(int normalState, int pressedState) {
        Drawable normalDrawable = null;
        Drawable pressedDrawable = null;
        Drawable markNomalDrawable = null;
        if (normalState == -1) {
            normalDrawable = null;
        } else {
            normalDrawable = getContext().getResources().getDrawable(normalState);
        }
        if (pressedState == -1) {
            pressedDrawable = null;
        } else {
            pressedDrawable = getContext().getResources().getDrawable(pressedState);
        }
        if (pressedState != -1) {
            // A separate Drawable instance is loaded from the same id for the focused entries.
            markNomalDrawable = getContext().getResources().getDrawable(pressedState);
        }
        // Order matters because matching stops at the first fit. Pressed and enabled hits the
        // first entry, enabled and focused the second, enabled alone the third, and focused while
        // disabled the fourth. The empty set catches everything else.
        noMarkStateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressedDrawable);
        noMarkStateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, markNomalDrawable);
        noMarkStateListDrawable.addState(new int[]{android.R.attr.state_enabled}, normalDrawable);
        noMarkStateListDrawable.addState(new int[]{android.R.attr.state_focused}, markNomalDrawable);
        noMarkStateListDrawable.addState(new int[]{}, normalDrawable);

        // The states are in the same order with the images swapped, so this list shows the pressed
        // image at rest and the normal image while touched or focused.
        markStateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, normalDrawable);
        markStateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, normalDrawable);
        markStateListDrawable.addState(new int[]{android.R.attr.state_enabled}, pressedDrawable);
        markStateListDrawable.addState(new int[]{android.R.attr.state_focused}, normalDrawable);
        markStateListDrawable.addState(new int[]{}, pressedDrawable);


    }

    /**
     * 需要重新登录
     */
    protected void reLogin(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("is_relogin", true);
        // REORDER_TO_FRONT brings an existing login activity in the task forward instead of
        // stacking a second one. The extra marks the launch as a repeat login.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        context.startActivity(intent);
    }


}
