package com.jalvotec.nwb.base;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * The title bar of {@link BaseActivity}: a back button, a centre title and an optional right-hand text button.
 */
public class TitleBar {

    private final TextView centerText;
    private final TextView rightText;

    TitleBar(TextView centerText, TextView rightText) {
        this.centerText = centerText;
        this.rightText = rightText;
    }

    public void setCenterText(String text) {
        centerText.setText(text);
    }

    /**
     * Changes the text only; a listener given before stays.
     */
    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(View.VISIBLE);
    }

    public void setRightText(String text, View.OnClickListener listener) {
        setRightText(text);
        rightText.setOnClickListener(listener);
    }

    public void setRightTextColor(int colorResId) {
        rightText.setTextColor(ContextCompat.getColor(rightText.getContext(), colorResId));
    }
}
