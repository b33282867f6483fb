/*
 * Runs a screen for editing a user profile that the view model holds in its getUserProfile
 * LiveData. initData asks the view model to load the profile, and the observers set up in observe
 * fill the avatar, nickname, sex and sign views each time a profile value arrives. The avatar, sex
 * and save handlers all change that same LoginDataBean in place. The avatar result comes back
 * through onActivityResult, the sex dialog sets the sex, and save copies the two text fields into
 * the bean before calling editUserInfo. The outcome comes back through getUpdateResult, whose
 * message is shown, and code 1 closes the screen.
 */
package cn.melnoto.main.page.main.user.user_home;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import cn.melnoto.main.R;
import cn.melnoto.main.page.setting.change.ChangeAvatarActivity;

import com.welvovel.base.bean.ApiResult;
import com.welvovel.base.bean.LoginDataBean;
import com.welvovel.base.ui.BaseVmActivity;
import com.welvovel.base.util.ImageLoader;

import java.util.LinkedHashMap;
import java.util.Map;

public final class UserInfoSettingActivity
extends BaseVmActivity<UserInfoSettingViewModel> {
   /**
    * Fixed at construction and returned unchanged by getLayoutId and getLightMode.
    */
   private final int layoutId;
   private final boolean lightMode;
   /**
    * Maps a view id to its found view. It is filled lazily by _$_findCachedViewById and emptied by
    * _$_clearFindViewByIdCache.
    */
   public Map<Integer, View> viewCache;

   public UserInfoSettingActivity() {
      // Mask 3 sets both bits, so the 0 and false passed here are ignored. The activity gets
      // activity_user_info_setting as its layout and true for light mode.
      this(0, false, 3, null);
   }

   public UserInfoSettingActivity(int layoutId, boolean lightMode) {
      this.viewCache = new LinkedHashMap<>();
      this.layoutId = layoutId;
      this.lightMode = lightMode;
   }

   // Bits in defaultsMask select the default layout and light mode.
   public UserInfoSettingActivity(int layoutId, boolean lightMode, int defaultsMask, DefaultConstructorMarker marker) {
      // Example: mask 1 replaces only layoutId and keeps the given lightMode, while mask 2 keeps
      // layoutId and forces lightMode to true.
      this((defaultsMask & 1) != 0 ? R.layout.activity_user_info_setting : layoutId,
              (defaultsMask & 2) != 0 ? true : lightMode);
   }

   private static final void onCancelClick(AlertDialog dialog, View view) {
      Intrinsics.checkNotNullParameter(dialog, "$dialog");
      dialog.dismiss();
   }

   private static final void onAvatarClick(UserInfoSettingActivity activity, View view) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      // Does nothing until a profile value has been loaded.
      if (activity.getMViewModel().getUserProfile().getValue() == null) {
         ;
      } else {
         // 639 is the request code answered in onActivityResult
         activity.startActivityForResult(new Intent(activity, ChangeAvatarActivity.class), 639);
      }
   }

   private static final void onMaleClick(UserInfoSettingActivity activity, AlertDialog dialog, View view) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      Intrinsics.checkNotNullParameter(dialog, "$dialog");
      ((TextView)activity._$_findCachedViewById(R.id.tv_sex)).setText("男");
      LoginDataBean profile = activity.getMViewModel().getUserProfile().getValue();
      // onSexClick opens this dialog only when a profile is present, so this check is expected to
      // pass; if it fails it throws.
      Intrinsics.checkNotNull(profile);
      profile.setUser_sex("男");
      dialog.dismiss();
   }

   private static final void onSaveClick(UserInfoSettingActivity activity, View view) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      String sign = ((EditText)activity._$_findCachedViewById(R.id.et_sign)).getText().toString();
      String nickName = ((EditText)activity._$_findCachedViewById(R.id.et_nickname)).getText().toString();
      LoginDataBean profile = activity.getMViewModel().getUserProfile().getValue();
      // Checks run in order: avatar first, then nickname. A missing profile counts as a missing
      // avatar, and an empty sign is allowed.
      if (TextUtils.isEmpty(profile != null ? profile.getUser_portrait() : null)) {
         activity.toast("请上传头像");
      } else if (TextUtils.isEmpty(nickName)) {
         activity.toast("请输入昵称");
      } else {
         // The bean is changed only after both checks pass, so a rejected save leaves it
         // untouched.
         LoginDataBean nickTarget = activity.getMViewModel().getUserProfile().getValue();
         if (nickTarget != null) {
            nickTarget.setUser_nick_name(nickName);
         }

         LoginDataBean signTarget = activity.getMViewModel().getUserProfile().getValue();
         if (signTarget != null) {
            signTarget.setUser_sign(sign);
         }

         // The result of this request arrives later through getUpdateResult and is handled by
         // onUpdateResult.
         activity.getMViewModel().editUserInfo();
      }
   }

   private static final void onUserProfileChanged(UserInfoSettingActivity activity, LoginDataBean bean) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      // Runs for every profile value and overwrites all four views, so any unsaved text in the
      // edit fields is replaced. The bean must not be null.
      String portrait = bean.getUser_portrait();
      ImageView avatarView = (ImageView)activity._$_findCachedViewById(R.id.civ_user);
      Intrinsics.checkNotNullExpressionValue(avatarView, "civ_user");
      ImageLoader.instance.loadImage(activity, portrait, avatarView, ImageLoader.instance.getAvatarOptions());
      ((EditText)activity._$_findCachedViewById(R.id.et_nickname)).setText(bean.getUser_nick_name());
      ((TextView)activity._$_findCachedViewById(R.id.tv_sex)).setText(bean.getUser_sex());
      ((EditText)activity._$_findCachedViewById(R.id.et_sign)).setText(bean.getUser_sign());
   }

   private static final void onUpdateResult(UserInfoSettingActivity activity, ApiResult result) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      // The server's message shows either way; only code 1 is treated as success and closes the
      // screen, any other code leaves it open.
      activity.toast(result.getMsg());
      if (result.getCode() == 1) {
         activity.onBackPressed();
      }

   }

   private static final void onSexClick(UserInfoSettingActivity activity, View view) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      // Same guard as the avatar click: no dialog opens before a profile is loaded.
      if (activity.getMViewModel().getUserProfile().getValue() == null) {
         return;
      }
      AlertDialog dialog = new AlertDialog.Builder(activity, R.style.DefaultDialogStyle).create();
      Intrinsics.checkNotNullExpressionValue(dialog, "Builder(this, R.style.DefaultDialogStyle).create()");
      // Window placement is set before the content view is attached and the dialog is shown.
      activity.fitDialogToBottom(dialog);
      View content = View.inflate(activity.getMContext(), R.layout.dialog_select_sex, null);
      // Each option gets the dialog so it can dismiss it after acting.
      content.findViewById(R.id.tv_male).setOnClickListener(clicked -> onMaleClick(activity, dialog, clicked));
      content.findViewById(R.id.tv_female).setOnClickListener(clicked -> onFemaleClick(activity, dialog, clicked));
      content.findViewById(R.id.tv_cancel).setOnClickListener(clicked -> onCancelClick(dialog, clicked));
      dialog.setView(content);
      dialog.show();
   }

   private static final void onFemaleClick(UserInfoSettingActivity activity, AlertDialog dialog, View view) {
      Intrinsics.checkNotNullParameter(activity, "this$0");
      Intrinsics.checkNotNullParameter(dialog, "$dialog");
      ((TextView)activity._$_findCachedViewById(R.id.tv_sex)).setText("女");
      LoginDataBean profile = activity.getMViewModel().getUserProfile().getValue();
      Intrinsics.checkNotNull(profile);
      profile.setUser_sex("女");
      dialog.dismiss();
   }

   public void _$_clearFindViewByIdCache() {
      this.viewCache.clear();
   }

   public View _$_findCachedViewById(int id) {
      Map cache = this.viewCache;
      // A cache hit returns at once. On a miss the view is looked up with findViewById, and only a
      // non-null result is stored, so an absent id is searched again on every call and returns
      // null.
      Object found = cache.get(id);
      Object view = found;
      if (found == null) {
         found = this.findViewById(id);
         view = found;
         if (found != null) {
            cache.put(id, found);
            view = found;
         }
      }

      return (View)view;
   }

   // Pins the dialog to the bottom edge at full width.
   public final void fitDialogToBottom(Dialog dialog) {
      Intrinsics.checkNotNullParameter(dialog, "dialog");
      // Each step checks the window for null, so a dialog without a window is left unchanged.
      Window window = dialog.getWindow();
      if (window != null) {
         window.setGravity(Gravity.BOTTOM);
      }

      if (window != null) {
         View decorView = window.getDecorView();
         if (decorView != null) {
            decorView.setPadding(0, 0, 0, 0);
         }
      }

      WindowManager.LayoutParams attributes;
      if (window != null) {
         attributes = window.getAttributes();
      } else {
         attributes = null;
      }

      if (attributes != null) {
         // Full width, height of the content.
         attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
      }

      if (attributes != null) {
         attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
      }

      if (window != null) {
         // Writing the attributes back makes the width and height changes take effect.
         window.setAttributes(attributes);
      }
   }

   protected int getLayoutId() {
      return this.layoutId;
   }

   protected boolean getLightMode() {
      return this.lightMode;
   }

   protected void initData() {
      // Only starts the load; the data reaches the views through the observers registered in
      // observe.
      this.getMViewModel().loadUserProfile();
   }

   protected void initView() {
      this.setBackIsWhite(false);
      this.setHeadBackgroundColor(R.color.head_background);
      this.setHeadTitleColor(R.color.head_title);
      this.setHeadTitle("个人资料");
      ((LinearLayout)this._$_findCachedViewById(R.id.ll_avatar)).setOnClickListener(view -> onAvatarClick(this, view));
      ((TextView)this._$_findCachedViewById(R.id.tv_sex)).setOnClickListener(view -> onSexClick(this, view));
      ((TextView)this._$_findCachedViewById(R.id.tv_save)).setOnClickListener(view -> onSaveClick(this, view));
   }

   public void observe() {
      super.observe();
      UserInfoSettingViewModel viewModel = (UserInfoSettingViewModel)this.getMViewModel();
      MutableLiveData profileData = viewModel.getUserProfile();
      LifecycleOwner owner = (LifecycleOwner)this;
      // The activity is the lifecycle owner, so these callbacks fire only while it is active and
      // stop once it is destroyed.
      profileData.observe(owner, (Observer<LoginDataBean>) bean -> onUserProfileChanged(this, bean));
      viewModel.getUpdateResult().observe(owner, result -> onUpdateResult(this, result));
   }

   public void onActionClick() {
      super.onActionClick();
   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Only result code 1 is accepted; RESULT_OK, which is -1, does not match and is ignored.
      if (resultCode == 1 && requestCode == 639) {
         // The result intent must carry the user_avatar extra, since avatar.toString()
         // dereferences it.
         Intrinsics.checkNotNull(data);
         String avatar = data.getStringExtra("user_avatar");
         LoginDataBean profile = this.getMViewModel().getUserProfile().getValue();
         if (profile != null) {
            profile.setUser_portrait(avatar.toString());
         }

         // The new avatar is shown and stored in the bean right away, but it is sent to the server
         // only when the user saves.
         ImageView avatarView = (ImageView)this._$_findCachedViewById(R.id.civ_user);
         Intrinsics.checkNotNullExpressionValue(avatarView, "civ_user");
         ImageLoader.instance.loadImage(this, avatar, avatarView, ImageLoader.instance.getAvatarOptions());
      }

   }

   protected Class<UserInfoSettingViewModel> viewModelClass() {
      return UserInfoSettingViewModel.class;
   }
}
