/*
 * Shows a list of Video items in a RecyclerView through ListAdapter, which diffs each submitted
 * list against the previous one. Two items count as the same when their ids match, and as
 * unchanged only when they are fully equal. As a result, an edited video that keeps its id is
 * rebound in place rather than removed and re-added. Every holder shares the same Glide request
 * manager and click callbacks.
 */
package video

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.databinding.VideoItemBinding
import com.bumptech.glide.RequestManager
import model.Video

class VideoAdapter(
        private val inflater: LayoutInflater,
        private val glide: RequestManager,
        private val onItemClick: (Video, Int) -> Unit,
        private val onItemLongClick: (Video) -> Unit
) : ListAdapter<Video, VideoViewHolder>(
        object: DiffUtil.ItemCallback<Video>() {
            override fun areContentsTheSame(oldItem: Video, newItem: Video): Boolean {
                return oldItem == newItem
            }

            override fun areItemsTheSame(oldItem: Video, newItem: Video): Boolean {
                return oldItem.id == newItem.id
            }
        }
) {
    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        // Passes false for attaching to the parent because RecyclerView adds the item view itself.
        val binding = VideoItemBinding.inflate(inflater, parent, false)
        return VideoViewHolder(binding, glide, onItemClick, onItemLongClick)
    }
}
