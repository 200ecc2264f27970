/*
 * Shows a course's score items, each row holding the item's content, its score with a points unit
 * and a description. Views are looked up once per inflated row and cached in a ScoreViewHolder
 * kept as the row's tag.
 */
package cn.valmetia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.base.adapter.BaseListAdapter;
import cn.valmetia.bean.CourseScoresBean;

import java.util.List;

public class CourseScoresAdapter extends BaseListAdapter {

    public CourseScoresAdapter(Context context, List<? extends Object> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Items must be CourseScoresBean; the model is read before the row view is prepared.
        CourseScoresBean model = (CourseScoresBean) getItem(position);
        ScoreViewHolder scoreViewHolder;

        if (convertView == null) {
            scoreViewHolder = new ScoreViewHolder();
            convertView = getInflater().inflate(R.layout.item_list_scores_detail, parent, false);
            scoreViewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_score_item);
            scoreViewHolder.scoreView = (TextView) convertView.findViewById(R.id.tv_score);
            scoreViewHolder.descriptionView = (TextView) convertView.findViewById(R.id.tv_score_desc);
            convertView.setTag(scoreViewHolder);

        } else {
            scoreViewHolder = (ScoreViewHolder) convertView.getTag();
        }

        scoreViewHolder.titleView.setText(model.getContent() );
        // The score is concatenated with the unit, so 85 displays as "85分".
        scoreViewHolder.scoreView.setText(model.getScore() + "分");
        scoreViewHolder.descriptionView.setText(model.getDescription());
        return convertView;
    }

    /**
     * Holds one row's three text views so recycled rows skip findViewById.
     */
    private class ScoreViewHolder {
        TextView titleView;
        TextView descriptionView;
        TextView scoreView;
    }

}
