/*
 * Binds homework rows that show a title, a commit count and an action button. Each bind first
 * styles the row as doable with can_correct, then restyles it with can_not_correct once the commit
 * count reaches 20, so a recycled row always ends in the state that matches its own bean. Both
 * styling helpers set the same title, count and label text and differ only in icon and background.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.adapter.base.AdapterBase;
import cn.valmetia.bean.HomeworkLocalBean;

import java.util.List;

public class AdapterHomework extends AdapterBase {

    public AdapterHomework(Context context, List<? extends Object> list) {
        super(context, list);
    }

    @SuppressWarnings("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            convertView = getLayoutInflater().inflate(R.layout.item_list_homework, parent, false);
            holder.ivCorrect = (ImageView) convertView.findViewById(R.id.iv_homework_correct);
            holder.layoutCorrect = (RelativeLayout) convertView.findViewById(R.id.layout_homework_correct);
            holder.tvCorrectText = (TextView) convertView.findViewById(R.id.tv_homework_correct);
            holder.tvEditNumber = (TextView) convertView.findViewById(R.id.tv_homework_correct_number);
            holder.tvHomeworkTitle = (TextView) convertView.findViewById(R.id.tv_homework_title);
            convertView.setTag(holder);
        }
        else {
            holder = (Holder) convertView.getTag();
        }
        HomeworkLocalBean bean = (HomeworkLocalBean) getItem(position);
        // Commit count from the bean, also shown as text in the row.
        int commitNumber = bean.getCommit_time();
        // Always applied first, so a row reused from a greyed-out item is reset to the doable
        // style.
        can_correct(holder, bean);
        // 提交次数达到上限后不可再做
        if (commitNumber >= 20 && commitNumber >= 20) {
            can_not_correct(holder, bean);
        }
        return convertView;
    }

    private void can_correct(Holder holder, HomeworkLocalBean bean) {
        holder.tvHomeworkTitle.setText(bean.getTitle());
        // Joining with an empty string turns the int into text; setText with a bare int would
        // treat it as a resource id.
        holder.tvEditNumber.setText("" + bean.getCommit_time());
        holder.ivCorrect.setImageResource(R.drawable.iv_edit_black);
        holder.layoutCorrect.setBackgroundResource(R.drawable.btn_blue_backgroud);
        holder.tvCorrectText.setText(getContext().getResources().getString(R.string.text_homework_mark_do));
    }

    private void can_not_correct(Holder holder, HomeworkLocalBean bean) {
        holder.tvHomeworkTitle.setText(bean.getTitle());
        holder.tvEditNumber.setText("" + bean.getCommit_time());
        // The grey background and the other edit icon mark the item as no longer doable; the label
        // uses the same string resource as in can_correct.
        holder.ivCorrect.setImageResource(R.drawable.iv_edit);
        holder.layoutCorrect.setBackgroundResource(R.drawable.btn_gray_backgroud);
        holder.tvCorrectText.setText(getContext().getResources().getString(R.string.text_homework_mark_do));
    }

    class Holder {

        private TextView tvHomeworkTitle;
        private TextView tvCorrectText;
        private ImageView ivCorrect;
        private RelativeLayout layoutCorrect;
        private TextView tvEditNumber;
    }

}
