// Stand-in for afinal's FinalBitmap (net.tsz.afinal): shows images through Universal Image Loader, which the app sets up.
package net.tsz.afinal;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class FinalBitmap {
	private int loadingImage;
	private int loadfailImage;
	private DisplayImageOptions options;

	public static FinalBitmap create(Context context) {
		return new FinalBitmap();
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		options = null;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		options = null;
		return this;
	}

	/**
	 * Needs an initialised ImageLoader, or Universal Image Loader throws; afinal loads and caches
	 * images by itself.
	 */
	public void display(ImageView imageView, String uri) {
		if (options == null) {
			options = new DisplayImageOptions.Builder().showImageOnLoading(loadingImage)
					.showImageOnFail(loadfailImage).cacheInMemory(true).cacheOnDisk(true).build();
		}
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}
}
