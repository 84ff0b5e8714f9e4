/*
 * Shows, hides and toggles the soft keyboard, and reports whether a view is the input method's
 * active target. Each method fetches the input method service from the given context. The show,
 * hide and toggle methods store it in one shared static field that every such call overwrites.
 */
package com.welrazo.comicpi.util;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

public class InputMethodUtil
{
	private static InputMethodManager inputMethodManager;

	/**
	 * 打开键盘
	 */
	public static void showKeyboard(Context context, View v)
	{
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard open until it is hidden explicitly.
		inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
	}

	/**
	 * 隐藏键盘
	 */
	public static void hideKeyboard(Context context)
	{
		// The context must be an Activity, or the cast throws. Hiding needs the decor view's
		// window token, so nothing happens before the window is attached.
		View v = ((Activity) context).getWindow().peekDecorView();
		if (null != v && null != v.getWindowToken())
		{
			inputMethodManager = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 切换键盘
	 */
	public static void toggleKeyboard(Context context)
	{
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * 查看当前输入法是否激活
	 */
	public static boolean isInputActive(Context context, View v)
	{
		// isActive(v) is true when v is the view the input method is currently serving.
		InputMethodManager manager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// 输入法是否激活
		boolean isActive = manager.isActive(v);

		// 查找当前默认输入法
		List<InputMethodInfo> imis = manager
				.getEnabledInputMethodList();

		int length = imis.size();
		for (int i = 0; i < length; i++)
		{
			if (imis.get(i).getId().equals(Settings.Secure.getString(
					context.getContentResolver(),
					Settings.Secure.DEFAULT_INPUT_METHOD)))
			{
				break;
			}
		}
		return isActive;
	}

}
