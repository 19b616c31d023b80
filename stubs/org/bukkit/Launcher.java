// Stand-in for the Paper server's start (see README): loads the plug-in, then performs one action
// a line from standard input until "stop" or the end of input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class Launcher {

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            if (line.isBlank()) continue;
            try {
                server.perform(line);
            } catch (RuntimeException e) {
                server.print("error: " + e + (e.getCause() != null ? " caused by " + e.getCause() : ""));
            }
        }
        server.stop();
    }
}
