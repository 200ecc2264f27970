/*
 * Copies the four views of the course video layout into the matching fields of a
 * FragmentCourseSettingVideo, and sets them back to null on unbind. Each lookup is required, so a
 * layout lacking one of these ids fails at bind time rather than leaving a field null.
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valmetia.R;

public class FragmentCourseSettingVideo$$ViewBinder<T extends FragmentCourseSettingVideo> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvVideoState, "field 'tvVideoState'");
    target.tvVideoState = finder.castView(view, R.id.tvVideoState, "field 'tvVideoState'");
    view = finder.findRequiredView(source, R.id.ivBack, "field 'ivBack'");
    target.ivBack = finder.castView(view, R.id.ivBack, "field 'ivBack'");
    view = finder.findRequiredView(source, R.id.btn_play, "field 'btnPlay'");
    target.btnPlay = finder.castView(view, R.id.btn_play, "field 'btnPlay'");
    view = finder.findRequiredView(source, R.id.layout_content, "field 'layoutContent'");
    target.layoutContent = finder.castView(view, R.id.layout_content, "field 'layoutContent'");
  }

  /**
   * Releases the view references so the fragment keeps none after its views are gone.
   */
  @Override public void unbind(T target) {
    target.tvVideoState = null;
    target.ivBack = null;
    target.btnPlay = null;
    target.layoutContent = null;
  }
}
