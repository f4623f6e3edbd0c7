/*
 * Row holder that loads one Image into imgLatest and forwards taps. The caller passes the context
 * and listener on every bind instead of the holder keeping them.
 */
package com.rallenex.trendwal.adapter

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.rallenex.trendwal.R
import com.rallenex.trendwal.model.Image

class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var currentImage: Image? = null
    var currentPosition = 0
    fun setData(context: Context, image: Image, position: Int, clickListener: GalleryImageClickListener?) {
        currentImage = image
        currentPosition = position

        // The thumbNail request is shown in place of the placeholder while the full imgUrl image
        // loads.
        Glide.with(context).load(image.imgUrl).centerCrop().thumbnail(Glide.with(context).load(image.thumbNail))
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.place_holder)
            .into(itemView.findViewById<ImageView>(R.id.imgLatest))
        // clickListener must be non-null by the time the row is tapped.
        itemView.setOnClickListener { clickListener!!.onImageClick(currentImage, currentPosition) }
    }
}
