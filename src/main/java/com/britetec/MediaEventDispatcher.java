/*
 * Fans out media player events to listeners that are registered separately for each kind of event.
 * Each kind has its own ListenerContainer subclass, whose iterate method casts the listener and
 * event it is given and calls the one matching callback. The add and remove methods store or drop
 * a listener in the container for that kind. Each post method builds an event and hands it to that
 * container's process method; JMF controller events all go through dispatchControllerEvent. The
 * debug flag is read once, when the class loads, and never changes.
 */
package com.britetec;

import com.cl.bdj.helper.DebugConfig;
import com.prinerex.ListenerContainer;
import com.prinerex.Logger2;

import java.util.EventObject;

import javax.media.Controller;
import javax.media.ControllerClosedEvent;
import javax.media.ControllerEvent;
import javax.media.ControllerListener;
import javax.media.DataStarvedEvent;
import javax.media.DeallocateEvent;
import javax.media.DurationUpdateEvent;
import javax.media.EndOfMediaEvent;
import javax.media.GainChangeEvent;
import javax.media.GainChangeListener;
import javax.media.MediaTimeSetEvent;
import javax.media.PrefetchCompleteEvent;
import javax.media.RateChangeEvent;
import javax.media.RealizeCompleteEvent;
import javax.media.ResourceUnavailableEvent;
import javax.media.RestartingEvent;
import javax.media.StartEvent;
import javax.media.StopAtTimeEvent;
import javax.media.StopByRequestEvent;
import javax.media.StopTimeChangeEvent;
import javax.media.Time;
import javax.media.TransitionEvent;
import javax.tv.locator.Locator;
import javax.tv.media.MediaSelectEvent;
import javax.tv.media.MediaSelectListener;

import org.bluray.media.AngleChangeEvent;
import org.bluray.media.AngleChangeListener;
import org.bluray.media.AngleControl;
import org.bluray.media.PanningChangeEvent;
import org.bluray.media.PanningChangeListener;
import org.bluray.media.PiPStatusEvent;
import org.bluray.media.PiPStatusListener;
import org.bluray.media.PlaybackControl;
import org.bluray.media.PlaybackListener;
import org.bluray.media.PlaybackMarkEvent;
import org.bluray.media.PlaybackPlayItemEvent;
import org.bluray.media.UOMaskTableChangedEvent;
import org.bluray.media.UOMaskTableControl;
import org.bluray.media.UOMaskTableListener;
import org.bluray.media.UOMaskedEvent;
import org.davic.media.MediaPresentedEvent;
import org.davic.media.MediaTimePositionChangedEvent;
import org.davic.media.ResourceReturnedEvent;
import org.davic.media.ResourceWithdrawnEvent;
import org.dvb.media.SubtitleAvailableEvent;
import org.dvb.media.SubtitleListener;
import org.dvb.media.SubtitleNotAvailableEvent;
import org.dvb.media.SubtitleNotSelectedEvent;
import org.dvb.media.SubtitleSelectedEvent;
import org.dvb.media.VideoFormatEvent;
import org.dvb.media.VideoFormatListener;

/**
 * Final, so the set of event kinds and post methods cannot be widened by subclassing.
 */
public final class MediaEventDispatcher
{
    /**
     * Static and final, so a debug level changed in DebugConfig after class loading has no effect
     * here.
     */
    private static final boolean debugEnabled = DebugConfig.isDebugEnabled();
    private AngleDispatcher       angleDispatcher = new AngleDispatcher();
    /**
     * Source object for every JMF controller event, subtitle event and media-select event posted
     * here. Angle, playback-mark, play-item and UO mask events instead take the control passed to
     * the post call. The constructor stores the argument as given, so a null controller becomes
     * the source of those events.
     */
    private Controller controller = null;
    /**
     * Holds ControllerListeners; every JMF controller event posted by this class, including the
     * DAVIC ones, reaches only this container.
     */
    private ControllerDispatcher       controllerDispatcher = new ControllerDispatcher();
    private GainDispatcher             gainDispatcher = new GainDispatcher();
    private PlaybackDispatcher         playbackDispatcher = new PlaybackDispatcher();
    private PanningDispatcher          panningDispatcher = new PanningDispatcher();
    private PiPStatusDispatcher        pipDispatcher = new PiPStatusDispatcher();
    private MediaSelectDispatcher      mediaSelectDispatcher = new MediaSelectDispatcher();
    private SubtitleDispatcher         subtitleDispatcher = new SubtitleDispatcher();
    private UOMaskDispatcher           uoMaskDispatcher = new UOMaskDispatcher();
    private VideoFormatDispatcher      videoFormatDispatcher = new VideoFormatDispatcher();

