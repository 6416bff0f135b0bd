/*
 * Shows a formation picker: a list of six tactic names on the right of the screen and, on the
 * left, a scaled pitch with the eleven start positions of the highlighted entry. reset preselects
 * the entry matching team 0's current form, draw renders the screen, and keyPressed moves the
 * selection with wrap-around. Confirming writes the tactic code to team 0 through
 * Match.setTeamForm and hands control to the pitch screen; key code 500 returns to the start menu
 * without saving.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class choiceTactic implements FootballDimensions
{
    private Match _match;
    private gameCanvas _parentCanvas;
    /**
     * Must equal the length of the three per-tactic arrays, because the loops, reset and the
     * wrap-around in keyPressed all run up to it.
     */
    static int NO_OF_TACTIC = 6;
    /**
     * Rows line up by index across three arrays: this label shown in the menu, the code in
     * _tacticArr stored as the team's form, and the positions in _locArr.
     */
    private String[] _tacticNameArr =
            {
            " 4-4-2",
            " 3-5-2",
            " 4-5-1",
            " 4-3-3",
            " 3-4-3",
            "Sweep"};

    private String[] _tacticArr =
            {
            "442",
            "352",
            "451",
            "433",            
            "343",
            "sweep"};
    /**
     * Holds eleven (x, y) points per tactic in pitch units, indexed by shirt number minus one;
     * draw divides them by the same scale as the pitch outline.
     */
    private int[][][] _locArr =
            {
            //442
            {
            {300, 880}, {200, 700}, {400, 700}, {100, 600}, {500, 600},
            {300, 550}, {300, 350}, {100, 300}, {500, 300}, {200, 200}, {400, 200}},
            //352
            {
            {300, 880}, {300, 700}, {200, 650}, {400, 650}, {200, 500},
            {400, 500}, {100, 440}, {500, 440}, {300, 350}, {200, 200}, {400, 200}},
            //451
            {
            {300, 880}, {200, 700}, {400, 700}, {100, 600}, {500, 600},
            {300, 550}, {200, 440}, {400, 440}, {100, 350}, {500, 350}, {300, 200}},
             //433
            {
            {300, 880}, {200, 700}, {400, 700}, {100, 600}, {500, 600},
            {300, 550}, {100, 400}, {500, 400}, {200, 300}, {400, 300}, {300, 200}},              
            //343
            {
            {300, 880}, {300, 700}, {200, 650}, {400, 650}, {300, 500},
            {100, 440}, {500, 440}, {300, 400}, {200, 300}, {400, 300}, {300, 200}},
            //Sweep
            {
            {300, 880}, {300, 700}, {300, 650}, {100, 600}, {500, 600},
            {300, 500}, {300, 400}, {100, 300}, {500, 300}, {200, 200}, {400, 200}}
            };

    private int _selIdx = 0;
    private Font SMALL_FONT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private int _sfh = SMALL_FONT.getHeight();
    /**
     * Every menu box is sized from the width of "sweep" plus 6 pixels, and the column is placed
     * that far in from the right edge.
     */
    private int _sfw = SMALL_FONT.stringWidth("sweep");
    private int SCREEN_WIDTH, SCREEN_HEIGHT;

    public choiceTactic(gameCanvas parentCanvas, Match _match, int w, int h)
    {
        super();
        System.out.println("choiceTactic");
        _parentCanvas = parentCanvas;
        this._match = _match;

        SCREEN_WIDTH = w;
        SCREEN_HEIGHT = h;

    }

    private void free(){}

    public void reset()
    {

        for (int i = 0; i < NO_OF_TACTIC; i++)
        {
            // If no code matches team 0's form, the previous selection is kept.
            if (_tacticArr[i].equals(_match.getTeamForm(0)))
            {
                _selIdx = i;
                break;
            }
        }
    }

    public void run()
    {

    }

    public void draw(Graphics g)
    {
        g.setColor(0x000033);
        g.fillRect(0, 0, SCREEN_WIDTH, SCREEN_HEIGHT);

        // Boxes are stacked one font height plus one pixel apart; the selected box is then
        // repainted in a darker colour over its plain one.
        int xx = SCREEN_WIDTH - (_sfw + 7), yy = 1;
        g.setColor(0xffa454);

        for (int i = 0; i < NO_OF_TACTIC; i++)
        {
            g.fillRect(xx, yy + (i * (_sfh + 1)), _sfw + 6, _sfh);
        }

        g.setColor(0xc37700);
        g.fillRect(xx, yy + (_selIdx * (_sfh + 1)), _sfw + 6, _sfh);

        g.setFont(SMALL_FONT);

        for (int i = 0; i < NO_OF_TACTIC; i++)
        {
            if (i == _selIdx)
            {
                g.setColor(0xffffff);
            } else
            {
                g.setColor(0x000000);
            }

            g.drawString(_tacticNameArr[i], xx + 2, yy + 1 + (i * (_sfh + 1)), Graphics.TOP | Graphics.LEFT);
        }

        //draw formation

        int startx = 3, starty = 3;
        // The scale is an integer: a 176-pixel-wide screen gives 1400 / 176 = 7, so every pitch
        // coordinate is divided by 7. The width must not exceed 1400, which would make dx 0.
        int dx = 1400 / SCREEN_WIDTH;

        g.setColor(0x007700);
        g.fillRect(startx, starty, GROUND_WIDTH / dx, GROUND_HEIGHT / dx);
        g.setColor(0xffffff);
        g.drawRect(startx, starty, GROUND_WIDTH / dx, GROUND_HEIGHT / dx);

        //halfway line and mid circle
        g.drawLine(startx, starty + (HALF_GROUND_HEIGHT / dx), startx + (GROUND_WIDTH / dx), starty + (HALF_GROUND_HEIGHT / dx));
        g.drawArc(
                startx + (HALF_GROUND_WIDTH / dx) - (CIRCLE / dx),
                starty + (HALF_GROUND_HEIGHT / dx) - (CIRCLE / dx),
                180 / dx, 180 / dx, 0, 360);

        //penalty areas
        g.drawRect(startx + (145 / dx), starty, PENALTY_BOX_WIDTH / dx, PENALTY_BOX_HEIGHT / dx);
        g.drawRect(startx + (145 / dx), starty + (734 / dx), PENALTY_BOX_WIDTH / dx, PENALTY_BOX_HEIGHT / dx);
        //6-yard boxes
        g.drawRect(startx + (230 / dx), starty, GOAL_BOX_WIDTH / dx, GOAL_BOX_HEIGHT / dx);
        g.drawRect(startx + (230 / dx), starty + (844 / dx), GOAL_BOX_WIDTH / dx, GOAL_BOX_HEIGHT / dx);

        //positions
        g.setColor(0xff0000);

        for (int i = 0; i < Team.NUMBER_OF_PLAYERS; i++)
        {
            // Each position is drawn as a 2 by 2 square centred on the scaled point.
            g.drawRect(startx + (_locArr[_selIdx][i][0] / dx) - 1, starty + (_locArr[_selIdx][i][1] / dx) - 1, 2, 2);
        }

        g.drawString(_match.getTeamName(0).toUpperCase(), startx, starty + (GROUND_HEIGHT / dx) + 5, Graphics.TOP | Graphics.LEFT);

    }

    public void keyPressed(int keyCode)
    {

        switch (keyCode)
        {

            case Canvas.KEY_NUM2:
            case Canvas.UP:
            {

                _selIdx--;

                if (_selIdx < 0)
                {
                    // Moving up from the first entry wraps to the last, and moving down from the
                    // last wraps to the first; each move plays tone 1.
                    _selIdx = NO_OF_TACTIC - 1;
                }
                TonePlayer.playSound(1, this);
                break;
            }
            case Canvas.KEY_NUM8:
            case Canvas.DOWN:
            {

                _selIdx++;

                if (_selIdx >= NO_OF_TACTIC)
                {
                    _selIdx = 0;
                }
                TonePlayer.playSound(1, this);
                break;
            }
            case Canvas.KEY_NUM5:
            case Canvas.FIRE:
            {
                // Only confirming stores the choice; moving the selection alone leaves the team's
                // form unchanged.
                _match.setTeamForm(0, _tacticArr[_selIdx]);

                free();
                _parentCanvas.showFBGround();
                break;
            }
            // Key code 500 leaves without storing the highlighted tactic.
            case 500:
            {
                free();
                _parentCanvas.showStartMenu();
                break;
            }

        }
    }
}
