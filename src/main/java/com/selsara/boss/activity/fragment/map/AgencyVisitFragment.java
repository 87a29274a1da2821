/*
 * A form for posting a visit record, with a title and content, for the store whose id arrives in
 * the arguments under "id". The menu's publish action checks both fields and sends them through
 * the Map API. On success it closes with RESPONSE_CODE_VISIT_SUCCESS so the caller can reload; on
 * failure it shows the server message and stays open.
 */
package com.selsara.boss.activity.fragment.map;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.selsara.boss.R;
import com.selsara.boss.api.API;
import com.selsara.boss.api.APICallBack;
import com.selsara.boss.api.Map;
import com.selsara.boss.item.content.ContentFragment;

public class AgencyVisitFragment extends ContentFragment {
    /**
     * Passed to finish on success; AgencyInfoFragment compares against it in onResponse before
     * reloading.
     */
    public static final int RESPONSE_CODE_VISIT_SUCCESS = 1;
    private EditText mEdtTitle;
    private EditText mEdtContent;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setTitle("拜访门店");
        setHasOptionsMenu(true);
        setContentView(inflater, container, R.layout.agency_visit);
        // initView must come after setContentView, because findViewById searches the content view.
        initView();
        return getContentView();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(mEdtTitle.getWindowToken(),0);
    }

    protected void initView() {
        mEdtTitle = findViewById(R.id.edt_title);
        mEdtContent = findViewById(R.id.edt_content);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, 0, 0, "发布").setIcon(R.drawable.icon_submit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 0:
                String title = mEdtTitle.getText().toString();
                String content = mEdtContent.getText().toString();
                // Only exactly empty text is rejected, and the title is checked first, so with
                // both fields empty only the title prompt appears.
                if (title.equals("")) {
                    show("有什么想说的呢");
                } else if (content.equals("")) {
                    show("把你的想法告诉我们吧");
                } else {
                    API.ask(Map.class).visit(getArguments().getInt("id"), title, content).enqueue(new APICallBack<Map.Visit>() {
                        @Override
                        public void onSuccess(Map.Visit response) {
                            show("发布成功");
                            finish(RESPONSE_CODE_VISIT_SUCCESS, null);
                        }

                        @Override
                        public void onFailure(int failCode, String errMsg) {
                            show("发布失败:" + errMsg);
                        }
                    });
                }
                // Returns true whether or not the post was sent, so the click counts as handled
                // even when a check fails.
                return true;
        }
        return false;
    }

    /**
     * The id is the store id that the caller supplies.
     */
    public static Bundle getVisitBundle(int id) {
        Bundle bundle = new Bundle();
        bundle.putInt("id", id);
        return bundle;
    }
}
