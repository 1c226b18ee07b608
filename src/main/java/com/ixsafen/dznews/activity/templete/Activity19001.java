/*
 * Hosts a Fragment19001 for the NewsChannel given in the intent extra "channel", under a title bar
 * showing the channel title, and finishes at once when that extra is missing. Share and save
 * buttons are wired to onClick, but only the back button has a case there.
 */
package com.ixsafen.dznews.activity.templete;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.fragment.templete.Fragment19001;
import com.ixsafen.dznews.pojo.NewsChannel;

public class Activity19001 extends FragmentActivity implements View.OnClickListener{
	NewsChannel channel;
	View backBtn;
	View shareBtn;
	View collectBtn;
	TextView titleTextView;
	Fragment fragment;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fragment_templete);
		channel=(NewsChannel) getIntent().getSerializableExtra("channel");
		if(channel==null){
			finish();
			// Returning skips the view setup below, which reads channel.getTitle() and would fail
			// on null.
			return;
		}
		
		backBtn = findViewById(R.id.backBtn);
		backBtn.setOnClickListener(this);
		shareBtn = findViewById(R.id.shareBtn);
		shareBtn.setOnClickListener(this);
		collectBtn = findViewById(R.id.saveBtn);
		collectBtn.setOnClickListener(this);
		titleTextView = (TextView) findViewById(R.id.title);
		titleTextView.setText(channel.getTitle());
		titleTextView.setVisibility(View.VISIBLE);
		backBtn.setVisibility(View.VISIBLE);
		shareBtn.setVisibility(View.VISIBLE);
		
		// The fragment receives the whole channel, and replace swaps out whatever activityContent
		// currently holds.
		fragment=new Fragment19001(channel);
		FragmentManager fragmentManager=getSupportFragmentManager();
		fragmentManager.beginTransaction().replace(R.id.activityContent, fragment).commit();
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
			
		default:
			break;
		}
		
	}
	
}
