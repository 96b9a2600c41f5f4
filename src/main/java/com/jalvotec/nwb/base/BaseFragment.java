/*
 * Shared helpers for fragments: a Glide RequestOptions with grey placeholder and error images, a
 * short toast, an activity launcher by class, a rounded-corner transformation, and an inflated
 * empty-state view carrying a tip text.
 */
package com.jalvotec.nwb.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.request.RequestOptions;
import com.jalvotec.nwb.R;
import com.obvotra.glib.utils.GlideRoundTransform;

/**
 * Shared helpers of the app's fragments; each fragment inflates its own layout.
 */
public class BaseFragment extends Fragment {

    public RequestOptions options = new RequestOptions()
            .placeholder(new ColorDrawable(Color.LTGRAY))
            .error(new ColorDrawable(Color.LTGRAY));

    public void showToast(String msg) {
        // requireContext() throws if the fragment is not attached, so call this only while it is
        // attached.
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }

    public Transformation<Bitmap> getTransformation() {
        // Returns a new transformation on every call.
        return new GlideRoundTransform();
    }

    public View getEmpeyViews(String tips) {
        // Inflated without a parent, so the caller attaches it, for example as an adapter's empty
        // view.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.empty_layout, null);
        ((TextView) view.findViewById(R.id.tv_tips)).setText(tips);
        return view;
    }
}
