/*
 * Inflates the hint_dialog layout and, when its okay button is tapped, only broadcasts
 * Constants.ON_OKAY_ACTION to the hosting activity. The fragment never dismisses itself, so it
 * stays open until a receiver for that action closes it.
 */
package com.elrolor.timepiece.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elrolor.timepiece.R;
import com.elrolor.timepiece.utils.Constants;

/**
 * 首次安装后的引导提示框，点击按钮后由 MainActivity 的广播接收者关闭。
 */
public class HintDialogFragment extends DialogFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the DialogFragment adds the returned view itself.
		View view = inflater.inflate(R.layout.hint_dialog, container, false);
		view.findViewById(R.id.okay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().sendBroadcast(new Intent(Constants.ON_OKAY_ACTION));
			}
		});
		return view;
	}
}
