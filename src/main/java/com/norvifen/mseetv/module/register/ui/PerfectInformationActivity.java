/*
 * Completes the user's profile. onCreate logs in automatically with the username and password
 * stored through Utils, and keeps the returned tokens and uuid. The user picks a sex and enters a
 * nickname, which is checked locally; the next button then saves both through UserApi. A
 * successful edit, or the fill-later choice in the tip dialog, fetches the user info, saves it to
 * the database, calls HXUtils.loginHX and opens HomeActivity. A separate chain sets the head
 * portrait: gallery or camera, then ClipPictureActivity, then an upload token from PublishApi,
 * then an upload by UploaderService, with replies going to the local handler.
 */
package com.norvifen.mseetv.module.register.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norvifen.mseetv.R;
import com.norvifen.mseetv.base.BaseAPI;
import com.norvifen.mseetv.base.BaseActivity;
import com.norvifen.mseetv.base.BaseResult;
import com.norvifen.mseetv.base.HttpArgs;
import com.norvifen.mseetv.common.Common;
import com.norvifen.mseetv.module.home.ui.HomeActivity;
import com.norvifen.mseetv.module.im.utils.HXUtils;
import com.norvifen.mseetv.module.login.api.LoginApi;
import com.norvifen.mseetv.module.login.result.LoginResult;
import com.norvifen.mseetv.module.publish.entity.Upload;
import com.norvifen.mseetv.module.publish.entity.UptokenListResult;
import com.norvifen.mseetv.module.publish.service.UploaderService;
import com.norvifen.mseetv.module.publish.video.api.PublishApi;
import com.norvifen.mseetv.module.user.api.UserApi;
import com.norvifen.mseetv.module.user.entity.UserInfo;
import com.norvifen.mseetv.module.user.entity.UserInfoResult;
import com.norvifen.mseetv.module.user.ui.ClipPictureActivity;
import com.norvifen.mseetv.utils.DeviceUtils;
import com.norvifen.mseetv.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.apache.http.util.TextUtils;

/**
 * 完善信息页面。
 */
@SuppressLint("HandlerLeak")
public class PerfectInformationActivity extends BaseActivity {

    private static final String TAG = "PerfectInformationActivity";

