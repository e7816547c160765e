/*
 * Lists the signed-in user's ticket delivery addresses, fetched with TicketAddressListTask in
 * onResume. Because of that, the list reloads each time the screen returns, for example from
 * AddTicketActivity. A tap opens AddTicketActivity with the address under "address", and the add
 * button opens it empty. A long press asks for confirmation and runs DelTicketTask. Replies come
 * to foregroundHandleMessage: what 2001 carries the list and 2023 the delete result. Both close
 * the progress dialog opened before their task. The user name comes from ShareManager under
 * "userName".
 */
package com.zenviren.fjtraval.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.renverix.client.framework.http.ResponseResult;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.bean.TicketAddress;
import com.zenviren.fjtraval.task.DelTicketTask;
import com.zenviren.fjtraval.task.TicketAddressListTask;
import com.zenviren.fjtraval.util.ConfirmDialog;
import com.zenviren.fjtraval.util.DialogUtil;
import com.zenviren.fjtraval.util.ShareManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 收票地址: the signed-in user's ticket delivery addresses. A tap edits one, a long press deletes
 * it.
 */
public class SendTicketActivity extends TMBaseActivity implements View.OnClickListener {

	/**
	 * Backing list of the adapter, replaced in full by each 2001 message.
	 */
	private List<TicketAddress> list = new ArrayList<TicketAddress>();
	private ArrayAdapter<TicketAddress> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendticket);
		((TextView) findViewById(R.id.navtitle)).setText("收票地址");
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_add_address).setOnClickListener(this);
		// First line shows contact name, number and "[默认]" when isCy is "1"; second line joins
		// province, city, area and detail without separators.
		adapter = new ArrayAdapter<TicketAddress>(this, R.layout.item_ticket, R.id.tv_item_1, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				TicketAddress a = getItem(position);
				((TextView) row.findViewById(R.id.tv_item_1)).setText(a.getLinkName() + "  " + a.getLinkNumber()
						+ ("1".equals(a.getIsCy()) ? "  [默认]" : ""));
				((TextView) row.findViewById(R.id.tv_item_2)).setText(a.getProvince() + a.getCity() + a.getArea()
						+ a.getDetailAddr());
				return row;
			}
		};
		ListView lv = (ListView) findViewById(R.id.lvContact);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startActivity(new Intent(SendTicketActivity.this, AddTicketActivity.class)
						.putExtra("address", list.get(position)));
			}
		});
		lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
				final ConfirmDialog dialog = new ConfirmDialog(SendTicketActivity.this, "是否删除该地址", "是", "否");
				// Only yes/no is asked, so the dialog's name field is hidden.
				dialog.etname.setVisibility(View.GONE);
				dialog.setClicklistener(new ConfirmDialog.ClickListenerInterface() {
					@Override
					public void doConfirm() {
						dialog.dismiss();
						DialogUtil.getProgress(SendTicketActivity.this, null);
						// position is read when "是" is pressed, from the list as it is at that
						// moment.
						taskManager.executeTask(new DelTicketTask(imContext, list.get(position), userName()), imContext);
					}

					@Override
					public void doCancel() {
						dialog.dismiss();
					}
				});
				dialog.show();
				// Returning true consumes the long press, so the item click does not also open the
				// editor.
				return true;
			}
		});
	}

	private String userName() {
		return ShareManager.getValue(this, "userName");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The progress dialog opened here is closed by the 2001 case; a successful delete calls
		// onResume again to reload.
		DialogUtil.getProgress(this, null);
		taskManager.executeTask(new TicketAddressListTask(imContext, userName()), imContext);
	}

	@Override
	public void onClick(View v) {
		// Only the add and back buttons use this listener, so any other view here is back.
		if (v.getId() == R.id.btn_add_address) {
			startActivity(new Intent(this, AddTicketActivity.class));
		} else {
			finish();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void foregroundHandleMessage(Message msg) {
		super.foregroundHandleMessage(msg);
		switch (msg.what) {
		case 2001:
			DialogUtil.closeProgress();
			// Cleared before adding, so a null payload leaves an empty list.
			list.clear();
			if (msg.obj != null) {
				list.addAll((List<TicketAddress>) msg.obj);
			}
			adapter.notifyDataSetChanged();
			break;
		case 2023:
			DialogUtil.closeProgress();
			ResponseResult result = (ResponseResult) msg.obj;
			// A null result or any extra message counts as failure; the message is shown, or
			// "删除失败" when there is no result.
			if (result == null || result.getExtraMessage() != null) {
				imContext.showToast(result == null ? "删除失败" : result.getExtraMessage());
			} else {
				onResume();
			}
			break;
		}
	}
}
