/*
 * Names of content providers, each storing a platformName string equal to its constant's name.
 * Companion holds one shared VideoPlatformParser instance.
 */
package net.ixlefen;

public enum CdnProvider
    {
    YOUTUBE("YOUTUBE"),
    FACEBOOK("FACEBOOK"),
    NETFLIX("NETFLIX"),
    UNKNOWN("UNKNOWN"),
    CLOUDFRONT("CLOUDFRONT"),
    CLOUDFLARE("CLOUDFLARE"),
    GOOGLECLOUD("GOOGLECLOUD"),
    AKAMAI("AKAMAI"),
    TWITCH("TWITCH"),
    ;

    public static final VideoPlatformParser Companion = new VideoPlatformParser();

    private final String platformName;

    CdnProvider(String str)
        {
        platformName = str;
        }

    public final String getPlatformName()
        {
        return platformName;
        }
    }
