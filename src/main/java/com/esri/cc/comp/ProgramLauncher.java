package com.esri.cc.comp;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Runs external commands through Runtime.exec, either in the background or waiting for their
 * output.
 */
public class ProgramLauncher { 
    /**
     * a variable with command to be run
     */
    static String command = "";
    /**
     * Runs the command in a background thread and discards its output.
     * 
     * @param command0 the command to run
     * @throws IOException
     */
    public static void runCommand(String command0) throws IOException {
        // Records the latest command. The thread runs its own final copy, so a later call cannot
        // change what an earlier thread runs.
        command = command0;
        final String commandToRun = command0;
        Runnable runner = new Runnable() {
            public void run() {
                try {
                    String line = null;
                    Runtime rt = Runtime.getRuntime();
                    Process proc = rt.exec(commandToRun);
                    InputStream pgm = proc.getInputStream();
                    InputStreamReader output = new InputStreamReader(pgm);
                    BufferedReader input = new BufferedReader(output);
            
                    // Output is read to the end and dropped so the process does not stall on a
                    // full output pipe.
                    while((line = input.readLine()) != null) {
                        String before = "";
                    }
                    input.close();
                } catch(Exception ign) { }
            }
        };
        Thread t = new Thread(runner);
        t.start();
    }
    
    /**
     * Executes a command, waits for it to end and collects the lines of its
     * output in an array.
     * @param command
     * @return array of lines from the stream
     * @throws IOException
     */
    public static String[] runCommandandWait(String command) throws IOException {
        ArrayList list = new ArrayList();
        Process process = Runtime.getRuntime().exec(command);
        InputStream is = process.getInputStream();
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line;
        // All output is read before waitFor so the process cannot block on a full pipe while this
        // thread waits for it.
        while ((line = br.readLine()) != null) {
          list.add(line); 
        }
        try {
        process.waitFor();
        } catch (InterruptedException x) {
        System.err.println("process was interrupted");
        }
        // A non-zero exit is only reported; the collected lines are still returned.
        if (process.exitValue() != 0) {
          System.err.println("exit value was non-zero");
        }

        br.close();
        String [] returnArray = new String[list.size()];
        returnArray=(String [])list.toArray(new String[0]);
        return returnArray;
    }
}
