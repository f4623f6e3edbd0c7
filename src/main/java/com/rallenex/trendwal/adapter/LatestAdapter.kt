package com.rallenex.trendwal.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.rallenex.trendwal.R
import com.rallenex.trendwal.model.Image

/**
 * Today's wallpapers on the home screen. A tap calls onImageClick.
 */
class LatestAdapter(
    val context: Context,
    private val imageList: ArrayList<Image>
) : RecyclerView.Adapter<ViewHolder>() {

    private var listener: GalleryImageClickListener? = null

    fun setListener(listener: GalleryImageClickListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_image, parent, false))
    }

    override fun getItemCount(): Int {
        return imageList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(context, imageList[position], position, listener)
    }
}
