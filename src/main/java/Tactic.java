/*
 * Loads a formation from a .tac resource and turns it into target positions: for each outfield
 * player and each of 35 pitch areas it keeps an x and a y step, and react walks a player to the
 * spot for a given area. getAreaNumber maps a pitch location to one of those areas, 5 columns by 7
 * rows, seen from the team's own end.
 */
import java.io.InputStream;

public class Tactic 
{
	public static final int ROWS_COUNT = 7;
	public static final int COLS_COUNT = 5;
	public static final int AREAS_COUNT = 35;
	
	public static final int AREA_WIDTH = 120;
	public static final int AREA_HEIGHT = 128;
	
	// one entry per outfield player (shirts 2..11)
	byte[][][] tacticsData = new byte[10][AREAS_COUNT][2];
	
	public void loadTactics (String tacticName) {
		try {
			InputStream is = getClass().getResourceAsStream("/"+tacticName+".tac");
			byte[] readB = new byte[1];
			// The first 9 bytes are skipped, then each byte holds one player-area pair, its high 4
			// bits for x and its low 4 bits for y. A missing resource ends in the catch with a
			// message, leaving the table zero.
			for(int i=0; i < 9; i++)
				is.read(readB);
			for(int i=0; i < 10; i++)
				for(int j=0; j < AREAS_COUNT; j++)
				{
					is.read(readB);
					tacticsData[i][j][0] = (byte) ((readB[0] & 0xf0)>>4);
					tacticsData[i][j][1] = (byte)  (readB[0] & 0x0f);
				}
			is.close();
		} catch (Exception e) {
			System.out.println("error in loadTactics:"+tacticName+e);
		}
	}
	
	public Location whereShouldPlayerGo(Player player, int areaNo)
	{
		// convert tacticsData at areaNo into Location
		int x = 580 - tacticsData[player.getShirtNumber()-2][areaNo][0] * 40;
		int y = 870 - tacticsData[player.getShirtNumber()-2][areaNo][1] * 56;
		if (player.getTeam().getDirection() == 4)
			return new Location(600-x, 900-y);
		return new Location(x, y);
	}
	
	public void react(Player p, Location ballLoc, int areaNo)
	{
		// walk the player to the location the tactic gives for this area
		p.walkTo(whereShouldPlayerGo(p, areaNo));
	}
	
	public static int getAreaNumber(Location location, Team team) {
		// e.g. (300, 450) gives column 4 - 2 = 2 and row 6 - 3 = 3, so area 17; (0, 0) gives area
		// 34, which a direction-4 team sees as 0. Points off the pitch are clamped to the edge
		// columns and rows.
		int x = 4 - location.x / AREA_WIDTH;
		if (x < 0) x = 0;
		else if (x >= COLS_COUNT) x = 4;
		int y = 6 - location.y / AREA_HEIGHT;
		if (y < 0) y = 0;
		else if (y >= ROWS_COUNT) y = 6;
		int ret = x + (y * COLS_COUNT);
		if(team.getDirection() == 4) ret = 34 - ret;
		return ret;
	}	
}
