/*
 * EXAMPLE HOST, standing in for the native player engine's part of the start (not the engine).
 * It loads the engine library, sets the Java root path, boots the platform (command 0), then
 * reads commands from standard input, one a line: the command number and its parameters,
 * '_' standing for a space ("11 MOUSE_DOWN x 100 200"), "\\u000a" for a character by its code
 * (ENTER); each line runs on a thread of its own, and each result is printed. Before a command
 * it plays the engine's part as a player does: for 9 it sets the engine's output size, for 5 it
 * makes the title named the engine's current one (whose applications the platform starts).
 * Run (README, "Start"): java @target/jvm.flags -cp target/classes host.ExampleHost [engine lib]
 */
package host;

import com.cl.bdj.helper.BDJPlaneControlHelper;
import com.cl.bdj.helper.BDJTitleInfoHelper;
import com.cl.bdj.main.BDJCFacade;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;

public final class ExampleHost {
    public static void main(String[] args) throws Exception {
        // the boot (Logger.init) silences System.out/err: keep ours
        PrintStream out = System.out, err = System.err;
        File lib = new File(args.length > 0 ? args[0] : System.getProperty("bdj.engine.lib")).getAbsoluteFile();
        BDJCFacade.initNativeLib(lib.getPath());
        // the platform's root: the build output folder holding its classes and the engine
        BDJCFacade.setJavaRootPath(lib.getParentFile().getParent() + "/");
        out.println("0 -> " + BDJCFacade.executeCommand(0, new Object[0]));
        System.setOut(out);
        System.setErr(err);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null;)
            pass(line, out);
        System.exit(0);
    }

    /**
     * Runs the line's command on a thread of its own and waits for it up to a second, so a
     * command that waits (5 for the user's network answer, command 21) doesn't hold the next
     * line; its result is printed when it ends. "\\u000a" in a parameter stands for that character.
     */
    public static void pass(final String line, final PrintStream out) throws InterruptedException {
        final String[] w = line.trim().split("\\s+");
        if (w[0].length() == 0)
            return;
        Thread t = new Thread(() -> {
            try {
                Object[] params = new Object[w.length - 1];
                for (int i = 1; i < w.length; i++) {
                    String p = w[i].replace('_', ' ');
                    for (int u; (u = p.indexOf("\\u")) >= 0;)
                        p = p.substring(0, u) + (char) Integer.parseInt(p.substring(u + 2, u + 6), 16) + p.substring(u + 6);
                    params[i - 1] = p;
                }
                if (w[0].equals("9"))
                    BDJPlaneControlHelper.setScreenSize(Integer.parseInt(w[1]), Integer.parseInt(w[2]),
                            Integer.parseInt(w[3]), Integer.parseInt(w[4]));
                else if (w[0].equals("5"))
                    BDJTitleInfoHelper.selectTitle(Integer.parseInt(w[1]), false);
                out.println(line.trim() + " -> " + BDJCFacade.executeCommand(Integer.parseInt(w[0]), params));
            } catch (RuntimeException e) {
                e.printStackTrace(out);
            }
        }, "host: " + line.trim());
        t.start();
        t.join(1000);
    }
}
