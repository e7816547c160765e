package com.zenviren.fjtraval.activity;

import android.os.Bundle;

/**
 * 汽车维修: the company list of TravelActivity for category "1".
 */
public class RepaireActivity extends TravelActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		type = "1";
		super.onCreate(savedInstanceState);
		navtitle.setText("汽车维修");
	}
}
