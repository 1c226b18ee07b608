/*
 * Lets the user pick one of five font sizes held in the static DeviceInfo.fontsize. A tap writes
 * the value at once, so both the submit and back buttons simply close the screen. setNewsFontSize
 * keeps the five radio buttons in step with the value by checking one and clearing the other four
 * itself. The HTTP callbacks are empty.
 */
package com.ixsafen.dznews.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solrania.ShareSdk.R;
import com.ixsafen.dznews.utils.DeviceInfo;
import com.ixsafen.dznews.utils.HttpUtils;

public class FontSizeSettingActivity extends Activity implements View.OnClickListener,HttpUtils.HttpClientHandler {
	ViewGroup backBtn;
	RadioButton fontsizeRB1;
	RadioButton fontsizeRB2;
	RadioButton fontsizeRB3;
	RadioButton fontsizeRB4;
	RadioButton fontsizeRB5;
	TextView  title;
    Button     subMitBtn; 
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dz_fontsetting);
		backBtn=(ViewGroup)findViewById(R.id.backBtn);
		title=(TextView)findViewById(R.id.title);
		backBtn.setOnClickListener(this);
		title.setText("字体大小设置");
		fontsizeRB1=(RadioButton)findViewById(R.id.fontsizeRB1);
		fontsizeRB2=(RadioButton)findViewById(R.id.fontsizeRB2);
		fontsizeRB3=(RadioButton)findViewById(R.id.fontsizeRB3);
		fontsizeRB4=(RadioButton)findViewById(R.id.fontsizeRB4);
		fontsizeRB5=(RadioButton)findViewById(R.id.fontsizeRB5);
		fontsizeRB1.setOnClickListener(this);
		fontsizeRB2.setOnClickListener(this);
		fontsizeRB3.setOnClickListener(this);
		fontsizeRB4.setOnClickListener(this);
		fontsizeRB5.setOnClickListener(this);
		// Shows the current shared value before the user changes anything.
		setNewsFontSize(DeviceInfo.fontsize);
		subMitBtn=(Button)findViewById(R.id.submitBtn);
		subMitBtn.setOnClickListener(this);
	}
    /**
     * Values 1 to 5 map to fontsizeRB1 to fontsizeRB5. Any other value matches no case, and every
     * button keeps its current state.
     */
    private void setNewsFontSize(int fontsize){
		switch(fontsize){
			case 1:
				fontsizeRB1.setChecked(true);
				fontsizeRB2.setChecked(false);
				fontsizeRB3.setChecked(false);
				fontsizeRB4.setChecked(false);
				fontsizeRB5.setChecked(false);
				break;
			case 2:
				fontsizeRB1.setChecked(false);
				fontsizeRB2.setChecked(true);
				fontsizeRB3.setChecked(false);
				fontsizeRB4.setChecked(false);
				fontsizeRB5.setChecked(false);
				break;
			case 3:
				fontsizeRB1.setChecked(false);
				fontsizeRB2.setChecked(false);
				fontsizeRB3.setChecked(true);
				fontsizeRB4.setChecked(false);
				fontsizeRB5.setChecked(false);
				break;
			case 4:
				fontsizeRB1.setChecked(false);
				fontsizeRB2.setChecked(false);
				fontsizeRB3.setChecked(false);
				fontsizeRB4.setChecked(true);
				fontsizeRB5.setChecked(false);
				break;
			case 5:
				fontsizeRB1.setChecked(false);
				fontsizeRB2.setChecked(false);
				fontsizeRB3.setChecked(false);
				fontsizeRB4.setChecked(false);
				fontsizeRB5.setChecked(true);
				break;                              
		}
}
	@Override
	public <T> void httpClientError(T userTag, HttpUtils.HttpClientResult result) {

	}

	@Override
	public <T> void httpClientSuccess(T userTag, HttpUtils.HttpClientResult result) {

	}

	@Override
	public <T> void httpDownLoadProgressUpdate(T userTag, long current, long total) {

	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
        case R.id.backBtn:
        // Falls through to the same branch as back. Submit only closes the screen, because each
        // radio tap has already written DeviceInfo.fontsize.
        case R.id.submitBtn:
			finish();
			break;
        case R.id.fontsizeRB1:
        	// The shared static is written first, then the buttons are re-synced, so the tapped
        	// one stays checked and the other four are cleared.
        	DeviceInfo.fontsize = 1;
        	setNewsFontSize(DeviceInfo.fontsize);
        	break;
        case R.id.fontsizeRB2:
        	DeviceInfo.fontsize = 2;
        	setNewsFontSize(DeviceInfo.fontsize);
        	break;
        case R.id.fontsizeRB3:
        	DeviceInfo.fontsize = 3;
        	setNewsFontSize(DeviceInfo.fontsize);
        	break;
        case R.id.fontsizeRB4:
        	DeviceInfo.fontsize = 4;
        	setNewsFontSize(DeviceInfo.fontsize);
        	break;
        case R.id.fontsizeRB5:
        	DeviceInfo.fontsize = 5;
        	setNewsFontSize(DeviceInfo.fontsize);
        	break;
		}
	}

}
