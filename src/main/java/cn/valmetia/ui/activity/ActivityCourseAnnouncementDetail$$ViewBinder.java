/*
 * Binds the six TextViews of ActivityCourseAnnouncementDetail to their layout ids and clears them
 * again. bind looks up each view by id in source and casts it to TextView. It then writes the view
 * straight into the target's package-private field, which is why those fields cannot be private.
 * unbind sets the same six fields back to null so the target keeps no views.
 */
package cn.valmetia.ui.activity;

import android.view.View;
import android.widget.TextView;

import cn.valmetia.R;

public class ActivityCourseAnnouncementDetail$$ViewBinder<T extends cn.valmetia.ui.activity.ActivityCourseAnnouncementDetail> implements butterknife.ButterKnife.ViewBinder<T> {
    @Override
    public void bind(butterknife.ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView raises an error naming the field in quotes when the id is missing from
        // the layout. castView does the same when the view is not a TextView.
        view = (View) finder.findRequiredView(source, R.id.tv_announcement_title, "field 'tvAnnouncementTitle'");
        target.tvAnnouncementTitle = (TextView) finder.castView(view, R.id.tv_announcement_title, "field 'tvAnnouncementTitle'");
        view = (View) finder.findRequiredView(source, R.id.tv_announcement_content, "field 'tvAnnouncementContent'");
        target.tvAnnouncementContent = (TextView) finder.castView(view, R.id.tv_announcement_content, "field 'tvAnnouncementContent'");
        view = (View) finder.findRequiredView(source, R.id.tv_create_time, "field 'tvCreateTime'");
        target.tvCreateTime = (TextView) finder.castView(view, R.id.tv_create_time, "field 'tvCreateTime'");
        view = (View) finder.findRequiredView(source, R.id.tv_end_modify_time, "field 'tvEndModifyTime'");
        target.tvEndModifyTime = (TextView) finder.castView(view, R.id.tv_end_modify_time, "field 'tvEndModifyTime'");
        view = (View) finder.findRequiredView(source, R.id.tv_create_author, "field 'tvCreateAuthor'");
        target.tvCreateAuthor = (TextView) finder.castView(view, R.id.tv_create_author, "field 'tvCreateAuthor'");
        view = (View) finder.findRequiredView(source, R.id.tv_modify_author, "field 'tvModifyAuthor'");
        target.tvModifyAuthor = (TextView) finder.castView(view, R.id.tv_modify_author, "field 'tvModifyAuthor'");
    }

    @Override
    public void unbind(T target) {
        // Clears fields in the same set bind filled; adding a binding means adding its null here
        // too.
        target.tvAnnouncementTitle = null;
        target.tvAnnouncementContent = null;
        target.tvCreateTime = null;
        target.tvEndModifyTime = null;
        target.tvCreateAuthor = null;
        target.tvModifyAuthor = null;
    }
}
