/*
 * Inflates the square-crop layout and immediately starts the uCrop screen on the image whose
 * filesystem path is in the activity's "image" extra. The cropped result is written as a JPEG
 * named from the current millisecond count into HomeActivity.destination_crop. Because start is
 * given the activity, the crop result is delivered to the hosting activity rather than to this
 * fragment.
 */
package com.dornelio.videopephoto.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornelio.videopephoto.HomeActivity;
import com.dornelio.videopephoto.R;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.Calendar;

public class SquareCropFragment extends Fragment {
    private View rootView;
    String Img_path;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_sqaure_crop, container, false);

        //Get  Image path
        Img_path = getActivity().getIntent().getExtras().getString("image");

        //Build a file name from the current time
        String temp = String.valueOf(Calendar.getInstance().getTimeInMillis());
        // Two crops started in the same millisecond would get the same name.
        String finalFile = temp + ".jpg";


        UCrop.Options options = new UCrop.Options();
        // Lets the user resize the crop frame freely instead of keeping a fixed aspect ratio.
        options.setFreeStyleCropEnabled(true);
        options.setToolbarColor(getResources().getColor(R.color.actionbar_color_dark));
        options.setStatusBarColor(getResources().getColor(R.color.actionbar_color_dark));
        options.setActiveWidgetColor(getResources().getColor(R.color.actionbar_color_dark));
        // The output is capped at the screen's pixel width and height, so larger crops are scaled
        // down to fit.
        UCrop.of(Uri.fromFile(new File(Img_path)), Uri.fromFile(new File(HomeActivity.destination_crop, finalFile)))
                .withMaxResultSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels)
                .withOptions(options)
                .start(getActivity());
        return rootView;
    }
}
