/*
 * Binds a fixed list of CategoryImageResponse items to small image rows, each with a dimming
 * overlay and a Glide-loaded picture. The inner ViewHolder reads and changes the shared list
 * items: a tap sets that item's isSelected flag, rebinds every row, then reports the item and
 * position to listener.
 */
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
import com.rallenex.trendwal.model.CategoryImageResponse

class SmallImageAdapter(
    val context: Context,
    private val imageList: List<CategoryImageResponse>
) : RecyclerView.Adapter<SmallImageAdapter.ViewHolder>() {

    /**
     * The host sets this before rows are tapped; while it is null, a tap still marks the item
     * selected but notifies no one.
     */
    var listener: GalleryImageClickListener? = null // To handle click


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.image_small, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return imageList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setData(imageList[position],position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var currentImage: CategoryImageResponse? = null
        var currentPosition: Int = 0

        fun setData(image: CategoryImageResponse?,position: Int) {
            currentImage = image
            currentPosition = position

            // isSelected picks the overlay colour: fully transparent for a selected item,
            // otherwise black at alpha 0x8c (about 55%), so unselected images appear dimmed.
            itemView.findViewById<View>(R.id.activeImage).setBackgroundColor(Color.parseColor(if (currentImage!!.isSelected) "#00000000" else "#8c000000"))

            // Loads whatever URL tagDescription holds; ALL keeps both the source and the
            // transformed image in the disk cache.
            Glide.with(context)
                .load(image!!.tagDescription)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.place_holder) // Optional: placeholder image while loading
                .into(itemView.findViewById<ImageView>(R.id.imageIndicator))


            itemView.setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    currentImage!!.isSelected = true
                    // Rebinding every row redraws the overlays, because setData is the only place
                    // the colour is set from isSelected.
                    notifyDataSetChanged()
                    listener?.onClick(currentImage, currentPosition)
                }
            })
        }


    }
}
