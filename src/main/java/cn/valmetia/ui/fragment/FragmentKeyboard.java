/*
 * Builds a comment input bar from a layout: an edit field and a send button, plus helpers that
 * show and hide the system soft keyboard through InputMethodManager. initData creates the keyboard
 * state helper, and initListener then registers this fragment on it, so initData must run first.
 * Pressing send changes the hint and hides the keyboards, and onStop hides the soft keyboard too.
 * The host reads or edits the typed text through getTextString and getEditText.
 */
package cn.valmetia.ui.fragment;

import android.content.Context;
import android.text.Editable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.valmetia.R;
import cn.valmetia.ui.fragment.base.FragmentBase;
import cn.valmetia.util.viewutils.SoftKeyboardStateHelper;

public class FragmentKeyboard extends FragmentBase implements SoftKeyboardStateHelper.SoftKeyboardStateListener {

	private TextView tvBtnSend;
	private EditText mEtContent;
	private SoftKeyboardStateHelper mKeyboardHelper;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_message_keyboard;
	}

	@Override
	public void initData() {
		// The helper is built on the activity window's decor view. It must exist before
		// initListener registers on it, or that call throws a NullPointerException.
		mKeyboardHelper = new SoftKeyboardStateHelper(getActivity().getWindow().getDecorView());
	}

	@Override
	public void initView() {
		mEtContent = (EditText) contentView.findViewById(R.id.etCommon);
		tvBtnSend = (TextView) contentView.findViewById(R.id.btnCommon);
		mEtContent.setHint("请输入评论");
	}

	@Override
	public void initListener() {
		mKeyboardHelper.addSoftKeyboardStateListener(this);
		// This fragment is the click listener, and onViewClick picks the action by view id.
		tvBtnSend.setOnClickListener(this);
	}

	@Override
	public void initAdapter() {
	}

	@Override
	public void bindData() {
	}

	@Override
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.btnCommon:
			// The hint set in initView is replaced by a different prompt. The typed text itself is
			// not read or cleared here; clean does that.
			mEtContent.setHint("说点什么吧");
			hideAllKeyBoard();
			break;
		default:
			break;
		}
	}

	@Override
	public void initTag() {
		pageName = "ValmeTia:" + FragmentKeyboard.class.getSimpleName();
	}

	/** Callback to process event when keyboard appear */
	@Override
	public void onSoftKeyboardOpened(int keyboardHeightInPx) {
	}

	/** Callback to process event when keyboard disappear */
	@Override
	public void onSoftKeyboardClosed() {
	}

	@Override
	public void onStop() {
		super.onStop();
		hideSoftKeyboard();
	}

	/** 清空EditText */
	public void clean() {
		// Setting null empties the field.
		mEtContent.setText(null);
	}

	public void hideAllKeyBoard() {
		hideEmojiKeyBoard();
		hideSoftKeyboard();
	}

	public void hideEmojiKeyBoard() {
	}

	public void showEmojiKeyBoard() {
	}

	public void hideSoftKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is found through the edit field's window token, and a flags value of 0
		// hides it however it was shown.
		imm.hideSoftInputFromWindow(mEtContent.getWindowToken(), 0);
	}

	public void showSoftKeyboard() {
		// Focus comes first because showSoftInput acts on the view that receives input.
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly.
		mEtContent.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mEtContent, InputMethodManager.SHOW_FORCED);
	}

	public Editable getTextString() {
		// This is the field's live Editable, so changes made through it show up in the field at
		// once.
		return mEtContent.getText();
	}

	public EditText getEditText() {
		return mEtContent;
	}

	public void hideFlagButton() {
	}
}
