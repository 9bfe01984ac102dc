/*
 * Logging setup for the middleware. init runs once and redirects System.out and System.err to a
 * file log through a buffered, auto-flushing stream. When safe mode is off, it redirects them
 * instead to a stream that discards everything. log writes a line both to a separate, lazily
 * opened file and to System.out. Both files are opened by createLogFile, which tries a fixed list
 * of directories in turn.
 */
package com.prinerex;

import com.cl.bdj.helper.AppsDatabaseHelper;
import com.cl.bdj.helper.DebugConfig;
import com.cl.bdj.security.BDJSecurityManager;
import com.cyvotor.context.AppContext;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Date;

public final class Logger
{

    private Logger()
    {
    }

    public static synchronized void init()
    {
        if(!initialized)
        {
            // Safe mode decides whether anything is logged, and the same flag is passed to
            // Logger2.
            enabled = DebugConfig.isSafeMode();
            PrintStream output = null;
            Logger2.setEnabled(enabled);
            if(enabled)
            {
                JavaLogOutputStream out = new JavaLogOutputStream();
                // Auto-flush pushes each println through the BufferedOutputStream, whose flushes
                // reach JavaLogOutputStream as byte arrays.
                output = new PrintStream(new BufferedOutputStream(out), true);
            } else
            {
                NullOutputStream nullStream = new NullOutputStream();
                // Both the PrintStream methods and the underlying stream drop output, so nothing
                // written to System.out or System.err goes anywhere.
                output = new SilentPrintStream(new BufferedOutputStream(nullStream));
            }
            System.setErr(output);
            System.setOut(output);
            if(enabled)
                System.out.println((new StringBuffer()).append("\n\n\n\u4E2D\u6587Log started: ").append(new Date()).toString());
        } else
        {
            // A repeated call only logs an error, and the streams set by the first call stay in
            // place.
            Logger2.error("the Logging Manager is already initialed");
        }
        initialized = true;
    }

    public static void log(String s)
    {
        // Returns at once unless init enabled logging, and also when no log file could be opened.
        if(!enabled)
            return;
        FileOutputStream logStream = getLogStream();
        if(logStream == null)
        {
            return;
        } else
        {
            // Each message goes to the file and is echoed to System.out. When logging is enabled,
            // init has pointed System.out at the other log.
            PrintStream ps = new PrintStream(logStream);
            if(null != s)
            {
                ps.println(s);
                System.out.println(s);
            }
            return;
        }
    }

    private static synchronized FileOutputStream getLogStream()
    {
        // The file is opened once and cached. If every candidate directory fails, fileStream stays
        // null and the next call tries again.
        if(fileStream == null)
        {
            // Opening happens between enterMiddleWare and leaveMiddleWare, and the finally block
            // makes sure leave runs even if opening throws.
            BDJSecurityManager.getInstance().enterMiddleWare();
            try
            {
                String fileName = "DVBTestlog.txt";
                fileStream = createLogFile(fileName);
            }
            finally
            {
                BDJSecurityManager.getInstance().leaveMiddleWare();
            }
        }
        return fileStream;
    }

    static FileOutputStream openLogFile(String logFileName)
    {
        return createLogFile(logFileName);
    }

    // Opens the log file in append mode in the first directory where that works.
    private static FileOutputStream createLogFile(String logFileName)
    {
        FileOutputStream out = null;
        // Candidates are tried in order: the user home property, then AppContext.baseDir, then the
        // app cache base. Null or empty entries are skipped, and null is returned when none can be
        // opened.
        String paths[] = {
            System.getProperty("user.home"), AppContext.baseDir, AppsDatabaseHelper.getAppCacheBase()
        };
        for(int i = 0; i < paths.length; i++)
        {
            String path = paths[i];
            if(path == null || path.length() == 0)
                continue;
            String fileName = (new StringBuffer()).append(path).append("/").append(logFileName).toString();
            try
            {
                out = new FileOutputStream(fileName, true);
                (new StringBuffer()).append("created one file output stream : ").append(fileName).toString();
                return out;
            }
            catch(FileNotFoundException e)
            {
                (new StringBuffer()).append("file output stream: ").append(fileName).append(" can not be created").toString();
            }
        }

        return out;
    }

    private static boolean enabled = false;
    private static FileOutputStream fileStream;
    private static boolean initialized = false;

    private static final class SilentPrintStream extends PrintStream
    {

        /**
         * checkError always reports an error and setError does nothing, so the stream looks
         * permanently failed while writes are silently dropped.
         */
        public final boolean checkError()
        {
            return true;
        }

        public final void close()
        {
        }

        public final void flush()
        {
        }

        public final void print(boolean flag)
        {
        }

        public final void print(char c)
        {
        }

        public final void print(char ac[])
        {
        }

        public final void print(double d)
        {
        }

        public final void print(float f)
        {
        }

        public final void print(int i)
        {
        }

        public final void print(long l)
        {
        }

        public final void print(Object obj)
        {
        }

        public final void print(String s)
        {
        }

        public final void println()
        {
        }

        public final void println(boolean flag)
        {
        }

        public final void println(char c)
        {
        }

        public final void println(char ac[])
        {
        }

        public final void println(double d)
        {
        }

        public final void println(float f)
        {
        }

        public final void println(int i)
        {
        }

        public final void println(long l)
        {
        }

        public final void println(Object obj)
        {
        }

        public final void println(String s)
        {
        }

        public final void write(byte abyte0[], int i, int j)
        {
        }

        public final void write(int i)
        {
        }

        protected final void setError()
        {
        }

        public SilentPrintStream(OutputStream out)
        {
            super(out);
        }
    }

    private static final class JavaLogOutputStream extends OutputStream
    {

        public final void close()
            throws IOException
        {
            // file is null when no candidate directory could be opened, so every method checks it
            // and otherwise does nothing.
            if(file != null)
                file.close();
        }

        public final void flush()
            throws IOException
        {
            if(file != null)
                file.flush();
        }

        public final void write(byte buffer[])
            throws IOException
        {
            write(buffer, 0, buffer.length);
        }

        public final void write(byte buffer[], int offset, int len)
            throws IOException
        {
            if(file != null)
                file.write(buffer, offset, len);
            new String(buffer, offset, len);
        }

        public final void write(int b)
            throws IOException
        {
            // Single bytes are not written to the file. Only array writes reach it, which is what
            // BufferedOutputStream uses when it flushes.
            Logger2.warn("buffered output shall not call write(int b)");
        }

        private FileOutputStream file;

        public JavaLogOutputStream()
        {
            // Opened through the same directory search as the other log, under its own file name.
            file = Logger.openLogFile("javaLog.txt");
        }
    }

    private static final class NullOutputStream extends OutputStream
    {

        public final void write(byte buffer[])
            throws IOException
        {
            // Every write discards its input.
            int length = buffer.length;
        }

        public final void write(byte buffer[], int offset, int len)
            throws IOException
        {
        }

        public final void write(int i)
            throws IOException
        {
        }

        private NullOutputStream()
        {
        }

    }

}
