package com.n;

import javax.tv.util.TVTimerSpec;

/**
 * One node of a singly linked timer list; next is null at the tail.
 */
final class TimerEntry {
        public long interval;
        public long deadline;
        public boolean repeating;
        public boolean paused;
        public TVTimerSpec timerSpec;  // timer spec of this entry
        public TimerEntry next;        // next timer entry in linked list
}
