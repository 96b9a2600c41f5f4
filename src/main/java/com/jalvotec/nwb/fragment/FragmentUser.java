/*
 * Profile screen: shows the stored avatar and nickname, loads account flags from the server, and
 * opens a different screen for each tile. onCreateView finds every view and sets this fragment as
 * their click listener, then calls getData, which onResume calls again on each return. getData,
 * getUserData and getNew all return early when the user is not logged in. getUserData fills
 * is_supplier and sets the agent button's label and two badges, getNew toggles the new-comment
 * badge, and onClick uses is_supplier to choose where the agent button leads.
 */
package com.jalvotec.nwb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.utils.SharedUtils;
import com.obvotra.glib.widget.CircleImageView;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.activity.AboutActivity;
import com.jalvotec.nwb.activity.ApplyDlsActivity;
import com.jalvotec.nwb.activity.DhxActivity;
import com.jalvotec.nwb.activity.MobileServiceActivity;
import com.jalvotec.nwb.activity.MsgActivity;
import com.jalvotec.nwb.activity.MyInvCodeActivity;
import com.jalvotec.nwb.activity.MyOrderActivity;
import com.jalvotec.nwb.activity.MyPostingActivity;
import com.jalvotec.nwb.activity.MyWallActivity;
import com.jalvotec.nwb.activity.ScActivity;
import com.jalvotec.nwb.activity.ShoppingCartActivity;
import com.jalvotec.nwb.activity.SignActivity;
import com.jalvotec.nwb.activity.StudyHistoryActivity;
import com.jalvotec.nwb.activity.SuggestActivity;
import com.jalvotec.nwb.activity.UseActivity;
import com.jalvotec.nwb.activity.UserInfoActivity;
import com.jalvotec.nwb.activity.VipActivity;
import com.jalvotec.nwb.base.BaseFragment;
import com.jalvotec.nwb.constant.MyApp;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人信息
 */
public class FragmentUser extends BaseFragment implements View.OnClickListener {

    protected View rootView;
    protected RoundTextView newMsg;
    protected RelativeLayout btnMsg;
    protected CircleImageView ivHead;
    protected TextView tvNickname;
    protected RoundTextView btnSeeInfo;
    protected TextView btnDfk;
    protected TextView btnYwc;
    protected TextView btnYgb;
    protected TextView btnQd;
    protected TextView btnGwc;
    protected TextView btnWdsc;
    protected TextView btnWdqb;
    protected TextView btnXxjl;
    protected TextView btnWdtg;
    protected TextView btnWdtz;
    protected TextView btnHyzx;
    protected TextView btnCwdls;
    protected TextView btnDhkf;
    protected TextView btnYjfk;
    protected TextView btnGywm;

