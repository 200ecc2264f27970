/*
 * Lists course tests. Each row shows the test name and time limit, then either the total score
 * with a start button (paper status 0) or the result and correct-answer count with a view button
 * (paper status 1). All action buttons share the listener given to setClickListener, and each
 * button carries its row position as its tag so that listener can look up the test. Views are
 * cached per row in a CourseTestViewHolder.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.CourseTestDetailBean;

import java.util.List;

public class CourseTestAdapter extends BaseListAdapter {

    /**
     * Shared by every row's action button; it stays null until setClickListener is called, and a
     * button then has no click handler.
     */
    private View.OnClickListener clickListener;

    public CourseTestAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        CourseTestDetailBean model;
        CourseTestViewHolder courseTestViewHolder;

        if (convertView == null) {
            courseTestViewHolder = new CourseTestViewHolder();
            // Inflated with a null parent, so the root layout params declared in the row XML are
            // not applied.
            convertView = getInflater().inflate(R.layout.item_course_test, null);

            courseTestViewHolder.iconView = (ImageView) convertView.findViewById(R.id.course_test_icon);
            courseTestViewHolder.nameView = (TextView) convertView.findViewById(R.id.unit_test_name);
            courseTestViewHolder.timeView = (TextView) convertView.findViewById(R.id.limttime);
            courseTestViewHolder.scoreView = (TextView) convertView.findViewById(R.id.total_score);

            courseTestViewHolder.resultView = (TextView) convertView.findViewById(R.id.course_result);
            courseTestViewHolder.answerCountView = (TextView) convertView.findViewById(R.id.answer_counts);
            courseTestViewHolder.actionButton = (Button) convertView.findViewById(R.id.btn_course_test);
            convertView.setTag(courseTestViewHolder);
        } else {

            courseTestViewHolder = (CourseTestViewHolder) convertView.getTag();
        }
        // The listener and the position tag are set on every bind, because a recycled button now
        // stands for a different position.
        courseTestViewHolder.actionButton.setOnClickListener(clickListener);
        courseTestViewHolder.actionButton.setTag(position);

        model = (CourseTestDetailBean) getItem(position);

        if(model.getPaper_status() == 0){
            //考试开始
            courseTestViewHolder.iconView.setImageResource(R.drawable.course_test);
            courseTestViewHolder.nameView.setText(model.getPaper_name());
            courseTestViewHolder.actionButton.setText("开始测验");
            courseTestViewHolder.actionButton.setBackgroundResource(R.drawable.group_create_confirm_shape);
            courseTestViewHolder.actionButton.setTextColor(getContext().getResources().getColor(R.color.white));
            courseTestViewHolder.timeView.setText("测试用时：" + model.getLimited_time() + "分钟；");
            courseTestViewHolder.scoreView.setVisibility(View.VISIBLE);
            // The int cast drops any fraction, so a score of 99.5 displays as 99.
            courseTestViewHolder.scoreView.setText("总分：" + (int)model.getObjective_score() + "分");

            // The result views are hidden here and the total-score view in the other branch, so a
            // recycled row shows only the fields of its current state.
            courseTestViewHolder.resultView.setVisibility(View.GONE);
            courseTestViewHolder.answerCountView.setVisibility(View.GONE);

        } else if(model.getPaper_status() == 1){
            //考试结束
            courseTestViewHolder.iconView.setImageResource(R.drawable.course_tested);
            courseTestViewHolder.nameView.setText(model.getPaper_name());
            courseTestViewHolder.actionButton.setText("查看测验");
            courseTestViewHolder.actionButton.setBackgroundResource(R.drawable.group_create_cancel_shape);
            courseTestViewHolder.actionButton.setTextColor(getContext().getResources().getColor(R.color.green));
            courseTestViewHolder.timeView.setText("测试用时：" + model.getLimited_time() + "分钟；");
            courseTestViewHolder.resultView.setVisibility(View.VISIBLE);
            // Here the same score field is shown as a float, so 99.5 keeps its fraction.
            courseTestViewHolder.resultView.setText("得分："+ (float)model.getObjective_score() + "分；");
            courseTestViewHolder.answerCountView.setVisibility(View.VISIBLE);
            courseTestViewHolder.answerCountView.setText("答对：" + model.getRightitem_count() + "题");

            courseTestViewHolder.scoreView.setVisibility(View.GONE);
        }


        return convertView;
    }

    /**
     * Holds one row's looked-up views and is stored as that row's tag.
     */
    class CourseTestViewHolder {

        private ImageView iconView;
        private TextView nameView;
        private TextView timeView;
        private TextView scoreView;
        private TextView resultView;
        private TextView answerCountView;
        private Button actionButton;
    }
}
