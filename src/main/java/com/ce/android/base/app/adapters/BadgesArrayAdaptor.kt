/*
 * Fills a classic adapter view with badge segments. Each cell shows the segment name as a label,
 * the description as a title, and the segment icon loaded by CommonUtils.setGifImageView into an
 * image view next to a progress bar. Cells are reused through convertView, so every getView call
 * restyles and rewrites all three views instead of relying on what the reused cell held.
 */
package com.ce.android.base.app.adapters

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.ce.android.base.app.R
import com.ce.android.base.app.util.CommonUtils
import com.ce.android.base.app.util.TextViewUtils
import com.dravivia.sdk.data.jackson.badges.Segment

class BadgesArrayAdaptor(private val context: Context, private val badgesList: List<Segment>) :
    BaseAdapter() {
    private val layoutInflater: LayoutInflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    override fun getCount(): Int {
        return badgesList.size
    }

    override fun getItem(position: Int): Segment {
        return badgesList[position]
    }

    override fun getItemId(position: Int): Long {
        // The ID is simply the position, so IDs are not stable if the list changes.
        return position.toLong()
    }

    @SuppressLint("SuspiciousIndentation")
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled cell is reused as is; it is inflated only when convertView is null.
        val view = convertView ?: layoutInflater.inflate(R.layout.badge_item, parent, false)

        val title = view.findViewById<TextView>(R.id.badge_title)
        CommonUtils.setTextViewStyle(context, title, TextViewUtils.TextViewTypes.LABELS);
        // When CommonUtils reports the name empty, the title is cleared explicitly so a recycled
        // cell does not keep the previous badge's text.
        if (!CommonUtils.isStringEmpty(badgesList[position].segmentName))
            title.text = badgesList[position].segmentName
        else
            title.text = ""

        val shortDesc = view.findViewById<TextView>(R.id.badge_short_description)
        CommonUtils.setTextViewStyle(context, shortDesc, TextViewUtils.TextViewTypes.TITLE);
        // Same rule as the title: an empty description clears the text rather than leaving the old
        // one.
        if (!CommonUtils.isStringEmpty(badgesList[position].segmentDescription))
            shortDesc.text = badgesList[position].segmentDescription
        else
            shortDesc.text = ""

        val imageView = view.findViewById<ImageView>(R.id.badge_image)
        val progressBar = view.findViewById<ProgressBar>(R.id.image_progress_bar)
        // The icon load runs on every bind, including for recycled cells, with the progress bar
        // handed over together with the target image view.
        CommonUtils.setGifImageView(
            context,
            badgesList[position].segmentIcon,
            imageView,
            progressBar
        )

        return view
    }
}
