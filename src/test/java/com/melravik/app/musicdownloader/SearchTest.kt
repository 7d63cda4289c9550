package com.melravik.app.musicdownloader

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.melravik.app.musicdownloader.fragment.BaseSearchServerFragment
import com.melravik.app.musicdownloader.fragment.SearchFragment
import com.melravik.app.musicdownloader.fragment.TenServerFragment
import com.melravik.app.musicdownloader.fragment.YtServerFragment
import com.melravik.app.musicdownloader.model.YtSong
import com.melravik.app.musicdownloader.view.ErrorView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.schabi.newpipe.extractor.stream.StreamInfoItem

@RunWith(RobolectricTestRunner::class)
class SearchTest {
    /** The catalog songs whose title or artist holds "r", in catalog order (all but "Silent Meadow"). */
    private val matches = listOf("Morning Rain", "Copper Tide", "Velvet Harbor", "Glass Orchard", "Paper Lanterns", "Northern Static")
    private lateinit var search: SearchFragment

    private fun openSearchFromHome() {
        AppHost.start()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets the 6000 ms splash hand over to home before the search button is clicked.
        AppHost.idle(6000)
        activity.findViewById<View>(R.id.btn_search).performClick()
        AppHost.idle()
        search = activity.supportFragmentManager.findFragmentByTag("SearchFragment") as SearchFragment
    }

    /** Types [query] into the search box and presses the keyboard's search key. */
    private fun submit(query: String) = search.requireView().findViewById<EditText>(R.id.edt_search).run {
        setText(query)
        onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /**
     * ViewPager2's FragmentStateAdapter tags each page "f" plus its item id, which by default is
     * the position; a tab whose page was never created gives null, and this cast then throws.
     */
    private fun tab(position: Int) = search.childFragmentManager.findFragmentByTag("f$position") as BaseSearchServerFragment

    /** Scrolls the tab's list to its last row until load-more has ended; true when it has. */
    private fun pageToEnd(server: BaseSearchServerFragment): Boolean {
        val list = server.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val module = server.adapter.loadMoreModule
        // The status enum is private to the module, so it is read by reflection and compared by
        // name ("Fail", "End").
        val status = module.javaClass.getDeclaredField("status").apply { isAccessible = true }
        // Each pass scrolls to the current last row so that binding it asks for the next page. The
        // wait gives up after 30000 ms.
        AppHost.idleUntil(30000) {
            list.scrollToPosition(server.adapter.itemCount - 1)
            // after a failed load, binding the last row again retries it
            if ("${status.get(module)}" == "Fail") server.adapter.notifyItemChanged(server.adapter.itemCount - 1)
            "${status.get(module)}" == "End"
        }
        // Read again after the wait, so a wait that ran out before End gives false.
        return "${status.get(module)}" == "End"
    }

    /** J2: home's search entry → search screen; a query lists only the matching songs, and scrolling pages to the end. */
    @Test
    fun searchFromHomeListsTheMatchesAndPagesToTheEnd() {
        openSearchFromHome()
        // "r" matches six of the seven catalog songs, more than one page holds, so paging has work
        // to do.
        submit("r")
        val first = tab(0)
        AppHost.idleUntil(30000) { first.adapter.itemCount > 0 }
        // One more idle so the first page's rows are bound before their texts are read.
        AppHost.idle()
        val rows = AppHost.texts(first.requireView())
        assertTrue(rows.toString(), rows.containsAll(listOf("Morning Rain", "Ada Lune", "Copper Tide")) && "Silent Meadow" !in rows)
        assertTrue(pageToEnd(first))
        // Once paging has ended, the whole list must hold every match once, in catalog order.
        assertEquals(matches, first.adapter.data.map { it.songTitle })
    }

    /** Every tab: no match shows the empty view, a server error the error view, a tap on it retries; a failed page is retried; paging ends; a new search starts at its first page. */
    @Test
    fun everyTabShowsEmptyAndErrorViewsRetriesOnTapAndPagesToTheEnd() {
        openSearchFromHome()
        val tabs = search.requireView().findViewById<TabLayout>(R.id.tab_layout)
        // "zzz" matches nothing, so each tab opens on its empty view.
        submit("zzz")
        for (position in 0 until tabs.tabCount) {
            // Selecting the tab creates its fragment, which tab() looks up by tag.
            tabs.getTabAt(position)!!.select()
            AppHost.idle()
            val server = tab(position)
            val error = server.requireView().findViewById<ErrorView>(R.id.error_view)
            val title = error.findViewById<TextView>(R.id.tv_title)
            AppHost.idleUntil(30000) { error.visibility == View.VISIBLE && "${title.text}" == "No songs" }
            assertEquals("tab $position", listOf("No songs", "Nothing was found here."), AppHost.texts(server.requireView()))
            // the video tabs try three times before they give up
            AppHost.server!!.failNext(if (server is YtServerFragment) 3 else 1)
            submit("r")
            AppHost.idleUntil(30000) { "${title.text}" == "Connection error" }
            assertEquals("tab $position", View.VISIBLE, error.visibility)
            // the first load-more fails; its retry still lists every match once
            val module = server.adapter.loadMoreModule
            // The Ten tab is skipped here. Its server answers all matches in one page (six in
            // ServerApiTest), so it never asks for more.
            if (server !is TenServerFragment) module.setOnLoadMoreListener {
                AppHost.server!!.failNext(1)
                // The listener replaces itself so that only the first load-more request fails and
                // later pages load normally.
                module.setOnLoadMoreListener { server.loadMore() }
                server.loadMore()
            }
            // Tapping the error view retries the first page, which the failNext above made fail.
            error.performClick()
            assertTrue("tab $position", pageToEnd(server))
            assertEquals("tab $position", matches, server.adapter.data.map { it.songTitle })
            assertEquals(View.GONE, error.visibility)
            // a new search after paging starts again from the first page
            submit("copper")
            AppHost.idleUntil(30000) { server.adapter.data.map { it.songTitle } == listOf("Copper Tide") }
            assertEquals("tab $position", listOf("Copper Tide"), server.adapter.data.map { it.songTitle })
            // Resets to no match so that the next tab also starts on its empty view.
            submit("zzz")
        }
    }

    @Test
    fun videoTabDropsBannedArtistsAndFallsBackToServiceZero() {
        val yt = YtServerFragment()
        fun song(artist: String) = YtSong(StreamInfoItem(0, "u", "n").apply { uploaderName = artist }, 0)
        assertTrue(yt.bannedSong(song("TIPS OFFICIAL")) && yt.bannedSong(song("The Saregama Music Channel")))
        assertFalse(yt.bannedSong(song("Tips")) || yt.bannedSong(song("Ada Lune")))
        assertEquals(0, yt.getServiceId())
        yt.arguments = bundleOf("other" to 1)
        assertEquals(0, yt.getServiceId())
        yt.arguments = bundleOf("arg_service_id" to 1)
        assertEquals(1, yt.getServiceId())
    }
}
