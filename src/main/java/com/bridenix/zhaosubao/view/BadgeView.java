/*
 * Red round badge that wraps its target. The constructor moves the target out of its parent into a
 * new FrameLayout that holds both the target and the badge, pinned to the top right.
 */
package com.bridenix.zhaosubao.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：盖在目标控件右上角，show()显示，hide()隐藏，初始隐藏
 */
public class BadgeView extends TextView {

	/**
	 * @param dot true时为不带文字的小红点
	 */
	public BadgeView(Context context, View target, boolean dot) {
		super(context);
		GradientDrawable background = new GradientDrawable();
		background.setShape(GradientDrawable.OVAL);
		background.setColor(Color.RED);
		setBackground(background);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setVisibility(View.GONE);
		// Converts 8 or 16 dp to pixels by density, truncating: at density 3 a dot is 24 px and a
		// text badge is 48 px tall.
		int size = (int) (context.getResources().getDisplayMetrics().density * (dot ? 8 : 16));
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dot ? size : ViewGroup.LayoutParams.WRAP_CONTENT, size,
				Gravity.TOP | Gravity.RIGHT);
		// A text badge is wrap-content wide but never narrower than it is tall, so a single digit
		// stays round and longer text stretches into an oval.
		setMinWidth(size);
		// 用FrameLayout替换目标控件所在的位置，把目标控件和角标放进去
		ViewGroup parent = (ViewGroup) target.getParent();
		int index = parent.indexOfChild(target);
		ViewGroup.LayoutParams targetParams = target.getLayoutParams();
		parent.removeView(target);
		FrameLayout container = new FrameLayout(context);
		// The container takes over the target's index and layout params, so the parent lays it out
		// exactly where the target was.
		parent.addView(container, index, targetParams);
		container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		container.addView(this, params);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		setVisibility(View.GONE);
	}
}
