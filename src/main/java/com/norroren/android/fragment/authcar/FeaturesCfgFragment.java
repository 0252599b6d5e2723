/*
 * Lets the user toggle four car features and sends the choice on as a comma-separated string of 0s
 * and 1s. onCreateView reads the "config" argument, turns it into configs through
 * StringUtils.getStrings, and sets the four flags and check marks from entries 0 to 3. onClick
 * flips the flag and check mark of the tapped row, keeping each pair in step. save encodes the
 * flags in row order and posts a CarDetailInfoEvent on the default EventBus instead of setting an
 * activity result, then finishes the activity.
 */
package com.norroren.android.fragment.authcar;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.event.CarDetailInfoEvent;
import com.norroren.android.fragment.BaseFragment;
import com.norroren.android.utils.Logger;
import com.norroren.android.utils.StringUtils;

import de.greenrobot.event.EventBus;

/**
 * @description:认证爱车配置特点
 */
public class FeaturesCfgFragment extends BaseFragment implements View.OnClickListener{


    /**
     * Tappable rows; row n toggles isFlag n and checkView n.
     */
    private View view01;
    private View view02;
    private View view03;
    private View view04;

    /**
     * Check marks, visible exactly when the matching flag is true, once onCreateView has set them.
     */
    private View checkView01;
    private View checkView02;
    private View checkView03;
    private View checkView04;


    /**
     * Selection state, false until onCreateView reads configs; save encodes only these flags, not
     * the views.
     */
    private boolean isFlag1,isFlag2,isFlag3,isFlag4;

    /**
     * Per-row entries from the config argument; only the exact string "1" marks a row as selected.
     */
    String[] configs;

    /**
     * The bundle must carry a "config" string, because onCreateView reads it.
     */
    public static final BaseFragment getInstance(Bundle bundle) {
        BaseFragment fragment = new FeaturesCfgFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getArguments is used with no null check, so the fragment must be created through
        // getInstance with a non-null bundle.
        Bundle bundle = getArguments();
        String config = bundle.getString("config");

        configs = StringUtils.getStrings(config);

        // The null parent means the container's layout params are not applied to the root.
        View rootView = inflater.inflate(R.layout.fragment_features_cfg, null);
        ImageView mHeaderLeftImageview = (ImageView) rootView.findViewById(R.id.header_left_imageview);
        mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
        Button mHeaderRightButton = (Button) rootView.findViewById(R.id.header_right_button);
        mHeaderRightButton.setText("保存");
        TextView mHeaderTitleTextView = (TextView) rootView.findViewById(R.id.header_title_textview);
        mHeaderTitleTextView.setText("配置特点");


        // 注册监听
        mHeaderRightButton.setOnClickListener(this);
        mHeaderLeftImageview.setOnClickListener(this);

        view01 = rootView.findViewById(R.id.item1_layout);
        view02 = rootView.findViewById(R.id.item2_layout);
        view03 = rootView.findViewById(R.id.item3_layout);
        view04 = rootView.findViewById(R.id.item4_layout);


        view01.setOnClickListener(this);
        view02.setOnClickListener(this);
        view03.setOnClickListener(this);
        view04.setOnClickListener(this);


        checkView01 = rootView.findViewById(R.id.checkmark1_imageview);
        checkView02 = rootView.findViewById(R.id.checkmark2_imageview);
        checkView03 = rootView.findViewById(R.id.checkmark3_imageview);
        checkView04 = rootView.findViewById(R.id.checkmark4_imageview);



        // Any exception here, such as configs being null or shorter than four entries, is caught
        // and printed. Rows not reached keep their flag false and their check mark as the layout
        // inflated it. For example, configs {"1","0"} sets rows 1 and 2, then configs[2] throws
        // and rows 3 and 4 stay false.
        try{
            // Entries other than "1", such as "0", null or " 1", leave the row unselected.
            if("1".equals(configs[0])){
                isFlag1 = true;
                checkView01.setVisibility(View.VISIBLE);
            }else{
                isFlag1 = false;
                checkView01.setVisibility(View.INVISIBLE);
            }

            if("1".equals(configs[1])){
                isFlag2 = true;
                checkView02.setVisibility(View.VISIBLE);
            }else{
                isFlag2 = false;
                checkView02.setVisibility(View.INVISIBLE);
            }

            if("1".equals(configs[2])){
                isFlag3 = true;
                checkView03.setVisibility(View.VISIBLE);
            }else{
                isFlag3 = false;
                checkView03.setVisibility(View.INVISIBLE);
            }

            if("1".equals(configs[3])){
                isFlag4 = true;
                checkView04.setVisibility(View.VISIBLE);
            }else{
                isFlag4 = false;
                checkView04.setVisibility(View.INVISIBLE);
            }

        }catch (Exception e){e.printStackTrace();}




        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    public void onClick(View view) {
        // The four row cases toggle independently, so their order in the switch has no effect.
        switch (view.getId()) {

            case R.id.item3_layout:
                // The flag and the visibility change together, so the mark on screen always
                // matches what save will send.
                if(isFlag3){
                    isFlag3 = false;
                    checkView03.setVisibility(View.INVISIBLE);
                }else{
                    isFlag3 = true;
                    checkView03.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.item4_layout:
                if(isFlag4){
                    isFlag4 = false;
                    checkView04.setVisibility(View.INVISIBLE);
                }else{
                    isFlag4 = true;
                    checkView04.setVisibility(View.VISIBLE);
                }
                break;


            case R.id.item1_layout:
                if(isFlag1){
                    isFlag1 = false;
                    checkView01.setVisibility(View.INVISIBLE);
                }else{
                    isFlag1 = true;
                    checkView01.setVisibility(View.VISIBLE);
                }
                break;


            case R.id.item2_layout:
                if(isFlag2){
                    isFlag2 = false;
                    checkView02.setVisibility(View.INVISIBLE);
                }else{
                    isFlag2 = true;
                    checkView02.setVisibility(View.VISIBLE);
                }

                break;

            // Back finishes without posting an event, discarding any toggles.
            case R.id.header_left_imageview:

                    Logger.e("messge....");
               getActivity().finish();

                break;
            case R.id.header_right_button:

                save();

                break;

            default:
                break;
        }
    }



    private void save() {
        // The string always holds four comma-joined digits in row order; with rows 1 and 4
        // selected it is "1,0,0,1".
        StringBuffer sb = new StringBuffer();

        if(isFlag1){
            sb.append("1");
        }else{
            sb.append("0");
        }

        if(isFlag2){
            sb.append(",1");
        }else{
            sb.append(",0");
        }

        if(isFlag3){
            sb.append(",1");
        }else{
            sb.append(",0");
        }

        if(isFlag4){
            sb.append(",1");
        }else{
            sb.append(",0");
        }

        // The result travels through EventBus rather than setResult. The 0 and 6 values are passed
        // to the event as given, and the post happens before finish.
        EventBus.getDefault().post(new CarDetailInfoEvent(0,6,sb.toString()));
        getActivity().finish();
    }

}
