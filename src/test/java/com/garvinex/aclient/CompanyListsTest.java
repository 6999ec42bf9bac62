/*
 * Robolectric tests for a signed-in user's company lists: the favourite heart on the detail
 * screen, the favourites screen and the browse-history screen. Each test starts by asking Stand to
 * reset its server state and ends by clearing the account on Application, so tests share no
 * favourites, history or login. Navigation reuses CompanyTest's helpers, while moreTile reaches
 * the two list screens as a user does, through the More tab's grid. Failures are set up with
 * Stand.admin fail requests, named by a request match and a status, just before the action that
 * should fail.
 */
package com.garvinex.aclient;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvinex.aclient.adapter.more.MoreGridAdapter;
import com.garvinex.aclient.mvp.model.CompanyItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.garvinex.aclient.CompanyTest.ANDA;
import static com.garvinex.aclient.CompanyTest.clickRow;
import static com.garvinex.aclient.CompanyTest.detail;
import static com.garvinex.aclient.CompanyTest.open;
import static com.garvinex.aclient.CompanyTest.row;
import static com.garvinex.aclient.CompanyTest.untilRows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 7: favourite toggle (J32), my favourites (J33) and my browse history (J34). */
@RunWith(RobolectricTestRunner.class)
public class CompanyListsTest {

    @Before
    public void reset() {
        // Gives each test the same starting data, whatever earlier tests favourited or deleted.
        Stand.admin("/__admin/reset");
    }

    @After
    public void logout() {
        // A login left behind would make the next test's guest steps see a signed-in user.
        Application.setAccount(null);
    }

    static int heart(CompanyDetailActivity d) {
        // Reports which mipmap the heart ImageView was set from, through the drawable shadow's
        // created-from resource id, so it can be compared with heart_not and heart_already.
        return shadowOf(((ImageView) d.findViewById(R.id.iv_fav)).getDrawable()).getCreatedFromResId();
    }

