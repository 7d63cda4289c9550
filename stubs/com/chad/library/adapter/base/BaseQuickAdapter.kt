// Stand-in for the BaseRecyclerViewAdapterHelper library's BaseQuickAdapter: only the members this app calls.
package com.chad.library.adapter.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.chad.library.adapter.base.module.BaseLoadMoreModule
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import java.lang.reflect.ParameterizedType

abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    @LayoutRes private val layoutResId: Int,
    data: MutableList<T>? = null
) : RecyclerView.Adapter<VH>() {

    var data: MutableList<T> = data ?: arrayListOf()
        private set

    /** The RecyclerView this adapter is attached to, used to post load-more calls out of layout. */
    var recyclerViewOrNull: RecyclerView? = null
        private set

    private val childClickViewIds = LinkedHashSet<Int>()
    private var onItemClickListener: OnItemClickListener? = null
    private var onItemChildClickListener: OnItemChildClickListener? = null

    /** Only adapters that implement [LoadMoreModule] have one. */
    val loadMoreModule: BaseLoadMoreModule by lazy {
        check(this is LoadMoreModule) { "${javaClass.name} does not implement LoadMoreModule" }
        BaseLoadMoreModule(this)
    }

    protected abstract fun convert(holder: VH, item: T)

    /**
     * Counts only the data rows. The library's count also includes header, footer, empty-view and
     * load-more rows, which this stub never adds.
     */
    override fun getItemCount(): Int = data.size

    open fun getItem(position: Int): T = data[position]

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerViewOrNull = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        recyclerViewOrNull = null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val holder = createBaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false))
        // Listeners set before the rows are made are wired, as the library does.
        onItemClickListener?.let { listener ->
            holder.itemView.setOnClickListener { v ->
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) listener.onItemClick(this, v, position)
            }
        }
        onItemChildClickListener?.let { listener ->
            for (id in childClickViewIds) {
                holder.itemView.findViewById<View>(id)?.setOnClickListener { v ->
                    val position = holder.bindingAdapterPosition
                    if (position != RecyclerView.NO_POSITION) listener.onItemChildClick(this, v, position)
                }
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (this is LoadMoreModule) loadMoreModule.autoLoadMore(position)
        convert(holder, getItem(position))
    }

    /** Makes a VH of the class named in the subclass's BaseQuickAdapter type arguments (it needs a (View) constructor). */
    @Suppress("UNCHECKED_CAST")
    protected open fun createBaseViewHolder(view: View): VH {
        var type: Class<*> = javaClass
        while (type.superclass != BaseQuickAdapter::class.java) type = type.superclass
        val vhType = (type.genericSuperclass as? ParameterizedType)?.actualTypeArguments?.get(1)
        val vhClass = ((vhType as? ParameterizedType)?.rawType ?: vhType) as? Class<*>
        if (vhClass == null || vhClass == BaseViewHolder::class.java || !BaseViewHolder::class.java.isAssignableFrom(vhClass)) {
            return BaseViewHolder(view) as VH
        }
        return vhClass.getDeclaredConstructor(View::class.java).also { it.isAccessible = true }.newInstance(view) as VH
    }

    open fun setNewInstance(list: MutableList<T>?) {
        if (list === data) return
        data = list ?: arrayListOf()
        if (this is LoadMoreModule) loadMoreModule.reset()
        notifyDataSetChanged()
    }

    open fun addData(data: T) {
        this.data.add(data)
        notifyItemInserted(this.data.size - 1)
    }

    open fun addData(newData: Collection<T>) {
        this.data.addAll(newData)
        // Insert positions start at the first data row here. The library adds its header count to
        // the start position.
        notifyItemRangeInserted(this.data.size - newData.size, newData.size)
    }

    fun addChildClickViewIds(vararg viewIds: Int) {
        viewIds.forEach { childClickViewIds.add(it) }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        onItemClickListener = listener
    }

    fun setOnItemChildClickListener(listener: OnItemChildClickListener) {
        onItemChildClickListener = listener
    }
}
