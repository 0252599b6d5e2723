/*
 * Collects a car brand and model in two text fields and returns them to the calling activity as
 * one activity result. onCreateView builds the header and sends every clickable view to onClick,
 * which finishes the activity, clears a field or calls save. save rejects an empty brand or model
 * with a toast. Otherwise it puts type 0, what 1 and the hyphen-joined text into the result intent
 * and finishes the host activity, so the caller receives the text in its activity-result callback.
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
 * @description:认证爱车品牌/车型
 */
public class BrandModelsFragment extends BaseFragment implements View.OnClickListener{


    /**
     * Hold the brand and model input; they are assigned in onCreateView, so onClick and save
     * depend on the view having been created first.
     */
    private EditText mBrandEditText ;
    private EditText mModelEditText ;


    /**
     * Clear icons; each one empties only its own field and leaves the other untouched.
     */
    private ImageView mBrandDelImageView;
    private ImageView mModelDelImageView;


    /**
     * Factory that stores the caller's bundle as arguments; this fragment never reads them back.
     */
    public static final BaseFragment getInstance(Bundle bundle) {
        BaseFragment fragment = new BrandModelsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflating with a null parent means the root's XML layout params are not resolved against
        // container.
        View rootView = inflater.inflate(R.layout.fragment_brand_model, null);
        ImageView mHeaderLeftImageview = (ImageView) rootView.findViewById(R.id.header_left_imageview);
        mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
        Button mHeaderRightButton = (Button) rootView.findViewById(R.id.header_right_button);
        mHeaderRightButton.setText("保存");
        TextView mHeaderTitleTextView = (TextView) rootView.findViewById(R.id.header_title_textview);
        mHeaderTitleTextView.setText("品牌/车型");



        // 注册监听
        mHeaderRightButton.setOnClickListener(this);
        mHeaderLeftImageview.setOnClickListener(this);

        mBrandEditText = (EditText) rootView.findViewById(R.id.brand_edittext);
        mModelEditText = (EditText) rootView.findViewById(R.id.model_edittext);

        mBrandDelImageView = (ImageView) rootView.findViewById(R.id.brand_del_imageview);
        mModelDelImageView = (ImageView) rootView.findViewById(R.id.model_del_imageview);

        mBrandDelImageView.setOnClickListener(this);
        mModelDelImageView.setOnClickListener(this);


        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onClick(View view) {
        // One listener serves all four views and dispatches on view id; the back arrow leaves
        // without setting any result.
        switch (view.getId()) {
            case R.id.header_left_imageview:
                getActivity().finish();

                break;
            case R.id.header_right_button:
                save();

                break;
            case R.id.brand_del_imageview:

                mBrandEditText.setText("");

                break;
            case R.id.model_del_imageview:

                mModelEditText.setText("");

                break;

            default:
                break;
        }
    }



    private void save() {
        Logger.e("save");
        // The text is trimmed first, so a field of only spaces counts as empty and shows the error
        // toast instead of returning.
        String content = mBrandEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            TipsToast.showTips(getActivity(), R.drawable.tips_error, "汽车品牌不能为空!");
            return;
        }

        String content2 = mModelEditText.getText().toString().trim();
        if (TextUtils.isEmpty(content2)) {
            TipsToast.showTips(getActivity(), R.drawable.tips_error, "品牌车型不能为空!");
            return;
        }


        Intent intent = new Intent();
        intent.putExtra("type", 0);
        intent.putExtra("what", 1);
        // For brand " Foo " and model "Bar " the data extra is "Foo-Bar"; a hyphen inside either
        // value is not escaped, so the caller cannot split the two apart reliably.
        intent.putExtra("data", content+"-"+content2);

        // The result is set before finish so that it is delivered to the caller.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

    }

}
