/*
 * Opens the search screen against the BackendStub and checks its result pages, reached as child
 * fragments of a SearchResultFragment. searchFor types a keyword and fires the search editor
 * action; showPlayers searches "player", turns the pager to item 4 and waits for the first user;
 * page finds a result page by its class. The tests check the live search's room section, that a
 * new keyword replaces users loaded over two pages, and that a reload answered while a load-more
 * is also in flight does not list the first page twice.
 */
package com.aldano.gamefy.ui.fragment;

import static com.aldano.backend.TestBackend.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.aldano.backend.TestBackend;
import com.aldano.gamefy.R;
import com.aldano.gamefy.ui.activity.SearchResultFragment;
import com.aldano.gamefy.ui.activity.SearchVideoActivity;
import com.aldano.library.runtime.event.EventManager;
import com.aldano.library.widget.recycle.WrapRecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The pages of the search results (data: src/test/resources/backend/search).
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPagesTest {
    /**
     * Built in setup with from set to 3; the live test replaces it with a screen built for the
     * live type.
     */
    private SearchVideoActivity search;

    @Before
    public void openSearch() throws Exception {
        TestBackend.get();
        Application application = RuntimeEnvironment.getApplication();
        search = Robolectric.buildActivity(SearchVideoActivity.class,
                new Intent(application, SearchVideoActivity.class).putExtra("from", 3)).setup().get();
    }

    private void searchFor(String keyword) {
        EditText input = search.findViewById(R.id.et_search);
        input.setText(keyword);
        // Fires the keyboard's search action as the search key would; idling then runs what the
        // search posted.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Searches "player" and turns to the users page, until its first user shows. */
    private WrapRecyclerView showPlayers() throws Exception {
        searchFor("player");
        ((ViewPager) search.findViewById(R.id.tabs_viewpager)).setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        // The list is read from the users page fragment's own view.
        final WrapRecyclerView users = page(SearchUserFragment.class).getView().findViewById(R.id.rv_video);
        TestBackend.await(() -> find(users, "Player user 1") != null);
        return users;
    }

    private <T extends Fragment> T page(Class<T> type) {
        // Only fragments held inside a SearchResultFragment are searched; the first child of the
        // requested type is returned, or null if none is attached yet.
        for (Fragment fragment : search.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SearchResultFragment) {
                for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(child)) {
                        return type.cast(child);
                    }
                }
            }
        }
        return null;
    }

    @Test
    public void aLiveSearchShowsTheRoomsFoundFirst() throws Exception {
        // Rebuilds the screen with from set to the live type, replacing the one opened in setup.
        search = Robolectric.buildActivity(SearchVideoActivity.class,
                new Intent(search, SearchVideoActivity.class).putExtra("from", SearchResultTabsFragment.TYPE_LIVE)).setup().get();
        searchFor("rooms");
        final View all = page(SearchResultTabsFragment.class).getView();
        TestBackend.await(() -> find(all, "Room one") != null);
        assertNotNull(find(all, "Room one"));
        // Four rooms are listed while the total reads 7, so the more link must show.
        assertEquals("four rooms show", 4, ((WrapRecyclerView) all.findViewById(R.id.recycle_part_1)).getWarpAdapter().getItemCount());
        assertEquals("直播", ((TextView) all.findViewById(R.id.txt_title_1)).getText().toString());
        assertEquals("7条结果", ((TextView) all.findViewById(R.id.txt_total_num_1)).getText().toString());
        assertTrue(all.findViewById(R.id.txt_more_1).isShown());
    }

    @Test
    public void aNewKeywordAfterLoadingMoreUsersShowsOnlyItsUsers() throws Exception {
        final WrapRecyclerView users = showPlayers();
        // Scrolled to the end, the page asks for the users after the first twenty.
        final int firstPage = users.getWarpAdapter().getItemCount();
        // One large scroll reaches the end of the list and starts the next page's load.
        users.scrollBy(0, 100000);
        TestBackend.await(() -> users.getWarpAdapter().getItemCount() > firstPage);
        // The next page adds exactly five users.
        assertEquals(firstPage + 5, users.getWarpAdapter().getItemCount());
        // A new keyword goes back to the all page; the users page searches it when shown again.
        searchFor("coach");
        ((ViewPager) search.findViewById(R.id.tabs_viewpager)).setCurrentItem(4);
        // The pager is turned back to item 4 because the new search returns to the all page.
        TestBackend.await(() -> find(users, "Coach user") != null);
        // Scrolls to the top so the first rows are laid out before the list is searched.
        users.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(find(users, "Coach user"));
        assertNull("the users found for the old keyword are gone", find(users, "Player user 1"));
    }

    @Test
    public void aRefreshAnsweredAfterALoadMoreStartsReplacesTheUsers() throws Exception {
        final WrapRecyclerView users = showPlayers();
        final int firstPage = users.getWarpAdapter().getItemCount();
        // Counts the requests made so far; the wait below needs both the reload and the load-more
        // to have gone out.
        final int asked = TestBackend.get().getRequests().size();
        // A follow made elsewhere reloads the users; the list reaches its end before the reply.
        EventManager.ins().sendEvent(12328, 0, 0, null);
        users.scrollBy(0, 100000);
        TestBackend.await(() -> TestBackend.get().getRequests().size() >= asked + 2);
        // Idles the looper for about a second of real time so both replies are handled in whatever
        // order they arrive.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // At most the first page plus the five of the next: a first page listed twice would go
        // over this.
        assertTrue("the first page is listed once", users.getWarpAdapter().getItemCount() <= firstPage + 5);
    }
}
