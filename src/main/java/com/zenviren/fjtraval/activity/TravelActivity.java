/*
 * Lists RepaireInfo records fetched by a QueryRepairTask with type "3", narrowed by a city and
 * district chosen from two linked spinners and by free search text. loadSpinner wires every view.
 * Choosing a city reloads the district spinner from its resource. Choosing a district stores city
 * and area and calls initList, which starts the query behind a progress dialog. The result comes
 * back in foregroundHandleMessage as message 2009 and replaces flowList in the RepaireAdapter,
 * while tapped rows toggle open or closed and keep that state in the adapter's ischeck map.
 */
package com.zenviren.fjtraval.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.adapter.RepaireAdapter;
import com.zenviren.fjtraval.bean.RepaireInfo;
import com.zenviren.fjtraval.task.QueryRepairTask;
import com.zenviren.fjtraval.util.DialogUtil;

import java.util.ArrayList;

public class TravelActivity extends TMBaseActivity implements View.OnClickListener {

	private Button btn_search, btn_back;
	protected TextView navtitle;
	private ListView lv;
	private RepaireAdapter adapter;
	private EditText search_key;
	/**
	 * Latest query result; dealList filters it and foregroundHandleMessage replaces it, possibly
	 * with null.
	 */
	private ArrayList<RepaireInfo> flowList = new ArrayList<RepaireInfo>();
	/**
	 * Views of the most recently tapped row, stored by the item click listener and reused by
	 * onClick's show_btn branch.
	 */
	private LinearLayout layout_1;
	private View show_view;
	private TextView tv_test2;
	private LinearLayout show_btn;
	/**
	 * Sent unchanged as the type of every query from this screen.
	 */
	protected String type="3";
	/**
	 * Defaults used if a search runs before any district has been selected.
	 */
	private String current_city="福州市";
	private String area="鼓楼区";
	private final Handler mHandler = new Handler();
	private Spinner province_spinner, city_spinner, county_spinner;
	private ArrayAdapter<CharSequence> province_adapter, city_adapter,
			county_adapter;
	private String strProvince, strCity, strCounty;
	private Integer provinceId, cityId;
	/**
	 * The city spinner's position indexes countyOfFuJian, so the nine district resources must keep
	 * the order of this array's items, and it may hold at most nine.
	 */
	private int city[] = { R.array.fujian_province_item };
	private int countyOfFuJian[] = { R.array.huzhou_city_item,
			R.array.xiamen_city_item, R.array.putian_city_item,
			R.array.sanming_city_item, R.array.quanzhou_city_item,
			R.array.zhangzhou_city_item, R.array.nanp_city_item,
			R.array.longyan_city_item, R.array.ningde_city_item };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loadSpinner needs the views of this layout, so it runs after setContentView.
		setContentView(R.layout.activity_repair);
		loadSpinner();
		initData();
	}

	/**
	 * Opens the progress dialog and queues a query with type, city, area and the search text; the
	 * dialog is closed when message 2009 arrives.
	 */
	private void initList() {
		DialogUtil.getProgress(this, null);
		QueryRepairTask task = new QueryRepairTask(imContext, type,current_city,area,search_key.getText().toString());
		taskManager.executeTask(task, imContext);
	}

	private void initData() {
	}

	/**
	 * Displays the flowList entries whose company_area equals the argument without altering
	 * flowList; areas A, B, A with argument B show only the second entry.
	 */
	private void dealList(String friend_group) {
		ArrayList<RepaireInfo> flowList1=new ArrayList<RepaireInfo>();
		for(int i=0;i<flowList.size();i++){
			if(flowList.get(i).company_area.equals(friend_group)){
				flowList1.add(flowList.get(i));
			}
		}
		adapter.setList(flowList1);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			// Placed after finish so the slide animation runs on this screen's exit.
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.btn_search:
			initList();
			break;
		case R.id.show_btn:
			// Uses the views cached from the last tapped row to swap the expanded block, the
			// one-line text and the indicator drawable, without changing ischeck.
			if (layout_1.getVisibility() == View.VISIBLE) {
				layout_1.setVisibility(View.GONE);
				tv_test2.setVisibility(View.VISIBLE);
				show_view.setBackgroundResource(R.drawable.ico09);
			} else {
				tv_test2.setVisibility(View.GONE);
				layout_1.setVisibility(View.VISIBLE);
				show_view.setBackgroundResource(R.drawable.ico09up);
			}
			break;

		default:
			break;
		}
	}

	/*
	 * 初始化列表及市、区两级下拉列表
	 */
	private void loadSpinner() {

		search_key=(EditText) findViewById(R.id.search_key);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_search.setOnClickListener(this);
		navtitle = (TextView) findViewById(R.id.navtitle);
		navtitle.setText("旅游包车");
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.nornaml_lv);
		adapter = new RepaireAdapter(this, flowList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Finds the expandable parts inside the tapped row and keeps them for onClick.
				layout_1 = (LinearLayout) view.findViewById(R.id.layout_1);
				tv_test2 = (TextView) view.findViewById(R.id.tv_item_2);
				show_view = view.findViewById(R.id.show_view);
				show_btn = (LinearLayout) view.findViewById(R.id.show_btn);
				// The resulting open or closed state is saved by position in ischeck, then the
				// list is redrawn.
				if (layout_1.getVisibility() == View.VISIBLE) {
					layout_1.setVisibility(View.GONE);
					tv_test2.setVisibility(View.VISIBLE);
					show_view.setBackgroundResource(R.drawable.ico09);
					adapter.ischeck.put(position, false);
				} else {
					tv_test2.setVisibility(View.GONE);
					layout_1.setVisibility(View.VISIBLE);
					show_view.setBackgroundResource(R.drawable.ico09up);
					adapter.ischeck.put(position, true);
				}
				adapter.notifyDataSetChanged();
			};
		});
		city_spinner = (Spinner) findViewById(R.id.city_spinner);
		county_spinner = (Spinner) findViewById(R.id.county_spinner);
		// 市
		city_spinner = (Spinner) findViewById(R.id.city_spinner);
		city_spinner.setPrompt("市");
		// Fills the city spinner from the single province resource.
		select(city_spinner, city_adapter, city[0]);
		city_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Index into countyOfFuJian for the chosen city.
				cityId = city_spinner.getSelectedItemPosition();
				strCity = city_spinner.getSelectedItem().toString();
				// 取市的ID依下标动态显示对应市的下拉框
				county_spinner = (Spinner) findViewById(R.id.county_spinner);
				county_spinner.setPrompt("区");
				switch (0) {
				case 0:
					// Setting a new adapter moves the district spinner to its first entry, which
					// is reported on the next layout once the listener below exists, so a city
					// change also queries its first district.
					select(county_spinner, county_adapter,
							countyOfFuJian[cityId]);
					break;
				}
				// 县
				county_spinner
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								strCounty = county_spinner.getSelectedItem()
										.toString();
								// Adds the 市 suffix to the spinner item so it has the same form as
								// the default current_city.
								current_city=strCity+"市";
								area=strCounty;
								// Each district selection, including the automatic first one,
								// triggers a new query.
								initList();
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
	}


	@Override
	protected void foregroundHandleMessage(Message msg) {
		switch (msg.what) {
		case 2009:
			DialogUtil.closeProgress();
			// A null result hides the ListView rather than leaving old rows visible.
			flowList = (ArrayList<RepaireInfo>) msg.obj;
			if (flowList != null) {
				lv.setVisibility(View.VISIBLE);
				// Resets ischeck entries 0 to size-1 so fresh results appear collapsed.
				for (int i = 0; i < adapter.ischeck.size(); i++) {
					adapter.ischeck.put(i, false);
				}
				adapter.setList(flowList);
				adapter.notifyDataSetChanged();
			} else {
				lv.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}
	private void select(Spinner spin, ArrayAdapter<CharSequence> adapter,
			int arrayId) {
		// Creates an adapter from the string-array resource with the platform spinner layouts and
		// sets it on spin.
		adapter = ArrayAdapter.createFromResource(this, arrayId,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spin.setAdapter(adapter);
	}
}
