/*
 * Serves a WebView's full-screen video and file-upload requests for an Activity. A custom view
 * from the page is laid over the window's decor view in landscape, after the orientation and
 * system UI flags that onHideCustomView restores are saved. A file request from either the
 * single-Uri openFileChooser overloads or the Uri-array onShowFileChooser is stored, and a dialog
 * offers camera or gallery. The hosting Activity must forward onActivityResult here so the stored
 * callback gets a compressed image Uri or null. At most one callback is answered per result, and
 * it is cleared once answered.
 */
package net.rallevik.module.framework.hybrid.web;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;

import net.rallevik.module.framework.utils.ImageUtils;
import net.rallevik.module.framework.utils.PathUtils;

public class PalauWebChromeClient extends WebChromeClient {
	/**
	 * Request codes handed to startActivityForResult; onActivityResult uses them to tell a camera
	 * result from a gallery result.
	 */
	private static final int REQ_CAMERA = 1001;
	private static final int REQ_CHOOSE = 1002;

	/**
	 * Pending callback from the openFileChooser overloads, answered with one Uri.
	 */
	private ValueCallback<Uri> mUploadFile;
	/**
	 * Pending callback from onShowFileChooser, answered with a Uri array; whichever callback is
	 * set is nulled after use, so a later result with neither set is ignored.
	 */
	private ValueCallback<Uri[]> mUploadFiles;
	private Activity mActivity;
	private View mCustomView;
	private CustomViewCallback mCustomViewCallback;
	private int mOriginalOrientation;
	private int mOriginalSystemUiVisibility;
	/**
	 * Handed to the camera as EXTRA_OUTPUT; the result is later read back through imagePath, not
	 * through this Uri.
	 */
	private Uri cameraUri;
	/**
	 * Fixed cache file that both camera and gallery images are compressed into, set when a dialog
	 * item is picked.
	 */
	private String compressPath;
	private String imagePath;

	public PalauWebChromeClient(Activity context) {
		mActivity = context;
	}

	@Override
	public void onShowCustomView(View view, CustomViewCallback callback) {
		// A show request while a view is already up only hides the current one; the new view is
		// not added.
		if (mCustomView != null) {
			onHideCustomView();
		} else {
			mCustomView = view;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mOriginalSystemUiVisibility = mActivity.getWindow().getDecorView().getSystemUiVisibility();
			}
			mOriginalOrientation = mActivity.getRequestedOrientation();
			mCustomViewCallback = callback;
			FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
			decor.addView(mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				mActivity.getWindow().getDecorView().setSystemUiVisibility(3846);
			}
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public void onHideCustomView() {
		FrameLayout decor = (FrameLayout) mActivity.getWindow().getDecorView();
		decor.removeView(this.mCustomView);
		this.mCustomView = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mActivity.getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
		}
		mActivity.setRequestedOrientation(this.mOriginalOrientation);
		mCustomViewCallback.onCustomViewHidden();
		this.mCustomViewCallback = null;
	}

