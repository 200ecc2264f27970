/*
 * Connects each widget of the create-group layout to the matching field of a FragmentCreateGroup,
 * then clears those fields again. Butter Knife calls bind with a finder that searches the source,
 * normally the inflated fragment view. It calls unbind once the views are no longer used.
 */
package cn.valmetia.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import cn.valmetia.R;

// Generated code from Butter Knife. Do not modify!
public class FragmentCreateGroup$$ViewBinder<T extends cn.valmetia.ui.fragment.FragmentCreateGroup> implements ButterKnife.ViewBinder<T> {
  /**
   * Looks up each of the nine ids as a required view, so Butter Knife throws if one is absent from
   * the layout. It then casts the view to the field's declared type. The quoted string only names
   * the field in the error message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.et_group_name, "field 'etGroupName'");
    target.etGroupName = finder.castView(view, R.id.et_group_name, "field 'etGroupName'");
    view = finder.findRequiredView(source, R.id.et_group_tag, "field 'etGroupTag'");
    target.etGroupTag = finder.castView(view, R.id.et_group_tag, "field 'etGroupTag'");
    view = finder.findRequiredView(source, R.id.et_group_intro, "field 'etGroupIntro'");
    target.etGroupIntro = finder.castView(view, R.id.et_group_intro, "field 'etGroupIntro'");
    view = finder.findRequiredView(source, R.id.cb_moco_rules, "field 'cbMocoRules'");
    target.cbMocoRules = finder.castView(view, R.id.cb_moco_rules, "field 'cbMocoRules'");
    view = finder.findRequiredView(source, R.id.cancel_create_group, "field 'cancelCreateGroup'");
    target.cancelCreateGroup = finder.castView(view, R.id.cancel_create_group, "field 'cancelCreateGroup'");
    view = finder.findRequiredView(source, R.id.confirm_create_gruop, "field 'confirmCreateGruop'");
    target.confirmCreateGruop = finder.castView(view, R.id.confirm_create_gruop, "field 'confirmCreateGruop'");
    view = finder.findRequiredView(source, R.id.groupAvatar, "field 'groupAvatar'");
    target.groupAvatar = finder.castView(view, R.id.groupAvatar, "field 'groupAvatar'");
    view = finder.findRequiredView(source, R.id.choice_group_img, "field 'choiceGroupImg'");
    target.choiceGroupImg = finder.castView(view, R.id.choice_group_img, "field 'choiceGroupImg'");
    view = finder.findRequiredView(source, R.id.rl_choise_iavatar, "field 'rlIavatar'");
    target.rlIavatar = finder.castView(view, R.id.rl_choise_iavatar, "field 'rlIavatar'");
  }

  /**
   * Sets all nine view fields back to null so the fragment stops referencing views from a layout
   * that has been torn down.
   */
  @Override public void unbind(T target) {
    target.etGroupName = null;
    target.etGroupTag = null;
    target.etGroupIntro = null;
    target.cbMocoRules = null;
    target.cancelCreateGroup = null;
    target.confirmCreateGruop = null;
    target.groupAvatar = null;
    target.choiceGroupImg = null;
    target.rlIavatar = null;
  }
}
