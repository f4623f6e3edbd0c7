package com.rallenex.trendwal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.rallenex.trendwal.R
import com.rallenex.trendwal.model.Image

/**
 * The "HOT" categories in the home screen's horizontal list. A tap calls onClick with the
 * category.
 */
class NativeAdapter(
    val context: Context,
    private val imageList: ArrayList<Image>
) : RecyclerView.Adapter<NativeAdapter.CategoryViewHolder>() {

    private var listener: GalleryImageClickListener? = null

    fun setListener(listener: GalleryImageClickListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        return CategoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false))
    }

    override fun getItemCount(): Int {
        return imageList.size
    }

    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        holder.setData(context, imageList[position], position, listener)
    }

    /**
     * One category: its cover image and its name. Category2Adapter's content rows use it too.
     */
    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun setData(context: Context, image: Image, position: Int, clickListener: GalleryImageClickListener?) {
            itemView.findViewById<TextView>(R.id.txtCategory).text = image.description
            Glide.with(context).load(image.imgUrl).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.place_holder)
                .into(itemView.findViewById<ImageView>(R.id.imgCategory))
            itemView.setOnClickListener { clickListener?.onClick(image, position) }
        }
    }
}
