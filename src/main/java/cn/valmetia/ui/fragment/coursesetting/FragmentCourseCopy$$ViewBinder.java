/*
 * Binds the course-copy fragment's date text view and start button. `bind` looks up each view by
 * id in the source, casts it and stores it in the target's field. `unbind` sets both fields back
 * to null.
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valmetia.R;

public class FragmentCourseCopy$$ViewBinder<T extends FragmentCourseCopy> implements ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_timer_picker, "field 'tvTimerPicker'");
    target.tvTimerPicker = finder.castView(view, R.id.tv_timer_picker, "field 'tvTimerPicker'");
    view = finder.findRequiredView(source, R.id.btn_start_copy, "field 'btnStartCopy'");
    target.btnStartCopy = finder.castView(view, R.id.btn_start_copy, "field 'btnStartCopy'");
  }

  @Override public void unbind(T target) {
    target.tvTimerPicker = null;
    target.btnStartCopy = null;
  }
}
