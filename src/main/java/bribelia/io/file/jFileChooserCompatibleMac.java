/*
 * Provides a JFileChooser that lets the user enter a file only when it is a directory, logging
 * each checked path and the result to INConsole.
 */
package bribelia.io.file;

import com.inceptium.util.INConsole;

import java.io.File;

import javax.swing.JFileChooser;

public class jFileChooserCompatibleMac extends JFileChooser
{

    public jFileChooserCompatibleMac(String ultimoPercorsoPerImportazione)
    {
        super(ultimoPercorsoPerImportazione);

    }

    @Override
    public boolean isTraversable(File f)
    {
        // A null file is never traversable.
        if(f!=null)
        {
                INConsole.println("**** "+f.getAbsolutePath());
               boolean directory = f.isDirectory();      
                INConsole.println("**** "+directory);
                return directory;
        }

        return false;
    }

}
