/*
 * Shows a grid of the names in `TMConstants.cityArray` and returns the index of the tapped city to
 * the caller. `onCreate` sizes the area from the screen width: its height is the width minus 50
 * dp. The top fifth holds the current-city text, the icon is a third of that fifth, and the
 * remaining four fifths are split into three rows of grid cells. The inner adapter both supplies
 * the cells and handles the item click, which sets the result and finishes with a fade.
 */
package com.zenviren.fjtraval.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.util.MetricsUtil;
import com.zenviren.fjtraval.util.TMConstants;

public class ChooseCityActivity extends TMBaseActivity {
	private static final String TAG = "ChooseCityActivity";
	// 显示的布局
	private LinearLayout lay_city;
	private ImageView iv_location;
	private TextView text_city;
	private GridView grid_city;
	// 一些常数值
	private int dip_5, dip_25, show_height;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);

		// 得到界面的组件
		lay_city = (LinearLayout) findViewById(R.id.lay_city);
		iv_location = (ImageView) findViewById(R.id.iv_location);
		text_city = (TextView) findViewById(R.id.text_city);
		grid_city = (GridView) findViewById(R.id.grid_city);

		// 得到边距的具体px值
		dip_5 = MetricsUtil.dip2px(this, 5);
		dip_25 = MetricsUtil.dip2px(this, 25);
		// 显示区域的高度和宽度
		int width = MetricsUtil.getWidth(this);
		// For example, with a width of 1080 px and `dip_25` of 75 px, `show_height` is 930. That
		// gives an icon of 930/5/3 = 62 px and a city text height of 186 px under integer
		// division.
		show_height = width - dip_25 * 2;

		// 设置显示区域的宽度
		ViewGroup.LayoutParams lay_params = lay_city.getLayoutParams();
		lay_params.width = ViewGroup.LayoutParams.MATCH_PARENT;
		// The width follows the parent, while the height comes from the screen width, so the
		// area's height scales with the device's width.
		lay_params.height = show_height;
		lay_city.setLayoutParams(lay_params);

		// 设置图标的大小
		ViewGroup.LayoutParams iv_params = iv_location.getLayoutParams();
		iv_params.height = show_height / 5 / 3;
		iv_params.width = iv_params.height;
		iv_location.setLayoutParams(iv_params);

		// 设置当前城市名字的大小
		ViewGroup.LayoutParams text_params = text_city.getLayoutParams();
		text_params.height = show_height / 5;
		text_city.setLayoutParams(text_params);

		// GridViewAdapter的设置
		ChooseCityAdapter cityAdapter = new ChooseCityAdapter(this);
		grid_city.setAdapter(cityAdapter);
		// The adapter is also the click listener, so item views and item clicks come from one
		// object.
		grid_city.setOnItemClickListener(cityAdapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 城市列表数据适配器，来装载城市的列表用户选择
	 * 
	 */
	private class ChooseCityAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {
		private Context context;

		public ChooseCityAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// One grid cell for each entry in the shared city array.
			return TMConstants.cityArray.length;
		}

		@Override
		public Object getItem(int position) {
			// Items are identified only by their position, which is also the index returned to the
			// caller.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// 装载城市的View
			final TextView result = new TextView(this.context);
			// Fills the lower four fifths, minus two 5 dp margins, in three rows. With
			// `show_height` 930 and `dip_5` 15, the height is (186*4 - 30)/3 = 238 px.
			result.setHeight(((show_height / 5 * 4) - dip_5 * 2)
					/ (3));
			result.setGravity(Gravity.CENTER);
			result.setText(TMConstants.cityArray[position]);
			result.setTextSize(this.context.getResources().getInteger(
					R.integer.menu_text_size));
			result.setTextColor(this.context.getResources().getColor(
					R.color.black));
			result.setBackgroundColor(this.context.getResources().getColor(
					R.color.white));

			// 为每个城市设置触摸事件
			result.setOnTouchListener(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						result.setTextColor(ChooseCityAdapter.this.context.getResources()
								.getColor(R.color.white));
						result.setBackgroundColor(ChooseCityAdapter.this.context.getResources()
								.getColor(R.color.menu_city_chosed));
					} else if (event.getAction() == MotionEvent.ACTION_MOVE
							|| event.getAction() == MotionEvent.ACTION_UP
							|| event.getAction() == MotionEvent.ACTION_CANCEL) {
						result.setTextColor(getResources().getColor(
								R.color.black));
						result.setBackgroundColor(ChooseCityAdapter.this.context.getResources()
								.getColor(R.color.white));
					}
					// Returning false leaves the touch unconsumed, so the grid's `onItemClick`
					// still runs on a tap.
					return false;
				}
			});
			return result;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The result carries the position under "city", i.e. an index into
			// `TMConstants.cityArray`, not the name itself.
			bundle.putInt("city", position);
			intent.putExtras(bundle);
			// The result is set before `finish()` so that it reaches the calling activity.
			setResult(RESULT_OK, intent);

			// 结束ChooseCity的Activity
			finish();
			// 设置淡入淡出进行结束过度
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		}
	}
}
