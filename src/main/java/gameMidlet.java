import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet the host starts. It owns the one gameCanvas and starts and stops its loop.
 */
public class gameMidlet extends MIDlet
{
    private gameCanvas _canvas;

    protected void startApp()
    {
        if( _canvas==null ) _canvas=new gameCanvas( this );
        Display.getDisplay( this ).setCurrent( _canvas );
        _canvas.start();
    }

    protected void pauseApp()
    {
        _canvas.stop();
    }

    protected void destroyApp(boolean unconditional)
    {
        _canvas.stop();
    }

    public void exitRequested()
    {
        destroyApp( true );
        notifyDestroyed();
    }
}
