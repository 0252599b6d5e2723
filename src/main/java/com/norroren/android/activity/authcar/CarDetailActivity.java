/*
 * Shows one item of the car record by choosing a fragment from the integer extra "what" and
 * placing it in the content frame. The "config" extra is copied into a new bundle under the same
 * key and handed to whichever fragment is picked, so every fragment receives it, possibly as null.
 */
package com.norroren.android.activity.authcar;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.norroren.android.R;
import com.norroren.android.activity.BaseActivity;
import com.norroren.android.fragment.BaseFragment;
import com.norroren.android.fragment.authcar.BrandModelsFragment;
import com.norroren.android.fragment.authcar.CarNickFragment;
import com.norroren.android.fragment.authcar.CarNumFragment;
import com.norroren.android.fragment.authcar.CarYearFragment;
import com.norroren.android.fragment.authcar.DisplacementFragment;
import com.norroren.android.fragment.authcar.FeaturesCfgFragment;
import com.norroren.android.fragment.authcar.GearFragment;
import com.norroren.android.fragment.authcar.SafetyInfoFragment;

/**
 * 爱车档案(每一项详情)
 */
public class CarDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cardetail);
		init();
	}

	private void init() {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		BaseFragment current = null;

		// A missing "what" yields -1, which matches no case and falls to the default nick
		// fragment, as does any other unknown value.
		int what = getIntent().getIntExtra("what", -1);
		String config = getIntent().getStringExtra("config");
		Bundle bundle = new Bundle();
		bundle.putString("config", config);
		
		switch (what) {
		case CAR_NICK_WHAT:
			current = CarNickFragment.getInstance(bundle);
			break;
		
		case CAR_BRAND_MODEL_WHAT:
			current = BrandModelsFragment.getInstance(bundle);
			break;
			
		case CAR_GEAR_WHAT:
			current = GearFragment.getInstance(bundle);
			break;
		case CAR_DISPLACEMENT_WHAT:
			current = DisplacementFragment.getInstance(bundle);
			break;
		case CAR_NUM_WHAT:
			current = CarNumFragment.getInstance(bundle);
			break;
		case CAR_YEAR_WHAT:
			current = CarYearFragment.getInstance(bundle);
			break;
		case CAR_FEATURE_CFG_WHAT:
			current = FeaturesCfgFragment.getInstance(bundle);
			break;
		case CAR_SAFETY_INFO_WHAT:
			current = SafetyInfoFragment.getInstance(bundle);
			break;

		default:
			current = CarNickFragment.getInstance(bundle);
			break;
		}

		// replace swaps out any fragment already in the frame, so only the chosen one is shown.
		ft.replace(R.id.content_frame, current).commit();
	}

}
