package com.zenviren.fjtraval.test;

import android.os.Bundle;
import android.view.ViewGroup;

import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;

/**
 * Shows TestLoadList, which pages through TestPageTask.
 */
public class TestListActivity extends TMBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_test_list);
		// the layout is the list itself
		((TestLoadList) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).startLoading();
	}
}
