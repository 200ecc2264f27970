/*
 * Binds the views of a FragmentMine layout to its fields and clears them again. bind looks up each
 * of thirteen ids in the source view and casts the result into the matching target field. unbind
 * sets those same fields to null, so fragment code that null-checks a field can tell whether the
 * view is currently bound.
 */
package cn.valmetia.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valmetia.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The type parameter lets the same binder fill the fields of FragmentMine or of any subclass.
 */
public class FragmentMine$$ViewBinder<T extends FragmentMine> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each field is found and then cast in two steps,
        // and the quoted field name appears in the error raised when an id is absent or the view
        // has the wrong type.
        View view;
        view = finder.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar'");
        target.ivAvatar = finder.castView(view, R.id.ivAvatar, "field 'ivAvatar'");
        view = finder.findRequiredView(source, R.id.tvName, "field 'tvName'");
        target.tvName = finder.castView(view, R.id.tvName, "field 'tvName'");
        view = finder.findRequiredView(source, R.id.tvIntro, "field 'tvIntro'");
        target.tvIntro = finder.castView(view, R.id.tvIntro, "field 'tvIntro'");
        view = finder.findRequiredView(source, R.id.tv_login, "field 'tvLogin'");
        target.tvLogin = finder.castView(view, R.id.tv_login, "field 'tvLogin'");
        view = finder.findRequiredView(source, R.id.layout_mine_course, "field 'layMineCourse'");
        target.layMineCourse = finder.castView(view, R.id.layout_mine_course, "field 'layMineCourse'");
        view = finder.findRequiredView(source, R.id.layout_mine_teaching, "field 'layMineTeaching'");
        target.layMineTeaching = finder.castView(view, R.id.layout_mine_teaching, "field 'layMineTeaching'");
        view = finder.findRequiredView(source, R.id.layout_mine_message, "field 'layMineMessage'");
        target.layMineMessage = finder.castView(view, R.id.layout_mine_message, "field 'layMineMessage'");
        view = finder.findRequiredView(source, R.id.layout_mine_group, "field 'layMineGroup'");
        target.layMineGroup = finder.castView(view, R.id.layout_mine_group, "field 'layMineGroup'");
        view = finder.findRequiredView(source, R.id.layout_mine_course_ware, "field 'layMineCourseWare'");
        target.layMineCourseWare = finder.castView(view, R.id.layout_mine_course_ware, "field 'layMineCourseWare'");
        view = finder.findRequiredView(source, R.id.layout_setting, "field 'laySetting'");
        target.laySetting = finder.castView(view, R.id.layout_setting, "field 'laySetting'");
        view = finder.findRequiredView(source, R.id.layout_content, "field 'layoutContent'");
        target.layoutContent = finder.castView(view, R.id.layout_content, "field 'layoutContent'");
        view = finder.findRequiredView(source, R.id.mine_contanier, "field 'mineContanier'");
        target.mineContanier = finder.castView(view, R.id.mine_contanier, "field 'mineContanier'");
        // The id layout_mine_block goes into layoutMineTeaching, while layout_mine_teaching goes
        // into layMineTeaching, so these two similarly named fields hold different views.
        view = finder.findRequiredView(source, R.id.layout_mine_block, "field 'layoutMineTeaching'");
        target.layoutMineTeaching = finder.castView(view, R.id.layout_mine_block, "field 'layoutMineTeaching'");
    }

    @Override
    public void unbind(T target) {
        // Nulling every bound field drops the references to the destroyed view hierarchy. The
        // fragment's onLogout, onProfileUpdated and profile callback check these fields for null
        // before using them.
        target.ivAvatar = null;
        target.tvName = null;
        target.tvIntro = null;
        target.tvLogin = null;
        target.layMineCourse = null;
        target.layMineTeaching = null;
        target.layMineMessage = null;
        target.layMineGroup = null;
        target.layMineCourseWare = null;
        target.laySetting = null;
        target.layoutContent = null;
        target.mineContanier = null;
        target.layoutMineTeaching = null;
    }
}
