/*
 * Binds one Video to the list item: view count, duration, title, publish date, the thumbnail's
 * recency visibility, the position number and a channel icon loaded through a RequestManager. Each
 * setter stores its input, sets a dirty bit, notifies its property id and requests a rebind.
 * executeBindings takes the bits, derives each string once, and writes only the views whose inputs
 * changed. A null video gives an empty duration and title, and passes zero as view count and
 * publish time.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import app.ui.DisplayHelper;
import app.ui.ViewExtKt;
import com.bumptech.glide.RequestManager;
import com.quadelix.kpopyoutube.R;

import model.Video;

public class VideoItemBindingImpl extends VideoItemBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * No view is looked up by id, so mapBindings fills all eight slots from the layout's tagged
     * views.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = null;
    }

    public VideoItemBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, includedLayouts, viewsWithIds));
    }
    /**
     * Slot 0 is the CardView root. Each cast relies on the layout putting the matching view type
     * in that slot.
     */
    private VideoItemBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (CardView) bindings[0]
            , (TextView) bindings[7]
            , (TextView) bindings[4]
            , (ImageView) bindings[3]
            , (TextView) bindings[2]
            , (ImageView) bindings[1]
            , (TextView) bindings[5]
            , (TextView) bindings[6]
            );
        this.cardView.setTag(null);
        this.viewCountText.setTag(null);
        this.durationText.setTag(null);
        this.thumbnail.setTag(null);
        this.positionText.setTag(null);
        this.channelIcon.setTag(null);
        this.titleText.setTag(null);
        this.publishedText.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 0x8 is the full-rebind bit and is part of every mask below (0x9, 0xa, 0xe), so the next pass
     * rewrites every view.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    /**
     * Bit 0x2 drives every video-derived text, the thumbnail and the channel icon. Property id 10
     * is the id setVariable maps here.
     */
    @Override
    public void setVideo(@Nullable Video Video) {
        this.video = Video;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(10);
        super.requestRebind();
    }

    /**
     * Bit 0x4 appears only in mask 0xe, so a new request manager reloads only the channel icon.
     */
    @Override
    public void setRequestManager(@Nullable RequestManager RequestManager) {
        this.requestManager = RequestManager;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    /**
     * Bit 0x1 appears only in mask 0x9, so position changes touch only the position text.
     */
    @Override
    public void setPosition(int Position) {
        this.position = Position;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(7);
        super.requestRebind();
    }

    /**
     * Ids 10, 4 and 7 map to video, requestManager and position; other ids return false. A
     * non-Video value for 10 throws ClassCastException, and null for 7 throws NullPointerException
     * when the Integer is unboxed.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (10 == variableId) {
            setVideo((model.Video) variable);
        }
        else if (4 == variableId) {
            setRequestManager((RequestManager) variable);
        }
        else if (7 == variableId) {
            setPosition((Integer) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Reads and clears the bits in one locked step, so a setter that runs during this pass
        // schedules another pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        int Position = this.position;
        Video model = this.video;
        RequestManager RequestManager = this.requestManager;
        // Position is written in decimal, so 3 becomes the text 3. It is derived only when
        // position changed or on a full rebind.
        String positionString = (dirtyFlags & 0x9L) != 0L ? Integer.toString(Position) : null;
        long videoFlags;
        long viewCount;
        long publishedAt;
        boolean modelNotNull;
        // Bits 0x1-0x4 mark changed variables and 0x8 a full rebind; the higher bits record
        // which branch each derived value took.
        if ((dirtyFlags & 0xeL) != 0L && (videoFlags = dirtyFlags & 0xaL) != 0L) {
            if (model != null) {
                viewCount = model.getViewCount();
                publishedAt = model.getDate();
            } else {
                viewCount = 0L;
                publishedAt = 0L;
            }
            modelNotNull = model != null;
            if (videoFlags != 0L) {
                if (modelNotNull) {
                    dirtyFlags = dirtyFlags | 0x20L | 0x200L | 0x800L;
                } else {
                    dirtyFlags = dirtyFlags | 0x10L | 0x100L | 0x400L;
                }
            }
        } else {
            viewCount = 0L;
            publishedAt = 0L;
            modelNotNull = false;
        }
        boolean starred;
        String durationString;
        // getFavourite is read only on the video-present branch.
        if ((0xa00L & dirtyFlags) != 0L) {
            long starredFlags = dirtyFlags & 0x200L;
            if (starredFlags != 0L) {
                if (model != null) {
                    starred = model.getFavourite();
                } else {
                    starred = false;
                }
                if (starredFlags != 0L) {
                    // A favourite records 0x80, which selects the formatted title; otherwise 0x40
                    // records the plain-title branch.
                    if (starred) {
                        dirtyFlags |= 0x80L;
                    } else {
                        dirtyFlags |= 0x40L;
                    }
                }
            } else {
                starred = false;
            }
            // Duration is formatted only for a present video; for a null video the empty string
            // set below takes its place.
            durationString = (dirtyFlags & 0x800L) != 0L ? DisplayHelper.formatDuration(model != null ? model.getDuration() : 0L) : null;
        } else {
            durationString = null;
            starred = false;
        }
        long modelFlags = dirtyFlags & 0xaL;
        if (modelFlags != 0L) {
            // A null video blanks the duration instead of leaving the previous item's text.
            if (!modelNotNull) {
                durationString = "";
            }
        } else {
            durationString = null;
        }
        String title;
        String starredTitle;
        // Runs only once starred has been decided, which implies a non-null video.
        // R.string.title_heart is used as a String.format pattern with the title as its one
        // argument.
        if ((dirtyFlags & 0xc0L) != 0L) {
            if (model != null) {
                title = model.getTitle();
            } else {
                title = null;
            }
            starredTitle = (dirtyFlags & 0x80L) != 0L ? String.format(this.titleText.getResources().getString(R.string.title_heart), title) : null;
        } else {
            starredTitle = null;
            title = null;
        }
        // A non-favourite keeps the plain title. When the video did not change, starredTitle is
        // reset to null and not used.
        if ((dirtyFlags & 0x200L) != 0L) {
            if (!starred) {
                starredTitle = title;
            }
        } else {
            starredTitle = null;
        }
        // Empty for a null video, otherwise the starred or plain title; null only when no title
        // update is due.
        String titleString = modelFlags != 0L ? !modelNotNull ? "" : starredTitle : null;
        // All video-derived views are written together. With a null video, 0 goes to setViewsText,
        // setVisibleIfRecent and formatDate.
        if (modelFlags != 0L) {
            ViewExtKt.setViewsText(this.viewCountText, viewCount);
            TextViewBindingAdapter.setText(this.durationText, durationString);
            ViewExtKt.setVisibleIfRecent(this.thumbnail, publishedAt);
            TextViewBindingAdapter.setText(this.titleText, titleString);
            TextViewBindingAdapter.setText(this.publishedText, DisplayHelper.formatDate(publishedAt));
        }
        if ((0x9L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.positionText, positionString);
        }
        // Reloads on a video, request manager or full-rebind change, and passes the video even
        // when it is null.
        if ((dirtyFlags & 0xeL) != 0L) {
            ViewExtKt.loadThumbnail(this.channelIcon, RequestManager, model);
        }
    }

    /**
     * All ones until invalidateAll in the constructor narrows it to 0x8.
     */
    private  long dirtyFlags = 0xffffffffffffffffL;
}
