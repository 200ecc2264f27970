/*
 * Binds the three views of ActivitySendMessage. bind finds each required view by id in the source
 * and casts it into the matching field of the target, and unbind sets those same fields back to
 * null. The quoted field names appear in the error ButterKnife raises when a view is missing or
 * has the wrong type.
 */
package cn.valmetia.ui.activity.message;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valmetia.R;

public class ActivitySendMessage$$ViewBinder<T extends ActivitySendMessage> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.etName, "field 'etName'");
    target.etName = (EditText) finder.castView(view, R.id.etName, "field 'etName'");
    view = finder.findRequiredView(source, R.id.etContent, "field 'etContent'");
    target.etContent = (EditText) finder.castView(view, R.id.etContent, "field 'etContent'");
    view = finder.findRequiredView(source, R.id.btn_send, "field 'btnSend'");
    target.btnSend = (TextView) finder.castView(view, R.id.btn_send, "field 'btnSend'");
  }

  @Override
  public void unbind(T target) {
    target.etName = null;
    target.etContent = null;
    target.btnSend = null;
  }
}
