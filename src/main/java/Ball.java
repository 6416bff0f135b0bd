/**
 * Objects of this class represent the ball. On each react
 * call the ball moves along its angle, loses speed and
 * bounces according to its height values.
 */

public class Ball implements HasLocation {

  /**
   * The given Location is kept, not copied, and react later changes its x and y in place, so the
   * caller's object moves with the ball.
   */
  private Location _loc = new Location(0, 0);
  private Location _dest = new Location(0, 0);
  private int _speed = 0;	        // ball speed
  private int _height = 0;
  private int _delta_h;
  private int _max_height;      // height at which the ball starts falling
  public boolean _ballMoves;       // on the move ?
  private Player _kicker;
  private Player _lastKicker;
  private int _angle;
  private int _step = 0;
  /**
   * Direction vectors in hundredths, indexed 1-32 by GetAngle, with index 0 the zero vector. They
   * are static but filled by every Ball constructor, so they hold zeros until one Ball exists.
   */
  public static int[] anglex = new int[33];
  public static int[] angley = new int[33];

  /** 
   * construct a resting Ball object
   */

  public Ball() {
    _ballMoves = false;
    _lastKicker = null;
    _kicker = null;
    InitAngles();
  }

  /**
   * set new position of the object manually
   *
   * @param loc
   */

  public void setLocation(Location loc) {
    _loc = loc;
    _speed = 0;
    _height = 0;
    _ballMoves = false;
  }

  public Location getLocation() {
    return _loc;
  }

  public int getHeight() {
    // A stopped ball reports height 0 even if stop() left _height raised.
    if (!_ballMoves) {
      return 0;
    }
    return _height;
  }

  public int getStep() {
    return _step;
  }
  
  /** 
   * return the player who holds the Ball
   */

  public Player getKicker() {
    return (_kicker);
  }

  /** 
   * setup kicker to hold the Ball
   */

  public void setKicker(Player pl) {
    _kicker = pl;
  }

  /** 
   * return the player who last kicked the Ball
   */

  public Player getLastKicker() {
    return (_lastKicker);
  }
  
  public void setLastKicker(Player pl) {
  	_lastKicker = pl;
  }

  /**
   * Based on the dynamic acting on the object
   * some positions and the current speed are
   * changed according the vector presented in
   * the _speed, _height, _angle values.
   */

  public void react(Match match) {
    if (!_ballMoves) {
      return;
    }
    // determine new hight
    if (_delta_h > 0) {
      if (_height >= _max_height) {
        _delta_h = -1;
        _max_height /= 2;
      }
    }
    else if (_delta_h < 0) {
      if (_height <= 0) {
        _delta_h = 1;
      }
    }
    _height += _delta_h;
    // calculate new drive position
    int move = _speed / 100;
    int dx = anglex[_angle];
    int dy = angley[_angle];
    _loc.x += (dx * move) / 100;
    _loc.y += (dy * move) / 100;
    // new speed
    _speed *= 92;
    _speed /= 100;
    if (_speed <= 100) {
      _speed = 0;
    }
    // The step counter cycles 0-3 only while the ball rolls flat.
    if (_delta_h == 0) {
      _step++;
      if (_step > 3) {
        _step = 0;
      }
    }
    // set moving off?
    if ((_speed == 0) && (_height == 0)) {
      _ballMoves = false;
    }
  }

  /**
   * move the ball along with the kicker at his running speed
   */

  public void slowMove(Player pl) {
    // Unlike the kicks, the kicker keeps the ball here and _step is not reset.
    _kicker = pl;
    _lastKicker = pl;
    _angle = pl.getAngle();
    _speed = pl.getRunSpeed();
    _max_height = 0;
    _height = 0;
    _delta_h = 0;
    _ballMoves = true;    // set on moving
  }

  /**
   * shoot the ball by a players kick
   *
   * @param pl aimer
   * @param angle moving angle
   * @param speed ball speed
   */

  public void shoot(Player pl, int angle, int speed) {
    TonePlayer.playSound(0, this);
    _kicker = null;
    _lastKicker = pl;
    _angle = angle;
    _speed = speed;
    _max_height = 0;
    _height = 0;
    _delta_h = 0;
    _step = 0;
    _ballMoves = true;    // set on moving
  }

  /**
   * pass the ball by a players kick
   *
   * @param pl aimer
   * @param angle moving angle
   */

