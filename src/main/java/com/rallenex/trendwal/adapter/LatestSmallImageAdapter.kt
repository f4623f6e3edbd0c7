package com.rallenex.trendwal.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.rallenex.trendwal.R
import com.rallenex.trendwal.model.Image

/**
 * The thumbnail strip of LatestImageFullScreenFragmeny, as SmallImageAdapter is for a category's
 * images: the selected thumbnail is clear, the rest are dimmed, and a tap selects one and calls
 * onClick.
 */
class LatestSmallImageAdapter(
    val context: Context,
    private val imageList: List<Image>
) : RecyclerView.Adapter<LatestSmallImageAdapter.ThumbViewHolder>() {

    private var listener: GalleryImageClickListener? = null

    fun setListener(listener: GalleryImageClickListener?) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThumbViewHolder {
        return ThumbViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.image_small, parent, false))
    }

    override fun getItemCount(): Int {
        return imageList.size
    }

    override fun onBindViewHolder(holder: ThumbViewHolder, position: Int) {
        val image = imageList[position]
        holder.itemView.findViewById<View>(R.id.activeImage)
            .setBackgroundColor(Color.parseColor(if (image.isSelected) "#00000000" else "#8c000000"))
        Glide.with(context).load(image.thumbNail).centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.place_holder)
            .into(holder.itemView.findViewById<ImageView>(R.id.imageIndicator))
        holder.itemView.setOnClickListener {
            image.isSelected = true
            notifyDataSetChanged()
            listener?.onClick(image, position)
        }
    }

    class ThumbViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