    /**
     * The controller cannot be replaced afterwards, so one dispatcher serves exactly one
     * controller for its whole life.
     */
    public MediaEventDispatcher(Controller controller)
    {
    	super();
    	this.controller = controller;
    }

    private static final class AngleDispatcher extends ListenerContainer
    {
        /**
         * Casts both arguments without checking, so it relies on only AngleChangeListeners being
         * added through addAngleChangeListener and only AngleChangeEvents being posted; any other
         * type raises ClassCastException here.
         */
        public final void iterate(Object listener, Object obj)
        {
            AngleChangeEvent  event  = (AngleChangeEvent)obj;
            AngleChangeListener target = (AngleChangeListener)listener;

            target.angleChange(event);
        }
    }

    private static final class ControllerDispatcher extends ListenerContainer
    {
        /**
         * Every controller event subtype, such as StartEvent or EndOfMediaEvent, arrives through
         * the single controllerUpdate callback; listeners tell them apart by the event's class.
         */
        public final void iterate(Object listener, Object obj)
        {
            ControllerEvent    event  = (ControllerEvent)obj;
            ControllerListener target = (ControllerListener)listener;

            target.controllerUpdate(event);
        }
    }

    private static final class GainDispatcher extends ListenerContainer
    {
        /**
         * Same unchecked cast pattern as the angle dispatcher: the event must be a GainChangeEvent
         * and the listener a GainChangeListener.
         */
        public final void iterate(Object listener, Object obj)
        {
            GainChangeEvent    event  = (GainChangeEvent)obj;
            GainChangeListener target = (GainChangeListener)listener;

            target.gainChange(event);
        }
    }

    private static final class MediaSelectDispatcher extends ListenerContainer
    {
        /**
         * Both MediaSelectSucceededEvent and MediaSelectFailedEvent go to selectionComplete; the
         * listener distinguishes success from failure by the event class.
         */
        public final void iterate(Object listener, Object obj)
        {
            MediaSelectEvent    event  = (MediaSelectEvent)obj;
            MediaSelectListener target = (MediaSelectListener)listener;

            target.selectionComplete(event);
        }
    }

    private static final class PanningDispatcher extends ListenerContainer
    {
        /**
         * Casts without checking; postPanningChange is the only shown path that feeds events in.
         */
        public final void iterate(Object listener, Object obj)
        {
            PanningChangeEvent  event  = (PanningChangeEvent)obj;
            PanningChangeListener target = (PanningChangeListener)listener;

            target.panningChange(event);
        }
    }

    private static final class PiPStatusDispatcher extends ListenerContainer
    {
        /**
         * Delivers the PiPStatusEvent passed to postPiPStatus unchanged; the caller builds that
         * event, not this class.
         */
        public final void iterate(Object listener, Object obj)
        {
            PiPStatusEvent  event  = (PiPStatusEvent)obj;
            PiPStatusListener target = (PiPStatusListener)listener;

            target.piPStatusChange(event);
        }
    }

    private static final class PlaybackDispatcher extends ListenerContainer
    {
        /**
         * Unlike the other dispatchers, this one checks the event type before casting, because
         * PlaybackListener has two callbacks. A PlaybackMarkEvent from postPlayMark goes to
         * markReached, and a PlaybackPlayItemEvent from postPlayItem goes to playItemReached.
         */
        public final void iterate(Object listener, Object obj)
        {
            PlaybackListener target = (PlaybackListener)listener;

            if(obj instanceof PlaybackMarkEvent)
            {
                target.markReached((PlaybackMarkEvent)obj);
            }
            else if(obj instanceof PlaybackPlayItemEvent)
            {
                target.playItemReached((PlaybackPlayItemEvent)obj);
            }
            else if(MediaEventDispatcher.isDebugEnabled())
            {
                // Any other event type is dropped without calling the listener; with debugging on,
                // it is only logged.
                Logger2.debug("unknown event type: " + obj);
            }
        }
    }

