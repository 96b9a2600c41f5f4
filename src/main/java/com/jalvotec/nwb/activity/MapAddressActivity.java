/*
 * Shows one agency's location on an embedded AMap view and hands route navigation off to an
 * external map app the user picks. onCreate passes the saved state to the MapView, gets its AMap
 * controller, binds the views and sizes the status-bar spacer. getData then parses the agency JSON
 * from the "res" extra, fills the header views, centres the camera and adds a marker. The parsed
 * data field is shared state: the navigation button later reads its coordinates and address.
 * onResume, onPause and onDestroy pass each lifecycle step on to the MapView.
 */
package com.jalvotec.nwb.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.bean.TieBean;
import com.dou361.dialogui.listener.DialogUIItemListener;
import com.obvotra.glib.utils.AppUtil;
import com.obvotra.glib.utils.GlideRoundTransform;
import com.google.gson.Gson;
import com.gyf.barlibrary.ImmersionBar;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.base.BaseActivity;
import com.jalvotec.nwb.bean.AgencyDetailBean;
import com.jalvotec.nwb.utils.LatLngConvertor;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class MapAddressActivity extends BaseActivity implements View.OnClickListener {

    protected MapView map;
    protected ImageView ivLogo;
    protected TextView tvName;
    protected TextView tvRound;
    protected TextView tvAddress;
    /**
     * Map controller, set by init. getData moves its camera and adds a marker, so init must run
     * before getData.
     */
    private AMap aMap;
    protected ImageView btnDaohang;
     /**
      * Agency detail parsed in getData and null until then. navigation reads its lat and lng
      * strings and its address.
      */
     AgencyDetailBean.DataBean data;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_map_address);
        map = (MapView) super.findViewById(R.id.map);
        //在activity执行onCreate时执行mMapView.onCreate(savedInstanceState)，实现地图生命周期管理
        map.onCreate(savedInstanceState);
        // init calls map.getMap(), so it depends on map having been bound and created on the lines
        // above.
        init();
        initView();
        setNoState();
        setNoTitle();
        ImmersionBar.with(this)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.transparent)
                .navigationBarColor(R.color.black_eb)
                .init();
        initView();
        // vState is bound by initView. Its height becomes the status-bar height, so the content
        // starts below the transparent status bar set up by ImmersionBar.
        ViewGroup.LayoutParams params = vState.getLayoutParams();
        params.height = getStatusBarHeight(this);
        vState.setLayoutParams(params);
        getData();
    }

    private void init() {
        // The guard keeps the first controller if init runs again.
        if (aMap == null) {
            aMap = map.getMap();
        }
    }

    protected ImageView btnBacks;
    protected TextView vState;

    /**
     * Binds every view and registers this activity as the click listener for the back and
     * navigation buttons, which onClick then dispatches.
     */
    private void initView() {
        vState = (TextView) super.findViewById(R.id.v_state);
        btnBacks = (ImageView) super.findViewById(R.id.btn_backs);
        btnBacks.setOnClickListener(this);
        ivLogo = (ImageView) super.findViewById(R.id.iv_logo);
        tvName = (TextView) super.findViewById(R.id.tv_name);
        tvAddress = (TextView) super.findViewById(R.id.tv_address);
        tvRound = (TextView) super.findViewById(R.id.tv_round);
        map = (MapView) super.findViewById(R.id.map);
        btnDaohang = (ImageView) super.findViewById(R.id.btn_daohang);
        btnDaohang.setOnClickListener(this);
    }
    private void getData() {
        // The "res" extra must hold the whole agency detail reply as JSON. Its lat and lng must
        // parse as doubles, or parseDouble throws NumberFormatException here.
        AgencyDetailBean bean = new Gson().fromJson(getIntent().getStringExtra("res"), AgencyDetailBean.class);
        data = bean.getData();
        // The logo uses the inherited Glide options with a rounded-corner transform added.
        Glide.with(MapAddressActivity.this).load(data.getImg()).apply(options.transform(new GlideRoundTransform())).into(ivLogo);
        tvName.setText(data.getTitle());
        tvAddress.setText(data.getAddress());
        // The distance is shown as received with "km" appended, e.g. 2.5 is shown as "2.5km".
        tvRound.setText(data.getDistance()+"km");
        //定义Maker坐标点
        LatLng point = new LatLng(Double.parseDouble(bean.getData().getLat()), Double.parseDouble(bean.getData().getLng()));
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 16));
        // The marker sits on the same point the camera was just centred on, at zoom level 16, and
        // uses the dingwei mipmap as its icon.
        MarkerOptions markerOption = new  MarkerOptions().position(point)
                .visible(true).icon(BitmapDescriptorFactory
                        .fromResource(R.mipmap.dingwei));
        aMap.addMarker(markerOption);
    }

    @Override
    public void onClick(View v) {
       // Only the two buttons registered in initView send clicks here. Any other id falls through
       // and does nothing.
       switch (v.getId()){
           case R.id.btn_backs:
               finish();
               break;
           case R.id.btn_daohang:
               chooseMapApp();
               break;
       }
    }

    //选择导航软件
    private void chooseMapApp() {
        // The sheet lists only the apps found installed, in a fixed order. A sheet position
        // therefore indexes strings, and navigation matches the chosen label by the same text.
        try {
            final List<TieBean> strings = new ArrayList<>();
            if (AppUtil.isInstallApp(this,"com.baidu.BaiduMap")){
                strings.add(new TieBean("百度地图"));
            }
            if (AppUtil.isInstallApp(this,"com.autonavi.minimap")){
                strings.add(new TieBean("高德地图"));
            }
            if (AppUtil.isInstallApp(this,"com.tencent.map")){
                strings.add(new TieBean("腾讯地图"));
            }
            // If none of the three packages is installed, a toast is shown and no sheet opens.
            if (strings.size()<1){
                showToast("您的手机当前没有安装导航软件");
                return;
            }
            //这里是控件定位
            DialogUIUtils.showSheet(this, strings, "取消", Gravity.BOTTOM, true, true, new DialogUIItemListener() {
                @Override
                public void onItemClick(CharSequence text, int position) {
                    // position maps back into strings, so the title passed on is always one of the
                    // three labels added above.
                    navigation(strings.get(position).getTitle());
                }
            }).show();
        } catch (Exception e) {
            // Any exception from the install checks or the sheet is printed, and its message is
            // shown as a toast.
            e.printStackTrace();
            showToast(e.getMessage());
        }
    }
    /**
     * 导航到线网点
     */
    private void navigation(String title) {
        // The coordinates converted by gd2bd are used only for the first app's URI. The other two
        // apps receive the stored lat and lng unchanged.
        LatLng bd_encrypt = LatLngConvertor.gd2bd(new LatLng(Double.parseDouble(data.getLat()), Double.parseDouble(data.getLng())));
        double destLatitude=Double.parseDouble(data.getLat());
        double destLongitude= Double.parseDouble(data.getLng());
        double bdLat=bd_encrypt.latitude; //纬度
        double bdLon=bd_encrypt.longitude;//经度
        try {
            // intent is null only when the title matches no label, and that case returns before
            // startActivity.
            Intent intent = null;
            if (title.equals("百度地图")){
                // Intent.getIntent parses an intent: URI and may throw URISyntaxException, which
                // is caught below. The address is encoded, as in the other two URIs.
                intent = Intent.getIntent("intent://map/direction?" +
                        "destination=latlng:"+bdLat+","+bdLon+"|name:"+Uri.encode(data.getAddress())+     //终点
                        "&mode=driving&" +          //导航路线方式
                        "region=-&"+
                        "src=-"+
                        "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            }else if (title.equals("高德地图")){
                // The start point is left empty (slat, slon) and given a fixed label as its name.
                // The destination is the stored coordinates plus the encoded address.
                intent = new Intent("android.intent.action.VIEW",
                        android.net.Uri.parse("androidamap://route?sourceApplication=appName&"
                                + "slat=&slon="
                                + "&sname=" + "我的位置&dlat=" + destLatitude
                                + "&dlon=" + destLongitude + "&dname=" + Uri.encode(data.getAddress())
                                + "&dev=" + 0 + "&t=" + 0));
            }else if (title.equals("腾讯地图")){
                // from and fromcoord are sent empty. tocoord is "lat,lng", e.g. 31.2 and 121.5
                // become tocoord=31.2,121.5.
                intent = new Intent("android.intent.action.VIEW",
                        Uri.parse("qqmap://map/routeplan?type=drive"
                                + "&from="
                                + ""
                                + "&fromcoord="
                                + ""
                                + "&to="
                                + Uri.encode(data.getAddress())
                                + "&tocoord="
                                + destLatitude
                                +","
                                + destLongitude
                                +"&coord_type=1"
                                + "&policy=0"
                                + "&referer=appName"));
            }else {
                // A title that matches no label opens nothing.
                return;
            }
            // Each target app was found installed in chooseMapApp before its label could be
            // picked.
            startActivity(intent);
        } catch (URISyntaxException e) {
            // Only Intent.getIntent throws this checked exception. The failure is printed and no
            // activity starts.
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // map.onResume and map.onPause run after the matching super call, keeping the MapView in
        // step with the activity.
        map.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        map.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView is destroyed together with the activity.
        map.onDestroy();
    }
}
