package com.rallenex.trendwal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.rallenex.trendwal.R
import com.rallenex.trendwal.model.CategoryImageResponse

/**
 * One category's wallpapers in CategoryActivity's grid, each shown by its thumbnail. A tap calls
 * onClick with the image and its position.
 */
class CategoryAdapter(
    val context: Context,
    private val imageList: ArrayList<CategoryImageResponse>
) : RecyclerView.Adapter<CategoryAdapter.ImageViewHolder>() {

    private var listener: GalleryImageClickListener? = null

    fun setListener(listener: GalleryImageClickListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        return ImageViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false))
    }

    override fun getItemCount(): Int {
        return imageList.size
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        val image = imageList[position]
        Glide.with(context).load(image.tagDescription).centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.place_holder)
            .into(holder.itemView.findViewById<ImageView>(R.id.imgLatest))
        holder.itemView.setOnClickListener { listener?.onClick(image, position) }
    }

    class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