    private static final class SubtitleDispatcher extends ListenerContainer
    {
        /**
         * The four subtitle event classes are delivered through one callback, typed as
         * EventObject. Any other object is ignored without logging, and the listener is not
         * called.
         */
        public final void iterate(Object listener, Object obj)
        {
            SubtitleListener target = (SubtitleListener)listener;

            if(obj instanceof SubtitleAvailableEvent     ||
               obj instanceof SubtitleNotAvailableEvent  ||
               obj instanceof SubtitleNotSelectedEvent   ||
               obj instanceof SubtitleSelectedEvent)
            {
                target.subtitleStatusChanged((EventObject)obj);
            }
        }
    }

    private static final class UOMaskDispatcher extends ListenerContainer
    {
        public final void iterate(Object listener, Object obj)
        {
            UOMaskTableListener target = (UOMaskTableListener)listener;

            // UOMaskedEvent comes from postUOMasked and UOMaskTableChangedEvent from
            // postUOMaskTableChanged. Other types are ignored without logging.
            if(obj instanceof UOMaskedEvent)
            {
                target.receiveUOMaskedEvent((UOMaskedEvent)obj);
            }
            else if(obj instanceof UOMaskTableChangedEvent)
            {
                target.receiveUOMaskTableChangedEvent((UOMaskTableChangedEvent)obj);
            }
        }
    }

    private static final class VideoFormatDispatcher extends ListenerContainer
    {
        /**
         * No post method in this class builds a VideoFormatEvent, so events reach these listeners
         * only if another caller gets them to this container.
         */
        public final void iterate(Object listener, Object obj)
        {
            VideoFormatEvent   event  = (VideoFormatEvent)obj;
            VideoFormatListener target = (VideoFormatListener)listener;

            target.receiveVideoFormatEvent(event);
        }
    }

    /**
     * Storage and any duplicate handling are up to ListenerContainer.put; this class adds no check
     * of its own.
     */
    public final void addAngleChangeListener(AngleChangeListener listener)
    {
        angleDispatcher.put(listener);
    }

    public final void addControllerListener(ControllerListener listener)
    {
        controllerDispatcher.put(listener);
    }

    public final void addGainChangeListener(GainChangeListener listener)
    {
        gainDispatcher.put(listener);
    }

    public final void addMediaSelectListener(MediaSelectListener listener)
    {
        mediaSelectDispatcher.put(listener);
    }

    public final void addPanningChangeListener(PanningChangeListener listener)
    {
        panningDispatcher.put(listener);
    }

    public final void addPiPStatusListener(PiPStatusListener listener)
    {
        pipDispatcher.put(listener);
    }

    public final void addPlaybackListener(PlaybackListener listener)
    {
        playbackDispatcher.put(listener);
    }

    public final void addSubtitleListener(SubtitleListener listener)
    {
        subtitleDispatcher.put(listener);
    }

    public final void addUOMaskTableListener(UOMaskTableListener listener)
    {
        uoMaskDispatcher.put(listener);
    }

    public final void addVideoFormatListener(VideoFormatListener listener)
    {
        videoFormatDispatcher.put(listener);
    }

    /**
     * Builds the event from the given AngleControl rather than from the stored controller. With
     * debugging on, a null source throws NullPointerException after the listeners have already
     * run.
     */
    public final void postAngleChanged(AngleControl source, int angle)
    {
        AngleChangeEvent theEvent = new AngleChangeEvent(source, angle);

        angleDispatcher.process(theEvent);

        if(debugEnabled)
        {
        	new StringBuffer().append("Post <AngleChanged>:").append(source.toString()).append(", angle(" + angle + ")").toString();
        }
    }

    /**
     * Builds the event from the stored controller alone, with no state or time values.
     */
    public final void postControllerClosed()
    {
        dispatchControllerEvent(new ControllerClosedEvent(controller));
    }