	/**
	 * acceptType is not read: every request gets the same camera/gallery dialog.
	 */
	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
		mUploadFile = uploadFile;
		selectImage();
	}

	public void openFileChooser(ValueCallback<Uri> uploadFile) {
		this.openFileChooser(uploadFile, "");
	}

	public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
		this.openFileChooser(uploadFile, acceptType);
	}

	/**
	 * Returning true tells the WebView this callback is now held and will be answered;
	 * fileChooserParams is not read.
	 */
	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
			WebChromeClient.FileChooserParams fileChooserParams) {
		mUploadFiles = filePathCallback;
		selectImage();
		return true;
	}

	/** Answers the page's pending file chooser with no file. */
	private void answerNone() {
		if (mUploadFile != null) {
			mUploadFile.onReceiveValue(null);
			mUploadFile = null;
		} else if (mUploadFiles != null) {
			mUploadFiles.onReceiveValue(null);
			mUploadFiles = null;
		}
	}

	/**
	 * Both chooser entry points end here. Cancelling the dialog answers null so the page is not
	 * left waiting, while picking an item defers the answer to onActivityResult.
	 */
	protected final void selectImage() {
		if (!checkSDcard()) {
			// The page still waits for an answer: it gets none.
			answerNone();
			return;
		}
		final String[] selectPicTypeStr = { "拍照", "相册" };

		android.support.v7.app.AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				answerNone();
			}
		});
		builder.setTitle("选取上传图片");
		builder.setItems(selectPicTypeStr, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				// 相机拍摄
				case 0:
					openCamera();
					break;
				// 手机相册
				case 1:
					choosePic();
					break;
				default:
					break;
				}

				// startActivityForResult returns at once, so this runs before any result arrives;
				// it fixes compressPath and removes a stale compress.jpg before a new image is
				// written there.
				compressPath = PathUtils.getCachePath() + File.separator + "compress.jpg";
				if (new File(compressPath).exists()) {
					new File(compressPath).delete();
				}
			}
		}).show();
	}

	public final boolean checkSDcard() {
		final boolean flag = PathUtils.isSdCardAvailable();
		if (!flag) {
			Toast.makeText(mActivity, "请插入手机存储卡再使用本功能", Toast.LENGTH_SHORT).show();
		}
		return flag;
	}

	private void openCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		imagePath = PathUtils.getCachePath() + File.separator + System.currentTimeMillis() + ".jpg";
		if (!new File(imagePath).exists()) {
			new File(imagePath).delete();
		}
		cameraUri = Uri.fromFile(new File(imagePath));
		intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
		mActivity.startActivityForResult(intent, REQ_CAMERA);
	}

	/**
	 * Compresses the camera's full-size file into compressPath; the caller then builds the Uri
	 * from compressPath, not from the returned File.
	 */
	private void afterOpenCamera() {
		File image = new File(imagePath);
		ImageUtils.compressFile(image.getPath(), compressPath);
	}

	private void choosePic() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		mActivity.startActivityForResult(intent, REQ_CHOOSE);
	}

	/**
	 * Resolves the picked content Uri to a file path, then compresses that file into compressPath.
	 * With no data or no resolvable path it shows a toast and returns null, which the caller
	 * passes on to the page.
	 */
	private Uri afterChoosePic(Intent data) {
		String path = null;
		if (data != null && data.getData() != null) {
			path = ImageUtils.getPath(mActivity, data.getData());
		}

		Uri uri = null;
		if (path != null) {
			File file = ImageUtils.compressFile(path, compressPath);
			uri = Uri.fromFile(file);
		} else {
			Toast.makeText(mActivity, "路径错误", Toast.LENGTH_SHORT).show();
		}

		return uri;
	}

	/**
	 * The hosting Activity must call this for each result. An OK result with a known request code
	 * answers the stored callback, any other result code answers null, and an OK result with an
	 * unknown request code leaves the callbacks pending.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQ_CAMERA) {
				if (mUploadFile == null && mUploadFiles == null) {
					return;
				} else {
					afterOpenCamera();
					Uri uri = Uri.fromFile(new File(compressPath));
					if (mUploadFile != null) {
						mUploadFile.onReceiveValue(uri);
						mUploadFile = null;
					} else if (mUploadFiles != null) {
						Uri[] uris = { uri };
						mUploadFiles.onReceiveValue(uris);
						mUploadFiles = null;
					}
				}
			} else if (requestCode == REQ_CHOOSE) {
				if (mUploadFile == null && mUploadFiles == null) {
					return;
				} else {
					Uri uri = afterChoosePic(data);

					if (mUploadFile != null) {
						mUploadFile.onReceiveValue(uri);
						mUploadFile = null;
					} else if (mUploadFiles != null) {
						Uri[] uris = { uri };
						mUploadFiles.onReceiveValue(uris);
						mUploadFiles = null;
					}
				}
			}

		} else {
			if (mUploadFile != null) {
				mUploadFile.onReceiveValue(null);
				mUploadFile = null;
			} else if (mUploadFiles != null) {
				mUploadFiles.onReceiveValue(null);
				mUploadFiles = null;
			}
		}
	}
}
