/*
 * Bottom popup with a title and a wheel of string choices, built on the dimmed, animated window of
 * ShadePopupWindow. The wheel starts at its first entry. OK passes the wheel's selected index to
 * the optional listener, and both buttons then dismiss.
 */
package com.selsara.boss.widget.popup;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selsara.boss.R;
import com.selsara.boss.widget.github.wheelview.WheelView;

import java.util.List;

public class SelectorPopupWindow extends ShadePopupWindow implements View.OnClickListener {

    private TextView mTitle;
    private WheelView mContent;

    private List<String> mItems;
    private OnChoseListener listener;

    public SelectorPopupWindow(ViewGroup parent, String title, List<String> items) {
        super(parent, R.layout.popup_selector);

        mTitle = findViewById(R.id.tv_title);
        mTitle.setText(title);

        mContent = findViewById(R.id.v_content);
        mContent.setData(items);
        mContent.setDefault(0);

        findViewById(R.id.btn_no).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
    }

    public void setOnChoseListener(OnChoseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // There is no break here: after reporting the choice, OK falls through to the btn_no
            // case, so it also dismisses.
            case R.id.btn_ok:
                if (listener != null) listener.onChose(mContent.getSelected());

            case R.id.btn_no:
                dismiss();
                break;
        }
    }

    public interface OnChoseListener {
        void onChose(int selected);
    }
}
