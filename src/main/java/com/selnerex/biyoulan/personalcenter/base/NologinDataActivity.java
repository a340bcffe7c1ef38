/*
 * Shows the signed-in user's profile and hands each edit off to its own screen. initView reads
 * gender, phone and avatar from the shared UserInfo and wires the rows to onClick. onResume
 * re-reads the nickname and WeChat ID every time the screen returns, so changes saved by the
 * editor screens appear. A new avatar goes through a chain of steps: an action sheet opens the
 * GalleryFinal camera or gallery; the result callback shows the bitmap and uploads it through
 * UploadFile; onResultListener parses the reply and saves the URL locally; editInfoInterface then
 * posts the save value; and backSuccessHttp confirms it under HTTP_BASEDATA. Logout goes through
 * ChatHelper and clears local user data only when that succeeds.
 */
package com.selnerex.biyoulan.personalcenter.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.finalteam.galleryfinal.GalleryFinal;
import cn.finalteam.galleryfinal.model.PhotoInfo;
import cn.jpush.android.api.JPushInterface;

import com.easemob.EMCallBack;
import com.easemob.easeui.ui.EaseShowBigImageActivity;
import com.easemob.easeui.utils.EaseUserUtils;
import com.selnerex.biyoulan.R;
import com.selnerex.biyoulan.base.BaseActivity;
import com.selnerex.biyoulan.bean.UserInfo;
import com.selnerex.biyoulan.bean._HeadImageBean;
import com.selnerex.biyoulan.chat.ChatHelper;
import com.selnerex.biyoulan.geek.AuthoRizeActivity;
import com.selnerex.biyoulan.geek.GoodsManagerSellerActivity;
import com.selnerex.biyoulan.http.AnsynHttpRequest;
import com.selnerex.biyoulan.http.HttpStaticApi;
import com.selnerex.biyoulan.http.ParserUtil;
import com.selnerex.biyoulan.myview.RoundImageView;
import com.selnerex.biyoulan.personalcenter.address.AddressManagerActivity;
import com.selnerex.biyoulan.utils.ActionSheetDialog;
import com.selnerex.biyoulan.utils.GalleryFinalUtil;
import com.selnerex.biyoulan.utils.GsonUtil;
import com.selnerex.biyoulan.utils.ImageOperate;
import com.selnerex.biyoulan.utils.StringUtil;
import com.selnerex.biyoulan.utils.ToastUtils;
import com.selnerex.biyoulan.utils.UploadFile;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

