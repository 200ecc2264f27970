/*
 * Builds a payment confirmation for a course. newInstance packs the course title and price into
 * the fragment arguments, initData copies them into fields, and bindData writes them into the
 * message line, so initData has to run before bindData for the text to be filled. Keeping the
 * values in arguments lets them come back when the framework recreates the fragment. Confirm
 * notifies the listener and then dismisses, while cancel only dismisses.
 */
package cn.valmetia.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.bean.CourseDetailBean;
import cn.valmetia.ui.dialog.base.DialogBase;

public class DialogPayOrder extends DialogBase implements View.OnClickListener {

    private String goodsName;
    private float price;

    private TextView titleView, contentView, confirmButton, cancelButton;
    private OnPayConfirmListener listener;

    /**
     * courseDetail must be non-null. The two keys written here must match the ones read back in
     * initData.
     */
    public static DialogPayOrder newInstance(CourseDetailBean courseDetail) {
        DialogPayOrder dialog = new DialogPayOrder();
        Bundle data = new Bundle();
        data.putString("bundle_key_pay_goods_name", courseDetail.getTitle());
        data.putFloat("bundle_key_pay_price", courseDetail.getPrice());
        dialog.setArguments(data);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_common);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_pay_order;
    }

    @Override
    public void initData() {
        Bundle data = getArguments();
        // Without arguments, as when the dialog is built with its constructor instead of
        // newInstance, goodsName stays null and price stays 0. The message would then read 《null》
        // and ￥0.0.
        if (data != null) {
            goodsName = data.getString("bundle_key_pay_goods_name");
            price = data.getFloat("bundle_key_pay_price");
        }
    }

    @Override
    public void initView() {
        titleView = (TextView) rootView.findViewById(R.id.tv_dialog_title);
        contentView = (TextView) rootView.findViewById(R.id.tvContent);
        confirmButton = (TextView) rootView.findViewById(R.id.btn_ok);
        cancelButton = (TextView) rootView.findViewById(R.id.btn_cancel);

        // The title comes from a string resource, while the message line is filled later from the
        // stored fields.
        titleView.setText(getResources().getString(R.string.text_course_pay_order));
    }

    @Override
    public void initListener() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void initAdapter() {

    }

    @Override
    public void bindData() {
        // The message is written in bindData, so any text it shows depends on when DialogBase
        // calls that hook. The price uses float formatting, so 12.5 shows as "￥12.5" and 10 shows
        // as "￥10.0".
        contentView.setText("参加课程《" + goodsName + "》需要支付￥" + price);
    }

    @Override
    public void initTag() {
        pageName = "ValmeTia:" + DialogPayOrder.class.getSimpleName();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                // The listener runs before dismiss, while the dialog is still showing. setListener
                // must have been called before confirm can be pressed.
                listener.onPayConfirmed();
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setListener(OnPayConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnPayConfirmListener {
        public void onPayConfirmed();
    }
}
