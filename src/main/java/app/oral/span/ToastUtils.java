/*
 * Shows custom-layout toasts on the main thread and drops repeats. Each public show method posts
 * to the shared main-looper handler, which calls showToastInternal. That method cancels the
 * previous toast, inflates the given layout or the common one, and shows the new toast. Static
 * fields hold the current toast and the last text and time, so the same text within two seconds is
 * skipped.
 */
package app.oral.span;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvifen.draveto.R;

import app.toast.ToastHelper;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class ToastUtils implements ToastHelper {
    @NotNull
    public static final ToastUtils instance = new ToastUtils();
    /**
     * Bound to the main looper, so a post from any thread runs the toast work on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static CharSequence lastText;
    /**
     * Text and time of the last toast actually shown; skipped calls leave them unchanged.
     */
    public static long lastShowTime;
    /**
     * Kept so a new toast can cancel the one still showing; null until the first show.
     */
    public static Toast currentToast;

    /**
     * Static bridge the posted Runnables use to reach showToastInternal.
     */
    public static final void dispatchToast(ToastUtils toastUtils, Context context, int layoutId, CharSequence text,
                                           int duration, int gravity, int xOffset, int yOffset) {
        toastUtils.showToastInternal(context, layoutId, text, duration, gravity, xOffset, yOffset);
    }

        @Override
        public void showShort(@NotNull Context context, @NotNull CharSequence text) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(text, "text");
                // Uses the guide layout, duration 0 (LENGTH_SHORT) and gravity 17 (Gravity.CENTER)
                // with no offset.
                mainHandler.post(new Runnable() {
                  @Override
                  public final void run() {
                        dispatchToast(instance, context, R.layout.layout_toast_guide, text, 0, 17, 0, 0);
                    }
                });
        }

        @Override
        public void showLong(@NotNull Context context, @NotNull CharSequence text) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(text, "text");
        // Long toasts also get the common layout, because showToastDelayed passes layoutId 0.
        showToastDelayed(context, text, Toast.LENGTH_LONG);
        }

        @Override
        public void showShortRes(@NotNull Context context, int resId) {
        Intrinsics.checkNotNullParameter(context, "context");
        String string = context.getString(resId);
        Intrinsics.checkNotNullExpressionValue(string, "context.getString(resId)");
        // Goes through showToastDelayed, so it gets the common layout.
        showToastDelayed(context, string, Toast.LENGTH_SHORT);
        }

        public void showToastDelayed(@NotNull Context context, @NotNull CharSequence text, int duration) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(text, "text");
                // Posted with no delay, so the task only waits its turn in the main queue; layout
                // 0 selects the common layout, centred.
                mainHandler.post(new Runnable() {
                 @Override
                 public final void run() {
                        dispatchToast(instance, context, 0, text, duration, 17, 0, 0);
                        }
                    });
        }

    public final void showToastInternal(Context context, int layoutId, CharSequence text, int duration, int gravity, int xOffset, int yOffset) {
        View view;
        // Shows unless the text equals the last one and less than 2000 ms have passed: "Saved" at
        // 0 ms is shown, again at 1500 ms is dropped, and at 2100 ms is shown. A different text
        // shows at once and replaces the current toast.
        if (!Intrinsics.areEqual(text, lastText) || System.currentTimeMillis() - lastShowTime >= 2000) {
            Toast toast = currentToast;
            if (toast != null) {
                toast.cancel();
            }
            currentToast = new Toast(context);
            // A positive layout id is inflated as given and must contain a TextView with id
            // tv_toast; 0 falls back to the common layout.
            if (layoutId > 0) {
                view = LayoutInflater.from(context).inflate(layoutId, null);
                Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(cont\u2026).inflate(layoutId, null)");
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.layout_toast_common, null);
                Intrinsics.checkNotNullExpressionValue(view, "LayoutInflater.from(cont\u2026ayout_toast_common, null)");
                FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.layout_content);
                Intrinsics.checkNotNullExpressionValue(frameLayout, "view.layout_content");
                // The common layout's content frame is forced to 385 dp wide, converted to pixels
                // with dpToPx.
                frameLayout.getLayoutParams().width = DimensionKt.dpToPx(385.0f, context);
            }
            final TextView textView = (TextView) view.findViewById(R.id.tv_toast);
            Intrinsics.checkNotNullExpressionValue(textView, "tvContent");
            textView.setText(text);
            // The line count is only known after the text view is laid out, so the check is
            // posted. Text that wraps past one line gets 1.5 times line spacing.
            textView.post(new Runnable() {
                @Override
                public final void run() {
                    TextView content = textView;
                    Intrinsics.checkNotNullExpressionValue(content, "tvContent");
                    if (content.getLineCount() > 1) {
                        textView.setLineSpacing(0.0f, 1.5f);
                    }
                }
            });
            Toast toast2 = currentToast;
            Intrinsics.checkNotNull(toast2);
            toast2.setGravity(gravity, xOffset, yOffset);
            Toast toast3 = currentToast;
            Intrinsics.checkNotNull(toast3);
            toast3.setView(view);
            Toast toast4 = currentToast;
            Intrinsics.checkNotNull(toast4);
            toast4.setDuration(duration);
            Toast toast5 = currentToast;
            Intrinsics.checkNotNull(toast5);
            toast5.show();
            lastText = text;
            lastShowTime = System.currentTimeMillis();
        }
    }
}
