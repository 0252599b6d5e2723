/*
 * Shows one splash or guide image, chosen by a string tag that newInstance puts into the
 * arguments. The enter text is tappable: it opens login and finishes the host activity, or only
 * finishes it, depending on the guide preference, and then turns the guide flag off. Only tag "3"
 * leaves that text visible, so that guide page is the exit.
 */
package com.norroren.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.activity.login.LoginActivity;
import com.norroren.android.utils.Preferences;

/**
 * 引导页面
 */
public class ImageTabFragment extends Fragment {
    private static final String TAG = "TestFragment";
    private String mytag;
    /**
     * Used when no arguments bundle was set; it selects the splash image.
     */
    private String defaulttag = "-1";
    private LinearLayout fragment_imagetab_layout;
    private ImageView fragment_imagetab_iv;
    private TextView fragment_imagetab_text;
    private TextView fragment_imagetab_textenter;

    /**
     * Use this instead of the constructor, so the tag lives in the arguments bundle and survives
     * fragment recreation.
     */
    public static ImageTabFragment newInstance(String tag) {
        ImageTabFragment newFragment = new ImageTabFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mytag", tag);
        newFragment.setArguments(bundle);
        return newFragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Bundle args = getArguments();
        // The tag decides the image: "-1" shows splash, "1" to "3" show the guide images, and any
        // other value leaves the layout defaults.
        mytag = args != null ? args.getString("mytag") : defaulttag;
        //判断是那个fragment，是的话则需要展示相应的界面
        View view = inflater.inflate(R.layout.fragment_imagetab, container, false);
        fragment_imagetab_layout = (LinearLayout) view.findViewById(R.id.fragment_imagetab_layout);
        fragment_imagetab_iv = (ImageView) view.findViewById(R.id.fragment_imagetab_iv);
        fragment_imagetab_text = (TextView) view.findViewById(R.id.fragment_imagetab_text);
        fragment_imagetab_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The preference is read before it is cleared below. While the guide flag is on, a
                // tap opens login; once it is off, a tap only closes the activity.
                if (Preferences.isShowGuide(getActivity())) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    getActivity().finish();
                }
                // Runs in both branches, so the guide flag is off after any tap.
                Preferences.disableShowGuide(getActivity());
            }
        });
        if (mytag.equals("-1")) {
            fragment_imagetab_iv.setImageResource(R.drawable.splash);
            // Setting INVISIBLE and then GONE leaves GONE in effect, which removes the text from
            // the layout.
            fragment_imagetab_text.setVisibility(View.INVISIBLE);
            fragment_imagetab_text.setVisibility(View.GONE);
        } else if (mytag.equals("1")) {
            fragment_imagetab_iv.setImageResource(R.drawable.guid_01);
            fragment_imagetab_text.setVisibility(View.INVISIBLE);
            fragment_imagetab_text.setVisibility(View.GONE);
        } else if (mytag.equals("2")) {
            fragment_imagetab_iv.setImageResource(R.drawable.guid_02);
            fragment_imagetab_text.setVisibility(View.INVISIBLE);
            fragment_imagetab_text.setVisibility(View.GONE);
        } else if (mytag.equals("3")) {
            fragment_imagetab_iv.setImageResource(R.drawable.guid_03);
            fragment_imagetab_text.setVisibility(View.INVISIBLE);
            // On page "3" the text ends VISIBLE, making it the tappable way out; the earlier tags
            // hide it.
            fragment_imagetab_text.setVisibility(View.VISIBLE);
        }
        return view;
    }

}
