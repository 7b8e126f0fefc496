/*
 * Wraps the game in the MIDlet lifecycle: startApp creates and starts one PokerCanvas only if none
 * exists, destroyApp releases it, and quit releases it, drops the reference, requests garbage
 * collection and then ends the app.
 */
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class Mid extends MIDlet
{
    public PokerCanvas game = null;

    public Mid() {}

	public void quit()
	{
      if (game != null)
      {
          game.release();
      }
      game = null;
      java.lang.System.gc();
      destroyApp(true);
      notifyDestroyed();
	}
	public final void startApp() throws MIDletStateChangeException {
      if (game == null)
      {
          game = new PokerCanvas();
          game.start(this);
       }
	}

	public final void pauseApp() {
	}

	public final void destroyApp(boolean unconditional) {
      if (game != null)
      {
          game.release();
      }
    }


}