    /** Taps the More tab's tile that does the given job (the grid's own position field). */
    static void moreTile(MainActivity main, int job) {
        // Position 5 of the main fragment is the More tab. Idling lets the tab switch finish, so
        // the grid exists before it is searched.
        StartTest.mainFragment(main).setCurrentPosition(5);
        ShadowLooper.idleMainLooper();
        GridView grid = (GridView) main.findViewById(R.id.gv_gridview);
        // Matches the GridItem's position field rather than the grid index, so job is independent
        // of where the tile sits. If no tile matches, nothing is clicked.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (((MoreGridAdapter.GridItem) grid.getAdapter().getItem(i)).position == job) {
                clickRow(grid, i);
                return;
            }
        }
    }

    @Test
    public void heartNeedsALoginAndTogglesTheFavourite() {
        // A guest tap only shows the not-logged-in toast. After login the heart flips both ways, a
        // newly opened detail screen shows the stored state, and a delete that fails leaves the
        // heart filled.
        CompanyDetailActivity guest = detail(ANDA);
        guest.findViewById(R.id.iv_fav).performClick();
        Stand.untilToast("尚未登录");

        MainActivity main = Stand.login(Stand.MANAGER, Stand.MANAGER_PASSWORD);
        final CompanyDetailActivity d = detail(main, ANDA);
        assertEquals(R.mipmap.heart_not, heart(d));
        d.findViewById(R.id.iv_fav).performClick();
        Stand.until(() -> heart(d) == R.mipmap.heart_already);
        assertEquals(R.mipmap.heart_already, heart(detail(main, ANDA)));
        d.findViewById(R.id.iv_fav).performClick();
        Stand.until(() -> heart(d) == R.mipmap.heart_not);
        assertTrue(Stand.seen("POST https://api.directory.example/v3/collecbrowse"));

        d.findViewById(R.id.iv_fav).performClick();
        Stand.until(() -> heart(d) == R.mipmap.heart_already);
        // times=1 fails only the next delete. The heart must stay unchanged, so there is nothing
        // to wait for on it; the test waits instead until the latest dialog stops showing.
        Stand.admin("/__admin/fail?match=del_my_collect&status=500&body=x&times=1");
        d.findViewById(R.id.iv_fav).performClick();
        Stand.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(R.mipmap.heart_already, heart(d));
    }

    @Test
    public void favouritesNeedALoginPageOnAndDeleteTheTickedOnes() {
        MainActivity guest = Robolectric.buildActivity(MainActivity.class).setup().get();
        moreTile(guest, 1);
        assertTrue(open(guest, FavActivity.class).isFinishing());
        Stand.untilToast("尚未登录");

        MainActivity main = Stand.login(Stand.MANAGER, Stand.MANAGER_PASSWORD);
        moreTile(main, 1);
        FavActivity fav = open(main, FavActivity.class);
        ListView list = untilRows(fav, R.id.lv_listview, 10);
        CompanyTest.failNextPage(list, "pagefirst%3D10", "网络连接失败，请稍后重试");
        Stand.untilToast("数据已经加载完毕");
        assertEquals(11, list.getAdapter().getCount());
        assertEquals("南山安心开锁", ((CompanyItem) list.getAdapter().getItem(0)).companyname);
        assertEquals("本帮老味道菜馆", ((CompanyItem) list.getAdapter().getItem(10)).companyname);

        // The right title enters edit mode and shows the operation bar. Deleting with nothing
        // ticked only shows a toast.
        fav.findViewById(R.id.tv_right_title).performClick();
        assertEquals(View.VISIBLE, fav.findViewById(R.id.operationLY).getVisibility());
        fav.findViewById(R.id.operationDelete).performClick();
        assertEquals("无内容选中", ShadowToast.getTextOfLatestToast());
        fav.findViewById(R.id.allSelect).performClick();
        // The first delete after allSelect fails. The second delete succeeds on the same selection
        // and empties the list, so the ticks must survive the failure.
        Stand.admin("/__admin/fail?match=del_my_collect&status=500");
        fav.findViewById(R.id.operationDelete).performClick();
        Stand.untilToast("删除收藏失败");
        fav.findViewById(R.id.operationDelete).performClick();
        Stand.untilToast("删除收藏成功");
        assertEquals(0, list.getAdapter().getCount());
        // Clearing toasts makes the end-of-data toast seen next come from the reopened screen
        // rather than an earlier one.
        ShadowToast.reset();
        moreTile(main, 1);
        FavActivity none = open(main, FavActivity.class);
        Stand.untilToast("数据已经加载完毕");
        assertEquals(0, ((ListView) none.findViewById(R.id.lv_listview)).getAdapter().getCount());
    }

    @Test
    public void historyListsBrowsedCompaniesOpensThemAndDeletesThem() {
        MainActivity main = Stand.login(Stand.MANAGER, Stand.MANAGER_PASSWORD);
        CompanyDetailActivity seen = detail(main, 4668801L);
        CompanyTest.untilShown(seen, R.id.company_message_layout);
        Stand.until(() -> Stand.seen("POST https://api.directory.example/v3/collecbrowse?act=up_my_browse"));
        moreTile(main, 2);
        HistoryActivity history = open(main, HistoryActivity.class);
        ListView list = untilRows(history, R.id.lv_listview, 1);
        assertEquals("本帮老味道菜馆", ((TextView) row(list, 0).findViewById(R.id.tv_company_name)).getText());
        row(list, 0).findViewById(R.id.topLY).performClick();
        CompanyDetailActivity again = open(history, CompanyDetailActivity.class);
        // Tapping the row's topLY view reopens the detail with the same companyId extra.
        assertEquals(4668801L, again.getIntent().getLongExtra("companyId", 0));

        // Edit mode and deletion follow the same order as on the favourites screen: an empty
        // selection, then a failing delete, then a successful one.
        history.findViewById(R.id.tv_right_title).performClick();
        history.findViewById(R.id.operationDelete).performClick();
        assertEquals("无内容选中", ShadowToast.getTextOfLatestToast());
        history.findViewById(R.id.allSelect).performClick();
        Stand.admin("/__admin/fail?match=del_my_browse&status=500");
        history.findViewById(R.id.operationDelete).performClick();
        Stand.untilToast("删除历史失败");
        history.findViewById(R.id.operationDelete).performClick();
        Stand.untilToast("删除历史成功");
        assertEquals(0, list.getAdapter().getCount());
    }
}
