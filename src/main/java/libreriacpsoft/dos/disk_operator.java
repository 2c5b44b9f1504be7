/*
 * Packs several files into one and unpacks them again. Each part is written as a 4-byte big-endian
 * length followed by its bytes, and the parts are read back in the same order. Records carry no
 * names, so the targets must match the sources in count and order.
 */
package libreriacpsoft.dos;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A merged file holds its parts in order, each as its length followed by its bytes.
 */
public class disk_operator
{

    public void WriteMergedFile(String[] files, String target) throws FileNotFoundException, IOException
    {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(target)))
        {
            for (String file : files)
            {
                try (FileInputStream in = new FileInputStream(file))
                {
                    byte[] dati = in.readAllBytes();
                    // A 256-byte file, for example, is written as 00 00 01 00 followed by its 256
                    // bytes.
                    out.writeInt(dati.length);
                    out.write(dati);
                }
            }
        }
    }

    public void ReadMergedFile(String source, String[] targets) throws FileNotFoundException, IOException
    {
        try (DataInputStream in = new DataInputStream(new FileInputStream(source)))
        {
            for (String target : targets)
            {
                // Reading fails with EOFException if the file holds fewer records or bytes than
                // the targets expect; any records beyond the targets are left unread.
                byte[] dati = new byte[in.readInt()];
                in.readFully(dati);
                try (FileOutputStream out = new FileOutputStream(target))
                {
                    out.write(dati);
                }
            }
        }
    }

}