public class NologinDataActivity extends BaseActivity implements View.OnClickListener, UploadFile.OnUploadFileForResultListener {
    @ViewInject(R.id.ib_baseact_back)
    TextView ib_baseact_back;
    @ViewInject(R.id.tv_baseact_center)
    TextView tv_baseact_center;
    @ViewInject(R.id.tv_setnickname)
    TextView tv_setnickname;
    @ViewInject(R.id.rb_male)
    RadioButton rb_male;
    @ViewInject(R.id.rb_female)
    RadioButton rb_female;
    @ViewInject(R.id.btn_basedata_outlogin)
    TextView btn_basedata_outlogin;
    @ViewInject(R.id.tv_mywechatnum)
    TextView tv_mywechatnum;
    @ViewInject(R.id.tv_mychangepwd)
    TextView tv_mychangepwd;
    /**
     * Avatar URL from the last successful upload. backSuccessHttp writes it into UserInfo again
     * once the server accepts the change.
     */
    private String url;
    private RoundImageView ib_basedata_head;
    private RelativeLayout rl_selecthead;
    private RelativeLayout rl_changepwd;
    private RelativeLayout rl_nickname;
    private RelativeLayout rl_wechat;
    private RelativeLayout rl_address;
    private RelativeLayout rl_shouquan;
    private RelativeLayout rl_level;
    private RelativeLayout rl_bindphone;
    private TextView tv_phone;
    private String nickrname;
    private UserInfo info;
    private String sex;
    /**
     * Stored gender code. "1" checks the male button, "2" checks the female one, and any other
     * value leaves both buttons as the layout defines them.
     */
    private String gender;
    /**
     * Avatar URL passed to the full-size viewer. It starts from UserInfo and is replaced by each
     * uploaded URL.
     */
    private String headportraits;
    private UploadFile uploadFile;
    private List<PhotoInfo> mPhotoList;
    /**
     * The save value from the upload reply. editInfoInterface posts this value, not the display
     * URL.
     */
    private String saveheadportraits;
    private TextView tv_address;
    private TextView tv_uplevel;
    private TextView tv_level;
    private String weixin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nologindata);
        // Must follow setContentView so the @ViewInject fields and @OnClick methods bind to views
        // that exist. initTopBar depends on tv_baseact_center being bound.
        ViewUtils.inject(this);
        initTopBar();
        info = UserInfo.instance(this);
        // initView reads gender, phone and avatar from info, so info must be set first.
        initView();
    }

    private void initView() {

        rl_selecthead = (RelativeLayout) findViewById(R.id.rl_selecthead);
        rl_nickname = (RelativeLayout) findViewById(R.id.rl_nickname);
        rl_wechat = (RelativeLayout) findViewById(R.id.rl_wechat);
        rl_changepwd = (RelativeLayout) findViewById(R.id.rl_changepwd);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        rl_address = (RelativeLayout) findViewById(R.id.rl_address);
        rl_level = (RelativeLayout) findViewById(R.id.rl_level);
        rl_shouquan = (RelativeLayout) findViewById(R.id.rl_shouquan);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_uplevel = (TextView) findViewById(R.id.tv_uplevel);
        tv_level = (TextView) findViewById(R.id.tv_level);
        uploadFile = new UploadFile();
        // Upload results come back to this activity through onResultListener.
        uploadFile.setListener(this);
        gender = info.getGender();
        // sex starts equal to the stored code, so if no button is tapped it keeps that value, for
        // example "1".
        sex = gender;
        headportraits = info.getHeadportraits();
        tv_phone.setText(info.getMobile());
        // Both checked and selected are set so both states of each button agree. Unknown codes
        // skip both branches.
        if ("1".equals(gender)) {
            rb_male.setChecked(true);
            rb_male.setSelected(true);
            rb_female.setChecked(false);
            rb_female.setSelected(false);
        } else if ("2".equals(gender)) {
            rb_male.setChecked(false);
            rb_male.setSelected(false);
            rb_female.setChecked(true);
            rb_female.setSelected(true);
        }
        ib_basedata_head = (RoundImageView) findViewById(R.id.ib_basedata_head);
        ib_basedata_head.setOnClickListener(this);
        rl_selecthead.setOnClickListener(this);
        rl_changepwd.setOnClickListener(this);
        rl_nickname.setOnClickListener(this);
        rl_wechat.setOnClickListener(this);
        tv_setnickname.setOnClickListener(this);
        tv_mywechatnum.setOnClickListener(this);
        tv_mychangepwd.setOnClickListener(this);
        rl_address.setOnClickListener(this);
        rl_shouquan.setOnClickListener(this);
        tv_uplevel.setOnClickListener(this);

        // Draws the stored avatar URL into the round image at startup.
        EaseUserUtils.setAvatar(this, ib_basedata_head, headportraits);
        btn_basedata_outlogin.setEnabled(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_selecthead:
                // A new list is made on each tap and handed to GalleryFinalUtil before the picker
                // opens.
                mPhotoList = new ArrayList<PhotoInfo>();
                new ActionSheetDialog(NologinDataActivity.this)
                        .builder(ActionSheetDialog.SheetItemColor.Blue)
                        .setCancelable(true)
                        .setCanceledOnTouchOutside(true)
                        .addSheetItem(getResources().getString(R.string.camera), ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(
                                            int which) {
                                        // Both sheet items set up GalleryFinal the same way and
                                        // use one callback with request code 1000. The callback
                                        // therefore handles camera and gallery results
                                        // identically.
                                        GalleryFinalUtil.singleSelct(mPhotoList, NologinDataActivity.this, true, true,
                                                true, true, "300", "300");
                                        GalleryFinal.openCamera(1000, GalleryFinalUtil.functionConfig,
                                                mOnHanlderResultCallback);
                                    }
                                })
                        .addSheetItem(getResources().getString(R.string.gallery),
                                ActionSheetDialog.SheetItemColor.Blue,
                                new ActionSheetDialog.OnSheetItemClickListener() {
                                    @Override
                                    public void onClick(
                                            int which) {
                                        GalleryFinalUtil.singleSelct(mPhotoList, NologinDataActivity.this, true, true,
                                                true, true, "300", "300");
                                        GalleryFinal.openGallerySingle(1000,
                                                GalleryFinalUtil.functionConfig, mOnHanlderResultCallback);
                                    }
                                }).show();
                break;
            case R.id.ib_basedata_head:
                // Opens the URL read in initView, or the one of the last upload.
                startActivity(new Intent(NologinDataActivity.this, EaseShowBigImageActivity.class).putExtra("url", headportraits));
                break;
            case R.id.rl_nickname:
                // The nickname row and its text view open the same editor. The edited value shows
                // here through onResume after the editor closes.
                startActivity(new Intent(NologinDataActivity.this, EditNicknameActivity.class));
                break;
            case R.id.tv_setnickname:
                startActivity(new Intent(NologinDataActivity.this, EditNicknameActivity.class));
                break;
            case R.id.rl_wechat:
                // The WeChat row and its text view both open the WeChat editor. onResume refreshes
                // the shown ID afterwards.
                startActivity(new Intent(NologinDataActivity.this, EditWechatNumActivity.class));
                break;
            case R.id.tv_mywechatnum:
                startActivity(new Intent(NologinDataActivity.this, EditWechatNumActivity.class));
                break;
            case R.id.rl_address:
                startActivity(new Intent(NologinDataActivity.this, AddressManagerActivity.class));
                break;
            case R.id.rl_changepwd:
                startActivity(new Intent(NologinDataActivity.this, ChangePwdActivity.class));
                break;
            case R.id.tv_mychangepwd:
                startActivity(new Intent(NologinDataActivity.this, ChangePwdActivity.class));
                break;
            case R.id.rl_shouquan:
                startActivity(new Intent(NologinDataActivity.this, AuthoRizeActivity.class));
                break;
            case R.id.tv_uplevel:
                // "2": agent application still under review
                String agent = getIntent().getStringExtra("agent");
                if ("2".equals(agent)) {
                    ToastUtils.makeShortText(getApplicationContext(), "您的代理身份正在审核中，请耐心等待");
                }else {
                    startActivity(new Intent(NologinDataActivity.this, GoodsManagerSellerActivity.class).putExtra("tag", "tag"));
                }


                break;
        }
    }

    @OnClick(R.id.ib_baseact_back)
    void ib_baseact_back(View view) {
        // Bound through ViewUtils.inject via the @OnClick annotation.
        finish();
    }

    @OnClick(R.id.rb_male)
    void rb_male(View view) {
        // Keeps the two buttons mutually exclusive by hand and sets sex to "1", the same code
        // initView maps to male.
        rb_male.setChecked(true);
        rb_male.setSelected(true);
        sex = "1";
        rb_female.setChecked(false);
        rb_female.setSelected(false);
    }

    @OnClick(R.id.rb_female)
    void rb_female(View view) {
        rb_female.setChecked(true);
        rb_female.setSelected(true);
        rb_male.setChecked(false);
        rb_male.setSelected(false);
        // Sets sex to "2", the same code initView maps to female.
        sex = "2";
    }


    /**
     * The logout button (btn_basedata_outlogin): it only logs out and sends no profile fields.
     */
    @OnClick(R.id.btn_basedata_outlogin)
    void btn_basedata_outlogin(View view) {
        logout();
    }

    private GalleryFinal.OnHanlderResultCallback mOnHanlderResultCallback = new GalleryFinal.OnHanlderResultCallback() {
        @Override
        public void onHanlderSuccess(int reqeustCode, List<PhotoInfo> resultList) {
            // A null list is ignored. Only the first photo is used, since the picker was set up
            // for a single selection.
            if (resultList != null) {
                PhotoInfo photoInfo = resultList.get(0);
                String path = photoInfo.getPhotoPath();
                Bitmap photo = ImageOperate.getBitmapByPath(path, 0);
                // The picked bitmap is shown before the upload finishes, so it stays on screen
                // even if the upload fails or there is no network.
                ib_basedata_head.setImageBitmap(photo);
                if (StringUtil.isNetworkConnected(NologinDataActivity.this)) {
                    showWaitDialog();
                    // 上传头像
                    uploadFile.uploadImg(NologinDataActivity.this, photo, "5");
                } else {
                    // Without a network connection, no upload starts and only a toast is shown.
                    ToastUtils.makeShortText(NologinDataActivity.this, R.string.the_current_network);
                }
            }
        }

        public void onHanlderFailure(int requestCode, String errorMsg) {
            Toast.makeText(NologinDataActivity.this, errorMsg, Toast.LENGTH_SHORT)
                    .show();
        }
    };

    void logout() {
        // The dialog opened here is closed in both the success and the error callback.
        showWaitDialog();
        ChatHelper.getInstance()
                .logout(false, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        // Both callbacks use runOnUiThread because they touch the dialog, views
                        // and activity state.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                // Local user data is cleared, the JPush alias is reset and the
                                // screen finishes only after chat logout succeeds. On error the
                                // user stays signed in and sees a toast.
                                UserInfo.logout(NologinDataActivity.this);
                                JPushInterface.setAlias(getApplicationContext(), "", null);
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                                Toast.makeText(NologinDataActivity.this, "unbind devicetokens failed", Toast.LENGTH_SHORT)
                                        .show();
                            }
                        });
                    }
                });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void initTopBar() {
        tv_baseact_center.setText("个人中心");
    }

    @Override
    public void onResultListener(final String result, final boolean isUploadSuccess) {
        // The dialog opened before the upload is closed before the rest of the work moves to the
        // UI thread.
        dismissDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isUploadSuccess) {
                    ToastUtils.makeShortText(NologinDataActivity.this, "上传成功");
                    // Parses the upload reply into _HeadImageBean. data.url is displayed and
                    // stored locally, and data.save is what gets sent to the server.
                    _HeadImageBean json2Bean = GsonUtil.json2Bean(result, _HeadImageBean.class);
                    url = json2Bean.data.url;
                    headportraits = url;
                    saveheadportraits = json2Bean.data.save;
                    EaseUserUtils.setAvatar(NologinDataActivity.this, ib_basedata_head, url);
                    info.setHeadportraits(url);
                    // The URL is saved locally before the server records it, so UserInfo holds the
                    // new avatar even if the following editinfo call fails.
                    UserInfo.save(NologinDataActivity.this);
                    // 头像
                    editInfoInterface(saveheadportraits);
                } else {
                    ToastUtils.makeShortText(NologinDataActivity.this, "上传失败");
                }

            }
        });
    }

    /**
     * The headportraits parameter hides the field of the same name, but the map reads the
     * saveheadportraits field. Called from onResultListener, both hold the same value.
     */
    private void editInfoInterface(String headportraits) {
        showWaitDialog();
        String url = "https://api.shop.example/index.php?g=api&m=user&a=editinfo";
        Map<String, String> map = new HashMap<>();
        map.put("token", info.getToken());
        // An empty save value sends a request with only the token.
        if (!StringUtil.isEmpty(saveheadportraits)) {
            map.put("headportraits", saveheadportraits);
        }

        // Code HttpStaticApi.HTTP_BASEDATA selects the avatar branch in backSuccessHttp.
        AnsynHttpRequest.requestGetOrPost(AnsynHttpRequest.POST, this, url, map, this, HttpStaticApi.HTTP_BASEDATA);
    }


    @Override
    public void backSuccessHttp(String data, int method) {
        // The base handler runs first, then the avatar branch.
        super.backSuccessHttp(data, method);
        switch (method) {
            case HttpStaticApi.HTTP_BASEDATA:
                try {
                    // ParserUtil returns status and msg as strings in a Bundle. "0" counts as
                    // success.
                    Bundle bundle = ParserUtil.parserStateMessage(data);
                    String status = bundle.getString("status");
                    String msg = bundle.getString("msg");
                    if (status.equals("0")) {
                        // Stores the same uploaded URL that onResultListener already saved, now
                        // that the server has accepted it.
                        info.setHeadportraits(url);
                        UserInfo.save(this);

                    } else {
                        // On any other status the server's msg is shown, and the locally saved URL
                        // is left as it is.
                        ToastUtils.makeShortText(NologinDataActivity.this, msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);       //统计时长
        // Re-read on every resume, so values saved by EditNicknameActivity or
        // EditWechatNumActivity appear after returning here.
        nickrname = info.getNickrname().trim();
        weixin = info.getWeixin().trim();

        // For an empty ID a grey hint is set. The later setText("") keeps the hint visible.
        if ("".equals(weixin)){
            tv_mywechatnum.setHint("设置微信号");
            tv_mywechatnum.setHintTextColor(Color.parseColor("#999999"));
        }
        tv_setnickname.setText(nickrname);
        tv_mywechatnum.setText(weixin);
    }
    public void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume in onResume, so each visit is counted as one timed
        // session.
        MobclickAgent.onPause(this);
    }
}
