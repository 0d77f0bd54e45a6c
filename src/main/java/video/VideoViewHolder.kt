/*
 * Binds one Video to a data-bound list row and forwards taps and long presses. bind stores the
 * video in the root view's tag. The click listeners, set once in init, read that tag back, so they
 * act on the most recently bound item.
 */
package video

import androidx.recyclerview.widget.RecyclerView
import app.databinding.VideoItemBinding
import com.bumptech.glide.RequestManager
import model.Video

class VideoViewHolder(
    private val binding: VideoItemBinding,
    glide: RequestManager,
    onItemClick: (Video, Int) -> Unit,
    onItemLongClick: (Video) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(video: Video) {
        binding.root.tag = video
        binding.setVideo(video)
        // The position is shown 1-based; the click handler subtracts 1 to pass a 0-based index.
        binding.setPosition(adapterPosition + 1)
        binding.executePendingBindings()
    }

    init {
        binding.setRequestManager(glide)
        binding.root.setOnClickListener { view ->
            val video: Video = binding.root.tag as Video
            onItemClick(video, binding.getPosition() - 1)
        }
        binding.root.setOnLongClickListener { view ->
            val video: Video = binding.root.tag as Video
            onItemLongClick(video)
            true
        }
    }
}
