package com.zenviren.fjtraval.activity;

import android.os.Bundle;

/**
 * 汽车租赁: the company list of TravelActivity for category "4".
 */
public class RentActivity extends TravelActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		type = "4";
		super.onCreate(savedInstanceState);
		navtitle.setText("汽车租赁");
	}
}
