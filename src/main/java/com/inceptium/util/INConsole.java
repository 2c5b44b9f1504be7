package com.inceptium.util;

/**
 * Console of the program: the lines of the code go to standard output.
 */
public class INConsole
{

    public static void println(String testo)
    {
        System.out.println(testo);
    }

}
