/*
 * Holds the main screen's view references and its bindable state. The drawer, toolbar, navigation
 * view, ad frame, video list, progress bar and four text views are final, non-null fields, set
 * once through the constructor. Seven boolean flags each have a getter. The flag setters are
 * abstract, so a subclass decides how to store each value and which views to refresh.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

public abstract class ActivityMainBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout adFrameLayout;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final NavigationView navigationView;

  @NonNull
  public final TextView emptyText;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final RecyclerView videoList;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The flags are protected so the implementing subclass can write them in its setters and read
   * them when it recomputes the screen; each starts false.
   */
  protected boolean loading;

  protected boolean refreshing;

  protected boolean selected;

  protected boolean empty;

  protected boolean searching;

  protected boolean hidden;

  protected boolean enabled;

  /**
   * The views arrive in a different order from the field declarations: title and subtitle come
   * before the navigation view and error text. A caller must follow this parameter list, not the
   * field order. The first three arguments go to ViewDataBinding unchanged.
   */
  protected ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout adFrameLayout, DrawerLayout drawerLayout, TextView titleText,
      TextView subtitleText, NavigationView navigationView, TextView errorText, TextView emptyText,
      ProgressBar progressBar, RecyclerView videoList, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adFrameLayout = adFrameLayout;
    this.drawerLayout = drawerLayout;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.navigationView = navigationView;
    this.errorText = errorText;
    this.emptyText = emptyText;
    this.progressBar = progressBar;
    this.videoList = videoList;
    this.toolbar = toolbar;
  }

  public abstract void setLoading(boolean loading);

  public boolean getLoading() {
    return this.loading;
  }

  public abstract void setRefreshing(boolean refreshing);

  public boolean getRefreshing() {
    return this.refreshing;
  }

  public abstract void setSelected(boolean selected);

  public boolean getSelected() {
    return this.selected;
  }

  public abstract void setEmpty(boolean empty);

  public boolean getEmpty() {
    return this.empty;
  }

  public abstract void setSearching(boolean searching);

  public boolean getSearching() {
    return this.searching;
  }

  public abstract void setHidden(boolean hidden);

  public boolean getHidden() {
    return this.hidden;
  }

  public abstract void setEnabled(boolean enabled);

  public boolean getEnabled() {
    return this.enabled;
  }
}
