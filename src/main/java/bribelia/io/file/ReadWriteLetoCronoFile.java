/*
 * Shows save and open dialogs for project files and passes the chosen paths to a disk_operator,
 * which merges several files into one on save or splits one file back into a fixed pair on open.
 * Each dialog starts in msBridge.ultimoPercorsoPerImportazione and writes the chosen directory
 * back there, so the next dialog opens where the last one left off. SelezionaSalvaNuovoFile and
 * SelezionaApriFile call SalvaNuovoFile and ApriFileLetoCrono, which log errors and return false
 * instead of throwing. Old ".rsd" files can be upgraded to ".plc" by merging them with a template
 * database.
 */
package bribelia.io.file;

import com.inceptium.util.INConsole;

import java.awt.FileDialog;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import libreriacpsoft.dos.disk_operator;

import myshelterbridge.msBridge;

public final class ReadWriteLetoCronoFile
{

    public static int conta = 0;

    /**
     * Returns the chosen File with estenzione ensured, or null on cancel or on a declined
     * overwrite. When overwrite is confirmed, the existing file is deleted before returning, so
     * the caller gets a path that no longer exists and must create it.
     */
    public static File SelezionaDirectorySalvaNuovoFile(String titolo_finestra,String estenzione)
    {
        String percorsoFile = null;
        // The JFrame only owns the dialog and is disposed as soon as the modal dialog returns.
        JFrame fn2 = new JFrame("Salva File");
        FileDialog fd = new FileDialog(fn2, "Salva File");
        fd.setMode(FileDialog.SAVE);
        fd.setDirectory(msBridge.ultimoPercorsoPerImportazione);
        fd.setFilenameFilter( new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name)
            {
                return true;
            }
        });

        // The SAVE-mode FileDialog blocks until the user picks or cancels, and getFile() is null
        // on cancel.
        fd.setVisible(true);
        fn2.dispose();
        INConsole.println(fd.getDirectory()+fd.getFile());

        if (fd.getFile() != null)
        {

            percorsoFile = fd.getDirectory()+fd.getFile()   ;
            // The extension is added only when missing: "a" becomes "a.txt", and "a.txt" stays.
            if(!percorsoFile.endsWith("."+estenzione))
            {
                percorsoFile += "."+estenzione;
            }
            File fFile = new File(percorsoFile)   ;

            if (!fFile.exists())
            {
                // Only a completed choice updates the remembered directory, so cancelling leaves
                // it unchanged.
                msBridge.ultimoPercorsoPerImportazione = fd.getDirectory();
                return fFile;
            }
            else
            {
                int response = JOptionPane.showConfirmDialog(null,"Sovrascrivere il file esistente?","Conferma sovrascrittura",JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);

                if(response == JOptionPane.OK_OPTION)
                {
                    // The old file is removed before SalvaNuovoFile runs, so a failed write leaves
                    // nothing at that path.
                    fFile.delete();
                    msBridge.ultimoPercorsoPerImportazione = fd.getDirectory();
                    return fFile;
                }

            }

        }

        return null;
    }

    /**
     * Returns the chosen path with ".plc" ensured, or null when the dialog is cancelled, overwrite
     * is declined or the file cannot be written.
     */
    public static String SelezionaSalvaNuovoFile(String[] FileNew)
    {
        String percorsoFile = null;
        JFrame fn2 = new JFrame("Nuovo Progetto");
        FileDialog fd = new FileDialog(fn2, "salva", FileDialog.SAVE);
        fd.setDirectory(msBridge.ultimoPercorsoPerImportazione);
        fd.setFilenameFilter( new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name)
            {
                // Only names ending in ".plc" are listed.
                if (name.endsWith(".plc"))
                {
                    return true;
                }
                return false;
            }
        });

        fd.setVisible(true);
        fn2.dispose();
        INConsole.println(fd.getDirectory()+fd.getFile());

        if (fd.getFile() != null)
        {

            percorsoFile = fd.getDirectory()+fd.getFile()   ;
            if(!percorsoFile.endsWith(".plc"))
            {
                percorsoFile += ".plc";
            }
            File fFile = new File(percorsoFile)   ;

            if (fFile.exists())
            {
                int response = JOptionPane.showConfirmDialog(null,"Sovrascrivere il file esistente?","Conferma sovrascrittura",JOptionPane.OK_CANCEL_OPTION,JOptionPane.QUESTION_MESSAGE);
                if(response == JOptionPane.OK_OPTION)
                {
                    fFile.delete();
                    INConsole.println("BribeLia: "+percorsoFile);
                    // A failed merged write turns the result into null, but the directory is still
                    // remembered.
                    percorsoFile = SalvaNuovoFile(percorsoFile, FileNew) ? percorsoFile : null;
                    msBridge.ultimoPercorsoPerImportazione = fd.getDirectory();
                }
                else
                {
                    percorsoFile = null;
                }
            }
            else
            {
                INConsole.println("BribeLia: "+percorsoFile);
                percorsoFile = SalvaNuovoFile(percorsoFile, FileNew) ? percorsoFile : null;
                msBridge.ultimoPercorsoPerImportazione = fd.getDirectory();
            }

        }

        return percorsoFile;
    }
    
    /**
     * Returns true only if the merged file was written. Errors are logged and not rethrown.
     */
    public static synchronized boolean SalvaNuovoFile(String percorso,String[] Files)
    {

        // rest becomes true only if WriteMergedFile returns without throwing.
        boolean rest = false;
        try
        {
            // The method is synchronized on the class, so concurrent calls write merged files one
            // at a time.
            disk_operator dis2 = new disk_operator();
            dis2.WriteMergedFile(Files,percorso);
            rest = true;
        }
        catch (FileNotFoundException ex)
        {
            Logger.getLogger(ReadWriteLetoCronoFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (IOException ex)
        {
           Logger.getLogger(ReadWriteLetoCronoFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        return rest;
    }

    /**
     * Returns null on cancel, or when the project cannot be written or opened. Returns "" when
     * only_selected_file is set and an .rsd file is chosen. Otherwise it returns the chosen path,
     * or the upgraded ".plc" path.
     */
    public static String SelezionaApriFile(boolean only_selected_file)
    {

        String percorsoFile = null;
        JFrame fn2 = new JFrame("Apri Progetto");
        FileDialog fd = new FileDialog(fn2, "Apri Progetto");
        fd.setDirectory(msBridge.ultimoPercorsoPerImportazione);
        fd.setFilenameFilter( new FilenameFilter()
        {
            @Override
            public boolean accept(File dir, String name)
            {
                if (name.endsWith(".plc") || name.endsWith(".rsd"))
                {
                    return true;
                }
                return false;
            }
        });

        fd.setVisible(true);
        fn2.dispose();
        INConsole.println(fd.getDirectory()+fd.getFile());

        if (fd.getFile() != null)
        {
            percorsoFile = fd.getDirectory()+fd.getFile();
            // When only_selected_file is false, the chosen project is also unpacked by
            // ApriFileLetoCrono. When it is true, the path is only returned, and an .rsd choice is
            // rejected with "".
            if(!only_selected_file)
            {
                if(percorsoFile.endsWith(".rsd"))
                {
                    // Upgrade example: "/p/old.rsd" is merged with the template letoapp.sqlite
                    // into "/p/old.rsd.plc", which is then opened. Declining leaves the .rsd path,
                    // which is returned without being opened.
                    if(JOptionPane.showConfirmDialog(null, "Questo \u00e8 un file della versione precedente di BribeLia\nAggiorno alla versione corrente?","Richiesta di Sistema", JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION)
                    {
                        if(SalvaNuovoFile(percorsoFile+".plc", new String[]{percorsoFile,msBridge.applicationPath+"/BaseDati/template/letoapp.sqlite"}))
                        {
                            JOptionPane.showMessageDialog(null,"Il file \u00e8 stato salvado come\n"+percorsoFile+".plc");
                            percorsoFile = ApriFileLetoCrono(percorsoFile+".plc") ? percorsoFile+".plc" : null;
                        }
                        else
                        {
                            percorsoFile = null;
                        }
                    }
                }
                else
                {
                    percorsoFile = ApriFileLetoCrono(percorsoFile) ? percorsoFile : null;
                }
            }
            else
            {
                if(percorsoFile.endsWith(".rsd"))
                {
                   JOptionPane.showMessageDialog(null, "Attenzione il File \u00e8 incopatibile!!!");
                   percorsoFile="";
                }
            }
            // This runs whenever a file was picked, even if opening or upgrading failed and the
            // result is null.
            msBridge.ultimoPercorsoPerImportazione = fd.getDirectory();
        }
        else
        {
            percorsoFile = null;
        }

        return percorsoFile;
    }

    /**
     * Prepares the BaseDati/temp folder under UserHomePath, then splits the merged file at
     * Percorso into LCimp.rsd and letoapp.sqlite inside it. Returns true only if the read did not
     * throw.
     */
    public static boolean ApriFileLetoCrono(String Percorso)
    {

        boolean rest = false;

        try
        {
            File f_temp = new File(msBridge.UserHomePath+"/BaseDati/temp");
            if(!f_temp.exists())
            {
                // mkdir creates only the last folder, so BaseDati must already exist for the later
                // read to find its target.
                f_temp.mkdir();
            }
            else
            {
                
                // Clearing the folder first keeps files from a previously opened project from
                // sitting beside the new ones. Only direct children are removed, and File.delete
                // fails on non-empty subfolders.
                File[] list = f_temp.listFiles();

                for (File file : list)
                {
                    file.delete();
                }

            }

            disk_operator dis2 = new disk_operator();
            String[] fileNew = {msBridge.UserHomePath+"/BaseDati/temp/LCimp.rsd", msBridge.UserHomePath+"/BaseDati/temp/letoapp.sqlite"};
            // The output names in fileNew are fixed, so each open replaces the same two temp
            // files.
            dis2.ReadMergedFile(Percorso, fileNew);
            rest = true;
        }
        catch (FileNotFoundException ex)
        {
            Logger.getLogger(ReadWriteLetoCronoFile.class.getName()).log(Level.SEVERE, null, ex);
        }
        catch (IOException ex)
        {
            Logger.getLogger(ReadWriteLetoCronoFile.class.getName()).log(Level.SEVERE, null, ex);
        }

        return rest;
    }

    
}
