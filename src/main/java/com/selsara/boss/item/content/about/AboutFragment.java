/*
 * Shows the about screen as a list of three fixed action rows. While the view exists, the action
 * bar title is cleared and its background is hidden. Clicking the second row opens BrowserFragment
 * on a bundled asset page. Clicking the third opens it on a web address. The first row has no
 * action.
 */
package com.selsara.boss.item.content.about;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.selsara.boss.R;
import com.selsara.boss.activity.fragment.browser.BrowserFragment;
import com.selsara.boss.item.content.ContentFragment;

import java.util.Arrays;

public class AboutFragment extends ContentFragment implements AdapterView.OnItemClickListener{
	
	private AboutActionAdapter mAboutActionListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle(null);
		hideActionBarBackground();
		return setContentView(inflater, container, R.layout.about);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		this.actionList();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Restores the background hidden in onCreateView, so the next content screen is not left
		// without it.
		this.showActionBarBackground();
	}

	private void actionList(){
		mAboutActionListAdapter = new AboutActionAdapter(getActivity(), Arrays.asList(
				new AboutBean("新功能介绍", AboutFragment.class),
				new AboutBean("版本升级", AboutFragment.class),
				new AboutBean("推荐应用给好友", AboutFragment.class)
		));
		ListView aboutActionList = findViewById(R.id.list_action);
		aboutActionList.setAdapter(mAboutActionListAdapter);
		aboutActionList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are zero-based: 1 is the second row and 2 the third, while position 0 falls
		// through with no action.
		switch (position){
			case 1:
				newContent(BrowserFragment.class, BrowserFragment.getAssetBundle("getAssetBundle.html"));
				break;
			case 2:
				newContent(BrowserFragment.class, BrowserFragment.getNetBundle("www.app-maker.example"));
				break;
		}
	}
}
