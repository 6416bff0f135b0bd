/*
 * Draws a small map of the pitch in the top-left of the screen: the outline, halfway line, penalty
 * and goal boxes, then a 1x1 rectangle for each player and one for the ball. Every pitch
 * coordinate is divided by scale and offset by (startX, startY).
 */
import javax.microedition.lcdui.Graphics;

public class Radar implements FootballDimensions
{
    private boolean     _isVisible = true;
    private static int startX = 3;
    private static int startY = 10;
    
    int scale;
    
    public Radar(int scale)
    {
        // e.g. scale 6 turns the 600 x 900 pitch into a 100 x 150 box.
        this.scale = scale;
    }

    public void paint( Graphics gr, Match match )
    {
        if( _isVisible )
        {
            gr.setColor(0);
            // outer line
            gr.drawRect( startX, startY, GROUND_WIDTH/scale, GROUND_HEIGHT/scale);
            gr.drawLine(startX, startY + HALF_GROUND_HEIGHT/scale, startX + GROUND_WIDTH/scale, startY + HALF_GROUND_HEIGHT/scale);
            gr.drawRect( startX + 145/scale, startY, PENALTY_BOX_WIDTH/scale, PENALTY_BOX_HEIGHT/scale);
            gr.drawRect( startX + 145/scale, startY + 734/scale, PENALTY_BOX_WIDTH/scale, PENALTY_BOX_HEIGHT/scale);
            gr.drawRect( startX + 230/scale, startY, GOAL_BOX_WIDTH/scale, GOAL_BOX_HEIGHT/scale);
            gr.drawRect( startX + 230/scale, startY + 844/scale, GOAL_BOX_WIDTH/scale, GOAL_BOX_HEIGHT/scale);
            //top and down goal

            for( int i=1; i<=2; i++ )
            {
                // Team 1 is drawn light blue and team 2 red; a missing team or player is skipped.
                if( i==1 )
                    gr.setColor(0x5DF9FB);
                else
                    gr.setColor(255, 0, 0);
                Team team = match.getTeam( i );
                if( team != null )
                {
                    for( int j=1; j<=Team.NUMBER_OF_PLAYERS; j++ )
                    {
                        Player player = team.getPlayerWithNumber(j);
                        if( player==null )
                            continue;
                        
                        gr.drawRect(startX+player.getLocation().x/scale, startY+player.getLocation().y/scale, 1, 1);
                    }
                }
            }
            // The ball is drawn last so it stays on top of a player dot at the same spot.
            gr.setColor(255, 255, 100);
            gr.drawRect(startX+match.getBall().getLocation().x/scale, startY + match.getBall().getLocation().y/scale, 1, 1);
        }
    }

}