    private TextView yhxy;
    private ImageView headPortraitBtn;
    private EditText nickNameEdit;
    private ImageView manBtn, nvBtn;
    private TextView nextBtn;
    private LoginApi loginApi;
    private String nickName;
    private Dialog dialog;
    /**
     * Temporary image file at Common.TEMPORARYIMAGE. The camera writes into it, and its path is
     * what gets uploaded.
     */
    private File headerFile;
    private ImageView blackBtn;
    /**
     * Sex code sent to the server: "2" for the man button and "1" for the woman button. It stays
     * null until one of them is tapped.
     */
    private String sex;
    /**
     * uuid from the automatic login, set on the head-portrait upload.
     */
    private String uuid;
    private UserApi userApi;
    private PublishApi publishApi;
    private DisplayImageOptions option;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_perfect_information);
        getActionBar().hide();
        initOptions();

        super.onCreate(savedInstanceState);

        // The tip dialog is built once here and is only shown or hidden afterwards.
        initDialog();

        userApi = new UserApi(mGetDataHandler, this, handler);
        loginApi = new LoginApi(mGetDataHandler);
        publishApi = new PublishApi();

        // Auto login runs on every create. Without stored credentials no request is made, and uuid
        // stays null.
        doLogin();

    }

    private void initDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.charge_alertdialog_layout, null);
        TextView title = (TextView) view.findViewById(R.id.dialog_title);
        TextView leftBtn = (TextView) view.findViewById(R.id.left_btn);
        TextView rightBtn = (TextView) view.findViewById(R.id.right_btn);
        title.setText(R.string.fill_info_tip);
        leftBtn.setText(R.string.continue_fill);
        rightBtn.setText(R.string.fill_later);
        rightBtn.setTextColor(getResources().getColor(R.color.text_color3));
        // Both dialog buttons are routed to this activity's onClick through their ids, left_btn
        // and right_btn.
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(view);
        // The dialog is cancelable, so back or an outside touch closes the tip without choosing an
        // option.
        builder.setCancelable(true);

        alertDialog = builder.create();
    }

    private void initOptions() {
        // Memory and disk caching, EXIF orientation, power-of-two downsampling and RGB_565 keep
        // header bitmaps small. Failed loads and empty uris show the default header icon, and
        // images are drawn with rounded corners of radius 90.
        option = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.RGB_565).showImageOnFail(R.drawable.header_icon_default)
                .showImageForEmptyUri(R.drawable.header_icon_default).displayer(new RoundedBitmapDisplayer(90)).build();
    }

    private void displayImage(String uri, ImageView iv) {
        // A null view is skipped rather than passed to the loader.
        if (iv != null) {
            imageLoader.displayImage(uri, iv, option);
        }
    }

    /**
     * 显示完善信息提示框
     */
    private void showTipDialog() {
        // The null and isShowing checks make repeated back presses harmless.
        if (alertDialog != null && !alertDialog.isShowing()) {
            alertDialog.show();
        }
    }

    private void hideTipDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }


    @Override
    public void initView() {
        headerFile = new File(Common.TEMPORARYIMAGE);
        blackBtn = (ImageView) findViewById(R.id.black_btn);
        nextBtn = (TextView) findViewById(R.id.next_btn);
        headPortraitBtn = (ImageView) findViewById(R.id.head_portrait_btn);
        manBtn = (ImageView) findViewById(R.id.man_btn);
        nvBtn = (ImageView) findViewById(R.id.nv_btn);
        yhxy = (TextView) findViewById(R.id.yhxy);
        nickNameEdit = (EditText) findViewById(R.id.nick_name_edit);

        headPortraitBtn.setOnClickListener(this);
        manBtn.setOnClickListener(this);
        nvBtn.setOnClickListener(this);
        yhxy.setOnClickListener(this);
        blackBtn.setOnClickListener(this);
        nextBtn.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so back never closes the page directly; it only offers the
        // continue-or-later choice.
        showTipDialog();
    }

    @Override
    public void onClick(View v) {
        // Any click other than on the nickname field hides the soft keyboard first.
        if (v.getId() != R.id.nick_name_edit) {
            Utils.closeKeyboard(nickNameEdit);
        }
        switch (v.getId()) {
            // Fill later: the edit is skipped and user info is fetched straight away, which ends
            // on the home screen.
            case R.id.right_btn:
                hideTipDialog();
                showProgressDialog();
                userApi.sendGetUserInfo();
                break;
            case R.id.left_btn:
                hideTipDialog();
                break;
            case R.id.next_btn:
                nickName = nickNameEdit.getText().toString();

                if (isNickNameOk(nickName)) {
                    // The nickname checks show their own toasts, so only the sex check needs one
                    // here. sex is still null if neither sex button was tapped.
                    if (Utils.checkString(sex)) {
                        Utils.Toast("请选择性别！");
                    } else {

                        this.showProgressDialog();
                        // Success comes back as LOAD_EDITUSERINFO, which triggers the user-info
                        // fetch.
                        userApi.editUserInfo(nickName, sex, null, null, null);
                    }
                }
                break;
            case R.id.head_portrait_btn:
                takePhoto();
                break;
            case R.id.yhxy:
                //用户协议
                Intent intent = new Intent();
                intent.setClass(PerfectInformationActivity.this, UserAgreement.class);
                startActivity(intent);
                break;
            case R.id.man_btn://选中男
                manBtn.setImageResource(R.drawable.man_btn1);
                nvBtn.setImageResource(R.drawable.nv_btn2);
                // Each sex button swaps both icons, so exactly one shows as selected.
                sex = "2";
                break;
            case R.id.nv_btn://选中女
                manBtn.setImageResource(R.drawable.man_btn2);
                nvBtn.setImageResource(R.drawable.nv_btn1);
                sex = "1";
                break;
        }

    }

    /**
     * 自动登录
     */
    private void doLogin() {
        Utils.setData("isThirdPlatform", "false");
        String username = Utils.getData("username");
        String pwd = Utils.getData("passWord");

        // Login runs only when both stored values pass the checkString test. Otherwise nothing
        // happens, and no progress dialog is shown.
        if (!Utils.checkString(username) && !Utils.checkString(pwd)) {
            this.showProgressDialog();
            // The stored password is sent through stringToMD5, together with the device id.
            loginApi.sendLogin(username, Utils.stringToMD5(pwd), DeviceUtils.getDeviceId(PerfectInformationActivity.this));
        }
    }

    /**
     * 对昵称合法性检查
     *
     * @param nickName 昵称
     * @return true 符合规范
     */
    private boolean isNickNameOk(String nickName) {
        boolean flag = false;
        // The checks run in order and stop at the first failure: empty, then official words, then
        // length. For example, "a" (with no official word in it) reaches the length check and
        // fails because 1 < 2.
        if (TextUtils.isEmpty(nickName)) {
            Toast.makeText(this, R.string.nick_not_empty, Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (isNickOfficial(nickName)) {
            Toast.makeText(this, R.string.nick_exists, Toast.LENGTH_SHORT).show();
            flag = false;
        } else if (isNickLengthNotOk(nickName)) {
            flag = false;
        } else {
            flag = true;
        }
        return flag;
    }

    /**
     * 判断昵称是否包括官方用词
     */
    private boolean isNickOfficial(String name) {
        // This is a substring match against the official_words array: a nickname is rejected if
        // any listed word appears anywhere in it.
        String[] strs = getResources().getStringArray(R.array.official_words);
        List<String> list = Arrays.asList(strs);
        boolean flag = false;
        for (String word : list) {
            if (name.contains(word)) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * 判断昵称的长度是否不符合要求
     */
    private boolean isNickLengthNotOk(String name) {
        boolean flag = false;
        // Length is counted in Java chars. 2 to 12 is accepted, so a 1-char name fails and a
        // 13-char name fails.
        if (name.length() < 2 || name.length() > 12) {
            Toast.makeText(this, R.string.nick_length, Toast.LENGTH_SHORT).show();
            flag = true;
        }
        return flag;
    }

    private void loginHx(UserInfo userinfo) {
        String nick = userinfo.getNicename();
        // An empty nickname falls back to the username as the name passed to loginHX.
        if (TextUtils.isEmpty(nick)) {
            nick = userinfo.getUsername();
        }
        String password = Utils.getData("passWord");
        // The IM login uses the user's uuid and the same stringToMD5 hash of the stored password
        // that the app login sends.
        HXUtils.loginHX(userinfo.getUuid(), Utils.stringToMD5(password), nick);
    }

    @Override
    public void getDataForView(final Message msg) {
        // The base class handles every reply before the cases below.
        super.getDataForView(msg);
        switch (msg.arg1) {
            case LoginApi.LOAD_LOGIN:
                dismissProgressDialog();
                LoginResult loginResult = (LoginResult) ((BaseResult) msg.obj).result;
                // Both token keys receive the value of getStorageToken, and the role is stored as
                // "1". isSelfAnchorRole reads this role later, when the upload is built.
                Utils.setData("X-Storage-Token", loginResult.getStorageToken());
                Utils.setData("X-Auth-Token", loginResult.getStorageToken());
                Utils.setData("X-Auth-role", "1");
                // uuid is kept for the head-portrait upload.
                uuid = loginResult.getUuid();
                break;
            // 编辑个人信息成功后获取用户信息
            case HttpArgs.LOAD_EDITUSERINFO:
                // After a successful edit the fresh profile is fetched, so from here the flow
                // follows the same path as fill later.
                userApi.sendGetUserInfo();
                break;
            //获取用户信息
            case HttpArgs.LOAD_GETUSERINFO:
                UserInfoResult resultInfo = (UserInfoResult) ((BaseResult) msg.obj).result;
                UserInfo userInfo = resultInfo.getUserInfo();
                // The id is set to 1 before saving, so updateUserinfo always receives the same id
                // from this page.
                userInfo.setId(1);
                mDatabaseHelper.updateUserinfo(userInfo);
                Utils.setData("isLoginExpiresIn", "true");

                // Reports a normal sign-in to analytics under the user's uuid.
                UMGameAgent.onProfileSignIn("普通登录", resultInfo.getUserInfo().getUuid());
                loginHx(userInfo);
                Intent intent = new Intent();
                intent.setClass(PerfectInformationActivity.this, HomeActivity.class);
                startActivity(intent);
                // finish removes this page, so back from the home screen does not return here.
                finish();
                break;
            default:
                break;

        }
    }

    /**
     * Receives the PublishApi replies, split first by what into success and failure, then by arg1.
     * Every message dismisses the progress dialog first.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            dismissProgressDialog();
            switch (msg.what) {
                case BaseAPI.REQUEST_SUCCESS:
                    switch (msg.arg1) {
                        case PublishApi.GET_UPLOADTOKEN:
                            UptokenListResult tokenResult = (UptokenListResult) ((BaseResult) msg.obj).result;
                            // A null result is ignored without a message; the progress dialog was
                            // already dismissed above.
                            if (tokenResult != null) {
                                Upload upload = new Upload();
                                upload.setUtoken(tokenResult.getToken().getUpToken());
                                // The role is "2" when the stored X-Auth-role is "2", and "1"
                                // otherwise.
                                upload.setOper(2);
                                if (isSelfAnchorRole()) {
                                    upload.setRole("2");
                                } else {
                                    upload.setRole("1");
                                }
                                // The uploaded file is always headerFile's path, whichever source
                                // the picture came from.
                                upload.setRpath(headerFile.getPath());
                                upload.setUuid(uuid);
                                UploaderService uploaderService = new UploaderService(PerfectInformationActivity.this);
                                uploaderService.start(upload, new UploaderService.OnInfoListener() {
                                    @Override
                                    public boolean onInfo(int what, Object... extras) {
                                        // Only info code 103 is acted on. Its first extra is taken
                                        // as the image uri and shown as the new rounded header.
                                        if (what == 103) {
                                            dismissProgressDialog();
                                            displayImage((String) extras[0], headPortraitBtn);
                                            Utils.ToastS("头像上传成功！");
                                        }
                                        return true;
                                    }
                                }, new UploaderService.OnErrorListener() {
                                    @Override
                                    public boolean onError(int what, Object... extras) {
                                        Utils.ToastS("头像上传失败！");
                                        dismissProgressDialog();
                                        return false;
                                    }
                                });
                            }
                            break;
                    }
                    break;
                case BaseAPI.REQUEST_FAILED:
                    switch (msg.arg1) {
                        case PublishApi.GET_UPLOADTOKEN:
                            Utils.ToastS("获取上传凭证失败！");
                            break;
                    }
                    break;
            }
        }
    };


    @Override
    public void getDataError(Message msg) {
        super.getDataError(msg);
        dismissProgressDialog();
        switch (msg.arg1) {
            case LoginApi.LOAD_LOGIN:
                // A failed automatic login closes the page after the message.
                String tip = getHttpReturnMsg(msg.obj, "信息初始化失败，请登录后操作");
                Utils.ToastS(tip);
                finish();
                break;
            case HttpArgs.LOAD_EDITUSERINFO:
                String userInfoTip = getHttpReturnMsg(msg.obj, "编辑信息失败");
                Utils.ToastS(userInfoTip);
                break;
        }
    }

    /**
     * 选择从相册选取或用相机拍摄头像
     */
    public void takePhoto() {
        // The item order decides the action below: 0 opens the gallery, 1 the camera, and 2
        // cancels.
        CharSequence[] item = {"手机相册", "相机拍摄", "取消"};
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setItems(item, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    Intent intent;
                    if (Build.VERSION.SDK_INT < 19) {
                        intent = new Intent();
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.setType("image/*");

                    } else {
                        intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    }
                    startActivityForResult(intent, 1);
                } else if (item == 1) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    // The camera writes straight into headerFile, so the request-2 result needs no
                    // data and cropping reads that file.
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(headerFile));
                    startActivityForResult(intent, 2);
                } else {
                    dialog.dismiss();
                }
            }
        });
        // The shown dialog is kept in the dialog field.
        this.dialog = dialog.show();
    }

    /**
     * 跳转裁剪头像
     *
     * @param uri 图片路径
     */
    public void startPhotoZoom(String uri) {
        Intent intent = new Intent();

        intent.setClass(this, ClipPictureActivity.class);
        intent.putExtra("uri", uri.toString());
        startActivityForResult(intent, 30001);
    }

    /**
     * 相册、拍照及裁剪头像结束后回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // When a returning screen reports result code 30001, an upload token is requested with the
        // arguments 91 and 0. The upload continues in handler's GET_UPLOADTOKEN case.
        if (resultCode == 30001) {
            this.showProgressDialog();
            publishApi.getUploadToken(handler, 91, 0);
        }
        // -1 is Activity.RESULT_OK; any other result code skips both cases below.
        if (resultCode == -1) {

            switch (requestCode) {

                case 2:

                    // Camera result: the file the camera wrote is sent to cropping.
                    startPhotoZoom(headerFile.getPath());

                    break;

                case 1:
                    // Gallery result: the uri must be present before it can be resolved to a path.
                    if (null != data) {
                        Uri uri = data.getData();
                        if (uri != null) {
                            sendPicByUri(uri);
                        }
                    }
                    break;
            }
        }
    }


    /**
     * 根据系统相册返回的地址进入裁剪
     *
     * @param selectedImage
     */
    private void sendPicByUri(Uri selectedImage) {

        // The uri is first resolved through the content resolver. If the cursor is null, the uri's
        // path is used directly as a file path.
        Cursor cursor = getContentResolver().query(selectedImage, null, null, null, null);
        if (cursor != null) {

            boolean hasRow = cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            // A missing row or a missing DATA column gives null, which leads to the failure toast.
            String picturePath = (hasRow && columnIndex >= 0) ? cursor.getString(columnIndex) : null;
            cursor.close();
            // The text "null" is treated the same as a missing path.
            if (picturePath != null && !picturePath.equals("null")) {

                startPhotoZoom(picturePath);

            } else {
                Toast toast = Toast.makeText(PerfectInformationActivity.this, "加载图片失败。", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        } else {
            File file = new File(selectedImage.getPath());
            if (!file.exists()) {
                Toast toast = Toast.makeText(PerfectInformationActivity.this, "加载图片失败。", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } else {
                startPhotoZoom(file.getAbsolutePath());
            }

        }

    }

    private boolean isSelfAnchorRole() {
        // Returns true only when the stored role is exactly "2"; the login reply handler stores
        // "1".
        String role = Utils.getData("X-Auth-role");
        return "2".equals(role);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page start and end are paired across onResume and onPause, so analytics times this
        // screen under TAG.
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);

    }
}
