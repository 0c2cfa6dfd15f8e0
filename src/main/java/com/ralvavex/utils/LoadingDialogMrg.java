/*
 * Shows and hides a single blocking loading dialog on an activity. buildLoadingDialog creates the
 * dialog on first use from layout, animation and style resources looked up by name. If any of them
 * is missing, it falls back to a plain spinner ProgressDialog. cancelLoadingDialog dismisses the
 * dialog and drops it. Both post their work with runOnUiThread, so the loadingDialog field is only
 * touched on the UI thread whichever thread calls them.
 */
package com.ralvavex.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Process-wide instance for the activity of the last getInstance call, holding at most one loading
 * dialog. All dialog work is posted to the UI thread of that activity.
 */
public class LoadingDialogMrg {
	private static LoadingDialogMrg INSTANCE = null;
	private Activity mActivity;
	private Dialog loadingDialog;
	private LoadingDialogMrg(Activity pActivity){
		mActivity = pActivity; 
	}
	
	/**
	 * A call with another activity than the instance's gets a new instance bound to it, so dialogs
	 * show on the calling activity.
	 */
	public static LoadingDialogMrg getInstance(final Activity pActivity) {
		// Activities are compared by reference; the second check inside the lock stops two threads
		// from each replacing the instance for the same activity.
		if (INSTANCE == null || INSTANCE.mActivity != pActivity) {
			synchronized (LoadingDialogMrg.class) {
				if (INSTANCE == null || INSTANCE.mActivity != pActivity) {
					INSTANCE = new LoadingDialogMrg(pActivity);
				}
			}
		}
		return INSTANCE;
	}
	
	public void buildLoadingDialog(final String pMessage){
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// An existing dialog is shown again unchanged, so the pMessage of a later call is
				// ignored until cancelLoadingDialog clears the field.
				if(loadingDialog == null){
					loadingDialog = createLoadingDialog(mActivity, pMessage);
					if(loadingDialog instanceof ProgressDialog){
						((ProgressDialog) loadingDialog).setProgressStyle(ProgressDialog.STYLE_SPINNER);
						((ProgressDialog) loadingDialog).setMessage(pMessage);
					}
				}
				// Set to non-cancelable on every show, so the back key does not close it and only
				// cancelLoadingDialog removes it.
				loadingDialog.setCancelable(false);
				loadingDialog.show();
			}
		});
	}
	
	public void cancelLoadingDialog(){
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(loadingDialog != null){
					if(loadingDialog.isShowing()){
						loadingDialog.dismiss();
					}
					// Clearing the field makes the next buildLoadingDialog create a fresh dialog
					// with its own message.
					loadingDialog = null;
				}
			}
		});
	}
	
	/**
	 * 得到自定义的progressDialog
	 * 
	 * @param context
	 * @param msg
	 * @return
	 */
	private Dialog createLoadingDialog(Context context, String msg) {
		Dialog dialog = null;
		int loadingLayoutId = getResource(context, "zl_loading_dialog", "layout");
		int animationId = getResource(context, "zl_load_animation", "anim");
		int styleId = getResource(context, "zl_and_loading_dialog", "style");
		// All three names must resolve to a nonzero id, since getIdentifier returns 0 for an
		// unknown name.
		if(loadingLayoutId != 0 && animationId != 0 && styleId != 0){
			LayoutInflater inflater = LayoutInflater.from(context);
			View v = inflater.inflate(loadingLayoutId, null);// 得到加载view
			int loadingViewId = getResource(context, "zl_loading_dialog_view", "id");
			LinearLayout layout = v.findViewById(loadingViewId);// 加载布局
			int loadingDialogImgId = getResource(context, "zl_loading_dialog_img", "id");
			ImageView loadingImage = v.findViewById(loadingDialogImgId);
			int loadingDialogTextViewId = getResource(context, "zl_loading_dialog_tipTextView", "id");
			TextView tipTextView = v.findViewById(loadingDialogTextViewId);// 提示文字
			// 加载动画
			Animation loadingAnimation = AnimationUtils.loadAnimation(context, animationId);
			// 使用ImageView显示动画
			loadingImage.startAnimation(loadingAnimation);
			tipTextView.setText(msg);// 设置加载信息

			dialog = new Dialog(context, styleId);// 创建自定义样式dialog

			// The content view is the inner LinearLayout found by id, not the inflated root v.
			dialog.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
			return dialog;
		}else{
			return new ProgressDialog(context);
		}
	}
	
	/**
	 * Returns the id of the named resource of the given type in the app's own package, or 0 if it
	 * is absent or the lookup throws.
	 */
	public static int getResource(Context context, String name, String defType){
		try {
			String packageName = context.getPackageName();
			Resources res = context.getResources();
			return res.getIdentifier(name, defType, packageName);
		} catch (Exception e) {
			KLLog.print_w("" + e.getMessage());
			return 0;
		}
	}

}
