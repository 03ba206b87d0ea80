package com.raltatia.sdk.framework;

import android.content.Context;

final class TUABRFacebookURLResolver extends TUMediaURLResolver{

    /**
     * After "dash_manifest", skips lazily to the first escaped '<' marker and captures from there
     * up to the last "MPD>" on the page, because the second quantifier is greedy.
     */
    private static final String FACEBOOK_DASH_REGEX = "dash_manifest.*?(.x3C.*MPD\\>)";

    public TUABRFacebookURLResolver(TTQoSVideoConfig videoConfig) {
        super(videoConfig.getVideoTestLink(), videoConfig);
    }

    @Override
    public String formatURL(String url) {
        //use the configured decoder values if there are any
        final int decodedValuesCount = this.videoURLDecoderValues.size();
        // Configured decoder pairs replace the built-in unescaping entirely. Each pair swaps index
        // 0 for index 1 in list order, so an earlier replacement can change what a later one
        // matches.
        if(decodedValuesCount > 0){

            for (String[] valuesToBeDecoded : this.videoURLDecoderValues) {
                url = url.replace(valuesToBeDecoded[0], valuesToBeDecoded[1]);
            }

        }else{

            url = url.replace("\\u0026", "&").replace("\\n", "");
            url = url.replace("\\x3C", "<");
            url = url.replace("\\\"", "\"");

        }

        return url;
    }

    @Override
    public String getVideoURL(Context context, String videoURL, String videoTestCookie) {

        /**
         * We use the page response to check if there is a DASH manifest on the page
         */
        String desktopPageResponse = retrieveResponseBody();

        // Local extraction is tried first. The remote resolver is used when the pattern finds
        // nothing, decoding returns null, or the result lacks an XML 1.0 declaration.
        String extractedValue = findUrlWithPattern(desktopPageResponse, getRegExPattern());
        if(extractedValue != null){

            String decodedURL = decodeURL(extractedValue);
            if(decodedURL != null){

                String formattedURL = formatURL(decodedURL);

                //check if the URL format is valid xml
                if(formattedURL.contains("xml version=\"1.0\"")) return formattedURL;
            }
        }

        //if we did not succeed locally we need to contact the remote server
        return resolveVideoLinkRemotely(context, videoURL, String.valueOf(6), "",
                desktopPageResponse, videoTestCookie);
    }

    @Override
    public String getRegExPattern() {
        // A set newPattern always takes precedence over the built-in regex.
        if(newPattern != null) return newPattern;

        return FACEBOOK_DASH_REGEX;
    }



}
