/*
 * Turns raw video codec information into readable names in two steps. A MIME type string is first
 * reduced to a small internal codec-family code. That code, together with a platform profile or
 * level integer, then picks the matching MediaCodecInfo.CodecProfileLevel constant name. The
 * family code has to come first, because each family has its own inner table and the integer alone
 * does not say which table applies. Anything unmatched returns the shared default error string
 * instead of a name.
 */
package com.raltatia.sdk.framework;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;

final class TUMediaCodec {
    /**
     * Internal family codes, used only as the first argument of getCodecProfile and getCodecLevel.
     * They are not platform values, so they must come from translateMimeType and not from
     * MediaCodecInfo or MediaFormat.
     */
    private static final int MIME_TYPE_UNKNOWN = 0;
    private static final int MIME_TYPE_AVC = 1;
    private static final int MIME_TYPE_H263 = 2;
    private static final int MIME_TYPE_MPEG4 = 3;
    private static final int MIME_TYPE_VP8 = 4;
    private static final int MIME_TYPE_VP9 = 5;
    private static final int MIME_TYPE_MPEG2 = 6;
    private static final int MIME_TYPE_HEVC = 7;
    private static final int MIME_TYPE_DOLBY_VISION = 8;

    /**
     * The unknown profile and the unknown level share one default error string, so a caller cannot
     * tell from the value alone which lookup failed, or whether the family or the integer was the
     * part that did not match.
     */
    private static final String UNKNOWN_PROFILE = T_StaticDefaultValues.getDefaultErrorCodeString();
    private static final String UNKNOWN_LEVEL = T_StaticDefaultValues.getDefaultErrorCodeString();

    /**
     * Every method is static and the class has no fields to set, so an instance has nothing to
     * hold.
     */
    public TUMediaCodec() {}

    /**
     * Maps a MIME type to a family code by exact, case-sensitive string match. For example,
     * MediaFormat.MIMETYPE_VIDEO_HEVC gives 7, while a null, an audio type or any unlisted video
     * type gives 0.
     */
    public static int translateMimeType(String mimeType) {
        if (mimeType != null) {
            switch (mimeType) {
                case MediaFormat.MIMETYPE_VIDEO_AVC:
                    return MIME_TYPE_AVC;
                // VP8 and VP9 are matched by string literals rather than MediaFormat constants. A
                // type that differs only in letter case still does not match and falls through to
                // unknown.
                case "video/x-vnd.on2.vp8":
                    return MIME_TYPE_VP8;
                case "video/x-vnd.on2.vp9":
                    return MIME_TYPE_VP9;
                case MediaFormat.MIMETYPE_VIDEO_H263:
                    return MIME_TYPE_H263;
                case MediaFormat.MIMETYPE_VIDEO_MPEG4:
                    return MIME_TYPE_MPEG4;
                case MediaFormat.MIMETYPE_VIDEO_MPEG2:
                    return MIME_TYPE_MPEG2;
                case MediaFormat.MIMETYPE_VIDEO_HEVC:
                    return MIME_TYPE_HEVC;
                case MediaFormat.MIMETYPE_VIDEO_DOLBY_VISION:
                    return MIME_TYPE_DOLBY_VISION;
            }
        }
        // Reached both for null input and for a non-null string that hit no case, since the switch
        // has no default of its own.
        return MIME_TYPE_UNKNOWN;
    }

