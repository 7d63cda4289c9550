/*
 * Search screen made of a toolbar, a search box and a ViewPager2 of server tabs. The editor action
 * writes the text into currentSearchQuery of the activity-scoped MainActivityViewModel and hides
 * the keyboard. The pager builds one fragment per entry of titles, and TabLayoutMediator labels
 * each tab from the same array. The titles array and createFragment therefore have to stay in
 * step.
 */
package com.melravik.app.musicdownloader.fragment

import android.content.Context
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.melravik.app.musicdownloader.R
import com.melravik.app.musicdownloader.injector.Injection

/**
 * One tab per search server. Submitting the search box sets the shared query, which the visible
 * server tab observes and searches.
 */
class SearchFragment : BaseFragment() {
    /**
     * Index i is both the label of tab i and the page createFragment(i) builds; the last two
     * entries are both served by YtServerFragment.
     */
    private val titles = intArrayOf(R.string.tab_first, R.string.tab_sixth, R.string.tab_eight, R.string.tab_eleven,
            R.string.tab_ten, R.string.tab_yt, R.string.tab_sc)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            requireActivity().onBackPressedDispatcher.onBackPressed()
        }

        view.findViewById<EditText>(R.id.edt_search).setOnEditorActionListener { v, actionId, event ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH && event?.keyCode != KeyEvent.KEYCODE_ENTER) return@setOnEditorActionListener false
            Injection.provideMainActivityViewModel(requireActivity()).currentSearchQuery.value = v.text.toString()
            (requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                    .hideSoftInputFromWindow(v.windowToken, 0)
            true
        }

        val viewPager = view.findViewById<ViewPager2>(R.id.view_pager)
        // Passing this fragment ties the pages to its child fragment manager and lifecycle.
        viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = titles.size

            // For example position 5 gets arg_service_id 0 and position 6 gets 1, since the id is
            // position minus 5.
            override fun createFragment(position: Int): Fragment = when (position) {
                0 -> FirstServerFragment()
                1 -> SixthServerFragment()
                2 -> EightServerFragment()
                3 -> ElevenServerFragment()
                4 -> TenServerFragment()
                else -> YtServerFragment().apply { arguments = bundleOf("arg_service_id" to position - 5) }
            }
        }
        TabLayoutMediator(view.findViewById<TabLayout>(R.id.tab_layout), viewPager) { tab, position ->
            tab.setText(titles[position])
        }.attach()
    }
}
