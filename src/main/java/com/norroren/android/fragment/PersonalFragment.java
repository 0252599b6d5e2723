package com.norroren.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.utils.Logger;
import com.norroren.android.view.MyPHeardView;

import java.io.File;
import java.util.ArrayList;

/**
 * 
 * 我的页面
 * 
 */
public class PersonalFragment extends BaseFragment implements MyPHeardView.MyViewOnClickLinstener{
	/**
	 * Hosts the 个人, 交易, 资金 and 诚信 tabs as child content in R.id.my_content_frame and keeps the
	 * selected index in dataInstance.
	 */
	private ImageView mHeaderLeftImageview;// 左侧图片

	private TextView mHeaderTitleTextView;// 主标题

	private Button mHeaderRightButton;// 右侧按钮

	private View view_1,view_2 ,view_3 ,view_4;
	private RadioGroup rg_menu;
	private MyPHeardView my_ph_heard_view;
	FragmentTransaction transaction ;
	private Fragment myContent;

	private int tab_index = 0;

	private int bln[] = {-1,-1,-1,-1};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.i("info", "------PersonalFragment---onCreateView()--");
		tab_index = 0;
		View view = inflater.inflate(R.layout.fragment_personal, null);
		if (savedInstanceState != null) {
			myContent = getFragmentManager().getFragment(savedInstanceState,
					"myContent");
		}
		inintabs(view);
		init(view);

