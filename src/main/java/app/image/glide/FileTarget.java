/*
 * Glide Target for File results whose lifecycle and load callbacks are all empty, so a load
 * through it fetches or caches the file without delivering it anywhere. It asks for the original
 * size and keeps no Request.
 */
package app.image.glide;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;

public class FileTarget implements com.bumptech.glide.request.target.Target<File> {

	@Override
	public void onStart() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onDestroy() {

	}

	@Override
	public void onLoadStarted(@Nullable Drawable placeholder) {

	}

	@Override
	public void onLoadFailed(@Nullable Drawable errorDrawable) {

	}

	@Override
	public void onResourceReady(@NonNull File resource, @Nullable Transition<? super File> transition) {

	}

	@Override
	public void onLoadCleared(@Nullable Drawable placeholder) {

	}

	@Override
	public void getSize(@NonNull SizeReadyCallback cb) {
		// SIZE_ORIGINAL for both sides makes Glide load at the source's full dimensions instead of
		// waiting for a view to be measured.
		cb.onSizeReady(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
	}

	@Override
	public void removeCallback(@NonNull SizeReadyCallback cb) {

	}

	@Nullable
	@Override
	public Request getRequest() {
		return null;
	}

	@Override
	public void setRequest(@Nullable Request request) {

	}
}
