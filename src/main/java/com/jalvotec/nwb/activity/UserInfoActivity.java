/*
 * Profile screen: getData loads the profile, fills the fields, caches the nickname and avatar URL
 * in shared storage, and keeps the decoded data in a field that the other actions read. The action
 * bar's right text calls save, which posts the edited fields and reloads the profile on success.
 * Tapping the avatar opens an image picker, and upHead uploads the chosen file and stores the
 * returned URL in data, so the next save sends it. The exit button clears local state and returns
 * to LaunchActivity.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.CheckImageUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.CircleImageView;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.bean.GetFileBean;
import com.jalvotec.nwb.bean.UserInfoBean;
import com.jalvotec.nwb.constant.MyApp;
import com.jalvotec.nwb.utils.TagAliasOperatorHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {


    protected CircleImageView ivHead;
    protected EditText etName;
    protected TextView etPhone;
    protected EditText etAddress;
    protected TextView tvTeacherInfo;
    protected RoundTextView btnExit;
    protected TextView tvTip;
    protected EditText etNickname;
    /**
     * Stays null until the first profile reply arrives. save and the adviser tap both check it,
     * and upHead writes a new avatar URL into it.
     */
    UserInfoBean.DataBean data;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        actionbar.setCenterText("个人资料");
        initView();
        actionbar.setRightText("保存", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        getData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_head) {
            CheckImageUtils.checkOneImg(this, true);
        } else if (v.getId() == R.id.btn_exit) {
            // A set-alias action with null values goes to TagAliasOperatorHelper before the local
            // data is wiped.
            TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean(TagAliasOperatorHelper.ACTION_SET, null, null, true);
            TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), 4, tagAliasBean);
            // This clears all saved values, including the nickname and avatar URL cached by
            // getData.
            SharedUtils.removeAllData(this);
            Intent intent = new Intent(this, LaunchActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            startActivity(intent);
            // LaunchActivity is started first so that a screen is queued before the tracked
            // activities are finished.
            MyApp.getActivityManage().finishAll();
        } else if (v.getId() == R.id.tv_teacher_info) {
            // The adviser's phone is only known after the profile has loaded, so a tap before then
            // does nothing.
            if (data != null) {
                callPhone(data.getUser().getAdviser().getPhone());
            }
        }
    }

    private void initView() {
        ivHead = findViewById(R.id.iv_head);
        ivHead.setOnClickListener(this);
        etName = findViewById(R.id.et_name);
        etPhone = findViewById(R.id.et_phone);
        etAddress = findViewById(R.id.et_address);
        tvTeacherInfo = findViewById(R.id.tv_teacher_info);
        tvTeacherInfo.setOnClickListener(this);
        btnExit = findViewById(R.id.btn_exit);
        btnExit.setOnClickListener(this);
        tvTip = findViewById(R.id.tv_tip);
        etNickname = findViewById(R.id.et_nickname);
    }


    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        // The profile request sends no parameters.
        new InternetRequestUtils(this).post(map, "https://www.server.example//api/center/profile", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson = new Gson();
                data = gson.fromJson(response, UserInfoBean.class).getData();

                Glide.with(UserInfoActivity.this).load(data.getUser().getHeadimg()).apply(options).into(ivHead);
                etNickname.setText(data.getUser().getNickname());
                etName.setText(data.getUser().getRealname());
                etPhone.setText(data.getUser().getMobile());
                etAddress.setText(data.getUser().getAddress());

                // The adviser is shown as the name, three spaces, then the phone number.
                tvTeacherInfo.setText(data.getUser().getAdviser().getUsername() + "   " + data.getUser().getAdviser().getPhone());

                tvTip.setText(data.getTips().getContent());

                // These two values are cached each time the profile loads, so a reload after save
                // refreshes them too.
                SharedUtils.saveData(UserInfoActivity.this, "nickname", data.getUser().getNickname());
                SharedUtils.saveData(UserInfoActivity.this, "headimg", data.getUser().getHeadimg());

            }
        });
    }


    private void save() {
        // profile not loaded yet
        if (data == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("nickname", etNickname.getText().toString().trim());
        map.put("realname", etName.getText().toString().trim());
        // The mobile number comes from a TextView, so it is sent back as it was loaded, not as
        // typed input.
        map.put("mobile", etPhone.getText().toString().trim());
        map.put("address", etAddress.getText().toString().trim());
        // The avatar is not read from the screen. It comes from data, which upHead updates after
        // an upload, so a new avatar goes out with the next save.
        map.put("avatar", data.getUser().getHeadimg());
        new InternetRequestUtils(this).post(map, "https://www.server.example//api/center/modify_profile", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                showToast("修改成功");
                // Reloading refreshes the fields and the cached values from the server's copy.
                getData();
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PictureConfig.CHOOSE_REQUEST:
                    // Only the first chosen image is used, and it is uploaded from its compressed
                    // path.
                    List<LocalMedia> selectList1 = PictureSelector.obtainMultipleResult(data);
                    upHead(selectList1.get(0).getCompressPath());
                    break;
                // Result code 99 only reloads the profile.
                case 99:
                    getData();
                    break;
                default:
                    break;
            }
        }
    }

    private void upHead(String image) {
        HashMap<String, String> map = new HashMap<>();
        // The local file path goes in the second map under "avatar". The first map carries no
        // plain parameters.
        Map<String, String> map1 = new HashMap<>();
        map1.put("avatar", image);
        new InternetRequestUtils(this).post(map, map1, "https://www.server.example/api/center/upload_avatar", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                GetFileBean getFileBean = new Gson().fromJson(response, GetFileBean.class);
                GetFileBean.DataBean file = getFileBean.getData();
                // The view shows the local image at once, while data keeps the server URL from the
                // reply.
                Glide.with(UserInfoActivity.this).load(image).apply(options).into(ivHead);
                // If the profile has not loaded yet, the uploaded URL is dropped and the next save
                // cannot send it.
                if (data != null) {
                    data.getUser().setHeadimg(file.getUrl());
                }
            }
        });
    }
}
