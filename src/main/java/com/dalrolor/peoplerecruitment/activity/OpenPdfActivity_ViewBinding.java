/*
 * Connects OpenPdfActivity's fields and click handling to its layout. The constructor looks up
 * each view by id and assigns it to the activity. Taps on the back and share icons go through
 * debounced listeners to onViewClicked. unbind reverses this, nulling the activity's fields and
 * detaching both listeners, and it can run only once.
 */
package com.dalrolor.peoplerecruitment.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.dalrolor.peoplerecruitment.R;
import com.dalrolor.peoplerecruitment.view.X5WebView;

public class OpenPdfActivity_ViewBinding implements Unbinder {
  private OpenPdfActivity target;

  /**
   * Kept only so unbind can remove the listeners set on these views.
   */
  private View ivLeftClickView;
  private View ivRightClickView;

  public OpenPdfActivity_ViewBinding(OpenPdfActivity target) {
    // Uses the window's decor view as the search root, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public OpenPdfActivity_ViewBinding(final OpenPdfActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent from the layout, so a missing view fails at bind time rather than
    // on first use.
    view = Utils.findRequiredView(source, R.id.ivLeft, "field 'ivLeft' and method 'onViewClicked'");
    target.ivLeft = Utils.castView(view, R.id.ivLeft, "field 'ivLeft'", ImageView.class);
    ivLeftClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Both icons share one handler, which tells them apart by the clicked view's id.
        target.onViewClicked(p0);
      }
    });
    target.tvTitleTitle = Utils.findRequiredViewAsType(source, R.id.tvTitleTitle, "field 'tvTitleTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivRight, "field 'ivRight' and method 'onViewClicked'");
    target.ivRight = Utils.castView(view, R.id.ivRight, "field 'ivRight'", ImageView.class);
    ivRightClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    target.x5WebView = Utils.findRequiredViewAsType(source, R.id.x5WebView, "field 'x5WebView'", X5WebView.class);
  }

  @Override
  public void unbind() {
    OpenPdfActivity target = this.target;
    // A second call throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivLeft = null;
    target.tvTitleTitle = null;
    target.ivRight = null;
    target.pdfView = null;
    target.x5WebView = null;

    // Listeners are removed from the views themselves, since each listener holds the activity.
    ivLeftClickView.setOnClickListener(null);
    ivLeftClickView = null;
    ivRightClickView.setOnClickListener(null);
    ivRightClickView = null;
  }
}
