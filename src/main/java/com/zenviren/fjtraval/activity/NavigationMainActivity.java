/*
 * Shows a driving route one instruction at a time. onCreate reads the start and end names and
 * coordinates from the intent extras, puts the names in the title and starts an asynchronous
 * driving search with this activity as its listener. onGetDrivingRouteResult keeps the steps of
 * the first route line and shows the first one. onClick then moves backward or forward through
 * them, clamped at both ends. Until a successful result arrives, steps is null and only the back
 * button does anything.
 */
package com.zenviren.fjtraval.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.zenviren.fjtraval.R;
import com.zenviren.fjtraval.TMBaseActivity;

import java.util.List;

/**
 * 导航: drives from the start to the end its callers give, one instruction at a time.
 */
public class NavigationMainActivity extends TMBaseActivity implements View.OnClickListener,
		OnGetRoutePlanResultListener {

	/**
	 * Shows the current step's instruction, or the not-found message when the search fails.
	 */
	private TextView instruction;
	/**
	 * Steps of the first route line; null until a successful result, which onClick checks before
	 * paging.
	 */
	private List<DrivingRouteLine.DrivingStep> steps;
	/**
	 * Index into steps, kept by onClick between 0 and steps.size() - 1.
	 */
	private int step;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guide);
		Bundle extras = getIntent().getExtras();
		((TextView) findViewById(R.id.navtitle)).setText(extras.getString("startPosition") + " → "
				+ extras.getString("endPosition"));
		instruction = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.pre).setOnClickListener(this);
		findViewById(R.id.next).setOnClickListener(this);
		// The search is a local; the listener is set before drivingSearch so the result reaches
		// this activity. Bundle.getDouble gives 0.0 for a missing coordinate key.
		RoutePlanSearch search = RoutePlanSearch.newInstance();
		search.setOnGetRoutePlanResultListener(this);
		search.drivingSearch(new DrivingRoutePlanOption()
				.from(PlanNode.withLocation(new LatLng(extras.getDouble("llStart_latitude"), extras.getDouble("llStart_longitude"))))
				.to(PlanNode.withLocation(new LatLng(extras.getDouble("llEnd_latitude"), extras.getDouble("llEnd_longitude")))));
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {
		// On any error the message is shown and steps keeps its previous value, null on the first
		// search.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			instruction.setText("抱歉，未找到结果");
			return;
		}
		steps = result.getRouteLines().get(0).getAllStep();
		// A new result starts again at its first step.
		step = 0;
		instruction.setText(steps.get(0).getInstructions());
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {
	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
	}

	@Override
	public void onClick(View v) {
		// Back finishes whether or not a route has arrived.
		if (v.getId() == R.id.btn_back) {
			finish();
			return;
		}
		if (steps == null) {
			return;
		}
		// Any id other than next counts as previous. With 5 steps at index 4, next gives min(4, 5)
		// = 4; at index 0, previous gives max(0, -1) = 0.
		step = Math.max(0, Math.min(steps.size() - 1, step + (v.getId() == R.id.next ? 1 : -1)));
		instruction.setText(steps.get(step).getInstructions());
	}
}
