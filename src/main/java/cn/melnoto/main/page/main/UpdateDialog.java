/*
 * Shows an update prompt built from an AppUpdateBean and, depending on its type, either sends the
 * user to the update URL in a browser or downloads an APK and opens the package installer.
 * onCreate sets cancelability from is_required and wires the two buttons by type. Type 1 checks
 * storage permission, requests it if needed, and then calls startDownload, which shows the
 * progress area, disables the download button and posts downloadApk to the main thread. Download
 * callbacks update the progress, launch the installer on success, or re-enable the button and
 * offer the browser URL on failure. A permanently denied storage permission opens a second dialog
 * that links to the app's settings.
 */
package cn.melnoto.main.page.main;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import cn.melnoto.main.R;

import com.blankj.utilcode.util.IntentUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.Utils;
import com.welvovel.base.bean.AppUpdateBean;
import com.welvovel.base.util.StoragePermissions;
import com.lxj.xpopup.XPopup;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import jaygoo.library.m3u8downloader.DownloadUtil;

import kotlin.random.Random;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * 更新弹窗
 * 
 */
public final class UpdateDialog extends Dialog {
	/**
	 * is_required sets cancelability and type chooses button behaviour; url is opened in the
	 * browser, and url2 is the direct APK download.
	 */
	private final AppUpdateBean updateInfo;
	/**
	 * Starts the browser intents and is the context for FileProvider; the click handlers skip the
	 * intent when it is null.
	 */
	private Activity activity;
	/**
	 * A new dialog is created on each showPermissionDialog call, and only the most recent one is
	 * dismissed by its close button.
	 */
	private Dialog popupDialog;
	private final Handler handler;
	private String[] permissions;

	public UpdateDialog(Activity activity, AppUpdateBean data) {
		super(activity, R.style.b);
		this.handler = new Handler();
		this.updateInfo = data;
		this.activity = activity;
		setContentView(R.layout.K);
		// The same two names are matched in onDenied to detect a permanent storage denial.
		this.permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
	}

