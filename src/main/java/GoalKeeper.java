/**
 * class to create a Goal Keeper
 * special player and functionality
 */

public class GoalKeeper extends Player implements FootballDimensions {

  public GoalKeeper(String pos, int skin, Team team) {
    super(pos, skin, team, 0);
  }

  /**
   * Walks to l while facing (x, y). l is stored by reference, so passing the ball's own Location
   * makes the target follow the ball.
   */
  public void GKwalkTo(Location l, int x, int y) {
    // on place already ?
    if ((l.x == _location.x) && (l.y == _location.y)) {
      _speed = 0;
      _behaviour = DEFAULT_BEHAVIOUR;
      return;
    }
    _behaviour = WALK_TO_LOCATION;

    // setup new destination
    _walkToLocation = l;
    _fromLocation.x = _location.x;
    _fromLocation.y = _location.y;
    _speed = 1000;

    // sync speed to gained angle
    int angle = Ball.GetAngle(l.x - _location.x, l.y - _location.y);
    // stepSize is 10, so angle 9 gives _speedX 1000 and _speedY 0.
    int stepSize = (_speed / 100);
    int dx = Ball.anglex[angle]; // direction x
    int dy = Ball.angley[angle]; // direction y
    _speedX = (dx * stepSize);
    _speedY = (dy * stepSize);
    _speedIdx = 1;
    setAngle(Ball.GetAngle(x - _location.x, y - _location.y));
  }

  /** detect ball within reach of the keeper */
  public boolean canTouchGK(Ball ball) {
    int disx = Math.abs(_location.x - ball.getLocation().x); // x dist
    int disy = Math.abs(_location.y - ball.getLocation().y); // y dist
    // Strict bounds, so a ball exactly 15 away on either axis is out of reach.
    if ((disx < 15) && (disy < 15)) {
      return true;
    }
    return false;
  }
  
  public void react(Match match, boolean bHolding) {
    boolean active = false;
    
    // get ball
    int bx = match.getBall().getLocation().x;
    int by = match.getBall().getLocation().y;
    
    // The keeper wakes only when the ball is within 80 on x and 226 on y of the default spot.
    if ((Math.abs(bx - _defLoc.x) < 80) && (Math.abs(by - _defLoc.y) < 226)) {
      active = true;
    }

    // calculate guarding position
    if (active) {
      // ball close by
      if (Math.abs(by - _defLoc.y) < 93) {
        // When the ball is closer than 93 on y, chase the ball itself.
        GKwalkTo(match.getBall().getLocation(), bx, by);
      }
      else if (bx > _location.x) {
        // Otherwise shadow the ball along the default y line, with x held between 230 and 370.
        if (_location.x >= 370) {
          stops();
        } else {
          GKwalkTo(new Location(bx, _defLoc.y), bx, by);
        }
      }
      else {
        if (_location.x <= 230) {
          stops();
        } else {
          GKwalkTo(new Location(bx, _defLoc.y), bx, by);
        }
      }

      // try to kick ball
      if (canTouchGK(match.getBall())) {
        // Clears at angle 1 (negative y) or 17 (positive y) by team direction, starting at 40
        // units per tick.
        match.getBall().longPass(this, this.getTeam().getDirection() == 1 ? 1 : 17, 4000);
      }
    }
    else {
      // operate standard to default defense position
      if ((_location.x != _defLoc.x) || (_location.y != _defLoc.y)) {
        // Out of range, walk back to the default spot; _defLoc itself becomes the walk target.
        GKwalkTo(_defLoc, bx, by);
      }
    }
  }

}
