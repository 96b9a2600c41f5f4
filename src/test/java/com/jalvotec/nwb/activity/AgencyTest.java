/*
 * Walks the agency screens against the in-process backend. AgencyListActivity first fails to
 * locate, then takes a location from the nwb.location property, lists nearby agencies with
 * distances, and narrows them to an area chosen in its picker dialog. A row opens
 * AgencyDetailActivity, whose map button opens MapAddressActivity. That screen's navigation button
 * either shows a toast or, once a navigation app's package is installed, shows a sheet whose first
 * entry starts a route intent. setUp gives the test a fresh backend, and tearDown clears the
 * property and stops the backend.
 */
package com.jalvotec.nwb.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps.MapView;
import com.jalvotec.nwb.Lists;
import com.jalvotec.nwb.R;
import com.jalvotec.nwb.Stand;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Nearby agencies, one agency, and the way there. */
@RunWith(RobolectricTestRunner.class)
public class AgencyTest {

    @Before
    public void setUp() throws Exception {
        Stand.start();
    }

    @After
    public void tearDown() throws Exception {
        System.clearProperty("nwb.location");
        Stand.stop();
    }

    /**
     * Returns -1 while no adapter is set, telling "no answer yet" apart from an empty answer.
     */
    private static int rows(android.app.Activity a) {
        RecyclerView list = a.findViewById(R.id.agency_list);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    @Test
    public void findsNearbyAgenciesAndTheWayToOne() {
        AgencyListActivity a = Robolectric.buildActivity(AgencyListActivity.class).setup().get();
        // No nwb.location is set yet, so the screen's first attempt to locate fails.
        Stand.waitFor(() -> CourseDetailTest.text(a, R.id.tv_address).equals("定位失败"));
        // Comma-separated latitude, longitude and three place names, read when the address button
        // asks for a location again.
        System.setProperty("nwb.location", "29.6010,106.5300,重庆市,重庆市,渝北区");
        a.findViewById(R.id.btn_address).performClick();
        // The click also opens the area picker, which is closed here so the list itself can be
        // checked.
        ShadowDialog.getLatestDialog().dismiss();
        Stand.waitFor(() -> rows(a) == 2);
        assertEquals("重庆市渝北区", CourseDetailTest.text(a, R.id.tv_address));
        assertEquals("童心美术培训中心", CourseDetailTest.rowText(a, R.id.agency_list, 0, R.id.tv_name));
        assertEquals("0.9km", CourseDetailTest.rowText(a, R.id.agency_list, 0, R.id.tv_round));
        assertEquals("1.3km", CourseDetailTest.rowText(a, R.id.agency_list, 1, R.id.tv_round));

        // Waits for all six areas before opening the picker, so its list is complete.
        Stand.waitFor(() -> a.cityData.size() == 6);
        a.findViewById(R.id.btn_address).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView areas = picker.findViewById(R.id.city_list);
        assertEquals(6, areas.getAdapter().getItemCount());
        // Lists.row scrolls to the third area and waits until it is laid out before the click.
        Lists.row(areas, 2).performClick();
        assertEquals("南岸区", CourseDetailTest.text(a, R.id.tv_city));
        Stand.waitFor(() -> CourseDetailTest.rowText(a, R.id.agency_list, 0, R.id.tv_name).equals("博学书院（南岸校区）"));
        // The chosen area leaves exactly one agency.
        assertEquals(1, rows(a));

        CourseDetailTest.row(a, R.id.agency_list, 0).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("2", detail.getStringExtra("id"));
        AgencyDetailActivity d = Robolectric.buildActivity(AgencyDetailActivity.class, detail).setup().get();
        Stand.waitFor(() -> CourseDetailTest.text(d, R.id.tv_round).equals("9.1km"));
        assertEquals("重庆市南岸区南坪西路26号2#楼", CourseDetailTest.text(d, R.id.tv_address));
        d.findViewById(R.id.btn_map).performClick();
        MapAddressActivity m = Robolectric.buildActivity(MapAddressActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
        assertEquals("博学书院（南岸校区）", CourseDetailTest.text(m, R.id.tv_name));
        assertEquals(1, ((MapView) m.findViewById(R.id.map)).getMap().getMarkers().size());
        m.findViewById(R.id.btn_daohang).performClick();
        Stand.waitToast("您的手机当前没有安装导航软件");
        // Registering a package under this name in the shadow package manager lets the screen find
        // a navigation app on the second tap.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(m.getPackageManager()).installPackage(amap);
        m.findViewById(R.id.btn_daohang).performClick();
        // The sheet's first option sits three levels below its content view; clicking it starts a
        // route whose dname parameter carries the agency address.
        ViewGroup sheet = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        ((ViewGroup) ((ViewGroup) sheet.getChildAt(0)).getChildAt(0)).getChildAt(0).performClick();
        Uri route = shadowOf(m).getNextStartedActivity().getData();
        assertEquals("重庆市南岸区南坪西路26号2#楼", route.getQueryParameter("dname"));
    }
}
