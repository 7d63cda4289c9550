// Stand-in for the BaseRecyclerViewAdapterHelper library's BaseDataBindingHolder: only the members this app calls.
package com.chad.library.adapter.base.viewholder

import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding

open class BaseDataBindingHolder<BD : ViewDataBinding>(view: View) : BaseViewHolder(view) {
    val dataBinding: BD? = DataBindingUtil.bind<BD>(view)
}
