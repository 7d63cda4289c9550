/*
 * Shows server search results in a paged list that reacts to the query held by the shared
 * MainActivityViewModel while the fragment is resumed. A new query cancels in-flight requests
 * tagged with getQueryTag and calls startSearch. startSearch clears the list, shows the loading
 * indicator, and records the query in SearchServerViewModel before calling the subclass's search.
 * Scrolling to the end calls the subclass's loadMore. Tapping an item queues every loaded result,
 * while its download button downloads only that song.
 */
package com.melravik.app.musicdownloader.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melravik.app.musicdownloader.App
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.adapter.BaseOnlineAdapter
import com.melravik.app.musicdownloader.api.NetworkSingleton
import com.melravik.app.musicdownloader.injector.Injection
import com.melravik.app.musicdownloader.model.ISong
import com.melravik.app.musicdownloader.model.Song
import com.melravik.app.musicdownloader.model.toSong
import com.melravik.app.musicdownloader.util.AppPrefs
import com.melravik.app.musicdownloader.util.Utils
import com.melravik.app.musicdownloader.view.ErrorView
import com.melravik.app.musicdownloader.viewmodel.MainActivityViewModel
import com.melravik.app.musicdownloader.viewmodel.SearchServerViewModel

/**
 * Search view that shows result for searching
 */
abstract class BaseSearchServerFragment : Fragment() {
    /**
     * Obtained through Injection with the activity in onViewCreated, so the search query arrives
     * from outside this fragment.
     */
    lateinit var mainActivityViewModel: MainActivityViewModel

    lateinit var searchServerViewModel: SearchServerViewModel
    lateinit var adapter: BaseOnlineAdapter
    abstract fun getQueryTag(): String

    /**
     * This is the last query passed to startSearch. The same query is kept in
     * searchServerViewModel.query, which survives configuration changes, and the observer compares
     * against that copy.
     */
    var query: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_search_server, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = activity ?: return
        mainActivityViewModel = Injection.provideMainActivityViewModel(activity)
        searchServerViewModel = ViewModelProvider(this).get(SearchServerViewModel::class.java)

        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context,
            LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).setItemViewCacheSize(20)
        adapter = BaseOnlineAdapter()

        // Scrolling to the end of the list calls the subclass's loadMore to fetch more results.
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadMore()
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter

        adapter.setOnItemChildClickListener { _, view, _ ->
            val item = view.getTag(R.id.tag_position)
            // The song is read from the clicked view's tag_position tag rather than from the
            // position argument, and any other kind of tag is ignored.
            if (item is ISong) {
                val checkParams = Utils.getCheckParams(item)

                // Any child other than the download button starts playback. The loaded list
                // becomes the current queue, and the tapped song's id is saved as the pending
                // media id. Every loaded item is then converted to Song and added with the tapped
                // song's check params.
                if (view.id != R.id.btn_download) {
                    mainActivityViewModel.setCurrentQueue(adapter.data)
                    AppPrefs.getInstance().put("PREF_PENDING_MEDIA_ID", item.songId.toString())

                    val songs = mutableListOf<Song>()
                    for (song in adapter.data) {
                        songs.add(song.toSong())
                    }
                    mainActivityViewModel.addSongsToQueue(songs, checkParams)
                }  else {
                    mainActivityViewModel.download(item, checkParams)
                }
            }
        }

        // Retrying hides the error view and reruns the query kept in the ViewModel.
        requireView().findViewById<ErrorView>(R.id.error_view).setOnClickListener { view ->
            view.visibility = View.GONE

            startSearch(searchServerViewModel.query)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // The observer is attached on every resume, so LiveData delivers the latest query at once.
        // If that query matches the one held and the state is not 3, nothing is fetched again.
        mainActivityViewModel.currentSearchQuery.observe(this, Observer<String> { query ->
            if (searchServerViewModel.query != query) {
                cancelCurrentQuery()
                startSearch(query)
            } else if (searchServerViewModel.state == 3) {
                // the previous search failed, so run it again
                startSearch(query)
            }
        })
    }

    override fun onPause() {
        // This removes every observer this fragment owns on the query, undoing the observe call in
        // onResume.
        mainActivityViewModel.currentSearchQuery.removeObservers(this)
        super.onPause()
    }

    override fun onDestroy() {
        // Requests still queued under this fragment's tag are dropped when the fragment is
        // destroyed.
        cancelCurrentQuery()
        super.onDestroy()
    }

    abstract fun search(query: String)
    abstract fun loadMore()

    open fun startSearch(query: String) {
        this.query = query
        // The adapter data is reset first so the previous query's results do not mix with the new
        // ones.
        adapter.setNewInstance(null)
        requireView().findViewById<ErrorView>(R.id.error_view).visibility = View.GONE
        requireView().findViewById<ProgressBar>(R.id.loading).visibility = View.VISIBLE
        searchServerViewModel.query = query
        searchServerViewModel.state = 1
        search(query)
    }

    /**
     * Cancel on going search query
     */
    fun cancelCurrentQuery() {
        // If either the singleton or its queue is null, nothing is cancelled. Only requests
        // carrying this fragment's query tag are affected.
        NetworkSingleton.INSTANCE?.requestQueue?.cancelAll(getQueryTag())
    }
}
