package org.bluray.net;

import com.prinerex.StringUtil;

import org.davic.net.InvalidLocatorException;
import org.davic.net.Locator;

/**
 * A "bd://" locator: an optional disc id and title number, then PLAYLIST:n with optional .ITEM:n,
 * .MARK:n and a stream part (".V1:001&A1:002&V2:255&A2:255&P:001"), or JAR:n with an optional
 * "/path", or SOUND:xx. The title number and sound id are hex, the other numbers decimal; a disc
 * id alone is told from a title number by its length. Ids not present read -1, stream numbers not
 * present read 255 (not selected).
 */
public class BDLocator extends Locator {
    private String   discId   = null;
    private int      title    = -1;
    private int      playList = -1;
    private int      playItem = -1;
    private int      mark     = -1;
    private int      jar      = -1;
    private int      sound    = -1;
    private String   path     = "";
    /**
     * Stays null unless a part with an unknown key appears, in which case stream answers 255 for
     * every key.
     */
    private String[] tags     = null;

    public BDLocator(String url) throws InvalidLocatorException {
        super(url);
        try {
            parse(url);
        } catch (RuntimeException e) {
            throw new InvalidLocatorException("bad BD locator: " + url);
        }
    }

    public BDLocator(String disc, int titleNum, int jar) throws InvalidLocatorException {
        this(build(disc, titleNum, new String[] { jar == -1 ? null : "JAR:" + StringUtil.formatPadded(jar, 5) }));
    }

    public BDLocator(String disc, int titleNum, int playList, int playItem, int mark, String[] components)
            throws InvalidLocatorException {
        // Each -1 drops its part, and the tags are joined with '&' into one part that parse stores
        // back as tags. For example, playItem 2 with mark -1 adds "ITEM:2" and no MARK part.
        this(build(disc, titleNum, new String[] {
                playList == -1 ? null : "PLAYLIST:" + StringUtil.formatPadded(playList, 5),
                playItem == -1 ? null : "ITEM:" + playItem,
                mark == -1 ? null : "MARK:" + mark,
                (components == null || components.length == 0) ? null : join(components) }));
    }

    private static String join(String[] components) {
        StringBuffer sb = new StringBuffer(components[0]);
        for (int i = 1; i < components.length; i++) {
            sb.append('&').append(components[i]);
        }
        return sb.toString();
    }

    private static String build(String disc, int titleNum, String[] parts) {
        StringBuffer sb = new StringBuffer("bd://");
        // The disc id is written as given, so an id of four characters or fewer with no title
        // after it reads back as a hex title.
        if (disc != null) {
            sb.append(disc).append('.');
        }
        if (titleNum != -1) {
            sb.append(Integer.toHexString(titleNum)).append('.');
        }
        for (int i = 0; i < parts.length; i++) {
            if (parts[i] != null) {
                sb.append(parts[i]).append('.');
            }
        }
        if (sb.charAt(sb.length() - 1) == '.') {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Any malformed piece ends in a RuntimeException, which the constructor turns into
     * InvalidLocatorException.
     */
    private void parse(String url) {
        if (!url.startsWith("bd://")) {
            throw new IllegalArgumentException();
        }
        String s = url.substring(5);
        int slash = s.indexOf('/');
        if (slash >= 0) {
            path = s.substring(slash + 1);
            s = s.substring(0, slash);
        }
        String[] parts = s.split("\\.");
        int plain = 0;
        for (int i = 0; i < parts.length; i++) {
            String p = parts[i];
            int colon = p.indexOf(':');
            if (colon < 0) {
                // Disc id and title number only lead the locator.
                if (i != plain++ || plain > 2) {
                    throw new IllegalArgumentException();
                }
                continue;
            }
            String key = p.substring(0, colon);
            String val = p.substring(colon + 1);
            if (key.equals("PLAYLIST")) {
                // Decimal with leading zeros allowed, so "PLAYLIST:00012" gives 12; a repeated key
                // keeps the last value.
                playList = Integer.parseInt(val);
            } else if (key.equals("ITEM")) {
                playItem = Integer.parseInt(val);
            } else if (key.equals("MARK")) {
                mark = Integer.parseInt(val);
            } else if (key.equals("JAR")) {
                jar = Integer.parseInt(val);
            } else if (key.equals("SOUND")) {
                // Hex, so "SOUND:ff" gives 255.
                sound = Integer.parseInt(val, 16);
            } else {
                // Any other key makes the whole part the stream tags, and each tag's text after
                // its first ':' must be decimal. A later such part replaces earlier tags.
                tags = p.split("&");
                for (int j = 0; j < tags.length; j++) {
                    Integer.parseInt(tags[j].substring(tags[j].indexOf(':') + 1));
                }
            }
        }
        if (plain == 2 || (plain == 1 && parts[0].length() > 4)) {
            discId = parts[0];
        }
        if (plain == 2 || (plain == 1 && discId == null)) {
            title = Integer.parseInt(parts[plain - 1], 16);
        }
    }

    /**
     * Reads the number after the first tag starting with key, or 255 when none matches. Tags
     * {"V1:001","A1:002"} give 2 for "A1:" and 255 for "V2:".
     */
    private int stream(String key) {
        for (int i = 0; tags != null && i < tags.length; i++) {
            if (tags[i].startsWith(key)) {
                return Integer.parseInt(tags[i].substring(key.length()));
            }
        }
        return 255;
    }

    public String getDiscId() {
        return discId;
    }

    public int getTitleNumber() {
        return title;
    }

    public int getPlayListId() {
        return playList;
    }

    public int getPlayItemId() {
        return playItem;
    }

    public int getMarkId() {
        return mark;
    }

    public int getJarFileId() {
        return jar;
    }

    public int getSoundId() {
        return sound;
    }

    /**
     * The part after the first '/', or "" when there is none.
     */
    public String getPathSegments() {
        return path;
    }

    /**
     * The stream part split at '&', e.g. {"V1:001", "A1:002"}, or null when there is none.
     */
    public String[] getComponentTags() {
        return tags;
    }

    public boolean isPlayListItem() {
        // Each of these tests only checks for -1, so a locator with both PLAYLIST and JAR parts
        // answers true to both.
        return playList != -1;
    }

    public boolean isJarFileItem() {
        return jar != -1;
    }

    public boolean isSoundItem() {
        return sound != -1;
    }

    public int getPrimaryVideoStreamNumber() {
        return stream("V1:");
    }

    public int getPrimaryAudioStreamNumber() {
        return stream("A1:");
    }

    public int getSecondaryVideoStreamNumber() {
        return stream("V2:");
    }

    public int getSecondaryAudioStreamNumber() {
        return stream("A2:");
    }

    public int getPGTextStreamNumber() {
        return stream("P:");
    }
}
