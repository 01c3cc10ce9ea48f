/*
 * Lays out a list of tags as a vertical stack of horizontal rows, each row holding a fixed number
 * of equal-width cells. Each cell is a single-line text inflated from an item layout. Every cell
 * carries its CommonTagInfo as the view tag, and its click listener reads that tag back and passes
 * it to whatever listener the field holds at click time. Cell width comes from the screen width
 * captured at construction, not from this view's measured width.
 */
package com.elsanor.ihair.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elsanor.ihair.model.CommonTagInfo;
import com.elsanor.ihair.user.R;

import java.util.ArrayList;

public class LayoutCommonTag extends LinearLayout {
    private int width;
    private float density;
    private TagClickListener tagClickListener;

    public void setTagClickListener(TagClickListener tagClickListener) {
        this.tagClickListener = tagClickListener;
    }

    public LayoutCommonTag(Context context) {
        super(context);
        init();
    }

    public LayoutCommonTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        this.width = getContext().getResources().getDisplayMetrics().widthPixels;
        this.density = getContext().getResources().getDisplayMetrics().density;
        this.setOrientation(LinearLayout.VERTICAL);
    }

    public void clear() {
        removeAllViews();
    }

    /**
     * 更新UI
     *
     * @param commonTagInfos 公共标签集
     */
    public void updateUI(ArrayList<CommonTagInfo> commonTagInfos, int coloumNum, boolean isShowLine, TagClickListener mTagClickListener) {
        // A null list leaves the current children in place; any other list, even an empty one,
        // clears them first.
        if (commonTagInfos != null) {
            this.removeAllViews();
            // Replaces any listener set earlier, including with null, which makes clicks do
            // nothing.
            this.tagClickListener = mTagClickListener;
            Paint paint = new Paint();
            float textSize = 15.0f;
            paint.setTextSize(textSize);
            LinearLayout llTemp = new LinearLayout(this.getContext());
            LinearLayout.LayoutParams layoutLlTempParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Zero or negative column counts become one, which also keeps the division below from
            // failing.
            if (coloumNum <= 0) {
                coloumNum = 1;
            }
            // For example, a 1080-pixel-wide screen with 4 columns gives cells 270 pixels wide,
            // and any remainder is dropped.
            int viewWidth = width / coloumNum;
            for (int i = 0; i < commonTagInfos.size(); i++) {
                CommonTagInfo commonTagInfo = commonTagInfos.get(i);
                // A new row starts at indices 0, n, 2n and so on, so the last row may hold fewer
                // cells.
                if (i % coloumNum == 0) {
                    llTemp = new LinearLayout(this.getContext());
                    llTemp.setOrientation(LinearLayout.HORIZONTAL);
                    this.addView(llTemp, layoutLlTempParams);
                }
                View view = getTextView(commonTagInfo.getName(), textSize);
                view.setTag(commonTagInfo);

                LinearLayout.LayoutParams viewLayoutParams = new LinearLayout.LayoutParams(viewWidth, LayoutParams.MATCH_PARENT);
                viewLayoutParams.gravity = Gravity.CENTER;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (tagClickListener != null) {
                            // The tag is read from the clicked view rather than captured, so it
                            // always matches that cell.
                            CommonTagInfo temp = (CommonTagInfo) v.getTag();
                            tagClickListener.click(temp);
                        }
                    }
                });
                // Each cell gets the fixed width and the row's full height, centered.
                llTemp.addView(view, viewLayoutParams);
            }
        }
    }

    public interface TagClickListener {
        void click(CommonTagInfo commonTagInfo);
    }

    /**
     * @brief 获取标签
     */
    private View getTextView(String name, float textSize) {
        LayoutInflater from = LayoutInflater.from(getContext());
        View view = from.inflate(R.layout.item_common_tag, null);

        TextView textview = (TextView) view.findViewById(R.id.tvName);
        textview.setSingleLine(true);
        if (!TextUtils.isEmpty(name)) {
            // Names are parsed as HTML, so any markup in them is rendered. An empty or null name
            // leaves the item layout's own text.
            textview.setText(Html.fromHtml(name));
        }
        textview.setPadding(2, 2, 4, 2);
        // With no unit given, TextView treats 15 as scaled pixels.
        textview.setTextSize(textSize);
        return view;
    }
}
