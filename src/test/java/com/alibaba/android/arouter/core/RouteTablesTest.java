package com.alibaba.android.arouter.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.alibaba.android.arouter.facade.service.AutowiredService;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RouteTablesTest {

    /**
     * Outside an APK ARouter's dex scan finds no route table; with RouteTables it gets arouter-api's
     * own (its services answer) and the app's provider tables.
     */
    @Test
    public void tablesReachARouterWithoutADexScan() {
        RouteTables.load();
        ARouter.init(RuntimeEnvironment.getApplication());
        assertNotNull(ARouter.getInstance().build("/arouter/service/autowired").navigation());
        assertNotNull(ARouter.getInstance().navigation(AutowiredService.class));
        assertTrue(Warehouse.providersIndex.containsKey("com.lanvifen.moduleapi.interfaces.CacheApi"));
    }
}
