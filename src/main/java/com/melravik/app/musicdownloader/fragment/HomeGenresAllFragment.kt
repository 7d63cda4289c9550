/*
 * Shows a fixed two-column grid of music genres and opens HomeChartDetailFragment for the tapped
 * genre. Each genre is a HomeChartsFragment.HomePlaylist carrying a title, an icon resource and a
 * playlist link; the inner adapter renders the title and icon, and the click handler passes the
 * whole item on. All setup happens in onViewCreated, and only while an activity is attached: the
 * grid layout, the hardcoded list, the click listener, two divider decorations and the toolbar
 * title.
 */
package com.melravik.app.musicdownloader.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.fragment.HomeChartsFragment.HomePlaylist
import com.melravik.app.musicdownloader.util.Utils

class HomeGenresAllFragment : BaseFragment() {

    /**
     * Items are typed Any, but convert casts every one to HomePlaylist, so adding any other type
     * throws ClassCastException when that row is bound.
     */
    inner class HomeGenresAllAdapter() : BaseQuickAdapter<Any, BaseViewHolder>(R.layout.item_genres_all, null) {

        override fun convert(helper: BaseViewHolder, item: Any) {
            val homePlaylist = item as HomeChartsFragment.HomePlaylist
            helper.setText(R.id.tv_title, homePlaylist.title)
            helper.setImageResource(R.id.iv_icon, homePlaylist.resIcon)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_genres_all, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            val recyclerView: RecyclerView = requireView().findViewById(R.id.recycler_view)
            // Items fill rows left to right two at a time, so the 14 entries below form 7 rows,
            // with POP and ELECTRONIC sharing the first row.
            recyclerView.layoutManager = GridLayoutManager(it, 2)
            // Declares that adapter changes do not alter the RecyclerView's own size, so it can
            // skip re-measuring itself on each addData below.
            recyclerView.setHasFixedSize(true)

            val adapter = HomeGenresAllAdapter()
            // Call order sets grid position; each addData appends one item to the end of the
            // adapter's list.
            adapter.addData(HomePlaylist("POP", R.drawable.ic_genres_pop, 0, "https://www.youtube.com/playlist?list=PL4fGSI1pDJn77aK7sAW2AT0oOzo5inWY8"))
            adapter.addData(HomePlaylist("ELECTRONIC", R.drawable.ic_genres_electronic, 0, "https://www.youtube.com/playlist?list=PL4fGSI1pDJn4rBU0RHnR6-b1_uE20CzRH"))
            adapter.addData(HomePlaylist("ROCK", R.drawable.ic_genres_rock, 0, "https://www.youtube.com/playlist?list=PL4fGSI1pDJn5LOptOQixqnzXNGjNXAgYY"))
            adapter.addData(HomePlaylist("RAP", R.drawable.ic_genres_rap, 0, "https://www.youtube.com/playlist?list=PL3oW2tjiIxvTHZIat41q8Cvo1wfduJcHa"))
            adapter.addData(HomePlaylist("LATIN MUSIC", R.drawable.ic_genres_latin_music, 0, "https://www.youtube.com/playlist?list=PL4fGSI1pDJn5O8siDeZuI_4hbk6JWtTX1"))
            adapter.addData(HomePlaylist("R&B", R.drawable.ic_genres_rnb, 0, "https://www.youtube.com/playlist?list=PL4fGSI1pDJn4AKuBp9doLeqmRqSeqrfl7"))
            adapter.addData(HomePlaylist("JAZZ", R.drawable.ic_genres_jazz, 0, "https://www.youtube.com/playlist?list=PL4fGSI1pDJn7Wkr6Ll6ds1AhA42rT8uaU"))

            adapter.addData(HomePlaylist("DANCE & EDM", R.drawable.ic_genres_edm, 0, "https://www.youtube.com/playlist?list=PL4fGSI1pDJn4rBU0RHnR6-b1_uE20CzRH"))
            adapter.addData(HomePlaylist("INDIE", R.drawable.ic_genres_indie, 0, "https://www.youtube.com/playlist?list=PL4fGSI1pDJn6pvq7NYDmts1HS8L7wGC-m"))
            adapter.addData(HomePlaylist("COUNTRY", R.drawable.ic_genres_country, 0, "https://www.youtube.com/playlist?list=PLy_wKxVmWb4ZznldtDbUlyazF-gpP_ECP"))
            adapter.addData(HomePlaylist("METAL", R.drawable.ic_genres_metal, 0, "https://www.youtube.com/playlist?list=PL4fGSI1pDJn4w4wTTgOmP_S80PoCtbGrL"))
            adapter.addData(HomePlaylist("MEXICAN", R.drawable.ic_genres_mexican, 0, "https://www.youtube.com/playlist?list=PL4fGSI1pDJn6fko1AmNa_pdGPZr5ROFvd"))
            adapter.addData(HomePlaylist("REGGAE", R.drawable.ic_genres_reggae, 0, "https://www.youtube.com/playlist?list=PLy_wKxVmWb4YTLt2Y1uZ2cX7CQZYEY9r1"))
            adapter.addData(HomePlaylist("ASIAN MUSIC", R.drawable.ic_genres_asian, 0, "https://www.youtube.com/playlist?list=PLkN9IoY-hkDRGtmSEpjS5BJAZgGUWA5Cs"))
            // position indexes the adapter's list, so getItem returns the tapped genre; the
            // captured activity hosts the navigation.
            adapter.setOnItemClickListener { _, _, position ->
                Utils.navigateTo(it, HomeChartDetailFragment.newInstance(adapter.getItem(position) as HomePlaylist))
            }
            recyclerView.adapter = adapter

            // HORIZONTAL orientation draws dividers between columns.
            val dividerItemDecorationVertical = DividerItemDecoration(it, DividerItemDecoration.HORIZONTAL)
            // getDrawable returns a nullable value, and the !! throws NullPointerException if the
            // drawable cannot be loaded.
            dividerItemDecorationVertical.setDrawable(ContextCompat.getDrawable(it, R.drawable.divider_genres_vertical)!!)
            recyclerView.addItemDecoration(dividerItemDecorationVertical)

            // VERTICAL orientation draws a divider below each item, separating the rows.
            val dividerItemDecorationHorizontal = DividerItemDecoration(it, DividerItemDecoration.VERTICAL)
            dividerItemDecorationHorizontal.setDrawable(ContextCompat.getDrawable(it, R.drawable.divider_small)!!)
            recyclerView.addItemDecoration(dividerItemDecorationHorizontal)

            val toolbar: Toolbar = requireView().findViewById(R.id.toolbar)
            val tvTitle: TextView = toolbar.findViewById(R.id.tv_title)
            // The title goes into a TextView inside the toolbar layout rather than through the
            // Toolbar's own title.
            tvTitle.text = "Genres"
        }
    }
}
