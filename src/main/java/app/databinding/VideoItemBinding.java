/*
 * Declares the video list item's eight view references and three bindable inputs: a Video, a Glide
 * RequestManager and an int position. The setters are abstract, so a subclass decides which views
 * each input refreshes; only position has a getter here. Both inflate overloads end in
 * ViewDataBinding.inflateInternal with R.layout.layout_video_item, and the three-argument one
 * supplies DataBindingUtil's default component.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bumptech.glide.RequestManager;
import com.quadelix.kpopyoutube.R;

import model.Video;

public abstract class VideoItemBinding extends ViewDataBinding {
  @NonNull
  public final CardView cardView;

  @NonNull
  public final TextView viewCountText;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final TextView positionText;

  @NonNull
  public final ImageView channelIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView publishedText;

  protected Video video;

  protected RequestManager requestManager;

  protected int position;

  /**
   * The views arrive in a different order from the field declarations, so a subclass must pass
   * them in this parameter order.
   */
  protected VideoItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cardView, TextView viewCountText, TextView durationText, ImageView thumbnail,
      TextView positionText, ImageView channelIcon, TextView titleText, TextView publishedText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cardView = cardView;
    this.viewCountText = viewCountText;
    this.durationText = durationText;
    this.thumbnail = thumbnail;
    this.positionText = positionText;
    this.channelIcon = channelIcon;
    this.titleText = titleText;
    this.publishedText = publishedText;
  }

  public abstract void setVideo(@Nullable Video video);

  public abstract void setRequestManager(@Nullable RequestManager requestManager);

  public abstract void setPosition(int position);

  public int getPosition() {
    return this.position;
  }

  /**
   * attachToRoot has LayoutInflater's meaning. With true the item is added to root; with false,
   * root only supplies layout parameters and may be null.
   */
  @NonNull
  public static VideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static VideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.inflateInternal(inflater, R.layout.layout_video_item, root, attachToRoot, component);
  }
}
