/*
 * EXAMPLE HOST, standing in for the native player engine's part of the start (not the engine).
 * It loads the engine library, sets the Java root path, boots the platform (command 0), then
 * reads commands from standard input, one a line: the command number and its parameters,
 * '_' standing for a space ("11 MOUSE_DOWN x 100 200"); each result is printed.
 * Run (README, "Start"): java @target/jvm.flags -cp target/classes host.ExampleHost [engine lib]
 */
package host;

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
        for (String line; (line = in.readLine()) != null;) {
            String[] w = line.trim().split("\\s+");
            if (w[0].length() == 0)
                continue;
            Object[] params = new Object[w.length - 1];
            for (int i = 1; i < w.length; i++)
                params[i - 1] = w[i].replace('_', ' ');
            try {
                out.println(line.trim() + " -> " + BDJCFacade.executeCommand(Integer.parseInt(w[0]), params));
            } catch (RuntimeException e) {
                e.printStackTrace(out);
            }
        }
        System.exit(0);
    }
}
