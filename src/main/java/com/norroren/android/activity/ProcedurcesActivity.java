/*
 * Shows the procedure page with a back arrow and the header title 查看流程, and offers a way to share
 * text through the system chooser. onCreate reads the str_title and str_mes extras before setting
 * the layout, and init wires the header. onClick shares a fixed test title and content through
 * shareText. shareText builds a plain-text ACTION_SEND intent and opens a chooser titled with the
 * subject.
 */
package com.norroren.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norroren.android.R;

/**
 * 页面流程
 */
public class ProcedurcesActivity extends BaseActivity {
	String str_title = "";
	String str_mes = "";
	private ImageView mHeaderLeftImageview;
	private TextView mHeaderTitleTextView;
	private Button mHeaderRightButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getIntent()!=null){
			// getStringExtra gives null for a missing extra, which replaces the empty default.
			str_title = getIntent().getStringExtra("str_title");
			str_mes = getIntent().getStringExtra("str_mes");
		}
		setContentView(R.layout.activity_procedurces);
		init();
	}
	
	private void init() {
		mHeaderLeftImageview = (ImageView) findViewById(R.id.header_left_imageview);
		mHeaderLeftImageview.setImageResource(R.drawable.back_arrow);
		mHeaderRightButton = (Button) findViewById(R.id.header_right_button);
		mHeaderRightButton.setVisibility(View.GONE);
		mHeaderTitleTextView = (TextView) findViewById(R.id.header_title_textview);
		mHeaderTitleTextView.setText("查看流程");
		mHeaderLeftImageview.setOnClickListener(new View.OnClickListener() {
	
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView iv_pro=(ImageView) findViewById(R.id.iv_procedurces);
	}
	
	public void onClick(View v) {
		//测试分享
		shareText(this,"title啊方式","----content----");
	}
	    /** 
	     * 分享文字 
	     * @param ctx 
	     * @param dlgTitle 
	     * @param content 
	     */  
	     public static void shareText(Context ctx,  String dlgTitle, String content){  
	            // The subject and text go in the standard extras, so any app that takes plain-text
	            // sends can receive them, and the chooser lets the user pick one each time.
	            Intent intent=new Intent(android.content.Intent.ACTION_SEND);  
	            intent.setType("text/plain");  
	            intent.putExtra(android.content.Intent.EXTRA_SUBJECT, dlgTitle);  
	            intent.putExtra(android.content.Intent.EXTRA_TEXT, content);  
	            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
	            ctx.startActivity(Intent.createChooser(intent, dlgTitle));  
	     } 

}
