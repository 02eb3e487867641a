/*
 * Maps the group name intelligentCore to the ARouter$$Group$$intelligentCore class, storing the
 * class rather than an instance of it.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$intelligent_core implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("intelligentCore", ARouter$$Group$$intelligentCore.class);
  }
}
