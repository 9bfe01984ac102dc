/*
 * Type-safe enumeration of the stream coding types, built as a closed set of singleton constants.
 * The constructor is private, so these constants are the only instances and can be compared with
 * ==. toString gives back the constant's own name, which matches its field name.
 */
package org.bluray.ti;

public class CodingType {
    public static final CodingType MPEG2_VIDEO = new CodingType("MPEG2_VIDEO");
    public static final CodingType MPEG4_AVC_VIDEO = new CodingType("MPEG4_AVC_VIDEO");
    public static final CodingType SMPTE_VC1_VIDEO = new CodingType("SMPTE_VC1_VIDEO");
    public static final CodingType LPCM_AUDIO = new CodingType("LPCM_AUDIO");
    public static final CodingType DOLBY_AC3_AUDIO = new CodingType("DOLBY_AC3_AUDIO");
    public static final CodingType DOLBY_DIGITAL_PLUS_AUDIO = new CodingType("DOLBY_DIGITAL_PLUS_AUDIO");
    public static final CodingType DOLBY_LOSSLESS_AUDIO = new CodingType("DOLBY_LOSSLESS_AUDIO");
    public static final CodingType DTS_AUDIO = new CodingType("DTS_AUDIO");
    public static final CodingType DTS_HD_AUDIO = new CodingType("DTS_HD_AUDIO");
    /**
     * The DTS-HD forms are separate constants, so code that accepts DTS-HD in general must test
     * each variant it wants.
     */
    public static final CodingType DTS_HD_AUDIO_EXCEPT_XLL = new CodingType("DTS_HD_AUDIO_EXCEPT_XLL");
    public static final CodingType DTS_HD_AUDIO_XLL = new CodingType("DTS_HD_AUDIO_XLL");
    public static final CodingType DTS_HD_AUDIO_LBR = new CodingType("DTS_HD_AUDIO_LBR");
    public static final CodingType PRESENTATION_GRAPHICS = new CodingType("PRESENTATION_GRAPHICS");
    public static final CodingType INTERACTIVE_GRAPHICS = new CodingType("INTERACTIVE_GRAPHICS");
    public static final CodingType TEXT_SUBTITLE = new CodingType("TEXT_SUBTITLE");

    /**
     * Set once in the constructor and returned by toString. equals and hashCode are not
     * overridden, so identity alone tells the constants apart.
     */
    private String name;

    private CodingType(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }
}
