/*
 * A touch view on which the user draws a path through a 3x3 grid of circles, reported on release.
 * Each circle a touch lands in is appended to the ordered selected list. onDraw joins those
 * circles and, while the finger is down, draws a trailing line to it. On ACTION_UP the indices
 * become a digit string, which is handed over as a new pattern in setting mode or otherwise
 * compared with key. The drawn path stays until the next ACTION_DOWN or a reSet call.
 */
package com.bridenix.zhaosubao.view.gesturelockview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3手势密码：点按行依次编号1到9，划过的点连成的数字串即手势。
 * 设置模式下把手势交给OnSettingFinish，否则交给OnGestureFinish（是否与key相同）。
 */
public class GestureLockView extends View {

	private static final int SIZE = 3;

	private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Point indices 0 to 8 in touch order, numbered row by row from the top left; none appears
	 * twice.
	 */
	private final List<Integer> selected = new ArrayList<Integer>();
	private String key = "";
	private boolean isSetting = false;
	private boolean drawing = false;
	private float lastX, lastY;
	private OnGestureFinishListener onGestureFinishListener;

	public GestureLockView(Context context, AttributeSet attrs) {
		super(context, attrs);
		pointPaint.setStyle(Paint.Style.STROKE);
		pointPaint.setStrokeWidth(4);
		linePaint.setStrokeWidth(8);
		linePaint.setColor(Color.rgb(0x2b, 0x8c, 0xe8));
	}

	public void setKey(String key) {
		this.key = key;
	}

	public void setIsSetting(boolean isSetting) {
		this.isSetting = isSetting;
	}

	public void setOnGestureFinishListener(OnGestureFinishListener listener) {
		this.onGestureFinishListener = listener;
	}

	/**
	 * 清除已画的手势
	 */
	public void reSet() {
		selected.clear();
		drawing = false;
		invalidate();
	}

	private float cellSize() {
		// The side of one cell of the square grid: the smaller view side split in three.
		return Math.min(getWidth(), getHeight()) / (float) SIZE;
	}

	private float centerX(int point) {
		// Centers the grid in the view: at width 300 and height 400 each cell is 100, and point 4
		// sits at (150, 200).
		return (getWidth() - cellSize() * SIZE) / 2 + cellSize() * (point % SIZE + 0.5f);
	}

	private float centerY(int point) {
		return (getHeight() - cellSize() * SIZE) / 2 + cellSize() * (point / SIZE + 0.5f);
	}

	private float radius() {
		// A quarter of a cell, so circles 100 apart with radius 25 never overlap and a touch hits
		// at most one.
		return cellSize() / 4;
	}

	private void touchPoint(float x, float y) {
		for (int i = 0; i < SIZE * SIZE; i++) {
			// Skips points already chosen, so crossing a circle again keeps its first place in the
			// path.
			if (!selected.contains(i) && Math.hypot(x - centerX(i), y - centerY(i)) <= radius()) {
				selected.add(i);
				invalidate();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Saved for every action so onDraw can extend the trailing line to the finger.
		lastX = event.getX();
		lastY = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			selected.clear();
			drawing = true;
			touchPoint(lastX, lastY);
			break;
		case MotionEvent.ACTION_MOVE:
			touchPoint(lastX, lastY);
			break;
		case MotionEvent.ACTION_UP:
			drawing = false;
			invalidate();
			// Nothing is reported for an empty path or when no listener is set.
			if (!selected.isEmpty() && onGestureFinishListener != null) {
				StringBuilder sb = new StringBuilder();
				for (int point : selected) {
					// Digits are index plus one, so points 0, 4 and 8 give "159".
					sb.append(point + 1);
				}
				if (isSetting) {
					onGestureFinishListener.OnSettingFinish(sb.toString());
				} else {
					onGestureFinishListener.OnGestureFinish(sb.toString().equals(key));
				}
			}
			break;
		}
		// Claims the whole gesture so the later move and up events keep arriving.
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		for (int i = 0; i < SIZE * SIZE; i++) {
			// Chosen circles take the line's color.
			pointPaint.setColor(selected.contains(i) ? linePaint.getColor() : Color.GRAY);
			canvas.drawCircle(centerX(i), centerY(i), radius(), pointPaint);
		}
		for (int i = 1; i < selected.size(); i++) {
			canvas.drawLine(centerX(selected.get(i - 1)), centerY(selected.get(i - 1)),
					centerX(selected.get(i)), centerY(selected.get(i)), linePaint);
		}
		if (drawing && !selected.isEmpty()) {
			int last = selected.get(selected.size() - 1);
			canvas.drawLine(centerX(last), centerY(last), lastX, lastY, linePaint);
		}
	}

	public interface OnGestureFinishListener {
		/**
		 * 输入模式：手势是否与key相同
		 */
		void OnGestureFinish(boolean result);

		/**
		 * 设置模式：画出的手势
		 */
		void OnSettingFinish(String result);
	}
}