    /**
     * Returns the profile name with a two-level switch: the outer level picks the family from
     * type, and the inner level matches objectIndication against that family's profile constants.
     * For example, getCodecProfile(translateMimeType(MediaFormat.MIMETYPE_VIDEO_AVC),
     * AVCProfileHigh) enters the AVC branch and returns "AVCProfileHigh". The same integer can
     * give a different name, or unknown, under another type, because each family is looked up in
     * its own table.
     */
    public static String getCodecProfile(int type, int objectIndication) {
        switch (type) {
            // Each inner switch ends in a default that returns, so every path in a family branch
            // returns. Control never falls through into the next family's case.
            case MIME_TYPE_AVC:
                switch (objectIndication) {
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline:
                        return "AVCProfileBaseline";
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileMain:
                        return "AVCProfileMain";
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileExtended:
                        return "AVCProfileExtended";
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh:
                        return "AVCProfileHigh";
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh10:
                        return "AVCProfileHigh10";
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh422:
                        return "AVCProfileHigh422";
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh444:
                        return "AVCProfileHigh444";
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedBaseline:
                        return "AVCProfileConstrainedBaseline";
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileConstrainedHigh:
                        return "AVCProfileConstrainedHigh";
                    // A value that is a valid AVC profile constant but is missing from this list,
                    // or that belongs to another family, lands here and gives the error string.
                    default:
                        return UNKNOWN_PROFILE;
                }
            // H.263 profiles are matched only when type is the H.263 family code. A correct
            // profile integer paired with the wrong family code gives either the error string or
            // another family's name.
            case MIME_TYPE_H263:
                switch (objectIndication) {
                    case MediaCodecInfo.CodecProfileLevel.H263ProfileBaseline:
                        return "H263ProfileBaseline";
                    case MediaCodecInfo.CodecProfileLevel.H263ProfileH320Coding:
                        return "H263ProfileH320Coding";
                    case MediaCodecInfo.CodecProfileLevel.H263ProfileBackwardCompatible:
                        return "H263ProfileBackwardCompatible";
                    case MediaCodecInfo.CodecProfileLevel.H263ProfileISWV2:
                        return "H263ProfileISWV2";
                    case MediaCodecInfo.CodecProfileLevel.H263ProfileISWV3:
                        return "H263ProfileISWV3";
                    case MediaCodecInfo.CodecProfileLevel.H263ProfileHighCompression:
                        return "H263ProfileHighCompression";
                    case MediaCodecInfo.CodecProfileLevel.H263ProfileInternet:
                        return "H263ProfileInternet";
                    case MediaCodecInfo.CodecProfileLevel.H263ProfileInterlace:
                        return "H263ProfileInterlace";
                    case MediaCodecInfo.CodecProfileLevel.H263ProfileHighLatency:
                        return "H263ProfileHighLatency";
                    default:
                        return UNKNOWN_PROFILE;
                }
            // The MPEG-4 branch lists fifteen profiles. The returned text is always the platform
            // constant's own name, so a caller can look it up directly in CodecProfileLevel.
            case MIME_TYPE_MPEG4:
                switch (objectIndication) {
                    case MediaCodecInfo.CodecProfileLevel.MPEG4ProfileSimple:
                        return "MPEG4ProfileSimple";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4ProfileSimpleScalable:
                        return "MPEG4ProfileSimpleScalable";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4ProfileCore:
                        return "MPEG4ProfileCore";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4ProfileMain:
                        return "MPEG4ProfileMain";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4ProfileScalableTexture:
                        return "MPEG4ProfileScalableTexture";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4ProfileSimpleFace:
                        return "MPEG4ProfileSimpleFace";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4ProfileSimpleFBA:
                        return "MPEG4ProfileSimpleFBA";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4ProfileBasicAnimated:
                        return "MPEG4ProfileBasicAnimated";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4ProfileHybrid:
                        return "MPEG4ProfileHybrid";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4ProfileAdvancedRealTime:
                        return "MPEG4ProfileAdvancedRealTime";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4ProfileCoreScalable:
                        return "MPEG4ProfileCoreScalable";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4ProfileAdvancedCoding:
                        return "MPEG4ProfileAdvancedCoding";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4ProfileAdvancedCore:
                        return "MPEG4ProfileAdvancedCore";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4ProfileAdvancedScalable:
                        return "MPEG4ProfileAdvancedScalable";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4ProfileAdvancedSimple:
                        return "MPEG4ProfileAdvancedSimple";
                    default:
                        return UNKNOWN_PROFILE;
                }
            // VP8 has a single listed profile. Any other integer, including a valid VP9 profile
            // passed with the VP8 code, returns the error string.
            case MIME_TYPE_VP8:
                switch (objectIndication) {
                    case MediaCodecInfo.CodecProfileLevel.VP8ProfileMain:
                        return "VP8ProfileMain";
                    default:
                        return UNKNOWN_PROFILE;
                }
            // The VP9 branch includes the HDR variants of profiles 2 and 3 as separate names. This
            // keeps the HDR flag visible in the returned text instead of folding it into the base
            // profile.
            case MIME_TYPE_VP9:
                switch (objectIndication) {
                    case MediaCodecInfo.CodecProfileLevel.VP9Profile0:
                        return "VP9Profile0";
                    case MediaCodecInfo.CodecProfileLevel.VP9Profile1:
                        return "VP9Profile1";
                    case MediaCodecInfo.CodecProfileLevel.VP9Profile2:
                        return "VP9Profile2";
                    case MediaCodecInfo.CodecProfileLevel.VP9Profile3:
                        return "VP9Profile3";
                    case MediaCodecInfo.CodecProfileLevel.VP9Profile2HDR:
                        return "VP9Profile2HDR";
                    case MediaCodecInfo.CodecProfileLevel.VP9Profile3HDR:
                        return "VP9Profile3HDR";
                    default:
                        return UNKNOWN_PROFILE;
                }
            // The MPEG-2 profiles are matched only for the MPEG-2 family code, which
            // translateMimeType gives just for MediaFormat.MIMETYPE_VIDEO_MPEG2.
            case MIME_TYPE_MPEG2:
                switch (objectIndication) {
                    case MediaCodecInfo.CodecProfileLevel.MPEG2ProfileSimple:
                        return "MPEG2ProfileSimple";
                    case MediaCodecInfo.CodecProfileLevel.MPEG2ProfileMain:
                        return "MPEG2ProfileMain";
                    case MediaCodecInfo.CodecProfileLevel.MPEG2Profile422:
                        return "MPEG2Profile422";
                    case MediaCodecInfo.CodecProfileLevel.MPEG2ProfileSNR:
                        return "MPEG2ProfileSNR";
                    case MediaCodecInfo.CodecProfileLevel.MPEG2ProfileSpatial:
                        return "MPEG2ProfileSpatial";
                    case MediaCodecInfo.CodecProfileLevel.MPEG2ProfileHigh:
                        return "MPEG2ProfileHigh";
                    default:
                        return UNKNOWN_PROFILE;
                }
            // The HEVC branch separates Main10 from Main10HDR10. A caller comparing these names
            // must treat them as distinct strings, even though both carry the Main10 prefix.
            case MIME_TYPE_HEVC:
                switch (objectIndication) {
                    case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain:
                        return "HEVCProfileMain";
                    case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10:
                        return "HEVCProfileMain10";
                    case MediaCodecInfo.CodecProfileLevel.HEVCProfileMainStill:
                        return "HEVCProfileMainStill";
                    case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10:
                        return "HEVCProfileMain10HDR10";
                    default:
                        return UNKNOWN_PROFILE;
                }
            // The Dolby Vision names keep the platform's mixed-case suffixes exactly, such as
            // DvheDtr and DvavSe. Text comparisons against these results need the same spelling
            // and casing.
            case MIME_TYPE_DOLBY_VISION:
                switch (objectIndication) {
                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvavPer:
                        return "DolbyVisionProfileDvavPer";
                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDtr:
                        return "DolbyVisionProfileDvheDtr";
                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDth:
                        return "DolbyVisionProfileDvheDth";
                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDen:
                        return "DolbyVisionProfileDvheDen";
                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDer:
                        return "DolbyVisionProfileDvheDer";
                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvavPen:
                        return "DolbyVisionProfileDvavPen";
                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheDtb:
                        return "DolbyVisionProfileDvheDtb";
                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheSt:
                        return "DolbyVisionProfileDvheSt";
                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvheStn:
                        return "DolbyVisionProfileDvheStn";
                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionProfileDvavSe:
                        return "DolbyVisionProfileDvavSe";
                    default:
                        return UNKNOWN_PROFILE;
                }
            // Reached for family code 0 (unknown MIME type) and for any integer outside 1 to 8. In
            // these cases objectIndication is never examined.
            default:
                return UNKNOWN_PROFILE;
        }
    }

