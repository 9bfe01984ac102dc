package com.cl.bdj.helper;

import com.prinerex.Logger2;
import com.cyvotor.context.MainXletContext;

/**
 * Methods in this class are mappings to native functions for BDJ
 * Media Control (MediaSelect) commands.
 */
public final class BDJMediaControlHelper {

    // Non-zero enables building of the diagnostic text
    private static int loggingEnabled = 0;

    /**
     * Guards only the lazy creation of instance and the one-time read of loggingEnabled. Native
     * calls lock on a different monitor, the object returned by
     * MainXletContext.getCurrentThreadObject().
     */
    private static Object lock = new Object();

    /** Singleton */
    private static BDJMediaControlHelper instance = null;

    /**
     * Singleton retrieval
     * 
     * @return The global instance for the helper class
     */
    public static BDJMediaControlHelper getInstance()
    {
        // Creation and the logging read share one critical section. Two first callers therefore
        // cannot create two instances or assign loggingEnabled twice.
        synchronized(lock)
        {
            // Only the first call takes this branch. loggingEnabled is read once for the life of
            // the class, so later changes to its source are not seen.
            if(null == instance)
            {
                instance = new BDJMediaControlHelper();
                
                // Initialise the Logging control
                loggingEnabled = DebugConfig.getRetryCount();
            }
        }

        // instance is only written inside the lock, and every caller passes through that lock
        // first, so this read sees the created object.
        return instance;
    }

    /**
     * Retrieves the Display name for the given codec type value
     * 
     * @param codec
     *            the video codec type value
     * @return String
     */
    public static String getVideoCodecName(int codec)
    {

        // Values outside 0x9000 to 0x9003 map to "UNKNOWN", never to null, so callers can append
        // the result without a check. Example: getVideoCodecName(0x9002) returns "MPEG4_AVC". The
        // method is static and needs no instance.
        switch (codec) 
        {
            case 0x9000:
                return "RESERVED";
            case 0x9001:
                return "MPEG2";
            case 0x9002:
                return "MPEG4_AVC";
            case 0x9003:
                return "SMPTE_VC1";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Private constructor, use getInstance()
     */
    private BDJMediaControlHelper()
    {
    }

    /**
     * Activate the video planes. Both plane arguments are always passed to the native layer as false.
     * 
     * @param primaryVideoGraphicPlaneType
     *            type of the primary video plane
     * @param secondaryVideoGraphicPlaneType
     *            type of the secondary video plane
     * @return ticket number
     */
    public final int activateVideo(boolean primaryVideoGraphicPlaneType,
            boolean secondaryVideoGraphicPlaneType)
    {
        // Every wrapper below follows the same pattern. It reads the context outside the lock,
        // then makes the native call while holding the monitor from
        // MainXletContext.getCurrentThreadObject(), so native calls from threads sharing that
        // object never overlap. loggingEnabled only decides whether text is built; the native call
        // and its result are the same either way.
        int iResult;

        // Build diagnostic text
        if (0 != loggingEnabled)
        {
            // Built before the lock and before the native call, so it can show only inputs, never
            // the result.
            StringBuffer buffer = new StringBuffer();

            buffer.append("Primary Video(").append(false)
            .append("), Secondary Video(").append(false)
            .append(")").toString();
        }

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // The context was read before the monitor was taken, so it reflects the moment of the
          // call even if the lock is contended.
          iResult = pActivateVideo(currentContext, false, false);
        }

        // Return the result
        return iResult;
    }

    /**
     * Cancel the reservation. The ticket passed to the native layer is always 1.
     * 
     * @param ticketNumber
     *            an integer reference number returned by activateVideo()
     * @return boolean
     *         true if the reservation has been successfully canceled
     */
    public final boolean deallocate(int ticketNumber)
    {
        // Unlike activateVideo, the text here is built inside the lock, after the native call.
        boolean result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          result = pDeallocate(currentContext, 1);

          // Build diagnostic text
          if (0 != loggingEnabled){
            // A boolean appends as "true" or "false", for example "Result = true".
            new StringBuffer().append("Result = ").append(result).toString();
          }
        }
        return result;
    }

