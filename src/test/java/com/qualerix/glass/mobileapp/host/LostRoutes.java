package com.qualerix.glass.mobileapp.host;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.DegradeService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The host's answer to a route that no screen in the build has yet (ARouter asks its
 * DegradeService): it says so on screen and keeps the postcard, so a person or a test sees where
 * the app wanted to go.
 */
@Route(path = "/host/lost_routes")
public class LostRoutes implements DegradeService {

    public static final List<Postcard> LOST = new CopyOnWriteArrayList<>();
    private Context appContext;

    @Override
    public void onLost(Context context, Postcard postcard) {
        LOST.add(postcard);
        Toast.makeText(context != null ? context : appContext, "Not yet registered: " + postcard.getPath(),
                Toast.LENGTH_SHORT).show();
    }

    @Override
    public void init(Context context) {
        appContext = context;
    }
}
