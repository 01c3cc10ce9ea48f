/*
 * Runs SearchHistoryProvider against the Robolectric database. It shows that replace keys an entry
 * by name and type, so a repeat overwrites the time. It also shows that query filters and sorts,
 * and that delete with no selection empties the table.
 */
package com.elsanor.ihair.db.provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.elsanor.ihair.model.SearchHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class SearchHistoryProviderTest {

	/**
	 * Project type is fixed at 0, so only the name, the type and the time vary between rows.
	 */
	private SearchHistory history(String name, int type, long time) {
		SearchHistory data = new SearchHistory();
		data.setName(name);
		data.setType(type);
		data.setProjectType(0);
		data.setUpdateTime(time);
		return data;
	}

	@Test
	public void aRepeatedKeywordIsStoredOncePerTypeWithItsNewTimeAndClearEmptiesIt() {
		Context context = RuntimeEnvironment.getApplication();
		SearchHistoryProvider.replace(context, history("cut", 1, 100));
		SearchHistoryProvider.replace(context, history("perm", 1, 200));
		// the same keyword searched under another type is its own entry
		SearchHistoryProvider.replace(context, history("cut", 2, 250));
		// Same name and type as the first row: type 1 then holds cut at 300 and perm at 200, so
		// descending time puts cut first.
		SearchHistoryProvider.replace(context, history("cut", 1, 300));
		assertEquals(1, SearchHistoryProvider.query(context, "type=?", new String[]{"2"}, null, null).size());

		ArrayList<SearchHistory> all = SearchHistoryProvider.query(context, "type=?", new String[]{"1"}, "updateTime desc", null);
		assertEquals(2, all.size());
		assertEquals("cut", all.get(0).getName());
		assertEquals(300, all.get(0).getUpdateTime());

		// A null selection and null arguments remove the rows of both types.
		SearchHistoryProvider.delete(context, null, null);
		assertEquals(0, SearchHistoryProvider.queryAll(context).size());
	}
}
