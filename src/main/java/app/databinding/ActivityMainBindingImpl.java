/*
 * Turns seven boolean screen-state flags into the visibility of the main screen's progress bar,
 * title, subtitle, error and empty texts, and into a span-count call on the video list. The
 * setters for loading, refreshing, selected, empty, searching and enabled each store the flag and
 * OR a dirty bit into dirtyFlags under the object lock. Each then notifies listeners of its
 * property id and requests a rebind. setVariable routes the same ids to those setters.
 * executeBindings later takes and clears the dirty bits, derives combined conditions in a fixed
 * order, and writes only the views whose inputs changed.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ViewExtKt;
import com.google.android.material.navigation.NavigationView;
import com.quadelix.kpopyoutube.R;

public class ActivityMainBindingImpl extends ActivityMainBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    /**
     * These three views are looked up by resource id, each stored at the given slot of the
     * bindings array. mapBindings fills slots 0 to 6 from the layout's other, tagged views.
     */
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.toolbar, 7);
        viewsWithIds.put(R.id.ad_frame_layout, 8);
        viewsWithIds.put(R.id.navigation_view, 9);
    }

    public ActivityMainBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings allocates 10 slots, one per view reference: seven tagged views plus the
        // three id-mapped ones.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 10, includedLayouts, viewsWithIds));
    }
    /**
     * Passes 0 as the local field count because no observable fields are tracked, and
     * onFieldChange returns false. Each cast relies on the layout placing the matching view type
     * in that slot; a mismatch throws ClassCastException here.
     */
    private ActivityMainBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (FrameLayout) bindings[8]
            , (DrawerLayout) bindings[0]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (NavigationView) bindings[9]
            , (TextView) bindings[2]
            , (TextView) bindings[5]
            , (ProgressBar) bindings[6]
            , (RecyclerView) bindings[1]
            , (Toolbar) bindings[7]
            );
        // Only the seven tag-found views have their tags cleared; the three id-mapped views keep
        // theirs. setRootTag links this binding to root. invalidateAll then sets the full-rebind
        // bit, so the first pass writes every view.
        this.drawerLayout.setTag(null);
        this.titleText.setTag(null);
        this.subtitleText.setTag(null);
        this.errorText.setTag(null);
        this.emptyText.setTag(null);
        this.progressBar.setTag(null);
        this.videoList.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Reports pending work while any dirty bit is set: from construction until executeBindings
     * takes the bits, and again after any setter marks a change.
     */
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
     * 0x80 is in each view's update mask (0x81, 0x89, 0x8b, 0x9b, 0x9f, 0xa0), so the next pass
     * rewrites every view. Assigning instead of OR-ing drops any per-flag bits, which 0x80 already
     * covers.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x80L;
        }
        requestRebind();
    }

    /**
     * Stores the value before marking it dirty, so the pass started by requestRebind sees it. Bit
     * 0x1 is in the progress bar, error text, empty text, subtitle and title masks. Property id 8
     * is the id setVariable maps here.
     */
    @Override
    public void setLoading(boolean loading) {
        this.loading = loading;
        synchronized(this) {
            dirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(8);
        super.requestRebind();
    }

    /**
     * Bit 0x2 reaches the empty text, subtitle and title masks (0x8b, 0x9b, 0x9f) but not the
     * progress bar or error text.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
        synchronized(this) {
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(9);
        super.requestRebind();
    }

    /**
     * Bit 0x4 appears only in mask 0x9f, so a change of selected can alter only the title.
     */
    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
        synchronized(this) {
            dirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    /**
     * Bit 0x8 reaches the error text, empty text, subtitle and title masks.
     */
    @Override
    public void setEmpty(boolean empty) {
        this.empty = empty;
        synchronized(this) {
            dirtyFlags |= 0x8L;
        }
        notifyPropertyChanged(6);
        super.requestRebind();
    }

    /**
     * Bit 0x10 reaches only the subtitle and title masks (0x9b, 0x9f).
     */
    @Override
    public void setSearching(boolean searching) {
        this.searching = searching;
        synchronized(this) {
            dirtyFlags |= 0x10L;
        }
        notifyPropertyChanged(2);
        super.requestRebind();
    }

    @Override
    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Bit 0x20 appears only in mask 0xa0, so enabled affects only the video list's span-count
     * call.
     */
    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        synchronized(this) {
            dirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(5);
        super.requestRebind();
    }

    /**
     * Maps property ids to setters: 8 loading, 9 refreshing, 3 selected, 6 empty, 2 searching, 1
     * hidden, 5 enabled. Any other id returns false so the caller knows the value was not taken.
     * Each value is unboxed from Boolean, so null for a known id throws NullPointerException.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (8 == variableId) {
            setLoading((Boolean) variable);
        }
        else if (9 == variableId) {
            setRefreshing((Boolean) variable);
        }
        else if (3 == variableId) {
            setSelected((Boolean) variable);
        }
        else if (6 == variableId) {
            setEmpty((Boolean) variable);
        }
        else if (2 == variableId) {
            setSearching((Boolean) variable);
        }
        else if (1 == variableId) {
            setHidden((Boolean) variable);
        }
        else if (5 == variableId) {
            setEnabled((Boolean) variable);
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
        // Reads and zeroes the field in one locked step. A setter that runs during this pass
        // therefore sets fresh bits and schedules another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // The flags are copied into locals. Later steps reassign the locals empty, refreshing and
        // searching to fold conditions together; that leaves the fields and their getters
        // unchanged.
        boolean loading = this.loading;
        boolean refreshing = this.refreshing;
        boolean selected = this.selected;
        boolean empty = this.empty;
        boolean searching = this.searching;
        boolean enabled = this.enabled;
        // 8 is View.GONE and 0 is View.VISIBLE throughout.
        int goneVisibility = 8;
        // Bits 0x1-0x20 mark changed variables and 0x80 a full rebind; the higher bits record
        // which branch each derived value took.
        boolean notLoading;
        int progressBarVisibility;
        // notLoading is needed whenever loading, refreshing, empty or a full rebind is dirty. The
        // progress bar is VISIBLE while loading and GONE otherwise. Example: loading=false with
        // bit 0x1 set gives 8.
        if ((dirtyFlags & 0x8bL) != 0L) {
            if ((dirtyFlags & 0x81L) != 0L) {
                if (loading) {
                    dirtyFlags |= 0x800000000L;
                } else {
                    dirtyFlags |= 0x400000000L;
                }
            }
            notLoading = !loading;
            if ((dirtyFlags & 0x89L) != 0L) {
                if (notLoading) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0x8bL) != 0L) {
                if (notLoading) {
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }
            if ((dirtyFlags & 0x81L) != 0L && !loading) {
                progressBarVisibility = 8;
            } else {
                progressBarVisibility = 0;
            }
        } else {
            // The default progressBarVisibility is never written, because the progress bar update
            // at the end also needs a 0x81 bit.
            notLoading = false;
            progressBarVisibility = 0;
        }
        long notRefreshingFlags = dirtyFlags & 0x9bL;
        boolean notRefreshing;
        // notRefreshing is derived when loading, refreshing, empty, searching or a full rebind
        // changed (mask 0x9b).
        if (notRefreshingFlags != 0L) {
            notRefreshing = !refreshing;
            if (notRefreshingFlags != 0L) {
                if (notRefreshing) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
        } else {
            notRefreshing = false;
        }
        long notSelectedFlags = dirtyFlags & 0x9fL;
        boolean notSelected;
        if (notSelectedFlags != 0L) {
            notSelected = !selected;
            if (notSelectedFlags != 0L) {
                if (notSelected) {
                    dirtyFlags |= 0x20000L;
                } else {
                    dirtyFlags |= 0x10000L;
                }
            }
        } else {
            notSelected = false;
        }
        // When only selected changed, mask 0x9b was clean and notRefreshing still holds its
        // default false. If notSelected came out true (bit 0x20000), notRefreshing is refreshed
        // from the field so idleUnselected below is correct.
        if ((dirtyFlags & 0x20000L) != 0L) {
            notRefreshing = !refreshing;
            if ((dirtyFlags & 0x9bL) != 0L) {
                if (notRefreshing) {
                    dirtyFlags |= 0x800L;
                } else {
                    dirtyFlags |= 0x400L;
                }
            }
        }
        long idleUnselectedFlags = dirtyFlags & 0x9fL;
        boolean idleUnselected;
        // idleUnselected = !selected && !refreshing. Example: selected=false and refreshing=false
        // give true and record bit 0x2000.
        if (idleUnselectedFlags != 0L) {
            if (notSelected) {
                idleUnselected = notRefreshing;
            } else {
                idleUnselected = false;
            }
            if (idleUnselectedFlags != 0L) {
                dirtyFlags |= idleUnselected ? 8192L : 4096L;
            }
        } else {
            idleUnselected = false;
        }
        // If notRefreshing (0x800) or idleUnselected (0x2000) came out true while the first block
        // was skipped, notLoading still holds its default false. Recomputing it lets idle and
        // readyUnselected below see the real value; when it was already computed, the result is
        // the same.
        if ((dirtyFlags & 0x2800L) != 0L) {
            if ((dirtyFlags & 0x81L) != 0L) {
                if (loading) {
                    dirtyFlags |= 0x800000000L;
                } else {
                    dirtyFlags |= 0x400000000L;
                }
            }
            notLoading = !loading;
            if ((dirtyFlags & 0x89L) != 0L) {
                if (notLoading) {
                    dirtyFlags |= 0x8000L;
                } else {
                    dirtyFlags |= 0x4000L;
                }
            }
            if ((dirtyFlags & 0x8bL) != 0L) {
                if (notLoading) {
                    dirtyFlags |= 0x800000L;
                } else {
                    dirtyFlags |= 0x400000L;
                }
            }
        }
        long idleFlags = dirtyFlags & 0x9bL;
        boolean idle;
        // idle = !refreshing && !loading. True records bit 0x200000000, false records 0x100000000.
        if (idleFlags != 0L) {
            if (notRefreshing) {
                idle = notLoading;
            } else {
                idle = false;
            }
            if (idleFlags != 0L) {
                dirtyFlags |= idle ? 8589934592L : 4294967296L;
            }
        } else {
            idle = false;
        }
        long readyUnselectedFlags = dirtyFlags & 0x9fL;
        boolean readyUnselected;
        // readyUnselected = !selected && !refreshing && !loading.
        if (readyUnselectedFlags != 0L) {
            if (idleUnselected) {
                readyUnselected = notLoading;
            } else {
                readyUnselected = false;
            }
            if (readyUnselectedFlags != 0L) {
                dirtyFlags |= readyUnselected ? 134217728L : 67108864L;
            }
        } else {
            readyUnselected = false;
        }
        boolean notEmpty;
        // !empty is needed only when a consumer's true branch fired: notLoading (0x800000),
        // readyUnselected (0x8000000) or idle (0x200000000). The second mask lies inside the
        // first, so the test reduces to one of those three bits. Otherwise every consumer already
        // has a false left operand, and the default false changes nothing.
        if ((0x208808000L & dirtyFlags) != 0L && (0x208800000L & dirtyFlags) != 0L) {
            notEmpty = !empty;
        } else {
            notEmpty = false;
        }
        long errorTextFlags = dirtyFlags & 0x89L;
        int errorTextVisibility;
        // Folds loading into the local empty, so errorText is VISIBLE only when not loading and
        // empty. Example: loading=false and empty=true give 0. loading=true forces empty false and
        // gives 8.
        if (errorTextFlags != 0L) {
            if (!notLoading) {
                empty = false;
            }
            if (errorTextFlags != 0L) {
                dirtyFlags |= empty ? 512L : 256L;
            }
            if (!empty) {
                errorTextVisibility = 8;
            } else {
                errorTextVisibility = 0;
            }
        } else {
            errorTextVisibility = 0;
        }
        long loadedNotEmptyFlags = dirtyFlags & 0x8bL;
        boolean loadedNotEmpty;
        // loadedNotEmpty = !loading && !empty.
        if (loadedNotEmptyFlags != 0L) {
            if (notLoading) {
                loadedNotEmpty = notEmpty;
            } else {
                loadedNotEmpty = false;
            }
            if (loadedNotEmptyFlags != 0L) {
                dirtyFlags |= loadedNotEmpty ? 137438953472L : 68719476736L;
            }
        } else {
            loadedNotEmpty = false;
        }
        long readyUnselectedNotEmptyFlags = dirtyFlags & 0x9fL;
        boolean readyUnselectedNotEmpty;
        // readyUnselectedNotEmpty = !selected && !refreshing && !loading && !empty; only the title
        // reads it.
        if (readyUnselectedNotEmptyFlags != 0L) {
            if (readyUnselected) {
                readyUnselectedNotEmpty = notEmpty;
            } else {
                readyUnselectedNotEmpty = false;
            }
            if (readyUnselectedNotEmptyFlags != 0L) {
                dirtyFlags |= readyUnselectedNotEmpty ? 2097152L : 1048576L;
            }
        } else {
            readyUnselectedNotEmpty = false;
        }
        long idleNotEmptyFlags = dirtyFlags & 0x9bL;
        // notEmpty is reused from here on to mean idle && !empty, that is !refreshing && !loading
        // && !empty. Only the subtitle reads it.
        if (idleNotEmptyFlags != 0L) {
            if (!idle) {
                notEmpty = false;
            }
            if (idleNotEmptyFlags != 0L) {
                dirtyFlags |= notEmpty ? 536870912L : 268435456L;
            }
        } else {
            notEmpty = false;
        }
        long emptyTextFlags = dirtyFlags & 0x8bL;
        int emptyTextVisibility;
        // Folds loadedNotEmpty into the local refreshing, so emptyText is VISIBLE only when
        // refreshing, not loading and not empty. Example: refreshing=true, loading=false and
        // empty=false give 0; every other combination gives 8.
        if (emptyTextFlags != 0L) {
            if (!loadedNotEmpty) {
                refreshing = false;
            }
            if (emptyTextFlags != 0L) {
                dirtyFlags |= refreshing ? 524288L : 262144L;
            }
            if (!refreshing) {
                emptyTextVisibility = 8;
            } else {
                emptyTextVisibility = 0;
            }
        } else {
            emptyTextVisibility = 0;
        }
        long titleTextFlags = dirtyFlags & 0x9fL;
        int titleTextVisibility;
        // The title is VISIBLE only when searching is true and selected, refreshing, loading and
        // empty are all false; that case gives 0.
        if (titleTextFlags != 0L) {
            boolean showTitle;
            if (readyUnselectedNotEmpty) {
                showTitle = searching;
            } else {
                showTitle = false;
            }
            if (titleTextFlags != 0L) {
                dirtyFlags |= showTitle ? 2147483648L : 1073741824L;
            }
            if (!showTitle) {
                titleTextVisibility = 8;
            } else {
                titleTextVisibility = 0;
            }
        } else {
            titleTextVisibility = 0;
        }
        long subtitleTextFlags = dirtyFlags & 0x9bL;
        int subtitleTextVisibility;
        // Folds the reused notEmpty into the local searching. The subtitle shows when searching
        // with no refresh, no load and no empty state; unlike the title, selected plays no part.
        if (subtitleTextFlags != 0L) {
            if (!notEmpty) {
                searching = false;
            }
            if (subtitleTextFlags != 0L) {
                dirtyFlags |= searching ? 33554432L : 16777216L;
            }
            subtitleTextVisibility = searching ? 0 : goneVisibility;
        } else {
            subtitleTextVisibility = 0;
        }
        // Each view is written only when a bit from its own mask is set, so unrelated setters
        // leave it untouched.
        if ((dirtyFlags & 0x9fL) != 0L) {
            this.titleText.setVisibility(titleTextVisibility);
        }
        if ((dirtyFlags & 0x9bL) != 0L) {
            this.subtitleText.setVisibility(subtitleTextVisibility);
        }
        if ((dirtyFlags & 0x89L) != 0L) {
            this.errorText.setVisibility(errorTextVisibility);
        }
        if ((dirtyFlags & 0x8bL) != 0L) {
            this.emptyText.setVisibility(emptyTextVisibility);
        }
        if ((dirtyFlags & 0x81L) != 0L) {
            this.progressBar.setVisibility(progressBarVisibility);
        }
        // Runs when enabled changed or on a full rebind. It passes enabled and the R.bool.tablet
        // resource to ViewExtKt.setSpanCount.
        if ((dirtyFlags & 0xa0L) != 0L) {
            RecyclerView videoList = this.videoList;
            ViewExtKt.setSpanCount(videoList, enabled, videoList.getResources().getBoolean(R.bool.tablet));
        }
    }

    /**
     * All ones until the constructor's invalidateAll narrows it to 0x80.
     */
    private  long dirtyFlags = 0xffffffffffffffffL;
}
