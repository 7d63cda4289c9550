/*
 * Shows the songs of one chart playlist and lets the user download one or queue them all. onCreate
 * reads the HomePlaylist from the arguments, and onViewCreated then sets the title, builds the
 * list adapter and fetches the playlist's first page in the background. A successful fetch goes to
 * handleResult, which hides the progress bar and fills the adapter, and a failure goes to error.
 * The adapter field is lateinit and is assigned in onViewCreated, so handleResult and the click
 * listener depend on that step having run.
 */
package com.melravik.app.musicdownloader.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.adapter.BaseOnlineAdapter
import com.melravik.app.musicdownloader.fragment.HomeChartsFragment.HomePlaylist
import com.melravik.app.musicdownloader.injector.Injection
import com.melravik.app.musicdownloader.model.ISong
import com.melravik.app.musicdownloader.model.Song
import com.melravik.app.musicdownloader.model.YtSong
import com.melravik.app.musicdownloader.model.toSong
import com.melravik.app.musicdownloader.util.AppPrefs
import com.melravik.app.musicdownloader.util.Utils
import com.melravik.app.musicdownloader.view.ErrorView

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import org.schabi.newpipe.extractor.NewPipe
import org.schabi.newpipe.extractor.playlist.PlaylistInfo
import org.schabi.newpipe.extractor.stream.StreamInfoItem

class HomeChartDetailFragment : BaseFragment() {

    /**
     * Set from the "chart" argument in onCreate; its title labels the toolbar and its url is the
     * playlist that is fetched.
     */
    var playlist: HomePlaylist? = null
    lateinit var adapter: BaseOnlineAdapter
    private var disposable: Disposable? = null

    companion object {
        @JvmStatic
        fun newInstance(playlist: HomePlaylist) = HomeChartDetailFragment().apply {
            val bundle = Bundle()
            bundle.putSerializable("chart", playlist)
            arguments = bundle
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When there are no arguments, playlist stays null, and the title and the fetch url are
        // then null as well.
        arguments?.let { playlist = it.getSerializable("chart") as HomePlaylist }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_home_chart_detail, container, false)
    }

    override fun onDestroyView() {
        disposable?.dispose()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val toolbar = view.findViewById<Toolbar>(R.id.toolbar)
        toolbar.findViewById<TextView>(R.id.tv_title).text = playlist?.title

        // When the fragment has no activity, the adapter, list and fetch below are all skipped.
        val activity = activity ?: return
        val viewModel = Injection.provideMainActivityViewModel(activity)

        adapter = BaseOnlineAdapter().apply {
            setOnItemChildClickListener { _, view, position ->
                val song = view.getTag(R.id.tag_position)
                if (song is ISong) {
                    val checkParams = Utils.getCheckParams(song)
                    // The download button downloads the song; any other child queues the whole chart
                    when (view.id) {
                        R.id.btn_download -> viewModel.download(song, checkParams)
                        else -> {
                            // The tapped song's id is saved as the pending media id, the current
                            // queue is set to the loaded list, and every row is converted with
                            // toSong and queued. A tap on row 3 of 50 queues all 50 and records
                            // the id of row 3.
                            val pendingMediaId = song.songId.toString()
                            viewModel.setCurrentQueue(adapter.data)
                            AppPrefs.getInstance().put("PREF_PENDING_MEDIA_ID", pendingMediaId)
                            val songs = mutableListOf<Song>().apply {
                                adapter.data.forEach { add(it.toSong()) }
                            }
                            viewModel.addSongsToQueue(songs, checkParams)
                        }
                    }
                }
            }
        }

        view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = LinearLayoutManager(activity)
            setHasFixedSize(true)
            // Keeps up to 20 off-screen rows bound, so a short scroll back shows them without
            // rebinding.
            setItemViewCacheSize(20)
            adapter = this@HomeChartDetailFragment.adapter
        }

        // The playlist is resolved and its first page is fetched on an io thread, and the result
        // or error is delivered on the main thread.
        val singleObservable = Single.fromCallable {
            val service = NewPipe.getService(0)
            PlaylistInfo.getInfo(service.getPlaylistExtractor(service.playlistLHFactory.fromUrl(playlist?.url)).also {
                it.fetchPage()
            })
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())

        // The subscription is kept and disposed with the view, so the callbacks do not run after
        // the view is gone.
        disposable = singleObservable.subscribe(this::handleResult, this::error)

    }

    /**
     * Only StreamInfoItem entries become YtSong rows. The empty view depends on the raw related
     * items, so it appears only when the page returned nothing at all.
     */
    private fun handleResult(result: PlaylistInfo) {
        view?.findViewById<ProgressBar>(R.id.loading)?.visibility = View.GONE

        val infoItems = result.relatedItems
        val searchResults = infoItems
                .filterIsInstance(StreamInfoItem::class.java)
                .map { YtSong(it, 0) }

        if (infoItems.isEmpty()) {
            view?.findViewById<ErrorView>(R.id.error_view)?.showEmptyError()
        } else {
            adapter.setNewInstance(searchResults.toMutableList())
        }
    }

    /**
     * Every failure of the fetch ends here, from resolving the url to loading the page, and it
     * replaces the progress bar with the server error view.
     */
    private fun error(throwable: Throwable) {
        throwable.printStackTrace()
        view?.findViewById<ProgressBar>(R.id.loading)?.visibility = View.GONE
        view?.findViewById<ErrorView>(R.id.error_view)?.showServerError()
    }

}
