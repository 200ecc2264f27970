package cn.valmetia.widget.JxToggleButton;

import com.facebook.rebound.BaseSpringSystem;
import com.facebook.rebound.SpringLooper;

/**
 * This looper deterministically steps a {@link BaseSpringSystem} forward
 * by the given amount each time {@link #step} is called.
 */
public class SteppingLooper extends SpringLooper {

  /**
   * Simulated time, starting at 0 on each start and growing only by the steps passed in.
   */
  private long mLastTime;
  private boolean mStarted;

  @Override
  public void start() {
    mStarted = true;
    mLastTime = 0;
  }

  /**
   * Returns false without stepping if there is no system or the looper has not started; otherwise
   * returns whether the system is idle. Example: steps of 16 then 16 loop the system at 16 and
   * then 32.
   */
  public boolean step(long timestep) {
    boolean idle = false;
    if (mSpringSystem == null || !mStarted) {
      return idle;
    }
    long time = mLastTime + timestep;
    mSpringSystem.loop(time);
    mLastTime = time;
    idle = mSpringSystem.getIsIdle();
    return idle;
  }

  @Override
  public void stop() {
    mStarted = false;
  }
}
