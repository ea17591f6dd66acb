package com.tl.floatingclock.Classes;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Colour picker bar: position 0 is black, the last position is white and the positions between
 * run through the hues (full saturation and brightness). Every progress change, from the user or
 * from setProgress, reports the opaque colour to the listener.
 */
public class FBDPColorSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnColorChangeListener {
        void onColorChanged(int color);
    }

    public OnColorChangeListener colorChangeListener;

    public FBDPColorSeekBar(Context context) {
        super(context);
        init();
    }

    public FBDPColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 0 = black, 1..360 = hue 0..359, 361 = white
        setMax(361);
        setOnSeekBarChangeListener(this);
    }

    public void setOnColorChangeListener(OnColorChangeListener l) {
        colorChangeListener = l;
    }

    private int pickedColor() {
        int progress = getProgress();
        if (progress <= 0) {
            return Color.BLACK;
        }
        if (progress >= getMax()) {
            return Color.WHITE;
        }
        return Color.HSVToColor(new float[]{progress - 1, 1f, 1f});
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (colorChangeListener != null) {
            colorChangeListener.onColorChanged(pickedColor());
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
