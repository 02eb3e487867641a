/*
 * Shows a bitmap fitted inside the view, then lets the user drag it with one finger, pinch-zoom
 * with two, double-tap to switch between fit and maximum zoom, and keeps sliding it briefly after
 * release. onMeasure derives the fit scale and centring margins, and currentScale is then measured
 * relative to that fit, so 1 means "fitted". onTouch handles each event: pinches go to
 * ZoomListener when the ScaleGestureDetector exists and to the manual ACTION_MOVE branch
 * otherwise. clampTranslate and centerImage keep the translation within [-overflow, 0]. A single
 * tap is delivered 300 ms later through a Timer and TouchHandler, and a second tap inside 600 ms
 * cancels it and toggles zoom.
 */
package com.lanvifen.user.core.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

import app.touch.PointerBase;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("NewApi")
public class TouchImageView extends AppCompatImageView implements View.OnTouchListener {

    // 缩放
    public Object scaleDetector;

    // 图片特性
    public Matrix matrix = new Matrix();
    // 储存上一次的 Matrix
    public Matrix savedMatrix = new Matrix();
    // 触屏模式
    public int touchMode = 0;
    // 最后一次触点坐标
    public PointF lastPoint = new PointF();
    // 缩放模式中心坐标
    public PointF midPoint = new PointF();
    // 按下坐标
    public PointF downPoint = new PointF();
    // 图片当前缩放比例
    public float currentScale = 1f;
    // 最小缩放比例
    public float minScale = 1f;
    // 最大放大倍数
    public float maxScale = 3f;
    // 双指触屏时手指之间的距离
    public float lastDistance = 1f;
    // 单指移动时的速度
    public PointF velocity = new PointF(0, 0);
    // 单指移动时的速度缩小系数
    public float flingSpeed = 0f;
    // 记录最后点击的时间
    public long lastClickTime = 0;
    // 上次移动的时间，用于计算速度
    public long lastMoveTime = 0;
    // 松开触屏之后是否继续移动
    public boolean flinging = false;

    // 用户监听点击事件
    public OnClickListener userClickListener;
    // 用于监听点击事件
    public Handler touchHandler;

    // 相关距离信息
    public float viewWidth;
    public float viewHeight;
    /**
     * Half the empty margin left on each side after fitting; for a 1080x1920 view and a 540x540
     * bitmap the fit scale is 2, so offsetX is 0 and offsetY is (1920-1080)/2 = 420.
     */
    public float offsetX;
    public float offsetY;
    /**
     * Displayed image size at fit scale (scale times bitmap size), 1080x1080 in the example above.
     */
    public float imageWidth;
    public float imageHeight;
    public float bitmapWidth;
    public float bitmapHeight;
    /**
     * Equal to the scaled image size minus the view size, so it is negative while the image is
     * smaller than the view; at scale 3 the example gives 3240-1080 = 2160 wide and 3240-1920 =
     * 1320 high.
     */
    public float overflowWidth;
    public float overflowHeight;
    /**
     * Cached MTRANS_X/MTRANS_Y, only as fresh as the last refreshTranslation call.
     */
    public float transX;
    public float transY;

    // Matrix 的九个值
    public float[] matrixValues;

    // 定时器，用于自定义点击事件
    public Timer timer;

	public Context context;

	public TouchImageView(Context context) {
		super(context);
		super.setClickable(true);
		this.context = context;
		// context must be assigned before initialize, which passes it to the ScaleGestureDetector.
		initialize();
	}

