/*
 * Connects the thirteen @Bind fields of FragmentTeachScenesSetting to their views. bind looks up
 * each id in the source, casts the view to the field's type and stores it on the target, and
 * unbind clears the same fields. ButterKnife.unbind in the fragment's onDestroyView reaches
 * unbind, so the fields stay null after that until bind runs again.
 */
package cn.valmetia.ui.fragment.coursesetting;

import android.view.View;

import butterknife.ButterKnife;

import cn.valmetia.R;

public class FragmentTeachScenesSetting$$ViewBinder<T extends FragmentTeachScenesSetting> implements ButterKnife.ViewBinder<T> {
  /**
   * Each step pairs findRequiredView with castView. findRequiredView fails if the id is missing
   * from the source and puts the quoted field description in its message, and castView casts to
   * the field's declared type. A layout that lacks one of these ids, or holds a view of another
   * type there, stops binding at that field.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // The four settings (download, forced watching, trial and SPOC) each follow the same pattern:
    // the yes button, then the no button, then their RadioGroup. The save button comes last.
    view = finder.findRequiredView(source, R.id.rb_allow_download, "field 'rbAllowDownload'");
    target.rbAllowDownload = finder.castView(view, R.id.rb_allow_download, "field 'rbAllowDownload'");
    view = finder.findRequiredView(source, R.id.rb_unallow_download, "field 'rbUnallowDownload'");
    target.rbUnallowDownload = finder.castView(view, R.id.rb_unallow_download, "field 'rbUnallowDownload'");
    view = finder.findRequiredView(source, R.id.rg_allow_download, "field 'rgAllowDownload'");
    target.rgAllowDownload = finder.castView(view, R.id.rg_allow_download, "field 'rgAllowDownload'");
    view = finder.findRequiredView(source, R.id.rb_force_watch, "field 'rbForceWatch'");
    target.rbForceWatch = finder.castView(view, R.id.rb_force_watch, "field 'rbForceWatch'");
    view = finder.findRequiredView(source, R.id.rb_unforce_watch, "field 'rbUnforceWatch'");
    target.rbUnforceWatch = finder.castView(view, R.id.rb_unforce_watch, "field 'rbUnforceWatch'");
    view = finder.findRequiredView(source, R.id.rg_force_watch, "field 'rgForceWatch'");
    target.rgForceWatch = finder.castView(view, R.id.rg_force_watch, "field 'rgForceWatch'");
    view = finder.findRequiredView(source, R.id.rb_provide_try, "field 'rbProvideTry'");
    target.rbProvideTry = finder.castView(view, R.id.rb_provide_try, "field 'rbProvideTry'");
    view = finder.findRequiredView(source, R.id.rb_unprovide_try, "field 'rbUnprovideTry'");
    target.rbUnprovideTry = finder.castView(view, R.id.rb_unprovide_try, "field 'rbUnprovideTry'");
    view = finder.findRequiredView(source, R.id.rg_provide_try, "field 'rgProvideTry'");
    target.rgProvideTry = finder.castView(view, R.id.rg_provide_try, "field 'rgProvideTry'");
    view = finder.findRequiredView(source, R.id.rb_spoc_enable, "field 'rbSpocEnable'");
    target.rbSpocEnable = finder.castView(view, R.id.rb_spoc_enable, "field 'rbSpocEnable'");
    view = finder.findRequiredView(source, R.id.rb_spoc_unenable, "field 'rbSpocUnenable'");
    target.rbSpocUnenable = finder.castView(view, R.id.rb_spoc_unenable, "field 'rbSpocUnenable'");
    view = finder.findRequiredView(source, R.id.rg_spoc_enable, "field 'rgSpocEnable'");
    target.rgSpocEnable = finder.castView(view, R.id.rg_spoc_enable, "field 'rgSpocEnable'");
    view = finder.findRequiredView(source, R.id.btn_save_advance_set, "field 'btnSaveAdvanceSet'");
    target.btnSaveAdvanceSet = finder.castView(view, R.id.btn_save_advance_set, "field 'btnSaveAdvanceSet'");
  }

  /**
   * Clears the same thirteen fields that bind set, so the fragment no longer holds the destroyed
   * view tree; any use of them afterwards sees null.
   */
  @Override public void unbind(T target) {
    target.rbAllowDownload = null;
    target.rbUnallowDownload = null;
    target.rgAllowDownload = null;
    target.rbForceWatch = null;
    target.rbUnforceWatch = null;
    target.rgForceWatch = null;
    target.rbProvideTry = null;
    target.rbUnprovideTry = null;
    target.rgProvideTry = null;
    target.rbSpocEnable = null;
    target.rbSpocUnenable = null;
    target.rgSpocEnable = null;
    target.btnSaveAdvanceSet = null;
  }
}
