/*
 * Checks the news list's paging: a first page of ten, a pull-up that adds two, and a third request
 * that finds nothing and keeps the count at 12. It also checks that tapping an item shows a dialog
 * with the item's source and content. The wrapped adapter is captured once and then polled, so the
 * loads must update that same adapter instance in place.
 */
package com.yh.dzy.trustee.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yh.dzy.trustee.AppTestBase;
import com.yh.dzy.trustee.MainActivity;
import com.yh.dzy.trustee.R;
import com.yh.dzy.trustee.entity.InformationListEntity;
import com.yh.dzy.trustee.home.information.InformationListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class InformationListTest extends AppTestBase {

	@Test
	public void newsNewestFirstMoreOnPullUpThenNoMore() {
		InformationListActivity activity = Robolectric.buildActivity(InformationListActivity.class).setup().get();
		PullToRefreshListView lv = (PullToRefreshListView) activity.findViewById(R.id.information_lv);
		// The cast assumes setup has already wrapped the list's adapter with the header and
		// footer.
		Adapter news = ((HeaderViewListAdapter) lv.getRefreshableView().getAdapter()).getWrappedAdapter();
		waitFor(() -> news.getCount() == 10);
		assertEquals("新能源重卡试点运营", ((InformationListEntity.InformationEntity) news.getItem(0)).NEWS_TITLE);

		// The pull-up handler is called directly instead of being triggered by a drag gesture.
		activity.onPullUpToRefresh(lv);
		waitFor(() -> news.getCount() == 12);
		assertEquals("华北煤炭运价本周小幅上涨", ((InformationListEntity.InformationEntity) news.getItem(11)).NEWS_TITLE);

		activity.onPullUpToRefresh(lv);
		// Idling the looper for one second lets delayed work run before the no-more-data toast is
		// checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitForToast(activity.getString(R.string.no_moer_data));
		assertEquals(12, news.getCount());
	}

	@Test
	public void tappingANewsItemShowsItsSourceAndContent() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(main, R.id.main_home_information_rl);
		// Building the list from the intent the home tile started gives it the same extras a real
		// launch would.
		InformationListActivity activity = Robolectric
				.buildActivity(InformationListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// tapRow returns the dialog that the tap opened, and the check is made on that dialog's
		// message.
		String shown = shadowOf(tapRow(activity, R.id.information_lv, 0, "新能源重卡试点运营")).getMessage().toString();
		assertTrue(shown, shown.contains("来源：中国物流网") && shown.endsWith("港口短驳场景开始试用新能源重卡。"));
	}
}
