/*
 * Edits a car plate number and returns it to the calling activity. onCreateView fills the header,
 * binds the plate field and its clear icon, and routes every click to onClick. Back finishes with
 * no result and the clear icon empties the field. save requires non-blank trimmed text and returns
 * it with type 0 and what 4.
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
 * @description:认证爱车车牌号码
 */
public class CarNumFragment extends BaseFragment implements View.OnClickListener{


    /**
     * Set in onCreateView; save reads it, so the view must exist before a click can reach save.
     */
    private EditText carNumEditText ;
    private ImageView mDelImageView;


    /**
     * The bundle is kept as arguments; nothing here reads it.
     */
    public static final BaseFragment getInstance(Bundle bundle) {
        BaseFragment fragment = new CarNumFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflated without a parent, so the container's layout params are not applied to the root.
        View rootView = inflater.inflate(R.layout.fragment_carnum, null);
        ImageView mHeaderLeftImageview = (ImageView) rootView.findViewById(R.id.header_left_imageview);
        mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
        Button mHeaderRightButton = (Button) rootView.findViewById(R.id.header_right_button);
        mHeaderRightButton.setText("保存");
        TextView mHeaderTitleTextView = (TextView) rootView.findViewById(R.id.header_title_textview);
        mHeaderTitleTextView.setText("车牌");



        // 注册监听
        mHeaderRightButton.setOnClickListener(this);
        mHeaderLeftImageview.setOnClickListener(this);

        carNumEditText = (EditText) rootView.findViewById(R.id.carNum_edittext);
        mDelImageView = (ImageView) rootView.findViewById(R.id.iv_delte);
        mDelImageView.setOnClickListener(this);

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onClick(View view) {
        // Routing is by view id; the header and the clear icon all share this listener.
        switch (view.getId()) {
            case R.id.header_left_imageview:
                Logger.e("messge....");
                getActivity().finish();

                break;
            case R.id.header_right_button:
                save();

                break;
            case R.id.iv_delte:

                carNumEditText.setText("");

                break;

            default:
                break;
        }
    }



    private void save() {
        Logger.e("save");
        // Only blankness is checked here; any other text, in any format, passes and is returned.
        String content = carNumEditText.getText().toString().trim();
        // Blank input shows a toast and returns early, so no result is set and the screen stays
        // open.
        if (TextUtils.isEmpty(content)) {
            TipsToast.showTips(getActivity(), R.drawable.tips_error, "车牌不能为空！");
            return;
        }

        Intent intent = new Intent();
        intent.putExtra("type", 0);
        // The caller can tell this screen's result from its sibling screens by the what value.
        intent.putExtra("what", 4);
        intent.putExtra("data", content);

        // setResult has to come before finish for the intent to reach the caller.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();

    }

}