	private static final void setUpPermissionActivity(Activity activity) {
		ScreenUtils.setFullScreen(activity);
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setCanceledOnTouchOutside(false);
		// With is_required 0 the dialog can be cancelled and the secondary button is shown; any
		// other value, e.g. 1, keeps the dialog up and hides that button, although type 3 below
		// shows it again.
		setCancelable(this.updateInfo.is_required() == 0);
		if (this.updateInfo.is_required() == 0) {
			((TextView) findViewById(R.id.cp)).setText("以后再说");
			((TextView) findViewById(R.id.cp)).setVisibility(View.VISIBLE);
		} else {
			((TextView) findViewById(R.id.cp)).setVisibility(View.GONE);
		}
		((TextView) findViewById(R.id.cp)).setOnClickListener(view -> onSecondaryButtonClick(this, view));
		Window window = getWindow();
		WindowManager.LayoutParams attributes = window.getAttributes();
		if (attributes != null) {
			attributes.gravity = Gravity.CENTER;
		}
		if (attributes != null) {
			// For example, a 1080 px screen gives 1080 × 0.98 = 1058.4, which is truncated to
			// 1058.
			attributes.width = (int) (ScreenUtils.getScreenWidth() * 0.98d);
		}
		((TextView) findViewById(R.id.cm)).setText(this.updateInfo.getSummary());
		((TextView) findViewById(R.id.bm)).setText(this.updateInfo.getVersion());
		// Type 2 opens url, type 1 downloads url2, and type 3 opens url from both buttons; other
		// types leave the main button as the layout defines it.
		if (this.updateInfo.getType() == 2) {
			((TextView) findViewById(R.id.ci)).setText("前往下载");
			((TextView) findViewById(R.id.ci)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.ci)).setOnClickListener(view -> onGoToDownloadClick(this, view));
		} else if (this.updateInfo.getType() == 1) {
			((TextView) findViewById(R.id.ci)).setText("立即下载");
			((TextView) findViewById(R.id.ci)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.ci)).setOnClickListener(view -> onDownloadNowClick(this, view));
		} else if (this.updateInfo.getType() == 3) {
			((TextView) findViewById(R.id.cp)).setText("浏览器下载");
			((TextView) findViewById(R.id.cp)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.ci)).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.ci)).setOnClickListener(view -> onBrowserDownloadClick(this, view));
		}
	}

	/**
	 * 链接点击事件处理
	 */
	private static final void onSecondaryButtonClick(UpdateDialog dialog, View view) {
		// For types 1 and 2 the secondary button only closes the dialog; for any other type it
		// opens url in a browser.
		if ((dialog.updateInfo.getType() == 2) || (dialog.updateInfo.getType() == 1)) {
			dialog.dismiss();
			return;
		}
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(Uri.parse(dialog.updateInfo.getUrl()));
		Activity activity = dialog.activity;
		if (activity != null) {
			activity.startActivity(intent);
		}
	}

	/**
	 * 下载APK并安装
	 */
	public static final void startDownloadForUrl(UpdateDialog dialog, String url) {
		// Static entry point used by the permission callback to start the download.
		dialog.startDownload(url);
	}
	private void startDownload(String url) {
		// IntRange is inclusive, so the name runs from "gysg1.apk" to "gysg40.apk", e.g.
		// "gysg17.apk"; the same name is used again in the success callback.
		String appName = "gysg" + RangesKt.random(new IntRange(1, 40), Random.Default) + ".apk";
		((LinearLayout) findViewById(R.id.aW)).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.ci)).setEnabled(false);
		// Posting to the main looper starts the download after the current click handling returns.
		Handler handler = new Handler(Looper.getMainLooper());
		UpdateDialog dialog = this;
		handler.post(() -> downloadApk(url, appName, dialog));
	}

	private static final void downloadApk(String url, String appName, UpdateDialog dialog) {
		// The APK is saved at the root of external storage.
		DownloadUtil.get().download(url, Environment.getExternalStorageDirectory().getAbsolutePath(), appName, (DownloadUtil.OnDownloadListener) new DownloadUtil.OnDownloadListener() {
			@Override
			public void onDownloadSuccess(File file) {
				if (file != null) {
					String name = appName;
					UpdateDialog owner = dialog;
					// The installer URI is rebuilt from the same directory and name given to
					// download, not from the callback's file; the authority must match a declared
					// provider, or getUriForFile throws IllegalArgumentException.
					File apkFile = new File(Environment.getExternalStorageDirectory(), name);
					Uri uriForFile = FileProvider.getUriForFile(owner.getActivity(), "com.kto.gysg.fileProvider", apkFile);
					Intent intent = new Intent("android.intent.action.VIEW");
					intent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
					// NEW_TASK and the read grant let the installer open the content URI.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					owner.getActivity().startActivity(intent);
				}
			}

			@Override
			public void onDownloadFailed(Exception e) {
				if (e != null) {
					e.getMessage();
				}
				// Pressing OK on the failure prompt opens url in the browser.
				new Handler(Looper.getMainLooper()).post(() -> enableDownloadButton(dialog));
				new XPopup.Builder(dialog.getActivity()).asConfirm((CharSequence) "提示", (CharSequence) "下载失败，点击确定跳转外部浏览器下载", () -> openInBrowser(dialog)).show();
			}

			private static final void enableDownloadButton(UpdateDialog owner) {
				((TextView) owner.findViewById(R.id.ci)).setEnabled(true);
			}

			private static final void openInBrowser(UpdateDialog owner) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				intent.setData(Uri.parse(owner.getUpdateInfo().getUrl()));
				owner.getActivity().startActivity(intent);
			}

			@Override
			public void onDownloading(int progress) {
				((ProgressBar) dialog.findViewById(R.id.bo)).setProgress(progress);
				((TextView) dialog.findViewById(R.id.cZ)).setText("更新中请稍等(" + progress + "/100%)...");
			}
		});
	}

	private static final void onGoToDownloadClick(UpdateDialog dialog, View view) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(Uri.parse(dialog.updateInfo.getUrl()));
		Activity activity = dialog.activity;
		if (activity != null) {
			activity.startActivity(intent);
		}
	}

	/**
	 * 申请存储权限并下载
	 */
	private final void requestStoragePermission() {
		// onGranted downloads url2; onDenied reacts only to a permanent storage denial; the theme
		// callback makes the permission screen full-screen.
		PermissionUtils.permission((String[]) Arrays.copyOf(this.permissions, this.permissions.length)).callback(new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> granted) {
                UpdateDialog dialog = UpdateDialog.this;
                startDownloadForUrl(dialog, dialog.getUpdateInfo().getUrl2());
            }

            @Override
            public void onDenied(List<String> deniedForever, List<String> denied) {
                // A temporary denial does nothing, so the dialog stays open and the user can tap
                // again to ask once more.
                if (deniedForever.size() > 0) {
                    int size = deniedForever.size();
                    boolean storageDenied = false;
                    for (int i = 0; i < size; i++) {
                        if (deniedForever.get(i).equals("android.permission.READ_EXTERNAL_STORAGE") || deniedForever.get(i).equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                            storageDenied = true;
                            continue;
                        }
                    }
                    if (storageDenied) {
                        showPermissionDialog();
                    }
                }
            }
        }).theme(activity -> setUpPermissionActivity(activity)).request();
	}

	private static final void onDownloadNowClick(UpdateDialog dialog, View view) {
		// If the permissions are already granted the download starts at once; otherwise it starts
		// from onGranted.
		if (StoragePermissions.hasStoragePermissions()) {
			dialog.startDownload(dialog.updateInfo.getUrl2());
		} else {
			dialog.requestStoragePermission();
		}
	}

	private static final void onBrowserDownloadClick(UpdateDialog dialog, View view) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setData(Uri.parse(dialog.updateInfo.getUrl()));
		Activity activity = dialog.activity;
		if (activity != null) {
			activity.startActivity(intent);
		}
	}

	public final AppUpdateBean getUpdateInfo() {
		return this.updateInfo;
	}

	public final void showPermissionDialog() {
		// bT opens the app settings page and bU closes this second dialog.
		this.popupDialog = new Dialog(getContext(), R.style.a);
		View contentView = View.inflate(getContext(), R.layout.Q, null);
		contentView.findViewById(R.id.bT).setOnClickListener(view -> onOpenSettingsClick(this, view));
		contentView.findViewById(R.id.bU).setOnClickListener(view -> onDismissPermissionDialogClick(this, view));
		Window window = this.popupDialog.getWindow();
		// Full width and wrap-content height are applied to the window and reused as the content
		// view's layout params.
		WindowManager.LayoutParams attributes = window != null ? window.getAttributes() : null;
		if (attributes != null) {
			attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		if (attributes != null) {
			attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		Window window2 = this.popupDialog.getWindow();
		if (window2 != null) {
			window2.setAttributes(attributes);
		}
		Window window3 = this.popupDialog.getWindow();
		if (window3 != null) {
			window3.setGravity(Gravity.CENTER);
		}
		this.popupDialog.addContentView(contentView, attributes);
		this.popupDialog.show();
	}

	private static final void onOpenSettingsClick(UpdateDialog dialog, View view) {
		// Opens this app's details page so that storage permission can be granted by hand; true
		// asks for the new-task flag.
		Intent intent = IntentUtils.getLaunchAppDetailsSettingsIntent(Utils.getApp().getPackageName(), true);
		Context context = dialog.getContext();
		context.startActivity(intent);
	}

	private static final void onDismissPermissionDialogClick(UpdateDialog dialog, View view) {
		Dialog popup = dialog.popupDialog;
		if (popup != null) {
			popup.dismiss();
		}
	}

	/**
	 * Used by the download callbacks to get the context for FileProvider and for starting intents.
	 */
	public final Activity getActivity() {
		return this.activity;
	}
}
