/*
 * Row holder that shows one message string: the ID annotation injects the layout's text view into
 * mMsg as the holder is built, and binding sets its text.
 */
package com.selsara.boss.widget.common;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.selsara.boss.R;
import com.selsara.boss.widget.util.DiversifyAdapter;

public class RecyclerEmptyHolder extends DiversifyAdapter.DiversifyHolder<String> {

    @ID(R.id.tv_msg) private TextView mMsg;

    public RecyclerEmptyHolder(RecyclerView recyclerView) {
        super(recyclerView, R.layout.layout_recycler_empty);
    }

    @Override
    protected void bindData(int position, String data) {
        mMsg.setText(data);
    }
}
