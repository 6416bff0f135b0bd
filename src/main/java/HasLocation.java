/**
 * general interface for an object
 * with a location
 */

public interface HasLocation {

  /**
   * Ball returns its own Location object; changing it moves the ball.
   */
  public Location getLocation();

  public void setLocation(Location loc);

}
