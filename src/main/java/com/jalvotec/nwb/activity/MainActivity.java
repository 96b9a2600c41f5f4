/*
 * Hosts the app's five bottom tabs in one container and switches between them by fragment tag.
 * onCreate registers with EventBus, shows the main tab, binds the radio buttons and sets the push
 * alias for a logged-in user. Each tab click goes through showFragment, which restyles the system
 * bars, hides every fragment created so far, then adds or reshows the tagged one. It then
 * refreshes the new-comment badge through getNew; mFragmentList and transaction are the state
 * these steps share. The back key either resets the landscape classroom view or needs two presses
 * within two seconds to exit.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.flyco.roundview.RoundTextView;
import com.obvotra.glib.bean.Event;
import com.obvotra.glib.utils.EventBusUtils;
import com.obvotra.glib.utils.SharedUtils;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.constant.MyApp;
import com.jalvotec.nwb.fragment.FragmenStudy;
import com.jalvotec.nwb.fragment.FragmentClassroom;
import com.jalvotec.nwb.fragment.FragmentMain;
import com.jalvotec.nwb.fragment.FragmentNews;
import com.jalvotec.nwb.fragment.FragmentUser;
import com.jalvotec.nwb.utils.TagAliasOperatorHelper;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    protected FrameLayout flContext;
    protected RadioButton rbMain;
    protected RadioButton btnUser;
    protected RadioButton btnOrders;
    protected RadioButton btnMsg;
    protected RadioButton btnNews;
    protected RoundTextView newComments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBusUtils.register(this);
        setNoTitle();
        super.setContentView(R.layout.activity_main);
        showFragment("main");
        initView();
        initPush();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Expects main, study, classroom, news or user. Any other string still gets a FragmentMain,
     * stored under that unknown tag.
     */
    public void showFragment(String tag) {
        tags = tag;
        // Only the user tab hides BaseActivity's state view, which matches its transparent status
        // bar set below.
        if (tag.equals("user")){
            state.setVisibility(View.GONE);
        } else {
            state.setVisibility(View.VISIBLE);
        }

        if (tag.equals("main")){
            ImmersionBar.with(this)
                    .navigationBarColor(R.color.black_eb)
                    .statusBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .init();
        } else if (tag.equals("study")) {
            ImmersionBar.with(this)
                    .navigationBarColor(R.color.black_eb)
                    .statusBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .init();
        } else if (tag.equals("classroom")) {
            ImmersionBar.with(this)
                    .navigationBarColor(R.color.black_eb)
                    .statusBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .init();
        } else if (tag.equals("news")) {
            ImmersionBar.with(this)
                    .navigationBarColor(R.color.black_eb)
                    .statusBarColor(R.color.white)
                    .statusBarDarkFont(true)
                    .init();
        } else if (tag.equals("user")) {
            ImmersionBar.with(this)
                    .navigationBarColor(R.color.black_eb)
                    .statusBarColor(R.color.transparent)
                    .statusBarDarkFont(false)
                    .init();
        }

        // hide commits its own transaction first, so every fragment added earlier is hidden before
        // the next transaction adds or shows one.
        hide();

        transaction = getSupportFragmentManager().beginTransaction();
        // Looking the fragment up by tag keeps a single instance per tab. The first visit creates
        // and adds it, and later visits only show it, so its state is kept.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(tag);
        if (fragment == null) {
            if (tag.equals("main")) {
                FragmentMain mFragment = new FragmentMain();
                // Adding the fragment to mFragmentList is what lets hide find it on the next
                // switch. A fragment left out of the list would stay visible underneath.
                mFragmentList.add(mFragment);
                transaction.add(R.id.fl_context, mFragment, tag);
                ImmersionBar.with(this)
                        .navigationBarColor(R.color.black_eb)
                        .statusBarColor(R.color.white)
                        .statusBarDarkFont(true)
                        .init();
            } else if (tag.equals("study")) {
                FragmenStudy mFragment = new FragmenStudy();
                mFragmentList.add(mFragment);
                transaction.add(R.id.fl_context, mFragment, tag);
                ImmersionBar.with(this)
                        .navigationBarColor(R.color.black_eb)
                        .statusBarColor(R.color.white)
                        .statusBarDarkFont(true)
                        .init();
            } else if (tag.equals("classroom")) {
                FragmentClassroom mFragment = new FragmentClassroom();
                mFragmentList.add(mFragment);
                transaction.add(R.id.fl_context, mFragment, tag);
                ImmersionBar.with(this)
                        .navigationBarColor(R.color.black_eb)
                        .statusBarColor(R.color.white)
                        .statusBarDarkFont(true)
                        .init();
            } else if (tag.equals("news")) {
                FragmentNews mFragment = new FragmentNews();
                mFragmentList.add(mFragment);
                transaction.add(R.id.fl_context, mFragment, tag);
                ImmersionBar.with(this)
                        .navigationBarColor(R.color.black_eb)
                        .statusBarColor(R.color.white)
                        .statusBarDarkFont(true)
                        .init();
            } else if (tag.equals("user")) {
                FragmentUser mFragment = new FragmentUser();
                mFragmentList.add(mFragment);
                transaction.add(R.id.fl_context, mFragment, tag);
                ImmersionBar.with(this)
                        .navigationBarColor(R.color.black_eb)
                        .statusBarColor(R.color.transparent)
                        .statusBarDarkFont(false)
                        .init();
            } else {
                FragmentMain mFragment = new FragmentMain();
                mFragmentList.add(mFragment);
                transaction.add(R.id.fl_context, mFragment, tag);
            }
        } else {
            transaction.show(fragment);
        }
        // commitAllowingStateLoss lets a switch go through even after the activity state has been
        // saved. The cost is that this change is lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
        // Every tab switch refreshes the new-comment badge.
        getNew();
    }

    /**
     * Hides every fragment this activity has added. With an empty list, the transaction is
     * committed with no operations.
     */
    private void hide() {
        transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : mFragmentList) {
            transaction.hide(fragment);
        }
        transaction.commit();
    }


    /**
     * Time of the last back press that showed the exit toast; it is 0 until then.
     */
    private long mExitTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In landscape, the back key first asks the classroom fragment to reset and is
            // consumed. If that fragment was never created, the lookup returns null and the call
            // throws. The exception is caught and the press falls through to the exit logic.
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                try {
                    FragmentClassroom fragment = (FragmentClassroom) getSupportFragmentManager().findFragmentByTag("classroom");
                    fragment.reset();
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Worked example: a first press at 10000 ms is more than 2000 ms after 0, so it shows
            // the toast and stores 10000. A press at 11500 ms is 1500 ms later and exits the app.
            // A press at 12500 ms would instead show the toast again and restart the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                showToast(getString(R.string.main_exit_app));
                mExitTime = System.currentTimeMillis();
            } else {
                MyApp.getApplication().exitApp();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Remembers the selected tab as 1 main, 2 study, 3 classroom, 4 news or 5 user. A blocked
     * user-tab click uses it to check the previous button again.
     */
    int tabNum = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            // Results are forwarded to the fragment tagged fbdt. When no such fragment exists, the
            // call on null is caught and only the activity's own handling runs.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("fbdt");
            fragment.onActivityResult(requestCode, resultCode, data);
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rb_main) {
            tabNum = 1;
            showFragment("main");
        } else if (v.getId() == R.id.btn_orders) {
            tabNum = 2;
            showFragment("study");
        } else if (v.getId() == R.id.btn_msg) {
            tabNum = 3;
            showFragment("classroom");
        } else if (v.getId() == R.id.btn_news) {
            tabNum = 4;
            showFragment("news");
        } else if (v.getId() == R.id.btn_user) {
            // A logged-out user cannot open the user tab. The previous tab's radio button is
            // checked again so the bar does not show user selected, and the login check screen
            // opens. tabNum stays unchanged.
            if (!MyApp.isLogin(this)){
                if (tabNum == 1){
                    rbMain.setChecked(true);
                } else if (tabNum == 2) {
                    btnOrders.setChecked(true);
                } else if (tabNum == 3) {
                    btnMsg.setChecked(true);
                } else if (tabNum == 4) {
                    btnNews.setChecked(true);
                } else if (tabNum == 5) {
                    btnUser.setChecked(true);
                }
                startActivity(CheckLoginActivity.class);
                return;
            }
            tabNum = 5;
            showFragment("user");
        }
    }

    private void initView() {
        flContext = (FrameLayout) findViewById(R.id.fl_context);
        rbMain = (RadioButton) findViewById(R.id.rb_main);
        rbMain.setOnClickListener(this);
        btnUser = (RadioButton) findViewById(R.id.btn_user);
        btnUser.setOnClickListener(this);
        btnOrders = (RadioButton) findViewById(R.id.btn_orders);
        btnOrders.setOnClickListener(this);
        btnMsg = (RadioButton) findViewById(R.id.btn_msg);
        btnMsg.setOnClickListener(this);
        btnNews = (RadioButton) findViewById(R.id.btn_news);
        btnNews.setOnClickListener(this);

        newComments = (RoundTextView)findViewById(R.id.new_comments);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate.
        EventBusUtils.unregister(this); //注销
    }

    /**
     * The only subscriber method here; it accepts events and does nothing with them.
     */
    @Subscribe
    public void onEvent(Event<String> event) {
    }

    /**
     * Does not call super, so the framework saves no view or fragment state for this activity into
     * the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Holds the fragments added by showFragment, in the order they were first shown; hide walks
     * this list.
     */
    List<Fragment> mFragmentList = new ArrayList<>();

    /**
     * The transaction most recently begun. It is null until the first showFragment, and onResume
     * uses it as the sign that onCreate has set up the tabs.
     */
    FragmentTransaction transaction;

    String tags;

    // 定位
    public AMapLocationClient mlocationClient;

    public AMapLocationClientOption mLocationOption = null;
    /**
     * Builds a location client in high-accuracy mode that reports to onLocationChanged every 5000
     * ms.
     */
    private void location(){
        mlocationClient = new AMapLocationClient(this);
        mLocationOption = new AMapLocationClientOption();
        mlocationClient.setLocationListener(this);

        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(5000);
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.startLocation();
    }


    @Override
    public void onLocationChanged(AMapLocation appLocations) {
        if (appLocations != null) {
            // Only a fix with error code 0 is stored in MyApp.appLocations. A failure is logged
            // with its code and text, and the earlier stored fix is kept.
            if (appLocations.getErrorCode() == 0) {
                MyApp.appLocations = appLocations;
                appLocations.getLocationType();
                // 获取纬度
                appLocations.getLatitude();
                // 获取经度
                appLocations.getLongitude();
                // 获取精度
                appLocations.getAccuracy();
            } else {
                Logger.e("AmapError --- location Error, ErrCode:"
                        + appLocations.getErrorCode() + ", errInfo:"
                        + appLocations.getErrorInfo());
            }
        }

    }

    private void initPush(){

        if (MyApp.isLogin(this)){
            // The stored user_id becomes the push alias. This runs only when the activity is
            // created, so a login made later in this activity's life does not set the alias here.
            TagAliasOperatorHelper.TagAliasBean bean = new TagAliasOperatorHelper.TagAliasBean(TagAliasOperatorHelper.ACTION_SET,null,SharedUtils.getData(this,"user_id"),true);
            TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(),2,bean);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // transaction is set by showFragment during onCreate, so this also runs on the first
        // resume, right after the request showFragment has already made.
        if (transaction != null){
            getNew();
        }
    }

    private void getNew(){
        // A logged-out user triggers no request, so the badge keeps whatever visibility it already
        // had.
        if (!MyApp.isLogin(this)){
            return;
        }

        HashMap<String,String> map = new HashMap<>();

        new InternetRequestUtils(this)
                .post(map, "https://www.app-host.example//api/postbar/hasNewComment", new InternetRequestUtils.ApiResule() {
                    @Override
                    public void onErrors(int code, String message) {
                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response).getJSONObject("data");
                            // has_new equal to "0" hides the badge, and any other value shows it.
                            // A missing key throws, and the exception is only logged.
                            newComments.setVisibility(jsonObject.getString("has_new").equals("0") ? View.GONE : View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
}
