/*
 * Shows a help page in a WebView under a header whose back arrow closes the screen. The title and
 * a page path under the app's assets come from intent extras, read in onCreate before init uses
 * them. When no path is given, an empty HTML page is loaded. A static helper opens the system
 * share chooser for plain text.
 */
package com.norroren.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroren.android.R;

public class HelperActivity extends BaseActivity {
	private ImageView mHeaderLeftImageview;
	private Button mHeaderRightButton;
	private TextView mHeaderTitleTextView;
	private WebView wb_help_content;
	/**
	 * Both extras are replaced by getStringExtra, which gives null when the extra is absent. That
	 * is why the checks below use TextUtils.isEmpty.
	 */
	String str_title = "";
	String str_mes = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			str_title = getIntent().getStringExtra("str_title");
			str_mes = getIntent().getStringExtra("str_mes");
		}
		setContentView(R.layout.activity_helper);
		init();
	}
	private void init() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		
		mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
		mHeaderRightButton.setVisibility(View.GONE);
		
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		// A null or empty title falls back to the default "新手帮助".
		if (!TextUtils.isEmpty(str_title)) {
			mHeaderTitleTextView.setText(str_title);
		} else {
			mHeaderTitleTextView.setText("新手帮助");
		}
		
		mHeaderLeftImageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wb_help_content = (WebView) findViewById(R.id.wb_help_content);
		WebSettings webset = wb_help_content.getSettings();
		// The page is laid out in a single column and zoomed out to fit the screen width. Text
		// with no declared encoding is read as UTF-8.
		webset.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webset.setLoadWithOverviewMode(true);
		webset.setDefaultTextEncodingName("UTF-8");

		if (!TextUtils.isEmpty(str_mes)) {
			String url = "file:///android_asset/"+str_mes;
			Log.i("info", "=======url=" + url);
			wb_help_content.loadUrl(url);
		} else {
			// With no path, empty HTML is loaded so the WebView shows a blank page.
			wb_help_content.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
		}
	}
	/**
	 * Shares a fixed sample title and text through shareText.
	 */
	public void onClick(View v) {
		shareText(this, "title啊方式", "----content----");
	}
	public static void shareText(Context context, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);

		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		// NEW_TASK lets the chooser start even when context is not an Activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		context.startActivity(Intent.createChooser(intent, title));
	}

}