    /**
     * Mirrors getCodecProfile for levels: the same family codes and the same fall-back string, but
     * each family has its own level table. For example,
     * getCodecLevel(translateMimeType(MediaFormat.MIMETYPE_VIDEO_VP9), VP9Level41) returns
     * "VP9Level41". The same integer passed with the AVC code may give an AVC level name or the
     * error string instead.
     */
    public static String getCodecLevel(int type, int objectIndication) {
        switch (type) {
            // The case labels are platform compile-time int constants, so their values are fixed
            // into this class when it is built. Matching therefore involves no runtime lookup of
            // the constants.
            case MIME_TYPE_AVC:
                switch (objectIndication) {
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel1:
                        return "AVCLevel1";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel1b:
                        return "AVCLevel1b";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel11:
                        return "AVCLevel11";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel12:
                        return "AVCLevel12";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel13:
                        return "AVCLevel13";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel2:
                        return "AVCLevel2";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel21:
                        return "AVCLevel21";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel22:
                        return "AVCLevel22";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel3:
                        return "AVCLevel3";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel31:
                        return "AVCLevel31";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel32:
                        return "AVCLevel32";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel4:
                        return "AVCLevel4";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel41:
                        return "AVCLevel41";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel42:
                        return "AVCLevel42";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel5:
                        return "AVCLevel5";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel51:
                        return "AVCLevel51";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel52:
                        return "AVCLevel52";
                    // Covers any integer not among the seventeen AVC levels listed above, which
                    // run from Level1 (with 1b) up to Level52.
                    default:
                        return UNKNOWN_LEVEL;
                }
            // The H.263 levels are matched only under the H.263 family code. As in the profile
            // lookup, the inner default makes the branch return on every path.
            case MIME_TYPE_H263:
                switch (objectIndication) {
                    case MediaCodecInfo.CodecProfileLevel.H263Level10:
                        return "H263Level10";
                    case MediaCodecInfo.CodecProfileLevel.H263Level20:
                        return "H263Level20";
                    case MediaCodecInfo.CodecProfileLevel.H263Level30:
                        return "H263Level30";
                    case MediaCodecInfo.CodecProfileLevel.H263Level40:
                        return "H263Level40";
                    case MediaCodecInfo.CodecProfileLevel.H263Level45:
                        return "H263Level45";
                    case MediaCodecInfo.CodecProfileLevel.H263Level50:
                        return "H263Level50";
                    case MediaCodecInfo.CodecProfileLevel.H263Level60:
                        return "H263Level60";
                    case MediaCodecInfo.CodecProfileLevel.H263Level70:
                        return "H263Level70";
                    default:
                        return UNKNOWN_LEVEL;
                }
            // The MPEG-4 branch lists the lettered sub-levels 0b, 3b and 4a as separate names,
            // next to the plain numbered levels.
            case MIME_TYPE_MPEG4:
                switch (objectIndication) {
                    case MediaCodecInfo.CodecProfileLevel.MPEG4Level0:
                        return "MPEG4Level0";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4Level0b:
                        return "MPEG4Level0b";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4Level1:
                        return "MPEG4Level1";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4Level2:
                        return "MPEG4Level2";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4Level3:
                        return "MPEG4Level3";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4Level3b:
                        return "MPEG4Level3b";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4Level4:
                        return "MPEG4Level4";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4Level4a:
                        return "MPEG4Level4a";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4Level5:
                        return "MPEG4Level5";
                    case MediaCodecInfo.CodecProfileLevel.MPEG4Level6:
                        return "MPEG4Level6";
                    default:
                        return UNKNOWN_LEVEL;
                }
            // VP8 levels are named by version, from 0 to 3. Any other integer returns the error
            // string.
            case MIME_TYPE_VP8:
                switch (objectIndication) {
                    case MediaCodecInfo.CodecProfileLevel.VP8Level_Version0:
                        return "VP8Level_Version0";
                    case MediaCodecInfo.CodecProfileLevel.VP8Level_Version1:
                        return "VP8Level_Version1";
                    case MediaCodecInfo.CodecProfileLevel.VP8Level_Version2:
                        return "VP8Level_Version2";
                    case MediaCodecInfo.CodecProfileLevel.VP8Level_Version3:
                        return "VP8Level_Version3";
                    default:
                        return UNKNOWN_LEVEL;
                }
            // The VP9 branch covers levels 1 through 62. Because the lookup is an exact match, an
            // unlisted integer is not rounded to the nearest listed level.
            case MIME_TYPE_VP9:
                switch (objectIndication) {
                    case MediaCodecInfo.CodecProfileLevel.VP9Level1:
                        return "VP9Level1";
                    case MediaCodecInfo.CodecProfileLevel.VP9Level11:
                        return "VP9Level11";
                    case MediaCodecInfo.CodecProfileLevel.VP9Level2:
                        return "VP9Level2";
                    case MediaCodecInfo.CodecProfileLevel.VP9Level21:
                        return "VP9Level21";
                    case MediaCodecInfo.CodecProfileLevel.VP9Level3:
                        return "VP9Level3";
                    case MediaCodecInfo.CodecProfileLevel.VP9Level31:
                        return "VP9Level31";
                    case MediaCodecInfo.CodecProfileLevel.VP9Level4:
                        return "VP9Level4";
                    case MediaCodecInfo.CodecProfileLevel.VP9Level41:
                        return "VP9Level41";
                    case MediaCodecInfo.CodecProfileLevel.VP9Level5:
                        return "VP9Level5";
                    case MediaCodecInfo.CodecProfileLevel.VP9Level51:
                        return "VP9Level51";
                    case MediaCodecInfo.CodecProfileLevel.VP9Level52:
                        return "VP9Level52";
                    case MediaCodecInfo.CodecProfileLevel.VP9Level6:
                        return "VP9Level6";
                    case MediaCodecInfo.CodecProfileLevel.VP9Level61:
                        return "VP9Level61";
                    case MediaCodecInfo.CodecProfileLevel.VP9Level62:
                        return "VP9Level62";
                    default:
                        return UNKNOWN_LEVEL;
                }
            // The MPEG-2 levels are listed in no size order; case order does not change which
            // label a value matches.
            case MIME_TYPE_MPEG2:
                switch (objectIndication) {
                    case MediaCodecInfo.CodecProfileLevel.MPEG2LevelML:
                        return "MPEG2LevelML";
                    case MediaCodecInfo.CodecProfileLevel.MPEG2LevelLL:
                        return "MPEG2LevelLL";
                    case MediaCodecInfo.CodecProfileLevel.MPEG2LevelH14:
                        return "MPEG2LevelH14";
                    case MediaCodecInfo.CodecProfileLevel.MPEG2LevelHL:
                        return "MPEG2LevelHL";
                    case MediaCodecInfo.CodecProfileLevel.MPEG2LevelHP:
                        return "MPEG2LevelHP";
                    default:
                        return UNKNOWN_LEVEL;
                }
            // Each HEVC level appears twice, once per tier. The returned name therefore carries
            // both the tier and the level, for example "HEVCHighTierLevel41".
            case MIME_TYPE_HEVC:
                switch (objectIndication) {
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel1:
                        return "HEVCMainTierLevel1";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel1:
                        return "HEVCHighTierLevel1";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel2:
                        return "HEVCMainTierLevel2";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel2:
                        return "HEVCHighTierLevel2";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel21:
                        return "HEVCMainTierLevel21";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel21:
                        return "HEVCHighTierLevel21";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel3:
                        return "HEVCMainTierLevel3";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel3:
                        return "HEVCHighTierLevel3";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel31:
                        return "HEVCMainTierLevel31";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel31:
                        return "HEVCHighTierLevel31";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel4:
                        return "HEVCMainTierLevel4";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel4:
                        return "HEVCHighTierLevel4";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel41:
                        return "HEVCMainTierLevel41";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel41:
                        return "HEVCHighTierLevel41";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel5:
                        return "HEVCMainTierLevel5";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel5:
                        return "HEVCHighTierLevel5";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel51:
                        return "HEVCMainTierLevel51";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel51:
                        return "HEVCHighTierLevel51";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel52:
                        return "HEVCMainTierLevel52";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel52:
                        return "HEVCHighTierLevel52";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel6:
                        return "HEVCMainTierLevel6";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel6:
                        return "HEVCHighTierLevel6";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel61:
                        return "HEVCMainTierLevel61";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel61:
                        return "HEVCHighTierLevel61";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel62:
                        return "HEVCMainTierLevel62";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel62:
                        return "HEVCHighTierLevel62";
                    default:
                        return UNKNOWN_LEVEL;
                }
            // The Dolby Vision level names combine a resolution class with a frame rate. They are
            // returned as the constant names, and nothing is parsed out of them.
            case MIME_TYPE_DOLBY_VISION:
                switch (objectIndication) {
                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelHd24:
                        return "DolbyVisionLevelHd24";
                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelHd30:
                        return "DolbyVisionLevelHd30";
                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelFhd24:
                        return "DolbyVisionLevelFhd24";
                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelFhd30:
                        return "DolbyVisionLevelFhd30";
                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelFhd60:
                        return "DolbyVisionLevelFhd60";
                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelUhd24:
                        return "DolbyVisionLevelUhd24";
                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelUhd30:
                        return "DolbyVisionLevelUhd30";
                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelUhd48:
                        return "DolbyVisionLevelUhd48";
                    case MediaCodecInfo.CodecProfileLevel.DolbyVisionLevelUhd60:
                        return "DolbyVisionLevelUhd60";
                    default:
                        return UNKNOWN_LEVEL;
                }
            // Reached for the unknown family code and for any out-of-range type. It returns the
            // same string as an unmatched level within a known family.
            default:
                return UNKNOWN_LEVEL;
        }
    }
}