    /**
     * The three ints are Controller state constants, passed through unchanged. With debugging on,
     * a null mediaTime throws NullPointerException after the listeners have already been notified.
     */
    public final void postDataStarved(int previousState, int currentState, int targetState, Time mediaTime)
    {
        dispatchControllerEvent(new DataStarvedEvent(controller, previousState, currentState, targetState, mediaTime));
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <DataStarved>").append(" prev(" + previousState + "), cur("+currentState+"), target("+targetState+")").append(", Time("+mediaTime.getNanoseconds()+")").toString();
        }
    }

    public final void postDeallocate(int previousState, int currentState, int targetState, Time mediaTime)
    {
        dispatchControllerEvent(new DeallocateEvent(controller, previousState, currentState, targetState, mediaTime));
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <Deallocate>").append(" prev(" + previousState + "), cur("+currentState+"), target("+targetState+")").append(", Time("+mediaTime.getNanoseconds()+")").toString();
        }
    }

    public final void postDurationUpdate(Time newDuration)
    {
        dispatchControllerEvent(new DurationUpdateEvent(controller, newDuration));
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <DurationUpdate>:").append(newDuration.getNanoseconds()).toString();
        }
    }

    public final void postEndOfMedia(int previousState, int currentState, int targetState, Time mediaTime)
    {
        dispatchControllerEvent(new EndOfMediaEvent(controller, previousState, currentState, targetState, mediaTime));
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <EndOfMedia>").append(" prev(" + previousState + "), cur("+currentState+"), target("+targetState+")").append(", Time("+mediaTime.getNanoseconds()+")").toString();
        }
    }

    /**
     * Forwards a caller-built event unchanged; it goes to gain listeners only, not to controller
     * listeners.
     */
    public final void postGainChange(GainChangeEvent event)
    {
        gainDispatcher.process(event);
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <GainChange>t:").append(event).toString();
        }
    }

    /**
     * The player refuses to start because the secondary video cannot be shown in the current
     * screen configuration.
     */
    public final void postInvalidPiPConfiguration()
    {
        // Posts the same event class as postResourceUnavailable, so a listener cannot tell this
        // case apart from a plain unavailable resource by the event alone.
        dispatchControllerEvent(new ResourceUnavailableEvent(controller));
    }

    public final void postMediaPresented()
    {
        dispatchControllerEvent(new MediaPresentedEvent(controller));
    }

    /**
     * The selection array goes into the event as given. With debugging on, a null array throws
     * NullPointerException after the listeners have run; an empty array skips the loop.
     */
    public final void postMediaSelectFailed(Locator[] selection)
    {
        // Fully qualified because the class is not imported; the event carries the stored
        // controller as its source.
        javax.tv.media.MediaSelectFailedEvent event = new javax.tv.media.MediaSelectFailedEvent(controller, selection);
        mediaSelectDispatcher.process(event);
        if(debugEnabled)
        {
        	for(int i=0; i<selection.length; i++)
        	{
        		new StringBuffer().append("selection<").append(i).append(">:").append(selection[i]).toString();
        	}
        }
    }

    /**
     * Same flow as postMediaSelectFailed, but with the success event class; a null selection
     * behaves the same way when debugging is on.
     */
    public final void postMediaSelectSucceeded(Locator[] selection)
    {
        javax.tv.media.MediaSelectSucceededEvent  event = new javax.tv.media.MediaSelectSucceededEvent(controller, selection);
        mediaSelectDispatcher.process(event);
        if(debugEnabled)
        {
        	for(int i=0; i<selection.length; i++)
        	{
        		new StringBuffer().append("selection<").append(i).append(">:").append(selection[i]).toString();
        	}
        }
    }

    /**
     * Posts the DAVIC event that reports a jump in media time position. It goes to controller
     * listeners, like the JMF events.
     */
    public final void postMediaTimePositionChanged(int previousState, int currentState, int targetState, Time mediaTime)
    {
        dispatchControllerEvent(new MediaTimePositionChangedEvent(controller, previousState, currentState, targetState, mediaTime));
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <ediaTimePositionChanged>").append(" prev(" + previousState + "), cur("+currentState+"), target("+targetState+")").append(", Time("+mediaTime.getNanoseconds()+")").toString();
        }
    }

    /**
     * Takes only the new media time; no state values go into this event.
     */
    public final void postMediaTimeSet(Time newMediaTime)
    {
        dispatchControllerEvent(new MediaTimeSetEvent(controller, newMediaTime));
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <MediaTimeSet>:").append(newMediaTime.getNanoseconds()).toString();
        }
    }

    public final void postPanningChange(PanningChangeEvent event)
    {
        panningDispatcher.process(event);
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <PanningChange>:").append(event).toString();
        }
    }

    public final void postPiPStatus(PiPStatusEvent event)
    {
        pipDispatcher.process(event);
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <PiPStatus>:").append(event).toString();
        }
    }

    /**
     * Uses the given PlaybackControl as the event source, for example postPlayMark(ctrl, 3) gives
     * a PlaybackMarkEvent whose source is ctrl and whose mark is 3; PlaybackDispatcher then routes
     * it to markReached.
     */
    public final void postPlayMark(PlaybackControl source, int mark)
    {
        PlaybackMarkEvent event = new PlaybackMarkEvent(source, mark);
        playbackDispatcher.process(event);
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <PlayMark>:").append(mark).toString();
        }
    }

    /**
     * Routed by PlaybackDispatcher to playItemReached because of its event class.
     */
    public final void postPlayItem(PlaybackControl source, int playItem)
    {
        PlaybackPlayItemEvent event = new PlaybackPlayItemEvent(source, playItem);

        playbackDispatcher.process(event);
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <PlayItem>:").append(playItem).toString();
        }
    }

    /**
     * Carries states but no media time, unlike the stop and start events.
     */
    public final void postPrefetchComplete(int previousState, int currentState, int targetState)
    {
        dispatchControllerEvent(new PrefetchCompleteEvent(controller, previousState, currentState, targetState));
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <PrefetchComplete>").append(" prev(" + previousState + "), cur("+currentState+"), target("+targetState+")").toString();
        }
    }

    /**
     * The float rate goes into the event unchanged; this class does no range checks.
     */
    public final void postRateChange(float newRate)
    {
        dispatchControllerEvent(new RateChangeEvent(controller, newRate));
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <RateChange>:").append(newRate).toString();
        }
    }

    public final void postRealizeComplete(int previousState, int currentState, int targetState)
    {
        dispatchControllerEvent(new RealizeCompleteEvent(controller, previousState, currentState, targetState));
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <RealizeComplete>").append(" prev(" + previousState + "), cur("+currentState+"), target("+targetState+")").toString();
        }
    }

    /**
     * The two DAVIC resource events and ResourceUnavailableEvent all reach controller listeners
     * only.
     */
    public final void postResourceReturned()
    {
        dispatchControllerEvent(new ResourceReturnedEvent(controller));
    }

    public final void postResourceUnavailable()
    {
        dispatchControllerEvent(new ResourceUnavailableEvent(controller));
    }

    public final void postResourceWithdrawn()
    {
        dispatchControllerEvent(new ResourceWithdrawnEvent(controller));
    }

    /**
     * The three state arguments do not reach the event; only mediaTime from the caller is used.
     */
    public final void postRestarting(int previousState, int currentState, int targetState, Time mediaTime)
    {
        // all three states are always reported as Started, whatever is passed in
    	dispatchControllerEvent(new RestartingEvent(controller, Controller.Started, Controller.Started, Controller.Started, mediaTime));
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <Restarting>").append(" prev(" + Controller.Started + "), cur("+Controller.Started+"), target("+Controller.Started+")").append(", Time("+mediaTime.getNanoseconds()+")").toString();
        }
    }

    /**
     * The only post method that takes two times. The event carries both mediaTime and
     * mediaTimeBase, and with debugging on either one being null throws NullPointerException after
     * dispatch.
     */
    public final void postStart(int previousState, int currentState, int targetState, Time mediaTime, Time mediaTimeBase)
    {
        dispatchControllerEvent(new StartEvent(controller, previousState, currentState, targetState, mediaTime, mediaTimeBase));
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <Start>").append(" prev(" + previousState + "), cur("+currentState+"), target("+targetState+")").append(", Time("+mediaTime.getNanoseconds()+")").append(", TimeBase("+mediaTimeBase.getNanoseconds()+")").toString();
        }
    }

    /**
     * Has the same shape as postStopByRequest; listeners tell the two stop causes apart only by
     * event class.
     */
    public final void postStopAtTime(int previousState, int currentState, int targetState, Time mediaTime)
    {
        dispatchControllerEvent(new StopAtTimeEvent(controller, previousState, currentState, targetState, mediaTime));
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <StopAtTime>").append(" prev(" + previousState + "), cur("+currentState+"), target("+targetState+")").append(", Time("+mediaTime.getNanoseconds()+")").toString();
        }
    }

    public final void postStopByRequest(int previousState, int currentState, int targetState, Time mediaTime)
    {
        dispatchControllerEvent(new StopByRequestEvent(controller, previousState, currentState, targetState, mediaTime));
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <StopByRequest>").append(" prev(" + previousState + "), cur("+currentState+"), target("+targetState+")").append(", Time("+mediaTime.getNanoseconds()+")").toString();
        }
    }

    /**
     * Reports a new stop time; with debugging on, a null time throws NullPointerException after
     * the listeners have run.
     */
    public final void postStopTimeChange(Time newStopTime)
    {
        dispatchControllerEvent(new StopTimeChangeEvent(controller, newStopTime));
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <StopTimeChange>:").append(newStopTime.getNanoseconds()).toString();
        }
    }

    /**
     * The four subtitle posts take no arguments: each builds its event from the stored controller
     * and has no debug output.
     */
    public final void postSubtitleAvailable()
    {
        SubtitleAvailableEvent event = new SubtitleAvailableEvent(controller);
        subtitleDispatcher.process(event);
    }

    public final void postSubtitleNotAvailable()
    {
        SubtitleNotAvailableEvent event = new SubtitleNotAvailableEvent(controller);
        subtitleDispatcher.process(event);
    }

    public final void postSubtitleNotSelected()
    {
        SubtitleNotSelectedEvent event = new SubtitleNotSelectedEvent(controller);
        subtitleDispatcher.process(event);
    }

    public final void postSubtitleSelected()
    {
        SubtitleSelectedEvent event = new SubtitleSelectedEvent(controller);
        subtitleDispatcher.process(event);
    }
    /**
     * Posts a plain TransitionEvent for a state change that no more specific completion event
     * covers.
     */
    public final void postTransition(int previousState, int currentState, int targetState)
    {
        dispatchControllerEvent(new TransitionEvent(controller, previousState, currentState, targetState));
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <TransitionEvent>").append(" prev(" + previousState + "), cur("+currentState+"), target("+targetState+")").toString();
        }
    }

    /**
     * Uses the given UOMaskTableControl as the event source. uoIndex names the masked user
     * operation and goes into the event unchanged.
     */
    public final void postUOMasked(UOMaskTableControl source, int uoIndex)
    {
        UOMaskedEvent event = new UOMaskedEvent(source, uoIndex);
        uoMaskDispatcher.process(event);
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <UOMaskedEvent>:").append(source.toString()).append(", MaskedUOIndex("+uoIndex+")").toString();
        }
    }

    /**
     * Signals that the mask table itself changed; no index is carried.
     */
    public final void postUOMaskTableChanged(UOMaskTableControl source)
    {
        UOMaskTableChangedEvent event = new UOMaskTableChangedEvent(source);
        uoMaskDispatcher.process(event);
        if(debugEnabled)
        {
        	new StringBuffer().append("Post <UOMaskTableChanged>:").append(source.toString()).toString();
        }
    }

    /**
     * Every dispatcher field is set when the object is built and never reassigned in this class.
     * Removing a listener that was never added is left to ListenerContainer.remove.
     */
    public final void removeAngleChangeListener(AngleChangeListener listener)
    {
        if(angleDispatcher != null)
        {
            angleDispatcher.remove(listener);
        }
    }

    public final void removeControllerListener(ControllerListener listener)
    {
        if(controllerDispatcher != null)
        {
            controllerDispatcher.remove(listener);
        }
    }

    public final void removeGainChangeListener(GainChangeListener listener)
    {
        if(gainDispatcher != null)
        {
            gainDispatcher.remove(listener);
        }
    }

    public final void removeMediaSelectListener(MediaSelectListener listener)
    {
        if(mediaSelectDispatcher != null)
        {
            mediaSelectDispatcher.remove(listener);
        }
    }

    public final void removePanningChangeListener(PanningChangeListener listener)
    {
        if(panningDispatcher != null)
        {
            panningDispatcher.remove(listener);
        }
    }

    public final void removePiPStatusListener(PiPStatusListener listener)
    {
        if(pipDispatcher != null)
        {
            pipDispatcher.remove(listener);
        }
    }

    public final void removePlaybackListener(PlaybackListener listener)
    {
        if(playbackDispatcher != null)
        {
            playbackDispatcher.remove(listener);
        }
    }

    public final void removeSubtitleListener(SubtitleListener listener)
    {
        if(subtitleDispatcher != null)
        {
            subtitleDispatcher.remove(listener);
        }
    }

    public final void removeUOMaskTableListener(UOMaskTableListener listener)
    {
        if(uoMaskDispatcher != null)
        {
            uoMaskDispatcher.remove(listener);
        }
    }

    public final void removeVideoFormatListener(VideoFormatListener listener)
    {
        if(videoFormatDispatcher != null)
        {
            videoFormatDispatcher.remove(listener);
        }
    }

    /**
     * Single funnel for all controller events, so every such post reaches controllerDispatcher and
     * nothing else.
     */
    private void dispatchControllerEvent(ControllerEvent event)
    {
        controllerDispatcher.process(event);
    }

    /**
     * Package-private accessor to the load-time debug flag, used by PlaybackDispatcher to decide
     * whether to log unknown events.
     */
    static boolean isDebugEnabled()
    {
        return(debugEnabled);
    }
}
