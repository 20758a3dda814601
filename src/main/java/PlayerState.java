/*
 * Holds one game object's position, size, timer and phase, and writes them to or reads them from a
 * data stream for saving.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class PlayerState
{
	public int phase;
	public int posX;
	public int posY;
	public int width;
	public int height;
	public boolean active;
	public int timer;
	public int state;

	public void save(DataOutputStream stream)
	{
		try
		{
			// load has to read in this same order, which differs from the field declaration order,
			// so the two methods must change together.
			stream.writeBoolean(this.active);
			stream.writeInt(this.posX);
			stream.writeInt(this.posY);
			stream.writeInt(this.width);
			stream.writeInt(this.height);
			stream.writeInt(this.timer);
			stream.writeInt(this.state);
			stream.writeInt(this.phase);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void load(DataInputStream stream)
	{
		try
		{
			this.active = stream.readBoolean();
			this.posX = stream.readInt();
			this.posY = stream.readInt();
			this.width = stream.readInt();
			this.height = stream.readInt();
			this.timer = stream.readInt();
			this.state = stream.readInt();
			this.phase = stream.readInt();
		}
		catch(Exception ex)
		{
			// A stream that ends early leaves the remaining fields at their old values.
			ex.printStackTrace();
		}
	}

	public final void tickTimer(int limit)
	{
		// The timer counts up to limit and resets on the next tick. With limit 3 and timer 0,
		// ticks give 1, 2, 3 and then 0.
		if(this.timer >= limit)
		{
			resetTimer();
		}
		else
		{
			this.timer += 1;
		}
	}

	public final void resetTimer()
	{
		this.timer = 0;
	}

	public void incrementTimer()
	{
		this.timer += 1;
	}

	public final void setPhaseTwo()
	{
		this.phase = 2;
	}

	public void moveX(int dx)
	{
		this.posX += dx;
	}

	public void moveY(int dy)
	{
		this.posY += dy;
	}
}