    /**
     * Empty until getUserData succeeds; then "1" or some other value from the server.
     */
    String is_supplier = "";
    protected RoundTextView newMsg1;
    protected TextView btnDhx;
    protected RoundTextView newComments;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user, null);
        initView(view);
        // Runs after initView, so the views it fills already exist.
        getData();
        return view;
    }

    @Override
    public void onClick(View v) {
        // Taps are dispatched by view id; the badge and the message row both open messages.
        if (v.getId() == R.id.new_msg) {
            startActivity(MsgActivity.class);
        } else if (v.getId() == R.id.btn_msg) {
            startActivity(MsgActivity.class);
        } else if (v.getId() == R.id.btn_see_info) {
            startActivity(UserInfoActivity.class);
        } else if (v.getId() == R.id.btn_dfk) {
            Intent in = new Intent(getContext(), MyOrderActivity.class);
            // Each order button opens the same order screen with its own pos value: 1, 2 or 3.
            in.putExtra("pos", 1);
            startActivity(in);
        } else if (v.getId() == R.id.btn_dhx) {
            startActivity(new Intent(getContext(), DhxActivity.class));
        } else if (v.getId() == R.id.btn_ywc) {
            Intent in2 = new Intent(getContext(), MyOrderActivity.class);
            in2.putExtra("pos", 2);
            startActivity(in2);
        } else if (v.getId() == R.id.btn_ygb) {
            Intent in3 = new Intent(getContext(), MyOrderActivity.class);
            in3.putExtra("pos", 3);
            startActivity(in3);
        } else if (v.getId() == R.id.btn_qd) {
            startActivity(SignActivity.class);
        } else if (v.getId() == R.id.btn_gwc) {
            startActivity(ShoppingCartActivity.class);
        } else if (v.getId() == R.id.btn_wdsc) {
            startActivity(ScActivity.class);
        } else if (v.getId() == R.id.btn_wdqb) {
            startActivity(MyWallActivity.class);
        } else if (v.getId() == R.id.btn_xxjl) {
            startActivity(StudyHistoryActivity.class);
        } else if (v.getId() == R.id.btn_wdtg) {
            startActivity(MyInvCodeActivity.class);
        } else if (v.getId() == R.id.btn_wdtz) {
            startActivity(MyPostingActivity.class);
        } else if (v.getId() == R.id.btn_hyzx) {
            startActivity(VipActivity.class);
        } else if (v.getId() == R.id.btn_cwdls) {
            // If the flag has not loaded yet, this tap only fetches it and the next tap navigates;
            // "1" opens UseActivity and any other value opens ApplyDlsActivity.
            if (is_supplier.equals("")) {
                getUserData();
            } else if (is_supplier.equals("1")) {
                startActivity(UseActivity.class);
            } else {
                startActivity(ApplyDlsActivity.class);
            }
        } else if (v.getId() == R.id.btn_dhkf) {
            startActivity(MobileServiceActivity.class);
        } else if (v.getId() == R.id.btn_yjfk) {
            startActivity(SuggestActivity.class);
        } else if (v.getId() == R.id.btn_gywm) {
            startActivity(AboutActivity.class);
        }
    }

    private void initView(View view) {

        // Every button gets this fragment as click listener; the badge views found at the end get
        // none.
        newMsg = (RoundTextView) view.findViewById(R.id.new_msg);
        newMsg.setOnClickListener(this);

        btnMsg = (RelativeLayout) view.findViewById(R.id.btn_msg);
        btnMsg.setOnClickListener(this);
        ivHead = (CircleImageView) view.findViewById(R.id.iv_head);
        tvNickname = (TextView) view.findViewById(R.id.tv_nickname);
        btnSeeInfo = (RoundTextView) view.findViewById(R.id.btn_see_info);
        btnSeeInfo.setOnClickListener(this);
        btnDfk = (TextView) view.findViewById(R.id.btn_dfk);
        btnDfk.setOnClickListener(this);
        btnYwc = (TextView) view.findViewById(R.id.btn_ywc);
        btnYwc.setOnClickListener(this);
        btnYgb = (TextView) view.findViewById(R.id.btn_ygb);
        btnYgb.setOnClickListener(this);
        btnQd = (TextView) view.findViewById(R.id.btn_qd);
        btnQd.setOnClickListener(this);
        btnGwc = (TextView) view.findViewById(R.id.btn_gwc);
        btnGwc.setOnClickListener(this);
        btnWdsc = (TextView) view.findViewById(R.id.btn_wdsc);
        btnWdsc.setOnClickListener(this);
        btnWdqb = (TextView) view.findViewById(R.id.btn_wdqb);
        btnWdqb.setOnClickListener(this);
        btnXxjl = (TextView) view.findViewById(R.id.btn_xxjl);
        btnXxjl.setOnClickListener(this);
        btnWdtg = (TextView) view.findViewById(R.id.btn_wdtg);
        btnWdtg.setOnClickListener(this);
        btnWdtz = (TextView) view.findViewById(R.id.btn_wdtz);
        btnWdtz.setOnClickListener(this);
        btnHyzx = (TextView) view.findViewById(R.id.btn_hyzx);
        btnHyzx.setOnClickListener(this);
        btnCwdls = (TextView) view.findViewById(R.id.btn_cwdls);
        btnCwdls.setOnClickListener(this);
        btnDhkf = (TextView) view.findViewById(R.id.btn_dhkf);
        btnDhkf.setOnClickListener(this);
        btnYjfk = (TextView) view.findViewById(R.id.btn_yjfk);
        btnYjfk.setOnClickListener(this);
        btnGywm = (TextView) view.findViewById(R.id.btn_gywm);
        btnGywm.setOnClickListener(this);
        // Badge whose visibility getUserData sets from data_status.
        newMsg1 = (RoundTextView) view.findViewById(R.id.new_msg1);
        btnDhx = (TextView) view.findViewById(R.id.btn_dhx);
        btnDhx.setOnClickListener(this);
        // Badge shown or hidden by getNew.
        newComments = (RoundTextView) view.findViewById(R.id.new_comments);
    }


    /**
     * Public, so callers outside can refresh the screen too; it does nothing while logged out,
     * before initView, while detached or while hidden.
     */
    public void getData() {
        if (!MyApp.isLogin(getActivity())) {
            return;
        }
        // A null tvNickname means initView has not run yet.
        if (tvNickname == null || getActivity() == null || isHidden())
            return;
        // Avatar and nickname come from values stored on the device, not from the requests below.
        Glide.with(getActivity()).load(SharedUtils.getData(getActivity(), "headimg")).apply(options).into(ivHead);
        tvNickname.setText(SharedUtils.getData(getActivity(), "nickname"));
        getUserData();
        getNew();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every return to the screen, including the first resume after creation.
        getData();
    }

    private void getUserData() {
        if (!MyApp.isLogin(getActivity())) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // Posts with no parameters.
        new InternetRequestUtils(getActivity()).post(map, "https://www.shop.example//api/center/index", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int error, String str_error) {
                showToast(str_error);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    // All fields below are read from the nested data object.
                    object = object.getJSONObject("data");
                    is_supplier = object.getString("is_supplier");
                    // The label follows the same "1" test that onClick uses to choose the screen.
                    btnCwdls.setText(is_supplier.equals("1") ? "课程核销" : "成为代理商");

                    // The message badge shows only when notice_status is "1", and newMsg1 shows
                    // only when data_status is "0".
                    newMsg.setVisibility(object.getString("notice_status").equals("1") ? View.VISIBLE : View.GONE);
                    newMsg1.setVisibility(object.getString("data_status").equals("0") ? View.VISIBLE : View.GONE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void getNew(){
        if (!MyApp.isLogin(getActivity())) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        // Errors are ignored here; the badge keeps its last state.
        new InternetRequestUtils(getActivity()).post(map, "https://www.shop.example//api/postbar/hasNewComment", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int error, String str_error) {
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject object = new JSONObject(result);
                    object = object.getJSONObject("data");
                    // The badge is hidden only for "0"; any other value shows it.
                    newComments.setVisibility(object.getString("has_new").equals("0") ? View.GONE : View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
}
