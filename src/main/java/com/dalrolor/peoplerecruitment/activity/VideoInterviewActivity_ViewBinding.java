/*
 * Connects VideoInterviewActivity's 17 view fields to its layout. Five of them, tvVoice,
 * tvVideoNo, tvVideoYes, tvVoiceInterview and tvLoudspeaker, are wired to the activity's single
 * onViewClicked handler through debounced listeners. The constructor must run after the layout is
 * set, since every lookup starts from the given root and throws if its id is missing. unbind
 * clears all fields and listeners and may be called only once.
 */
package com.dalrolor.peoplerecruitment.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tencent.rtmp.ui.TXCloudVideoView;
import com.dalrolor.peoplerecruitment.R;
import com.dalrolor.peoplerecruitment.view.roundedimageview.RoundedImageView;

public class VideoInterviewActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null value afterwards marks the binding as released.
   */
  private VideoInterviewActivity target;

  /**
   * References to the five clickable views, held so unbind can detach their listeners without
   * going through the activity's fields.
   */
  private View tvVoiceClickView;
  private View tvVideoNoClickView;
  private View tvVideoYesClickView;
  private View tvVoiceInterviewClickView;
  private View tvLoudspeakerClickView;

  public VideoInterviewActivity_ViewBinding(VideoInterviewActivity target) {
    // Convenience form that searches the whole window through its decor view.
    this(target, target.getWindow().getDecorView());
  }

  public VideoInterviewActivity_ViewBinding(final VideoInterviewActivity target, View source) {
    this.target = target;

    View view;
    // These are the remote and local video surfaces. Typed lookups also fail if the view found has
    // another class.
    target.videoViewOpposite = Utils.findRequiredViewAsType(source, R.id.videoViewOpposite, "field 'videoViewOpposite'", TXCloudVideoView.class);
    target.videoViewSelf = Utils.findRequiredViewAsType(source, R.id.videoViewSelf, "field 'videoViewSelf'", TXCloudVideoView.class);
    target.roundedImageView = Utils.findRequiredViewAsType(source, R.id.roundedImageView, "field 'roundedImageView'", RoundedImageView.class);
    target.tvCompanyName = Utils.findRequiredViewAsType(source, R.id.tvCompanyName, "field 'tvCompanyName'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
    target.llName = Utils.findRequiredViewAsType(source, R.id.llName, "field 'llName'", LinearLayout.class);
    target.tvNotify = Utils.findRequiredViewAsType(source, R.id.tvNotify, "field 'tvNotify'", TextView.class);
    // Plain View fields, found without any type check.
    target.viewVideoOpen1 = Utils.findRequiredView(source, R.id.viewVideoOpen1, "field 'viewVideoOpen1'");
    target.viewVideoOpen2 = Utils.findRequiredView(source, R.id.viewVideoOpen2, "field 'viewVideoOpen2'");
    target.viewVideoOpenWait = Utils.findRequiredView(source, R.id.viewVideoOpenWait, "field 'viewVideoOpenWait'");
    // Each clickable view is found once, cast for the activity's field and kept in its ClickView
    // field; that same View object receives the listener.
    view = Utils.findRequiredView(source, R.id.tvVoice, "field 'tvVoice' and method 'onViewClicked'");
    target.tvVoice = Utils.castView(view, R.id.tvVoice, "field 'tvVoice'", TextView.class);
    tvVoiceClickView = view;
    // The debouncing listener ignores a tap that arrives before the previous one has been handled
    // on the main thread, so a quick double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // All five buttons share this handler, which must tell them apart by the clicked view's
        // id.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvVideoNo, "field 'tvVideoNo' and method 'onViewClicked'");
    target.tvVideoNo = Utils.castView(view, R.id.tvVideoNo, "field 'tvVideoNo'", TextView.class);
    tvVideoNoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvVideoYes, "field 'tvVideoYes' and method 'onViewClicked'");
    target.tvVideoYes = Utils.castView(view, R.id.tvVideoYes, "field 'tvVideoYes'", TextView.class);
    tvVideoYesClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvVoiceInterview, "field 'tvVoiceInterview' and method 'onViewClicked'");
    target.tvVoiceInterview = Utils.castView(view, R.id.tvVoiceInterview, "field 'tvVoiceInterview'", TextView.class);
    tvVoiceInterviewClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvLoudspeaker, "field 'tvLoudspeaker' and method 'onViewClicked'");
    target.tvLoudspeaker = Utils.castView(view, R.id.tvLoudspeaker, "field 'tvLoudspeaker'", TextView.class);
    tvLoudspeakerClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound without a click listener.
    target.llVoiceInterview = Utils.findRequiredViewAsType(source, R.id.llVoiceInterview, "field 'llVoiceInterview'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    VideoInterviewActivity target = this.target;
    // Guards against releasing the binding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Drops the activity's references to the views so they no longer hold the layout.
    target.videoViewOpposite = null;
    target.videoViewSelf = null;
    target.roundedImageView = null;
    target.tvCompanyName = null;
    target.tvName = null;
    target.tvTime = null;
    target.llName = null;
    target.tvNotify = null;
    target.viewVideoOpen1 = null;
    target.viewVideoOpen2 = null;
    target.viewVideoOpenWait = null;
    target.tvVoice = null;
    target.tvVideoNo = null;
    target.tvVideoYes = null;
    target.tvVoiceInterview = null;
    target.tvLoudspeaker = null;
    target.llVoiceInterview = null;

    // Listeners are detached on the views themselves, since each listener holds the activity and
    // would otherwise keep it reachable from the views.
    tvVoiceClickView.setOnClickListener(null);
    tvVoiceClickView = null;
    tvVideoNoClickView.setOnClickListener(null);
    tvVideoNoClickView = null;
    tvVideoYesClickView.setOnClickListener(null);
    tvVideoYesClickView = null;
    tvVoiceInterviewClickView.setOnClickListener(null);
    tvVoiceInterviewClickView = null;
    tvLoudspeakerClickView.setOnClickListener(null);
    tvLoudspeakerClickView = null;
  }
}
