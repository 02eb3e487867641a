/*
 * Maps an OverFlipMode to a new effect: GLOW gets a GlowOverFlipEffect bound to the FlipView, and
 * RUBBER_BAND gets a RubberBandOverFlipEffect that needs no view.
 */
package overscroll.effect;

import com.lanvifen.draveto.widget.flipview.FlipView;
import com.lanvifen.draveto.widget.flipview.OverFlipMode;

/**
 * 阻尼工厂
 * 根据 {@link OverFlipMode} 实例化对应的阻尼对象.
 */

 public class OverFlipEffectFactory {

 // 默认构造函数
 public OverFlipEffectFactory() {
 }

 /**
  * 根据模式对象创建阻尼对象
  */
 public static OverFlipEffect create(FlipView flipView,
                   OverFlipMode flipMode) {
  // Any other mode returns null, and a null mode throws NullPointerException at the switch.
  OverFlipEffect retEffect = null;
  switch (flipMode) {
   case GLOW:
    GlowOverFlipEffect glowEffect = new GlowOverFlipEffect(flipView);
    retEffect = glowEffect;
    break;

   case RUBBER_BAND:
    RubberBandOverFlipEffect rubberBandEffect = new RubberBandOverFlipEffect();
    retEffect = rubberBandEffect;
    break;
  }

  return retEffect;
 }
}
