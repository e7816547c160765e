/*
 * Lays out an anonymous ALoadList of three string rows at 400 by 400 pixels. It then checks that
 * the list makes one child per row, each filled by updateItemView.
 */
package com.renverix.base.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoadListTest {

	@Test
	public void aSubclassShowsItsRows() {
		ALoadList<String> list = new ALoadList<String>(RuntimeEnvironment.getApplication()) {
			public int getItemCount() {
				return 3;
			}

			public String getItemData(int itemIdx) {
				return "row " + itemIdx;
			}

			protected void updateItemView(View itemView, String itemData) {
				((TextView) itemView).setText(itemData);
			}

			protected void delayUpdateItemView(View itemView, String itemData) {
			}

			protected View createItemView(int itemIndex) {
				return new TextView(getContext());
			}
		};
		// Exactly 400 px both ways, so measure and layout need no parent.
		int size = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY);
		list.measure(size, size);
		list.layout(0, 0, 400, 400);
		assertEquals(3, list.getChildCount());
		// Each child is a group whose first child is the TextView from createItemView, so the
		// third reads "row 2".
		assertEquals("row 2", ((TextView) ((ViewGroup) list.getChildAt(2)).getChildAt(0)).getText().toString());
	}
}