  public void shortPass(Player pl, int angle) {
    TonePlayer.playSound(0, this);
    _kicker = null;
    _lastKicker = pl;
    _angle = angle;
    // Fixed speed, so the first tick covers 20 units.
    _speed = 2000;
    _max_height = 0;
    _height = 0;
    _delta_h = 0;
    _step = 0;
    _ballMoves = true;    // set on moving
  }

  /**
   * pass a long, lifted ball by a players kick
   *
   * @param pl aimer
   * @param angle moving angle
   * @param speed ball moving speed
   */

  public void longPass(Player pl, int angle, int speed) {
    TonePlayer.playSound(0, this);
    _kicker = null;
    _lastKicker = pl;
    _angle = angle;
    _speed = speed;
    // Lifted ball that climbs one unit per tick up to 8.
    _max_height = 8;
    _height = 0;
    _delta_h = 1;
    _step = 0;
    _ballMoves = true;    // set on moving
  }

  /**
   * throw the ball in from out of play
   *
   * @param pl aimer
   * @param angle moving angle
   * @param speed ball moving speed
   */

  public void throwIn(Player pl, int angle, int speed) {
    _kicker = null;
    _lastKicker = pl;
    _angle = angle;
    _speed = speed;
    _max_height = 6;
    // Starts in the air at height 2.
    _height = 2;
    _delta_h = 1;
    _step = 0;
    _ballMoves = true;    // set on moving
  }

  /**
   * pass the ball from a corner
   *
   * @param pl aimer
   * @param angle moving angle
   * @param speed ball moving speed
   */

  public void cornerKick(Player pl, int angle, int speed) {
    _kicker = null;
    _lastKicker = pl;
    _angle = angle;
    _speed = speed;
    _max_height = 6;
    _height = 0;
    _delta_h = 1;
    _step = 0;
    _ballMoves = true;    // set on moving
    // first move
    int move = _speed / 100;
    int dx = anglex[_angle];
    int dy = angley[_angle];
    _loc.x += (dx * move) / 100;
    _loc.y += (dy * move) / 100;
  }

  /**
   * stop the Ball where it is
   */

  public void stop() {
    // Speed, height and kicker are left as they are; only a kick or pass method starts movement
    // again.
    _ballMoves = false;
  }

  /**
   * @return location information as simple String
   */

  public String toString() {
    return _loc.x + "/" + _loc.y + "/" + _height + "/" + _speed;
  }
  
  /**
   * GetAngle returns the angle
   * you can go to from 0|0 to dx|dy.
   * 
   * Y+
   * |________X+
   * |
   * |
   *
   * @return 1-32 for moving angle
   */

