/*
 * Joins an array of string pieces into one SpannableString and colors each piece with the color at
 * the same index. setTextViewColorString puts that result on a TextView.
 */
package com.elsanor.ihair.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

/**
 * Spannable字符串辅助类
 */
public class SpannableStringUtil {

    /**
     * 获取不同颜色的sring对象
     * @param stringDate
     * @param colors
     * @return
     */
    public static SpannableString getTextViewColorString(String[] stringDate, int[] colors) {
        String text = "";
        for (int i = 0; i < stringDate.length; i++) {
            text += stringDate[i];
        }

        SpannableString ss = new SpannableString(text);
        // istart is the running offset of each piece; e.g. {"Hi ", "Bob"} with {red, blue} colors
        // 0 to 3 red and 3 to 6 blue.
        int istart = 0;
        try {
            try {
                for (int i = 0; i < stringDate.length; i++) {
                    int iend = istart + stringDate[i].length();
                    // If colors is shorter than stringDate the index error is caught, so earlier
                    // pieces keep their color and later ones stay plain.
                    ss.setSpan(new ForegroundColorSpan(colors[i]), istart, iend, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    istart += stringDate[i].length();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }finally {
            return ss;
        }
    }

    /**
     * 设置TextView不同颜色的String
     * @param textview
     * @param stringDate
     * @param colors
     */
    public static void setTextViewColorString(TextView textview, String[] stringDate, int[] colors) {
        SpannableString ss = getTextViewColorString(stringDate, colors);
        textview.setText(ss);
    }
}
