/*
 * Shows agencies near the device in a two-column grid and lets the user switch the area they are
 * listed for. On create it sizes a status bar spacer and starts a one-shot AMap location request.
 * A successful fix fills the address and area labels, loads agencies for the fix's district with
 * its coordinates, and loads the list of areas. The address button opens a bottom dialog of those
 * areas, and picking one reloads agencies for that area with the same coordinates. amapLocations
 * holds the fix that getData and getCity read, so both run only after a fix has arrived.
 */
package com.jalvotec.nwb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.flyco.roundview.RoundLinearLayout;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.obvotra.glib.widget.NumberProgressBar;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.nwb.InternetRequestUtils;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.base.RBaseAdapter;
import com.jalvotec.nwb.bean.AgencyListBean;
import com.jalvotec.nwb.bean.CityListBean;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AgencyListActivity extends BaseActivity implements View.OnClickListener {

    protected TextView vState;
    protected ImageView btnBacks;
    protected TextView tvAddress;
    protected TextView tvCity;
    protected RoundLinearLayout btnAddress;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agency_list);
        setNoState();
        setNoTitle();
        ImmersionBar.with(this)
                .navigationBarColor(R.color.black_eb)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(false)
                .init();

        initView();
        // Gives the spacer view the status bar's height, so the content below it starts under the
        // transparent bar set up just above.
        ViewGroup.LayoutParams layoutParams = vState.getLayoutParams();
        layoutParams.height = getStatusBarHeight(this);
        vState.setLayoutParams(layoutParams);
        startLocation();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.btn_backs) {
            finish();
        } else if (view.getId() == R.id.btn_address) {
            // cityData starts as an empty list and only getCity replaces it, so before the area
            // list loads this opens a dialog with no rows.
            if (cityData != null) {
                showTip();
            }
            // With no fix held, the earlier attempt failed or is still running. This starts a
            // fresh one-shot request, and startLocation replaces the client.
            if(amapLocations==null){
                startLocation();
            }
        }
    }

    protected RecyclerView agencyList;
    /**
     * adapter draws the agency grid over dataList; cityAdapter is rebuilt by every showTip.
     */
    RBaseAdapter<AgencyListBean.DataBean.ListBean> adapter;
    RBaseAdapter<CityListBean.DataBean> cityAdapter;

    private void initView() {
        vState = (TextView) findViewById(R.id.v_state);
        btnBacks = (ImageView) findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        tvCity = (TextView) findViewById(R.id.tv_city);
        btnAddress = (RoundLinearLayout) findViewById(R.id.btn_address);
        btnAddress.setOnClickListener(this);
        agencyList = (RecyclerView) findViewById(R.id.agency_list);
    }

    /**
     * dataList is replaced by each first-page response, and the item click reads it to find the
     * tapped agency's id. page is not changed anywhere in the shown code, so every response takes
     * the first-page branch.
     */
    List<AgencyListBean.DataBean.ListBean> dataList = new ArrayList<>();
    int page = 1;

    /**
     * Posts the area name, the fix's longitude and latitude, and the page number. It reads
     * amapLocations without a check, so it is reached only after a successful fix: from the
     * listener, or from an area picked out of a list that getCity loaded after one.
     */
    public void getData(String city) {
        Map<String, String> map = new HashMap<>();
        map.put("area_name", city);
        map.put("lng", String.valueOf(amapLocations.getLongitude()));
        map.put("lat", String.valueOf(amapLocations.getLatitude()));
        map.put("page", String.valueOf(page));

        new InternetRequestUtils(AgencyListActivity.this).post(map, "https://api.example/api/postbar/organ_list", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                AgencyListBean bean = new Gson().fromJson(response, AgencyListBean.class);
                AgencyListBean.DataBean data = bean.getData();
                // On page 1 the layout manager, list and adapter are all replaced, so choosing
                // another area discards the earlier results; any other page appends to the
                // existing adapter.
                if (page == 1) {
                    agencyList.setLayoutManager(new GridLayoutManager(AgencyListActivity.this, 2));
                    dataList = data.getList();
                    adapter = new RBaseAdapter<AgencyListBean.DataBean.ListBean>(R.layout.item_agency, dataList) {
                        @Override
                        protected void convert(BaseViewHolder holder, AgencyListBean.DataBean.ListBean listBean) {

                            // The image gets rounded corners on top of the shared options, and the
                            // distance is shown as given with a km suffix, so 3.2 reads "3.2km".
                            Glide.with(AgencyListActivity.this).load(listBean.getImg()).apply(options.transform(new GlideRoundTransform())).into((ImageView) holder.getView(R.id.iv_img));
                            holder.setText(R.id.tv_name, listBean.getTitle());
                            holder.setText(R.id.tv_content, listBean.getContent());
                            holder.setText(R.id.tv_round, listBean.getDistance() + "km");
                        }
                    };
                    adapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                            Intent intent = new Intent(AgencyListActivity.this, AgencyDetailActivity.class);
                            intent.putExtra("id", dataList.get(position).getId());
                            // The coordinates go as strings, in the same form that getData sends
                            // them.
                            if (amapLocations != null) {
                                intent.putExtra("lng", String.valueOf(amapLocations.getLongitude()));
                                intent.putExtra("lat", String.valueOf(amapLocations.getLatitude()));
                            }
                            startActivity(intent);
                        }
                    });
                    agencyList.setAdapter(adapter);
                } else {
                    adapter.addData(data.getList());
                }

            }
        });
    }

    /**
     * cityData holds the areas from getCity. pos is the index of the last picked area, or -1
     * before any pick, and it outlives each dialog, so the previous choice stays highlighted the
     * next time the dialog opens.
     */
    List<CityListBean.DataBean> cityData = new ArrayList<>();
    int pos = -1;

    private void showTip() {
        // A new dialog and adapter are built on every tap, over whatever list cityData holds at
        // that moment.
        View view = LayoutInflater.from(this).inflate(R.layout.city_layout, null);
        Dialog dialog = new AlertDialog.Builder(this).setCancelable(true).setView(view).show();
        RecyclerView cityList = view.findViewById(R.id.city_list);
        cityList.setLayoutManager(new GridLayoutManager(this, 1));
        cityAdapter = new RBaseAdapter<CityListBean.DataBean>(R.layout.item_city, cityData) {
            @Override
            protected void convert(BaseViewHolder holder, CityListBean.DataBean listBean) {
                holder.setText(R.id.tv_city_name, listBean.getTitle());
                // The row at pos is drawn in the highlight blue and every other row in black.
                holder.setTextColor(R.id.tv_city_name, holder.getLayoutPosition() == pos ? 0xff43b3e1 : 0xff000000);
            }
        };
        cityAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Records the pick and redraws so the highlight moves, then labels the area and
                // reloads agencies for it. Rows exist only once getCity has run after a fix, so
                // getData finds amapLocations set.
                pos = position;
                cityAdapter.notifyDataSetChanged();
                tvCity.setText(cityData.get(position).getTitle());
                dialog.dismiss();
                getData(cityData.get(position).getTitle());
            }
        });
        cityList.setAdapter(cityAdapter);
        // The window attributes are changed after show() has created the window: full width, 300
        // dp tall, anchored to the bottom, with a transparent background so the layout's own shape
        // shows.
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = NumberProgressBar.dip2px(this, 300);
        dialog.getWindow().setAttributes(attributes);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }


    //声明AMapLocationClient类对象
    AMapLocationClient mLocationClient = null;
    //声明AMapLocationClientOption对象
    AMapLocationClientOption mLocationOption = null;

    //声明定位回调监听器
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Called once per start because of the once-location option. A fix is stored only when
            // the error code is 0; any other code just sets the failure text on the address label.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
