// Stand-in for AMap's MapView (the 3D map SDK renders with OpenGL over native Android libraries that can't
// load here, and its tiles come from the vendor's servers). A plain grey view; its AMap keeps the camera
// and markers the screen sets, and its lifecycle calls have nothing to start or release.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
    private final AMap map = new AMap();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFE8E8E8);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public AMap getMap() {
        return map;
    }
}
