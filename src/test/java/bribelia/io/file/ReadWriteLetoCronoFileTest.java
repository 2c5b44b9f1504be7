/*
 * Tests project packing and the chooser. The first test points UserHomePath at a temporary folder
 * and saves two files into a .plc; it expects a save with a missing source to fail. It then opens
 * the .plc and expects both files back as LCimp.rsd and letoapp.sqlite in BaseDati/temp, the old
 * content of that folder gone, and opening a missing project to fail.
 */
package bribelia.io.file;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import myshelterbridge.msBridge;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ReadWriteLetoCronoFileTest
{

    @TempDir
    Path cartella;

    @Test
    void salvaEApreUnProgetto() throws Exception
    {
        msBridge.UserHomePath = cartella.toString();
        Path temp = Files.createDirectories(cartella.resolve("BaseDati/temp"));
        // The leftover file shows whether opening a project clears the temp folder first.
        Files.writeString(temp.resolve("vecchio.txt"), "progetto precedente");
        // All 256 byte values, 0 to 255, so any change to binary content would show up.
        byte[] rsd = new byte[256];
        for (int i = 0; i < rsd.length; i++)
        {
            rsd[i] = (byte) i;
        }
        byte[] sqlite = "letoapp".getBytes();
        Path a = Files.write(cartella.resolve("a.rsd"), rsd);
        Path b = Files.write(cartella.resolve("b.sqlite"), sqlite);
        String plc = cartella.resolve("p.plc").toString();

        assertTrue(ReadWriteLetoCronoFile.SalvaNuovoFile(plc, new String[]{a.toString(), b.toString()}));
        assertFalse(ReadWriteLetoCronoFile.SalvaNuovoFile(cartella.resolve("x.plc").toString(), new String[]{a.toString(), cartella.resolve("manca.sqlite").toString()}));

        assertTrue(ReadWriteLetoCronoFile.ApriFileLetoCrono(plc));
        assertArrayEquals(rsd, Files.readAllBytes(temp.resolve("LCimp.rsd")));
        assertArrayEquals(sqlite, Files.readAllBytes(temp.resolve("letoapp.sqlite")));
        assertFalse(Files.exists(temp.resolve("vecchio.txt")));
        assertFalse(ReadWriteLetoCronoFile.ApriFileLetoCrono(cartella.resolve("manca.plc").toString()));
    }

    @Test
    void ilSelettoreEntraSoloNelleCartelle() throws Exception
    {
        // The chooser should enter folders and not plain files.
        jFileChooserCompatibleMac selettore = new jFileChooserCompatibleMac(cartella.toString());
        File file = Files.createFile(cartella.resolve("f.txt")).toFile();
        assertTrue(selettore.isTraversable(cartella.toFile()));
        assertFalse(selettore.isTraversable(file));
    }

}
