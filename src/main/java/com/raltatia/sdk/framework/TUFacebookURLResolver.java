/*
 * Resolves a playable video link for a video test. It pulls the page body through the inherited
 * retrieveResponseBody, matches it with a regular expression and cleans up the match.
 * getRegExPattern picks the expression from the test identifier and type, unless the inherited
 * newPattern is set. formatURL then undoes escaped characters, using the inherited
 * videoURLDecoderValues pairs when any exist. getVideoURL chains these steps and hands off to the
 * inherited remote resolver whenever a step yields nothing usable.
 */
package com.raltatia.sdk.framework;

import android.content.Context;

import java.util.Locale;

class TUFacebookURLResolver extends TUMediaURLResolver{

    //Facebook vars
    private static final String HD_QUALITY = "1";
    private static final String SD_QUALITY = "0";
    private static final String HD_LINK = "hd_src";
    private static final String SD_LINK = "sd_src";
    /**
     * Each pattern has one capture group around the link: the two quality patterns are appended
     * after the sd_src or hd_src key, while the mobile pattern matches a whole og:video meta tag.
     */
    private static final String PATERN_ABR_LIVE = ":\"(https:.*?)\"";
    private static final String PATERN_DESKTOP_UA = ":\"(https:\\/\\/.*?.mp4.*?)\",";
    private static final String PATTERN_MOBILE_UA = "<meta\\sproperty=\"og:video\"\\scontent=\"(https:\\/\\/.*?.mp4.*?)\"\\s/>";

    /**
     * Read from the config in the constructor; it must be non-null, because getRegExPattern calls
     * equals on it.
     */
    private final String videoTestIdentifier;
    private final int videoTestType;

    public TUFacebookURLResolver(TTQoSVideoConfig ttQoSVideoConfig) {
        super(ttQoSVideoConfig.getVideoTestLink(),ttQoSVideoConfig);

        videoTestIdentifier = ttQoSVideoConfig.getVideoTestIdentifier();
        videoTestType = ttQoSVideoConfig.getVideoTestType();
    }

    @Override
    public String formatURL(String urlString) {

        // Configured pairs replace the defaults entirely and run in list order, so a later pair
        // can rewrite text produced by an earlier one.
        if (videoURLDecoderValues.size() > 0) {
            for (String[] tuple : videoURLDecoderValues) {
                urlString = urlString.replace(tuple[0], tuple[1]);
            }
        } else{
            // Without configured pairs, these literal escape sequences are replaced; the
            // backslashes are real characters in the page text, not Java escapes.
            urlString = urlString.replace("&amp;","&")
                    .replace("\\x3C","\"")
                    .replace("\\u0026","&");
        }

        return urlString;
    }

    @Override
    /**
     *
     * Picks the pattern to extract the url depending on the video quality and UA.
     * A set newPattern takes precedence.
     *
     * @return The Regex pattern to match the given videoLink type.
     */
    public String getRegExPattern() {

        if (newPattern != null){

            return newPattern;
        } else{
            // For example, identifier "1" with type 2 yields hd_src followed by the desktop .mp4
            // pattern, while any other type appends the broader https pattern instead.
            if(videoTestIdentifier.equals(SD_QUALITY)){
                return String.format(Locale.ENGLISH, "%s%s", SD_LINK, (videoTestType == 2) ? PATERN_DESKTOP_UA : PATERN_ABR_LIVE);
            } else if(videoTestIdentifier.equals(HD_QUALITY)){
                return String.format(Locale.ENGLISH, "%s%s", HD_LINK, (videoTestType == 2) ? PATERN_DESKTOP_UA : PATERN_ABR_LIVE);
            } else{
                //Any other identifier

                return PATTERN_MOBILE_UA;
            }
        }
    }

    @Override
    public String getVideoURL(Context ctx, String videoURL, String urlString) {

        // The body is fetched once and reused both for local matching and as input to the remote
        // fallback.
        String response = retrieveResponseBody();

        String videoURLExtracted = findUrlWithPattern(response, getRegExPattern());

        // A null match, a failed decode or a failed validation all fall through to the remote
        // resolver below, which is passed the type string "2" together with the fetched body.
        if (videoURLExtracted != null){

            String formattedURL = decodeURL(videoURLExtracted);

            if (formattedURL != null){

                formattedURL = formatURL(formattedURL);

                if (validateURL(formattedURL))
                {
                    return formattedURL;
                }
            }
        }

        //Resolve internally didn't work. Try remotely
        return resolveVideoLinkRemotely(ctx,videoURL, String.valueOf(2), videoTestIdentifier, response, urlString);
}
}