//可在其中解析amapLocation获取相应内容。
                    Logger.e(amapLocation.toString());
                    amapLocations = amapLocation;

                    Logger.e("Country : " + amapLocation.getCountry() + " province : " + amapLocation.getProvince() + " City : " + amapLocation.getCity() + " District : " + amapLocation.getDistrict());
                    // Removes every occurrence of that word from the description, then drops the
                    // first character. What remains must be at least one character long, because
                    // substring(1) throws on an empty string.
                    String address = amapLocation.getDescription().replaceAll("附近", "");
                    tvAddress.setText(address.substring(1, address.length()));
                    // The district, not the city, is used both as the label and as the area sent
                    // to getData and getCity.
                    tvCity.setText(amapLocation.getDistrict());
                    getData(amapLocations.getDistrict());
                    getCity();
                } else {
//定位失败时，可通过ErrCode（错误码）信息来确定失败的原因，errInfo是错误信息
                    Logger.e("AmapErrorlocation Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    tvAddress.setText("定位失败");
                }
            }
        }
    };




    AMapLocation amapLocations;
    /**
     * Each call replaces the client with a new one with the listener. The options are built only
     * while mLocationOption is still null, and every new client gets them.
     */
    private void startLocation() {
        if (mLocationClient != null) {
            // Releases the previous client before replacing it, so a restart from the address
            // button leaves a single client delivering to the listener.
            mLocationClient.onDestroy();
        }
        //初始化定位
        mLocationClient = new AMapLocationClient(this.getApplicationContext());
//设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
//初始化定位参数
        if (mLocationOption == null) {
            mLocationOption = new AMapLocationClientOption();
//设置定位模式为Hight_Accuracy高精度模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
//设置是否返回地址信息
            mLocationOption.setNeedAddress(true);
//设置是否只定位一次
            mLocationOption.setOnceLocation(true);
//设置是否强制刷新WIFI
            mLocationOption.setWifiActiveScan(true);
//设置是否允许模拟位置
            mLocationOption.setMockEnable(false);
//设置定位间隔,单位毫秒
            mLocationOption.setInterval(2000);
//给定位客户端对象设置定位参数
            mLocationClient.setLocationOption(mLocationOption);
//启动定位
            mLocationClient.startLocation();
        } else {
            mLocationClient.setLocationOption(mLocationOption);
            mLocationClient.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client, which may still be waiting on a request, when the screen
        // closes.
        if (mLocationClient != null) {
            mLocationClient.onDestroy();
        }
    }

    /**
     * Asks for the areas of the fix's district and replaces cityData with the response's data,
     * which later dialogs list.
     */
    private void getCity() {
        Map<String, String> map = new HashMap<>();
        map.put("area_name", amapLocations.getDistrict());

        new InternetRequestUtils(AgencyListActivity.this).post(map, "https://api.example/api/postbar/get_area", new InternetRequestUtils.ApiResule() {
            @Override
            public void onErrors(int code, String msg) {
                showToast(msg);
            }

            @Override
            public void onSuccess(String response) {
                CityListBean bean = new Gson().fromJson(response, CityListBean.class);
                cityData = bean.getData();
            }
        });
    }
}
