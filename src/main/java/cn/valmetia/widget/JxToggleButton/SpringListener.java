package cn.valmetia.widget.JxToggleButton;

import com.facebook.rebound.Spring;

/**
 * The interface that all listeners of a {@link Spring} must implement in order
 * to be notified when changes to the Spring occurs.
 */
public interface SpringListener extends com.facebook.rebound.SpringListener {

  /**
   * Called whenever the spring notifies its listeners of a change in
   * state that might require the state of an animation to be be internally
   * recalculated.
   *
   * @param spring The spring instance that has undergone a change.
   */
  public void onSpringUpdate(Spring spring);

  /**
   * Called when the spring comes to rest.
   *
   * @param spring The spring that is reporting its spring being at rest.
   */
  public void onSpringAtRest(Spring spring);

  /**
   * Called when a spring becomes activated. This typically happens at the
   * beginning of an animation.
   *
   * @param spring The spring instance that has undergone a change.
   */
  public void onSpringActivate(Spring spring);

  /**
   * Called when the end state of the spring changes.
   *
   * @param spring The spring instance that has undergone a change.
   */
  public void onSpringEndStateChange(Spring spring);
}