    /**
     * Display the video drip plane.
     * 
     * @param sourceAreaOfSubVideo
     *            selects the source area of the sub video
     * @return integer result code
     */
    public final int displayVideoDripPlane(boolean sourceAreaOfSubVideo)
    {
        // sourceAreaOfSubVideo reaches the native displayALL parameter by position.
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          result = pDispalyVideoDripPlane(currentContext, sourceAreaOfSubVideo);

          // Build diagnostic text
          if (0 != loggingEnabled){
            // Result codes appear as unsigned hex: 0 prints as "0", 1 as "1" and -1 as "ffffffff".
            new StringBuffer().append("Result = ").append(Integer.toHexString(result)).toString();
          }
        }
        return result;
    }

    /**
     * Draw the background image.
     * 
     * @param indexToPSD
     *            an index to entry in the presentation graphics plane database
     * @param x
     *            horizontal position of the background image
     * @param y
     *            vertical position of the background image
     * @param width
     *            width of the background image
     * @param height
     *            height of the background image
     * @param timeOut
     *            time out period
     * @return integer result code
     */
    public final int drawBackgroundImage(int indexToPSD, int x, int y,
            int width, int height, int timeOut)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // timeOut is forwarded to the native call but left out of the text below.
          result = pDrawBackgroundImage(currentContext, indexToPSD, x, y, width,
                height, timeOut);

        // Build diagnostic text
        if (0 != loggingEnabled) {
          StringBuffer buffer = new StringBuffer();
          // The text names width and height W and H. The result is printed as unsigned hex, so -1
          // shows as "ffffffff".
          buffer
              .append("PSD(")
              .append(indexToPSD)
              .append("), X(")
              .append(x)
              .append("), Y(")
              .append(y)
              .append("), W(")
              .append(width)
              .append("), H(")
              .append(height)
              .append("), Result = ")
              .append(Integer.toHexString(result));

          buffer.toString();
        }
      }

        return result;
    }

    /**
     * Feed DRIP data to the video decoder.
     * 
     * @param data
     *            the DRIP data
     * @return integer result code
     */
    public final int dripFeedData(byte[] data)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // data is handed over as is. A null or empty array is not rejected here and reaches
            // the native side.
            result = pDripFeedData(currentContext, data);

            // Build diagnostic text
            if (0 != loggingEnabled)
            {
                StringBuffer buffer = new StringBuffer();

                buffer.append("Result = ").append(Integer.toHexString(result));
                buffer.toString();
            }
        }

        return result;
    }

    /**
     * Get the audio language.
     * 
     * @param streamNumber
     *            the stream number of audio stream
     * @return String
     *         the audio language, or null
     */
    public final String getAudioLanguage(int streamNumber)
    {
        String result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // result may be null. StringBuffer.append(String) writes "null" for it, so the text
          // cannot throw.
          result = pGetAudioLanguage(currentContext, streamNumber);

          // Build diagnostic text
          if (0 != loggingEnabled){
            StringBuffer buffer = new StringBuffer();

            buffer.append("StreamNumber(").append(streamNumber)
            .append("), Result = ").append(result);

            buffer.toString();
          }
        }
        return result;
    }

    /**
     * Check if the BDJ Metadata is on.
     * 
     * @return boolean
     */
    public final boolean getBDJMetadataOn()
    {
        boolean result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // Returns the native flag unchanged. Nothing here caches it, so each call asks the
          // native layer again.
          result = pGetBDJMetadataOn(currentContext);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            new StringBuffer().append("Result = ").append(result).toString();
          }
        }

        return result;
    }

    /**
     * Read the current user style number.
     * 
     * @return integer, value indicating user_style_number
     */
    public final int getCurrentUserStyle()
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // Calls the native method whose misspelled name must be kept.
          result = pGetCurrenrUserStyle(currentContext);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            new StringBuffer().append("Result = ").append(result).toString();
          }
        }

        return result;
    }

    /**
     * Retrieves the current angle number.
     * 
     * @return Integer represents the current Angle Number
     */
    public final int getCurrentAngleNum()
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // The angle number is passed through without a range check.
          result = pGetCurrentAngleNum(currentContext);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            new StringBuffer().append("Result = ").append(result).toString();
          }
        }
        return result;
    }

    /**
     * Retrieve the current playback position in nanoseconds.
     * 
     * @return long
     */
    public final long getCurrentMediaNanosecond()
    {
        long result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // The position is a long count of nanoseconds, so 1.5 seconds reads as 1500000000.
          result = pGetCurrentMediaNanosecond(currentContext);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            new StringBuffer().append("Result = ").append(result).toString();
          }
        }

        return result;
    }

    /**
     * Get current video play speed.
     * 
     * @return float[] containing the current playback speed, or null
     */
    public final float[] getCurrentSpeed()
    {
        float[] result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // The native side may return null. When logging is on, only element 0 is read for the
          // text, so a non-null result must have at least one element.
          result = pGetCurrentSpeed(currentContext);

          // Build diagnostic text
          if (0 != loggingEnabled){
            StringBuffer buffer = new StringBuffer();

            buffer.append("Result = ");

            // Test for a result
            if (null != result) {
              buffer.append(result[0]).append("");
            } else {
              buffer.append("null");
            }

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Get current stream number of the stream type.
     * 
     * @param streamType
     *            an integer value of the stream type
     * @return int
     *         the stream number of the stream type
     */
    public final int getCurrentStreamNumber(int streamType)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // The stream type passed in goes to the native call's second parameter. The text shows
          // both the requested type and the returned number.
          result = pGetCurrentStreamNumber(currentContext, streamType);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("StreamType = ").append(streamType).append(
                ", StreamNum = ").append(result);

            buffer.toString();
          }
        }
        return result;
    }

    /**
     * Get the current presentation graphics stream type.
     * 
     * @return int
     */
    public final int getCurrentSTStreamType()
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // The returned stream type is not checked against any known range here.
          result = pGetCurrentSTStreamType(currentContext);

          // Build diagnostic text
          if (0 != loggingEnabled) 
          {
            new StringBuffer().append("Result = ").append(result).toString();
          }
        }
        return result;
    }

    /**
     * Get current playback position of interactive audio.
     * 
     * @param iaStream
     *            Index of the IA stream
     * @return long
     *         the current playback position in nanoseconds
     */
    public final long getIACurrentNanosecondTime(int iaStream)
    {
        long result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // iaStream selects the interactive audio stream and is passed through without a range
          // check.
          result = pGetIACurrentNanosecondTime(currentContext, iaStream);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("AudioIndex(").append(iaStream).append("), Result = ")
            .append(result);

            buffer.toString();
          }
        }

        return result;
    }

    /**
     * Obtain duration of the interactive audio source.
     * 
     * @param audioSource
     *            audio source (binary format)
     * @return long
     *         duration of the interactive audio source
     */
    public final long getInteractiveAudioDurationFromBuffer(byte[] audioSource)
    {
        long result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // The byte[] argument selects the buffer overload of pGetInteractiveAudioDuration.
            // This is the only duration wrapper that builds no diagnostic text.
            result = pGetInteractiveAudioDuration(currentContext, audioSource);
        }

        return result;
    }

    /**
     * Obtain duration of the interactive audio source.
     * 
     * @param soundID
     *            soundID in the STN_table()
     * @return long
     *         duration of the interactive audio source
     */
    public final long getInteractiveAudioDurationBySoundId(int soundID)
    {
        long result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // The int argument selects the soundID overload. A short or char argument would widen
            // to int and land here as well.
            result = pGetInteractiveAudioDuration(currentContext, soundID);

            // Build diagnostic text
            if (0 != loggingEnabled)
            {
                StringBuffer buffer = new StringBuffer();

                buffer.append("SoundID(").append(soundID).append("), Result = ")
                .append(result);

                buffer.toString();

            }
        }

        return result;
    }

    /**
     * Obtain duration of the interactive audio source.
     * 
     * @param path
     *            path to interactive audio source file
     * @return long
     *         duration of the interactive audio source
     */
    public final long getInteractiveAudioDurationFromPath(String path)
    {
        long result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // The parameter is declared as String, so even a null path resolves to the String
            // overload at compile time. A bare null literal passed straight to
            // pGetInteractiveAudioDuration would not compile, because it could match either the
            // byte[] or the String variant.
            result = pGetInteractiveAudioDuration(currentContext, path);

            // Build diagnostic text
            if (0 != loggingEnabled)
            {
                StringBuffer buffer = new StringBuffer();

                buffer.append("Path(").append(path).append("), Result = ")
                .append(result);

                buffer.toString();
            }
        }

        return result;
    }

    /**
     * Get current playback state of interactive audio.
     * 
     * @param iaStream
     *            Index of the IA stream
     * @return int
     *         the current playback state
     */
    public final int getInteractiveAudioPBState(int iaStream)
    {
        // All interactive audio getters share this shape: index in, native value out, and the text
        // shows both.
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // Invoked the native method
            result = pGetInteractiveAudioPBState(currentContext, iaStream);

            // Build diagnostic text
            if (0 != loggingEnabled)
            {
                StringBuffer buffer = new StringBuffer();

                buffer.append("AudioIndex(").append(iaStream).append("), Result = ")
                .append(result);

                buffer.toString();
            }
        }

        return result;
    }

    /**
     * Get the gain level of interactive audio.
     * 
     * @param audioIndex
     *            the stream number
     * @return float
     *         gain level
     */
    public final float getInteractiveGainLevel(int audioIndex)
    {
        // A float gain is appended in Java float form, for example 1.0 or 0.5.
        float result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // Invoked the native method
            result = pGetInteractiveGainLevel(currentContext, audioIndex);

            // Build diagnostic text
            if (0 != loggingEnabled)
            {
                StringBuffer buffer = new StringBuffer();

                buffer.append("AudioIndex(").append(audioIndex).append("), Result = ")
                .append(result);

                buffer.toString();
            }
        }

        return result;
    }

    /**
     * Get the panning-x parameter for interactive audio.
     * 
     * @param audioIndex
     *            the stream number
     * @return float
     *         panning parameter of x for interactive audio
     */
    public final float getInteractivePanningX(int audioIndex)
    {
        // The X panning value comes back from the native side without any range check here.
        float result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // Invoked the native method
            result = pGetInteractivePanningX(currentContext, audioIndex);

            // Build diagnostic text
            if (0 != loggingEnabled)
            {
                StringBuffer buffer = new StringBuffer();

                buffer.append("AudioIndex(").append(audioIndex).append("), Result = ")
                .append(result);

                buffer.toString();
            }
        }

        return result;
    }

    /**
     * Get the panning-y parameter for interactive audio.
     * 
     * @param audioIndex
     *            the stream number 
     * @return float
     *         panning parameter of y for interactive audio 
     */
    public final float getInteractivePanningY(int audioIndex)
    {
        // Like getInteractivePanningX, but for the Y parameter.
        float result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // Invoked the native method
            result = pGetInteractivePanningY(currentContext, audioIndex);

            // Build diagnostic text
            if (0 != loggingEnabled)
            {
                StringBuffer buffer = new StringBuffer();

                buffer.append("AudioIndex(").append(audioIndex).append("), Result = ")
                .append(result);

                buffer.toString();
            }
        }

        return result;
    }

    /**
     * Get the playback mute state. The native layer is always queried with audio type 1 and channel 0.
     * 
     * @param audioType
     *            the audio type
     * @param audioChannel
     *            the audio channel
     * @return true if audio is muted
     */
    public final boolean getMute(int audioType, int audioChannel)
    {
        // The text is built before the lock and shows the fixed 1 and 0 that are sent, so it
        // matches the native call rather than the caller's arguments.
        boolean result;

        // Build diagnostic text
        if (0 != loggingEnabled)
        {
            StringBuffer buffer = new StringBuffer();

            buffer.append("AudioType(").append(1)
            .append("), AudioChannel(").append(0).append(")");

            buffer.toString();
        }

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // Invoked the native method
            result = pGetMute(currentContext, 1, 0);
        }

        return result;
    }

    /**
     * Obtain the current systemClock parameter of the NAV_System.
     * 
     * @return long[], {HRESULT, systemClock}, or null
     */
    public final long[] getNavSystemClock()
    {
        long[] result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // A null result skips the text entirely. A non-null result is read at indexes 0 and 1,
          // so with logging on the array must hold at least {HRESULT, systemClock}. The array is
          // returned to the caller unchanged.
          result = pGetNavSystemClock(currentContext);

          // Build diagnostic text
          if (0 != loggingEnabled && null != result) {
            StringBuffer buffer = new StringBuffer();
            buffer.append("HRESULT = ").append(result[0]).append(
            ", SystemClock = ").append(result[1]);
            buffer.toString();
          }
        }
        return result;

    }
    
    /**
     * Obtain the next mark entry.
     * 
     * @param mode
     *            the mark type, 1 or 2
     * @return int[]
     *         the mark information, or null
     */
    public final int[] getNextMarkId(int mode) 
    {
        // Starts as null so that the early return below and a null from the native side look the
        // same to callers.
        int[] result = null;

        // Check the Mode value
        if ((1 != mode) && (2 != mode))
        {
            // Any mode other than 1 or 2, including 0 and negative values, returns null. This
            // happens before the context is read or the lock is taken, so the native layer never
            // sees it.
            return result;
        }

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          result = pGetNextMarkId(currentContext, mode);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("Type(").append(mode).append("), Result = ");

            // With logging on, a non-null result is read at element 0, so the native side must
            // return null or at least one element.
            if (null != result) {
              buffer.append(result[0]).append("");
            } else {
              buffer.append("null");
            }

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Get the number of angles for the specified streamType and streamNumber.
     * 
     * @param streamType
     *            Stream type to be checked
     * @param streamNumber
     *            Stream number to be checked
     * @return int
     */
    public final int getNumberOfAngles(int streamType, int streamNumber)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // Both inputs are forwarded without checks. Only the result appears in the text.
          result = pGetNumberOfAngles(currentContext, streamType, streamNumber);

          // Build diagnostic text
          if (0 != loggingEnabled){
            StringBuffer buffer = new StringBuffer();

            buffer.append("Result = ").append(result);

            buffer.toString();
          }
        }

        return result;

    }

    /**
     * Get the number of streams for the stream type.
     * 
     * @param streamType
     *            A stream type to be checked
     * @param option
     *            option value
     * @param reserved
     *            reserved value
     * @return int
     */
    public final int getNumberOfStreams(int streamType, int option, int reserved)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // Arguments bind by position. option goes to the third native parameter and reserved to
          // the fourth, whatever names the native declaration uses.
          result = pGetNumberOfStreams(currentContext, streamType, option,
              reserved);

          // Build diagnostic text
          if (0 != loggingEnabled){
            StringBuffer buffer = new StringBuffer();

            buffer.append("StreamType = ").append(streamType).append(
                ", NumberOfStreams = ").append(result);

            buffer.toString();
          }
        }

        return result;

    }

    /**
     * Get the number of user styles.
     * 
     * @return integer, the number of user styles
     */
    public final int getNumberOfUserStyles()
    {
        // The count is passed through as returned. Zero or negative values are not turned into
        // errors here.
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          result = pGetNumberOfUserStyles(currentContext);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            new StringBuffer().append("Result = ").append(result).toString();
          }
        }

        return result;

    }

    /**
     * Get current playback position of the picture_in_picture play list.
     * 
     * @return long
     */
    public final long getPiPCurrentTime()
    {
        long result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // The position is returned as a raw long from the native side, with no unit conversion
          // here.
          result = pGetPiPCurrentTime(currentContext);

          // Build diagnostic text
          if (0 != loggingEnabled){
            StringBuffer buffer = new StringBuffer();
            buffer.append("Result = ").append(result);
            buffer.toString();
          }
        }

        return result;

    }

    /**
     * Check rendering state of the picture_in_picture function.
     * 
     * @return boolean
     */
    public final boolean getPiPDisplay()
    {
        boolean result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // Each PiP getter asks the native layer on every call. No state is kept in this class.
          result = pGetPiPDisplay(currentContext);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            new StringBuffer().append("Result = ").append(result).toString();
          }
        }

        return result;

    }

    /**
     * Check if the picture_in_picture plane is in full screen state. 
     * @return boolean
     */
    public final boolean getPiPFullScreen()
    {
        boolean result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          result = pGetPiPFullScreen(currentContext);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            new StringBuffer().append("Result = ").append(result).toString();
          }
        }
        return result;
    }

    /**
     * Check stream state of the presentation graphics stream for picture_in_picture.
     * 
     * @return boolean
     */
    public final boolean getPiPPGtextSTStreamValid()
    {
        boolean result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          result = pGetPiPPGtextSTStreamValid(currentContext);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            new StringBuffer().append("Result = ").append(result).toString();
          }
        }

        return result;

    }

    /**
     * Determine whether the picture_in_picture is synced with primary video during trick play.
     * 
     * @return boolean
     */
    public final boolean getPiPSyncedDuringTrickPlay()
    {
        boolean result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          result = pGetPiPSyncedDuringTrickPlay(currentContext);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            new StringBuffer().append("Result = ").append(result).toString();
          }
        }

        return result;

    }

    /**
     * Get information of the play list.
     * 
     * @param playList
     *            Playlist ID
     * @param playListInfoType
     *            the kind of information requested
     * @param playListInfo
     *            array receiving the information
     * @return long
     *         return code
     */
    public final long getPlayListInfo(int playList, int playListInfoType,
            long[] playListInfo)
    {
        long result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // The caller's playListInfo array is passed straight to the native side. Anything
          // written there lands in the caller's array; no length or null check is made here.
          result = pGetPlayListInfo(currentContext, playList, playListInfoType,
              playListInfo);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("Result = ").append(result);

            buffer.toString();
          }
        }

        return result;

    }

    /**
     * Obtain the playback type of the play list.
     * 
     * @param playList
     *            Playlist ID
     * @return Integer, representing the PlaybackType of play list
     */
    public final int getPlayListPlaybackType(int playList)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // The text shows the play list id next to the returned type, for example
            // "PlayListID:5, Type:0".
            result = pGetPlayListPlaybackType(currentContext, playList);

            // Build diagnostic text
            if (0 != loggingEnabled)
            {
                StringBuffer buffer = new StringBuffer();

                buffer.append("PlayListID:").append(playList).append(", Type:")
                .append(result);

                buffer.toString();
            }
        }

        return result;

    }

    /**
     * Obtain the previous mark entry.
     * 
     * @param mode
     *            the mark type, 1 or 2
     * @return int[]
     *         the mark information, or null
     */
    public final int[] getPreviousMarkId(int mode)
    {
        // Same contract as getNextMarkId: null covers both a rejected mode and a native null.
        int[] result = null;

        // Check the Mode value
        if ((1 != mode) && (2 != mode))
        {
            // Mode values other than 1 and 2 return null here without any native call or lock.
            return result;
        }

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          result = pGetPreviousMarkId(currentContext, mode);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("Type(").append(mode).append("), Result = ");

            // Only element 0 is logged, so a non-null result needs at least one element when
            // logging is on.
            if (null != result) {
              buffer.append(result[0]).append("");
            } else {
              buffer.append("null");
            }

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Obtain the PS audio gain.
     * 
     * @param iaStream
     *            stream number of the PS audio
     * @return float
     *         the PS audio gain
     */
    public final float getPSAudioGain(int iaStream)
    {
        float result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // iaStream is forwarded as the native type argument. The text labels it "Type".
          result = pGetPSAudioGain(currentContext, iaStream);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("Type(").append(iaStream).append("), Result = ")
            .append(result);

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Get the secondary audio language.
     * 
     * @param streamNumber
     *            the stream number of secondary audio stream
     * @return String
     *         the secondary audio language, or null
     */
    public final String getSecondaryAudioLanguage(int streamNumber)
    {
        String result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // A null language is allowed and appends as "null" in the text.
          result = pGetSecondaryAudioLanguage(currentContext, streamNumber);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("StreamNumber(").append(streamNumber).append(
                "), Result = ").append(result);

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Get the panning-x parameter for secondary audio.
     * 
     * @return float
     */
    public final float getSecondaryAudioPanningX()
    {
        float result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // The X and Y secondary panning values are read by separate native calls, so they may
          // come from different moments.
          result = pGetSecondaryAudioPanningX(currentContext);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            new StringBuffer().append("Result = ").append(result).toString();
          }
        }
        return result;

    }

    /**
     * Get the panning-y parameter for secondary audio.
     * 
     * @return float
     */
    public final float getSecondaryAudioPanningY()
    {
        float result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          result = pGetSecondaryAudioPanningY(currentContext);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            new StringBuffer().append("Result = ").append(result).toString();
          }
        }
        return result;
    }

    /**
     * Obtain the stream languages of the given stream type.
     * 
     * @param streamType
     *            the stream type
     * @param streamNumber
     *            the stream number
     * @param option
     *            option value
     * @return String[]
     *         an array of language ids
     */
    public final String[] getStreamLanguages(int streamType, int streamNumber,
            int option)
    {
        String[] result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          result = pGetStreamLanguages(currentContext, streamType, streamNumber,
              option);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            // Appending a String[] goes through Object.toString, so the text shows the array type
            // and a hash rather than the languages. A null result appends "null".
            buffer.append("StreamType = ").append(streamType).append(
                ", StreamLanguages = ").append(result);

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Get the language of the presentation graphics stream.
     * 
     * @param streamNumber
     *            the presentation graphics stream number
     * @return String
     *         the language, or null
     */
    public final String getSTStreamLanguage(int streamNumber)
    {
        String result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // The text labels the stream number "STStream Number". The result may be null.
          result = pGetSTStreamLanguage(currentContext, streamNumber);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("STStream Number(").append(streamNumber).append(
                "), Result = ").append(result);

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Read stream state of the presentation graphics stream.
     * 
     * @return boolean
     */
    public final boolean getSTStreamState()
    {
        boolean result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          result = pGetSTStreamState(currentContext);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            new StringBuffer().append("Result = ").append(result).toString();
          }
        }
        return result;

    }

    /**
     * Obtain the video codec list.
     * 
     * @param videoType
     *            the video type
     * @param videoStream
     *            the video stream number
     * @param rate
     *            the playback speed to be checked
     * @return int[]
     *         {main codec, sub codec, same as current}, or null
     */
    public final int[] getVideoStreamCodec(int videoType, int videoStream, long rate)
    {
        int[] result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            result = pGetVideoStreamCodec(currentContext, videoType, videoStream, rate);

            // Build diagnostic text
            if (0 != loggingEnabled) {
              // Only a three-element result gets a codec text. For example, {0x9001, 0x9002, 1}
              // gives "MainVideoCodec: MPEG2, SubVideoCodec: MPEG4_AVC, Same as current: 1". The
              // array is returned unchanged in every case, so callers must check null and length
              // themselves.
              if((null != result) && (3 == result.length)) {
                StringBuffer buffer = new StringBuffer();

                buffer.append("MainVideoCodec: ").append(getVideoCodecName(result[0])).append(
                              ", SubVideoCodec: ").append(getVideoCodecName(result[1])).append(
                              ", Same as current: ").append(result[2]);
                buffer.toString();
              }
              else {
                // Reached for null or any length other than 3, and only while logging is on. With
                // logging off, a bad result passes through silently.
                Logger2.error("Can't get video codec");
              }
            }
        }

        return result;
    }

    /**
     * Check if there is a PlayList of the PlayList ID.
     * 
     * @param playList
     *            ID of the PlayList
     * @return boolean
     */
    public final boolean isPlayListExist(int playList)
    {
        boolean result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // The boolean result is returned unchanged. Whether the play list exists is decided
          // entirely by the native side.
          result = pIsPlayListExist(currentContext, playList);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("PlayList(").append(playList).append(
                "), Result = ").append(result);

            buffer.toString();
          }
        }

        return result;

    }

    /**
     * Link the PlayItem in the play list.
     * 
     * @param playItem
     *            ID of the PlayItem
     * @return integer result code
     */
    public final int linkPlayItemInPlayList(int playItem)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // The result is an int code shown in hex, for example 0 prints as "0".
            result = pLinkPlayItemInPlayList(currentContext, playItem);

            // Build diagnostic text
            if (0 != loggingEnabled)
            {
                StringBuffer buffer = new StringBuffer();

                buffer.append("PlayItem(").append(playItem).append("), Result = ")
                .append(Integer.toHexString(result));

                buffer.toString();
            }
        }

        return result;

    }

    /**
     * Load an audio file into a buffer.
     * 
     * @param path
     *            path to source file
     * @return integer result code
     */
    public final int loadAudioFileToBuffer(String path)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // A null path is forwarded unchanged. In the text it appears as "Path(null)".
            result = pLoadAudioFileToBuffer(currentContext, path);

            // Build diagnostic text
            if (0 != loggingEnabled)
            {
                StringBuffer buffer = new StringBuffer();

                buffer.append("Path(").append(path).append("), Result = ")
                .append(Integer.toHexString(result));

                buffer.toString();
            }
        }

        return result;

    }

    /**
     * Start playback of interactive audio by sound id.
     * 
     * @param audioIndex
     *            the audio index
     * @param soundID
     *            soundID in the STN_table().
     * @return integer
     */
    public final int playInteractiveAudioBySoundId(int audioIndex, int soundID)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // Resolves to the int soundID overload of pPlayInteractiveAudio.
            result = pPlayInteractiveAudio(currentContext, audioIndex, soundID);

            if (0 != loggingEnabled)
            {
                StringBuffer buffer = new StringBuffer();

                buffer.append("AudioIndex(").append(audioIndex).append("), SoundID(")
                .append(soundID).append("), Result = ").append(Integer.toHexString(result));

                buffer.toString();

            }
        }

        return result;

    }

    /**
     * Start playback of interactive audio from a path.
     * 
     * @param audioIndex
     *            the audio index
     * @param path
     *            path
     * @return integer
     */
    public final int playInteractiveAudioByPath(int audioIndex, String path)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // The String path selects the path overload, even when path is null.
            result = pPlayInteractiveAudio(currentContext, audioIndex, path);

            // Build diagnostic text
            if (0 != loggingEnabled)
            {
                StringBuffer buffer = new StringBuffer();

                buffer.append("AudioIndex(").append(audioIndex).append("), Path(")
                .append(path).append("), Result = ").append(Integer.toHexString(result));

                buffer.toString();

            }
        }

        return result;

    }

    /**
     * Play interactive audio by sound id between the given times.
     * 
     * @param audioIndex
     *            the audio index
     * @param soundID
     *            soundID in the STN_table()
     * @param start
     *            The start position
     * @param end
     *            The end position
     * @return integer
     */
    final public int playInteractiveAudioAtTimeBySoundId(int audioIndex, int soundID, long start, long end)
    {
        int result;

        // This wrapper carries no step comments, but it follows the same pattern: read the context
        // first, then call under the shared monitor.
        long currentContext = MainXletContext.getMemoryLimit();

        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // start and end go to the native side unchecked. An end before start is not rejected
            // here.
            result = pPlayInteractiveAudioAtTime(currentContext, audioIndex,
                    soundID, start, end);

            if (0 != loggingEnabled)
            {
                StringBuffer buffer = new StringBuffer();

                buffer.append("AudioIndex(").append(audioIndex).append("), SoundID(")
                .append(soundID).append("), StartTime(").append(start)
                .append("), EndTime(").append(end).append("), Result = ")
                .append(Integer.toHexString(result));

                buffer.toString();

            }
        }

        return result;

    }

    /**
     * Play interactive audio from a path between the given times.
     * 
     * @param audioIndex
     *            the audio index
     * @param path
     *            path
     * @param start
     *            The start position
     * @param end
     *            The end position
     * @return integer
     */
    final public int playInteractiveAudioAtTimeByPath(int audioIndex, String path, long start, long end)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // The String parameter type selects the path overload of pPlayInteractiveAudioAtTime.
            result = pPlayInteractiveAudioAtTime(currentContext, audioIndex,
                    path, start, end);

            if (0 != loggingEnabled)
            {
                StringBuffer buffer = new StringBuffer();

                buffer.append("AudioIndex(").append(audioIndex).append("), Path(")
                .append(path).append("), StartTime(").append(start)
                .append("), EndTime(").append(end).append("), Result = ")
                .append(Integer.toHexString(result));

                buffer.toString();
            }
        }
        return result;

    }

    /**
     * Play interactive audio from binary data between the given times.
     * @param audioIndex
     *            the audio index
     * @param data
     *            audio source(binary format)
     * @param start
     *            The start position
     * @param end
     *            The end position
     * @return integer
     */    
    final public int playInteractiveAudioAtTime(int audioIndex, byte[] data, long start, long end)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // The byte[] parameter type selects the buffer overload. The data itself is left out
            // of the text.
            result = pPlayInteractiveAudioAtTime(currentContext, audioIndex, data, start, end);

            if (0 != loggingEnabled)
            {
                StringBuffer buffer = new StringBuffer();

                buffer.append("AudioIndex(").append(audioIndex).append("), StartTime(")
                .append(start).append("), EndTime(").append(end)
                .append("), Result = ").append(Integer.toHexString(result));

                buffer.toString();
            }
        }
        return result;

    }
    
    /**
     * Start playback of interactive audio from binary data.
     * 
     * @param audioIndex
     *            the audio index
     * @param data
     *    binary source
     * @return integer
     */
    public final int playInteractiveAudio(int audioIndex, byte[] data)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // The byte[] overload of pPlayInteractiveAudio is chosen here, and null data still
            // resolves to it.
            result = pPlayInteractiveAudio(currentContext, audioIndex, data);

            if (0 != loggingEnabled)
            {
                StringBuffer buffer = new StringBuffer();

                buffer.append("AudioIndex(").append(audioIndex).append("), Result = ")
                .append(Integer.toHexString(result));

                buffer.toString();

            }
        }

        return result;

    }
    
    /**
     * Start playback of a PlayList at a media time.
     * 
     * @param playList
     *            PlayList identifier
     * @param priVideo
     *            stream number of the primary video
     * @param priAudio
     *            stream number of the primary audio
     * @param secVideo
     *            stream number of the secondary video
     * @param secAudio
     *            stream number of the secondary audio
     * @param pgtextST
     *            stream number of the presentation graphics stream
     * @param startTime
     *            playback start time
     * @return int
     *         return code
     */
    public final int playPlayListAtTime(int playList, int priVideo, int priAudio,
            int secVideo, int secAudio, int pgtextST, long startTime, long unused)
    {
        // The text is built before the native call, so it lists inputs only. startTime is labelled
        // MediaTime, and unused is left out.
        int result;

        if (0 != loggingEnabled)
        {
            StringBuffer buffer = new StringBuffer();

            buffer.append("PlayList(").append(playList).append("), PriVideo(")
            .append(priVideo).append("), PriAudio(").append(priAudio)
            .append("), SecVideo(").append(secVideo).append("), SecAudio(")
            .append(secAudio).append("), PGTextST(").append(pgtextST)
            .append("), MediaTime(").append(startTime).append(")");

            buffer.toString();
        }

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // unused is forwarded to the native layer as given, even though the text above leaves it
          // out.
          result = pPlayPlayListAtTime(currentContext, playList, priVideo,
              priAudio, secVideo, secAudio, pgtextST, startTime, unused);
        }

        // Return the result
        return result;

    }

    /**
     * Start playback of a PlayList.
     * 
     * @param playList
     *            PlayList identifier
     * @param markId
     *            mark of the playback position in the play list
     * @param playItem
     *            number of the play item to play
     * @param priVideo
     *            stream number of the primary video
     * @param priAudio
     *            stream number of the primary audio
     * @param secVideo
     *            stream number of the secondary video
     * @param secAudio
     *            stream number of the secondary audio
     * @param pgtextST
     *            stream number of the presentation graphics stream
     * @param time
     *            playback time
     * @return int
     *         return code
     */
    public final int playPlayList(int playList, int markId, int playItem,
            int priVideo, int priAudio, int secVideo, int secAudio,
            int pgtextST, long time)
    {
        // time is forwarded to the native call but not shown in the text built below.
        int result;

        if (0 != loggingEnabled)
        {
            StringBuffer buffer = new StringBuffer();

            buffer.append("PlayList(").append(playList).append("), PlayMark(")
            .append(markId).append("), PlayItem(").append(playItem)
            .append("), PriVideo(").append(priVideo).append("), PriAudio(")
            .append(priAudio).append("), SecVideo(").append(secVideo)
            .append("), SecAudio(").append(secAudio)
            .append("), PGTextST(").append(pgtextST).append(")");

            buffer.toString();
        }

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // Binding is positional over ten native parameters: markId goes to playMark and time
            // goes to startTime. Reordering the arguments here still compiles but changes what the
            // native side receives.
            result = pPlayPlayList(currentContext, playList, markId, playItem,
                    priVideo, priAudio, secVideo, secAudio, pgtextST, time);
        }

        // Return the result
        return result;

    }

    /**
     * Prefetch the PlayList.
     * 
     * @param playList
     * @return boolean
     */
    public final boolean prefetchPlayList(int playList)
    {
        boolean result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // The result is logged inside the lock together with the play list id.
            result = pPrefetchPlayList(currentContext, playList);

            // Build diagnostic text
            if (0 != loggingEnabled)
            {
                new StringBuffer().append("Prefetch PlayList:").append(playList).append(", result = ")
                        .append(result).toString();
            }
        }

        return result;
    }

    /**
     * Select current angle number.
     * 
     * @param angleNumber
     *            angle_id
     * @return int
     *         return code
     */
    public final int selectAngle(int angleNumber)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // angleNumber is forwarded without a range check, and the result is shown in hex.
          result = pSelectAngle(currentContext, angleNumber);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("Angle Number(").append(angleNumber).append("), Result = ").append(
                Integer.toHexString(result));

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Select the current stream of the streamType.
     * 
     * @param streamType
     *            stream type to be selected
     * @param streamNumber
     *            stream number to be selected
     * @return int
     *         return code
     */
    public final int selectStream(int streamType, int streamNumber)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // Unlike most int wrappers, the result is shown in decimal here, not hex.
          result = pSelectStream(currentContext, streamType, streamNumber);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("StreamType = ").append(streamType).append(
                ", StreamNum = ").append(streamNumber).append(", result = ").append(result);

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Select the specified user style.
     * 
     * @param userStyle
     *            a user style number
     * @return int
     *         return code
     */
    public final int selectUserStyle(int userStyle)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // userStyle is not checked against getNumberOfUserStyles before it is sent.
          result = pSelectUserStyle(currentContext, userStyle);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("UserStyleNumber(").append(userStyle).append(
                "), Result = ").append(Integer.toHexString(result));

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Set the background color.
     * 
     * @param red
     *            red value of the background color
     * @param green
     *            green value of the background color
     * @param blue
     *            blue value of the background color
     * @return int
     *         return code
     */
    public final int setBackgroundColor(int red, int green, int blue)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // There is no range check on red, green or blue. Values go to the native side exactly as
          // given.
          result = pSetBackgroundColor(currentContext, red, green, blue);

          // Build diagnostic text
          if (0 != loggingEnabled){
            StringBuffer buffer = new StringBuffer();

            buffer.append("R(").append(red).append("), G(").append(green)
            .append("), B(").append(blue).append("), Result = ")
            .append(Integer.toHexString(result));

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Set BDJ Metadata state.
     * 
     * @param state
     *            the metadata state
     * @return boolean
     */
    public final boolean setBDJMetadataOn(boolean state) 
    {
        boolean result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // The text shows the requested state next to the native result, for example "ON(true),
          // Result = false".
          result = pSetBDJMetadataOn(currentContext, state);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("ON(").append(state).append(
                "), Result = ").append(result);

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Set the gain level for interactive audio.
     * 
     * @param iaStream
     *            the index of the stream
     * @param gainLevel
     *            gain level
     * @return int
     *         return code
     */
    public final int setInteractiveGainLevel(int iaStream, float gainLevel)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // The gain is forwarded as a float without clamping.
          result = pSetInteractiveGainLevel(currentContext, iaStream, gainLevel);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("AudioIndex(").append(iaStream).append(
                "), Level(").append(gainLevel).append("), Result = ").append(
                Integer.toHexString(result));

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Set the panning for interactive audio.
     * 
     * @param iaStream
     *            the stream number
     * @param panX
     *            panning parameter of x
     * @param panY
     *            panning parameter of y
     * @return Integer
     *         return code
     */
    public final int setInteractivePanningControl(int iaStream, float panX,
            float panY)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // panX and panY are forwarded as given, with no range check.
          result = pSetInteractivePanningControl(currentContext, iaStream, panX,
              panY);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("AudioIndex(").append(iaStream).append(
                "), PanX(").append(panX).append("), PanY(").append(panY).append(
                "), Result = ").append(Integer.toHexString(result));

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Set a media time notification.
     * 
     * @param primaryMediaTime
     *            time for the alarm
     * @param primaryClock
     *            value indicating primaryClock
     * @return boolean
     */
    public final boolean setMediaTimeNotification(long primaryMediaTime, boolean primaryClock)
    {
        boolean result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // primaryClock is forwarded but left out of the text.
          result = pSetMediaTimeNotification(currentContext, primaryMediaTime, primaryClock);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("TimeAlarm(").append(primaryMediaTime).append(
                "), Result = ").append(result);

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Set one or more media time notifications.
     * 
     * @param timeMap
     *            time map to be set
     * @return boolean
     */
    public final boolean setMediaTimeNotification(long[] timeMap)
    {
        boolean result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // timeMap is handed over as is. A null or empty array is not rejected here.
          result = pSetMediaTimeNotification(currentContext, timeMap);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("result = ").append(result);

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Set the playback mute state.
     * 
     * @param audioType
     *            the audio type
     * @param audioChannel
     *            the audio channel
     * @param onOff
     *            {true} to mute
     * @return int
     *         return code
     */
    public final int setMute(int audioType, int audioChannel, boolean onOff)
    {
        // Unlike getMute, this sends the caller's own audioType and audioChannel. The text is
        // built before the call, so it does not include the result.
        int result;

        // Build diagnostic text
        if (0 != loggingEnabled)
        {
            StringBuffer buffer = new StringBuffer();

            buffer.append("AudioType(").append(audioType)
            .append("), AudioChannel(").append(audioChannel).append("), OnOff(")
            .append(onOff).append(")");

            buffer.toString();
        }

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // Invoked the native method
            result = pSetMute(currentContext, audioType, audioChannel, onOff);
        }

        return result;

    }

    /**
     * Set the presentation graphics stream state.
     * 
     * @return int
     *         return code
     */
    public final int setPGtextSTStreamState(boolean onOff)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // onOff reaches the native stream_state parameter by position.
          result = pSetPGtextSTStreamState(currentContext, onOff);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("StreamState(").append(onOff).append("), Result = ").append(
                Integer.toHexString(result));

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Turn the picture_in_picture display on or off.
     * 
     * @param onOff
     *            display state
     * @return int
     *         return code
     */
    public final int setPiPDisplay(boolean onOff)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // Shows the requested state and the hex result code.
          result = pSetPiPDisplay(currentContext, onOff);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("ON(").append(onOff).append("), Result = ").append(
                Integer.toHexString(result));

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Set picture_in_picture to full screen.
     * 
     * @param onOff
     *            {true} for full screen
     * @return int
     *         return code
     */
    public final int setPiPFullScreen(boolean onOff)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // Full screen is requested with true and left with false.
          result = pSetPiPFullScreen(currentContext, onOff);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("FullScreen(").append(onOff).append(
                "), Result = ").append(Integer.toHexString(result));

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Set the validity of the picture_in_picture presentation graphics stream.
     * 
     * @param set
     *            the validity state
     * @return int
     *         return code
     */
    public final int setPiPPGtextSTStreamValid(boolean set)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // The result is shown in hex, for example "SetValid(true), Result = 0".
            result = pSetPiPPGtextSTStreamValid(currentContext, set);

            // Build diagnostic text
            if (0 != loggingEnabled)
            {
                StringBuffer buffer = new StringBuffer();

                buffer.append("SetValid(").append(set).append("), Result = ")
                .append(Integer.toHexString(result));

                buffer.toString();
            }
        }
        return result;

    }

    /**
     * Set a stop time in the PlayList.
     * 
     * @param stopTime
     *            stop time on the PlayList timeline
     * @return int
     *         return code
     */
    final public int setPlayListStopTime(long stopTime)
    {
        // Only the requested stop time goes into the text, which is built before the call.
        int result;

        // Build diagnostic text
        if (0 != loggingEnabled)
        {
            StringBuffer buffer = new StringBuffer();

            buffer.append("PlayList StopTime(").append(stopTime).append(")");

            buffer.toString();
        }

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // Invoked the native method
            result = pSetPlayListStopTime(currentContext, stopTime);
        }

        return result;

    }

    /**
     * Set the PS audio gain.
     * 
     * @param iaStream
     *            number of PS audio stream
     * @param gainLevel
     *            the value of gain
     * @return int
     *         return code
     */
    public final int setPSAudioGain(int iaStream, float gainLevel)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // The text labels iaStream "Type", matching getPSAudioGain.
          result = pSetPSAudioGain(currentContext, iaStream, gainLevel);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("Type(").append(iaStream).append(
                "), Level(").append(gainLevel).append("), Result = ").append(
                Integer.toHexString(result));

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Set the video playback rate.
     * 
     * @param speed
     *            playback speed as multiple of normal speed
     * @return int
     *         return code
     */
    public final int setRate(float speed)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // A float speed appends in Java form, so a speed of 2 shows as "Rate(2.0)".
          result = pSetRate(currentContext, speed);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("Rate(").append(speed).append(
                "), Result = ").append(Integer.toHexString(result));

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Set Secondary audio panning.
     * 
     * @param x
     *            panning parameter of x for secondary audio
     * @param y
     *            panning parameter of y for secondary audio
     * @return Integer, return code
     */
    public final int setSecondaryAudioPanning(float x, float y)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // x and y are forwarded as given, and the result is shown in hex.
          result = pSetSecondaryAudioPanning(currentContext, x, y);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("(").append(x).append(", ").append(y).append(
                ", Result = ").append(Integer.toHexString(result));

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Set the video codec.
     * 
     * @param videoType
     *            a type of the video to be set
     * @param videoCodec
     *            a codec type of the video
     * @return boolean
     */
    public final boolean setVideoCodec(int videoType, int videoCodec)
    {
        boolean result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {

            // The boolean result is returned unchanged.
            result = pSetVideoCodec(currentContext, videoType, videoCodec);

            // Build diagnostic text
            if (0 != loggingEnabled)
            {
                StringBuffer buffer = new StringBuffer();

                buffer.append("result = ").append(result);

                buffer.toString();
            }

        }

        // Return the result
        return result;

    }

    /**
     * Skip to the given mark.
     * 
     * @return integer result code
     */
    public final int skipToMark(int markId)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // markId reaches the native side by position. It is not checked against getNextMarkId or
          // getPreviousMarkId.
          result = pSkipToMark(currentContext, markId);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("Mark(").append(markId).append(
                "), Result = ").append(Integer.toHexString(result));

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Start rendering of the picture_in_picture asynchronously.
     * 
     * @return integer result code
     */
    public final int startAsynchronousPiP()
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // Start and stop of asynchronous PiP are separate calls. This class tracks no state
          // between them.
          result = pStartAsynchronousPiP(currentContext);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("Result = ").append(Integer.toHexString(result));

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Set or clear the still state.
     * 
     * @param set
     *            the still state
     * @return int
     *         return code
     */
    public final int still(boolean set)
    {
        // The text is built before the lock and shows only the requested state.
        int result;

        // Build diagnostic text
        if (0 != loggingEnabled)
        {
            StringBuffer buffer = new StringBuffer();

            buffer.append("Still(").append(set).append(")");

            buffer.toString();
        }

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject())
        {
            // Invoked the native method
            result = pStill(currentContext, set);
        }

        return result;

    }

    /**
     * Stop rendering of the picture_in_picture asynchronously.
     * 
     * @return integer result code
     */
    public final int stopAsynchronousPiP()
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          result = pStopAsynchronousPiP(currentContext);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("Result = ").append(Integer.toHexString(result));

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Stop playback of interactive audio.
     * 
     * @param audioIndex
     *            the index of the stream
     * @return integer result code
     */
    public final int stopInteractiveAudio(int audioIndex)
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // audioIndex is forwarded unchecked, and the result is shown in hex.
          result = pStopInteractiveAudio(currentContext, audioIndex);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("AudioIndex(").append(audioIndex).append(
                "), Result = ").append(Integer.toHexString(result));

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Stop playback of current PlayList.
     * 
     * @return int
     *         return code
     */
    final public int stopPlayList()
    {
        int result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // Every call stops the current play list through the native side. No state here records
          // whether one is playing.
          result = pStopPlayList(currentContext);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            StringBuffer buffer = new StringBuffer();

            buffer.append("Result = ").append(Integer.toHexString(result));

            buffer.toString();
          }
        }
        return result;

    }

    /**
     * Synchronize the picture_in_picture with the primary video at the given time.
     * @param time the media time
     * @return boolean
     */
    final public boolean syncMediaTime(long time)
    {
        boolean result;

        // Retrieve the current context
        long currentContext = MainXletContext.getMemoryLimit();

        // Synchronize
        synchronized (MainXletContext.getCurrentThreadObject()) {
          // time is forwarded unchanged, and the boolean result is returned as is.
          result = pSyncMediaTime(currentContext, time);

          // Build diagnostic text
          if (0 != loggingEnabled) {
            new StringBuffer().append("Prefetch PlayList, result = ").append(result).toString();
          }
        }

        return result;
    }

    // Native bindings; the first argument is always the current context

    private native int pActivateVideo(long context, boolean primaryVideoGraphicPlaneType,
            boolean secondaryVideoGraphicPlaneType);

    private native boolean pDeallocate(long context, int ticket);

    /**
     * The spelling of this name must stay as it is. JNI builds the native symbol from the method
     * name, so renaming it on the Java side alone makes the first call fail with
     * UnsatisfiedLinkError.
     */
    private native int pDispalyVideoDripPlane(long context, boolean displayALL);

    private native int pDrawBackgroundImage(long context, int indexToPSD, int x, int y,
            int width, int height, int timeOut);

    private native int pDripFeedData(long context, byte[] data);

    private native String pGetAudioLanguage(long context, int stream_number);

    private native boolean pGetBDJMetadataOn(long context);
    
    /**
     * Keep this name as spelled, for the same reason as pDispalyVideoDripPlane: the native symbol
     * is built from it.
     */
    private native int pGetCurrenrUserStyle(long context);

    private native int pGetCurrentAngleNum(long context);

    private native long pGetCurrentMediaNanosecond(long context);

    private native float[] pGetCurrentSpeed(long context);

    private native int pGetCurrentStreamNumber(long context, int stream_number);

    private native int pGetCurrentSTStreamType(long context);

    private native long pGetIACurrentNanosecondTime(long context, int iaStream);

    /**
     * Three natives share this name and differ only in the source argument: byte[], int or String.
     * JNI binds overloaded natives through the long symbol that encodes the parameter types.
     * Changing one parameter type here unbinds that overload alone, and its first call then throws
     * UnsatisfiedLinkError.
     */
    private native long pGetInteractiveAudioDuration(long context, byte[] audioSource);

    private native long pGetInteractiveAudioDuration(long context, int sound_id);

    private native long pGetInteractiveAudioDuration(long context, String path);

    private native int pGetInteractiveAudioPBState(long context, int iaStream);
    
    private native float pGetInteractiveGainLevel(long context, int iaStream);

    private native float pGetInteractivePanningX(long context, int iaStream);

    private native float pGetInteractivePanningY(long context, int iaStream);

    private native boolean pGetMute(long context, int type, int channel);

    private native long[] pGetNavSystemClock(long context);

    private native int[] pGetNextMarkId(long context, int mode);
    
    private native int pGetNumberOfAngles(long context, int streamType, int streamNumber);

    private native int pGetNumberOfStreams(long context, int streamType, int streamPath, int optoin);

    private native int pGetNumberOfUserStyles(long context);

	private native long pGetPiPCurrentTime(long context);
	
    private native boolean pGetPiPDisplay(long context);

    private native boolean pGetPiPFullScreen(long context);

    private native boolean pGetPiPPGtextSTStreamValid(long context);
    
    private native boolean pGetPiPSyncedDuringTrickPlay(long context);
    
    private native long pGetPlayListInfo(long context, int playList, int playListInfoType, long[] playListInfo);

    private native int pGetPlayListPlaybackType(long context, int playList);

    private native int[] pGetPreviousMarkId(long context, int mode);
    
    private native float pGetPSAudioGain(long context, int type);
    
    private native String pGetSecondaryAudioLanguage(long context, int stream_number);

    private native float pGetSecondaryAudioPanningX(long context);

    private native float pGetSecondaryAudioPanningY(long context);

    private native String[] pGetStreamLanguages(long context, int streamType, int streamNumber, int option);

    private native String pGetSTStreamLanguage(long context, int stream_number);

    private native boolean pGetSTStreamState(long context);
    
    private native int[] pGetVideoStreamCodec(long context, int videoType, int videoStream, long rate);
    
    private native boolean pIsPlayListExist(long context, int playList);
    
    private native int pLinkPlayItemInPlayList(long context, int playItem);
    
    private native int pLoadAudioFileToBuffer(long context, String path);
    
    /**
     * The three pPlayInteractiveAudio overloads are picked at compile time by the type of the
     * third argument: int soundID, byte[] data or String path. Each one binds to its own native
     * symbol, so a parameter type must not change here unless the native side changes too.
     */
    private native int pPlayInteractiveAudio(long context, int iaStream, int soundID);
    
    private native int pPlayInteractiveAudio(long context, int audioIndex, byte[] data);
    
    private native int pPlayInteractiveAudio(long context, int iaStream, String path);
    
    /**
     * These overloads are picked by the third argument, just like pPlayInteractiveAudio. The start
     * and end longs come after the source in every variant, so a call that swaps them still
     * compiles.
     */
    private native int pPlayInteractiveAudioAtTime(long context, int iaStream, int sound_id, long start, long end);

    private native int pPlayInteractiveAudioAtTime(long context, int iaStream, String path, long start, long end);
    
    private native int pPlayInteractiveAudioAtTime(long context, int audioIndex,  byte[] audioSource, long start, long end);
    
    private native int pPlayPlayList(long context, int playList, int playMark, int playItem, int priVideo,
            int priAudio, int secVideo, int secAudio, int pgtextST, long startTime);
    
    private native int pPlayPlayListAtTime(long context, int playList, int priVideo,
            int priAudio, int secVideo, int secAudio, int pgtextST, long startTime, long unused);
    
    private native boolean pPrefetchPlayList(long context, int playList);

    private native int pSelectAngle(long context, int angleId);
    
    private native int pSelectStream(long context, int streamType, int streamNumber);

    private native int pSelectUserStyle(long context, int userStyle);

    private native int pSetBackgroundColor(long context, int R, int G, int B);

    private native boolean pSetBDJMetadataOn(long context, boolean key );

    private native int pSetInteractiveGainLevel(long context, int iaStream, float gainLevel);

    private native int pSetInteractivePanningControl(long context, int iaStream, float panX,
            float panY);

    /**
     * The two overloads are told apart by (long, boolean) versus (long[]). Each binds to its own
     * native symbol.
     */
    private native boolean pSetMediaTimeNotification(long context, long eventSource, boolean primaryClock);

    private native boolean pSetMediaTimeNotification(long context, long[] localContext);

    private native int pSetMute(long context, int type, int channel, boolean on);

    private native int pSetPGtextSTStreamState(long context, boolean stream_state);

    private native int pSetPiPDisplay(long context, boolean onOff);

    private native int pSetPiPFullScreen(long context, boolean fullScreen);
    
    private native int pSetPiPPGtextSTStreamValid(long context, boolean set);
    
    private native int pSetPlayListStopTime(long context, long stopTime);
    
    private native int pSetPSAudioGain(long context, int iaStream, float gainLevel);

    private native int pSetRate(long context, float speed);

    private native int pSetSecondaryAudioPanning(long context, float panX, float panY);

    private native boolean pSetVideoCodec(long context, int videoType, int videoCodec);

    private native int pSkipToMark(long context , int iaStream);

    private native int pStartAsynchronousPiP(long context);
    
    private native int pStill(long context, boolean set);
    
    private native int pStopAsynchronousPiP(long context);
    
    private native int pStopInteractiveAudio(long context, int iaStream);

    private native int pStopPlayList(long context);
     
    private native boolean pSyncMediaTime(long context, long time);
}
