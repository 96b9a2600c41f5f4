// Stand-in for JPush's common service (the push SDK is not served by the registries this build reaches):
// a Service that does nothing, so that the app's subclass can be declared and started.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
