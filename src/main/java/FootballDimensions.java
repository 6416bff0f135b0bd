/**
 * This class is containing all fixed values for a football ground.
 */

public interface FootballDimensions {

  /** half width of ground */
  public static final int HALF_GROUND_WIDTH = 300;

  /** half hieght of ground */
  public static final int HALF_GROUND_HEIGHT = 450;

  /** radius of the circle */
  public static final int CIRCLE = 90;

  /** radius of halftime center dot */
  public static final int CENTER_POINT_R = 6;

  /** radius of corner arc */
  public static final int CORNER_ARC_R = 20;

  /** y dist to penalty point */
  public static final int PENALTY_POINT_Y = 110;

  /** width of box */
  public static final int PENALTY_BOX_WIDTH = 310;

  /** height of box */
  public static final int PENALTY_BOX_HEIGHT = 166;
  
  /** half with of box */
  public static final int HALF_BOX_WIDTH = 70;
  
  /** width of goal box */
  public static final int GOAL_BOX_WIDTH = 140;

  /** height of goal box */
  public static final int GOAL_BOX_HEIGHT = 56;

  /** with of ground */
  public static final int GROUND_WIDTH = 600;

  /** height of ground */
  public static final int GROUND_HEIGHT = 900;

  /** half width of goal frame */
  public static final int GOAL_BOX_FRAME_HALF_WIDTH = 50;

  /** height of goal frame */
  public static final int GOAL_BOX_FRAME_HEIGHT = 42;

}
