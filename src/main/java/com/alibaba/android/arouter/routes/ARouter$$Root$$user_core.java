/*
 * Maps the group name userCore to ARouter$$Group$$userCore, whose loadInto then supplies that
 * group's 26 routes.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

public class ARouter$$Root$$user_core implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    routes.put("userCore", ARouter$$Group$$userCore.class);
  }
}
