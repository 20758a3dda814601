/*
 * Keeps one saved game in the record store named by storeName, always as record 1. The constructor
 * sets the name and calls checkStore, which either reads the leading int of record 1 into hasSaved
 * (zero means no save) or creates the store with a record holding a single int 0. save overwrites
 * record 1 with whatever GameCanvas.saveState writes, and loadState hands the same bytes to
 * GameCanvas.loadState. loadLevel reads only the leading int into level. hasSaved is worked out
 * only in the constructor, and save does not change it.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class DestroyerRecord
{
    private final void checkStore()
    {
        try
        {
            // Opening with create set to false throws when the store does not exist, which jumps
            // past the catch to the creation step below.
            RecordStore recordstore = RecordStore.openRecordStore(storeName, false);
            if(recordstore != null)
            {
                byte abyte0[] = recordstore.getRecord(1);
                ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
                DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
                int i = datainputstream.readInt();
                recordstore.closeRecordStore();
                // A leading 0 is exactly what the creation step writes, so a store that has never
                // been saved to reports no save.
                if(i == 0)
                    hasSaved = false;
                else
                    hasSaved = true;
                return;
            }
            hasSaved = false;
        }
        catch(Exception exception) { }
        hasSaved = false;
        // Reached when the store was missing or could not be read. It writes a single int 0 so
        // that record 1 exists for save, which only replaces that record.
        try
        {
            RecordStore recordstore1 = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            dataoutputstream.writeInt(0);
            byte abyte1[] = bytearrayoutputstream.toByteArray();
            recordstore1.addRecord(abyte1, 0, abyte1.length);
            recordstore1.closeRecordStore();
            dataoutputstream.close();
            bytearrayoutputstream.close();
        }
        catch(Exception exception1)
        {
            exception1.printStackTrace();
        }
    }

    public boolean isSaved()
    {
        return hasSaved;
    }

    public void loadLevel(GameCanvas stageCanvas)
    {
        try
        {
            RecordStore recordstore = RecordStore.openRecordStore(storeName, false);
            byte abyte0[] = recordstore.getRecord(1);
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            // Only the first int of the saved state is read; the rest of the record is left
            // unread.
            stageCanvas.level = datainputstream.readInt();
            if(recordstore != null)
                recordstore.closeRecordStore();
            datainputstream.close();
            bytearrayinputstream.close();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public void loadState(GameCanvas stageCanvas)
    {
        try
        {
            RecordStore recordstore = RecordStore.openRecordStore(storeName, false);
            byte abyte0[] = recordstore.getRecord(1);
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            stageCanvas.loadState(datainputstream);
            if(recordstore != null)
                recordstore.closeRecordStore();
            datainputstream.close();
            bytearrayinputstream.close();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    public final boolean save(GameCanvas stageCanvas)
    {
        try
        {
            // setRecord needs record 1 to exist already, and checkStore makes sure of this when
            // the object is built.
            RecordStore recordstore = RecordStore.openRecordStore(storeName, true);
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            stageCanvas.saveState(dataoutputstream);
            byte abyte0[] = bytearrayoutputstream.toByteArray();
            if(abyte0 != null)
                recordstore.setRecord(1, abyte0, 0, abyte0.length);
            if(recordstore != null)
                recordstore.closeRecordStore();
            dataoutputstream.close();
            bytearrayoutputstream.close();
            return true;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return false;
    }

    public DestroyerRecord()
    {
        // storeName must be set before checkStore, which opens the store by this name.
        storeName = "DestroyerInfo";
        checkStore();
    }

    private String storeName;
    private boolean hasSaved;
}