	public TouchImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setClickable(true);
		this.context = context;
		initialize();
	}

	/**
	 * 初始化相关工作
	 */
	public void initialize() {
		// 设置点击监听器
		touchHandler = new TouchHandler(this); 
		
		// Placeholder only; onMeasure's setScale replaces the whole matrix.
		matrix.setTranslate(1f, 1f);
		// Reused by refreshTranslation and ZoomListener so reading translations does not allocate.
		matrixValues = new float[9]; // 初始化Matrix数组
		setImageMatrix(matrix);
		// MATRIX scale type makes ImageView draw with this matrix as given instead of its own
		// fitting.
		setScaleType(ScaleType.MATRIX); // 矩阵模式

		// 针对2.2以上版本
		if (Build.VERSION.SDK_INT >= 8) {
			// Declared as Object and cast at use; while it stays null, onTouch's manual two-finger
			// branch does the zooming instead.
			scaleDetector = new ScaleGestureDetector(context, new ZoomListener());
		}
		// 设置触屏监听器
		setOnTouchListener(this);
	}

	/**
	 * 计算当前图像的缩放比，保证图片完整显示在控件内而不拉伸图片
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec); // 调用父类测量函数
		viewWidth = MeasureSpec.getSize(widthMeasureSpec); // 控件宽度
		viewHeight = MeasureSpec.getSize(heightMeasureSpec); // 控件高度
		float scaleWidth = viewWidth / bitmapWidth;
		float scaleHeight = viewHeight / bitmapHeight;
		// Taking the smaller ratio keeps the whole bitmap visible without distortion: 1080/540 = 2
		// against 1920/540 ≈ 3.56 gives 2. Both ratios use bitmapWidth/bitmapHeight as set by
		// setImageBitmap.
		float scale = Math.min(scaleWidth, scaleHeight);
		// 变换矩阵
		matrix.setScale(scale, scale);
		setImageMatrix(matrix);
		// 设置缩放
		currentScale = 1f;
		// 移动矩阵
		offsetY = (viewHeight - scale * bitmapHeight);
		// Each measure pass resets zoom to the fit and recentres the image.
		offsetX = (viewWidth - scale * bitmapWidth);
		offsetY /= 2;
		offsetX /= 2;
		matrix.postTranslate(offsetX, offsetY);
		// 计算图片实际的长宽
		imageWidth = viewWidth - 2 * offsetX;
		imageHeight = viewHeight - 2 * offsetY;
		// 设置溢出
		updateOverflow();
		setImageMatrix(matrix);
	}

	/**
	 * 设置原始图片的宽度和高度
	 */
	@Override
	public void setImageBitmap(Bitmap mBitmap) {
		super.setImageBitmap(mBitmap); // 调用父类函数
		// A null bitmap leaves the previous dimensions in place.
		if (mBitmap != null) {
			bitmapWidth = mBitmap.getWidth();
			bitmapHeight = mBitmap.getHeight();
		}
	}

	/**
	 * 重写触屏接口
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// 设置该事件的主要触控点
		PointerBase pointer = PointerBase.from(event);
		// 交给缩放检测器处理
		if (scaleDetector != null)
			((ScaleGestureDetector) scaleDetector).onTouchEvent(event);
		// 设置移动距离
		refreshTranslation();
		// 当前触点坐标
		PointF vector = new PointF(pointer.x(), pointer.y());
		// Masking strips the pointer index bits so secondary-finger events match the
		// POINTER_DOWN/UP cases.
		switch (pointer.action() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// 触碰手机屏幕
				flinging = false;
				// 保存上次变换的矩阵信息
				savedMatrix.set(matrix);
				lastPoint.set(pointer.x(), pointer.y());
				downPoint.set(lastPoint);
				// Mode 1 means a one-finger drag, mode 2 a pinch, and 0 idle.
				touchMode = 1;
				break;
			case MotionEvent.ACTION_UP:
				// Lets onDraw keep moving the image using the last velocity and flingSpeed.
				flinging = true;
				touchMode = 0;
				int xDiff = (int) Math.abs(pointer.x() - downPoint.x);
				int yDiff = (int) Math.abs(pointer.y() - downPoint.y);
				// 如果手指滑动的距离很小的话，就当做点击事件
				if (xDiff < 10 && yDiff < 10) {
					long time = System.currentTimeMillis();
					// 连续点击
					if (time - lastClickTime <= 600) {
						// 取消上次点击事件
						if (timer != null)
							timer.cancel();
						// 变换的比例
						float scale;
						// From fit, zoom to maxScale about the tapped point (factor 3/1 = 3); from
						// any other scale, return to minScale about the view centre, e.g. factor
						// 1/2.4 from 2.4.
						if (currentScale == 1f) {
							scale = maxScale / currentScale;
							matrix.postScale(scale, scale, downPoint.x, downPoint.y);
							currentScale = maxScale;
						} else {
							scale = minScale / currentScale;
							matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
							currentScale = minScale;
						}
						updateOverflow(); // 重置 Overflow
						// A zero move still pulls any edge that left the bounds back in after the
						// zoom.
						clampTranslate(0, 0); // 重置移动
						// Zeroing makes a third quick tap start a new sequence instead of toggling
						// again.
						lastClickTime = 0; // 重置上次点击事件
					} else {
						// 第一次点击
						lastClickTime = time;
						if (timer != null)
							timer.cancel();
						timer = new Timer();
						// The single tap fires after 300 ms unless a second tap cancels this timer
						// first.
						timer.schedule(new ClickTimerTask(), 300);
					}
					// 如果缩放比例已经还原了的话，就自动移动回中心
					if (currentScale == minScale)
						centerImage();
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				// The assignment records the starting spacing; a pinch starts only when the
				// fingers are more than 10 px apart.
				if ((lastDistance = spacingOf(pointer)) > 10f) {
					// 保存上次变换的矩阵信息
					savedMatrix.set(matrix);
					// 获取手指中心点
					computeMidPoint(midPoint, pointer);
					// 设置触屏模式
					touchMode = 2;
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// Leaving mode 0 means the remaining finger does not drag until a fresh
				// ACTION_DOWN.
				touchMode = 0;
				flingSpeed = 0;
				savedMatrix.set(matrix);
				lastDistance = spacingOf(pointer);
				break;
			case MotionEvent.ACTION_MOVE:
				flinging = false;
				if (touchMode == 1) {
					// 这次手势的移动距离
					float moveOffsetX = vector.x - lastPoint.x;
					float moveOffsetY = vector.y - lastPoint.y;
					long moveTime = System.currentTimeMillis();
					// Pixels per millisecond since the previous move, damped by 0.9; for example
					// 20 px in 10 ms gives 1.8.
					flingSpeed = (float) distance(vector, lastPoint) / (moveTime - lastMoveTime) * 0.9f;
					// 记录上次移动的时间
					lastMoveTime = moveTime;
					// 移动图片位置，如果图片边缘能展示图片之外的空间，则不移动图片
					clampTranslate(moveOffsetX, moveOffsetY);
					// The last per-event displacement, which onDraw multiplies by flingSpeed.
					velocity.set(moveOffsetX, moveOffsetY);
					lastPoint.set(vector.x, vector.y);
				} else if (scaleDetector == null && touchMode == 2) {
					// 两点距离
					float distance = spacingOf(pointer);
					// Applies only with two pointers and a spacing change from 10 to 50 px;
					// smaller changes wait, because lastDistance is not updated until one
					// qualifies. For example 200 to 230 px gives scale 1.15.
					if (!(event.getPointerCount() < 2) && !(10f > Math.abs(lastDistance - distance)) && !(Math.abs(lastDistance - distance) > 50f)) {
						// 计算缩放比例
						float scale = distance / lastDistance;
						// 记录上次两指之间的距离
						lastDistance = distance;
						// 记录缩放前的比例
						float previousScale = currentScale;
						// 设置现在的缩放比例
						currentScale *= scale;
						/* 如果缩放的比例越界了 */
						if (currentScale > maxScale) {
							// The step is recomputed so the matrix lands exactly on the limit: 2.8
							// × 1.15 = 3.22 is clamped to 3 with a factor of 3/2.8 ≈ 1.071.
							currentScale = maxScale;
							scale = maxScale / previousScale;
						} else if (currentScale < minScale) {
							currentScale = minScale;
							scale = minScale / previousScale;
						}
						// 重设 Overflow 信息
						updateOverflow();
                        /*
                         * 如果图片的宽或高未超出控件，则以控件中点为基准点进行缩放
                         */
						if (imageWidth * currentScale <= viewWidth
								|| imageHeight * currentScale <= viewHeight) {
							// While either side still fits in the view, zoom about the view centre
							// and recentre when shrinking.
							matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
							if (scale < 1) {
								// 更新移动距离信息
								refreshTranslation();
								// 移动回中心
								centerImage();
							}
						} else {
							// 获取手指中心点
							PointF midPoint = midPointOf(pointer);
							// 缩放
							matrix.postScale(scale, scale, midPoint.x, midPoint.y);
							// 更新移动距离信息
							refreshTranslation();
							// 如果是在放小的过程中，进行越界判断
							if (scale < 1) {
								// When shrinking about the fingers, pull each translation back
								// into [-overflow, 0].
								if (transX < -overflowWidth)
									matrix.postTranslate(-(transX + overflowWidth), 0);
								else if (transX > 0)
									matrix.postTranslate(-transX, 0);
								if (transY < -overflowHeight)
									matrix.postTranslate(0, -(transY + overflowHeight));
								else if (transY > 0)
									matrix.postTranslate(0, -transY);
							}
						}
						updateEdges();
					}
				}
				break;
		}
		// 设置显示图片
		setImageMatrix(matrix);
		invalidate(); // 重绘视图
		// Returning false lets the view's own onTouchEvent also process the event.
		return false;
	}

	/**
	 * 松开手指后让图片继续惯性移动
	 */
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only active after ACTION_UP; a new touch or move clears flinging.
		if (!flinging)
			return;
		// 获取移动变量
		float distanceX = velocity.x * flingSpeed;
		float distanceY = velocity.y * flingSpeed;
		// 防止喷射范围过大而快速移出屏幕
		if (distanceX > viewWidth || distanceY > viewHeight)
			return;
		// 速度以指数形式减少
		flingSpeed *= 0.9f;
		// 移动图片
		if (Math.abs(distanceX) < 0.1 && Math.abs(distanceY) < 0.1)
			return;
		clampTranslate(distanceX, distanceY);
		setImageMatrix(matrix);
	}

	/**
	 * 设置超出部分变量
	 */
	public final void updateOverflow() {
		// Simplifies to imageWidth * currentScale - viewWidth.
		overflowWidth = (viewWidth * currentScale) - viewWidth - 2 * offsetX * currentScale;
		overflowHeight = (viewHeight * currentScale) - viewHeight - 2 * offsetY * currentScale;
	}

	/**
	 * 限制图片移动范围，使图片边缘不离开控件
	 */
	public final void clampTranslate(float translateX, float translateY) {
		// 当前缩放下的图片宽度与高度
		float nowWidth = Math.round(imageWidth * currentScale), nowHeight = Math.round(imageHeight * currentScale);
		// 更新移动坐标
		refreshTranslation();
		// 如果图片窄于控件，只在Y方向移动
		if (nowWidth < viewWidth) {
			// 限制上移
			if (transY + translateY > 0)
				translateY = -transY;
			else if (transY + translateY < -overflowHeight)
				translateY = -(transY + overflowHeight);
			// When one side is smaller than the view, only the other axis may move. Otherwise each
			// axis stays within [-overflow, 0]: with transX -100 and a move of +150 the sum is 50
			// > 0, so the move becomes 100 and lands at 0.
			translateX = 0;
		} else if (nowHeight < viewHeight) {
			// 限制左移
			if (transX + translateX > 0)
				translateX = -transX;
			else if (transX + translateX < -overflowWidth)
				translateX = -(transX + overflowWidth);
			translateY = 0;
		} else {
			// 图片宽高都不小于控件，XY方向同时限制
			// 限制左移
			if (transX + translateX > 0)
				translateX = -transX;
			else if (transX + translateX < -overflowWidth)
				translateX = -(transX + overflowWidth);
			// 限制上移
			if (transY + translateY > 0)
				translateY = -transY;
			else if (transY + translateY < -overflowHeight)
				translateY = -(transY + overflowHeight);
		}
		// 更新matrix
		matrix.postTranslate(translateX, translateY);
		// 处理图片边缘情况
		updateEdges();
	}

	/**
	 * 更新移动坐标参数，包括移动时和放大缩小之后
	 */
	public final void refreshTranslation() {
		// Must run after any matrix change before transX/transY are read.
		matrix.getValues(matrixValues); // 拿出当前组装值
		transX = matrixValues[Matrix.MTRANS_X];
		transY = matrixValues[Matrix.MTRANS_Y];
	}

	/**
	 * 检查图片边缘位置，目前不做调整
	 */
	public final void updateEdges() {
		// Leaves transX/transY matching the matrix for callers such as clampTranslate.
		refreshTranslation();
		boolean center_left = (-transX) < 10.0, center_up = (-transY) < 10.0;
		float currentWidth = Math.round(imageWidth * currentScale);
		float currentHeight = Math.round(imageHeight * currentScale);
		boolean center_right = currentWidth >= viewWidth && (transX + currentWidth - viewWidth) < 10.0
				|| currentWidth <= viewWidth && (-transX + currentWidth) < viewWidth;
		boolean center_low = Math.abs(-transY + viewHeight - currentHeight) < 10.0;
		if (center_up && center_left && center_right && center_low) {

		}
	}

	public void setZoomToOriginalSize(boolean zoomType) {

	}

	/**
	 * 精确居中
	 */
	public final void centerImage() {
		// 判断居中是否合法
		if (Math.abs(transX + overflowWidth / 2f) > 0.5f)
			matrix.postTranslate(-(transX + overflowWidth / 2f), 0);
		// Targets a translation of -overflow/2, which at fit scale equals the margin:
		// overflowHeight -840 gives transY 420. Corrections under 0.5 px are skipped.
		if (Math.abs(transY + overflowHeight / 2f) > 0.5f)
			matrix.postTranslate(0, -(transY + overflowHeight / 2f));
	}

	/**
	 * 获取两点之间的距离
	 */
	public final double distance(PointF p1, PointF p2) {
		return Math.sqrt(Math.pow(p1.x - p2.x, 2) + Math.pow(p1.y - p2.y, 2));
	}

	/**
	 * 获取手指之间的距离
	 */
	public final float spacingOf(PointerBase pointer) {
		// Reads pointer indexes 0 and 1 only, ignoring any further fingers.
		float x = pointer.pointerX(0) - pointer.pointerX(1);
		float y = pointer.pointerY(0) - pointer.pointerY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 获取两指之间的中点
	 */
	public final PointF midPointOf(PointerBase pointer) {
		// Allocates a new point, while computeMidPoint writes into the one passed in.
		float summationX = pointer.pointerX(0) + pointer.pointerX(1);
		float summationY = pointer.pointerY(0) + pointer.pointerY(1);
		return new PointF(summationX / 2, summationY / 2);
	}

	/**
	 * 计算两指之间的中点
	 */
	public final void computeMidPoint(PointF midPoint, PointerBase pointer) {
		float summationX = pointer.pointerX(0) + pointer.pointerX(1);
		float summationY = pointer.pointerY(0) + pointer.pointerY(1);
		midPoint.set(summationX / 2, summationY / 2);
	}

	/**
	 * 设置点击监听器
	 */
	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Stored instead of passed to super, so the listener runs only from TouchHandler after a
		// delayed single tap.
		userClickListener = listener;
	}

	/**
	 * 缩放监听器
	 */
	public class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector) {
			// Mode 2 stops the one-finger drag branch from moving the image during a pinch.
			touchMode = 2;
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			// Limits each event's factor to between 0.95 and 1.05; a detector factor of 1.2
			// becomes 1.05.
			float scale = (float) Math.min(Math.max(.95f, detector.getScaleFactor()), 1.05);
			// 记录缩放前的比例
			float previousScale = currentScale;
			// 计算当前图片缩放比例
			currentScale *= scale;
			// 如果缩放越界了
			if (currentScale > maxScale) {
				currentScale = maxScale;
				scale = maxScale / previousScale;
			} else if (currentScale < minScale) {
				currentScale = minScale;
				scale = minScale / previousScale;
			}
			// 重新设置溢出信息
			overflowWidth = (viewWidth * currentScale) - viewWidth - 2 * offsetX * currentScale;
			overflowHeight = (viewHeight * currentScale) - viewHeight - 2 * offsetY * currentScale;
			// 同上
			if (imageWidth * currentScale > viewWidth && imageHeight * currentScale > viewHeight) {
				// 变换中心
				PointF centerPoint = new PointF(detector.getFocusX(), detector.getFocusY());
				// 设置缩放
				matrix.postScale(scale, scale, centerPoint.x, centerPoint.y);
				// 获取当前移动距离
				matrix.getValues(matrixValues);
				float translateX = matrixValues[Matrix.MTRANS_X];
				float translateY = matrixValues[Matrix.MTRANS_Y];
				// 越界检查
				if (scale < 1) {
					if (translateX < -overflowWidth)
						matrix.postTranslate(-(translateX + overflowWidth), 0);
					else if (translateX > 0)
						matrix.postTranslate(-translateX, 0);
					if (translateY < -overflowHeight)
						matrix.postTranslate(0, -(translateY + overflowHeight));
					else if (translateY > 0)
						matrix.postTranslate(0, -translateY);
				}
			} else {
				// With a side that still fits, scale about the view centre; when shrinking,
				// correct only Y if the width fits, otherwise only X.
				matrix.postScale(scale, scale, viewWidth / 2, viewHeight / 2);
				if (scale < 1) {
					// 获取当前移动距离
					matrix.getValues(matrixValues);
					float translateX = matrixValues[Matrix.MTRANS_X];
					float translateY = matrixValues[Matrix.MTRANS_Y];
					// 移动信息
					if (Math.round(imageWidth * currentScale) < viewWidth) {
						if (translateY < -overflowHeight)
							matrix.postTranslate(0, -(translateY + overflowHeight));
						else if (translateY > 0)
							matrix.postTranslate(0, -translateY);
					} else {
						if (translateX < -overflowWidth)
							matrix.postTranslate(-(translateX + overflowWidth), 0);
						else if (translateX > 0)
							matrix.postTranslate(-translateX, 0);
					}
				}
			}
			return true;
		}
	}

	/**
	 * Runs on the Timer's thread and hands the click to TouchHandler, which was created during
	 * construction on the constructing thread's Looper.
	 */
	public class ClickTimerTask extends TimerTask {

		@Override
		public void run() {
			TouchImageView.getTouchHandlerOf(TouchImageView.this).sendEmptyMessage(0);
		}

	}

	public static class TouchHandler extends Handler {
		/**
		 * The weak reference keeps a pending message from holding the view in memory.
		 */
		public final WeakReference<TouchImageView> viewRef;

		public TouchHandler(TouchImageView imageView) {
			viewRef = new WeakReference<TouchImageView>(imageView);
		}

		@Override
		public void handleMessage(Message message) {
			TouchImageView view = viewRef.get();
			if (view == null)
				return;
			// 单击已触发，下一次点击重新计时
			view.lastClickTime = 0;
			// performClick runs first, then the listener stored by setOnClickListener.
			view.performClick();
			if (TouchImageView.getUserClickListenerOf(view) != null)
				TouchImageView.getUserClickListenerOf(view).onClick(view);
		}
	}

	/**
	 * Static accessors used by the inner classes to reach the view's fields.
	 */
	public static OnClickListener getUserClickListenerOf(TouchImageView touchImageView) {
		return touchImageView.userClickListener;
	}

	public static Handler getTouchHandlerOf(TouchImageView touchImageView) {
		return touchImageView.touchHandler;
	}

}
