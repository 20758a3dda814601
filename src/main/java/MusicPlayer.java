/*
 * Loads one audio resource into an MMAPI Player and controls it. loadMusic creates, realizes and
 * prefetches the player, setLoop and play drive playback, and release frees it and drops the
 * reference. After release, the other calls do nothing until loadMusic runs again.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

/**
 * Wraps one MMAPI Player.
 */
public class MusicPlayer
{
  private Player player;

  public final void loadMusic(String path)
  {
    try
    {
      InputStream io = getClass().getResourceAsStream(path);
      String music_type = null;
      // The type comes from the path's extension. An unmatched path passes null and leaves type
      // detection to Manager.
      if ((path.indexOf(".mid") != -1) || (path.indexOf(".MID") != -1)) {
        music_type = "audio/midi";
      } else if (path.indexOf(".wav") != -1) {
        music_type = "audio/x-wav";
      } else if ((path.indexOf(".mp3") != -1) || (path.indexOf(".MP3") != -1))
        music_type = "audio/mpeg";
      this.player = Manager.createPlayer(io, music_type);
      this.player.realize();
      // Prefetching acquires resources early, so play can start with less delay.
      this.player.prefetch();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public final void setLoop(int times) {
    // MMAPI rejects setLoopCount on a started or closed player, so both states are skipped.
    if ((this.player != null) && (this.player.getState() != Player.CLOSED) && (this.player.getState() != Player.STARTED))
    {
      this.player.setLoopCount(times);
    }
  }

  public final void play()
  {
    try
    {
      if ((this.player != null) && (this.player.getState() != Player.STARTED))
        this.player.start();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  public final boolean isPlaying()
  {
    if ((this.player != null) && (this.player.getState() == Player.STARTED))
    {
      return true;
    }
    return false;
  }

  public final void stop()
  {
    try
    {
      if (this.player != null)
        this.player.stop();
    }
    catch (Exception ex)
    {
    }
  }

  public final void release() {
    // Errors here and in stop are swallowed without output.
    try {
      if (this.player != null)
      {
        if (this.player.getState() == Player.STARTED)
          this.player.stop();
        this.player.deallocate();
        this.player.close();
        this.player = null;
      }
    }
    catch (Exception ex)
    {
    }
  }
}
