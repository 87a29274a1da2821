/*
 * Settings screen that loads the reminder switch and four time wheels from Setting, then writes
 * back to Setting whenever the user changes one. The switch saves its own flag. All four wheels
 * share this fragment as their select listener, and any turn rebuilds and saves the whole
 * no-disturb period from the four current wheel values. For that reason all four fields must be
 * assigned before a wheel can fire.
 */
package com.selsara.boss.item.setting;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.selsara.boss.R;
import com.selsara.boss.data.preferences.Setting;
import com.selsara.boss.item.content.ContentFragment;
import com.selsara.boss.widget.NumberWheelView;
import com.selsara.boss.widget.github.wheelview.WheelView;

/**
 * Message reminders and the no-disturb period; every change is saved as it is made.
 */
public class SettingFragment extends ContentFragment implements WheelView.OnSelectListener {

	private CheckBox mMsgRemind;
	private NumberWheelView mStartHour;
	private NumberWheelView mStartMinutes;
	private NumberWheelView mStopHour;
	private NumberWheelView mStopMinutes;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setTitle("设置");
		return setContentView(inflater, container, R.layout.setting);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		mMsgRemind = findViewById(R.id.cb_msg_remind);
		// The stored value is set before the listener is attached, so loading it does not save it
		// straight back.
		mMsgRemind.setChecked(Setting.isMsgRemind());
		mMsgRemind.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Setting.setMsgRemind(isChecked);
			}
		});

		Setting.NoDisturb noDisturb = Setting.NoDisturb.get();
		// Hours get the range 0 to 23 with step 1, and minutes get 0 to 59 with step 5; each wheel
		// starts at the saved value.
		mStartHour = initWheel(R.id.wheel_start_hour, 23, 1, noDisturb.startHour);
		mStartMinutes = initWheel(R.id.wheel_start_minutes, 59, 5, noDisturb.startMinutes);
		mStopHour = initWheel(R.id.wheel_stop_hour, 23, 1, noDisturb.stopHour);
		mStopMinutes = initWheel(R.id.wheel_stop_minutes, 59, 5, noDisturb.stopMinutes);
	}

	private NumberWheelView initWheel(@IdRes int id, int max, int step, int value) {
		NumberWheelView wheel = findViewById(id);
		wheel.setData(0, max, step);
		// The listener is attached last, after the saved value is shown on the wheel.
		wheel.setValue(value);
		wheel.setOnSelectListener(this);
		return wheel;
	}

	/**
	 * Whichever wheel turned, the period is saved as the four wheels now show it.
	 */
	@Override
	public void onSelect(int selected) {
		Setting.NoDisturb noDisturb = new Setting.NoDisturb();
		noDisturb.startHour = mStartHour.getValue();
		noDisturb.startMinutes = mStartMinutes.getValue();
		noDisturb.stopHour = mStopHour.getValue();
		noDisturb.stopMinutes = mStopMinutes.getValue();
		Setting.NoDisturb.save(noDisturb);
	}
}
