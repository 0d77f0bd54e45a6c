/*
 * Binds the player layout: a FrameLayout root in slot 0, and the YouTubePlayerView found by id
 * into slot 1. With no variables and no observed fields, the only bookkeeping is one dirty bit.
 * invalidateAll sets that bit and executeBindings clears it without touching any view.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.youtube.player.YouTubePlayerView;
import com.quadelix.kpopyoutube.R;

public class PlayerViewBindingImpl extends PlayerViewBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts includedLayouts = null;
    @Nullable
    private static final SparseIntArray viewsWithIds;
    static {
        viewsWithIds = new SparseIntArray();
        viewsWithIds.put(R.id.player_view, 1);
    }
    @NonNull
    private final FrameLayout rootLayout;

    public PlayerViewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, includedLayouts, viewsWithIds));
    }
    /**
     * The root FrameLayout is kept private because only the player view is exposed. Clearing its
     * tag, calling setRootTag and then invalidateAll follows the same sequence as the other
     * bindings' constructors.
     */
    private PlayerViewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (YouTubePlayerView) bindings[1]
            );
        this.rootLayout = (FrameLayout) bindings[0];
        this.rootLayout.setTag(null);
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
     * 0x1 is the only bit used, so hasPendingBindings reports true until the next executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Nothing is bound, so the pass only clears the bit, under the same lock the other methods
     * use.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            this.dirtyFlags = 0;
        }
    }

    private  long dirtyFlags = 0xffffffffffffffffL;
}
