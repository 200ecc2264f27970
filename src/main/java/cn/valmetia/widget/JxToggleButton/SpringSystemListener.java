/*
 * Rebound spring-system listener declaring callbacks run before and after each integration step.
 */
package cn.valmetia.widget.JxToggleButton;

import com.facebook.rebound.BaseSpringSystem;

public interface SpringSystemListener extends com.facebook.rebound.SpringSystemListener {

  public void onBeforeIntegrate(final BaseSpringSystem springSystem);

  public void onAfterIntegrate(final BaseSpringSystem springSystem);
}
