/*
 * Runs one Command at a time on whatever thread calls run(). send stores the command in current
 * and sets commandSignal; the run loop wakes, calls execute then finish, and in its finally block
 * clears current and doneSignal so the next send is accepted. stop marks the runner as stopping,
 * sends an IdleCommand that makes the loop exit and set finished, then turns running off. With
 * keep-alive debugging on, a CommandWatchdog thread counts how long each sent command stays
 * unfinished.
 */
package com.event;

import com.cl.bdj.helper.DebugConfig;
import com.prinerex.Assert;
import com.prinerex.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CommandRunner implements Runnable {

    /**
     * The one command handed from send to the run loop; null while the runner is free, and send
     * refuses a new command while it is set.
     */
    private Command current = null;
    private boolean finished = false;
    private boolean running = true;
    private final String name;
    private final String owner;
    private final SignalGate commandSignal = new SignalGate();
    private final SignalGate doneSignal = new SignalGate();
    /**
     * Once stop sets this, send accepts only the IdleCommand.
     */
    private boolean stopRequested = false;

    public CommandRunner(String owner, String name) {
        this.finished = false;
        this.running = true;
        this.stopRequested = false;
        this.owner = owner;
        this.name = name;
        // The watchdog and its thread exist only with keep-alive debugging on; every use of the
        // field checks for null.
        if (DebugConfig.isKeepAlive()) {
            watchdog = new CommandWatchdog("ToWatch:" + this);
        } else {
            watchdog = null;
        }
    }

    public final void stop(int millis) {
        if (!running) {
            Logger2.debug("the command runner has already stopped");
            return;
        }

        // Set first so that ordinary commands sent from here on are refused.
        stopRequested = true;

        IdleCommand idleCommand = new IdleCommand();

        // A command in progress gets half a second before doneSignal is cleared and the
        // IdleCommand is sent.
        if (null != current) {
            try {
                Thread.sleep(500L);
            } catch (InterruptedException err) {
                Logger2.printStackTrace(err.getStackTrace());
            }

            doneSignal.clear();
        }

        // The IdleCommand goes through send like any command, which is why send lets it past the
        // stopRequested check.
        if (!send(idleCommand, 500))
            Logger2.error("sendCommand failed");

        running = false;

        // finished is set only by the run loop after it exits, so a loop that has not yet consumed
        // the IdleCommand is logged here.
        if (!finished) {
            Logger2.debug("the runner: " + this + " was not stopped");
        }
    }

    public void run() {
    while (running) {
      try {
        commandSignal.awaitAndConsume(0);
        // The IdleCommand ends the loop without being executed; the break still runs the finally
        // block.
        if (current instanceof IdleCommand) {
          current = null;
          doneSignal.clear();
          break;
        }
        current.execute();
        current.finish();
        // Only a command that returned without throwing is unwatched; one that threw stays in the
        // watchdog's list.
        if (null != watchdog)
          watchdog.unwatch(current);
      } catch (Exception err) {
        Logger2.printStackTrace(err.getStackTrace());
      } finally {
        // Resetting current whether or not the command threw is what lets send accept the next
        // one.
        current = null;
        doneSignal.clear();
      }
    }

    finished = true;

    if (null != watchdog)
      watchdog.stop();
  }

  /**
   * Waits up to millis on doneSignal, then returns false if a command is still pending. current is
   * stored before commandSignal is set, so the run loop does not wake to a null command.
   */
  public final synchronized boolean send(Command command, int millis) {
    Assert.assertTrueMessage(running, "the command runner has been destroyed.");

    if (stopRequested && !(command instanceof IdleCommand))
      return false;

    doneSignal.awaitAndSet(millis);
    if (current != null) {
      Logger2.error("current command is not null: " + current);
      return false;
    }

    if (null != watchdog)
      watchdog.watch(command);

    current = command;
    commandSignal.set();
    return true;
  }

  public String toString() {
    return "BDJCommandRunner:Name<" + name + ">,Owner<" + owner + ">";
  }

  /**
   * Returns true when doneSignal is not signaled after waiting up to millis, the state the run
   * loop leaves after each command; false is logged as a timeout.
   */
  public final synchronized boolean awaitCompletion(int millis) {
    doneSignal.waitWhileSignaled(false, millis);
    boolean flag = !doneSignal.isSignaled();
    if (!flag)
      Logger2.debug("wait the command: " + current + " timed out");
    return flag;
  }

  private static final class IdleCommand implements Command {

    public final void execute() {
    }

    public final void finish() {
    }

  }

  /**
   * Every three seconds adds one to a counter for each watched command. Trace: watch stores 0,
   * passes read 0, 1, 2, 3 and store one more each, so the fifth pass reads 4 and enters the
   * branch for counts above 3.
   */
  private final class CommandWatchdog implements Runnable {

    private boolean enabled;
    private ArrayList watched;
    private Map blockCounts;

    /**
     * A command already watched is ignored, so it keeps its count.
     */
    public final void watch(Command c) {
      if (!enabled) {
        return;
      }
      synchronized (watched) {
        if (-1 == watched.indexOf(c)) {
          watched.add(c);
          blockCounts.put(c, new Integer(0));
        }
      }
    }

    /**
     * Clearing enabled, then notifying, cuts run's three-second wait short so its loop sees the
     * flag and ends.
     */
    public final void stop() {
      enabled = false;
      synchronized (this) {
        notifyAll();
      }
      watched.clear();
    }

    public final void unwatch(Command c) {
      synchronized (watched) {
        if (-1 != watched.indexOf(c)) {
          watched.remove(c);
          blockCounts.remove(c);
        }
      }
    }

    /**
     * Holds this monitor while scanning and then waits on it; the wait releases the monitor so
     * stop can notify.
     */
    public final void run() {
      while (enabled) {
        synchronized (this) {
          synchronized (watched) {
            for (int i = 0; i < watched.size(); i++) {
              int blocked = ((Integer) blockCounts.get(watched.get(i))).intValue();
              if (blocked > 3) {
                new StringBuffer().append(watched.get(i)).append(" has been blocked, block count=")
                    .append(blocked).toString();
              }
              // blocked ++
              blockCounts.put(watched.get(i), new Integer(blocked + 1));
            }
          }
          try {
            wait(3000L);
          } catch (InterruptedException err) {
            Logger2.printStackTrace(err.getStackTrace());
          }
        }
      }
    }

    public CommandWatchdog(String name) {
      enabled = false;
      watched = new ArrayList();
      blockCounts = new HashMap();

      enabled = DebugConfig.isKeepAlive();
      if (enabled == true) {
        Thread thread = new Thread(this, name);
        thread.start();
      }
    }
  }

  private final CommandWatchdog watchdog;
}
