/*
 * Shows the signed-in user's frequent travellers in a pull-to-refresh list. initList opens a
 * progress dialog and runs TravelerListTask with the user id read from ShareManager. The reply
 * reaches foregroundHandleMessage, which tags each entry with an initial, keeps the first entry at
 * the top, sorts the rest and builds a TravelerAdapter. The search box filters that same loaded
 * list by name. Tapping a row or the add button opens AddComTravelerActivity.
 */
package com.zenviren.fjtraval.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.renverix.client.framework.ui.PullToRefreshListView;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;
import com.zenviren.fjtraval.adapter.TravelerAdapter;
import com.zenviren.fjtraval.bean.UserInfo;
import com.zenviren.fjtraval.task.TravelerListTask;
import com.zenviren.fjtraval.util.CharacterParser;
import com.zenviren.fjtraval.util.DialogUtil;
import com.zenviren.fjtraval.util.PinyinComparator;
import com.zenviren.fjtraval.util.ShareManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CommonTraverlerActivity extends TMBaseActivity implements
		View.OnClickListener {
	private Button btn_back, btn_add_traveler;
	private EditText btn_search;
	private PullToRefreshListView lv;
	private TravelerAdapter adapter;
	private String userId;// 用户id
	private CharacterParser characterParser;
	private PinyinComparator pinyinComparator;
	/**
	 * Holds the matches for the current search text; it reuses the UserInfo objects of list and is
	 * rebuilt on every non-empty edit.
	 */
	private ArrayList<UserInfo> list_search = new ArrayList<UserInfo>();
	private ArrayList<UserInfo> list;// 从服务端返回的常用联系人列表
	/**
	 * First entry of the loaded list, reassigned on each load; it is passed to every adapter, and
	 * a row equal to it at position 1 cannot be edited.
	 */
	private UserInfo myself;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commontraveler);
		initView();
		initData();
		// Created before initList runs, so it is ready when the loaded list reaches dealData.
		characterParser = CharacterParser.getInstance();// 汉字转拼音的示例类

		// 根据a-z进行排序源数据
		pinyinComparator = new PinyinComparator();

		initList();
	}

	private void initData() {
		userId = ShareManager.getValue(imContext, "userName");
	}

	/**
	 * Opens the progress dialog that foregroundHandleMessage closes once the list arrives; this
	 * runs on create, on resume, on pull-to-refresh and when the search box is emptied.
	 */
	private void initList() {
		DialogUtil.getProgress(this, null);
		TravelerListTask task = new TravelerListTask(imContext, userId);
		taskManager.executeTask(task, imContext);
	}

	private void initView() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_back.setOnClickListener(this);

		btn_search = (EditText) findViewById(R.id.btn_search);
		btn_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String search_String = s.toString();
				// Filtering is a plain substring match on user_name, so typing 李 keeps every entry
				// whose name contains 李; nothing is scanned until a list has loaded.
				if (search_String != null && !search_String.equals("")) {
					list_search.clear();
					for (int i = 0; list != null && i < list.size(); i++) {
						if (list.get(i).getUser_name().contains(search_String)) {
							list_search.add(list.get(i));
						}
					}
					// A fresh adapter over the matches replaces the one currently shown, rather
					// than updating it in place.
					adapter = new TravelerAdapter(imContext, list_search, myself);
					lv.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					return;
				}
				// 搜索框清空时重新加载完整列表
				initList();
				list_search.clear();
			}
		});
		btn_add_traveler = (Button) findViewById(R.id.btn_add_traveler);
		btn_add_traveler.setOnClickListener(this);

		lv = (PullToRefreshListView) findViewById(R.id.lvContact);
		lv.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				initList();
			}
		});
		// Scroll events are passed back to the list itself so its pull-to-refresh handling still
		// receives them.
		lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				lv.onScrollStateChanged(view, scrollState);
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				lv.onScroll(view, firstVisibleItem, visibleItemCount,
						totalItemCount);

			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				UserInfo item = (UserInfo) parent.getItemAtPosition(position);
				// Only the row at position 1 is compared with myself; if it is the current user a
				// toast refuses editing, otherwise the tapped entry is sent under the key
				// userinfo.
				if (position == 1) {
					if (!myself.equals(item)) {
						Intent intent = new Intent(CommonTraverlerActivity.this,
								AddComTravelerActivity.class);
						Bundle bun = new Bundle();
						bun.putSerializable("userinfo", item);
						intent.putExtras(bun);
						startActivity(intent);
						overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					} else {
						Toast.makeText(imContext, "当前用户不可编辑", Toast.LENGTH_LONG).show();
					}
				} else {
					Intent intent = new Intent(CommonTraverlerActivity.this,
							AddComTravelerActivity.class);
					Bundle bun = new Bundle();
					bun.putSerializable("userinfo", item);
					intent.putExtras(bun);
					startActivity(intent);
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		case R.id.btn_add_traveler:
			// The cap counts every loaded entry, the current user included: 49 others plus
			// yourself make 50, and adding is refused.
			if (list != null && list.size() >= 50) {
				Toast.makeText(this, "最多只能添加50个常用联系人", Toast.LENGTH_LONG).show();
				break;
			}
			Intent intent = new Intent(this, AddComTravelerActivity.class);
			startActivity(intent);
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			break;
		}
	}

	@Override
	protected void foregroundHandleMessage(Message message) {
		super.foregroundHandleMessage(message);
		switch (message.what) {
		// The reply carries the traveler list in message.obj; a null list leaves the adapter
		// already shown in place.
		case 2018:
			DialogUtil.closeProgress();
			list = (ArrayList<UserInfo>) message.obj;
			if (list != null) {
				// 根据a-z进行排序源数据，当前用户保持在首位
				dealData(list);
				// dealData only sets name codes on the entries, and the list is then reordered in
				// place: for [me, x, y], me is lifted out, x and y are sorted by pinyinComparator,
				// and me goes back to index 0.
				myself = list.get(0);
				list.remove(0);
				Collections.sort(list, pinyinComparator);
				list.add(0, myself);
				adapter = new TravelerAdapter(imContext, list, myself);
				lv.setAdapter(adapter);
				lv.onRefreshComplete();
			}
			break;
		}
	}

	/**
	 * 为列表数据设置拼音首字母分类
	 */
	private List<UserInfo> dealData(ArrayList<UserInfo> data) {
		// For each entry, the first character of its spelling, upper-cased, becomes the name code
		// when it is a letter A to Z; a spelling that starts with a digit or symbol gets #.
		List<UserInfo> mSortList = new ArrayList<UserInfo>();

		for (int i = 0; i < data.size(); i++) {
			// 汉字转换成拼音
			String pinyin = characterParser.getSpelling(data.get(i).getUser_name());
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				data.get(i).setName_code(sortString.toUpperCase());
			} else {
				data.get(i).setName_code("#");
			}
		}
		mSortList.addAll(mSortList);
		return mSortList;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return, for example after AddComTravelerActivity closes, and empties
		// the search box so the full list shows.
		initList();
		btn_search.setText(null);
	}
}
