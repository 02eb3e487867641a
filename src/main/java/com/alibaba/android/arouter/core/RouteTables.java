package com.alibaba.android.arouter.core;

import com.alibaba.android.arouter.facade.template.IInterceptorGroup;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

/**
 * Hands the route tables of com.alibaba.android.arouter.routes to ARouter's Warehouse, as
 * LogisticsCenter.init does for each table it finds by scanning the APK's dex files.
 * GlobalApplication.initARouter calls load() before ARouter.init. A missing table is skipped.
 */
public final class RouteTables {

    private static final String PACKAGE = "com.alibaba.android.arouter.routes.";

    /** ARouter$$Root$$*, ARouter$$Interceptors$$* and ARouter$$Providers$$* of every module, arouter-api's own included. */
    static final String[] TABLES = {
            "ARouter$$Root$$arouterapi", "ARouter$$Providers$$arouterapi",
            "ARouter$$Root$$business",
            "ARouter$$Root$$app_core", "ARouter$$Providers$$app_core",
            "ARouter$$Root$$college_core", "ARouter$$Providers$$college_core",
            "ARouter$$Root$$intelligent_core", "ARouter$$Providers$$intelligent_core",
            "ARouter$$Root$$login_core", "ARouter$$Providers$$login_core",
            "ARouter$$Root$$study_core", "ARouter$$Providers$$study_core",
            "ARouter$$Root$$tutor_core", "ARouter$$Providers$$tutor_core",
            "ARouter$$Root$$user_core", "ARouter$$Providers$$user_core",
    };

    private RouteTables() {
    }

    public static synchronized void load() {
        for (String name : TABLES) {
            Object table;
            try {
                table = Class.forName(PACKAGE + name).getConstructor().newInstance();
            } catch (ClassNotFoundException e) {
                continue;
            } catch (Exception e) {
                throw new IllegalStateException("cannot load route table " + name, e);
            }
            if (table instanceof IRouteRoot) {
                ((IRouteRoot) table).loadInto(Warehouse.groupsIndex);
            } else if (table instanceof IInterceptorGroup) {
                ((IInterceptorGroup) table).loadInto(Warehouse.interceptorsIndex);
            } else if (table instanceof IProviderGroup) {
                ((IProviderGroup) table).loadInto(Warehouse.providersIndex);
            }
        }
    }
}
