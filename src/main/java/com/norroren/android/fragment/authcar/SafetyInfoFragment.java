/*
 * Screen for entering an insurance text: the header shows a back arrow, a save button and a title,
 * and a delete icon clears the input. Save trims the text and shows an error tip if it is empty.
 * Otherwise it returns the text to the host activity with RESULT_OK and finishes it. The back
 * arrow finishes without setting a result.
 */
package com.norroren.android.fragment.authcar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.fragment.BaseFragment;
import com.norroren.android.utils.Logger;
import com.norroren.android.view.TipsToast;

/**
 * @description:认证爱车保险信息
 */
public class SafetyInfoFragment extends BaseFragment implements View.OnClickListener{


    private EditText safetyEditText ;
    private ImageView mDelImageView;


    /**
     * Creates the fragment with the given bundle as its arguments, the usual way to pass data that
     * survives recreation.
     */
    public static final BaseFragment getInstance(Bundle bundle) {
        BaseFragment fragment = new SafetyInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated with a null parent, so layout params on the layout's root element are not
        // applied.
        View rootView = inflater.inflate(R.layout.fragment_safety_info, null);
        ImageView mHeaderLeftImageview = (ImageView) rootView.findViewById(R.id.header_left_imageview);
        mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
        Button mHeaderRightButton = (Button) rootView.findViewById(R.id.header_right_button);
        mHeaderRightButton.setText("保存");
        TextView mHeaderTitleTextView = (TextView) rootView.findViewById(R.id.header_title_textview);
        mHeaderTitleTextView.setText("保险");



        // 注册监听
        mHeaderRightButton.setOnClickListener(this);
        mHeaderLeftImageview.setOnClickListener(this);

        safetyEditText = (EditText) rootView.findViewById(R.id.safety_edittext);
        mDelImageView = (ImageView) rootView.findViewById(R.id.iv_delte);
        mDelImageView.setOnClickListener(this);

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header_left_imageview:
                getActivity().finish();

                break;
            case R.id.header_right_button:
                save();

                break;
            case R.id.iv_delte:

                safetyEditText.setText("");

                break;

            default:
                break;
        }
    }



    private void save() {
        Logger.e("save");
        String content = safetyEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            TipsToast.showTips(getActivity(), R.drawable.tips_error, "保险不能为空！");
            return;
        }

        Intent intent = new Intent();
        // Only non-empty trimmed text reaches this point; it is returned together with fixed type
        // and what ints.
        intent.putExtra("type", 0);
        intent.putExtra("what", 7);
        intent.putExtra("data", content);

        // setResult must come before finish so that the starting activity receives RESULT_OK and
        // this intent.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

    }

}
