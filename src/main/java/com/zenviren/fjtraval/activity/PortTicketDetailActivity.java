/*
 * Lists ship departures for one route and day, and lets the user step the day back or forward
 * within a fixed window. The route and date come in as extras from PortTicketActivity. Each query
 * shows a progress dialog and runs QueryTicketListTask with the current time, start_port and
 * end_port fields. Its reply in foregroundHandleMessage replaces the list field, which the inner
 * adapter reads on every call. onCreate must run initView before initData, which writes into the
 * date button, and initData before initList, which needs the ports and date.
 */
package com.zenviren.fjtraval.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.bean.PortTicket;
import com.zenviren.fjtraval.task.QueryTicketListTask;
import com.zenviren.fjtraval.util.DialogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PortTicketDetailActivity extends TMBaseActivity implements
		OnClickListener {
	/**
	 * Shared with PortTicketDetailAdapter, which reads this field afresh on each call, so
	 * assigning a new list and notifying is enough to redraw.
	 */
	private List<PortTicket> list = new ArrayList<PortTicket>();

	private Button btn_back;
	private TextView navtitle;
	private ListView lv;
	private PortTicketDetailAdapter adapter;
	private String start_port;
	private String end_port;
	private Button strat_time_before;
	private Button strat_time_behind;
	private Button strat_time;
	/**
	 * Bounds for the day buttons, set once from the clock when the screen opens.
	 */
	private Date maxDate;
	private Date minDate;
	/**
	 * Date string in yyyy-MM-dd form, sent with each query and kept in step with the date button
	 * text.
	 */
	private String time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.port_ticket_detail);
		initView();
		initData();
		initList();
	}

	private void initList() {
		// Opened before every query and closed when the list reply arrives.
		DialogUtil.getProgress(this, null);
		QueryTicketListTask task = new QueryTicketListTask(imContext, time,
				start_port, end_port);
		taskManager.executeTask(task, imContext);
	}

	private void initData() {
		// minDate is the current moment minus one day. Adding one month to the same calendar gives
		// maxDate, one month after that at the same time of day.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, -1);
		minDate = cal.getTime();

		cal.add(Calendar.MONTH, 1);
		maxDate = cal.getTime();

		Bundle data = getIntent().getExtras();
		if (data != null) {
			start_port = data.getString("start_port");
			end_port = data.getString("end_port");
			time = data.getString("strat_time");
			strat_time.setText(time);
		}
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);
		navtitle = (TextView) findViewById(R.id.navtitle);
		navtitle.setText("轮船班次");
		strat_time = (Button) findViewById(R.id.strat_time);
		strat_time.setOnClickListener(this);
		strat_time_before = (Button) findViewById(R.id.strat_time_before);
		strat_time_before.setOnClickListener(this);
		strat_time_behind = (Button) findViewById(R.id.strat_time_behind);
		strat_time_behind.setOnClickListener(this);
		lv = (ListView) findViewById(R.id.lv_port);
		adapter = new PortTicketDetailAdapter();
		lv.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// Both day buttons parse the shown text, move it one day and check it against the window.
		// Only then do they update the text and time and query again. Text that fails to parse is
		// logged and nothing changes.
		SimpleDateFormat sim = null;
		Date date;
		switch (v.getId()) {
		case R.id.btn_back:
			this.finish();
			this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.strat_time_before:

			try {
				sim = new SimpleDateFormat("yyyy-MM-dd");
				date = sim.parse(strat_time.getText().toString());
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DATE, -1);
				date = cal.getTime();
				// The parsed date is at midnight, while minDate keeps the current time of day. If
				// the shown date is tomorrow, stepping back gives today at midnight, which is
				// after minDate, so it is accepted. If the shown date is today, stepping back
				// gives yesterday at midnight, which is before minDate, so it is refused with a
				// toast.
				if (date.after(minDate)) {
					strat_time.setText(sim.format(date));
					time = sim.format(date);
					initList();
				} else {
					Toast.makeText(this, "无法预订昨日船票", Toast.LENGTH_SHORT).show();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		case R.id.strat_time_behind:
			try {
				sim = new SimpleDateFormat("yyyy-MM-dd");
				date = sim.parse(strat_time.getText().toString());
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				cal.add(Calendar.DATE, 1);
				date = cal.getTime();
				// A day is refused only if its midnight falls after maxDate. Any other step
				// updates the date and queries again.
				if (date.after(maxDate)) {
					Toast.makeText(this, "无法预订超过一个月的船票", Toast.LENGTH_SHORT)
							.show();
				} else {
					strat_time.setText(sim.format(date));
					time = sim.format(date);
					initList();
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	protected void foregroundHandleMessage(Message msg) {
		super.foregroundHandleMessage(msg);
		switch (msg.what) {
		case 2011:
			// ticket list loaded by QueryTicketListTask
			DialogUtil.closeProgress();
			// A reply with no list empties the shown rows and warns, so results for an earlier
			// date do not stay on screen.
			if (msg.obj != null) {
				list = (List<PortTicket>) msg.obj;
				adapter.notifyDataSetChanged();
			} else {
				Toast.makeText(this, "没有查到相应的港航信息", Toast.LENGTH_LONG).show();
				list.clear();
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	class PortTicketDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public PortTicket getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions; the list holds no separate key.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			Holder holder = null;
			PortTicket portTicket = list.get(position);
			// Rows are inflated only when no recycled view is given. Recycled views bring their
			// Holder through the tag, so the findViewById lookups run once per row view.
			if (convertView == null) {
				holder = new Holder();
				view = LayoutInflater.from(PortTicketDetailActivity.this)
						.inflate(R.layout.item_port, parent, false);

				holder.tv_date = (TextView) view
						.findViewById(R.id.tv_item_time);
				holder.tv_start = (TextView) view
						.findViewById(R.id.tv_item_start);
				holder.tv_end = (TextView) view.findViewById(R.id.tv_item_end);
				holder.tv_shipname = (TextView) view
						.findViewById(R.id.tv_item_shipname);
				holder.tv_commonprice = (TextView) view
						.findViewById(R.id.tv_item_commonprice);
				holder.tv_price = (TextView) view
						.findViewById(R.id.tv_item_price);
				view.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
				view = convertView;
			}

			// Every field is set on each call, since a recycled view still shows the previous
			// row's text.
			holder.tv_date.setText(portTicket.getDate());
			holder.tv_start.setText(portTicket.getStartPort());
			holder.tv_end.setText(portTicket.getEndPort());
			holder.tv_shipname.setText(portTicket.getShipname());

			holder.tv_commonprice.setText(portTicket.getCommonticketPrice());
			holder.tv_price.setText(portTicket.getTicketPrice());

			return view;
		}

		/**
		 * Caches the six text views of one row layout.
		 */
		class Holder {
			TextView tv_date;
			TextView tv_start;
			TextView tv_end;
			TextView tv_shipname;
			TextView tv_commonprice;
			TextView tv_price;
		}

	}

}
