package com.elrolor.timepiece.fragment;

import android.support.v4.app.DialogFragment;

/**
 * 全屏页面：MainActivity 只声明并关闭它。
 */
public class FullScreenDialogFragment extends DialogFragment {
}
