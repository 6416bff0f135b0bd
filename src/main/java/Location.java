/**
 * A point on the 600 x 900 pitch. x and y are public and are changed in place by their holders.
 */
public class Location
{
    public int x;
    public int y;

    public Location()
    {
        this(0, 0);
    }

    public Location(int x, int y)
    {
        this.x = x;
        this.y = y;
    }
}
