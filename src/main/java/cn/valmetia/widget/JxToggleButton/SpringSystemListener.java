package cn.valmetia.widget.JxToggleButton;

public interface SpringSystemListener {

  /**
   * Called before the system integrates its springs on each loop.
   */
  public void onBeforeIntegrate(final BaseSpringSystem springSystem);

  /**
   * Called once that integration is done.
   */
  public void onAfterIntegrate(final BaseSpringSystem springSystem);
}
