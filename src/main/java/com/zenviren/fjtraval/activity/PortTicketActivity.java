/*
 * Search form for ship schedules: the user picks a departure port, a destination port and a date,
 * then opens PortTicketDetailActivity with them. onCreate finds the views, then sets today's date
 * and empty spinner adapters. Only after that does it start QueryTicketTask, because its reply in
 * foregroundHandleMessage adds the port names into those adapters. The date can be changed through
 * TimePickerActivity, whose result comes back in onActivityResult. The search button passes the
 * two port names and the shown date as intent extras, under keys that PortTicketDetailActivity
 * reads back.
 */
package com.zenviren.fjtraval.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.renverix.client.framework.http.ResponseResult;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.task.QueryTicketTask;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PortTicketActivity extends TMBaseActivity implements
		OnClickListener {
	private Button btn_back;
	private TextView navtitle;
	private TextView strat_time;
	private Button btn_search_port;
	private Spinner spinner_start_port;
	private Spinner spinner_end_port;
	private TextView label_start_time;
	/**
	 * Both spinner adapters start empty and are filled only from the port list reply. adapter
	 * feeds the departure spinner and adapter_end feeds the destination spinner.
	 */
	private ArrayAdapter<String> adapter;
	private ArrayAdapter<String> adapter_end;
	private static int TIMEPICKER =1;

	private String route;
	/**
	 * Raw comma-separated port names from the reply, kept after the spinners are filled.
	 */
	private String startPosition;
	private String endPosition;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.port_ticket);
		initView();
		initData();
		initList();
	}

	private void initList() {
		QueryTicketTask task = new QueryTicketTask(imContext);
		taskManager.executeTask(task, imContext);
	}

	private void initData() {
		// Uses the same yyyy-MM-dd form that PortTicketDetailActivity parses when stepping the
		// date, so the default value works with its day buttons.
		SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd");  
		Date date = new Date();  
		strat_time.setText(sim.format(date)); 
		
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item);
		spinner_start_port.setAdapter(adapter);
		
		adapter_end = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);
		adapter_end.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item);
		spinner_end_port.setAdapter(adapter_end);
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		navtitle = (TextView) findViewById(R.id.navtitle);
		navtitle.setText("轮船班次查询");
		strat_time = (TextView) findViewById(R.id.strat_time);
		strat_time.setOnClickListener(this);
		btn_search_port = (Button) findViewById(R.id.btn_search_port);
		btn_search_port.setOnClickListener(this);
		spinner_start_port = (Spinner) findViewById(R.id.spinner_start_port);
		spinner_end_port = (Spinner) findViewById(R.id.spinner_end_port);
		label_start_time = (TextView) findViewById(R.id.label_start_time);
		label_start_time.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			this.overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		// The label and the date text both open the picker with the same request code, so either
		// tap ends in the same result handling.
		case R.id.label_start_time:
			intent = new Intent(this,TimePickerActivity.class);
			// TIMEPICKER is the request code checked in onActivityResult.
			startActivityForResult(intent, TIMEPICKER);
			break;
		case R.id.strat_time:
			intent = new Intent(this,TimePickerActivity.class);
			startActivityForResult(intent, TIMEPICKER);
			break;
		case R.id.btn_search_port:
			// With no selection, as when the port list has not arrived yet, the tap does nothing.
			if (spinner_start_port.getSelectedItem() != null && spinner_end_port.getSelectedItem() != null) {
				// Ports are compared by displayed name. Choosing the same name on both sides shows
				// a warning and stops before any intent is built.
				if (spinner_start_port.getSelectedItem().toString().equals(spinner_end_port.getSelectedItem().toString())) {
					Toast.makeText(imContext, "出发港和目的港不能一样", Toast.LENGTH_LONG).show();
					return;
				}
				Intent intent_to = new Intent(this,PortTicketDetailActivity.class);
				intent_to.putExtra("start_port", spinner_start_port.getSelectedItem().toString());
				intent_to.putExtra("end_port", spinner_end_port.getSelectedItem().toString());
				// These extra keys must match those read in PortTicketDetailActivity.initData:
				// start_port, end_port and strat_time.
				intent_to.putExtra("strat_time", strat_time.getText().toString());
				startActivity(intent_to);
			}			
			break;
		default:
			break;
		}

	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without setting a result returns no intent, and this check skips it.
		if(data != null){
			Bundle bun = data.getExtras();
			// Only a successful reply to TIMEPICKER replaces the date. The picker returns it under
			// "time".
			if(requestCode == TIMEPICKER && resultCode == RESULT_OK){
				strat_time.setText(bun.getString("time"));
			}
		}
	}

	@Override
	protected void foregroundHandleMessage(Message msg) {
		super.foregroundHandleMessage(msg);
		switch (msg.what) {
		case 2010:
			// port lists loaded by QueryTicketTask
			ResponseResult result = (ResponseResult) msg.obj;
			if (result != null) {
				// The reply text is split on semicolons. The second field holds the departure
				// ports and the third holds the destination ports, each comma-separated; the first
				// field is not used. For example "x;A,B;C" gives departures A and B and
				// destination C.
				String[] fields = result.getData().toString().split(";");
				endPosition = fields[2];
				startPosition = fields[1];
				String[] startPorts = startPosition.split(",");
				for (int i = 0; i < startPorts.length; i++) {
					// ArrayAdapter.add notifies the spinner by default, so entries appear as they
					// are added.
					adapter.add(startPorts[i]);
				}
				
				String[] endPorts = endPosition.split(",");
				for (int i = 0; i < endPorts.length; i++) {
					adapter_end.add(endPorts[i]);
				}
			
			}
			break;
		}
	}
}
