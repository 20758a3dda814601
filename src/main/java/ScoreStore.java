/*
 * Keeps a five-entry high-score table as record 1 of the store named by recordName. The
 * constructor calls ensureRecordStore, which creates the store with five zeros if it cannot be
 * opened. loadScores reads five ints back, and saveScores puts a new score into place and writes
 * the whole array over record 1.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

public class ScoreStore
{

    public ScoreStore()
    {
        scoreCount = 5;
        recordName = "PrisonBreak";
        ensureRecordStore();
    }

    public final void saveScores(int ai[])
    {
        // A single backward pass of adjacent swaps moves the last entry up to its place, given
        // that the others are already in descending order. For example, [50,40,30,20,35] becomes
        // [50,40,30,35,20] and then [50,40,35,30,20], and stops when 35 meets 40. The caller's
        // array is sorted in place.
        for(int i = ai.length - 2; i >= 0; i--)
            if(ai[i + 1] > ai[i])
            {
                int j = ai[i + 1];
                ai[i + 1] = ai[i];
                ai[i] = j;
            }

        try
        {
            RecordStore recordstore = RecordStore.openRecordStore(recordName, false);
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            // ai.length ints are written, while loadScores reads scoreCount of them, so the array
            // should have five entries.
            for(int k = 0; k < ai.length; k++)
                dataoutputstream.writeInt(ai[k]);

            byte abyte0[] = bytearrayoutputstream.toByteArray();
            if(abyte0 != null)
                recordstore.setRecord(1, abyte0, 0, abyte0.length);
            if(recordstore != null)
                recordstore.closeRecordStore();
            dataoutputstream.close();
            bytearrayoutputstream.close();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private final void ensureRecordStore()
    {
        try
        {
            // This throws when the store does not exist, which leads to the creation step below.
            RecordStore recordstore = RecordStore.openRecordStore(recordName, false);
            if(recordstore != null)
            {
                recordstore.closeRecordStore();
                return;
            }
        }
        catch(Exception exception) { }
        try
        {
            RecordStore recordstore1 = RecordStore.openRecordStore(recordName, true);
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            for(int i = 0; i < scoreCount; i++)
                dataoutputstream.writeInt(0);

            byte abyte0[] = bytearrayoutputstream.toByteArray();
            recordstore1.addRecord(abyte0, 0, abyte0.length);
            recordstore1.closeRecordStore();
            dataoutputstream.close();
            bytearrayoutputstream.close();
        }
        catch(Exception exception1)
        {
            exception1.printStackTrace();
        }
    }

    public final int[] loadScores()
    {
        int ai[] = new int[scoreCount];
        try
        {
            RecordStore recordstore = RecordStore.openRecordStore(recordName, false);
            // If anything fails, the entries not yet read stay 0, because the new array starts
            // zeroed.
            byte abyte0[] = recordstore.getRecord(1);
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            for(int i = 0; i < scoreCount; i++)
                ai[i] = datainputstream.readInt();

            if(recordstore != null)
                recordstore.closeRecordStore();
            datainputstream.close();
            bytearrayinputstream.close();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
        return ai;
    }

    private final int scoreCount;
    private String recordName;
}
