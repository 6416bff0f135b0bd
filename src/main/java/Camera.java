/**
 * Camera is the viewing camera. It either stays at a
 * fixed location or follows another located object.
 */

public class Camera implements HasLocation {

  // Location of the camera viewer in the ground scope, can be absolute or to a following object

  private Location _location;
  private HasLocation _follow;

  // Camera lens dimension

  private int _viewerDim_w;
  private int _viewerDim_h;

  // reused result of centerViewAt
  Location _nl = new Location(0, 0);

  /**
   * constructor method for a new camera
   * 
   * @param width lens width
   * @param height lens height
   */
  
  public Camera(int width, int height) {
    _viewerDim_w = width;
    _viewerDim_h = height;
    _location = new Location(0, 0);
    _follow = null;
  }

  /**
   * enable following the given object handed by
   * a reference. while following, setLocation
   * has no effect.
   *
   * @param newFollow object to follow
   */

  public void follow(HasLocation newFollow) {
    _follow = newFollow;
  }

  /**
   * return the current location of the camera in
   * the scenes ground scope
   */

  public Location getLocation() {
    if (_follow == null) {
      return _location;
    }
    // While following, this returns the shared _nl, which the next centering call overwrites.
    return centerViewAt(_follow.getLocation());
  }

  /**
   * move the offset do the camera in the ground scope
   * the handed location is taken as new camera center.
   * 
   * @param aim given new location, aim of focus
   */

  public void setLocation(Location aim) {
    if (_follow == null) {
      // _location becomes _nl itself, so later centering while following also changes this stored
      // location.
      _location = centerViewAt(aim);
    }
  }

  /**
   * set camera directly to the given location without
   * centering the view on it
   * 
   * @param aim given new location
   */

  public void setLocationDirectly(Location aim) {
    // Has no visible effect while following, because getLocation ignores _location then.
    _location = aim;
  }

  /**
   * reset the camera to be a static viewer
   */

  public void stopFollowing() {
    if (_follow != null) {
      // Freezes the camera on the followed object's current centered view.
      _location = centerViewAt(_follow.getLocation());
    }
    _follow = null;
  }

  /****************************************************************************/

  /**
   * create a Location based on the aim and width of the entire
   * camera viewing lens. this results in a upper left offset to the
   * given coordinates
   *
   * @param aim focus aim screen offsets
   */

  private Location centerViewAt(Location aim) {
    // Gives the upper-left corner of the view: aim.x 300 with width 240 gives 180.
    _nl.x = aim.x - (_viewerDim_w / 2);
    _nl.y = aim.y - (_viewerDim_h / 2);
    return (_nl);
  }
  
}
