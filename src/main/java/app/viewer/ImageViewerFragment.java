/*
 * Shows one image full-screen with zoom, optional topic and description rows, and buttons to
 * share, save or close. Display starts from a global layout listener. A local URI is decoded on
 * the spot at a size fitted to the view. An https URI is turned into a URL on a short-lived
 * HandlerThread and passed back to the main thread for Glide to load. The bitmap field is shared:
 * it is set by a local decode or taken from the PhotoView when sharing or saving, and reused after
 * that.
 */
package app.viewer;

import com.garvero.R;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.engine.GlideException;

import app.model.PersonName;

import app.ui.LogUtil;
import app.ui.Permissions;
import app.ui.UserSession;

import com.garvero.components.BaseActivity;
import com.garvero.components.G;
import com.github.chrisbanes.photoview.PhotoView;
import com.mikepenz.iconics.view.IconicsImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Date;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.Glide;

import com.bumptech.glide.load.DataSource;

public class ImageViewerFragment extends Fragment {
	/**
	 * Set by the creator before the view is built; only an https scheme takes the network path,
	 * and any other URI is opened through the ContentResolver.
	 */
	public Uri imageUri;
	public Bitmap bitmap = null;
	/**
	 * When non-null, its first name fills the topic row and its last name the description row; a
	 * row stays hidden if its text is empty.
	 */
	public PersonName prescription;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_image_viewer, container, false);

		PhotoView mPhotoView = view.findViewById(R.id.iv_photoview);
		if(this.prescription != null) {
			// Both the topic row and the back-row click listener depend on a non-empty first name.
			if(!TextUtils.isEmpty(this.prescription.getFirstName())) {
				((LinearLayout)view.findViewById(R.id.prescription_topic)).setVisibility(View.VISIBLE);
				TextView topicTextView = (TextView)view.findViewById(R.id.prescription_topic_text_view);
				topicTextView.setText(this.prescription.getFirstName());
				styleText(topicTextView);
				((LinearLayout)view.findViewById(R.id.btn_back)).setOnClickListener(v -> onCloseClicked(v));
			}
			if(!TextUtils.isEmpty(this.prescription.getLastName())) {
				((LinearLayout)view.findViewById(R.id.prescription_desc)).setVisibility(View.VISIBLE);
				TextView descTextView = (TextView)view.findViewById(R.id.prescription_desc_text_view);
				descTextView.setText(this.prescription.getLastName());
				styleText(descTextView);
			}
		}

		mPhotoView.setMaximumScale(10);

		ProgressBar pb_loading = view.findViewById(R.id.pb_loading);

		// The listener is never removed, so showImage runs on every layout pass; waiting for
		// layout gives the view a real width and height for the local decode.
		view.getViewTreeObserver().addOnGlobalLayoutListener(() -> showImage(pb_loading, mPhotoView, view));

		((IconicsImageView) view.findViewById(R.id.share_image)).setOnClickListener(v -> requestSharePermission(mPhotoView, v));

		((IconicsImageView) view.findViewById(R.id.save_image)).setOnClickListener(v -> requestSavePermission(mPhotoView, v));

		((IconicsImageView) view.findViewById(R.id.back_close)).setOnClickListener(v -> onBackClicked(v));

		return view;
	}

	private void styleText(TextView textView) {
		textView.setTypeface(G.fontFaNum);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
	}

	private void onCloseClicked(View view) {
		getActivity().finish();
	}

	private void onBackClicked(View view) {
		getActivity().finish();
	}

	private void showImage(ProgressBar pb_loading, PhotoView mPhotoView, View view) {
		if (bitmap == null) {
		try {
			if (imageUri.getScheme().equals("https")) {
				// Each network load gets its own thread, which is quit once the request is
				// handed off or building it fails.
				HandlerThread handlerThread = new HandlerThread("LoadingImage" + imageUri.getPath());
				// The thread must be started first, since getLooper returns null for a thread that
				// is not running.
				handlerThread.start();
				Handler mHandler = new Handler(handlerThread.getLooper());
				mHandler.post(() -> startLoadingImage(pb_loading, mPhotoView, handlerThread));
			} else {
				// Decodes at the view's current size and stores the result in bitmap, so later
				// layout passes take the else branch instead of decoding again.
				mPhotoView.setImageBitmap(bitmap = decodeSampledBitmap(imageUri, getContext().getContentResolver(), view.getWidth(), view.getHeight()));
			}
		} catch (Exception e) {
			LogUtil.logCrash(e);
			e.printStackTrace();
		}
		} else {
			mPhotoView.setImageBitmap(bitmap);
			pb_loading.setVisibility(View.GONE);
		}
	}

	private void requestSharePermission(PhotoView mPhotoView, View view) {
		BaseActivity bActivity = (BaseActivity) getActivity();
		// The callback is set before requestAppPermissions so it is in place when access is granted.
		bActivity.permissionGrantedAction = () -> shareImage(mPhotoView);
		bActivity.requestAppPermissions(new String[] {Permissions.writeStoragePermission()} , new String[] { getString(R.string.double_click_back_exit)});
	}

	private void shareImage(PhotoView mPhotoView) {

		File filePath = null;
		FileOutputStream outStream = null;
		try {
			String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/clinicImages";
			File fileDir = new File(savePath);
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			// Names use whole seconds: 1700000000123 ms gives 1700000000share.jpg, so two shares
			// in the same second write the same file.
			String fileName = new Date().getTime() / 1000 + "share" + ".jpg";
			filePath = new File(fileDir, fileName);

			outStream = new FileOutputStream(filePath);
			if (bitmap ==  null) {
				mPhotoView.invalidate();
				// With no decoded bitmap, the one behind the PhotoView's drawable is used and kept
				// in bitmap; a drawable that is not a BitmapDrawable fails the cast and ends in
				// the catch.
				bitmap = ((BitmapDrawable)mPhotoView.getDrawable()).getBitmap();
			}
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			outStream.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (outStream != null) {
				try { outStream.close(); } catch (IOException ignored) { }
			}
			Toast.makeText(G.context, "مشکلی پیش آمده بعدا مجددا امتحان کنید.", Toast.LENGTH_LONG).show();
			return;
		}

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("*/*");

		// The authority is the package name plus .provider; getUriForFile throws if no
		// FileProvider with that authority covers the file, and this call sits outside the try.
		sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", filePath));
		sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		startActivity(Intent.createChooser(sharingIntent, "اشتراک گذای تصویر"));
	}

	private void requestSavePermission(PhotoView mPhotoView, View view) {
		Toast.makeText(G.context, "تست اینجا", Toast.LENGTH_LONG).show();
		BaseActivity bActivity = (BaseActivity) getActivity();
		bActivity.permissionGrantedAction = () -> saveImage(mPhotoView);
		bActivity.requestAppPermissions(new String[] {Permissions.writeStoragePermission()} , new String[] { getString(R.string.double_click_back_exit)});
	}

	private void saveImage(PhotoView mPhotoView) {
		try {
			if (bitmap == null) {
				mPhotoView.invalidate();
				bitmap = ((BitmapDrawable)mPhotoView.getDrawable()).getBitmap();
			}
			MediaStore.Images.Media.insertImage(
					getContext().getContentResolver(),
					bitmap,
					"",
					""
			);
			Toast.makeText(G.context, "تصویر در گالری ذخیره شد.", Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(G.context, "مشکلی پیش آمده بعدا مجددا امتحان کنید.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Decodes a content URI in two passes: the first reads only the bounds, the second decodes
	 * with a sample size picked from them. The stream is opened twice because the first decode
	 * consumes it. Integer division of each side by the requested size gives two ratios. The
	 * smaller ratio is rounded down to a power of two, and 0 becomes 1, so neither side drops
	 * below the request. Example: 4000x3000 for 500x400 gives 8 and 7, scale 4, about 1000x750. A
	 * zero request size throws ArithmeticException.
	 */
	public static Bitmap decodeSampledBitmap(
			Uri uri, ContentResolver contentResolver, int reqWidth, int reqHeight) throws IOException {

		InputStream inputStream = contentResolver.openInputStream(uri);

		BitmapFactory.Options options = new BitmapFactory.Options();

			// Raw height and width of image
			options.inJustDecodeBounds = true;
		BitmapFactory.decodeStream(inputStream, null, options);
		inputStream.close();

			// Calculate ratios of height and width to requested height and width
			int width = (int) Math.floor(options.outWidth / reqWidth);
			int height = (int) Math.floor(options.outHeight / reqHeight);

			// Calculate inSampleSize
			int scale = Integer.highestOneBit(Math.min(width, height));
			if (scale == 0) {
				scale = 1;
			}

		// Decode bitmap with inSampleSize set
		BitmapFactory.Options  postOptions = new BitmapFactory.Options();
			postOptions.inSampleSize = scale;
		inputStream = contentResolver.openInputStream(uri);
			Bitmap bm = BitmapFactory.decodeStream(inputStream, null, postOptions);

			inputStream.close();

			return  bm;
	}

	/**
	 * Runs on the main thread, posted from startLoadingImage; Glide loads asynchronously, so
	 * quitting the handler thread right after into() does not stop the load.
	 */
	private void loadImage(URL imageUrl, ProgressBar pb_loading, PhotoView mPhotoView, HandlerThread handlerThread) {
		try {
			Glide.with(getContext())
					.load(imageUrl.toString())
					.listener(new RequestListener<Drawable>() {
						@Override
						public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
							// Both callbacks return false so Glide still applies the result or
							// error to the PhotoView itself; they only hide the spinner.
							pb_loading.setVisibility(View.GONE);
							return false;
						}

						@Override
						public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
							pb_loading.setVisibility(View.GONE);
							return false;
						}
					})
					.into(mPhotoView);
		} catch (Exception ex) { ex.printStackTrace(); }
		handlerThread.quit();
	}

	private void startLoadingImage(ProgressBar pb_loading, PhotoView mPhotoView, HandlerThread handlerThread) {
		try {
			// Only the path of imageUri is kept and appended to UserSession.getDomain(), so the
			// URI's own host is dropped; this step runs on the handler thread.
			URL imageUrl = new URL(UserSession.getDomain() + imageUri.getPath());
			getActivity().runOnUiThread(() -> this.loadImage(imageUrl, pb_loading, mPhotoView, handlerThread));
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the thread is quit here, since loadImage will never run to quit it.
			handlerThread.quit();
		}
	}
}
