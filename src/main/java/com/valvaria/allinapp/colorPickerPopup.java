/*
 * A dialog fragment that inflates the colour picker frame layout and, each time it resumes, sizes
 * its dialog window to the full screen width and half the screen height.
 */
package com.valvaria.allinapp;

import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class colorPickerPopup extends DialogFragment {
    private Fragment fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        return inflater.inflate(R.layout.pick_color_frame, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The size is taken from the default display; for example, a 1080x1920 display gives a
        // 1080x960 window.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int mWidth = size.x;
        int mHeight = size.y / 2;
        getDialog().getWindow().setLayout(mWidth, mHeight);
    }
}
