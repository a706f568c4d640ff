/*
 * Inflates the hand-crop layout and decodes the image named by the hosting activity's "image"
 * extra into LittlePrincessHelper's static selected_bitmap, where other code can read it. The
 * decode goes through the content resolver, so the extra must be a URI string that the resolver
 * can open. If decoding fails, the stack trace is printed and selected_bitmap keeps its previous
 * value.
 */
package com.dornelio.videopephoto.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dornelio.videopephoto.LittlePrincessHelper;
import com.dornelio.videopephoto.R;

import java.util.Calendar;

public class HandCropFragment extends Fragment {
    private View rootView;
    private String Img_path;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_hand_crop, container, false);

        //Get  Image path
        Img_path = getActivity().getIntent().getExtras().getString("image");

        //Build a file name from the current time
        String temp = String.valueOf(Calendar.getInstance().getTimeInMillis());
        String finalFile = temp + ".jpg";

        //Get source image
        Uri imageUri = Uri.parse(Img_path);
        if (imageUri != null) {
            try {
                // Decodes the full-size image synchronously on the calling thread.
                LittlePrincessHelper.selected_bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), imageUri);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rootView;
    }
}
