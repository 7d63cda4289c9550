/*
 * Searches a NewPipe streaming service for songs and pages through the results with RxJava,
 * extracting on the io scheduler and updating the list on the main thread. search resets the retry
 * count and calls internalSearch, which builds a SearchInfo from the first page, stores the
 * next-page cursor and shows stream items as songs. A failed search is tried again until three
 * attempts are used. loadMore fetches the page the cursor points at and appends it, and every
 * subscription goes into one CompositeDisposable that is cleared when the view is destroyed.
 */
package com.melravik.app.musicdownloader.fragment

import android.view.View
import android.widget.ProgressBar
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.model.YtSong
import com.melravik.app.musicdownloader.view.ErrorView
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.schabi.newpipe.extractor.InfoItem
import org.schabi.newpipe.extractor.ListExtractor
import org.schabi.newpipe.extractor.NewPipe
import org.schabi.newpipe.extractor.Page
import org.schabi.newpipe.extractor.search.SearchInfo
import org.schabi.newpipe.extractor.stream.StreamInfoItem
import org.schabi.newpipe.extractor.utils.ExtractorHelper

class YtServerFragment : BaseSearchServerFragment() {

    /**
     * Counts the attempts for the current query; search resets it and each internalSearch call
     * raises it.
     */
    private var retry = 0

    /**
     * Cursor for the next result page, set from the first page and from each later page; loadMore
     * makes no request while it is not valid.
     */
    private var nextPage: Page? = null

    /** The requests in flight, disposed when the view goes. */
    private val disposables = CompositeDisposable()

    /**
     * True when the artist name contains either of two fixed labels, ignoring case; such songs are
     * dropped from the first page and from later pages.
     */
    fun bannedSong(song: YtSong): Boolean {
        return containsCaseInsensitive(
            song.songArtist,
            "Tips Official"
        ) || containsCaseInsensitive(song.songArtist, "Saregama Music")
    }

    private fun containsCaseInsensitive(text: String, part: String) = text.contains(part, true)

    /**
     * Reads the service id from the fragment arguments and falls back to 0 when there are no
     * arguments or the key is absent.
     */
    fun getServiceId(): Int {
        var serviceId = 0
        arguments?.let { args ->
            if (args.containsKey("arg_service_id")) {
                serviceId = requireArguments().getInt("arg_service_id")
            }
        }
        return serviceId
    }

    fun internalSearch(query: String) {

        // Raised before each attempt, so the first call from search makes it 1 and the error
        // handler's retry < 3 check allows two more calls, three in total.
        retry += 1
        disposables.add(Single.fromCallable {
            val service = NewPipe.getService(getServiceId())
            val searchExtractor = service.getSearchExtractor(
                NewPipe.getService(getServiceId()).searchQHFactory.fromQuery(
                    query, emptyList(),
                    ""
                )
            )
            searchExtractor.fetchPage()
            val info = SearchInfo(
                searchExtractor.service.serviceId,
                searchExtractor.linkHandler,
                searchExtractor.searchString
            )
            // Each optional field is read in its own try block, so a failure is recorded in
            // info.errors instead of failing the whole search.
            try {
                info.originalUrl = searchExtractor.linkHandler.originalUrl
            } catch (e: Exception) {
                info.errors.add(e)
            }
            try {
                info.searchSuggestion = searchExtractor.searchSuggestion
            } catch (e: Exception) {
                info.errors.add(e)
            }
            try {
                info.isCorrectedSearch =
                    searchExtractor.isCorrectedSearch
            } catch (e: Exception) {
                info.errors.add(e)
            }
            try {
                info.metaInfo = searchExtractor.metaInfo
            } catch (e: Exception) {
                info.errors.add(e)
            }

            // The first page of items and its cursor are copied onto info, which is the value
            // handed to the main-thread subscriber.
            val page: ListExtractor.InfoItemsPage<InfoItem> = ExtractorHelper.getItemsPageOrLogError(
                info,
                searchExtractor
            )
            info.relatedItems = page.itemsList
            info.nextPage = page.nextPage
            return@fromCallable info
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ searchInfo ->
                view?.findViewById<ProgressBar>(R.id.loading)?.visibility = View.GONE

                val items = searchInfo.relatedItems

                // Only stream items become songs, so other item kinds are dropped; banned artists
                // are then removed.
                val newItems = items.filterIsInstance<StreamInfoItem>()
                val songs = newItems.map {
                    YtSong(itemInfo = it, serviceId = getServiceId())
                }.filter { !bannedSong(it) }

                nextPage = searchInfo.nextPage

                // The empty view is chosen from the unfiltered item list, so a page whose items
                // are all filtered out sets an empty list in the adapter.
                if (items.isEmpty()) {
                    view?.findViewById<ErrorView>(R.id.error_view)?.showEmptyError()
                } else {
                    adapter.setNewInstance(songs.toMutableList())
                }
            }, {
                it.printStackTrace()
                // With retry at 1 or 2 the search runs again with the view model's current query;
                // at 3 the loading bar is hidden and the server error is shown.
                if (retry < 3) {
                    internalSearch(searchServerViewModel.query)
                } else {
                    view?.findViewById<ProgressBar>(R.id.loading)?.visibility = View.GONE
                    view?.findViewById<ErrorView>(R.id.error_view)?.showServerError()
                }
            }))
    }

    override fun loadMore() {
        if (Page.isValid(nextPage)) {
            disposables.add(Single.fromCallable {
                // A new extractor is built for the query and asked directly for the stored page,
                // without fetching the first page again.
                return@fromCallable NewPipe.getService(getServiceId()).getSearchExtractor(
                    NewPipe.getService(getServiceId()).searchQHFactory.fromQuery(
                        query, emptyList(),
                        ""
                    )
                ).getPage(nextPage)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    nextPage = it.nextPage
                    val items = it.itemsList.filterIsInstance<StreamInfoItem>()
                    val songs = items.map {
                        YtSong(it, getServiceId())
                    }.filter { !bannedSong(it) }

                    if (songs.isEmpty()) {
                        // nothing usable on this page - end loading and hide the footer
                        adapter.loadMoreModule.loadMoreEnd(true)
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                        adapter.addData(songs.toMutableList())
                    }

                    // The final footer state follows the cursor: with another valid page it stays
                    // ready for the next load, otherwise loading ends.
                    if (Page.isValid(nextPage)) {
                        adapter.loadMoreModule.loadMoreComplete()
                    } else {
                        adapter.loadMoreModule.loadMoreEnd()
                    }
                }, {
                    // nextPage is left unchanged on failure, so a later loadMore asks for the same
                    // page again.
                    adapter.loadMoreModule.loadMoreFail()
                    it.printStackTrace()
                }))
        }
    }

    override fun onDestroyView() {
        // Clearing disposes the pending searches, so their callbacks do not run against an adapter
        // or a view that is gone.
        disposables.clear()
        super.onDestroyView()
    }

    override fun search(query: String) {
        // Resetting here gives each new query its own three attempts.
        retry = 0
        internalSearch(query)
    }

    override fun getQueryTag(): String {
        return YtServerFragment::class.java.simpleName
    }
}
