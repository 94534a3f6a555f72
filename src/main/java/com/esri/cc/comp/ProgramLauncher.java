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
     * @param commandLine the command to run
     * @throws IOException
     */
    public static void runCommand(String commandLine) throws IOException {
        // Records the latest command. The process starts here, so a command that cannot start
        // throws to the caller; the thread only reads the output of its own process. As in
        // runCommandandWait, the error stream is discarded.
        command = commandLine;
        final Process proc = new ProcessBuilder(commandLine.trim().split("[ \t\n\r\f]+"))
            .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        Runnable runner = new Runnable() {
            public void run() {
                try {
                    String line = null;
                    InputStream pgm = proc.getInputStream();
                    InputStreamReader output = new InputStreamReader(pgm);
                    BufferedReader input = new BufferedReader(output);
            
                    // Output is read to the end and dropped so the process does not stall on a
                    // full output pipe.
                    try {
                        while((line = input.readLine()) != null) {
                        }
                    } finally {
                        input.close();
                    }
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
        // Split at white space as Runtime.exec does. The error stream is discarded, so a command
        // that writes much there cannot stall on a full pipe.
        Process process = new ProcessBuilder(command.trim().split("[ \t\n\r\f]+"))
            .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        InputStream is = process.getInputStream();
        BufferedReader br = new BufferedReader(new InputStreamReader(is));
        String line;
        // All output is read before waitFor so the process cannot block on a full pipe while this
        // thread waits for it.
        try {
          while ((line = br.readLine()) != null) {
            list.add(line); 
          }
        } finally {
          br.close();
        }
        try {
        process.waitFor();
        } catch (InterruptedException x) {
        System.err.println("process was interrupted");
        Thread.currentThread().interrupt();
        }
        // A non-zero exit is only reported; the collected lines are still returned. A process
        // still running after an interrupt has no exit value yet.
        if (!process.isAlive() && process.exitValue() != 0) {
          System.err.println("exit value was non-zero");
        }

        String [] returnArray = new String[list.size()];
        returnArray=(String [])list.toArray(new String[0]);
        return returnArray;
    }
}