  public static int GetAngle(int dx, int dy) {
    // Returns an index into anglex/angley running clockwise: 1 is negative y, 9 positive x, 17
    // positive y, 25 negative x. Each later test that passes overrides the angle, so the last true
    // threshold wins.
    int ax = dx;
    int ay = dy;
    if (ax < 0) {
      ax = -ax;
    }
    if (ay < 0) {
      ay = -ay;
    }
    // init to straight up
    int angle = 1;
    // A dx of 0 takes the else branch, so (0,-5) gives 1 and (0,0) gives 17, never 0.
    if (dx > 0) {
      if (dy < 0) {
        angle = 1;
        if ((ax * 10) > ay) {
          angle = 2;
        }
        if ((ax * 10) > (ay * 2)) {
          angle = 3; //25°
        }
        if ((ax * 10) > (ay * 4)) {
          angle = 4; //35°
        }
        if ((ax * 10) > (ay * 6)) {
          angle = 5; //45°
        }
        if ((ax / 10) > (ay / 4)) {
          angle = 6; //55°
        }
        if ((ax / 10) > (ay / 6)) {
          angle = 7; //65°
        }
        if ((ax / 10) > (ay / 8)) {
          angle = 8; //75°
        }
      } else {
        angle = 17;
        if ((ax * 10) > (ay * 1)) {
          angle = 16;
        }
        if ((ax * 10) > (ay * 2)) {
          angle = 15;
        }
        if ((ax * 10) > (ay * 4)) {
          angle = 14;
        }
        if ((ax * 10) > (ay * 6)) {
          angle = 13;
        }
        if ((ax / 10) > (ay / 4)) {
          angle = 12;
        }
        if ((ax / 10) > (ay / 6)) {
          angle = 11;
        }
        if ((ax / 10) > (ay / 8)) {
          angle = 10;
        }
      }
      // For (100, 0) this gives 10 > 0, so 9, matching anglex[9] = 100.
      if ((ax / 10) > (ay / 2)) {
        angle = 9;
      }
    } //--- x>0 ----------------------------------------------------------------//
    else {
      if (dy < 0) {
        angle = 1;
        if ((ax * 10) > (ay * 1)) {
          angle = 32;
        }
        if ((ax * 10) > (ay * 2)) {
          angle = 31;
        }
        if ((ax * 10) > (ay * 4)) {
          angle = 30;
        }
        if ((ax * 10) > (ay * 6)) {
          angle = 29;
        }
        if ((ax / 10) > (ay / 4)) {
          angle = 28;
        }
        if ((ax / 10) > (ay / 6)) {
          angle = 27;
        }
        if ((ax / 10) > (ay / 8)) {
          angle = 26;
        }
      } else {
        angle = 17;
        if ((ax * 10) > (ay * 1)) {
          angle = 18;
        }
        if ((ax * 10) > (ay * 2)) {
          angle = 19;
        }
        if ((ax * 10) > (ay * 4)) {
          angle = 20;
        }
        if ((ax * 10) > (ay * 6)) {
          angle = 21;
        }
        if ((ax / 10) > (ay / 4)) {
          angle = 22;
        }
        if ((ax / 10) > (ay / 6)) {
          angle = 23;
        }
        if ((ax / 10) > (ay / 8)) {
          angle = 24;
        }
      }
      if ((ax / 10) > (ay / 2)) {
        angle = 25;
      }
    }
    //----------------------------------------------------------------------------//
    return angle;
  }

  /*******************************************************/  

  /**
   * initialize arrays for moving vectors
   */

  private void InitAngles() {
    int i = 0;

    anglex[i] = 0;
    angley[i] = 0;

    i = 1;
    anglex[i] = 0;
    angley[i] = -100;

    i = 2;
    anglex[i] = 20;
    angley[i] = -95;

    i = 3;
    anglex[i] = 40;
    angley[i] = -90;

    i = 4;
    anglex[i] = 55;
    angley[i] = -80;

    i = 5;
    anglex[i] = 70;
    angley[i] = -70;

    i = 6;
    anglex[i] = 80;
    angley[i] = -55;

    i = 7;
    anglex[i] = 90;
    angley[i] = -40;

    i = 8;
    anglex[i] = 95;
    angley[i] = -20;

    i = 9;
    anglex[i] = 100;
    angley[i] = 0;

    i = 10;
    anglex[i] = 95;
    angley[i] = 20;

    i = 11;
    anglex[i] = 90;
    angley[i] = 40;

    i = 12;
    anglex[i] = 80;
    angley[i] = 55;

    i = 13;
    anglex[i] = 70;
    angley[i] = 70;

    i = 14;
    anglex[i] = 55;
    angley[i] = 80;

    i = 15;
    anglex[i] = 40;
    angley[i] = 90;

    i = 16;
    anglex[i] = 20;
    angley[i] = 95;

    i = 17;
    anglex[i] = 0;
    angley[i] = 100;

    i = 18;
    anglex[i] = -20;
    angley[i] = 95;

    i = 19;
    anglex[i] = -40;
    angley[i] = 90;

    i = 20;
    anglex[i] = -55;
    angley[i] = 80;

    i = 21;
    anglex[i] = -70;
    angley[i] = 70;

    i = 22;
    anglex[i] = -80;
    angley[i] = 55;

    i = 23;
    anglex[i] = -90;
    angley[i] = 40;

    i = 24;
    anglex[i] = -95;
    angley[i] = 20;

    i = 25;
    anglex[i] = -100;
    angley[i] = 0;

    i = 26;
    anglex[i] = -95;
    angley[i] = -20;

    i = 27;
    anglex[i] = -90;
    angley[i] = -40;

    i = 28;
    anglex[i] = -80;
    angley[i] = -55;

    i = 29;
    anglex[i] = -70;
    angley[i] = -70;

    i = 30;
    anglex[i] = -55;
    angley[i] = -80;

    i = 31;
    anglex[i] = -40;
    angley[i] = -90;

    i = 32;
    anglex[i] = -20;
    angley[i] = -95;
  }

}