		setDeviceLayout();
		initTabViewData();
		return view;
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			getArguments();
	}

    /**
     * Selects the tab index saved in dataInstance, so the tab bar, underline and content agree. This
     * runs after init, which has already shown a fragment from getOrder_state_down and stored its
     * index. An index outside 0 to 3 leaves the init choice showing.
     */
    private void initTabViewData() {
        Logger.i("info", "===dataInstance.getPerson_tab_index()==" + dataInstance.getPerson_tab_index());
        switch (dataInstance.getPerson_tab_index()) {
            case 0:
             {
                tab_index = 0;
                rg_menu.check(R.id.release_menu_tab1);
            }
                break;
            case 1:
             {
                 tab_index = 1;
                 rg_menu.check(R.id.release_menu_tab2);
             }
                break;
            case 2:
             {
                 tab_index = 2;
                 rg_menu.check(R.id.release_menu_tab3);
                 //切换到第三页
             }
                break;
            case 3:
             {
                 tab_index = 3;
                 rg_menu.check(R.id.release_menu_tab4);
             }
                break;
            default:
                break;
        }

    }

    @Override
	public void onResume() {
		super.onResume();
		// A positive order_yueyu_dj jumps to the 资金 tab once, then is reset to 0 so the jump
		// happens only a single time. Clearing first makes the check reload the tab even when it is
		// already selected.
		if (norrorenApp.getOrder_yueyu_dj()>0) {
			rg_menu.clearCheck();
			rg_menu.check(R.id.release_menu_tab3);
			norrorenApp.setOrder_yueyu_dj(0);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.i("info","===PersonalFragment.onDestroy()=="+dataInstance.getPerson_tab_index());
		// Resets the stored index so the next PersonalFragment starts on the first tab.
		dataInstance.setPerson_tab_index(0);
	}

	private void inintabs(View view) {
		view_1 = view.findViewById(R.id.v_line_1);
		view_2 = view.findViewById(R.id.v_line_2);
		view_3 = view.findViewById(R.id.v_line_3);
		view_4 = view.findViewById(R.id.v_line_4);
		
		rg_menu = (RadioGroup)view.findViewById(R.id.release_menu_group);
		rg_menu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.release_menu_tab1:
					setViewIn(R.id.v_line_1);
					tab_index = 0;
					switchContent(new MyPersonalFragment());
					break;

				case R.id.release_menu_tab2:
					setViewIn(R.id.v_line_2);
					tab_index = 1;
					switchContent(new MyPersonalTradingFragment());
					break;

				case R.id.release_menu_tab3:
					setViewIn(R.id.v_line_3);
					tab_index = 2;
					switchContent(new MyPersonalMoneyFragment());
					break;
				case R.id.release_menu_tab4:
					setViewIn(R.id.v_line_4);
					tab_index = 3;
					switchContent(new MyPersonalIntegrityFragment());
					break;
				}
				// This is also reached for any checked id not listed above, and then stores the
				// unchanged index.
				dataInstance.setPerson_tab_index(tab_index);
			}

		});
	}

	/**
	 * Exactly one underline is visible; passing an id that is not one of the four hides all of
	 * them.
	 */
	private void setViewIn(int resource_id){
		view_1.setVisibility(resource_id == R.id.v_line_1?View.VISIBLE:View.INVISIBLE);
		view_2.setVisibility(resource_id == R.id.v_line_2?View.VISIBLE:View.INVISIBLE);
		view_3.setVisibility(resource_id == R.id.v_line_3?View.VISIBLE:View.INVISIBLE);
		view_4.setVisibility(resource_id == R.id.v_line_4?View.VISIBLE:View.INVISIBLE);
	}
	private ArrayList<String> initTitles() {
		ArrayList<String> titles = new ArrayList<String>();
		titles.add("个人");
		titles.add("交易");
		titles.add("资金");
		titles.add("诚信");

		return titles;
	}

	private void init(View view) {
		mHeaderLeftImageview = (ImageView) view
				.findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightButton = (Button) view.findViewById(R.id.header_right_button);
		mHeaderRightButton.setVisibility(View.GONE);
		mHeaderLeftImageview.setVisibility(View.GONE);
		mHeaderTitleTextView = (TextView) view
				.findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("我的");

		my_ph_heard_view = (MyPHeardView)view.findViewById(R.id.my_ph_heard_view);
		my_ph_heard_view.setMyOnClickLinstener(this);
		initFFrgment(norrorenApp.getOrder_state_down());
	}

	/**
	 * Type 1 opens the trading tab, stores it as the tab index and resets the flag to 0 so it is
	 * honoured only once. Any other value opens the personal tab.
	 */
	private void initFFrgment(int type) {
		Log.i("info", "---sss-initFFrgment--" + "==type="+type);
		Fragment fgr = null;
		if (type == 0) {
			fgr = new MyPersonalFragment();
		}else if (type == 1) {
			fgr = new MyPersonalTradingFragment();
			dataInstance.setPerson_tab_index(1);
			norrorenApp.setOrder_state_down(0);
		}else{
			fgr = new MyPersonalFragment();
		}
		switchContent(fgr);
	}

	/**
	 * Fragment的切换
	 * 
	 * @param from
	 * @param to
	 */
	public void switchContent(Fragment from, Fragment to) {
		// Hides from and then adds or shows to, so earlier fragments stay alive. A from of null is
		// allowed only when to has not yet been added.
		if (myContent != to) {
			myContent = to;

			transaction = getChildFragmentManager().beginTransaction();
			if (!to.isAdded()) { // 先判断是否被add过
				if (from == null)
					transaction.add(R.id.my_content_frame, to).commit();
				else
					transaction.hide(from).add(R.id.my_content_frame, to)
							.commit(); // 隐藏当前的fragment，add下一个到Activity中
			} else {
				transaction.hide(from).show(to).commit();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("info","======PersonalFragment--PersonalFragment=="+"resultCode="+resultCode);
		// The support library hands results only to fragments of the activity's own manager, so
		// the 个人 tab starts its photo steps through this fragment and gets the results here.
		if (myContent instanceof MyPersonalFragment) {
			myContent.onActivityResult(requestCode, resultCode, data);
		}

	}
	private void switchFragment( Fragment fragment) {
		if (fragment != null) {
			switchContent(fragment);
		}
	}

	/**
	 * Replaces the current child and destroys it. commitAllowingStateLoss lets this run from
	 * onResume or a checked-change event after state is saved, at the cost of possibly losing the
	 * change. Like the two-argument overload this uses the child manager, so the tabs live and die
	 * with this fragment.
	 */
	public void switchContent(Fragment fragment) {
		myContent = fragment;
		getChildFragmentManager().beginTransaction()
				.replace(R.id.my_content_frame, fragment).commitAllowingStateLoss();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}

	private void setDeviceLayout() {

	}

	@Override
	public void onMyClick(int index) {
		Logger.i("info","===onMyClick=index="+index);
		handleSelectPicture();
	}

	@Override
	protected void uploadNewPhoto() {
		super.uploadNewPhoto();
		Logger.i("info","+++++++uploadNewPhoto=");
		my_ph_heard_view.setHeardViewImage(protraitBitmap);
		File headImageFile = new File(protraitPath);
		if (headImageFile.exists() && getActivity() instanceof BaseActivity) {
			((BaseActivity)getActivity()).uploadFile("head_image", headImageFile, this);
		}
	}
}
